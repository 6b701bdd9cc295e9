package com.selberix.cache.jbind;

import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;

import java.sql.Connection;

/**
 * The object binding's database for reading class metadata, over the connection of the
 * database it serves.
 */
public class ReadOnlyDatabase extends JBindDatabase {

	private final SysDatabase mOwner;
	private final boolean mForMetadata;

	public ReadOnlyDatabase( Connection connection ) throws CacheException {
		this( connection,null,false );
	}

	/**
	 * owner is the database this one serves, forMetadata whether it serves that database's
	 * class metadata. Closing it leaves the connection open.
	 */
	public ReadOnlyDatabase( Connection connection,SysDatabase owner,boolean forMetadata ) throws CacheException {
		super( connection );
		mOwner = owner;
		mForMetadata = forMetadata;
	}

	public boolean isForMetadata() {
		return mForMetadata;
	}

	public SysDatabase getOwner() {
		return mOwner;
	}
}
