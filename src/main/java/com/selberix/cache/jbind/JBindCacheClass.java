/*
 * Builds the description of one server class by calling META_CLASS class methods in the
 * constructor: class type, superclasses, Java package and properties, each property wrapped in a
 * JBindCacheField and indexed by name. Indices, the POJOCLASS parameter and the Java class are
 * fetched on first use under the object's lock and then cached. The five collection classes map to
 * java.util List or Map and are instantiated as JBindList, JBindArray or a RelationshipObject;
 * other classes become generic proxies of their Java class.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.classes.CacheGeneric;
import com.selberix.classes.RelationshipObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.CandidateKey;
import com.selberix.objects.SList;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A server class as the server describes it through the class methods of %Library.CPPStoredProc:
 * getClassType, getSupers, getJavaPackage, getClassProperties (one list per property) and,
 * when a key is asked for, getClassIndices (one list per index). The Java proxy of a class is
 * its short name in its Java package; the collection classes are Java lists and maps.
 */
class JBindCacheClass implements CacheClass {

	/**
	 * Position matters: 0 and 1 are lists, 2 and 3 arrays, 4 the relationship; positions 1, 3 and
	 * 4 hold objects, which newInstance relies on.
	 */
	private static final String[] COLLECTIONS = { "%Library.ListOfDataTypes","%Library.ListOfObjects",
			"%Library.ArrayOfDataTypes","%Library.ArrayOfObjects","%Library.RelationshipObject" };

	private final JBindDatabase mDb;
	private final String mName;
	private final String mType;
	private final List mSupers;
	private final String mJavaPackage;
	private final CacheField[] mFields;
	private final Map mFieldMap = new HashMap();
	private List mIndices;
	private String mPojo;
	/**
	 * Set together with mPojo, so a class without POJOCLASS is not asked again.
	 */
	private boolean mPojoRead;
	private Class mJavaClass;

	JBindCacheClass( JBindDatabase db,String name ) throws CacheException {
		mDb = db;
		mName = name;
		mType = meta( "getClassType",null ).getString();
		// A null or empty type means the server knows no such class, so construction fails before
		// any further request.
		if( mType == null || mType.length() == 0 ) throw new CacheException( "Class " + name + " does not exist" );
		mSupers = meta( "getSupers",null ).getSList();
		mJavaPackage = meta( "getJavaPackage",null ).getString();
		SList props = meta( "getClassProperties",Boolean.TRUE ).getSList();
		// A null property list gives a class with no fields.
		mFields = new CacheField[props == null ? 0 : props.size()];
		for( int i = 0; i < mFields.length; i++ ) {
			mFields[i] = new JBindCacheField( db,this,(SList) props.get( i ) );
			mFieldMap.put( mFields[i].getName(),mFields[i] );
		}
	}

	private Dataholder meta( String method,Boolean inherit ) throws CacheException {
		// The first holder is empty; when inherit is given, a 0 and the flag follow the class
		// name, so getClassProperties gets four arguments and the other calls two.
		Dataholder[] args = inherit == null ? new Dataholder[] { new Dataholder(),new Dataholder( mName ) }
				: new Dataholder[] { new Dataholder(),new Dataholder( mName ),new Dataholder( 0 ),new Dataholder( inherit ) };
		return mDb.runClassMethod( JBindDatabase.META_CLASS,method,args,0 );
	}

	public String getName() {
		return mName;
	}

	/**
	 * The server's class type: persistent, serial, datatype or registered.
	 */
	public String getClassType() {
		return mType;
	}

	public boolean isChild() {
		return false;
	}

	public boolean isPersistent() {
		return "persistent".equals( mType );
	}

	public CacheField[] getFields() {
		return mFields;
	}

	public CacheField getField( String name ) {
		return (CacheField) mFieldMap.get( name );
	}

	private int collection() {
		for( int i = 0; i < COLLECTIONS.length; i++ )
			if( COLLECTIONS[i].equals( mName ) ) return i;
		return -1;
	}

