package com.selberix.cache.serial;

import com.selberix.cache.Dataholder;
import com.selberix.classes.RelationshipObject;
import com.selberix.jdbc.SysList;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.Oid;
import com.selberix.objects.reflect.TypeModifierHelper;
import com.selberix.objects.reflect.TypeModifiers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the values of a serial state: a list of the stored properties' values by position. A
 * data type value is itself; a persistent object is its id, opened through the factory; a serial
 * object is its own state; a list holds its elements, an array its keys and elements in turn; a
 * relationship is a list of ids, read as a RelationshipObject, but its single-valued side holds
 * one id, read as the object.
 */
public class SerialStorageReader implements TypeModifiers {

    private final SerialObjectFactory mDB;
    private final byte[] mState;
    private final Object[] mValues;
    private final Oid mOid;

    /**
     * data is the state, as bytes or as a list; oid the id and class the object was loaded by,
     * null for an embedded object.
     */
    public SerialStorageReader(SerialObjectFactory db, Object data, int numberOfElements, Oid oid) throws CacheException {
        mDB = db;
        mOid = oid;
        mState = data instanceof byte[] ? (byte[]) data : SysListProxy.getBinaryData(data);
        mValues = new Object[numberOfElements];
        Object l = SysListProxy.createSysList(mState);
        try {
            for (int i = 0; i < mValues.length && !SysListProxy.atEnd(l); i++) mValues[i] = SysListProxy.getObject(l);
        } catch (SQLException e) {
            throw new CacheException(e, "Invalid serial state");
        }
    }

    public Oid getOid() {
        return mOid;
    }

    public byte[] getOriginalSerialState() {
        return mState;
    }

    /**
     * The value at the 1-based position index; a collection as an object whose Java instance is
     * the List or Map of its elements.
     */
    public Dataholder getProperty(int index, int collectionType, int elementType, String typeName) throws CacheException {
        Object v = index > 0 && index <= mValues.length ? mValues[index - 1] : null;
        boolean one = TypeModifierHelper.isRelationship(collectionType) && !(v instanceof SysList || v instanceof byte[]);
        if ((collectionType & COLLECTION) == 0 || one) {
            if (v == null || (collectionType & STREAM) != 0) return Dataholder.create(null);
            if ((elementType & OBJECT) == 0) return Dataholder.create(v);
            return new Dataholder(Dataholder.OBJECT, object(v, elementType, typeName));
        }
        try {
            Object l = v == null ? SysListProxy.createSysList() : v instanceof byte[] ? SysListProxy.createSysList((byte[]) v) : v;
            SysListProxy.rewind(l);
            Object col;
            if (collectionType == COLLECTION_ARRAY) {
                Map m = new HashMap();
                while (!SysListProxy.atEnd(l)) m.put(SysListProxy.getString(l), element(SysListProxy.getObject(l), elementType, typeName));
                col = m;
            } else {
                List m = new ArrayList();
                while (!SysListProxy.atEnd(l)) m.add(element(SysListProxy.getObject(l), elementType, typeName));
                col = TypeModifierHelper.isRelationship(collectionType) ? new RelationshipObject(m, mDB) : m;
            }
            return new Dataholder(Dataholder.OBJECT, new Collection(col));
        } catch (SQLException e) {
            throw new CacheException(e, "Invalid collection in serial state");
        }
    }

    private Object element(Object v, int elementType, String typeName) throws CacheException {
        if (v == null || (elementType & OBJECT) == 0) return v;
        return object(v, elementType, typeName).newJavaInstance();
    }

    private com.selberix.cache.CacheObject object(Object v, int elementType, String typeName) throws CacheException {
        if ((elementType & SERIAL) == SERIAL)
            return mDB.deserializeObject(typeName, v instanceof byte[] ? (byte[]) v : SysListProxy.getBinaryData(v));
        return mDB.openCacheObject(typeName, Dataholder.create(v).getString());
    }

    /**
     * A collection read from the state: its Java instance is the List or Map itself.
     */
    static class Collection extends SerialCacheObject {
        private final Object mValue;

        Collection(Object value) {
            mValue = value;
        }

        public Object newJavaInstance() {
            return mValue;
        }

        public Object newJavaInstance(boolean readOnly) {
            return mValue;
        }
    }
}
