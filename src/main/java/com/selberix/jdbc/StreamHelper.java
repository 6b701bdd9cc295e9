package com.selberix.jdbc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Writes the content of a server stream object.
 */
public final class StreamHelper {

	private StreamHelper() {
	}

	/**
	 * Writes all of in into the stream object oref; previousOref names the stream written before,
	 * if any.
	 */
	public static void sendBinaryStream( CacheConnection connection,String previousOref,InputStream in,int oref )
			throws SQLException {
		byte[] all;
		try {
			all = in.readAllBytes();
		} catch( IOException e ) {
			throw new SQLException( "Error reading stream: " + e.getMessage() );
		}
		RealStream.sendStream( connection,new ByteArrayInputStream( all ),all.length,1,
				Types.LONGVARBINARY,oref,previousOref );
	}

	public static void sendCharacterStream( CacheConnection connection,String previousOref,Reader in,int oref )
			throws SQLException {
		RealStream.sendStream( connection,in,-1,4,Types.LONGVARCHAR,oref,previousOref );
	}
}
