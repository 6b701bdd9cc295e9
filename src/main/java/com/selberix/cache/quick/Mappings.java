package com.selberix.cache.quick;

/**
 * The codes the light layer's objects and fields use: collection types (1 array, 8 list, 19
 * parent-child, 21 one-to-many relationship, 32 binary and 64 character stream), element types
 * (256 data type, 4608 reference, 8704 serial object) and load methods (7501 collections
 * separated by commas, 7502 serial collections, 7503 a new object, 7506 not known yet).
 */
interface Mappings {
}
