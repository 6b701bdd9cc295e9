package com.selberix.pojo.annotations;

/**
 * How a large property is fetched.
 */
public enum FetchType {
    LAZY, EAGER
}
