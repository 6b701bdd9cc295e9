package com.selberix.jdbc;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackReader;
import java.io.Reader;
import java.sql.SQLException;

/**
 * Class for stream operations. In general, every member
 * function in this class is somewhat like the Retrieve()
 * member functions in the Message classes.
 */
class RealStream extends Stream {

	/**
	 * The connection in use to ask for the data.
	 */
	protected CacheConnection connection;

	/**
	 * OID of the stream being retrieved.
	 */
	protected String streamOID;

	/**
	 * Handle of the stream.
	 */
	protected Object streamHandle;

	/**
	 * Cursor number for the stream itself.
	 */
	protected int cursorNumber=0;

	/**
	 * Used to retrieve messages from the stream.
	 */
	protected InStream input;

	/**
	 * Used to send messages out from the stream.
	 */
	protected OutStream output;

	/**
	 * Constructor. Creates a new RealStream.
	 *
	 * @param connection		Connection in use.
	 * @param streamOID			Stream OID in Caché.
	 * @param streamHandle		Stream handle.
	 * @param cursorNumber		Cursor's Stream handle.
	 * @param type				Type used to get data back
	 * @param sqlType			SQL type of the column
	 * @param streamMaxLength	Maximum length of the stream
	 *
	 * @exception SQLException This exception passes to the higher level.
	 */
	RealStream( CacheConnection connection, String streamOID, Object streamHandle,
				int cursorNumber,int type,int sqlType,int streamMaxLength ) throws SQLException {
		// Each stream object uses its own OutStream and InStream on the connection's socket
		// streams and log file.
		super( type,sqlType,streamMaxLength );
		this.connection = connection;
		try {
			output = new OutStream( this.connection.outputStream,this.connection.logFile );
			output.setProtocolVersion( this.connection.protocolVersion );
			input = new InStream( this.connection );
		} catch( IOException e ) {
			throw new SQLException( "[Cache JDBC] Communication link failure: " + e.getMessage(),
					"08S01",461 );
		}
		this.streamOID = streamOID;
		this.streamHandle = streamHandle;
		this.cursorNumber = cursorNumber;
	}

	/**
	 * Gets the actual size of a given stream.
	 *
	 * @exception SQLException This exception is thrown to the higher level.
	 */
	final protected synchronized void getSize() throws SQLException {
		int header;
		try {
			// Every request and reply pair holds connection.messageCount, so no other message can
			// come between them on the shared link.
			synchronized( connection.messageCount ) {
				// After protocol 18, the stream is opened by OID. Older versions request zero
				// bytes from offset zero, only to learn the handle and size.
				if( connection.protocolVersion > 18 ) {
					output.wire.writeHeader( cursorNumber,CacheConnection.OPEN_STREAM );
					output.wire.set( streamOID );
				} else {
					output.wire.writeHeader( cursorNumber,CacheConnection.RETRIEVE_STREAM );

					output.wire.set( 0 );            // forward offset
					output.wire.set( 0 );            // bytes requested
					output.wire.set( streamOID );
				}

				output.send( connection.messageCount.getCount() );

				header = input.readHeader( cursorNumber,0,403 );
				// A 403 reply means no data. A size of -1 makes isNull report true.
				if( header == 403 ) {
					this.size = -1;
					input.wire.isNull = true;
					return;
				}

				// Before protocol 23 the handle is a 4-byte integer. From 23 on it is one list
				// element.
				if( connection.protocolVersion < 23 ) {
					//the parameters stream handle is 4 bytes
					streamHandle = new Integer( input.wire.get4ByteInt() );    //stream handle
					size = input.wire.get4ByteInt();                // Get the actual stream size
				} else {
					streamHandle = input.wire.getByte();    //stream handle
					size = input.wire.getInt();                     // Get the actual stream size
				}
				// fetchStream takes read bytes off available, starting from the full size.
				available = size;
			}
		} catch( Exception e ) {
			throw readFailure( e );
		}
	}

	/**
	 * Any failure while reading a reply, rewrapped; it keeps the SQLState and code of the server or
	 * of the link when it is an SQLException.
	 */
	private static SQLException readFailure( Exception e ) {
		SQLException s = e instanceof SQLException ? (SQLException) e : new SQLException();
		return new SQLException( "Error reading stream data: " + e.getMessage(),s.getSQLState(),s.getErrorCode() );
	}

