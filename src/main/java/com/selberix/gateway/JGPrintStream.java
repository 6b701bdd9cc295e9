package com.selberix.gateway;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Takes what the called Java code prints, so that it can be sent back to the server with the
 * reply.
 */
class JGPrintStream extends PrintStream {

	private final ByteArrayOutputStream buffer;

	JGPrintStream() {
		this( new ByteArrayOutputStream() );
	}

	private JGPrintStream( ByteArrayOutputStream buffer ) {
		super( buffer,true );
		this.buffer = buffer;
	}

	boolean wasWrittenTo() {
		flush();
		return buffer.size() > 0;
	}

	/**
	 * What was printed since the last call.
	 */
	String getWire() {
		flush();
		String s = buffer.toString();
		buffer.reset();
		return s;
	}
}
