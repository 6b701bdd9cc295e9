package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.objects.CacheException;

/**
 * Java proxy of a server character stream; its text is read through the database's reader.
 */
public class GlobalCharacterStream extends RegisteredObject {

	public GlobalCharacterStream( CacheObject o ) throws CacheException {
		super( o );
	}
}
