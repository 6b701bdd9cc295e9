package com.selberix.cache;

/**
 * A server object of the object binding.
 */
public abstract class AbstractCacheObject implements CacheObject {
}
