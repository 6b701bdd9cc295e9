package com.selberix.objects;

import com.selberix.cache.Dataholder;
import com.selberix.classes.ObjectHandle;

import java.io.IOException;

/**
 * A server binary stream object read as a Java stream: its Read method gives the next chunk,
 * an empty chunk at its end.
 */
public class CacheInputStream extends java.io.InputStream {

	private static final int CHUNK = 16000;

	protected final ObjectHandle mStream;
	private byte[] mBuffer = new byte[0];
	private int mPos;
	private long mOffset;

	public CacheInputStream( ObjectHandle stream ) throws CacheException {
		mStream = stream;
	}

	/**
	 * The next len bytes at most, or null at the end of the stream.
	 */
	public byte[] read( int len ) throws IOException {
		if( mPos < mBuffer.length ) {
			int n = Math.min( len,mBuffer.length - mPos );
			byte[] b = new byte[n];
			System.arraycopy( mBuffer,mPos,b,0,n );
			mPos += n;
			mOffset += n;
			return b;
		}
		try {
			byte[] b = mStream.getProxy().runInstanceMethod( "Read",new Dataholder[] { new Dataholder( len ) },0 ).getBytes();
			if( b == null || b.length == 0 ) return null;
			mOffset += b.length;
			return b;
		} catch( CacheException e ) {
			throw new IOException( e.getMessage(),e );
		}
	}

	public int read() throws IOException {
		if( mPos >= mBuffer.length ) {
			byte[] b = read( CHUNK );
			if( b == null || b.length == 0 ) return -1;
			mBuffer = b;
			mPos = 0;
			mOffset -= b.length;
		}
		mOffset++;
		return mBuffer[mPos++] & 0xff;
	}

	public int available() throws IOException {
		return mBuffer.length - mPos;
	}

	/**
	 * Back to the start of the stream.
	 */
	public void rewind() throws CacheException {
		mStream.getProxy().runInstanceMethod( "Rewind",new Dataholder[0],3 );
		mBuffer = new byte[0];
		mPos = 0;
		mOffset = 0;
	}

	public void seek( long pos ) throws IOException {
		try {
			rewind();
		} catch( CacheException e ) {
			throw new IOException( e.getMessage(),e );
		}
		while( mOffset < pos && read() >= 0 )
			;
	}

	public long tell() {
		return mOffset;
	}
}
