package com.selberix.objects;

/**
 * A server stream object as a Java stream.
 */
public abstract class CacheReader extends java.io.Reader {
}
