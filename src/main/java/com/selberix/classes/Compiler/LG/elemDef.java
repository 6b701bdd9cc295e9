package com.selberix.classes.Compiler.LG;

import com.selberix.cache.CacheObject;
import com.selberix.classes.SerialObject;
import com.selberix.objects.CacheException;

/**
 * Java proxy of the server serial class %Compiler.LG.elemDef: the type of a method argument, result or property.
 */
public class elemDef extends SerialObject {

	public elemDef( CacheObject o ) throws CacheException {
		super( o );
	}
}
