/*
 * Maps a server parameter definition onto Java. Each setter wraps its value in a Dataholder and
 * passes it, with the property name, to setProperty on the wrapped server object, and getName
 * reads Name back as a string.
 */
package com.selberix.classes.Dictionary;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.Persistent;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

/**
 * Java proxy of the server dictionary class %Dictionary.ParameterDefinition: a class parameter definition, stored as "Class||Parameter".
 */
public class ParameterDefinition extends Persistent {

	private static String CACHE_CLASS_NAME = "%Dictionary.ParameterDefinition";

	public ParameterDefinition( CacheObject o ) throws CacheException {
		super( o );
	}

	/**
	 * Creates a new server object of CACHE_CLASS_NAME. The Database must be a SysDatabase, or the
	 * cast throws ClassCastException.
	 */
	public ParameterDefinition( Database db ) throws CacheException {
		super( ((SysDatabase) db).newCacheObject( CACHE_CLASS_NAME ) );
	}

	public void setDefault( String v ) throws CacheException {
		mInternal.setProperty( 2,0,2,0,"Default",new Dataholder( v ) );
	}

	public void setFinal( Boolean v ) throws CacheException {
		mInternal.setProperty( 3,0,3,0,"Final",new Dataholder( v ) );
	}

	public String getName() throws CacheException {
		return mInternal.getProperty( 4,0,0,"Name" ).getString();
	}

	public void setName( String v ) throws CacheException {
		mInternal.setProperty( 4,0,4,0,"Name",new Dataholder( v ) );
	}

	public void setType( String v ) throws CacheException {
		mInternal.setProperty( 5,0,5,0,"Type",new Dataholder( v ) );
	}

	/**
	 * Unlike the other setters, the value here is a ClassDefinition proxy, not a plain string or
	 * Boolean.
	 */
	public void setparent( ClassDefinition v ) throws CacheException {
		mInternal.setProperty( 7,0,6,1,"parent",new Dataholder( v ) );
	}
}
