package com.selberix.cache;

import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.pojo.runtime.DetachedObjectsManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * What the object binding's and the light database have alike: their classes by name (and by
 * the other names they are added under), each made by the database's loadCacheClass on first use,
 * a query's result set, and one manager of their detached POJOs, made on first
 * use and closed by the database's close. They serve no objects from
 * outside the server, so a provider is not kept and no external object is found.
 */
public abstract class AbstractSysDatabase implements SysDatabase {

	protected DetachedObjectsManager mManager;
	/** Classes by name; the light database's child-table classes by table name too. */
	protected Map mClassMap = new HashMap();

	/**
	 * The class of that name, made by loadCacheClass on first use and kept.
	 */
	public synchronized CacheClass getCacheClass( String cacheClassName ) throws CacheException {
		CacheClass c = (CacheClass) mClassMap.get( cacheClassName );
		if( c == null ) {
			c = loadCacheClass( cacheClassName );
			mClassMap.put( cacheClassName,c );
		}
		return c;
	}

	/**
	 * A new class of that name, as this database reads classes.
	 */
	protected abstract CacheClass loadCacheClass( String cacheClassName ) throws CacheException;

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

	public ResultSet getCacheResultSet( String query ) throws CacheException {
		try {
			return prepareStatement( query ).executeQuery();
		} catch( SQLException e ) {
			throw new CacheServerException( e,"Failed to run query: " + query );
		}
	}

	public synchronized DetachedObjectsManager getDetachedObjectsManager() {
		if( mManager == null ) mManager = new DetachedObjectsManager( this );
		return mManager;
	}
}
