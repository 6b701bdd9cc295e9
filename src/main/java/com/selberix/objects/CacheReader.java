/*
 * Reads a server character stream through a Java Reader by filling a buffer from the stream
 * object's Read method and handing it out across read calls. Rewind resets both the server stream
 * and that buffer.
 */
package com.selberix.objects;

import com.selberix.cache.Dataholder;
import com.selberix.classes.ObjectHandle;

import java.io.IOException;

/**
 * A server character stream object read as a Java reader: its Read method gives the next
 * chunk, an empty chunk at its end.
 */
public class CacheReader extends java.io.Reader {

	protected final ObjectHandle mStream;
	private String mBuffer = "";
	private int mPos;

	public CacheReader( ObjectHandle stream ) throws CacheException {
		mStream = stream;
	}

	public int read( char[] cbuf,int off,int len ) throws IOException {
		if( len == 0 ) return 0;
		if( mPos >= mBuffer.length() ) {
			try {
				// Asks for at least 1024 characters, so that small reads do not each cost a server
				// call.
				String s = mStream.getProxy().runInstanceMethod( "Read",new Dataholder[] { new Dataholder( Math.max( len,1024 ) ) },0 )
						.getString();
				if( s == null || s.length() == 0 ) return -1;
				mBuffer = s;
				mPos = 0;
			} catch( CacheException e ) {
				throw new IOException( e.getMessage(),e );
			}
		}
		// Gives only what is left in the buffer, so a call may return fewer than len characters
		// even before the end of the stream.
		int n = Math.min( len,mBuffer.length() - mPos );
		mBuffer.getChars( mPos,mPos + n,cbuf,off );
		mPos += n;
		return n;
	}

	public boolean ready() throws IOException {
		return mPos < mBuffer.length();
	}

	public void rewind() throws CacheException {
		mStream.getProxy().runInstanceMethod( "Rewind",new Dataholder[0],3 );
		mBuffer = "";
		mPos = 0;
	}

	public void close() {
	}
}
