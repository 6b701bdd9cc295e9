package com.selberix.cache;

import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.pojo.runtime.DetachedObjectsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * What the object binding's and the light database have alike: their classes by name (and by
 * the other names they are added under), and one manager of their detached POJOs, made on first
 * use and closed by the database's close. They serve no objects from
 * outside the server, so a provider is not kept and no external object is found.
 */
public abstract class AbstractSysDatabase implements SysDatabase {

	protected DetachedObjectsManager mManager;
	/** Classes by name; the light database's child-table classes by table name too. */
	protected Map mClassMap = new HashMap();

	public synchronized CacheClass getCacheClassIfLoaded( String cacheClassName ) throws CacheException {
		return (CacheClass) mClassMap.get( cacheClassName );
	}

	public synchronized void addClass( CacheClass cacheClass,String clientName ) throws CacheException {
		mClassMap.put( cacheClass.getName(),cacheClass );
		if( clientName != null ) mClassMap.put( clientName,cacheClass );
	}

	public synchronized void removeClass( CacheClass cacheClass ) throws CacheException {
		mClassMap.values().removeIf( c -> c == cacheClass );
	}

	public Object getExternalObject( Object oid ) {
		return null;
	}

	public void registerObjectProvider( ObjectProvider provider ) {
	}

	public void unRegisterObjectProvider( ObjectProvider provider ) {
	}

	public synchronized DetachedObjectsManager getDetachedObjectsManager() {
		if( mManager == null ) mManager = new DetachedObjectsManager( this );
		return mManager;
	}
}
