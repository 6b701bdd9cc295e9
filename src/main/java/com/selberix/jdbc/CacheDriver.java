package com.selberix.jdbc;

import com.selberix.VersionInfo;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The driver as DriverManager finds it (META-INF/services/java.sql.Driver): it opens a
 * CacheConnection for a URL <code>jdbc:selberix://host:port/NAMESPACE</code> with the properties
 * <code>user</code> and <code>password</code>.
 */
public class CacheDriver implements Driver {

	// DriverManager keeps the drivers that register themselves when their class is loaded.
	static {
		try {
			DriverManager.registerDriver( new CacheDriver() );
		} catch( SQLException e ) {
			throw new ExceptionInInitializerError( e );
		}
	}

	public Connection connect( String url,Properties info ) throws SQLException {
		if( !acceptsURL( url ) ) return null;
		return new CacheConnection( url,info.getProperty( "user" ),info.getProperty( "password" ) );
	}

	public boolean acceptsURL( String url ) throws SQLException {
		return url != null && url.startsWith( CacheConnection.URL_PREFIX );
	}

	public DriverPropertyInfo[] getPropertyInfo( String url,Properties info ) throws SQLException {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return Integer.parseInt( VersionInfo.getClientVersion().split( "\\." )[0] );
	}

	public int getMinorVersion() {
		return Integer.parseInt( VersionInfo.getClientVersion().split( "\\." )[1] );
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException( "getParentLogger" );
	}
}
