package com.selberix.objects.reflect;

/**
 * The SQL column a property is projected to.
 */
public interface SQLColumn extends ColumnMetadata {
}
