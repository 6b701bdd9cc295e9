package com.selberix.classes.Compiler.LG;

import com.selberix.cache.CacheObject;
import com.selberix.classes.SerialObject;
import com.selberix.objects.CacheException;

/**
 * Java proxy of the server serial class %Compiler.LG.JavaTableDef: the SQL table a Java projection maps to.
 */
public class JavaTableDef extends SerialObject {

	public JavaTableDef( CacheObject o ) throws CacheException {
		super( o );
	}
}
