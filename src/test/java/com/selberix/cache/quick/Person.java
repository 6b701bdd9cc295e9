/*
 * Test wrapper of the persistent class Quick.Person in the style of the generated proxies. It
 * covers scalar properties, a Person reference (Spouse), a serial Address (Home) and several list
 * and map collections. Every accessor reaches the internal object through a fixed index;
 * object-valued getters wrap the returned server object with newJavaInstance.
 */
package com.selberix.cache.quick;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.Persistent;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

import java.util.List;
import java.util.Map;

/**
 * Test proxy of the stand-in's Quick.Person, written as the generated proxies are.
 */
public class Person extends Persistent {

	public Person( CacheObject o ) throws CacheException {
		super( o );
	}

	public Person( Database db ) throws CacheException {
		super( ((SysDatabase) db).newCacheObject( "Quick.Person" ) );
	}

	public static Person open( Database db,String id ) throws CacheException {
		// Opens the stored object with this id and returns the Java wrapper it builds, cast to
		// Person.
		return (Person) ((SysDatabase) db).openCacheObject( "Quick.Person",id ).newJavaInstance();
	}

	public String getName() throws CacheException {
		return mInternal.getProperty( 3,0,0,"Name" ).getString();
	}

	public void setName( String v ) throws CacheException {
		mInternal.setProperty( 3,0,3,0,"Name",new Dataholder( v ) );
	}

	public void setSSN( String v ) throws CacheException {
		mInternal.setProperty( 4,0,4,0,"SSN",new Dataholder( v ) );
	}

	/**
	 * Returns an Integer object rather than an int, so an unset age can come back as null.
	 */
	public Integer getAge() throws CacheException {
		return mInternal.getProperty( 5,0,0,"Age" ).getInteger();
	}

	public void setAge( Integer v ) throws CacheException {
		mInternal.setProperty( 5,0,5,0,"Age",new Dataholder( v ) );
	}

	public Person getSpouse() throws CacheException {
		// Returns null when no spouse is set; otherwise a new wrapper over the referenced object.
		CacheObject o = mInternal.getProperty( 7,0,1,"Spouse" ).getCacheObject();
		return o == null ? null : (Person) o.newJavaInstance();
	}

	public void setSpouse( Person v ) throws CacheException {
		// The reference is passed as a Dataholder built from the Person wrapper.
		mInternal.setProperty( 7,0,6,1,"Spouse",new Dataholder( v ) );
	}

	public Address getHome() throws CacheException {
		// Returns null when Home is unset; otherwise an Address wrapper over the serial object.
		CacheObject o = mInternal.getProperty( 9,0,1,"Home" ).getCacheObject();
		return o == null ? null : (Address) o.newJavaInstance();
	}

	public void setHome( Address v ) throws CacheException {
		mInternal.setProperty( 9,0,8,1,"Home",new Dataholder( v ) );
	}

	/** One of the collections, by name. */
	public Object get( String collection,int ii ) throws CacheException {
		// Reads the named collection at index ii and returns its Java wrapper, which the callers
		// cast to List or Map.
		return mInternal.getProperty( ii,0,1,collection ).getCacheObject().newJavaInstance();
	}

	public List getColors() throws CacheException {
		// Each collection getter uses its own odd index, from 11 for Colors up to 27 for Offices.
		return (List) get( "Colors",11 );
	}

	public Map getScores() throws CacheException {
		return (Map) get( "Scores",13 );
	}

	public List getVisits() throws CacheException {
		return (List) get( "Visits",15 );
	}

	public List getNicknames() throws CacheException {
		return (List) get( "Nicknames",17 );
	}

	public Map getRatings() throws CacheException {
		return (Map) get( "Ratings",19 );
	}

	public List getFriends() throws CacheException {
		return (List) get( "Friends",21 );
	}

	public Map getMentors() throws CacheException {
		return (Map) get( "Mentors",23 );
	}

	public List getPlaces() throws CacheException {
		return (List) get( "Places",25 );
	}

	public Map getOffices() throws CacheException {
		return (Map) get( "Offices",27 );
	}
}
