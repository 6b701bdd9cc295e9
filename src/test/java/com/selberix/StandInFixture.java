package com.selberix;

import com.selberix.cache.jdbcutil.ConnectionUtils;
import com.selberix.jdbc.CacheConnection;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import standin.StandIn;

import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringJoiner;

/**
 * Base of the tests that run against the server stand-in: it starts one on a free loopback port
 * before the tests of a class (each class its own database) and stops it after them.
 */
public abstract class StandInFixture {

	protected static final String USER = "_SYSTEM";
	protected static final String PASSWORD = "SYS";

	protected static StandIn server;
	protected static int port;

	@BeforeAll
	static void startStandIn() throws Exception {
		server = new StandIn( USER,PASSWORD );
		port = server.start( 0 );
	}

	@AfterAll
	static void stopStandIn() throws Exception {
		server.stop();
	}

	/** The connection string of the stand-in's namespace USER. */
	protected static String url() {
		return "localhost:" + port + "/USER";
	}

	/** A connection as ConnectionUtils opens it. */
	protected static CacheConnection connect() throws Exception {
		return ConnectionUtils.staticInitConnection( url(),USER,PASSWORD );
	}

	/** The same, its wire traffic logged to the file log. */
	protected static CacheConnection connect( Path log ) throws Exception {
		return ConnectionUtils.staticInitConnection( url() + ";logfile=" + log,USER,PASSWORD );
	}

	/** The first column of each row of rs, one space between them. */
	protected static String all( ResultSet rs ) throws SQLException {
		StringJoiner j = new StringJoiner( " " );
		while( rs.next() ) j.add( rs.getString( 1 ) );
		return j.toString();
	}

	/** How often part (a regular expression) occurs in text, e.g. a message in a wire log. */
	protected static int occurrences( String text,String part ) {
		return text.split( part,-1 ).length - 1;
	}
}
