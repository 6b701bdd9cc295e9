package com.selberix.objects.reflect;

/**
 * Questions answered from both the type word and the modifier word of an element.
 */
public interface ElementInfoHelperMethods extends TypeInfoHelperMethods {
    public boolean isRelationship();
    public boolean isLiteral();
}