	/**
	 * Get the actual size of a stream that has already been opened.
	 *
	 * @exception SQLException This exception is thrown to the higher level.
	 */
	final protected synchronized void getSizeOpen() throws SQLException {
		int header;
		// Needs a handle from an earlier open.
		if( this.streamHandle == null )
			throw new SQLException( "Null stream handle" );
		try {
			synchronized( connection.messageCount ) {
				output.wire.writeHeader( cursorNumber,CacheConnection.RETRIEVE_STREAM );
				output.wire.setParameter( streamHandle );
				output.wire.set( 0 );
				output.send( connection.messageCount.getCount() );

				header = input.readHeader( cursorNumber,0,403 );
				if( header == 403 ) {
					this.size = -1;
					input.wire.isNull = true;
					return;
				}
				if( connection.protocolVersion < 23 ) {
					//the parameters stream handle is 4 bytes

					streamHandle = new Integer( input.wire.get4ByteInt() );    //stream handle
					size = input.wire.get4ByteInt();                // Get the actual stream size
				} else {
					streamHandle = input.wire.getByte();    //stream handle
					size = input.wire.getInt();                     // Get the actual stream size
				}
				available = size;
			}
		} catch( Exception e ) {
			throw readFailure( e );
		}
	}

	/**
	 * Get the actual size of a retrieved stream.
	 *
	 * @exception SQLException This exception is thrown to the higher level.
	 */
	final protected synchronized void getSPStreamSize() throws SQLException {
		if( this.streamHandle == null )
			throw new SQLException( "Null stream handle" );
		try {
			synchronized( connection.messageCount ) {
				output.wire.writeHeader( cursorNumber,CacheConnection.GET_STORED_PROCEDURE_STREAM_SIZE );
				output.wire.setParameter( streamHandle );
				output.send( connection.messageCount.getCount() );

				int header = input.readHeader( cursorNumber,0,403 );
				if( header == 403 ) {
					this.size = -1;
					input.wire.isNull = true;
					return;
				}

				size = input.wire.getInt();                    // Get the actual stream size
				available = size;
			}
		} catch( Exception e ) {
			throw readFailure( e );
		}
	}

	/**
	 * Gets a byte stream from Caché.
	 *
	 * @return returns the byte stream
	 *
	 * @param offset	Offset in the stream at which to start
	 * @param length	Length to retrieve.
	 *
	 * @exception SQLException Thrown to the next higher level.
	 */
	protected synchronized byte[] getByteStream( long offset,int length ) throws SQLException {
		if( closed )
			throw new SQLException( "This stream object is closed","08003" );

		// Positions are 1-based. pos must be between 1 and size.
		if( length < 0 || offset <= 0 || offset > size ) {
			throw new SQLException( "Invalid parameters: pos = " + offset + " len = " + length );
		}
		// Shortens the request to the bytes left. For example, size 10, pos 8 and len 5 give a
		// length of 3, which is bytes 8 to 10.
		if( size - offset < length ) {
			length = (int) (size - offset + 1);
		}
		synchronized( connection.messageCount ) {
			output.wire.writeHeader( cursorNumber,CacheConnection.STREAM_GET_BYTES );
			output.wire.setParameter( streamHandle );
			output.wire.set( offset );
			output.wire.set( length );
			output.send( connection.messageCount.getCount() );
			input.readHeader( cursorNumber,2,0 );
			return input.getRawBytes();
		}
	}

	/**
	 * Finds the index (relative to the stream start)
	 * where a given byte sequence occurs in a stream.
	 *
	 * @return the index
	 *
	 * @param pattern	The sequence in question
	 * @param offset	Offset in the stream where to start the search
	 *
	 * @exception SQLException Thrown to the higher level.
	 */
	protected synchronized long getPosition( byte[] pattern,long offset ) throws SQLException {
		if( closed )
			throw new SQLException( "This stream object is closed","08003" );

		synchronized( connection.messageCount ) {
			output.wire.writeHeader( cursorNumber,CacheConnection.STREAM_GET_POSITION );
			output.wire.setParameter( streamHandle );
			output.wire.set( offset );
			output.wire.set( pattern );
			output.send( connection.messageCount.getCount() );
			input.readHeader( cursorNumber,0,0 );
			return input.wire.getLong();
		}
	}

