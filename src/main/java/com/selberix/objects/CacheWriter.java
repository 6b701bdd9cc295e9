package com.selberix.objects;

/**
 * A server stream object as a Java stream.
 */
public abstract class CacheWriter extends java.io.Writer {
}
