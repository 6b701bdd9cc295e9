package com.selberix.pojo.annotations;

/**
 * The kind of a large property.
 */
public enum LobType {
    BLOB, CLOB
}
