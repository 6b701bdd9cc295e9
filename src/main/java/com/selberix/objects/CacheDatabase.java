package com.selberix.objects;

import com.selberix.cache.jbind.JBindDatabase;
import com.selberix.jdbc.CacheConnection;

/**
 * Opens the object binding over a connection.
 */
public final class CacheDatabase {

	private CacheDatabase() {
	}

	/**
	 * A new database of server objects over the connection; closing it leaves the connection open.
	 */
	public static Database getDatabase( CacheConnection connection ) throws CacheException {
		return new JBindDatabase( connection );
	}
}
