package com.selberix.objects;

import com.selberix.cache.Dataholder;
import com.selberix.classes.ObjectHandle;

import java.io.IOException;

/**
 * A server character stream object written as a Java writer: what is written goes to the server
 * when flushed or closed.
 */
public class CacheWriter extends java.io.Writer {

	protected final ObjectHandle mStream;
	private final StringBuffer mBuffer = new StringBuffer();

	public CacheWriter( ObjectHandle stream ) throws CacheException {
		mStream = stream;
	}

	public void write( char[] cbuf,int off,int len ) throws IOException {
		mBuffer.append( cbuf,off,len );
		if( mBuffer.length() >= 16000 ) flush();
	}

	public void flush() throws IOException {
		if( mBuffer.length() == 0 ) return;
		try {
			send( mBuffer.toString() );
		} catch( CacheException e ) {
			throw new IOException( e.getMessage(),e );
		}
		mBuffer.setLength( 0 );
	}

	/**
	 * Writes a chunk with the stream object's Write method; the database that made this writer
	 * may send it its own way.
	 */
	protected void send( String s ) throws CacheException {
		mStream.getProxy().runInstanceMethod( "Write",new Dataholder[] { new Dataholder( s ) },3 );
	}

	public void close() throws IOException {
		flush();
	}
}
