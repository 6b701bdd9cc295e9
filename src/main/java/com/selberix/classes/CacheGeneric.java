package com.selberix.classes;

import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.SList;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Base of the Java proxy classes: the checks that a proxy class still fits its server class.
 */
public abstract class CacheGeneric {

	/**
	 * The server's reference to the object this proxy stands for.
	 */
	public abstract Object getZRef() throws CacheException;

	/**
	 * A new instance of the proxy class javaClass standing for obj, made with its constructor
	 * from a CacheObject.
	 */
	public static Object newProxy( Class javaClass,com.selberix.cache.CacheObject obj,String cacheClassName )
			throws CacheException {
		try {
			return javaClass.getConstructor( new Class[] { com.selberix.cache.CacheObject.class } ).newInstance( new Object[] { obj } );
		} catch( InvocationTargetException e ) {
			if( e.getTargetException() instanceof CacheException ) throw (CacheException) e.getTargetException();
			throw new CacheException( (Exception) e.getTargetException(),"Can not create the Java object of " + cacheClassName );
		} catch( Exception e ) {
			throw new CacheException( e,"Can not create the Java object of " + cacheClassName );
		}
	}

	/**
	 * Checks that the server class has the property prop at the ordinal ii, data node jj and
	 * value node kk the proxy uses.
	 */
	public static void checkZobjValid( Database db,String cacheClassName,String prop,int ii,int jj,int kk )
			throws CacheException {
		CacheClass cls = db.getCacheClass( cacheClassName );
		CacheField field = cls.getField( prop );
		if( field == null )
			throw new CacheException( "Property " + prop + " does not exist in class " + cacheClassName );
		if( field.getII() != ii || field.getJJ() != jj || field.getKK() != kk )
			throw new CacheException( "Property " + prop + " of class " + cacheClassName + " is at " + field.getII() + "/"
					+ field.getJJ() + "/" + field.getKK() + " on the server, not at " + ii + "/" + jj + "/" + kk
					+ "; the proxy class is out of date" );
	}

	/**
	 * Runs every static check&lt;Property&gt;Valid(Database) of the proxy class.
	 */
	public static void checkAllFieldsValid( Database db,String cacheClassName,Class javaClass ) throws CacheException {
		db.getCacheClass( cacheClassName );
		Method[] methods = javaClass.getDeclaredMethods();
		for( int i = 0; i < methods.length; i++ ) {
			Method m = methods[i];
			String n = m.getName();
			if( !n.startsWith( "check" ) || !n.endsWith( "Valid" ) || n.equals( "checkAllFieldsValid" )
					|| !Modifier.isStatic( m.getModifiers() ) || m.getParameterTypes().length != 1
					|| m.getParameterTypes()[0] != Database.class ) continue;
			try {
				m.setAccessible( true );
				m.invoke( null,new Object[] { db } );
			} catch( InvocationTargetException e ) {
				if( e.getTargetException() instanceof CacheException ) throw (CacheException) e.getTargetException();
				throw new CacheException( (Exception) e.getTargetException(),"Check " + n + " failed" );
			} catch( IllegalAccessException e ) {
				throw new CacheException( e,"Check " + n + " failed" );
			}
		}
	}

	/**
	 * Checks that the server class has the server methods the proxy class calls: each
	 * sys_&lt;Name&gt; method stands for the server method %&lt;Name&gt;.
	 */
	public static void checkAllMethods( Database db,String cacheClassName,Class javaClass ) throws CacheException {
		SList names = CPPStoredProc.getClassMethods( db,null,cacheClassName,0,1 );
		Method[] methods = javaClass.getDeclaredMethods();
		for( int i = 0; i < methods.length; i++ ) {
			String n = methods[i].getName();
			if( !n.startsWith( "sys_" ) || !Modifier.isPublic( methods[i].getModifiers() ) ) continue;
			String server = "%" + n.substring( 4 );
			if( names == null || !names.contains( server ) )
				throw new CacheException( "Method " + server + " does not exist in class " + cacheClassName );
		}
	}
}
