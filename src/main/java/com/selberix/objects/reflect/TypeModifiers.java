package com.selberix.objects.reflect;

public interface TypeModifiers {
    public int COLLECTION_TYPE = 0xFF;  // type modifier composed in one word 

    public int COLLECTION = 0x000F;  // collection data type includes Collection and Xlation values
    public int COLLECTION_ARRAY = 0x0001;
    public int COLLECTION_LIST = 0x0008;

    public int COLLECTION_RELATIONSHIP = 0x0011;
    public int COLLECTION_PC_RELATIONSHIP = 0x0013;
    public int COLLECTION_OM_RELATIONSHIP = 0x0015;

    public int TYPE_C_STREAM = 0x0040;
    public int TYPE_B_STREAM = 0x0020;
    public int STREAM = TYPE_B_STREAM + TYPE_C_STREAM;

    public int ELEMENT_TYPE = 0xF300;

    public int DATATYPE = 0x0100;
    public int OBJECT = 0x0200;
    /**
     * PERSISTENT and SERIAL include the OBJECT bit 0x0200, so a mask test for OBJECT also matches
     * them.
     */
    public int PERSISTENT = 0x1200;
    public int SERIAL = 0x2200;

    /**
     * Each combined value is an element type ORed with a collection kind, e.g. 0x0201 = OBJECT
     * 0x0200 | COLLECTION_ARRAY 0x0001.
     */
    public int ARRAY_OF_OBJECTS = 0x0201;
    public int ARRAY_OF_DATATYPES = 0x0101;
    public int LIST_OF_OBJECTS = 0x0208;
    public int LIST_OF_DATATYPES = 0x0108;
    public int ABSTRACT = 0x0800;

    // Warning! Do not mix this class types with one in AbstractStorageMetadataImpl class.
    // This class type/modifiers related to extent class types (CacheClassTypes)
    public int LG_CLASS_TYPE_UNKNOWN = 0x0000;
    public int LG_CLASS_TYPE_PERSISTENT = 0x0001;
    public int LG_CLASS_TYPE_SERIAL = 0x0002;
    public int LG_CLASS_TYPE_DATATYPE = 0x0003;
}
