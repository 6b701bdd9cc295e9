/*
 * Answers the relationship and modifier questions of an element description by handing one of two
 * integers to a helper: getTypeModifiers() goes to TypeModifierHelper and getModifiers() goes to
 * CacheModifier. Neither integer is defined in this class, so each answer reflects whatever the
 * superclass or a subclass supplies.
 */
package com.selberix.objects.reflect;

public abstract class AbstractElementInfoImpl extends AbstractTypeInfoImpl implements CacheElementInfo, ElementInfoHelperMethods, CacheModifierConstants {
    /**
     * Protected so that only subclasses can create instances of this abstract base.
     */
    protected AbstractElementInfoImpl() {
        super();
    }

    /**
     * The four methods from here through isObject read the type modifiers; those from isStatic
     * onward read the separate element modifiers.
     */
    public boolean isOneToManyRelationship() {
        return TypeModifierHelper.isOneToManyRelationship(this.getTypeModifiers());
    }

    public boolean isParentChildRelationship() {
        return TypeModifierHelper.isParentChildRelationship(this.getTypeModifiers());
    }

    public boolean isRelationship() {
        return TypeModifierHelper.isRelationship(this.getTypeModifiers());
    }

    public boolean isObject() {
        return TypeModifierHelper.isObject(this.getTypeModifiers());
    }

    public boolean isStatic() {
        return CacheModifier.isStatic(this.getModifiers());
    }

    public boolean isByReference() {
        return CacheModifier.byReference(this.getModifiers());
    }

    public boolean hasDefaultValue() {
        return CacheModifier.hasDefaultValue(this.getModifiers());
    }

    public boolean returnsValue() {
        return CacheModifier.returnsValue(this.getModifiers());
    }

    public boolean isLiteral() {
        return CacheModifier.isLiteral(this.getModifiers());
    }

    public boolean isServerOnly() {
        return CacheModifier.isServerOnly(this.getModifiers());
    }

    public boolean isReadOnly() {
        return CacheModifier.isReadOnly(this.getModifiers());
    }

}
