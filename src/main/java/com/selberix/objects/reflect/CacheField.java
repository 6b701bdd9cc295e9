package com.selberix.objects.reflect;

/**
 * Metadata of a property of a server class.
 */
public interface CacheField {
}
