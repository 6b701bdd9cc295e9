package com.selberix.objects;

import com.selberix.cache.Dataholder;
import com.selberix.classes.ObjectHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A server binary stream object written as a Java stream: what is written goes to the server in
 * chunks, the rest when flushed or closed.
 */
public class CacheOutputStream extends java.io.OutputStream {

	private static final int CHUNK = 16000;

	protected final ObjectHandle mStream;
	private final ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();

	public CacheOutputStream( ObjectHandle stream ) throws CacheException {
		mStream = stream;
	}

	public void write( int b ) throws IOException {
		write( new byte[] { (byte) b } );
	}

	public void write( byte[] b,int off,int len ) throws IOException {
		write( java.util.Arrays.copyOfRange( b,off,off + len ) );
	}

	/**
	 * Every write comes here, so a subclass that takes the bytes elsewhere overrides this one.
	 */
	public void write( byte[] b ) throws IOException {
		mBuffer.write( b,0,b.length );
		if( mBuffer.size() >= CHUNK ) flush();
	}

	public void flush() throws IOException {
		if( mBuffer.size() == 0 ) return;
		try {
			send( mBuffer.toByteArray() );
		} catch( CacheException e ) {
			throw new IOException( e.getMessage(),e );
		}
		mBuffer.reset();
	}

	/**
	 * Writes a chunk with the stream object's Write method; the database that made this stream
	 * may send it its own way.
	 */
	protected void send( byte[] b ) throws CacheException {
		mStream.getProxy().runInstanceMethod( "Write",new Dataholder[] { new Dataholder( b ) },3 );
	}

	public void close() throws IOException {
		flush();
	}
}
