package com.selberix.cache.quick;

import com.selberix.objects.reflect.CacheClass;

/**
 * A class stored in a table.
 */
public interface TableBasedClass extends CacheClass {
}