	/**
	 * Gets the actual stream data.
	 *
	 * @return The length of the data retrieved from the stream
	 *
	 * @param outBuffer Where to write the stream
	 * @param offset	Where to start writing
	 * @param length	Amount of data to write
	 *
	 * @exception SQLException If there is interference with the connection.
	 */
	synchronized protected int fetchStream( Object outBuffer,int offset,int length ) throws SQLException {
		if( closed )
			throw new SQLException( "This stream object is closed","08003" );
		// Returns -1 when nothing is left or the size limit is used up. A negative maxStreamSize
		// never caps a read and never reaches 0, so it means no limit.
		if( available <= 0 || maxStreamSize == 0 ) {
			return -1;
		}
		if( length > available )
			length = available;
		// For example, with available 1000, maxStreamSize 300 and length 500, only 300 bytes are
		// requested. The next call then returns -1.
		if( maxStreamSize > 0 && length > maxStreamSize )
			length = maxStreamSize;
		synchronized( connection.messageCount ) {
			if( connection.protocolVersion > 18 ) {
				output.wire.writeHeader( cursorNumber,CacheConnection.READ_STREAM );
			} else {
				output.wire.writeHeader( cursorNumber,CacheConnection.RETRIEVE_STREAM );
			}
			output.wire.setParameter( streamHandle );
			output.wire.set( length );        // # of bytes requested
			output.send( connection.messageCount.getCount() );

			int header = input.readHeader( cursorNumber,2,403 );
			if( header == 403 ) {
				return -1;
			}
			// l is the count actually decoded, which may be less than the count requested.
			int l = ListUtil.readStream( input.getRawBytes(),outBuffer,offset,streamType,sqlType );

			available -= l;
			if( maxStreamSize != 0 )
				maxStreamSize -= l;

			return l;
		}
	}

	/* (non-Javadoc)
	  * @see com.selberix.jdbc.Stream#isNull()
	  */
	protected boolean isNull() {
		// -1 comes from a 403 reply while getting the size.
		if( size == -1 ) return true;        //no data
		return input.wire.isNull;
	}

	synchronized protected void close() throws IOException {
		// A second close does nothing.
		if( closed ) return;

		size = 0;
		streamOID = null;

		try {
			synchronized( connection.messageCount ) {
				output.wire.writeHeader( cursorNumber,CacheConnection.CLOSE_STREAM );
				// Only protocol 0x1b (27) and later send the handle with CLOSE_STREAM.
				if( connection.protocolVersion >= 0x1b ) {
					output.wire.setParameter( streamHandle );
				}
				output.send( connection.messageCount.getCount() );
			}
		} catch( Exception e ) {
			throw new IOException( e.getMessage() );
		}

		streamHandle = null;
		connection = null;
		available = 0;

		// closed is set only after the close request has been sent. If sending fails, the stream
		// is not marked closed.
		closed = true;
	}

	/**
	 * Sends a provider stream of a PreparedStatement
	 * to the server.
	 *
	 * @return the stream handle returned by the server
	 *
	 * @param in		The stream in question
	 * @param length	The length of the stream
	 * @param type		The type of the stream
	 * @param sqlType	The SQL type of the stream
	 *
	 * @exception SQLException If there is communication failure.
	 */
	protected static Object sendStream( CacheConnection connection,Object in,
										int length,int type,int sqlType,
										int cursorNumber ) throws SQLException
	{
		return sendStream( connection,in,length,type,sqlType,cursorNumber,null );
	}

