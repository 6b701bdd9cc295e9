package com.selberix.cache.metadata;

import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;

/**
 * Gives the metadata of a class by its name.
 */
public interface MetadataFactory {

    public CacheClass getCacheClass(String name) throws CacheException;
}
