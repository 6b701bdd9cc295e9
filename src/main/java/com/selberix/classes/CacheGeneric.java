package com.selberix.classes;

/**
 * Base of the proxy classes.
 */
public abstract class CacheGeneric {
}
