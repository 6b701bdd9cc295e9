package com.selberix.objects.reflect;

/**
 * Reads the modifier word of a class member.
 */
public class CacheModifier {
}
