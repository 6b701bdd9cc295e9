package com.selberix.objects;

import com.selberix.objects.reflect.CacheClass;

/**
 * A cast of an object to a server class it does not belong to.
 */
public class CacheClassCastException extends CacheException {

	public CacheClassCastException( CacheClass from,CacheClass to ) {
		super( "Cannot cast an object of class " + from + " to class " + to );
	}
}
