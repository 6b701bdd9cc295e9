/*
 * Builds a new index definition, or wraps an existing one, and sets its name, properties, type and
 * flags by position in the wrapped CacheObject. IdKey is the only property that can also be read
 * back. The index is tied to its owning class through setparent.
 */
package com.selberix.classes.Dictionary;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.Persistent;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

/**
 * Java proxy of the server dictionary class %Dictionary.IndexDefinition: an index definition of a class, stored as "Class||Index".
 */
public class IndexDefinition extends Persistent {

	private static String CACHE_CLASS_NAME = "%Dictionary.IndexDefinition";

	public IndexDefinition( CacheObject o ) throws CacheException {
		super( o );
	}

	public IndexDefinition( Database db ) throws CacheException {
		super( ((SysDatabase) db).newCacheObject( CACHE_CLASS_NAME ) );
	}

	public boolean getIdKey() throws CacheException {
		// This reads position 2 with the three-argument call (2,0,0), while setIdKey writes the
		// same position with 2,0,2,0. Both calls must change together if the position moves.
		return mInternal.getProperty( 2,0,0,"IdKey" ).getBooleanValue();
	}

	public void setIdKey( Boolean v ) throws CacheException {
		mInternal.setProperty( 2,0,2,0,"IdKey",new Dataholder( v ) );
	}

	public void setName( String v ) throws CacheException {
		mInternal.setProperty( 3,0,3,0,"Name",new Dataholder( v ) );
	}

	public void setPrimaryKey( Boolean v ) throws CacheException {
		mInternal.setProperty( 4,0,4,0,"PrimaryKey",new Dataholder( v ) );
	}

	public void setProperties( String v ) throws CacheException {
		mInternal.setProperty( 5,0,5,0,"Properties",new Dataholder( v ) );
	}

	public void setSqlName( String v ) throws CacheException {
		mInternal.setProperty( 6,0,6,0,"SqlName",new Dataholder( v ) );
	}

	public void setType( String v ) throws CacheException {
		mInternal.setProperty( 7,0,7,0,"Type",new Dataholder( v ) );
	}

	public void setUnique( Boolean v ) throws CacheException {
		mInternal.setProperty( 8,0,8,0,"Unique",new Dataholder( v ) );
	}

	public void setparent( ClassDefinition v ) throws CacheException {
		// As in the other parent setters, the two positions differ, here 10 and 9, and the fourth
		// argument is 1. The value is the ClassDefinition proxy itself, wrapped in a Dataholder.
		mInternal.setProperty( 10,0,9,1,"parent",new Dataholder( v ) );
	}
}
