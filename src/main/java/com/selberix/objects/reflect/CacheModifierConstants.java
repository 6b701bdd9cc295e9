package com.selberix.objects.reflect;

/**
 * The bits of the modifier word of a property, method or argument (getModifiers()).
 */
public interface CacheModifierConstants {
    public int MOD_STATIC = 0x0001;
    public int MOD_BY_REFERENCE = 0x0002;
    public int MOD_HAS_DEFAULT = 0x0004;
    public int MOD_RETURNS_VALUE = 0x0008;
    public int MOD_LITERAL = 0x0010;
    public int MOD_SERVER_ONLY = 0x0020;
    public int MOD_READ_ONLY = 0x0040;
}
