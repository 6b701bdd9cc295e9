package com.selberix.cache.quick;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.TypeModifiers;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The serial state of an embedded object: the values of its stored properties by their position
 * (CacheField.getIndex, from 1). A data type value is itself, a persistent object its id, a
 * serial object its own state, and a collection a list: a list of its elements, an array of its
 * keys and elements in turn. Older servers give the collections of query results as text, the
 * elements separated by commas (an array's keys and elements in turn).
 */
public class SerialStorage {

    private final SysDatabase mDB;
    private final TableBasedClass mClass;
    /** The values read from the state, and the Dataholders read or set since. */
    private final List mValues = new ArrayList();

    /**
     * serialState is the state as bytes or as a list, null for a new object.
     */
    public SerialStorage(SysDatabase db, String className, Object serialState) throws CacheException {
        mDB = db;
        mClass = (TableBasedClass) db.getCacheClass(className);
        if (serialState == null) return;
        Object l = serialState instanceof byte[] ? SysListProxy.createSysList((byte[]) serialState) : serialState;
        try {
            SysListProxy.rewind(l);
            while (!SysListProxy.atEnd(l)) mValues.add(SysListProxy.getObject(l));
        } catch (SQLException e) {
            throw new CacheException(e, "Invalid serial state of class " + className);
        }
    }

    public TableBasedClass getCacheClass() {
        return mClass;
    }

    private void set(int index, Object value) {
        if (index < 0) return;
        while (mValues.size() <= index) mValues.add(null);
        mValues.set(index, value);
    }

    /**
     * An object or a collection read is kept, so that what is changed in it is serialized.
     */
    public Dataholder getProperty(CacheField field) throws CacheException {
        int i = field.getIndex() - 1;
        Object v = i >= 0 && i < mValues.size() ? mValues.get(i) : null;
        if (v instanceof Dataholder) return (Dataholder) v;
        Dataholder dh;
        try {
            if (field.isCollection()) {
                ColumnBasedField f = (ColumnBasedField) field;
                Object source = SysListProxy.createSysList();
                SysListProxy.setObject(source, v);
                SysListProxy.rewind(source);
                Object col = f.isArray() ? (Object) getSerialArray(mDB, f.getElementTypeName(), f.getElementType(), source, -1)
                                         : getSerialList(mDB, f.getElementTypeName(), f.getElementType(), source, -1);
                TableBasedClass elementClass = (TableBasedClass) f.getType();
                dh = new Dataholder(f.isRelationship() ? new QuickRelationshipObject(elementClass, col) : new QuickCollectionObject(elementClass, col));
            } else if (v == null) {
                return new Dataholder();
            } else if (field.isElementSerial()) {
                dh = new Dataholder(mDB.deserializeObject(field.getTypeName(), v instanceof byte[] ? (byte[]) v : SysListProxy.getBinaryData(v)));
            } else if (field.isElementPersistent()) {
                dh = new Dataholder(mDB.openCacheObject(field.getTypeName(), Dataholder.create(v).getString()));
            } else {
                return Dataholder.create(v);
            }
        } catch (SQLException e) {
            throw new CacheException(e, "Invalid value of property " + field.getName());
        }
        set(i, dh);
        return dh;
    }

    public void setProperty(CacheField field, Dataholder value) throws CacheException {
        set(field.getIndex() - 1, value);
    }

    /**
     * Appends the state, as bytes, and the class name to list (a new one if it is null).
     */
    public Object serialize(Object list) throws CacheException {
        Map fields = new HashMap();
        CacheField[] f = mClass.getFields();
        int size = mValues.size();
        for (int i = 0; i < f.length; i++) {
            fields.put(new Integer(f[i].getIndex()), f[i]);
            size = Math.max(size, f[i].getIndex());
        }
        Object state = SysListProxy.createSysList();
        try {
            for (int i = 0; i < size; i++) {
                Object v = i < mValues.size() ? mValues.get(i) : null;
                if (v instanceof Dataholder) v = stored((CacheField) fields.get(new Integer(i + 1)), (Dataholder) v);
                SysListProxy.setObject(state, v);
            }
            if (list == null) list = SysListProxy.createSysList();
            SysListProxy.setByte(list, SysListProxy.getBinaryData(state));
            SysListProxy.setString(list, mClass.getName());
        } catch (SQLException e) {
            throw new CacheException(e, "Failed to serialize object of class " + mClass.getName());
        }
        return list;
    }

    /**
     * What the state keeps of a value: an object as its id or its own state, a collection as its
     * list.
     */
    private Object stored(CacheField field, Dataholder dh) throws CacheException {
        if (!(dh.getObject() instanceof CacheObject) || field == null) return dh;
        LightDatabase db = (LightDatabase) mDB;
        if (field.isCollection()) {
            Object col = dh.getCollection();
            if (field.isElementPersistent())
                return field.isArray() ? db.wrapRefArray((Map) col, false) : db.wrapRefList((List) col, false);
            if (field.isElementSerial()) return field.isArray() ? db.wrapSerialArray((Map) col) : db.wrapSerialList((List) col);
            return field.isArray() ? db.wrapPrimArray((Map) col) : db.wrapPrimList((List) col);
        }
        CacheObject co = dh.getCacheObject();
        if (field.isElementSerial()) return db.serialState(co);
        return LightDatabase.refId(co, false);
    }

    // ------------------------------------------------------------------ collections

    /**
     * An empty collection (or stream) for the field of a new object.
     */
    public static Dataholder newCollection(ColumnBasedField field) throws CacheException {
        TableBasedClass elementClass = (TableBasedClass) field.getType();
        int type = field.getCollectionType();
        if (type == TypeModifiers.TYPE_B_STREAM) return new Dataholder(new QuickStreamObject(elementClass, null, new ByteArrayOutputStream()));
        if (type == TypeModifiers.TYPE_C_STREAM) return new Dataholder(new QuickReaderObject(elementClass, null, new CharArrayWriter()));
        if (field.isRelationship()) return new Dataholder(new QuickRelationshipObject(elementClass, new ArrayList()));
        return new Dataholder(new QuickCollectionObject(elementClass, field.isArray() ? (Object) new HashMap() : new ArrayList()));
    }

    /**
     * The list the collection's item (the next of source) holds; anything else is an "Incorrect
     * list".
     */
    private static Object serialItems(Object source) throws SQLException {
        Object v = SysListProxy.getObject(source);
        if (v == null) return SysListProxy.createSysList();
        if (v instanceof byte[]) return SysListProxy.createSysList((byte[]) v);
        if (v instanceof String || v instanceof Number) throw new SQLException("Incorrect list format: " + v);
        SysListProxy.rewind(v);
        return v;
    }

    private static String[] commaItems(Object source) throws SQLException {
        Object v = SysListProxy.getObject(source);
        if (v == null) return new String[0];
        if (!(v instanceof String)) throw new SQLException("Incorrect list format: the elements are not separated by commas");
        return ((String) v).length() == 0 ? new String[0] : ((String) v).split(",", -1);
    }

    /**
     * An element as the collection gives it: a data type value (converted to elemIntType when
     * that is above 0), or the Java instance of a referenced or serial object.
     */
    private static Object element(SysDatabase db, String elemType, int ct, Object v, int elemIntType) throws CacheException {
        if (v == null) return null;
        switch (ct) {
        case TypeModifiers.DATATYPE:
            return elemIntType > 0 ? Dataholder.create(v).getObject(elemIntType) : v;
        case TypeModifiers.PERSISTENT:
            return db.openCacheObject(elemType, Dataholder.create(v).getString()).newJavaInstance(true);
        case TypeModifiers.SERIAL:
            if (v instanceof String) throw new CacheException("A serial object can not be read from a comma-separated list");
            return db.deserializeObject(elemType, v instanceof byte[] ? (byte[]) v : SysListProxy.getBinaryData(v)).newJavaInstance(true);
        default:
            throw new CacheException("Unsupported collection element type");
        }
    }

    public static List getSerialList(SysDatabase db, String elemType, int ct, Object source, int elemIntType)
            throws CacheException, SQLException {
        Object l = serialItems(source);
        List list = new ArrayList();
        while (!SysListProxy.atEnd(l)) list.add(element(db, elemType, ct, SysListProxy.getObject(l), elemIntType));
        return list;
    }

    public static Map getSerialArray(SysDatabase db, String elemType, int ct, Object source, int elemIntType)
            throws CacheException, SQLException {
        Object l = serialItems(source);
        Map map = new HashMap();
        while (!SysListProxy.atEnd(l)) {
            String key = SysListProxy.getString(l);
            map.put(key, element(db, elemType, ct, SysListProxy.getObject(l), elemIntType));
        }
        return map;
    }

    public static List getCommaSeparatedSerialList(SysDatabase db, String elemType, int ct, Object source, int elemIntType)
            throws CacheException, SQLException {
        String[] items = commaItems(source);
        List list = new ArrayList();
        for (int i = 0; i < items.length; i++) list.add(element(db, elemType, ct, items[i], elemIntType));
        return list;
    }

    public static Map getCommaSeparatedSerialArray(SysDatabase db, String elemType, int ct, Object source, int elemIntType)
            throws CacheException, SQLException {
        String[] items = commaItems(source);
        if (items.length % 2 != 0) throw new SQLException("Incorrect list format: an array needs a key for each element");
        Map map = new HashMap();
        for (int i = 0; i < items.length; i += 2) map.put(items[i], element(db, elemType, ct, items[i + 1], elemIntType));
        return map;
    }

    /**
     * The Java instance of the object with that oid.
     */
    public static Object getObjectInCollection(SysDatabase db, byte[] oid, String className) throws CacheException {
        return db.openCacheObject(className, oid).newJavaInstance(true);
    }
}
