package com.selberix.cache;

import com.selberix.classes.CacheRootObject;
import com.selberix.classes.Persistent;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Oid;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.pojo.runtime.ObjectFactory;

import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps two maps between server oids and POJOs, plus a cache from Java class names to server class
 * names. The oid and POJO maps are created together on the first register() and must stay in step:
 * register(), purge() and clear() always change both, each under the manager's lock.
 */
public class DetachedCacheManager
{
    /** 
     * POJO cache type - the maps hold weak references, so entries are removed
     * once the objects are no longer referenced
     */
    private static final int JAVAWEAK   = 0x10;
    /**
     * POJO cache type - the maps hold strong references to previously registered objects
     */
    private static final int JAVASTRONG = 0x20;

    /** true when the maps mProxyToPojo and mPojoToProxy use weak references */
    private boolean mWeakValuesMap;

    /** Map from Cache object oid to the corresponding POJO */
    private Map mProxyToPojo;

    /** Map from POJO to the corresponding Cache object oid */
    private Map mPojoToProxy;

    /** reference to database connections object */
    protected Database mDB;

    /** compiled statement: retrieve the Cache class name given the Java class name */
    private PreparedStatement mFindCacheClassNameStatement;

    /** cache from Java class name to Cache Class name */
    private Map mJavaCacheClassMap;

    /**
     * 0 means no type was chosen, so initMaps falls back to the system property; values other than
     * JAVAWEAK and JAVASTRONG behave the same way. initMaps sets it negative, which blocks
     * setCacheType.
     */
    private int mCacheType;

    /**
     * this class can be created from test classes etc, 
     * but normally Database object will create its own instance of this class and pass it in  
     */
    public DetachedCacheManager(Database DBObj)
    {
        mDB = DBObj;
        mWeakValuesMap = false;
        mCacheType = 0;

        // don't ever create maps on construction, they should be create when we do the first register()
    }

    /**
     * Only allowed before the first register(): initMaps reads the type once, when the maps are
     * created, and then blocks further changes.
     */
    public void setCacheType(int cacheType)
    {
        if (mCacheType < 0)
            throw new IllegalStateException("Can not change Client Cache Type. Caches are already initialized.");
        mCacheType = cacheType;
    }

    public int getCacheType()
    {
        // A negative type reports the kind of maps actually built instead of the stored value.
        if (mCacheType < 0)
            return mWeakValuesMap ? JAVAWEAK : JAVASTRONG;
        // Otherwise the stored value is returned as is, so 0 when it was never set.
        return mCacheType;
    } 

    /** 
     * return the POJO registered for the given Cache object
     * 
     * @param cacheObj Cache object proxy for which POJO is to be returned
     * @param isStateClean if true, the mapped object is returned even if it is a proxy
     * @return POJO for given Cache object, or null if none is registered
     */
    public synchronized Object findPOJO(CacheRootObject cacheObj, boolean isStateClean) throws Exception
    {
        // if the maps where not initiated, this Cache object could not be mapped to a POJO
        if (mProxyToPojo == null)
            return null;

        // only Persistent objects are mapped
        if (cacheObj instanceof Persistent == false)
            return null;

        Persistent protSyn = (Persistent)cacheObj;

        // retrive the POJO from the map using the Cache objects oid as a key to the map
        Oid key = protSyn.getOid();
        Object pojo = mProxyToPojo.get(key);

        // with a clean state whatever is mapped is returned
        if (isStateClean)
            return pojo;

        // return the POJO if we found one that is not a proxy
        if (pojo != null && ObjectFactory.isProxy(pojo) == false)
            return pojo;
        else
            return null;
    }

    /**
     * Opens the persistent object mapped to the given pojo.
     * Returns null if the pojo is not registered.
     */
    protected synchronized Persistent findProxyInMemory(Object pojo) throws CacheException
    {
        if (mPojoToProxy == null)
            return null;

        Oid oid = (Oid) mPojoToProxy.get(pojo);
        if (oid == null)
            return null;        

        // Each call opens the object through Persistent._open with the stored oid; the result is
        // not taken from the maps.
        Persistent obj = (Persistent)Persistent._open(mDB, oid);
        return obj;
    }

