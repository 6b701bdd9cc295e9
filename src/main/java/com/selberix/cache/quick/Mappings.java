package com.selberix.cache.quick;

/**
 * Column numbering of the light layer.
 */
interface Mappings {
}
