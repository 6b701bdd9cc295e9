/*
 * Parses the serial-state layout list that JDBCSerialMetadataFactory.serialInfo builds back into a
 * Java class name and one Element per stored property. The constructor does all the reading once,
 * and the getters only return what it stored, so the layout does not change after construction.
 */
package com.selberix.cache.serial;

import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.reflect.CacheSerialStorageMetadata;

import java.sql.SQLException;

/**
 * The layout of a class's serial state: the Java class its objects are
 * projected to, the number of stored properties, then one list per property: field name, type
 * name, 1-based position in the state, element type and collection bits (TypeModifiers).
 */
public class FullSerialStorageInfo implements CacheSerialStorageMetadata {

    private final String mJavaClassName;
    private final Element[] mElements;

    public FullSerialStorageInfo(byte[] info) throws SQLException {
        Object l = SysListProxy.createSysList(info);
        mJavaClassName = SysListProxy.getString(l);
        // The count read here sizes the array and bounds the loop, so a count of 0 yields no
        // elements and nothing more is read.
        mElements = new Element[SysListProxy.getInteger(l)];
        for (int i = 0; i < mElements.length; i++) {
            Object e = SysListProxy.getSysList(l);
            // Java evaluates arguments left to right, so the five reads take the sublist's items
            // in the order they were written: name, type, position, element bits, collection bits.
            mElements[i] = new Element(SysListProxy.getString(e), SysListProxy.getString(e), SysListProxy.getInteger(e),
                                       SysListProxy.getInteger(e), SysListProxy.getInteger(e));
        }
    }

    public String getJavaClassName() {
        return mJavaClassName;
    }

    public int getNumberOfElements() {
        return mElements.length;
    }

    /**
     * i is the 0-based array slot, not the 1-based position that Element.getIndex returns; an
     * out-of-range i throws ArrayIndexOutOfBoundsException.
     */
    public Element getElement(int i) {
        return mElements[i];
    }

    /**
     * One stored property.
     */
    public static class Element implements SerialStorageElement {
        private final String mFieldName;
        private final String mTypeName;
        private final int mIndex;
        private final int mElementType;
        private final int mCollectionModifier;

        public Element(String fieldName, String typeName, int index, int elementType, int collectionModifier) {
            mFieldName = fieldName;
            mTypeName = typeName;
            mIndex = index;
            mElementType = elementType;
            mCollectionModifier = collectionModifier;
        }

        public String getFieldName() {
            return mFieldName;
        }

        public String getTypeName() {
            return mTypeName;
        }

        public int getIndex() {
            return mIndex;
        }

        public int getElementType() {
            return mElementType;
        }

        public int getCollectionModifier() {
            return mCollectionModifier;
        }
    }
}
