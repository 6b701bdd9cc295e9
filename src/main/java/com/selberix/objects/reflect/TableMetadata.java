package com.selberix.objects.reflect;

/**
 * The SQL table a class or a collection property is projected to.
 */
public interface TableMetadata {
}
