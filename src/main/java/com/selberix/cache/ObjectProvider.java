package com.selberix.cache;

/**
 * Serves objects that live outside the server.
 */
public interface ObjectProvider {
}
