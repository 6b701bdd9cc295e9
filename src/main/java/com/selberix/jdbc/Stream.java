package com.selberix.jdbc;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Data of a stream column or parameter that is read in pieces.
 */
abstract class Stream {

	/**
	 * Total size, and what is left to read; bytes for binary data, characters otherwise.
	 */
	protected int size;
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
}
