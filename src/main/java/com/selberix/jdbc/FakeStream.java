package com.selberix.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * A stream over data held in memory: a column value that is no stream on the server, read as
 * one; and the inline sending of a stream parameter.
 */
class FakeStream extends Stream {

	/**
	 * byte[] or String.
	 */
	private Object data;
	private int position;

	FakeStream( Object data,int streamType,int sqlType,int maxStreamSize ) {
		super( streamType,sqlType,maxStreamSize );
		this.data = data;
		size = data == null ? -1 : data instanceof byte[] ? ((byte[]) data).length : ((String) data).length();
		available = size;
	}

	protected boolean isNull() {
		return data == null;
	}

	protected void close() throws IOException {
		closed = true;
		available = 0;
	}

	/**
	 * Bytes go to a char buffer one char per byte, text to a byte buffer one byte per char.
	 */
	protected int fetchStream( Object outBuffer,int offset,int length ) throws SQLException {
		if( closed ) throw new SQLException( "This stream object is closed","08003" );
		if( available <= 0 || maxStreamSize == 0 ) return -1;
		if( length > available ) length = available;
		if( maxStreamSize > 0 && length > maxStreamSize ) length = maxStreamSize;
		for( int i = 0; i < length; i++ ) {
			int c = data instanceof byte[] ? ((byte[]) data)[position + i] & 0xff : ((String) data).charAt( position + i );
			if( outBuffer instanceof byte[] ) ((byte[]) outBuffer)[offset + i] = (byte) c;
			else ((char[]) outBuffer)[offset + i] = (char) c;
		}
		position += length;
		available -= length;
		if( maxStreamSize > 0 ) maxStreamSize -= length;
		return length;
	}

	/**
	 * Reads length units (all of it for a negative length) of a stream parameter: a Reader for
	 * type 4, else an InputStream. Returns the bytes of a binary stream (type 1), else the text,
	 * one character per byte for an ASCII stream.
	 */
	static Object sendStream( Object data,int length,int type ) throws IOException {
		if( type == 4 ) {
			Reader in = (Reader) data;
			StringBuilder sb = new StringBuilder();
			char[] b = new char[8192];
			while( length < 0 || sb.length() < length ) {
				int n = in.read( b,0,length < 0 ? b.length : Math.min( b.length,length - sb.length() ) );
				if( n < 0 ) break;
				sb.append( b,0,n );
			}
			return sb.toString();
		}
		InputStream in = (InputStream) data;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		while( length < 0 || out.size() < length ) {
			int n = in.read( b,0,length < 0 ? b.length : Math.min( b.length,length - out.size() ) );
			if( n < 0 ) break;
			out.write( b,0,n );
		}
		if( type == 1 ) return out.toByteArray();
		return new String( out.toByteArray(),StandardCharsets.ISO_8859_1 );
	}
}
