package com.selberix.objects.reflect;

/**
 * Metadata of a server class.
 */
public interface CacheClass {
}
