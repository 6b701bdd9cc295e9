package com.selberix.cache.jdbcutil;

import com.selberix.jdbc.CacheConnection;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;

import java.sql.SQLException;

/**
 * Opening driver connections from a URL.
 */
public final class ConnectionUtils {

	private ConnectionUtils() {
	}

	/**
	 * The full URL for a connection string: <code>host:port/NAMESPACE</code> gets the
	 * <code>jdbc:selberix://</code> prefix; a full URL stays as it is.
	 */
	public static String createURLString( String connectionString ) {
		String url = connectionString.trim();
		if( url.regionMatches( true,0,CacheConnection.URL_PREFIX,0,CacheConnection.URL_PREFIX.length() ) )
			return CacheConnection.URL_PREFIX + url.substring( CacheConnection.URL_PREFIX.length() );
		return CacheConnection.URL_PREFIX + url;
	}

	/**
	 * Opens a connection and logs in.
	 */
	public static CacheConnection staticInitConnection( String url,String user,String password ) throws CacheException {
		try {
			return new CacheConnection( createURLString( url ),user,password );
		} catch( SQLException e ) {
			throw new CacheServerException( e,"Cannot connect to " + url );
		}
	}
}
