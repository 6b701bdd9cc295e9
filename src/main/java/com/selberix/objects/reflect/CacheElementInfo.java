/*
 * Describes one element of a class through read-only accessors: its name, its declared, element,
 * Java and real types, its modifiers, its default value in text and object form, its accessor name
 * and its JDBC type. Of these, getType, getElementType, getAccessorName, getJDBCType and
 * getRealClass may throw CacheException.
 */
package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;

public interface CacheElementInfo extends TypeModifiers, TypeInfo, ElementInfoHelperMethods {

    /**
     * Type codes numbered 0 to 20 in sequence. As interface fields they are implicitly public,
     * static and final, so they can be compared against but not reassigned.
     */
    public static int VOID = 0;

    public static int BINARY = 1;

    public static int DATE = 2;

    public static int DOUBLE = 3;

    public static int HANDLE = 4;

    public static int INTEGER = 5;

    public static int LIST = 6;

    public static int LONGVARCHAR = 7;

    public static int TIME = 8;

    public static int TIMESTAMP = 9;

    public static int VARCHAR = 10;

    public static int STATUS = 11;

    public static int BINARYSTREAM = 12;

    public static int CHARACTERSTREAM = 13;

    public static int NUMERIC = 14;

    public static int CURRENCY = 15;

    public static int BOOLEAN = 16;

    public static int OID = 17;

    public static int LONG = 18;

    public static int FDATE = 19;

    public static int FTIMESTAMP = 20;

    public String getName();

    public String getDefaultValueString();

    // Return 'Object' form of default value
    public Object getDefaultValue();

    public CacheClass getType() throws CacheException;

    public String getTypeName();

    public String getElementTypeName();

    public int getElementType() throws CacheException;

    public String getJavaTypeName();

    public int getModifiers();

    public String getJavaName();

    public int getClientTypeId();

    /**
     * AbstractElementInfoImpl implements only the no-argument isLiteral(), so concrete classes
     * must supply this overload themselves.
     */
    public boolean isLiteral(boolean forParameter);

    /**
     * AbstractElementInfoImpl answers this from the type modifiers, not from getModifiers().
     */
    public boolean isObject();

    public String getAccessorName() throws CacheException;

    public int getJDBCType() throws CacheException;

    public String getRealClass() throws CacheException;
}
