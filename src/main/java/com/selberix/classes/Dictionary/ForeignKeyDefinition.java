/*
 * Builds a new foreign key definition, or wraps an existing one, and fills in its properties one
 * at a time. Each setter writes its value by position into the wrapped CacheObject. The key is
 * tied to its owning class through setparent.
 */
package com.selberix.classes.Dictionary;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.Persistent;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

/**
 * Java proxy of the server dictionary class %Dictionary.ForeignKeyDefinition: a foreign key definition of a class, stored as "Class||Key".
 */
public class ForeignKeyDefinition extends Persistent {

	private static String CACHE_CLASS_NAME = "%Dictionary.ForeignKeyDefinition";

	public ForeignKeyDefinition( CacheObject o ) throws CacheException {
		super( o );
	}

	public ForeignKeyDefinition( Database db ) throws CacheException {
		super( ((SysDatabase) db).newCacheObject( CACHE_CLASS_NAME ) );
	}

	public void setName( String v ) throws CacheException {
		mInternal.setProperty( 2,0,2,0,"Name",new Dataholder( v ) );
	}

	public void setProperties( String v ) throws CacheException {
		mInternal.setProperty( 3,0,3,0,"Properties",new Dataholder( v ) );
	}

	public void setReferencedClass( String v ) throws CacheException {
		mInternal.setProperty( 4,0,4,0,"ReferencedClass",new Dataholder( v ) );
	}

	public void setReferencedKey( String v ) throws CacheException {
		mInternal.setProperty( 5,0,5,0,"ReferencedKey",new Dataholder( v ) );
	}

	public void setparent( ClassDefinition v ) throws CacheException {
		// This setter differs from the others here: its two positions are 7 and 6 instead of a
		// repeated number, and its fourth argument is 1 instead of 0. The Dataholder wraps the
		// ClassDefinition proxy itself.
		mInternal.setProperty( 7,0,6,1,"parent",new Dataholder( v ) );
	}
}
