package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.objects.ObjectClosedException;

/**
 * A Java object standing for a server object.
 */
public interface ObjectHandle {

	int getOref() throws ObjectClosedException;

	CacheObject getProxy();
}
