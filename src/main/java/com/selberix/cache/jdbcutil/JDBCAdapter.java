package com.selberix.cache.jdbcutil;

import com.selberix.jdbc.CacheConnection;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Base of the adapters that take a database's requests to the server over a JDBC connection.
 * Every timed call adds to mNumCalls and mElapsedTime, and to each profile slot whose flag is
 * set.
 */
public abstract class JDBCAdapter {

	protected Connection mConnection;
	protected boolean[] mProfileFlag;
	protected int mNumCalls;
	protected long mElapsedTime;
	protected int[] mNumCallsArray;
	protected long[] mElapsedTimeArray;

	protected JDBCAdapter( Connection connection ) throws CacheException {
		if( connection == null ) throw new CacheServerException( "No connection" );
		mConnection = connection;
	}

	/**
	 * The driver connection behind any JDBC connection.
	 */
	public static CacheConnection getCacheConnection( Connection connection ) throws CacheException {
		if( connection instanceof CacheConnection ) return (CacheConnection) connection;
		try {
			if( connection != null && connection.isWrapperFor( CacheConnection.class ) )
				return connection.unwrap( CacheConnection.class );
		} catch( SQLException e ) {
			throw new CacheServerException( e,"Unrecognized JDBC driver" );
		}
		throw new CacheServerException( "Unrecognized JDBC driver" );
	}

	protected static CallableStatement prepareCall( Connection connection,String sql ) throws CacheServerException {
		try {
			return connection.prepareCall( sql );
		} catch( SQLException e ) {
			throw new CacheServerException( sqlErrorText( "Failed to prepare call: " + sql,e ) );
		}
	}

	/**
	 * The message with the SQL error's text and state.
	 */
	protected static String sqlErrorText( String message,SQLException e ) {
		return message + ": " + e.getMessage() + " [SQLState " + e.getSQLState() + ", error " + e.getErrorCode() + "]";
	}
}
