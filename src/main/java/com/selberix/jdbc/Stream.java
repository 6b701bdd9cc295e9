/*
 * Keeps the counters that every stream shares and leaves the reading of each chunk to a subclass's
 * fetchStream. Input and Chars turn fetchStream into an InputStream and a Reader, and readAll
 * drains a stream into memory. Lob serves Blob and Clob over a RealStream: reads go to the
 * stream's handle, stream getters open the stream anew, and writes are refused. A subclass sets
 * size and available itself, as FakeStream does from its data's length, with -1 for null data.
 */
package com.selberix.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Data of a stream column or parameter that is read in pieces.
 */
abstract class Stream {

	/**
	 * Total size, and what is left to read; bytes for binary data, characters otherwise.
	 */
	protected int size;
	/**
	 * Starts equal to size in FakeStream and falls by each chunk fetched; once it reaches 0,
	 * fetchStream returns -1.
	 */
	protected int available;
	/**
	 * Most units that may still be read: negative for no limit.
	 */
	protected int maxStreamSize;
	/**
	 * 1 binary, 2 ASCII, 3 Unicode, 4 character.
	 */
	protected int streamType;
	protected int sqlType;
	protected boolean closed;

	Stream( int streamType,int sqlType,int maxStreamSize ) {
		this.streamType = streamType;
		this.sqlType = sqlType;
		this.maxStreamSize = maxStreamSize;
	}

	protected abstract boolean isNull();

	protected abstract void close() throws IOException;

	/**
	 * Reads up to length units into outBuffer (byte[] or char[]) at offset; returns the number
	 * read, or -1 when nothing is left.
	 */
	protected abstract int fetchStream( Object outBuffer,int offset,int length ) throws SQLException;

	/**
	 * A stream read as bytes.
	 */
	static final class Input extends InputStream {
		private final Stream stream;

		Input( Stream stream ) {
			this.stream = stream;
		}

		public int read() throws IOException {
			byte[] b = new byte[1];
			// The byte is masked to 0..255, so a 0xFF byte is not mistaken for the end; a 0 or -1
			// from the bulk read both become -1.
			return read( b,0,1 ) <= 0 ? -1 : b[0] & 0xff;
		}

		public int read( byte[] b,int offset,int length ) throws IOException {
			// InputStream requires 0 for a zero length, while FakeStream with nothing left would
			// answer -1 and signal the end.
			if( length == 0 ) return 0;
			try {
				return stream.fetchStream( b,offset,length );
			} catch( SQLException e ) {
				// The SQLException stays as the cause, so its SQLState can still be reached
				// through getCause.
				throw new IOException( e.getMessage(),e );
			}
		}

		public void close() throws IOException {
			stream.close();
		}
	}

	/**
	 * A stream read as characters.
	 */
	static final class Chars extends Reader {
		private final Stream stream;

		Chars( Stream stream ) {
			this.stream = stream;
		}

		public int read( char[] b,int offset,int length ) throws IOException {
			if( length == 0 ) return 0;
			try {
				return stream.fetchStream( b,offset,length );
			} catch( SQLException e ) {
				throw new IOException( e.getMessage(),e );
			}
		}

		public void close() throws IOException {
			stream.close();
		}
	}

	/**
	 * All that is left of a stream, as a String or as bytes.
	 */
	static Object readAll( Stream stream,boolean text ) throws SQLException {
		try {
			if( text ) {
				StringBuilder sb = new StringBuilder();
				char[] b = new char[8192];
				// Appends chunks until fetchStream returns -1; the char buffer makes FakeStream
				// map bytes one char per byte.
				for( int n; (n = stream.fetchStream( b,0,b.length )) >= 0; ) sb.append( b,0,n );
				return sb.toString();
			}
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for( int n; (n = stream.fetchStream( b,0,b.length )) >= 0; ) out.write( b,0,n );
			return out.toByteArray();
		} finally {
			try {
				stream.close();
			} catch( IOException ignore ) {
			}
		}
	}