	protected static Object sendStream( CacheConnection connection,Object in,
										int length,int type,int sqlType,
										int cursorNumber,Object oid ) throws SQLException
	{
		// Protocols below 33 use oldSendStream.
		if(connection.protocolVersion < 33)
			return oldSendStream( connection,in,length,type,sqlType,cursorNumber,oid );

		// The first chunk is sent with handle 0. The handle returned for each chunk goes with the
		// next one, so all chunks reach the same stream.
		if( oid == null ) oid = new Integer( 0 );

		try {
			int chunk;        // data is sent in chunks of at most bufferSize
			// For example, a length of 1,200,000 is sent as 500,000 + 500,000 + 200,000. A length
			// of 0 still sends one empty chunk.
			int bufferSize = 500000;
			do {
				if( length >= 0 && length <= bufferSize ) {
					chunk = length;
				} else {
					chunk = bufferSize;
				}

				synchronized( connection.messageCount ) {

					// type 4: character data read from a Reader; type 1: binary data
					if( type == 4 ) {
						connection.outMessage.wire.writeHeader( cursorNumber,CacheConnection.STORE_CHARACTER_STREAM );
					} else if( type == 1 ) {
						connection.outMessage.wire.writeHeader( cursorNumber,CacheConnection.STORE_BINARY_STREAM );
					} else {
						// Any type other than 1 or 4 is stored as a character stream but is still
						// read as an InputStream.
						connection.outMessage.wire.writeHeader( cursorNumber,CacheConnection.STORE_CHARACTER_STREAM );
					}

					// Write the actual packet of data

					connection.outMessage.wire.setParameter(oid);
					if( type == 4 ) {
						connection.outMessage.wire.writeReader( (Reader) in,chunk );
					} else {
						connection.outMessage.wire.writeInputStream( (InputStream) in,chunk,type,sqlType);
					}

					connection.outMessage.send( connection.messageCount.getCount() );

					connection.inMessage.readHeader( cursorNumber,0,0 );
					// Clears the outgoing list so the next chunk starts empty.
					connection.outMessage.wire.reset();

					oid = connection.inMessage.wire.getByte();
				}

				if( length >= 0 ) {
					length -= chunk;
				} else {
					// A negative length means "read until end". This works only for a Reader, and
					// chunks are full size.
					if( type != 4 )
						throw new SQLException( "Negative length supported only with Reader","S1000" );

					// Reads one character to test for end of input. It is pushed back so the next
					// chunk still sends it.
					int i = ((Reader)in).read();
					if( i < 0 ) {
						break;
					}
					PushbackReader f;
					if( in instanceof PushbackReader )
						f = (PushbackReader) in;
					else
						f = new PushbackReader( (Reader) in );
					f.unread( i );
					in = f;
				}

			} while( length != 0 );

			// Rewinds a markable InputStream that is not a BufferedInputStream to its mark. A
			// failing reset is ignored.
			if( type != 4 && ((InputStream) in).markSupported() &&
					!(in instanceof BufferedInputStream) ) {
				try {
					((InputStream) in).reset();
				} catch( Exception ignore ) {
				}
			}
			return oid;
		} catch( Exception e ) {
			// The stack trace goes to standard error before the error is rewrapped.
			e.printStackTrace();
			throw new SQLException( "Error writing stream: " + e.getMessage() );
		}
	}

	protected static Object oldSendStream( CacheConnection connection,Object in,
										   int length,int type,int sqlType,
										   int cursorNumber,Object oid ) throws SQLException
	{
		int chunk;
		// Stays -1 from protocol 23 on. There, the handle goes in its own STREAM_HANDLE message
		// instead.
		int first = -1;
		try {
			do {
				int bufferSize = 500000;
				if( length >= 0 && length <= bufferSize ) {
					chunk = length;
				} else {
					chunk = bufferSize;
				}

				synchronized( connection.messageCount ) {
					// From protocol 23, an existing handle is sent in a STREAM_HANDLE message
					// before the data.
					if( oid != null && connection.protocolVersion >= 23 ) {
						connection.outMessage.wire.writeHeader( cursorNumber,
								CacheConnection.STREAM_HANDLE );
						connection.outMessage.wire.setParameter( oid );
						connection.outMessage.send( connection.messageCount.getCount() );
					}
					// Older protocols pass the handle with the data, -1 otherwise
					if( connection.protocolVersion < 23 )
						first = oid == null ? 0 : ((Integer) oid).intValue();

					// Write the actual packet of data
					if( type == 4 ) {
						connection.outMessage.wire.writeReader(
								(Reader) in,chunk,connection.protocolVersion,cursorNumber,first );
					} else {
						connection.outMessage.wire.writeInputStream(
								(InputStream) in,chunk,type,sqlType,connection.protocolVersion,cursorNumber,first );
					}
					connection.outMessage.send( connection.messageCount.getCount() );

					connection.inMessage.readHeader( cursorNumber,0,0 );
					connection.outMessage.wire.reset();
					// The returned handle is a plain integer before protocol 23 and one list
					// element after.
					if( connection.protocolVersion < 23 )
						oid = new Integer( connection.inMessage.wire.getInt() );
					else
						oid = connection.inMessage.wire.getByte();
				}
				if( length >= 0 ) {
					length -= chunk;
				} else {
					if( type != 4 )
						throw new SQLException( "Negative length supported only with Reader","S1000" );
					int i = ((Reader) in).read();
					if( i < 0 )
						break;
					PushbackReader f;
					if( in instanceof PushbackReader )
						f = (PushbackReader) in;
					else
						f = new PushbackReader( (Reader) in );
					f.unread( i );
					in = f;
				}
			} while( length != 0 );
			if( type != 4 && ((InputStream) in).markSupported() &&
					!(in instanceof BufferedInputStream) ) {
				try {
					((InputStream) in).reset();
				} catch( Exception ignore ) {
				}
			}
			return oid;
		} catch( Exception e ) {
			throw new SQLException( "Error writing stream: " + e.getMessage() );
		}
	}
}
