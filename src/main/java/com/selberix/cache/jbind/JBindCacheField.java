/*
 * Turns one server-supplied property description into a BasicCacheField and reads or writes that
 * property on a binding object. Literals are read as property type 0 converted to the Java type
 * name, objects as type 1. A stream property is read as a Reader or an InputStream and written by
 * clearing the server stream and sending new content. Accessor names derive from the Java name,
 * and the SQL metadata answers are fixed.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.metadata.BasicCacheField;
import com.selberix.classes.ObjectHandle;
import com.selberix.objects.CacheException;
import com.selberix.objects.SList;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.SQLColumn;
import com.selberix.objects.reflect.TableMetadata;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * A property of a server class as the server describes it, one list: name, type class,
 * ii, jj, kk, type word (TypeModifiers), modifier word (CacheModifierConstants), Java type,
 * Java name, inverse property, required, calculated, transient, declaring class, position in
 * the serial state.
 */
class JBindCacheField extends BasicCacheField {

	private final JBindDatabase mDb;
	private final JBindCacheClass mClass;
	private final String mJavaName;
	private final String mDeclaring;
	private final int mIndex;

	JBindCacheField( JBindDatabase db,JBindCacheClass cls,SList d ) {
		mDb = db;
		mClass = cls;
		mName = str( d,0 );
		mTypeName = str( d,1 );
		mII = num( d,2 );
		mJJ = num( d,3 );
		mKK = num( d,4 );
		mTypeModifiers = num( d,5 );
		mModifiers = num( d,6 );
		mJavaTypeName = str( d,7 );
		mJavaName = str( d,8 );
		mInverse = str( d,9 );
		mRequired = num( d,10 ) != 0;
		mCalculated = num( d,11 ) != 0;
		mTransient = num( d,12 ) != 0;
		mDeclaring = str( d,13 );
		mIndex = num( d,14 );
	}

	private static String str( SList d,int i ) {
		// Items past the end of the list read as null here and as 0 in num, so a description with
		// fewer than 15 items still loads, its later fields null, 0 or false.
		Object o = i < d.size() ? d.get( i ) : null;
		return o == null ? null : new Dataholder( o ).getString();
	}

	private static int num( SList d,int i ) {
		return i < d.size() ? new Dataholder( d.get( i ) ).getIntValue() : 0;
	}

	// ------------------------------------------------------------------ value access

	private static CacheObject proxy( Object obj ) throws CacheException {
		// Accepts the binding object itself or a handle wrapping it; anything else is rejected.
		if( obj instanceof CacheObject ) return (CacheObject) obj;
		if( obj instanceof ObjectHandle ) return ((ObjectHandle) obj).getProxy();
		throw new CacheException( "Not an object of the binding: " + obj );
	}

	/**
	 * A literal as its Java type, an object as its Java instance (a collection as a List, a Map
	 * or a relationship), a stream as an InputStream or a Reader; null for no value.
	 */
	public Object get( Object obj ) throws CacheException {
		CacheObject o = proxy( obj );
		if( isLiteral() ) return o.getProperty( mII,mJJ,0,mName ).getObject( mJavaTypeName );
		CacheObject v = o.getProperty( mII,mJJ,1,mName ).getCacheObject();
		if( v == null ) return null;
		if( isStream() ) {
			// A character stream (TYPE_C_STREAM bit set) gives a Reader, any other stream an
			// InputStream; both use the stream object's oref.
			return (mTypeModifiers & TYPE_C_STREAM) != 0 ? (Object) mDb.getReader( v.getMe() ) : mDb.getInputStream( v.getMe() );
		}
		return v.newJavaInstance();
	}

	public Object get( int oref ) throws CacheException {
		// The oref is resolved through the database's object map under this field's class name,
		// creating a binding object if none is open.
		return get( mDb.getCacheObjectUnsafe( mClass.getName(),oref ) );
	}

	/**
	 * A stream property takes its content from a String, bytes, an InputStream or a Reader.
	 */
	public void set( Object obj,Object value ) throws CacheException {
		CacheObject o = proxy( obj );
		if( isStream() ) {
			setStream( o,value );
			return;
		}
		// Non-stream values, literals and objects alike, are wrapped in a Dataholder; the kind
		// passed is 0 for literals and 1 for objects.
		o.setProperty( mII,mJJ,mKK,isLiteral() ? 0 : 1,mName,new Dataholder( value ) );
	}

	public void set( int oref,Object value ) throws CacheException {
		set( mDb.getCacheObjectUnsafe( mClass.getName(),oref ),value );
	}

	private void setStream( CacheObject o,Object value ) throws CacheException {
		CacheObject s = o.getProperty( mII,mJJ,1,mName ).getCacheObject();
		// With no stream object on the property, nothing is cleared or written.
		if( s == null ) return;
		// Clear runs with return type 3, so no return value is read; a null value then leaves the
		// stream empty.
		s.runInstanceMethod( "Clear",new Dataholder[0],3 );
		if( value == null ) return;
		try {
			if( (mTypeModifiers & TYPE_C_STREAM) != 0 ) {
				Writer w = mDb.getWriter( s.getMe() );
				if( value instanceof Reader ) ((Reader) value).transferTo( w );
				else w.write( value instanceof char[] ? new String( (char[]) value ) : value.toString() );
				w.close();
			} else {
				OutputStream out = mDb.getOutputStream( s.getMe() );
				if( value instanceof InputStream ) ((InputStream) value).transferTo( out );
				else out.write( value instanceof byte[] ? (byte[]) value : value.toString().getBytes() );
				out.close();
			}
		} catch( java.io.IOException e ) {
			throw new CacheException( e,"Failed to write stream property " + mName );
		}
	}

	// ------------------------------------------------------------------ metadata

	public int getIndex() {
		return mIndex;
	}

	public CacheClass getType() throws CacheException {
		return mDb.getCacheClass( mTypeName );
	}

	public String getJavaName() {
		return mJavaName;
	}

	public CacheClass getDeclaringCacheClass() throws CacheException {
		// No declaring class, or this class's own name, means this field's class; otherwise the
		// database supplies the class.
		return mDeclaring == null || mDeclaring.equals( mClass.getName() ) ? mClass : mDb.getCacheClass( mDeclaring );
	}

	public boolean isSerial() {
		// A serial element held in a collection does not count as serial.
		return isElementSerial() && !isCollection();
	}

	public String getAccessorName() {
		// All three accessor names are "get" plus the Java name; Java name Street gives getStreet.
		return "get" + mJavaName;
	}

	public String getGetAccessorName() {
		return "get" + mJavaName;
	}

	public String getGetter() {
		return "get" + mJavaName;
	}

	public boolean isChildTable() {
		return false;
	}

	public String getChildTableName() {
		return null;
	}

	public SQLColumn getSQLColumn() {
		return null;
	}

	public TableMetadata getChildTableMetadata() {
		return null;
	}

	public boolean isSQLComputed() {
		return false;
	}

	public String toString() {
		return mClass.getName() + "." + mName;
	}
}
