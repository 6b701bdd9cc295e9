/*
 * Wraps a Quick.Pet server object. The database constructor creates a new one and sets its name
 * and owner. The getters read those back, turning the owner's stored object into a Person, or null
 * when no object is held.
 */
package com.selberix.cache.quick;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.Persistent;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

/**
 * Test proxy of the stand-in's Quick.Pet, the many side of Person.Pets.
 */
public class Pet extends Persistent {

	public Pet( CacheObject o ) throws CacheException {
		super( o );
	}

	public Pet( Database db,String name,Person owner ) throws CacheException {
		super( ((SysDatabase) db).newCacheObject( "Quick.Pet" ) );
		mInternal.setProperty( 3,0,3,0,"Name",new Dataholder( name ) );
		mInternal.setProperty( 5,0,4,1,"Owner",new Dataholder( owner ) );
	}

	public String getName() throws CacheException {
		return mInternal.getProperty( 3,0,0,"Name" ).getString();
	}

	public Person getOwner() throws CacheException {
		CacheObject o = mInternal.getProperty( 5,0,1,"Owner" ).getCacheObject();
		return o == null ? null : (Person) o.newJavaInstance();
	}
}