	/**
	 * A Blob or Clob over a server stream: length and positioned reads go to the stream's handle,
	 * each getXxxStream opens the stream anew.
	 */
	static final class Lob implements Blob, Clob {
		private final RealStream stream;

		Lob( RealStream stream ) {
			this.stream = stream;
		}

		/**
		 * A new RealStream on the same OID and cursor, with no limit (-1), so each stream getter
		 * reads independently of the wrapped stream; getSize is called before it is handed out, as
		 * QuickStatement.stream also does.
		 */
		private RealStream reopen( int streamType ) throws SQLException {
			RealStream s = new RealStream( stream.connection,stream.streamOID,null,stream.cursorNumber,
					streamType,stream.sqlType,-1 );
			s.getSize();
			return s;
		}

		public long length() throws SQLException {
			// Answers from the wrapped stream's size field without a call to the server.
			return stream.size;
		}

		public byte[] getBytes( long pos,int length ) throws SQLException {
			return stream.getByteStream( pos,length );
		}

		public String getSubString( long pos,int length ) throws SQLException {
			// The bytes from getByteStream are decoded as UTF-8, so pos and length count whatever
			// getByteStream counts.
			return new String( stream.getByteStream( pos,length ),StandardCharsets.UTF_8 );
		}

		public InputStream getBinaryStream() throws SQLException {
			return new Input( reopen( 1 ) );
		}

		public InputStream getAsciiStream() throws SQLException {
			return new Input( reopen( 2 ) );
		}

		public Reader getCharacterStream() throws SQLException {
			return new Chars( reopen( 4 ) );
		}

		public long position( byte[] pattern,long start ) throws SQLException {
			return stream.getPosition( pattern,start );
		}

		public long position( Blob pattern,long start ) throws SQLException {
			// Takes the whole pattern from position 1, the first in JDBC; the length is cast to
			// int.
			return position( pattern.getBytes( 1,(int) pattern.length() ),start );
		}

		public long position( String pattern,long start ) throws SQLException {
			// The pattern is encoded as UTF-8 to compare with the stream's bytes.
			return stream.getPosition( pattern.getBytes( StandardCharsets.UTF_8 ),start );
		}

		public long position( Clob pattern,long start ) throws SQLException {
			return position( pattern.getSubString( 1,(int) pattern.length() ),start );
		}

		public void free() throws SQLException {
			try {
				// Closes the wrapped stream; a failure becomes an SQLException with state 08S01.
				stream.close();
			} catch( IOException e ) {
				throw new SQLException( e.getMessage(),"08S01" );
			}
		}

		/**
		 * Ranged streams and each write method below throw SQLFeatureNotSupportedException.
		 */
		public InputStream getBinaryStream( long pos,long length ) throws SQLException {
			throw new SQLFeatureNotSupportedException( "getBinaryStream" );
		}

		public Reader getCharacterStream( long pos,long length ) throws SQLException {
			throw new SQLFeatureNotSupportedException( "getCharacterStream" );
		}

		public int setBytes( long pos,byte[] bytes ) throws SQLException {
			throw new SQLFeatureNotSupportedException( "setBytes" );
		}

		public int setBytes( long pos,byte[] bytes,int offset,int len ) throws SQLException {
			throw new SQLFeatureNotSupportedException( "setBytes" );
		}

		public OutputStream setBinaryStream( long pos ) throws SQLException {
			throw new SQLFeatureNotSupportedException( "setBinaryStream" );
		}

		public int setString( long pos,String str ) throws SQLException {
			throw new SQLFeatureNotSupportedException( "setString" );
		}

		public int setString( long pos,String str,int offset,int len ) throws SQLException {
			throw new SQLFeatureNotSupportedException( "setString" );
		}

		public OutputStream setAsciiStream( long pos ) throws SQLException {
			throw new SQLFeatureNotSupportedException( "setAsciiStream" );
		}

		public Writer setCharacterStream( long pos ) throws SQLException {
			throw new SQLFeatureNotSupportedException( "setCharacterStream" );
		}

		public void truncate( long len ) throws SQLException {
			throw new SQLFeatureNotSupportedException( "truncate" );
		}
	}
}
