package com.selberix.classes.Compiler.LG;

import com.selberix.cache.CacheObject;
import com.selberix.classes.SerialObject;
import com.selberix.objects.CacheException;

/**
 * Java proxy of the server serial class %Compiler.LG.JavaPropDef: one property of a Java projection.
 */
public class JavaPropDef extends SerialObject {

	public JavaPropDef( CacheObject o ) throws CacheException {
		super( o );
	}
}
