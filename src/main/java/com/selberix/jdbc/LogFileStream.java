package com.selberix.jdbc;

import com.selberix.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

/**
 * This class implementes the functionality 
 * for use when the Wire protocol needs to be 
 * logged to an output file, for debugging purposes.
 *
 */
public final class LogFileStream {

	/**
	 * Every log line starts with the platform line separator instead of ending with one.
	 */
	private static final String ls = System.getProperty( "line.separator" );
	protected PrintWriter output;

	private long jobID = -1;

	private StringBuffer buffer;
	private StringBuffer asciiDump;

	/**
	 * Constructor. Creates a new LogFileStream
	 *
	 * @param output PrintWriter to which to direct message output
	 * @exception IOException
	 */
	public LogFileStream( PrintWriter output ) throws IOException {
		this.output = output;
		buffer = new StringBuffer();
		asciiDump = new StringBuffer( 20 );
		dumpHeader();
	}

	/**
	 * Constructor. Creates a new LogFileStream
	 *
	 * @param pathname String giving the directory and name of the logfile
	 * @exception IOException
	 */
	public LogFileStream( String pathname ) throws IOException {
		buffer = new StringBuffer();
		asciiDump = new StringBuffer( 20 );

		File f = new File( pathname );
		// Any earlier log at this path is removed, so each run starts a new file. The result of
		// delete is not checked, so a file that cannot be deleted is appended to.
		f.delete();

		// The second argument turns on autoflush for println.
		output = new PrintWriter( new FileOutputStream( f, true ), true );
		dumpHeader();
	}

	/**
	 * Allows the class to know the job ID of the Caché RPC process
	 * whose communication is being dumpred to the file.
	 *
	 * @param jobID The job ID
	 */
	public synchronized void setJobID( long jobID ) {
		this.jobID = jobID;
	}

	/**
	 * Print information about the client to the log file
	 * when the log file is first created.
	 */
	public void dumpHeader() {
		output.print( ls +
				"=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-" );
		output.print( ls + "	" + "Started At:" + "	" +
				DateFormat.getDateTimeInstance().format( new Date() ) );
		output.print( ls + "	" + "Driver Name:" + "	com.selberix.jdbc.CacheDriver" );
		output.print( ls + "	" + "Jar File Name:" + "	" + VersionInfo.getJarFileName() );
		output.print( ls + "	" + "Client Version:" + "	" + VersionInfo.getClientVersion() );
		output.print( ls + "	" + "Compiled At:" + "	" + VersionInfo.compiledAt() );
		output.print( ls + "	" + "JDBC Version:" + "	" + VersionInfo.getJDBCVersion() );
		output.print( ls +
				"=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-" +
				ls );
		output.flush();
	}

	/**
	 * General method to write the contents of a SysList out to the
	 * log file.
	 *
	 * @param list   		 The list for which to log contents
	 * @param headerlength   The length of the packet header
	 * @param direction 	 Whether this packet is being sent out or received
	 * @param headerData	 The packet header
	 */
	public void dump( Object list, int headerlength, int direction, byte[] headerData ) {
		// The list must be a SysList, otherwise the cast throws ClassCastException. headerlength
		// is passed on as the start offset into the list's data.
		byte[] data = ((SysList) list).getm_aData();
		dump( data, headerlength, ((SysList) list).getLength(), direction, headerData );
	}

