package com.selberix.cache.quick;

/**
 * Serial values stored in one column.
 */
class SerialStorage {
}
