package com.selberix.objects;

import com.selberix.cache.Dataholder;
import com.selberix.objects.reflect.CacheClass;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.util.Collection;
import java.util.Iterator;

/**
 * A database of server objects, as the proxy classes use it.
 */
public interface Database {

	/**
	 * Server-side services of a database.
	 */
	public interface Utilities {
		/**
		 * Compiles a server class with the given compiler flags.
		 */
		void compileCacheClass( String className,String flags ) throws CacheException;
	}

	/**
	 * Runs a class method; retType 0 literal result, 1 object result, 3 no result.
	 */
	Dataholder runClassMethod( String className,String methodName,Dataholder[] args,int retType )
			throws CacheException;

	/**
	 * Runs a class method with by-reference arguments at the 1-based positions byRef; the result
	 * holds the return value, then the new values of the by-reference arguments.
	 */
	Dataholder[] runClassMethod( String className,String methodName,int[] byRef,Dataholder[] args,int retType )
			throws CacheException;

	/**
	 * Throws a CacheServerException with the server's text if the status is an error.
	 */
	void parseStatus( Dataholder status ) throws CacheException;

	boolean isLightConnection();

	void closeObject( int oref ) throws CacheException;

	CacheClass getCacheClass( String cacheClassName ) throws CacheException;

	void createObjects( String cacheClassName,Collection objects ) throws CacheException;

	void saveObjects( String cacheClassName,Collection objects ) throws CacheException;

	Iterator openByQuery( String cacheClassName,String where ) throws CacheException;

	Iterator openByQuery( String cacheClassName,String where,Object[] args ) throws CacheException;

	CallableStatement prepareCall( String sql ) throws CacheException;

	PreparedStatement prepareStatement( String sql ) throws CacheException;

	ObjectServerInfo getServerInfo() throws CacheException;

	Utilities utilities() throws CacheException;

	void close() throws CacheException;
}
