package com.selberix.classes;

import com.selberix.cache.SysDatabase;

import java.util.List;

/**
 * The Java side of a relationship property: the live list of the related objects.
 */
public class RelationshipObject {

	private final List mList;
	private final SysDatabase mDatabase;

	public RelationshipObject( List list,SysDatabase db ) {
		mList = list;
		mDatabase = db;
	}

	/**
	 * The related objects; changes to the list change the relationship.
	 */
	public List asList() {
		return mList;
	}

	public SysDatabase getDatabase() {
		return mDatabase;
	}
}
