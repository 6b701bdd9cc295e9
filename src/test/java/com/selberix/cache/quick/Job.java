/*
 * Test wrapper of the persistent class Quick.Staff.Job with a single string property, Title. Both
 * accessors use index 4, the setter repeating it as its third argument.
 */
package com.selberix.cache.quick;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.Persistent;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

/**
 * Test proxy of the stand-in's Quick.Staff.Job, a child class of Quick.Person (Person.Jobs).
 */
public class Job extends Persistent {

	public Job( CacheObject o ) throws CacheException {
		super( o );
	}

	/**
	 * Creates a new server Job and sets its title right away.
	 */
	public Job( Database db,String title ) throws CacheException {
		super( ((SysDatabase) db).newCacheObject( "Quick.Staff.Job" ) );
		setTitle( title );
	}

	public String getTitle() throws CacheException {
		return mInternal.getProperty( 4,0,0,"Title" ).getString();
	}

	public void setTitle( String v ) throws CacheException {
		mInternal.setProperty( 4,0,4,0,"Title",new Dataholder( v ) );
	}
}
