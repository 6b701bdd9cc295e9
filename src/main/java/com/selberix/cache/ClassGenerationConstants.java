/*
 * Shared names for class generation: qualified names of %Library data types, base classes and
 * helper classes, plus int codes naming the class-building operations. The type names are built on
 * LIBRARY_PACKAGE, so INTEGER_TYPE is "%Library.Integer".
 */
package com.selberix.cache;

import com.selberix.classes.CacheRootObject;

public interface ClassGenerationConstants {

    public static final String LIBRARY_PACKAGE = "%Library";

    public static final String INTEGER_TYPE = LIBRARY_PACKAGE + ".Integer";
    public static final String FLOAT_TYPE = LIBRARY_PACKAGE + ".Float";
    public static final String BOOLEAN_TYPE = LIBRARY_PACKAGE + ".Boolean";
    public static final String STRING_TYPE = LIBRARY_PACKAGE + ".String";
    public static final String DATE_TYPE = LIBRARY_PACKAGE + ".Date";
    public static final String TIME_TYPE = LIBRARY_PACKAGE + ".Time";
    public static final String TIMEST_TYPE = LIBRARY_PACKAGE + ".TimeStamp";

    /**
     * Superclass names for plain registered, persistent and serial classes.
     */
    public static final String BASIC_TYPE = LIBRARY_PACKAGE + ".RegisteredObject";
    public static final String PERSSITENT_TYPE = LIBRARY_PACKAGE + ".Persistent";
    public static final String SERIAL_TYPE = LIBRARY_PACKAGE + ".SerialObject";

    public static final String POPULATE = LIBRARY_PACKAGE + ".Populate";
    public static final String XML_ADAPTOR = "%XML.Adaptor";

    public static final String OBJECT_LIST_TYPE = LIBRARY_PACKAGE + ".ListOfObjects";
    public static final String DATA_LIST_TYPE = LIBRARY_PACKAGE + ".ListOfDataTypes";

    /**
     * Held as a Java Class object, unlike the name strings above.
     */
    public static final Class BASE_CACHE_CLASS = CacheRootObject.class;

    /* CacheDirect API*/
    public static final int NAME = 1;
    /**
     * Class-level codes: name, client and SQL names, persistent or serial type, superclass, and
     * class end at 999. CacheDirectClassBuilder's define methods switch on codes with these names,
     * so codes sharing one switch must stay distinct.
     */
    public static final int CLASS_CLIENT_NAME = 11;
    public static final int TYPE_PERSISTENT = 21;
    public static final int TYPE_SERIAL = 22;
    public static final int SUPER = 51;
    public static final int CLASS_SQL_NAME = 15;
    public static final int CLASS_END = 999;

    /**
     * Java projection settings: the package and the allowed exceptions.
     */
    public static final int JAVAPACKAGE = 101;
    public static final int ALLOWEDEXCEPTIONS = 120;

    /**
     * Property kinds: single, array, list and relationship.
     */
    public static final int SINGLE_PROPERTY = 201;
    public static final int ARRAY_PROPERTY = 202;
    public static final int LIST_PROPERTY = 203;
    public static final int RELATIONSHIP = 205;

    /**
     * Attributes applied to the current property, ended by PROPERTY_END.
     */
    public static final int PROPERTY_NAME = 211;
    public static final int PROPERTY_TYPE = 212;
    public static final int PROPERTY_CLIENT_NAME = 213;
    public static final int PROPERTY_JAVA_TYPE = 214;
    public static final int PROPERTY_PARAMETER = 221;
    public static final int PROPERTY_MAXLEN = 222;
    public static final int PROPERTY_END = 290;

    /**
     * In the builder, this adds a CLASSNAME parameter set to 1 to the current property.
     */
    public static final int COLLECTION_WITH_CLASSNAME = 310;
}
