package com.selberix.classes.Compiler.LG;

import com.selberix.cache.CacheObject;
import com.selberix.classes.SerialObject;
import com.selberix.objects.CacheException;

/**
 * Java proxy of the server serial class %Compiler.LG.PropWrapper: one property as the wrapper generator sees it.
 */
public class PropWrapper extends SerialObject {

	public PropWrapper( CacheObject o ) throws CacheException {
		super( o );
	}
}
