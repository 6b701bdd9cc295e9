/*
 * Creates, opens, checks, deletes and edits class definitions on the server through a wrapped
 * CacheObject. The static methods and the Database constructor cast the given Database to
 * SysDatabase, so passing any other Database fails with ClassCastException, and they address the
 * server class by its fixed name. Instance setters write one property by position, and scalar
 * getters read one and convert it. The collection getters cast whatever newJavaInstance builds: a
 * Map for Indices, and a RelationshipObject for Parameters, Properties and XDatas.
 */
package com.selberix.classes.Dictionary;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.Persistent;
import com.selberix.classes.RelationshipObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;

import java.util.Map;

/**
 * Java proxy of the server dictionary class %Dictionary.ClassDefinition: a class definition, stored under its normalized name. Its members are the
 * definitions that name it as their parent.
 */
public class ClassDefinition extends Persistent {

	/**
	 * The static methods and the Database constructor all use this name. It is not final, so
	 * assigning it redirects every one of them.
	 */
	private static String CACHE_CLASS_NAME = "%Dictionary.ClassDefinition";

	public ClassDefinition( CacheObject o ) throws CacheException {
		super( o );
	}

	public ClassDefinition( Database db ) throws CacheException {
		super( ((SysDatabase) db).newCacheObject( CACHE_CLASS_NAME ) );
	}

	/**
	 * The full name of a class as the server stores it (a name without a package is in User).
	 */
	public static String NormalizeClassname( Database db,String name ) throws CacheException {
		// Runs the server class method with the name as its only argument and returns its result
		// as a string.
		return db.runClassMethod( CACHE_CLASS_NAME,"NormalizeClassname",new Dataholder[] { new Dataholder( name ) },0 ).getString();
	}

	public static boolean exists( Database db,Id id ) throws CacheException {
		return ((SysDatabase) db).existsObject( CACHE_CLASS_NAME,id );
	}

	public static Object open( Database db,Id id ) throws CacheException {
		// Opens the object by the id's string form and returns the Java instance newJavaInstance
		// builds, typed as Object, so the caller must cast it.
		return ((SysDatabase) db).openCacheObject( CACHE_CLASS_NAME,id.toString() ).newJavaInstance();
	}

	/**
	 * Deletes the class definition with its members.
	 */
	public static void delete( Database db,Id id ) throws CacheException {
		((SysDatabase) db).deleteObject( CACHE_CLASS_NAME,id );
	}

	/**
	 * Names a new definition (the server normalizes the name).
	 */
	public void NameSet( String name ) throws CacheException {
		// The status returned by the server method is passed to parseStatus and not returned to
		// the caller.
		getDatabase().parseStatus( mInternal.runInstanceMethod( "NameSet",new Dataholder[] { new Dataholder( name ) },0 ) );
	}

	public void setAbstract( Boolean v ) throws CacheException {
		mInternal.setProperty( 2,0,2,0,"Abstract",new Dataholder( v ) );
	}

	public void setClassType( String v ) throws CacheException {
		mInternal.setProperty( 3,0,3,0,"ClassType",new Dataholder( v ) );
	}

	public void setClientName( String v ) throws CacheException {
		mInternal.setProperty( 4,0,4,0,"ClientName",new Dataholder( v ) );
	}

	public Map getIndices() throws CacheException {
		// The cast expects the collection at position 8 to come back as a Map. If it does not, the
		// call throws ClassCastException.
		return (Map) mInternal.getProperty( 8,0,1,"Indices" ).getCacheObject().newJavaInstance();
	}

	public String getName() throws CacheException {
		return mInternal.getProperty( 11,0,0,"Name" ).getString();
	}

	public RelationshipObject getParameters() throws CacheException {
		return (RelationshipObject) mInternal.getProperty( 13,0,1,"Parameters" ).getCacheObject().newJavaInstance();
	}

	public void setProcedureBlock( Boolean v ) throws CacheException {
		mInternal.setProperty( 14,0,14,0,"ProcedureBlock",new Dataholder( v ) );
	}

	public RelationshipObject getProperties() throws CacheException {
		return (RelationshipObject) mInternal.getProperty( 16,0,1,"Properties" ).getCacheObject().newJavaInstance();
	}

	public void setSqlTableName( String v ) throws CacheException {
		mInternal.setProperty( 17,0,17,0,"SqlTableName",new Dataholder( v ) );
	}

	/**
	 * Getters pass a property's position once and setters pass it twice. For Super, the get call
	 * is 18,0,0 and the set call is 18,0,18,0, so moving a property means changing both calls.
	 */
	public String getSuper() throws CacheException {
		return mInternal.getProperty( 18,0,0,"Super" ).getString();
	}

	public void setSuper( String v ) throws CacheException {
		mInternal.setProperty( 18,0,18,0,"Super",new Dataholder( v ) );
	}

	public void setSystem( String v ) throws CacheException {
		mInternal.setProperty( 19,0,19,0,"System",new Dataholder( v ) );
	}

	public RelationshipObject getXDatas() throws CacheException {
		return (RelationshipObject) mInternal.getProperty( 21,0,1,"XDatas" ).getCacheObject().newJavaInstance();
	}
}
