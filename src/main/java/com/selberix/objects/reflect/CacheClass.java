package com.selberix.objects.reflect;

import com.selberix.cache.CacheObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.CandidateKey;

/**
 * Metadata of a server class, and the Java classes that stand for its objects.
 */
public interface CacheClass extends CacheClassInfo {

    public String getName();

    public boolean isChild();

    /**
     * A persistent class: its objects are stored in an extent.
     */
    public boolean isPersistent() throws CacheException;

    public CacheField[] getFields() throws CacheException;

    /**
     * The field of that name, null if there is none.
     */
    public CacheField getField(String name) throws CacheException;

    /**
     * The Java proxy class of the objects of this class.
     */
    public Class getJavaClass() throws CacheException;

    public String getJavaClassName() throws CacheException;

    /**
     * The plain Java class this class is projected to, null if it has none.
     */
    public String getJavaPojoName() throws CacheException;

    /**
     * True if the objects of cls are objects of this class too.
     */
    public boolean isAssignableFrom(CacheClass cls) throws CacheException;

    /**
     * The Java instance for the object.
     */
    public Object newInstance(CacheObject obj) throws CacheException;

    public Object newInstance(CacheObject obj, boolean lazy) throws CacheException;

    /**
     * A new server object of this class (init is its %New argument, null for none), as its Java
     * instance.
     */
    public Object newInstance(String init) throws CacheException;

    /**
     * The candidate key of that name, null if the class has none of that name.
     */
    public CandidateKey createKey(String keyName) throws CacheException;

    /**
     * The key that finds objects best: the id key, else the primary key, else another unique
     * key; null if the class has none.
     */
    public CandidateKey createBestCandidateKey() throws CacheException;
}
