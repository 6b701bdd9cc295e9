/*
 * Declares the calls a database of the object binding makes of the server: connection and
 * statements, opening and deleting objects, properties, methods, reference counts, collection
 * elements, streams and bulk loads. Most calls hand back the reply as bytes for the caller to
 * decode, while the reference-count, element-put and stream calls return nothing. Values sent out
 * travel as Dataholder arguments. Failures come as CacheException, or as its narrower
 * CacheServerException for statements and destroyDb.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;

import java.io.InputStream;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collection;
import java.util.Map;

/**
 * The requests a database of the object binding makes of the server. Each returns the raw
 * items of the server's reply.
 */
interface DBAdapter {

	Connection getConnection();

	CallableStatement prepareCall( String sql ) throws CacheServerException;

	PreparedStatement prepareStatement( String sql ) throws CacheServerException;

	byte[] initDb( boolean binding,int logLevel ) throws CacheException;

	byte[] destroyDb( boolean binding,int oid,byte[] loc ) throws CacheServerException;

	byte[] runMethod( int classID,String oid,String methodName,int[] paramTypes,Dataholder[] params,
					  boolean function,byte[] loc,boolean isStatic,int protocolVersion ) throws CacheException;

	/**
	 * Unlike runMethod, this names the class instead of giving its id, and takes no oid, location
	 * bytes or protocol version.
	 */
	byte[] runMethodRO( String clsName,String methodName,int[] paramTypes,Dataholder[] params,boolean function )
			throws CacheException;

	byte[] deleteObj( byte[] oid,int logLevel ) throws CacheException;

	byte[] openObj( byte[] oid,int flag,int logLevel,byte[] loc ) throws CacheException;

	/**
	 * Opens by class name and id string; openObj opens by oid bytes.
	 */
	byte[] openIdObj( String className,String id,int flag,int logLevel,byte[] loc ) throws CacheException;

	byte[] getProperty( byte[] oid,int oref,String prop,boolean posIndex ) throws CacheException;

	byte[] setProperty( byte[] oid,int oref,String prop,boolean posIndex,Dataholder val ) throws CacheException;

	void increaseServerReferenceCount( int oref ) throws CacheException;

	/**
	 * Takes a count so that several server references can be given back in one call.
	 */
	void decreaseServerReferenceCount( int oref,int count ) throws CacheException;

	byte[] getListElements( int oref,int offset,int count ) throws CacheException;

	void putListElements( int oref,Collection elements ) throws CacheException;

	byte[] putObjListElements( Object list ) throws CacheException;

	byte[] getArrayElements( int oref,String prefix,int offset,int count ) throws CacheException;

	byte[] getObjectListElements( byte[] loc,int oref,int from,int to ) throws CacheException;

	byte[] getObjectArrayElements( byte[] loc,int oref,String subs,int from,int to ) throws CacheException;

	void putArrElements( int oref,Map elements ) throws CacheException;

	byte[] putObjArrElements( Object list ) throws CacheException;

	/**
	 * The status comes in as bytes, the form Dataholder.getStatusCode gives.
	 */
	byte[] decomposeStatus( byte[] status ) throws CacheException;

	void sendBinaryStream( String previousOref,InputStream is,int oref ) throws CacheException;

	void sendCharacterStream( String previousOref,Reader r,int oref ) throws CacheException;

	byte[] bulkLoad( byte[] loc,String className,String propList,Object[] conditions ) throws CacheException;

	/**
	 * The same as bulkLoad, but without the location bytes.
	 */
	byte[] bulkLoadRO( String className,String propList,Object[] conditions ) throws CacheException;

	byte[] loadReadOnly( String className,String id ) throws CacheException;

	/**
	 * The same load as the overload above, keyed by oid bytes instead of an id string.
	 */
	byte[] loadReadOnly( String className,byte[] oid ) throws CacheException;
}
