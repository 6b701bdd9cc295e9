package com.selberix.jdbc;

import com.selberix.gateway.JavaGateway;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Stream used for receiving data across the Wire protocol. Each call reads exactly one message,
 * the 14 byte header and its body, and never reads ahead, so several InStreams can share one
 * socket.
 */
public final class InStream {

	public SysList wire;
	protected InputStream inputStream;
	protected LogFileStream logFile;
	private CacheConnection connection;
	private final byte[] header = new byte[SysList.HEADER_LENGTH];
	private int bodyLength;

	public InStream( InputStream inputStream,LogFileStream logFile ) {
		this.inputStream = inputStream;
		this.logFile = logFile;
		wire = new SysList();
	}

	InStream( CacheConnection connection ) throws IOException {
		this( connection.inputStream,connection.logFile );
		if( inputStream == null ) throw new IOException( "Connection has no input stream" );
		this.connection = connection;
		wire.setServerType( connection.isUnicodeServer,connection.serverLocale );
	}

	public void setConnection( CacheConnection connection ) {
		this.connection = connection;
	}

	/**
	 * Reads one message and returns its type as the second type byte minus '0' ('Y0' is 0, 'YT'
	 * is 36). At the end of the stream it throws with the message "Server closed communication
	 * device".
	 */
	public int readHeader() throws SQLException {
		try {
			readMessage();
		} catch( IOException e ) {
			throw new SQLException( e.getMessage(),"08S01",461 );
		}
		return header[13] - '0';
	}

	/**
	 * Reads the reply to a request and returns its status: 0, the allowed status, or for 504
	 * either 100 or 404. Any other status is an error reply, [message][SQLState], thrown as an
	 * SQLException with the status as vendor code. A request of the server for the Java Gateway
	 * ('Y' type) that comes while the reply is awaited is served first.
	 *
	 * @param mode 2 when the body is taken raw with getRawBytes
	 */
	int readHeader( int cursor,int mode,int allowed ) throws SQLException {
		while( true ) {
			try {
				readMessage();
			} catch( IOException e ) {
				throw new SQLException( "Communication link failure: " + e.getMessage(),"08S01",461 );
			}
			if( header[12] == 'Y' ) {
				serveGateway();
				continue;
			}
			int status = (header[12] & 0xff) | ((header[13] & 0xff) << 8);
			if( status == 0 || status == allowed || (allowed == 504 && (status == 100 || status == 404)) )
				return status;
			String message = wire.getString();
			String state = wire.getString();
			throw new SQLException( message,state,status );
		}
	}

	/**
	 * Hands a gateway request to the Java Gateway on the connection's own streams and returns
	 * when the gateway leaves its loop.
	 */
	private void serveGateway() throws SQLException {
		if( connection == null ) throw new SQLException( "Gateway request on a stream without connection","08S01" );
		InStream channel = connection.inMessage;
		if( channel != this ) {
			channel.header[12] = header[12];
			channel.header[13] = header[13];
			System.arraycopy( wire.getm_aData(),SysList.HEADER_LENGTH,channel.wire.receive( header,bodyLength ),
					SysList.HEADER_LENGTH,bodyLength );
		}
		try {
			JavaGateway.runJavaGateway( connection,header[13] - '0' );
		} catch( SQLException e ) {
			throw e;
		} catch( Throwable e ) {
			throw new SQLException( "Java Gateway failure: " + e,"S1000" );
		}
	}

	private void readMessage() throws IOException {
		readFully( header,0,SysList.HEADER_LENGTH );
		bodyLength = SysList.getInt( header,0 );
		readFully( wire.receive( header,bodyLength ),SysList.HEADER_LENGTH,bodyLength );
		if( logFile != null )
			logFile.dump( wire.getm_aData(),SysList.HEADER_LENGTH,bodyLength,LogFileStream.LOG_RECEIVED,header );
	}

	private void readFully( byte[] b,int from,int n ) throws IOException {
		int got = 0;
		while( got < n ) {
			int r = inputStream.read( b,from + got,n - got );
			if( r < 0 ) throw new IOException( "Server closed communication device" );
			got += r;
		}
	}

	/**
	 * The body of the last message read.
	 */
	byte[] getRawBytes() {
		return wire.getBinaryData();
	}
}
