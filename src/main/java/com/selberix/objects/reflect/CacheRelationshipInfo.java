/*
 * Plain mutable holder of four public relationship fields, with no behavior of its own.
 */
package com.selberix.objects.reflect;

public class CacheRelationshipInfo {
    public boolean pointsToManyOrChildren;
    public boolean parentChild;
    public String inverseClass;
    public String inverseField;
}
