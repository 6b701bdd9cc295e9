package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.objects.CacheException;

/**
 * Java proxy of a server binary stream; its bytes are read through the database's input stream.
 */
public class GlobalBinaryStream extends RegisteredObject {

	public GlobalBinaryStream( CacheObject o ) throws CacheException {
		super( o );
	}
}
