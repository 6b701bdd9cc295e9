package com.selberix.cache.quick;

/**
 * A property stored in a table column.
 */
public interface ColumnBasedField {
}
