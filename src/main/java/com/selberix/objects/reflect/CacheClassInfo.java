package com.selberix.objects.reflect;

/**
 * What names a server class.
 */
public interface CacheClassInfo {
    public String getName();
}
