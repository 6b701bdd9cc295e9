package com.selberix.classes.Compiler.LG;

import com.selberix.cache.CacheObject;
import com.selberix.classes.SerialObject;
import com.selberix.objects.CacheException;

/**
 * Java proxy of the server serial class %Compiler.LG.WrapperClassDef: the wrapper definition of a class.
 */
public class WrapperClassDef extends SerialObject {

	public WrapperClassDef( CacheObject o ) throws CacheException {
		super( o );
	}
}
