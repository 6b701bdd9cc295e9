/*
 * Maps a server property definition onto Java. Setters wrap values in a Dataholder and pass them
 * by property name to the wrapped object's setProperty, while getName and getParameters read
 * values back. The static exists asks the server directly, with no proxy made, whether an object
 * of this class with the given Id is stored.
 */
package com.selberix.classes.Dictionary;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.Persistent;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;

import java.util.Map;

/**
 * Java proxy of the server dictionary class %Dictionary.PropertyDefinition: a property definition of a class, stored as "Class||Property".
 */
public class PropertyDefinition extends Persistent {

	private static String CACHE_CLASS_NAME = "%Dictionary.PropertyDefinition";

	public PropertyDefinition( CacheObject o ) throws CacheException {
		super( o );
	}

	public PropertyDefinition( Database db ) throws CacheException {
		super( ((SysDatabase) db).newCacheObject( CACHE_CLASS_NAME ) );
	}

	/**
	 * Needs a SysDatabase; any other Database kind makes the cast throw ClassCastException.
	 */
	public static boolean exists( Database db,Id id ) throws CacheException {
		return ((SysDatabase) db).existsObject( CACHE_CLASS_NAME,id );
	}

	public void setCardinality( String v ) throws CacheException {
		mInternal.setProperty( 2,0,2,0,"Cardinality",new Dataholder( v ) );
	}

	public void setClientName( String v ) throws CacheException {
		mInternal.setProperty( 3,0,3,0,"ClientName",new Dataholder( v ) );
	}

	public void setCollection( String v ) throws CacheException {
		mInternal.setProperty( 4,0,4,0,"Collection",new Dataholder( v ) );
	}

	public void setInverse( String v ) throws CacheException {
		mInternal.setProperty( 5,0,5,0,"Inverse",new Dataholder( v ) );
	}

	public String getName() throws CacheException {
		return mInternal.getProperty( 6,0,0,"Name" ).getString();
	}

	public void setName( String v ) throws CacheException {
		mInternal.setProperty( 6,0,6,0,"Name",new Dataholder( v ) );
	}

	/**
	 * Reads Parameters as a server object, turns it into its Java instance and casts that to a raw
	 * Map; an instance that is not a Map makes the cast throw ClassCastException.
	 */
	public Map getParameters() throws CacheException {
		return (Map) mInternal.getProperty( 8,0,1,"Parameters" ).getCacheObject().newJavaInstance();
	}

	public void setRelationship( Boolean v ) throws CacheException {
		mInternal.setProperty( 9,0,9,0,"Relationship",new Dataholder( v ) );
	}

	public void setRequired( Boolean v ) throws CacheException {
		mInternal.setProperty( 10,0,10,0,"Required",new Dataholder( v ) );
	}

	public void setTransient( Boolean v ) throws CacheException {
		mInternal.setProperty( 11,0,11,0,"Transient",new Dataholder( v ) );
	}

	public void setType( String v ) throws CacheException {
		mInternal.setProperty( 12,0,12,0,"Type",new Dataholder( v ) );
	}

	/**
	 * The value is a ClassDefinition proxy rather than a string or Boolean as in the other
	 * setters.
	 */
	public void setparent( ClassDefinition v ) throws CacheException {
		mInternal.setProperty( 14,0,13,1,"parent",new Dataholder( v ) );
	}
}
