/*
 * Binding exception whose constructors carry a cause and its message.
 */
package com.selberix.objects;

/**
 * Any failure of the object binding.
 */
public class CacheException extends Exception {

	public CacheException( String message ) {
		super( message );
	}

	public CacheException( Exception cause,String message ) {
		// Message "Open failed" with cause text "timeout" gives "Open failed: timeout".
		super( cause == null || cause.getMessage() == null ? message : message + ": " + cause.getMessage(),cause );
	}

	public CacheException( Exception cause ) {
		super( cause == null ? null : cause.getMessage(),cause );
	}
}
