package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.objects.CacheException;

/**
 * Java proxy of a serial server object: one that is stored inside the object that holds it.
 */
public class SerialObject extends RegisteredObject {

	public SerialObject( CacheObject o ) throws CacheException {
		super( o );
	}

	public static String getCacheClassName() {
		return "%Library.SerialObject";
	}
}