	public String getJavaClassName() {
		int c = collection();
		// Example: %Library.ArrayOfObjects is position 3, so its Java class name is java.util.Map;
		// a class Sample.Person in package com.x gives com.x.Person.
		if( c >= 0 ) return c < 2 || c == 4 ? List.class.getName() : Map.class.getName();
		return mJavaPackage + "." + mName.substring( mName.lastIndexOf( '.' ) + 1 );
	}

	public synchronized Class getJavaClass() throws CacheException {
		if( mJavaClass == null ) {
			ClassLoader cl = mDb.getClassLoader();
			// When the database gives no loader, the current thread's context class loader
			// resolves the name.
			if( cl == null ) cl = Thread.currentThread().getContextClassLoader();
			try {
				mJavaClass = Class.forName( getJavaClassName(),true,cl );
			} catch( ClassNotFoundException e ) {
				throw new CacheException( e,"No Java class for server class " + mName );
			}
		}
		return mJavaClass;
	}

	/**
	 * The value of the class parameter POJOCLASS, null if it has none.
	 */
	public synchronized String getJavaPojoName() throws CacheException {
		if( !mPojoRead ) {
			String p = mDb.runClassMethod( mName,"%GetParameter",new Dataholder[] { new Dataholder( "POJOCLASS" ) },0 ).getString();
			mPojo = p == null || p.length() == 0 ? null : p;
			mPojoRead = true;
		}
		return mPojo;
	}

	public boolean isAssignableFrom( CacheClass cls ) {
		if( cls.getName().equals( mName ) ) return true;
		// The argument's supers list must contain this class's name; a CacheClass of another kind
		// matches only by an equal name.
		return cls instanceof JBindCacheClass && ((JBindCacheClass) cls).mSupers.contains( mName );
	}

	public Object newInstance( CacheObject obj ) throws CacheException {
		int c = collection();
		if( c == 4 ) return new RelationshipObject( new JBindList( mDb,obj,true ),mDb );
		if( c >= 0 ) return c < 2 ? (Object) new JBindList( mDb,obj,c == 1 ) : new JBindArray( mDb,obj,c == 3 );
		return CacheGeneric.newProxy( getJavaClass(),obj,mName );
	}

	public Object newInstance( CacheObject obj,boolean lazy ) throws CacheException {
		return newInstance( obj );
	}

	public Object newInstance( String init ) throws CacheException {
		CacheObject o = init == null ? mDb.newCacheObject( mName ) : mDb.newCacheObject( mName,init );
		return o.newJavaInstance();
	}

	/**
	 * The unique indices: name, properties (comma separated), unique, primary key, id key, SQL
	 * name.
	 */
	private synchronized List indices() throws CacheException {
		if( mIndices == null ) {
			SList l = meta( "getClassIndices",null ).getSList();
			mIndices = l == null ? new ArrayList() : l;
		}
		return mIndices;
	}

	private CandidateKey key( SList index ) {
		// Index items used: 0 name, 5 SQL name, 1 properties split on commas, then the id-key flag
		// (4) and the primary-key flag (3).
		return new CandidateKey( this,(String) index.get( 0 ),(String) index.get( 5 ),( (String) index.get( 1 ) ).split( "," ),
				flag( index.get( 4 ) ),flag( index.get( 3 ) ) );
	}

	private static boolean flag( Object o ) {
		// A missing item counts as false.
		return o != null && new Dataholder( o ).getBooleanValue();
	}

	public CandidateKey createKey( String keyName ) throws CacheException {
		List l = indices();
		for( int i = 0; i < l.size(); i++ ) {
			SList index = (SList) l.get( i );
			// A matching name is not enough: the index must also be flagged unique (item 2).
			if( keyName.equals( index.get( 0 ) ) && flag( index.get( 2 ) ) ) return key( index );
		}
		return null;
	}

	public CandidateKey createBestCandidateKey() throws CacheException {
		List l = indices();
		// Ranks by flag position: an id-key index (4) beats a primary key (3), which beats any
		// unique index (2). Within a rank the first index in server order wins.
		for( int rank = 4; rank >= 2; rank-- ) {
			for( int i = 0; i < l.size(); i++ ) {
				SList index = (SList) l.get( i );
				if( flag( index.get( rank ) ) ) return key( index );
			}
		}
		return null;
	}

	public String toString() {
		return mName;
	}
}
