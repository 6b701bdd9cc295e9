package com.selberix.classes;

/**
 * The Java side of a relationship collection.
 */
public class RelationshipObject {
}
