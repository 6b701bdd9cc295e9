package com.selberix.pojo.runtime;

/**
 * Operations on plain Java objects.
 */
public class PojoOperations {
}
