package com.selberix;

import com.selberix.jdbc.CacheConnection;
import com.selberix.objects.CacheDatabase;
import com.selberix.objects.Database;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Base of the tests of the object binding: a connection to the stand-in and the Database
 * CacheDatabase.getDatabase returns on it, for the tests of a class.
 */
public abstract class DatabaseFixture extends StandInFixture {

	protected static CacheConnection conn;
	protected static Database db;

	@BeforeAll
	static void openDatabase() throws Exception {
		conn = connect();
		db = CacheDatabase.getDatabase( conn );
	}

	@AfterAll
	static void closeDatabase() throws Exception {
		db.close();
		conn.close();
	}
}
