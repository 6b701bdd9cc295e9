package com.selberix.cache.serial;

import com.selberix.cache.SysDatabase;

/**
 * The database serial objects read from their serialized state belong to: it opens the
 * persistent objects they refer to and deserializes the serial objects they hold.
 */
public interface SerialObjectFactory extends SysDatabase {
}