	/**
	 * Does the actual work of the Dump(args) operation.
	 *
	 * @param data 			The actual data to log
	 * @param offset		Where in the buffer the packet data starts
	 * @param totalLength	The total length of the packet
	 * @param direction		Whether the packet is being sent or received
	 * @param headerData	The packet header
	 *
	 */
	final protected synchronized void dump(
			byte[] data, int offset, int totalLength, int direction,
			byte[] headerData ) {

		// Clears any ASCII column left over from an earlier dump before new bytes are added.
		asciiDump.delete( 0, asciiDump.length() );

		synchronized (buffer) {
			if( direction == LOG_SENT ) {
				buffer.append( ls + "Sent: [Job number = " + jobID + "]" + ls );
			} else {    //LOG_RECEIVED
				buffer.append( ls + "Received: [Job number = " + jobID + "]" + ls );
			}

			if( headerData != null ) {
				// headerData must hold at least 14 bytes. It is printed as one full line of its
				// own.
				for( int i = 0; i < SysList.HEADER_LENGTH; i++ ) {
					appendCurrent( headerData[ i ] );
				}
				formatLine( 0, false );
			}

			// Breaks a line after every 14 bytes counted from offset, wherever offset falls. With
			// offset 0 this gives -1, so the breaks come after indices 13, 27, 41 and so on.
			final int offsetAdjust = (offset % 14) - 1;
			int spaces = 14;
			for( int i = offset; i < offset + totalLength; i++ ) {
				appendCurrent( data[ i ] );

				if( (i - offsetAdjust) % 14 == 0 ) {
					formatLine( 0, false );
				}
			}

			// Gives the number of empty 4-character cells on the last line, so its ASCII column
			// lines up with full lines. For example, 20 bytes printed, from any offset, leave 6 on
			// the last line, so 14 - 6 = 8 cells are padded.
			spaces = (spaces - totalLength % 14);

			// The last line gets no separator because println below ends it.
			formatLine( spaces, true );

			synchronized (output) {
				output.println( buffer );
			}

			buffer.delete( 0, buffer.length() );
		}
		output.flush();
	}

	/**
	 * Appends a byte as a padded decimal value and its printable
	 * character (or '.') to the ASCII column.
	 *
	 * @param by
	 */
	final private synchronized void appendCurrent( byte by ) {
		if( by < 0 ) {
			// Negative bytes print as their unsigned value. For example, -1 prints as "255 ".
			// Every value takes 4 characters.
			buffer.append( 256 + by + " " );
		} else if( by < 10 ) {
			buffer.append( "  " + by + " " );
		} else if( by < 100 ) {
			buffer.append( " " + by + " " );
		} else {
			buffer.append( by + " " );
		}

		// The space character itself, control bytes and all bytes of 128 or more show as '.' in
		// the ASCII column.
		if( by > ' ' && by < 127 ) {
			asciiDump.append( (char) by );
		} else {
			asciiDump.append( "." );
		}
	}

	final private synchronized void appendCurrentHex( byte b ) {
		// A negative byte is sign-extended, so -1 gives "ffffffff". Only the last two hex digits
		// are kept, and the value is right-aligned in 4 characters.
		String tempStr = Integer.toHexString( b );
		final int length = tempStr.length();
		if( length > 2 ) tempStr = tempStr.substring( length - 2, length );
		tempStr += " ";
		if( tempStr.length() == 2 ) tempStr = "  " + tempStr;
		else if( tempStr.length() == 3 ) tempStr = " " + tempStr;
		buffer.append( tempStr );
	}

	/**
	 * Appends the ASCII column to the current line, padded on the left.
	 *
	 *
	 * @param spaces
	 * @param bEndOfString
	 */
	final private synchronized void formatLine( int spaces, boolean bEndOfString ) {
		// A 5-space gap separates the values from the ASCII column. Each missing cell adds 4
		// spaces, the width of one printed value.
		asciiDump.insert( 0, "     " );
		for( int i = 0; i < spaces; i++ ) {
			asciiDump.insert( 0, "    " );
		}

		if( bEndOfString ) {
			buffer.append( asciiDump.toString() );
		} else {
			buffer.append( asciiDump.toString() + ls );
		}

		asciiDump.delete( 0, asciiDump.length() );
	}

	public synchronized void logApi( String info ) {
		output.println();
		output.println( info );
		output.flush();
	}

	/**
	 * Closes the writer, and with it the file; finalize closes it too, for a stream nobody closed.
	 */
	public void close() {
		output.close();
	}

	protected void finalize() {
		output.close();
	}

	/**
	 * dump treats any direction other than LOG_SENT as received.
	 */
	protected static final int LOG_RECEIVED = 0;
	protected static final int LOG_SENT = 1;
}
