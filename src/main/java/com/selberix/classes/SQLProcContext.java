package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.objects.CacheException;

/**
 * Java proxy of the server's SQL procedure context, passed to the class methods of %Library.CPPStoredProc.
 */
public class SQLProcContext extends RegisteredObject {

	public SQLProcContext( CacheObject o ) throws CacheException {
		super( o );
	}
}
