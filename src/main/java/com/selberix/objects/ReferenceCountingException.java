package com.selberix.objects;

/**
 * A reference count that went wrong, such as one released more often than it was taken.
 */
public class ReferenceCountingException extends CacheException {

	public ReferenceCountingException( String message ) {
		super( message );
	}
}
