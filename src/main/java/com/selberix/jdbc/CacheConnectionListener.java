package com.selberix.jdbc;

/**
 * A database working over a connection; it registers with the connection while it is open.
 */
public interface CacheConnectionListener {
}
