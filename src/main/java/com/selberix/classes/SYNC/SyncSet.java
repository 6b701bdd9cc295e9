package com.selberix.classes.SYNC;

import com.selberix.cache.CacheObject;
import com.selberix.classes.RegisteredObject;
import com.selberix.objects.CacheException;

/**
 * Java proxy of a server sync set: the objects queued to be synchronized with another system.
 */
public class SyncSet extends RegisteredObject {

	public SyncSet( CacheObject o ) throws CacheException {
		super( o );
	}
}
