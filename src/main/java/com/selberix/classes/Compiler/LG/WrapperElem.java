package com.selberix.classes.Compiler.LG;

import com.selberix.cache.CacheObject;
import com.selberix.classes.SerialObject;
import com.selberix.objects.CacheException;

/**
 * Java proxy of the server serial class %Compiler.LG.WrapperElem: the element type of a wrapped property.
 */
public class WrapperElem extends SerialObject {

	public WrapperElem( CacheObject o ) throws CacheException {
		super( o );
	}
}
