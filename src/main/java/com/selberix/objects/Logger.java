package com.selberix.objects;

import java.io.PrintStream;

/**
 * Debug switches of the binding, taken from the system properties
 * <code>selberix.debug.cache</code> and <code>selberix.debug.transactions</code>.
 */
public final class Logger {

	public static PrintStream out = System.err;

	private Logger() {
	}

	public static boolean getDebugCache() {
		return Boolean.getBoolean( "selberix.debug.cache" );
	}

	/**
	 * When set, the transaction level is asked for and printed after each server message.
	 */
	public static boolean logTransactionState() {
		return Boolean.getBoolean( "selberix.debug.transactions" );
	}
}
