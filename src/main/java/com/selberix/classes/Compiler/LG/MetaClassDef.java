package com.selberix.classes.Compiler.LG;

import com.selberix.cache.CacheObject;
import com.selberix.classes.SerialObject;
import com.selberix.objects.CacheException;

/**
 * Java proxy of the server serial class %Compiler.LG.MetaClassDef: the client metadata of a class.
 */
public class MetaClassDef extends SerialObject {

	public MetaClassDef( CacheObject o ) throws CacheException {
		super( o );
	}
}
