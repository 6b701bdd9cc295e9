package com.selberix;

import com.selberix.cache.CacheObject;
import com.selberix.cache.SysDatabase;
import com.selberix.jdbc.CacheConnection;
import com.selberix.objects.CacheDatabase;
import com.selberix.objects.Database;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import java.io.Reader;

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

	/** The text of a character stream object, read to its end through db's reader. */
	protected static String text( CacheObject stream ) throws Exception {
		StringBuilder b = new StringBuilder();
		try( Reader r = ((SysDatabase) db).getReader( stream ) ) {
			for( int c; (c = r.read()) >= 0; ) b.append( (char) c );
		}
		return b.toString();
	}

	@AfterAll
	static void closeDatabase() throws Exception {
		db.close();
		conn.close();
	}
}
