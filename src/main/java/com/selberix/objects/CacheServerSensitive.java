package com.selberix.objects;

/**
 * A database that serves its server objects to others.
 */
public interface CacheServerSensitive {
}
