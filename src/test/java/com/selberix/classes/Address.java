/*
 * Wraps a serial Sample.Address object. One constructor wraps an existing object, the other
 * creates a new one on the server. The City accessors read and write the City property through the
 * internal object.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

/**
 * Test proxy of the stand-in's serial Sample.Address.
 */
public class Address extends SerialObject {

	public Address( CacheObject o ) throws CacheException {
		super( o );
	}

	public Address( Database db ) throws CacheException {
		super( ((SysDatabase) db).newCacheObject( "Sample.Address" ) );
	}

	public String getCity() throws CacheException {
		return mInternal.getProperty( 3,0,0,"City" ).getString();
	}

	public void setCity( String v ) throws CacheException {
		mInternal.setProperty( 3,0,3,0,"City",new Dataholder( v ) );
	}
}
