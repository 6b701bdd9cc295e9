package com.selberix.objects;

/**
 * A class query of the server, named as SQL knows it (schema.class_query).
 */
public class CacheQuery {

	private final Database mDatabase;
	private final String mQueryName;

	/**
	 * The two ints are kept for the callers that pass them; this binding takes no options there.
	 */
	public CacheQuery( Database db,String sqlQueryName,int flags,int options ) throws CacheException {
		mDatabase = db;
		mQueryName = sqlQueryName;
	}

	public Database getDatabase() {
		return mDatabase;
	}

	public String getQueryName() {
		return mQueryName;
	}
}
