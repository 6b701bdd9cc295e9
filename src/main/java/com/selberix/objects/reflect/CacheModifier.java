/*
 * Static helpers that each test one CacheModifierConstants bit of a modifier word, true when that
 * bit is set whatever the others hold.
 */
package com.selberix.objects.reflect;

/**
 * Tests on a modifier word made of the CacheModifierConstants bits.
 */
public class CacheModifier implements CacheModifierConstants {

    /**
     * For example, the word 0x0009 is static and returns a value, while isLiteral on it is false.
     */
    public static boolean isStatic(int m) {
        return (m & MOD_STATIC) != 0;
    }

    public static boolean byReference(int m) {
        return (m & MOD_BY_REFERENCE) != 0;
    }

    public static boolean hasDefaultValue(int m) {
        return (m & MOD_HAS_DEFAULT) != 0;
    }

    public static boolean returnsValue(int m) {
        return (m & MOD_RETURNS_VALUE) != 0;
    }

    public static boolean isLiteral(int m) {
        return (m & MOD_LITERAL) != 0;
    }

    public static boolean isServerOnly(int m) {
        return (m & MOD_SERVER_ONLY) != 0;
    }

    public static boolean isReadOnly(int m) {
        return (m & MOD_READ_ONLY) != 0;
    }
}
