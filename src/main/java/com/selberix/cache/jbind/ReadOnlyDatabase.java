package com.selberix.cache.jbind;

import com.selberix.objects.CacheException;

import java.sql.Connection;

/**
 * The object binding's database for reading class metadata.
 */
public class ReadOnlyDatabase extends JBindDatabase {

	public ReadOnlyDatabase( Connection connection ) throws CacheException {
		super( connection );
	}
}
