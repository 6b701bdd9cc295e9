package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;

/**
 * Metadata of a property of a server class, and access to its value in an object.
 */
public interface CacheField extends CacheFieldMetadata {

    /**
     * The 1-based position of the property in its class's serial state.
     */
    public int getIndex();

    /**
     * The value of the property in the object: a Java value for a literal, a Java instance for
     * an object, a List or Map for a collection.
     */
    public Object get(Object obj) throws CacheException;

    /**
     * The value of the property in the object with that oref.
     */
    public Object get(int oref) throws CacheException;

    public void set(Object obj, Object value) throws CacheException;

    public void set(int oref, Object value) throws CacheException;
}
