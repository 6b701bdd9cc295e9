/*
 * Holds a whole SQL statement as characters for the preparser's token manager to read one at a
 * time, with a line and column worked out for each character. The token manager calls BeginToken
 * to start a token, calls readChar for more characters and calls backup to give some back.
 * GetImage and the line and column getters then describe the span from the token's start up to the
 * current position.
 */
package com.selberix.jdbc.preparser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * The characters the preparser's token manager reads: the whole statement held in memory, with
 * the line and column of each character. It takes the place of the stream JavaCC would generate,
 * which cannot be made from a String.
 */
public class SimpleCharStream {

	private char[] buffer;
	private int length;
	private int[] lines;
	private int[] columns;
	private int position;
	private int tokenBegin;

	public SimpleCharStream( String text ) {
		init( text );
	}

	public SimpleCharStream( Reader in,int startLine,int startColumn ) {
		// The reader is read to its end before any token is scanned; a read error becomes a
		// TokenMgrError.
		init( readAll( in ) );
	}

	public SimpleCharStream( InputStream in,String encoding,int startLine,int startColumn )
			throws UnsupportedEncodingException {
		this( encoding == null ? new InputStreamReader( in ) : new InputStreamReader( in,encoding ),startLine,startColumn );
	}

	public void ReInit( Reader in,int startLine,int startColumn ) {
		init( readAll( in ) );
	}

	public void ReInit( InputStream in,String encoding,int startLine,int startColumn )
			throws UnsupportedEncodingException {
		ReInit( encoding == null ? new InputStreamReader( in ) : new InputStreamReader( in,encoding ),startLine,startColumn );
	}

	private static String readAll( Reader in ) {
		StringBuilder sb = new StringBuilder();
		char[] b = new char[4096];
		try {
			for( int n; (n = in.read( b )) >= 0; ) sb.append( b,0,n );
		} catch( IOException e ) {
			throw new TokenMgrError( "Cannot read the statement: " + e.getMessage(),TokenMgrError.STATIC_LEXER_ERROR );
		}
		return sb.toString();
	}

	private void init( String text ) {
		buffer = text.toCharArray();
		length = buffer.length;
		lines = new int[length];
		columns = new int[length];
		int line = 1;
		int column = 0;
		for( int i = 0; i < length; i++ ) {
			column++;
			lines[i] = line;
			columns[i] = column;
			if( buffer[i] == '\n' ) {
				line++;
				column = 0;
			}
		}
		// Starting at -1 makes the first readChar return buffer[0].
		position = -1;
		tokenBegin = 0;
	}

	/**
	 * The next character; at the end of the statement an IOException, as the token manager expects.
	 */
	public char readChar() throws IOException {
		if( position + 1 >= length ) throw new IOException( "end of statement" );
		return buffer[++position];
	}

	public char BeginToken() throws IOException {
		char c = readChar();
		tokenBegin = position;
		return c;
	}

	public void backup( int amount ) {
		// The characters given back are read again by the next readChar calls.
		position -= amount;
	}

	public String GetImage() {
		// Both ends are included: after BeginToken at 3 and two more readChar calls, the image is
		// the three characters 3 to 5.
		return new String( buffer,tokenBegin,position - tokenBegin + 1 );
	}

	private int at( int i ) {
		// Clamping keeps the getters inside the arrays when position is still -1 before the first
		// read.
		return Math.max( 0,Math.min( i,length - 1 ) );
	}

	public int getBeginLine() {
		return length == 0 ? 1 : lines[at( tokenBegin )];
	}

	public int getBeginColumn() {
		return length == 0 ? 1 : columns[at( tokenBegin )];
	}

	public int getEndLine() {
		return length == 0 ? 1 : lines[at( position )];
	}

	public int getEndColumn() {
		return length == 0 ? 1 : columns[at( position )];
	}
}
