package com.selberix.cache;

import com.selberix.cache.jbind.ReadOnlyDatabase;
import com.selberix.jdbc.CacheConnectionListener;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheInputStream;
import com.selberix.objects.CacheOutputStream;
import com.selberix.objects.CacheReader;
import com.selberix.objects.CacheServerSensitive;
import com.selberix.objects.CacheWriter;
import com.selberix.objects.CandidateKey;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;
import com.selberix.pojo.runtime.DetachedObjectsManager;

import java.sql.ResultSet;

/**
 * Output's constructor casts a Database to this type, so any Database given to it must implement
 * this interface as well.
 */
public interface SysDatabase extends Database, CacheConnectionListener {

    /**
     * Output calls this with its server class name to create the object it wraps.
     */
    public CacheObject newCacheObject(String cacheClassName) throws CacheException;

    /** Creates a new client object.
     *
     * @return CacheObject - the reference to the newly created object
     * @param cacheClassName - the cache class name corresponding to the object
     */
    public CacheObject newClientObject(String cacheClassName) throws CacheException;

    /**
     * Same as above, with clientVersion passed as well.
     */
    public CacheObject newCacheObject(String cacheClassName, String clientVersion)
            throws CacheException;


    /** deserialize a persistent object from its serial state
     * given as a byte array.
     * @param cacheClassName -- the cache class name corresponding to the object
     * @param serialState -- the object to deserialize
     * @return the new CacheObject corresponding to the cache object
     */
    public CacheObject deserializeObject(String cacheClassName, byte[] serialState)
            throws CacheException;

    /**
     * Overload that takes the serial state as an Object instead of a byte array.
     */
    public CacheObject deserializeObject(String cacheClassName, Object serialState)
            throws CacheException;


    /**
     * Opens by id in byte or String form. The overloads below add lockTimeout, and then
     * concurrency.
     */
    public CacheObject openCacheObject(String cacheClassName, byte[] id)
            throws CacheException;

    public CacheObject openCacheObject(String cacheClassName, byte[] id, int lockTimeout)
            throws CacheException;
    
    public CacheObject openCacheObject(String cacheClassName, byte[] id, int lockTimeout, int concurrency)
            throws CacheException;

    public CacheObject openCacheObject(String cacheClassName, String id)
            throws CacheException;

    public CacheObject openCacheObject(String cacheClassName, String id, int lockTimeout)
            throws CacheException;
    
    public CacheObject openCacheObject(String cacheClassName, String id, int lockTimeout, int concurrency)
            throws CacheException;
    
    /** get an existing cache object from its cache class name and Oref
     *
     * @return CacheObject - the reference the existing object
     * @param cacheClassName   - the cache class name corresponding to the object
     * @param oref      - the Oref to corresponding to the object
     */
    public CacheObject getCacheObjectUnsafe(String cacheClassName, int oref)
            throws CacheException;


    /**
     * The buffer accessors take the oref of the server object plus bufsize and size; the array
     * forms also take a key.
     */
    public Object getListBuffer(final int oref, int bufsize, int size) throws CacheException;

    public Object getArrayBuffer(final int oref, String key, int bufsize, int size) throws CacheException;

    public Object getObjectListBuffer(final int oref, int bufsize, int size) throws CacheException;

    public Object getObjectArrayBuffer(final int oref, String key, int bufsize, int size)
            throws CacheException;

    public void processObjectBuffer(Object keys, Object buf, CacheServerSensitive db)
            throws CacheException;

    /**
     * count is the amount to subtract for oref in a single call.
     */
    public void decreaseServerReferenceCount(int oref, int count) throws CacheException;


    public boolean existsObject(final Oid oid) throws CacheException;

    public boolean existsObject(String cacheClassName, Id id)
            throws CacheException;


    public void deleteObject(Oid oid) throws CacheException;

    /**
     * Deletes by Oid, or by class name plus Id; each form has a variant that takes delFlags.
     */
    public void deleteObject(Oid oid, int delFlags) throws CacheException;

    public void deleteObject(String cacheClassName, Id oid, int delFlags)
            throws CacheException;

    public void deleteObject(String cacheClassName, Id oid) throws CacheException;

    /**
     * Unlike the other delete forms, the candidate-key form returns a boolean.
     */
    public boolean deleteObject(String cacheClassName, CandidateKey key)
            throws CacheException;

    /**
     * addClass also records the client name for the class; removeClass takes only the class.
     */
    public void addClass(CacheClass cacheClass, String clientName) throws CacheException;

    public void removeClass(CacheClass cacheClass) throws CacheException;

    public CacheClass getCacheClass(String cacheClassName) throws CacheException;

    public CacheClass getCacheClassIfLoaded(String cacheClassName)
            throws CacheException;

    /**
     * Maps a Java class name to a server class name, the reverse direction of getCacheClass.
     */
    public String getCacheClassName(String javaClassName) throws CacheException;

    public ClassLoader getClassLoader();

    public long getProcessNumber();


    /**
     * ensureInMap and releaseFromMap form a pair keyed by oref.
     */
    public boolean ensureInMap(final int oref, String cacheClassName)
            throws CacheException;

    public void releaseFromMap(final int oref) throws CacheException;

    /**
     * Streams, readers and writers are each available either by oref or by CacheObject.
     */
    public CacheInputStream getInputStream(final int oref)
            throws CacheException;

    public CacheOutputStream getOutputStream(final int oref)
            throws CacheException;

    public CacheInputStream getInputStream(final CacheObject cacheObject)
            throws CacheException;

    public CacheOutputStream getOutputStream(final CacheObject cacheObject)
            throws CacheException;

    public ResultSet getCacheResultSet(String query) throws CacheException;

    public CacheReader getReader(final int oref) throws CacheException;

    public CacheWriter getWriter(final int oref) throws CacheException;

    public CacheReader getReader(final CacheObject cacheObject)
            throws CacheException;

    public CacheWriter getWriter(final CacheObject cacheObject)
            throws CacheException;


    /**
     * Creates a new CacheField.
     *
     * @param cacheClassName  Name of the cache class, that contains
     *                        the specified field
     * @param cacheFieldName  Name of the field
     * @param type            Type of the cache field
     * @param packageName     Package name of the cache field type
     * @param length          Length of the cache field
     * @param precision       Precision of the cache field
     * @param scale           Scale of the cache field
     * @return                Newly created CacheField
     */
    public CacheField createCacheField(String cacheClassName, String cacheFieldName,
                                       String type, String packageName,
                                       int length, int precision, int scale);

    public int getReflectionVersion() throws CacheException;

    public ReadOnlyDatabase getReadOnlyDatabase() throws CacheException;

    public SysDatabase getLightDatabase() throws CacheException;

    public boolean hasObjectMapper();
    
    public Object getExternalObject(Object oid);

    /**
     * registerObjectProvider and unRegisterObjectProvider form a pair for the same provider.
     */
    public void registerObjectProvider(ObjectProvider provider);

    public void unRegisterObjectProvider(ObjectProvider provider);

    public CacheObject openByKey(String cacheClassName, CandidateKey key, int concurrency)
            throws CacheException;

    public DetachedObjectsManager getDetachedObjectsManager();
    
    public void setConnectionOwner(boolean isOwner);
}
