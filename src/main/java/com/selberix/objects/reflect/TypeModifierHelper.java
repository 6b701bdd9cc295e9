/*
 * Static tests on an int type word built from the TypeModifiers bits. The relationship test needs
 * every bit of its mask, and the two relationship-kind tests need the masked collection-type bits
 * to equal a constant exactly. The object and stream tests accept any overlapping bit.
 */
package com.selberix.objects.reflect;

/**
 * Tests on a type word made of the TypeModifiers bits.
 */
public class TypeModifierHelper implements TypeModifiers {

    public static boolean isRelationship(int m) {
        return (m & COLLECTION_RELATIONSHIP) == COLLECTION_RELATIONSHIP;
    }

    public static boolean isParentChildRelationship(int m) {
        // Equality after masking, not overlap, so a word matches only the one kind its masked bits
        // spell out.
        return (m & COLLECTION_TYPE & 0x1F) == COLLECTION_PC_RELATIONSHIP;
    }

    public static boolean isOneToManyRelationship(int m) {
        return (m & COLLECTION_TYPE & 0x1F) == COLLECTION_OM_RELATIONSHIP;
    }

    public static boolean isObject(int m) {
        return (m & OBJECT) != 0;
    }

    public static boolean isStream(int m) {
        return (m & STREAM) != 0;
    }
}
