package com.selberix.pojo.runtime;

/**
 * Creates plain Java objects.
 */
public class ObjectFactory {
}
