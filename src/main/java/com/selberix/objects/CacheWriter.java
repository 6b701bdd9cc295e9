package com.selberix.objects;

import com.selberix.cache.Dataholder;
import com.selberix.classes.ObjectHandle;

import java.io.IOException;

/**
 * A server character stream object written as a Java writer: what is written goes to its Write
 * method when flushed or closed.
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
			mStream.getProxy().runInstanceMethod( "Write",new Dataholder[] { new Dataholder( mBuffer.toString() ) },3 );
		} catch( CacheException e ) {
			throw new IOException( e.getMessage(),e );
		}
		mBuffer.setLength( 0 );
	}

	public void close() throws IOException {
		flush();
	}
}
