package com.selberix.pojo.runtime;

import com.selberix.objects.CacheException;
import com.selberix.objects.Id;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.pojo.annotations.ID;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reads and writes the properties of plain Java objects: through a getter or setter named after
 * the property, else through the field of that name.
 */
public class PojoOperations {

	/**
	 * The %Version values of POJOs that have no member to hold it.
	 */
	private static final Map VERSIONS = new WeakHashMap();

	private PojoOperations() {
	}

	public static Object getValue( Object pojo,String name,DetachedObjectsManager manager )
			throws IllegalAccessException, InvocationTargetException, CacheException {
		try {
			return getGetter( pojo,name,manager ).invoke( pojo );
		} catch( NoSuchMethodException e ) {
			try {
				Field f = getField( pojo,name );
				f.setAccessible( true );
				return f.get( pojo );
			} catch( NoSuchFieldException e2 ) {
				if( name.equals( "_Version" ) ) {
					synchronized( VERSIONS ) {
						return VERSIONS.get( pojo );
					}
				}
				throw new CacheException( "Neither accessor method nor field is found for property "
						+ pojo.getClass().getName() + "." + name );
			}
		}
	}

	public static Method getGetter( Object pojo,String name,DetachedObjectsManager manager ) throws NoSuchMethodException {
		return manager.getMethod( pojo.getClass(),"get" + name,new Class[0] );
	}

	/**
	 * The field of that name, or of that name with a lower-case first letter, declared in the
	 * POJO's class or a superclass.
	 */
	public static Field getField( Object pojo,String name ) throws NoSuchFieldException {
		String lower = name.length() == 0 ? name : Character.toLowerCase( name.charAt( 0 ) ) + name.substring( 1 );
		for( Class c = pojo.getClass(); c != null; c = c.getSuperclass() ) {
			for( Field f : c.getDeclaredFields() ) {
				if( f.getName().equals( name ) ) return f;
			}
			for( Field f : c.getDeclaredFields() ) {
				if( f.getName().equals( lower ) ) return f;
			}
		}
		throw new NoSuchFieldException( name );
	}

	/**
	 * The elements of an array, primitive or not, as a list.
	 */
	public static List arrayToList( Object array ) {
		int n = Array.getLength( array );
		List l = new ArrayList( n );
		for( int i = 0; i < n; i++ ) l.add( Array.get( array,i ) );
		return l;
	}

	/**
	 * The value of the POJO's member marked @ID, as an Id; null if it has none.
	 */
	public static Serializable getPojoId( Object pojo,CacheClass cls ) throws CacheException {
		try {
			Object v = null;
			Field f = idField( pojo.getClass() );
			if( f != null ) {
				f.setAccessible( true );
				v = f.get( pojo );
			} else {
				Method m = idGetter( pojo.getClass() );
				if( m != null ) v = m.invoke( pojo );
			}
			return v == null ? null : new Id( v.toString() );
		} catch( Exception e ) {
			throw new CacheException( e,"Failed to read the id of " + pojo.getClass().getName() );
		}
	}

	/**
	 * Writes the id into the POJO's member marked @ID, converted to its type; a POJO without
	 * one is left as it is.
	 */
	public static void setPojoId( Object pojo,String id,CacheClass cls,DetachedObjectsManager manager ) throws CacheException {
		try {
			Field f = idField( pojo.getClass() );
			if( f != null ) {
				f.setAccessible( true );
				f.set( pojo,convert( id,f.getType() ) );
				return;
			}
			Method getter = idGetter( pojo.getClass() );
			if( getter != null ) {
				String name = getter.getName().substring( 3 );
				manager.getMethod( pojo.getClass(),"set" + name,new Class[] { getter.getReturnType() } )
						.invoke( pojo,convert( id,getter.getReturnType() ) );
			}
		} catch( Exception e ) {
			throw new CacheException( e,"Failed to set the id of " + pojo.getClass().getName() );
		}
	}

	public static void setConcurrencyControlVersion( Object pojo,Object version ) {
		synchronized( VERSIONS ) {
			VERSIONS.put( pojo,version );
		}
	}

	private static Object convert( String id,Class type ) {
		if( id == null ) return null;
		if( type == int.class || type == Integer.class ) return Integer.valueOf( id );
		if( type == long.class || type == Long.class ) return Long.valueOf( id );
		if( type == Id.class ) return new Id( id );
		return id;
	}

	private static Field idField( Class cls ) {
		for( Class c = cls; c != null; c = c.getSuperclass() )
			for( Field f : c.getDeclaredFields() )
				if( f.isAnnotationPresent( ID.class ) ) return f;
		return null;
	}

	private static Method idGetter( Class cls ) {
		for( Method m : cls.getMethods() )
			if( m.isAnnotationPresent( ID.class ) && m.getParameterTypes().length == 0 ) return m;
		return null;
	}
}
