package com.selberix.objects.reflect;

/**
 * The layout of a serial object's state: one element per stored property.
 */
public interface CacheSerialStorageMetadata {

    /**
     * One stored property; its index is its 1-based position in the state.
     */
    public interface SerialStorageElement {
        public int getIndex();
    }
}
