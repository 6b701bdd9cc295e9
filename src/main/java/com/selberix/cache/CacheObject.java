package com.selberix.cache;

import com.selberix.objects.CacheException;
import com.selberix.objects.Id;
import com.selberix.objects.ObjectClosedException;
import com.selberix.objects.Oid;
import com.selberix.objects.reflect.CacheClass;

/**
 * The binding's side of one server object: its properties, methods, identity and reference
 * counts. The Java proxy classes hold one and call through it.
 */
public interface CacheObject {

	CacheObject getMe();

	String getTypeName();

	int getOref() throws ObjectClosedException;

	Object getZRef() throws CacheException;

	SysDatabase getDatabase();

	/**
	 * The Java proxy class instance for this object.
	 */
	Object newJavaInstance() throws CacheException;

	Object newJavaInstance( boolean readOnly ) throws CacheException;

	CacheClass getCacheClass() throws CacheException;

	void setCacheClass( CacheClass cacheClass ) throws CacheException;

	Oid getOid() throws CacheException;

	Id getId() throws CacheException;

	/**
	 * Reads a property: ii its ordinal, jj its data node, type 0 literal or 1 object.
	 */
	Dataholder getProperty( int ii,int jj,int type,String name ) throws CacheException;

	/**
	 * Writes a property: ii its ordinal, jj its data node, kk its value node, type 0 literal or 1
	 * object.
	 */
	void setProperty( int ii,int jj,int kk,int type,String name,Dataholder value ) throws CacheException;

	Object getSerialState( Object context ) throws CacheException;

	int save( boolean keepAlive ) throws CacheException;

	void delete() throws CacheException;

	boolean isClosed();

	void forceClose() throws CacheException;

	/**
	 * The count of Java holders of this object.
	 */
	void increaseCount() throws CacheException;

	void decreaseCount() throws CacheException;

	/**
	 * The server's reference count of this object.
	 */
	void increaseReferenceCount() throws CacheException;

	void decreaseReferenceCount() throws CacheException;

	/**
	 * Runs an instance method; retType 0 literal result, 1 object result, 3 no result.
	 */
	Dataholder runInstanceMethod( String methodName,Dataholder[] args,int retType ) throws CacheException;

	/**
	 * Runs an instance method with by-reference arguments at the 1-based positions byRef; the
	 * result holds the return value, then the new values of the by-reference arguments.
	 */
	Dataholder[] runInstanceMethod( String methodName,int[] byRef,Dataholder[] args,int retType ) throws CacheException;

	void setUserData( Object userData );

	Object getUserData();

	void assertNotClosed( boolean closeTx ) throws CacheException;

	String toOrefString() throws CacheException;

	int getState();

	void clearState();

	void setStateReadDirty();
}