    /** 
     * Add a Cache object proxy - to Java POJO mapping to DetachedCacheManager internal maps
     * (for later quick retrieval using findPOJO()) 
     * We are maintaning two maps - key by POJO and the other by its Cache object proxy. 
     * Thus both maps must always be AT SYNCH
     * 
     * @param protSyn - the proxy of the Cache object for which we are registering
     * @param pojo - the corresponding POJO for which we are registring
     */
    public synchronized void register(Persistent protSyn, Object pojo) throws CacheException
    {
        // lazy initialization of maps on first use
        if (mProxyToPojo == null)
            initMaps();


        // the object id is the key in the maps; unsaved objects are saved to get one
        Oid key =  protSyn.getOid();

        // An object without a defined oid is saved first so it has a key for the maps, which means
        // register() writes unsaved objects to the database.
        if (key == null || key.undefined())
        {
            protSyn.save();
            key = protSyn.getOid();
        }

        // a pair this oid or this pojo had before goes, so both maps stay at synch
        Object oldPojo = mProxyToPojo.get(key);
        if (oldPojo != null) mPojoToProxy.remove(oldPojo);
        Object oldKey = mPojoToProxy.get(pojo);
        if (oldKey != null) mProxyToPojo.remove(oldKey);

        // pojo is a key in the pojo to proxy map
        mPojoToProxy.put(pojo, key);

        // oid is a key in the proxy to pojo map
        mProxyToPojo.put(key, pojo);
        // mark the proxy state as read dirty
        protSyn.getProxy().setStateReadDirty();
    }

    /** 
     * get the Cache class for the given Java class by finding the Cache class
     * name with clientname field having the name of the java class; under the manager's lock,
     * since threads share the statement's parameters and the name cache
     * @param javaClassName - requested Java class name
     * @return - the Cache class 
     */
    public synchronized CacheClass findCacheClassForPOJO(String javaClassName) throws CacheException, SQLException, ClassNotFoundException
    {
        // initFind creates the statement and the class name map together, so the map is non-null
        // whenever the statement is.
        if (mFindCacheClassNameStatement == null)
            initFind();

        //check the client Cache class name cache first
        String cacheClassName = (String) mJavaCacheClassMap.get(javaClassName);
        CacheClass cacheClass = null;

        // found in the inner map
        if (cacheClassName != null)
        {
            // Only the server class name is cached, so getCacheClass is still called on every hit.
            cacheClass = mDB.getCacheClass(cacheClassName);
            return cacheClass;
        }

        // not found in the inner map, use query to retrive it
        mFindCacheClassNameStatement.setString(1, javaClassName);
        // The same name fills both placeholders. A class matches if its clientname equals it, or
        // if it has no clientname and its own name equals it; e.g. "Sample.Person" matches a class
        // named Sample.Person that sets no clientname.
        mFindCacheClassNameStatement.setString(2, javaClassName);
        ResultSet rs = mFindCacheClassNameStatement.executeQuery();
        // Only the first row is used; if several classes match, the one returned depends on row
        // order.
        boolean found = rs.next();

        // if we found a result cache the Cache class name (for future lookups) and return it
        if (found)
        {
            cacheClassName = rs.getString(1);
            cacheClass = mDB.getCacheClass(cacheClassName);
            // Misses are not cached, so an unknown name runs the query again on every call.
            mJavaCacheClassMap.put(javaClassName, cacheClassName);
            return cacheClass;
        }
        else
            throw new ClassNotFoundException("No Cache class found that corresponds to Java class " + javaClassName);
    }

    /** 
     * initialize the staements for retriving Java mapped Cache classes etc
     */
    private void initFind() throws CacheException
    {
        mFindCacheClassNameStatement = 
            mDB.prepareStatement("select name from %Dictionary.ClassDefinition where (clientname = ?) OR (clientname IS NULL and name = ?)");

        mJavaCacheClassMap = new HashMap();
    }

