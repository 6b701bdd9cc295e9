package com.selberix.objects;

/**
 * Use of an object after it was closed or released.
 */
public class ObjectClosedException extends CacheException {

	public ObjectClosedException( Exception cause,String message ) {
		super( cause,message );
	}
}
