/*
 * Every method is a bit test on the one word that a subclass returns from getTypeModifiers(), so
 * these answers change only when that word changes. The datatype checks add the element test to
 * the collection-kind test.
 */
package com.selberix.objects.reflect;

/**
 * Answers the type questions from getTypeModifiers(). Relationships carry the array bit too,
 * so arrays and lists are told apart on the low five bits.
 */
public abstract class AbstractTypeInfoImpl implements TypeInfo, TypeInfoHelperMethods, TypeModifiers {

    protected AbstractTypeInfoImpl() {
    }

    public int getCollectionType() {
        return getTypeModifiers() & COLLECTION_TYPE;
    }

    public int getElementType() {
        return getTypeModifiers() & ELEMENT_TYPE;
    }

    public boolean isArray() {
        // Compares the masked bits for equality, so a word whose low five bits hold anything
        // besides the array code is not an array.
        return (getTypeModifiers() & 0x1F) == COLLECTION_ARRAY;
    }

    public boolean isList() {
        return (getTypeModifiers() & 0x1F) == COLLECTION_LIST;
    }

    public boolean isCollection() {
        return (getTypeModifiers() & COLLECTION) != 0;
    }

    public boolean isStream() {
        return (getTypeModifiers() & STREAM) != 0;
    }

    public boolean isArrayOfDatatypes() {
        return isArray() && isElementDatatype();
    }

    public boolean isListOfDatatypes() {
        return isList() && isElementDatatype();
    }

    public boolean isElementPersistent() {
        // Needs every bit of PERSISTENT set, unlike isElementDatatype, which accepts any DATATYPE
        // bit.
        return (getTypeModifiers() & PERSISTENT) == PERSISTENT;
    }

    public boolean isElementSerial() {
        return (getTypeModifiers() & SERIAL) == SERIAL;
    }

    public boolean isElementDatatype() {
        return (getTypeModifiers() & DATATYPE) != 0;
    }
}