    /**
     * Removes the mapping of the given POJO from both maps
     * @param pojo - the POJO for which we will remove the Cache object oid that matches it.
     * @return the oid that was mapped to the POJO, or null
     */
    public synchronized Object  purge(Object pojo) throws SystemError
    {
        // Before the first register() there are no maps and nothing to remove.
        if (mPojoToProxy == null)
            return null;

        Object cacheObj = mPojoToProxy.get(pojo);

        // A mismatch throws with both maps left unchanged.
        if (cacheObj != null)
        {
            // what we are deleting should be consistent in our two hashing maps
            if (pojo.equals(mProxyToPojo.get(cacheObj)) == false)
                throw new SystemError("Inconsistency in Maps");

            // consistent, we can now delete from both maps
            mPojoToProxy.remove(pojo);
            mProxyToPojo.remove(cacheObj);
        }

        // return the oid we have removed
        return cacheObj;
    }

    /**
     * clear all maps of this DetachedCacheManager
     */
    public synchronized void clear()
    {
        // The maps are kept along with their weak or strong kind; the kind is not chosen again.
        if (mProxyToPojo != null)
            mProxyToPojo.clear();

        if (mPojoToProxy != null)
            mPojoToProxy.clear();

        if (mJavaCacheClassMap != null)
            mJavaCacheClassMap.clear();
    }

    /** 
     * this cause weak values map to terminate itself
     */
    public void close()
    {
        // In weak mode a sentinel key is put into the map to make it terminate; nothing happens
        // for strong maps. mProxyToPojo is non-null here because the flag is set only after it is
        // created.
        if (mWeakValuesMap)
            mProxyToPojo.put(WeakValuesHashMap.TERMINATE, null);
    }

    protected void reportWeakStatistics(PrintStream os)
    {
        // Same mechanism: the REPORT key carries the stream as its value. Ignored for strong maps.
        if (mWeakValuesMap)
            mProxyToPojo.put(WeakValuesHashMap.REPORT, os);
    }

    /**
     * Passed to WeakValuesHashMap.create when weak maps are built; subclasses may override it.
     */
    protected boolean isProfileOn()
    {
        return false;
    }

    /**
     * Initializes the maps according to the cache type or the "com.selberix.cache.pojo" system property
     */        
    private void initMaps()
    {
        // With no type and no system property set, strong maps are used.
        boolean isPojoReferenceCacheWeak = false;

        if (mCacheType == JAVAWEAK)
        {
            isPojoReferenceCacheWeak = true;
        }
        else if(mCacheType == JAVASTRONG)
        {
            isPojoReferenceCacheWeak = false;
        }
        else
        {
            // The property is compared case-insensitively. Any other value throws out of
            // register(), and because the maps stay null the next register() tries again.
            String type = System.getProperty("com.selberix.cache.pojo");

            if (type != null)
            {
                if(type.equalsIgnoreCase("strong"))
                    isPojoReferenceCacheWeak = false;
                else if (type.equalsIgnoreCase("weak"))
                    isPojoReferenceCacheWeak = true;
                else
                {
                    String msg = "Unkown POJO Cache Type: " + type + ". Allowed values: " + 
                        "\"weak\" or \"strong\".";
                    throw new IllegalArgumentException(msg);
                }
            }
        }

        // In weak mode the POJO-keyed map holds its keys weakly and the oid-keyed map its values,
        // so an entry can go once its POJO is unreachable.
        if (isPojoReferenceCacheWeak)
        {
            mPojoToProxy = new WeakHashMap();
            mProxyToPojo = WeakValuesHashMap.create(isProfileOn());
            // Set only after both maps exist, which close() and reportWeakStatistics() rely on.
            mWeakValuesMap = true;
        }
        else
        {
            // the two maps
            mPojoToProxy = new HashMap();
            mProxyToPojo = new HashMap();
        }
        // the maps are built: the type can no longer change
        mCacheType = -1;
    }
}
