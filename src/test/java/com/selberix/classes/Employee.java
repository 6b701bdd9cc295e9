/*
 * Wraps a Sample.Employee object, a persistent class of the wrapper kind. One constructor wraps an
 * existing object, the other creates a new one. setTitle writes the Title property.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

/**
 * Test proxy of the stand-in's Sample.Employee, a wrapper-style persistent class.
 */
public class Employee extends PersistentWrapper {

	public Employee( CacheObject o ) throws CacheException {
		super( o );
	}

	public Employee( Database db ) throws CacheException {
		super( ((SysDatabase) db).newCacheObject( "Sample.Employee" ) );
	}

	public void setTitle( String v ) throws CacheException {
		mInternal.setProperty( 3,0,3,0,"Title",new Dataholder( v ) );
	}
}
