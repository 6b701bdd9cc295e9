package com.selberix.pojo.runtime;

import com.selberix.classes.CacheRootObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the plain Java objects and collections a detach fills. It builds no lazy proxies, so
 * every POJO is a plain instance of its class and is filled when detached.
 */
public class ObjectFactory {

	public static boolean isProxy( Object pojo ) {
		return false;
	}

	/**
	 * The POJO class the object was made from.
	 */
	public static Class getOriginalClass( Object pojo ) {
		return pojo.getClass();
	}

	/**
	 * A new list of the class, an ArrayList for an interface or abstract class.
	 */
	public List newList( Class cls ) throws CacheException {
		return (List) instance( cls,ArrayList.class );
	}

	public Map newMap( Class cls ) throws CacheException {
		return (Map) instance( cls,HashMap.class );
	}

	/**
	 * A new POJO of the class, made with its no-argument constructor.
	 */
	public Object newPOJO( Class cls,CacheClass cacheClass,CacheRootObject source,boolean deep ) throws CacheException {
		return instance( cls,null );
	}

	private static Object instance( Class cls,Class fallback ) throws CacheException {
		if( fallback != null && (cls.isInterface() || java.lang.reflect.Modifier.isAbstract( cls.getModifiers() )) )
			cls = fallback;
		try {
			java.lang.reflect.Constructor c = cls.getDeclaredConstructor();
			c.setAccessible( true );
			return c.newInstance();
		} catch( Exception e ) {
			throw new CacheException( e,"Can not create an instance of " + cls.getName() );
		}
	}
}
