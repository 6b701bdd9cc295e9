package com.selberix.pojo.annotations;

/**
 * Who assigns the id of a POJO.
 */
public enum IDType {
    SYSTEM_ASSIGNED
}
