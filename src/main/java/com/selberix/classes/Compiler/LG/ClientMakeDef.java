package com.selberix.classes.Compiler.LG;

import com.selberix.cache.CacheObject;
import com.selberix.classes.SerialObject;
import com.selberix.objects.CacheException;

/**
 * Java proxy of the server serial class %Compiler.LG.ClientMakeDef: the make settings of a class for one client language.
 */
public class ClientMakeDef extends SerialObject {

	public ClientMakeDef( CacheObject o ) throws CacheException {
		super( o );
	}
}
