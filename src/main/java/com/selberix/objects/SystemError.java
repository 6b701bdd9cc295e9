package com.selberix.objects;

/**
 * An internal error of the binding.
 */
public class SystemError extends CacheException {

	public SystemError( String message ) {
		super( message );
	}

	public SystemError( Exception cause,String message ) {
		super( cause,message );
	}
}
