package com.selberix.jdbc;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Stream used for sending data across the Wire protocol.
 */
public final class OutStream {

	public SysList wire;
	protected OutputStream outputStream;
	protected LogFileStream logFile;

	/**
	 * Stays 41 unless setProtocolVersion is called.
	 */
	private int protocolVersion = 41;

	/**
	 * Constructor. Creates new OutStream object.
	 *
	 * @param outputStream Stream for sending data to Caché
	 * @param logFile      Stream for sending data to the log file
	 */
	public OutStream( OutputStream outputStream, LogFileStream logFile ) {
		this.outputStream = outputStream;
		this.logFile = logFile;
		wire = new SysList();
	}

	/**
	 * Sets the protocol version.
	 *
	 * @param protocolVersion Protocol version
	 */
	protected void setProtocolVersion( int protocolVersion ) {
		this.protocolVersion = protocolVersion;
	}

	/**
	 * Sends data to Caché.
	 *
	 * @param messageCount Message count
	 */
	public final synchronized void send( int messageCount ) throws SQLException {
		try {
			// From protocol 0x20 (32) on, dumpData writes to the log itself. Older versions log
			// the whole list after sending, with offset 0 and no header.
			if( protocolVersion >= 0x20 ) {
				wire.dumpData( outputStream, messageCount, logFile );
			} else {
				wire.dumpData( outputStream, messageCount );
				if( logFile != null ) logFile.dump( wire, 0, LogFileStream.LOG_SENT, null );
			}

			outputStream.flush();
		} catch( IOException e ) {
			// An I/O failure becomes SQLState 08S01 with vendor code 461.
			throw new SQLException( "Communication link failure: " + e.getMessage(),
					"08S01", 461 );
		}
	}

	/**
	 * Installs newWire and returns the list it replaces, so the caller can put it back.
	 */
	final protected synchronized SysList setWire( SysList newWire ) {
		SysList wire = this.wire;
		this.wire = newWire;
		return wire;
	}
}
