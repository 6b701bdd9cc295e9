/*
 * Declares the questions an element answers from its type word: whether it is an array, list,
 * collection or stream, and whether its elements are datatypes, persistent or serial.
 */
package com.selberix.objects.reflect;

/**
 * Questions answered from the type word of an element.
 */
public interface TypeInfoHelperMethods {
    public int getCollectionType();
    public boolean isArray();
    public boolean isList();
    public boolean isCollection();
    public boolean isStream();
    public boolean isArrayOfDatatypes();
    public boolean isListOfDatatypes();
    public boolean isElementPersistent();
    public boolean isElementSerial();
    public boolean isElementDatatype();
}
