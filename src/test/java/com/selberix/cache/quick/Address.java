/*
 * Test wrapper of the serial class Quick.Address with two string properties, Street and City. Each
 * accessor reaches the internal server object through a fixed numeric index. For a property, the
 * getter and setter use the same index, and the setter also repeats that index as its third
 * argument.
 */
package com.selberix.cache.quick;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.SerialObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

/**
 * Test proxy of the stand-in's serial Quick.Address.
 */
public class Address extends SerialObject {

	public Address( CacheObject o ) throws CacheException {
		super( o );
	}

	/**
	 * Creates the server object first, then writes both properties through the setters.
	 */
	public Address( Database db,String street,String city ) throws CacheException {
		super( ((SysDatabase) db).newCacheObject( "Quick.Address" ) );
		setStreet( street );
		setCity( city );
	}

	public String getStreet() throws CacheException {
		return mInternal.getProperty( 2,0,0,"Street" ).getString();
	}

	public void setStreet( String v ) throws CacheException {
		mInternal.setProperty( 2,0,2,0,"Street",new Dataholder( v ) );
	}

	public String getCity() throws CacheException {
		return mInternal.getProperty( 3,0,0,"City" ).getString();
	}

	public void setCity( String v ) throws CacheException {
		mInternal.setProperty( 3,0,3,0,"City",new Dataholder( v ) );
	}
}
