package com.selberix.objects;

import com.selberix.objects.reflect.CacheClass;

/**
 * An object cast to a server class it is not an instance of.
 */
public class CacheClassCastException extends CacheException {

	public CacheClassCastException( CacheClass from,CacheClass to ) {
		super( "Can not cast " + from.getName() + " to " + to.getName() );
	}
}
