package com.selberix.objects.reflect;

/**
 * An element with a type word made of the TypeModifiers bits.
 */
public interface TypeInfo {
    public int getTypeModifiers();
}
