package com.selberix.objects.reflect;

/**
 * Reads the type word of a class member.
 */
public class TypeModifierHelper {
}
