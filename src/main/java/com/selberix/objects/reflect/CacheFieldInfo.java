/*
 * Extends element info with the declaring class and a required flag, and both lookups may fail
 * with CacheException.
 */
package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;

public interface CacheFieldInfo extends CacheElementInfo {
    public CacheClass getDeclaringCacheClass() throws CacheException;

    public boolean isRequired() throws CacheException;

}
