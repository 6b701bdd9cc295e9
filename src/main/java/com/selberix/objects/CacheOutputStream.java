package com.selberix.objects;

/**
 * A server stream object as a Java stream.
 */
public abstract class CacheOutputStream extends java.io.OutputStream {
}
