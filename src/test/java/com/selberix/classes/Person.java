/*
 * Wraps a persistent Sample.Person object in the manner of generated proxies. Constructors wrap or
 * create the server object, and typed getters and setters pass through the internal object's
 * getProperty and setProperty. Greet runs a server instance method. The static checks compare this
 * proxy's layout numbers with the server's class. For Name and Spouse, the numbers checked are the
 * first three that their setProperty calls pass.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;

import java.util.List;
import java.util.Map;

/**
 * Test proxy of the stand-in's Sample.Person, written as the generated proxies are.
 */
public class Person extends Persistent {

	private static String CACHE_CLASS_NAME = "Sample.Person";

	public Person( CacheObject o ) throws CacheException {
		super( o );
	}

	public Person( Database db ) throws CacheException {
		super( ((SysDatabase) db).newCacheObject( CACHE_CLASS_NAME ) );
	}

	public static Person open( Database db,Id id,int concurrency ) throws CacheException {
		// The id goes to the server in its string form, together with the requested concurrency.
		return (Person) ((SysDatabase) db).openCacheObject( CACHE_CLASS_NAME,id.toString(),concurrency ).newJavaInstance();
	}

	public static void checkAllFieldsValid( Database db ) throws CacheException {
		// Checks every field this proxy class declares against the server class named by
		// CACHE_CLASS_NAME.
		checkAllFieldsValid( db,CACHE_CLASS_NAME,Person.class );
	}

	public static void checkNameValid( Database db ) throws CacheException {
		checkZobjValid( db,CACHE_CLASS_NAME,"Name",3,0,3 );
	}

	public static void checkSpouseValid( Database db ) throws CacheException {
		checkZobjValid( db,CACHE_CLASS_NAME,"Spouse",6,0,5 );
	}

	public String getName() throws CacheException {
		return mInternal.getProperty( 3,0,0,"Name" ).getString();
	}

	public void setName( String v ) throws CacheException {
		mInternal.setProperty( 3,0,3,0,"Name",new Dataholder( v ) );
	}

	public Integer getAge() throws CacheException {
		return mInternal.getProperty( 4,0,0,"Age" ).getInteger();
	}

	public void setAge( Integer v ) throws CacheException {
		mInternal.setProperty( 4,0,4,0,"Age",new Dataholder( v ) );
	}

	public Person getSpouse() throws CacheException {
		// A reference property: when no object is held, the getter returns null instead of
		// building a Person.
		CacheObject o = mInternal.getProperty( 6,0,1,"Spouse" ).getCacheObject();
		return o == null ? null : (Person) o.newJavaInstance();
	}

	public void setSpouse( Person v ) throws CacheException {
		mInternal.setProperty( 6,0,5,1,"Spouse",new Dataholder( v ) );
	}

	public Address getHome() throws CacheException {
		CacheObject o = mInternal.getProperty( 8,0,1,"Home" ).getCacheObject();
		return o == null ? null : (Address) o.newJavaInstance();
	}

	public void setHome( Address v ) throws CacheException {
		mInternal.setProperty( 8,0,7,1,"Home",new Dataholder( v ) );
	}

	public List getFavoriteColors() throws CacheException {
		// The stored collection object is turned into its Java List by newJavaInstance and cast.
		return (List) mInternal.getProperty( 10,0,1,"FavoriteColors" ).getCacheObject().newJavaInstance();
	}

	public Map getRatings() throws CacheException {
		return (Map) mInternal.getProperty( 12,0,1,"Ratings" ).getCacheObject().newJavaInstance();
	}

	public String Greet() throws CacheException {
		// Runs the server method Greet with no arguments and returns its result as a String.
		return mInternal.runInstanceMethod( "Greet",new Dataholder[0],0 ).getString();
	}
}
