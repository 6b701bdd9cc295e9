package com.selberix.pojo.runtime;

/**
 * Keeps the plain Java objects detached from server objects.
 */
public interface DetachedObjectsManager {
}
