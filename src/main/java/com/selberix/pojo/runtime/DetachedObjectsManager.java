package com.selberix.pojo.runtime;

import com.selberix.cache.DetachedCacheManager;
import com.selberix.classes.Persistent;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the plain Java objects detached from server objects, and what copying between them
 * looks up by reflection.
 */
public class DetachedObjectsManager extends DetachedCacheManager {

	private final ObjectFactory mFactory = new ObjectFactory();
	private final Map mMethods = new HashMap();

	public DetachedObjectsManager( Database db ) {
		super( db );
	}

	/**
	 * The persistent object the POJO is registered for, opened anew; null if it has none.
	 */
	public Persistent findProxy( Object pojo,boolean load ) throws CacheException {
		return findProxyInMemory( pojo );
	}

	public Class classForName( String name,ClassLoader cl ) throws ClassNotFoundException {
		return Class.forName( name,true,cl );
	}

	public synchronized Method getMethod( Class cls,String name,Class[] types ) throws NoSuchMethodException {
		String key = cls.getName() + '.' + name + Arrays.asList( types );
		Method m = (Method) mMethods.get( key );
		if( m == null ) {
			m = cls.getMethod( name,types );
			mMethods.put( key,m );
		}
		return m;
	}

	public ObjectFactory getObjectFactory() {
		return mFactory;
	}
}
