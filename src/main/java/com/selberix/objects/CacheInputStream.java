package com.selberix.objects;

/**
 * A server stream object as a Java stream.
 */
public abstract class CacheInputStream extends java.io.InputStream {
}
