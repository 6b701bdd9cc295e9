package com.selberix.jdbc;

import java.nio.charset.StandardCharsets;
import java.sql.Types;

/**
 * Conversions of stream data as it comes off the wire.
 */
final class ListUtil {

	private ListUtil() {
	}

	static boolean isBinary( int sqlType ) {
		return sqlType == Types.LONGVARBINARY || sqlType == Types.VARBINARY || sqlType == Types.BINARY
				|| sqlType == Types.BLOB;
	}

	/**
	 * Copies a chunk of stream data into outBuffer at offset and returns the number of units
	 * written. The chunk is bytes for binary data and UTF-8 text otherwise; a byte buffer takes
	 * one byte per character, a character buffer one character per byte.
	 */
	static int readStream( byte[] raw,Object outBuffer,int offset,int streamType,int sqlType ) {
		if( isBinary( sqlType ) ) {
			if( outBuffer instanceof byte[] ) {
				System.arraycopy( raw,0,outBuffer,offset,raw.length );
			} else {
				char[] out = (char[]) outBuffer;
				for( int i = 0; i < raw.length; i++ ) out[offset + i] = (char) (raw[i] & 0xff);
			}
			return raw.length;
		}
		String text = new String( raw,StandardCharsets.UTF_8 );
		if( outBuffer instanceof char[] ) {
			text.getChars( 0,text.length(),(char[]) outBuffer,offset );
		} else {
			byte[] out = (byte[]) outBuffer;
			for( int i = 0; i < text.length(); i++ ) out[offset + i] = (byte) text.charAt( i );
		}
		return text.length();
	}
}
