package com.selberix.objects;

/**
 * A failure reported by the server, or of the SQL that reaches it.
 */
public class CacheServerException extends CacheException {

	public CacheServerException( String message ) {
		super( message );
	}

	public CacheServerException( Exception cause,String message ) {
		super( cause,message );
	}

	public CacheServerException( Exception cause ) {
		super( cause );
	}
}
