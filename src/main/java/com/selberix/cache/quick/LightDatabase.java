package com.selberix.cache.quick;

import com.selberix.cache.AbstractSysDatabase;
import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.ObjectHandle;
import com.selberix.jdbc.QuickStatement;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheInputStream;
import com.selberix.objects.CacheOutputStream;
import com.selberix.objects.CacheReader;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.CacheServerSensitive;
import com.selberix.objects.CacheWriter;
import com.selberix.objects.CandidateKey;
import com.selberix.objects.Id;
import com.selberix.objects.ObjectServerInfo;
import com.selberix.objects.Oid;
import com.selberix.objects.SList;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;

import java.io.InputStream;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A database of table-based objects over a JDBC connection: objects are rows of their class's
 * table, read and written through a DBAdapter, and kept in an identity map by class and id while
 * Java objects hold them, so the same id gives the same object. Classes are kept by name, and
 * the classes of child tables by table name. Server methods, server references and object buffers
 * are not part of it; those calls throw.
 * <p>
 * Collections are kept in their object's row as a list (inline) or in a child table; the child
 * table's columns are its ID, the parent's id, element_key, then the element. The table of a
 * child class has its ID, the parent's id, then the other columns.
 */
public abstract class LightDatabase extends AbstractSysDatabase {

    private static final String NOT_SUPPORTED = "Not supported feature. Use full Database implementation.";

    protected String mURL;
    protected boolean amIConnectionOwner;
    protected DBAdapter mAdapter;
    protected ObjectServerInfo mInfo;
    protected long mProcess;
    /** The index of element_key in a child table, by table name (old metadata). */
    protected Map mElementKeyMap = new HashMap();
    private final Map mObjects = new HashMap();
    private boolean mClosed;

    /**
     * The subclass sets up the connection itself, then calls initClientDatabase.
     */
    protected LightDatabase() {
    }

    protected LightDatabase(Connection connection) throws CacheException {
        initClientDatabase(connection);
    }

    protected void initClientDatabase(Connection connection) throws CacheException {
        onInitDatabase(connection);
    }

    // ------------------------------------------------------------------ hooks

    protected abstract void onInitDatabase(Connection connection) throws CacheException;

    protected abstract Iterator getResultSetIterator(ResultSet resultSet, TableBasedClass cls, int mode);

    /**
     * The class of the child table that keeps the field's collection.
     */
    protected abstract TableBasedClass createQuickCacheClass(ColumnBasedField field) throws CacheException;

    public abstract TableBasedClass createQuickCacheClass(String className, boolean forceRebuild) throws CacheException;

    public abstract TableBasedClass createQuickCacheClassByTable(String tableName, boolean forceRebuild) throws CacheException;

    /**
     * Whether the server stores and creates several objects in one request.
     */
    protected abstract boolean serverSupportsBulk();

    /**
     * Whether the collections in the rows of a query may come separated by commas.
     */
    protected abstract boolean commaSeparatedCollectionsInRS();

    protected abstract boolean isServerUnicode();

    protected abstract String getServerLocale();

    protected abstract void onClose();

    protected DBAdapter myAdapter() {
        return mAdapter;
    }

    protected Connection myConnection() {
        return mAdapter.getConnection();
    }

    /**
     * The index of element_key in the rows of a child table (its column number less 2), from the
     * class of the table; -2 in a child class's, whose rows have no element_key (key column 0).
     */
    protected int getKeyColumn(String tableName) throws CacheException {
        TableBasedClass cls = (TableBasedClass) mClassMap.get(tableName);
        ColumnBasedField key = cls == null ? null : cls.getIdField();
        if (key == null || key.getSQLColumn() == null)
            throw new CacheException("Failed to determine column number for element_key in table " + tableName);
        return key.getSQLColumn().getNumber() - 2;
    }

    // ------------------------------------------------------------------ classes

    protected CacheClass loadCacheClass(String cacheClassName) throws CacheException {
        return createQuickCacheClass(cacheClassName, false);
    }

    /**
     * The class of a child table if it is set up, else the class of that name.
     */
    CacheClass getCacheClass(String cacheClassName, String tableName) throws CacheException {
        CacheClass cls = (CacheClass) mClassMap.get(tableName);
        return cls != null ? cls : getCacheClass(cacheClassName);
    }

    private TableBasedClass tableClass(String cacheClassName) throws CacheException {
        return (TableBasedClass) getCacheClass(cacheClassName);
    }

    boolean isClassRegistered(String tableName) {
        return mClassMap.containsKey(tableName);
    }

    /**
     * The class of a child table, set up before its rows are read or written; else the table is
     * a child class's, whose objects a parent-child relationship holds.
     */
    private TableBasedClass childTableClass(String tableName) throws CacheException {
        TableBasedClass cls = (TableBasedClass) mClassMap.get(tableName);
        if (cls == null) {
            cls = createQuickCacheClassByTable(tableName, false);
            if (!cls.isChild()) throw new CacheException("Child table " + tableName + " is not set up");
            mClassMap.put(tableName, cls);
        }
        return cls;
    }

    /**
     * The class whose Java proxy has that name, null if none is loaded.
     */
    public synchronized String getCacheClassName(String javaClassName) throws CacheException {
        for (Iterator i = mClassMap.values().iterator(); i.hasNext();) {
            CacheClass c = (CacheClass) i.next();
            if (javaClassName.equals(c.getJavaClassName())) return c.getName();
        }
        return null;
    }

    /**
     * Null: the Java classes are loaded by the thread's context class loader.
     */
    public ClassLoader getClassLoader() {
        return null;
    }

    // ------------------------------------------------------------------ identity map

    private static String key(String cls, String id) {
        return cls + "||" + id;
    }

    void addToMap(CacheObject obj, Object handle, String cls, String id) {
        synchronized (mObjects) {
            mObjects.put(key(cls, id), obj);
        }
    }

    void removeFromMap(String cls, String id) {
        synchronized (mObjects) {
            mObjects.remove(key(cls, id));
        }
    }

    private CacheObject fromMap(String cls, String id) {
        synchronized (mObjects) {
            return (CacheObject) mObjects.get(key(cls, id));
        }
    }

    /**
     * The object leaves the map; it is read anew when opened again.
     */
    void closeObject(Oid oid) {
        if (oid != null && oid.getId() != null) removeFromMap(oid.getClassName(), oid.getId().toString());
    }

    /**
     * Closes the object with that oref, its id.
     */
    public void closeObject(int oref) throws CacheException {
        List found = new ArrayList();
        synchronized (mObjects) {
            for (Iterator i = mObjects.values().iterator(); i.hasNext();) {
                CacheObject o = (CacheObject) i.next();
                if (o.getOref() == oref) found.add(o);
            }
        }
        for (int i = 0; i < found.size(); i++) ((CacheObject) found.get(i)).forceClose();
    }

    /**
     * The object of a row: the one in the map for its id, else a new one read by the load method.
     */
    CacheObject rowObject(TableBasedClass cls, Object row, int loadMethod) throws CacheException {
        String id;
        try {
            id = SysListProxy.getString(row, cls.getIdField().getColumnIndexForGet() - 1);
        } catch (SQLException e) {
            throw new CacheServerException(e, "Invalid row of class " + cls.getName());
        }
        CacheObject o = fromMap(cls.getName(), id);
        if (o == null) {
            o = new QuickPersistentObject(cls, row, loadMethod);
            addToMap(o, null, cls.getName(), id);
        }
        return o;
    }

    // ------------------------------------------------------------------ objects

    public CacheObject newCacheObject(String cacheClassName) throws CacheException {
        TableBasedClass cls = tableClass(cacheClassName);
        if (cls.isPersistent()) return new QuickPersistentObject(cls);
        return new QuickEmbeddedObject(new SerialStorage(this, cacheClassName, null));
    }

    public CacheObject newCacheObject(String cacheClassName, String clientVersion) throws CacheException {
        return newCacheObject(cacheClassName);
    }

    /**
     * An object whose properties are held locally.
     */
    public CacheObject newClientObject(String cacheClassName) throws CacheException {
        return new QuickEmbeddedObject(tableClass(cacheClassName));
    }

    public CacheObject deserializeObject(String cacheClassName, byte[] serialState) throws CacheException {
        return new QuickEmbeddedObject(new SerialStorage(this, cacheClassName, serialState));
    }

    public CacheObject deserializeObject(String cacheClassName, Object serialState) throws CacheException {
        return new QuickEmbeddedObject(new SerialStorage(this, cacheClassName, serialState));
    }

    /**
     * The row of the object with that id; there must be one.
     */
    Object loadObject(String id, TableBasedClass cls) throws CacheException {
        Object row = mAdapter.load(cls.getSchemaName(), cls.getTableName(), id, 1, cls);
        if (row == null)
            throw new CacheServerException("Object to load not found, class '" + cls.getName() + "', ID '" + id + "'");
        return row;
    }

    public CacheObject openCacheObject(String cacheClassName, String id) throws CacheException {
        CacheObject o = fromMap(cacheClassName, id);
        if (o != null) return o;
        TableBasedClass cls = tableClass(cacheClassName);
        o = new QuickPersistentObject(cls, loadObject(id, cls), 7502);
        addToMap(o, null, cls.getName(), id);
        return o;
    }

    public CacheObject openCacheObject(String cacheClassName, String id, int concurrency) throws CacheException {
        return openCacheObject(cacheClassName, id);
    }

    public CacheObject openCacheObject(String cacheClassName, String id, int lockTimeout, int concurrency) throws CacheException {
        return openCacheObject(cacheClassName, id);
    }

    /**
     * By oid: its class name, if it has one, wins over the one given.
     */
    public CacheObject openCacheObject(String cacheClassName, byte[] oid) throws CacheException {
        Oid o = new Oid(oid);
        if (o.undefined()) throw new CacheException("Invalid oid");
        String cls = o.getClassName() == null || o.getClassName().length() == 0 ? cacheClassName : o.getClassName();
        return openCacheObject(cls, o.getId().toString());
    }

    public CacheObject openCacheObject(String cacheClassName, byte[] oid, int concurrency) throws CacheException {
        return openCacheObject(cacheClassName, oid);
    }

    public CacheObject openCacheObject(String cacheClassName, byte[] oid, int lockTimeout, int concurrency) throws CacheException {
        return openCacheObject(cacheClassName, oid);
    }

    /**
     * The oref of an object of this database is its id.
     */
    public CacheObject getCacheObjectUnsafe(String cacheClassName, int oref) throws CacheException {
        return openCacheObject(cacheClassName, String.valueOf(oref));
    }

    /**
     * The object with the key's values, null if there is none.
     */
    public CacheObject openByKey(String cacheClassName, CandidateKey key, int concurrency) throws CacheException {
        TableBasedClass cls = tableClass(cacheClassName);
        Object row = mAdapter.loadByKey(cls.getSchemaName(), cls.getTableName(), key, 1, cls);
        return row == null ? null : rowObject(cls, row, 7502);
    }

    public boolean existsObject(Oid oid) throws CacheException {
        return existsObject(oid.getClassName(), oid.getId());
    }

    public boolean existsObject(String cacheClassName, Id id) throws CacheException {
        TableBasedClass cls = tableClass(cacheClassName);
        return mAdapter.load(cls.getSchemaName(), cls.getTableName(), id.toString(), 0, cls) != null;
    }

    /**
     * Whether an object has the key's values.
     */
    public boolean existsObject(String cacheClassName, CandidateKey key) throws CacheException {
        TableBasedClass cls = tableClass(cacheClassName);
        return mAdapter.existsForKey(cls.getSchemaName(), cls.getTableName(), key) != null;
    }

    public void deleteObject(Oid oid) throws CacheException {
        deleteObject(oid.getClassName(), oid.getId());
    }

    public void deleteObject(Oid oid, int delFlags) throws CacheException {
        deleteObject(oid.getClassName(), oid.getId());
    }

    public void deleteObject(String cacheClassName, Id id, int delFlags) throws CacheException {
        deleteObject(cacheClassName, id);
    }

    /**
     * An open object of that id keeps its values, without an id: saved again it is a new row.
     */
    public void deleteObject(String cacheClassName, Id id) throws CacheException {
        TableBasedClass cls = tableClass(cacheClassName);
        CacheObject o = fromMap(cls.getName(), id.toString());
        if (o instanceof QuickPersistentObject) ((QuickPersistentObject) o).objectDeleted();
        mAdapter.remove(cls.getSchemaName(), cls.getTableName(), id.toString(), cls.getRowIdColumn());
    }

    /**
     * Deletes the object with the key's values as by its id; false if there is none.
     */
    public boolean deleteObject(String cacheClassName, CandidateKey key) throws CacheException {
        TableBasedClass cls = tableClass(cacheClassName);
        Object id = mAdapter.existsForKey(cls.getSchemaName(), cls.getTableName(), key);
        if (id == null) return false;
        deleteObject(cls.getName(), new Id(id.toString()));
        return true;
    }

    // ------------------------------------------------------------------ saving

    Object createSysList() {
        Object list = SysListProxy.createSysList();
        SysListProxy.setServerLocale(list, isServerUnicode(), getServerLocale());
        return list;
    }

    /**
     * Inserts a row; its new id.
     */
    int create(TableBasedClass cls, Object values) throws CacheException {
        Object id = mAdapter.create(cls.getSchemaName(), cls.getTableName(), 1, values, cls.getRowIdColumn(), cls);
        if (id == null) throw new CacheServerException("No id for the new object of class " + cls.getName());
        return ((Integer) id).intValue();
    }

    /**
     * Inserts the row of a child class under its parent; its new id. The parent's column follows
     * the ID in the table, and its number there is one more than in the class, which numbers its
     * columns from 0.
     */
    String createChild(TableBasedClass cls, Object parent, Object values) throws CacheException {
        String parentId = parent instanceof Dataholder ? ((Dataholder) parent).getString() : String.valueOf(parent);
        int parentColumn = ((ColumnBasedField) cls.getParentField()).getSQLColumn().getNumber() + 1;
        return String.valueOf(mAdapter.childTableRowInsert(cls.getSchemaName(), cls.getTableName(), parentColumn, parentId,
                                                           values, cls.getRowIdColumn()));
    }

    void save(Oid oid, Object values) throws CacheException {
        TableBasedClass cls = tableClass(oid.getClassName());
        mAdapter.store(cls.getSchemaName(), cls.getTableName(), oid.getId().toString(), values, cls.getRowIdColumn(), cls);
    }

    /**
     * Creates the objects in one request where the server can; an object whose child tables wait
     * for its id is saved again once it has one.
     */
    public void createObjects(String cacheClassName, Collection objects) throws CacheException {
        if (!serverSupportsBulk()) {
            saveEach(objects);
            return;
        }
        TableBasedClass cls = tableClass(cacheClassName);
        Object list = createSysList();
        List pending = new ArrayList();
        for (Iterator i = objects.iterator(); i.hasNext();) {
            QuickPersistentObject o = (QuickPersistentObject) ((ObjectHandle) i.next()).getProxy();
            Object values = createSysList();
            if (o.save(values, true, false) == 2) pending.add(o);
            setSysList(list, values);
        }
        Object ids = mAdapter.bulkCreate(cls.getSchemaName(), cls.getTableName(), 1, list, 0);
        try {
            SysListProxy.rewind(ids);
            for (Iterator i = objects.iterator(); i.hasNext();) {
                QuickPersistentObject o = (QuickPersistentObject) ((ObjectHandle) i.next()).getProxy();
                o.setId(new Dataholder(SysListProxy.getString(ids)));
                if (pending.contains(o)) o.save(false);
                else o.invalidate(null);
            }
        } catch (SQLException e) {
            throw new CacheServerException(e, "Invalid reply to creating objects of class " + cacheClassName);
        }
    }

    /**
     * Stores the modified objects in one request where the server can.
     */
    public void saveObjects(String cacheClassName, Collection objects) throws CacheException {
        if (!serverSupportsBulk()) {
            saveEach(objects);
            return;
        }
        TableBasedClass cls = tableClass(cacheClassName);
        Object list = createSysList();
        List stored = new ArrayList();
        for (Iterator i = objects.iterator(); i.hasNext();) {
            QuickPersistentObject o = (QuickPersistentObject) ((ObjectHandle) i.next()).getProxy();
            Object values = createSysList();
            if (o.save(values, true, false) == 0) continue;
            try {
                SysListProxy.setString(list, o.getId().toString());
            } catch (SQLException e) {
                throw new SystemError(e, "Failed to set the id of an object to store");
            }
            setSysList(list, values);
            stored.add(o);
        }
        if (stored.isEmpty()) return;
        mAdapter.bulkStore(cls.getSchemaName(), cls.getTableName(), list, 0);
        for (int i = 0; i < stored.size(); i++) ((QuickPersistentObject) stored.get(i)).invalidate(null);
    }

    private static void saveEach(Collection objects) throws CacheException {
        for (Iterator i = objects.iterator(); i.hasNext();) ((ObjectHandle) i.next()).getProxy().save(false);
    }

    private static void setSysList(Object list, Object values) throws CacheException {
        try {
            SysListProxy.setSysList(list, values);
        } catch (SQLException e) {
            throw new SystemError(e, "Failed to add the values of an object");
        }
    }

    // ------------------------------------------------------------------ collections

    /**
     * Puts the list in the child table: its rows for the parent are replaced.
     */
    void saveChildList(String table, String parentId, List col, boolean forceCheckDCD) throws CacheException {
        TableBasedClass cls = childTableClass(table);
        int keyColumn = getKeyColumn(table) + 2;
        mAdapter.childTableRowRemove(cls.getSchemaName(), cls.getTableName(), parentId, keyColumn - 1);
        for (int i = 0; i < col.size(); i++)
            mAdapter.childTableRowInsert(cls.getSchemaName(), cls.getTableName(), keyColumn - 1, parentId,
                                         childRow(cls, keyColumn, new Integer(i + 1), col.get(i), forceCheckDCD), cls.getRowIdColumn());
    }

    void saveChildArray(String table, String parentId, Map col, boolean forceCheckDCD) throws CacheException {
        TableBasedClass cls = childTableClass(table);
        int keyColumn = getKeyColumn(table) + 2;
        mAdapter.childTableRowRemove(cls.getSchemaName(), cls.getTableName(), parentId, keyColumn - 1);
        for (Iterator i = col.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            mAdapter.childTableRowInsert(cls.getSchemaName(), cls.getTableName(), keyColumn - 1, parentId,
                                         childRow(cls, keyColumn, String.valueOf(e.getKey()), e.getValue(), forceCheckDCD),
                                         cls.getRowIdColumn());
        }
    }

    /**
     * The values of a child table row from element_key on: the key, then the element, a data type
     * value, the id of an object, or the properties of a serial object in their columns.
     */
    private Object childRow(TableBasedClass cls, int keyColumn, Object key, Object element, boolean forceCheckDCD)
            throws CacheException {
        CacheField[] fields = cls.getFields();
        Object[] values = new Object[2];
        if (element instanceof ObjectHandle && fields.length > 0) {
            CacheObject co = ((ObjectHandle) element).getProxy();
            for (int i = 0; i < fields.length; i++) {
                int col = fields[i].getSQLColumn().getNumber() - keyColumn;
                if (col >= values.length) {
                    Object[] v = new Object[col + 1];
                    System.arraycopy(values, 0, v, 0, values.length);
                    values = v;
                }
                values[col] = co.getProperty(fields[i].getII(), fields[i].getJJ(), fields[i].isLiteral() ? 0 : 1, fields[i].getName());
            }
        } else if (element instanceof ObjectHandle) {
            values[1] = refId(element, forceCheckDCD);
        } else {
            values[1] = element;
        }
        Object row = createSysList();
        try {
            SysListProxy.setInteger(row, values.length);
            SysListProxy.setObject(row, key);
            for (int i = 1; i < values.length; i++) {
                if (values[i] == null) SysListProxy.setUndefined(row);
                else SysListProxy.setObject(row, values[i]);
            }
        } catch (SQLException e) {
            throw new SystemError(e, "Failed to set the values of a child table row");
        }
        return row;
    }

    HashMap getArrayOfReferencesAsChildTable(String table, String parentId, int depth, int maxelem, int elementType)
            throws CacheException {
        TableBasedClass cls = childTableClass(table);
        return mAdapter.getArrayAsChildTable(cls.getSchemaName(), cls.getTableName(), parentId, getKeyColumn(table) + 2,
                                             depth, maxelem, elementType);
    }

    ArrayList getListOfReferencesAsChildTable(String table, String parentId, int depth, int maxelem, int elementType)
            throws CacheException {
        TableBasedClass cls = childTableClass(table);
        return mAdapter.getListAsChildTable(cls.getSchemaName(), cls.getTableName(), parentId, getKeyColumn(table) + 2,
                                            depth, maxelem, elementType);
    }

    /**
     * The id of a referenced object; one without an id (or any, if forceCheckDCD) is saved first.
     */
    private static String refId(Object element, boolean forceCheckDCD) throws CacheException {
        return element == null ? null : refId(((ObjectHandle) element).getProxy(), forceCheckDCD);
    }

    /**
     * The id of the object; one without an id (or any, if forceCheckDCD) is saved first.
     */
    static String refId(CacheObject co, boolean forceCheckDCD) throws CacheException {
        Id id = co.getId();
        if (forceCheckDCD || id == null) {
            co.save(forceCheckDCD);
            id = co.getId();
        }
        return id.toString();
    }

    /**
     * The serial state of a serial object, as bytes.
     */
    byte[] serialState(CacheObject co) throws CacheException {
        try {
            Object l = co.getSerialState(null);
            SysListProxy.rewind(l);
            return SysListProxy.getByte(l);
        } catch (SQLException e) {
            throw new SystemError(e, "Invalid serial state of " + co.getTypeName());
        }
    }

    private static Object value(Object v) {
        if (v instanceof ObjectHandle) v = ((ObjectHandle) v).getProxy();
        return v;
    }

    Object wrapPrimList(List col) throws CacheException {
        Object list = SysListProxy.createSysList();
        try {
            for (int i = 0; i < col.size(); i++) SysListProxy.setObject(list, col.get(i));
        } catch (SQLException e) {
            throw new SystemError(e, "Invalid list element");
        }
        return list;
    }

    Object wrapPrimArray(Map col) throws CacheException {
        Object list = SysListProxy.createSysList();
        try {
            for (Iterator i = col.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                SysListProxy.setString(list, String.valueOf(e.getKey()));
                SysListProxy.setObject(list, e.getValue());
            }
        } catch (SQLException e) {
            throw new SystemError(e, "Invalid array element");
        }
        return list;
    }

    Object wrapRefList(List col, boolean forceCheckDCD) throws CacheException {
        List ids = new ArrayList(col.size());
        for (int i = 0; i < col.size(); i++) ids.add(refId(col.get(i), forceCheckDCD));
        return wrapPrimList(ids);
    }

    Object wrapRefArray(Map col, boolean forceCheckDCD) throws CacheException {
        Map ids = new HashMap();
        for (Iterator i = col.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            ids.put(e.getKey(), refId(e.getValue(), forceCheckDCD));
        }
        return wrapPrimArray(ids);
    }

    Object wrapSerialList(List col) throws CacheException {
        List states = new ArrayList(col.size());
        for (int i = 0; i < col.size(); i++)
            states.add(col.get(i) == null ? null : serialState((CacheObject) value(col.get(i))));
        return wrapPrimList(states);
    }

    Object wrapSerialArray(Map col) throws CacheException {
        Map states = new HashMap();
        for (Iterator i = col.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            states.put(e.getKey(), e.getValue() == null ? null : serialState((CacheObject) value(e.getValue())));
        }
        return wrapPrimArray(states);
    }

    // ------------------------------------------------------------------ streams

    Object wrapBinaryStream(InputStream stream) throws CacheException {
        return mAdapter.wrapBinaryStream(stream);
    }

    Object wrapCharacterStream(Reader reader) throws CacheException {
        return mAdapter.wrapCharacterStream(reader);
    }

    InputStream getJDBCBinaryStream(Object item) throws SQLException {
        return mAdapter.getBinaryStream(item);
    }

    Reader getJDBCCharacterStream(Object item) throws SQLException {
        return mAdapter.getReader(item);
    }

    public CacheInputStream getInputStream(CacheObject cacheObject) throws CacheException {
        return ((QuickStreamObject) cacheObject).getIn();
    }

    public CacheOutputStream getOutputStream(CacheObject cacheObject) throws CacheException {
        return ((QuickStreamObject) cacheObject).getOut();
    }

    public CacheReader getReader(CacheObject cacheObject) throws CacheException {
        return ((QuickReaderObject) cacheObject).getIn();
    }

    public CacheWriter getWriter(CacheObject cacheObject) throws CacheException {
        return ((QuickReaderObject) cacheObject).getOut();
    }

    public CacheInputStream getInputStream(int oref) throws CacheException {
        throw new CacheException(NOT_SUPPORTED);
    }

    public CacheOutputStream getOutputStream(int oref) throws CacheException {
        throw new CacheException(NOT_SUPPORTED);
    }

    public CacheReader getReader(int oref) throws CacheException {
        throw new CacheException(NOT_SUPPORTED);
    }

    public CacheWriter getWriter(int oref) throws CacheException {
        throw new CacheException(NOT_SUPPORTED);
    }

    // ------------------------------------------------------------------ queries and SQL

    /**
     * The objects of the class whose rows meet the condition (SQL, with ? for the arguments).
     */
    public Iterator openByQuery(String cacheClassName, String where) throws CacheException {
        return openByQuery(cacheClassName, where, null);
    }

    public Iterator openByQuery(String cacheClassName, String where, Object[] args) throws CacheException {
        TableBasedClass cls = tableClass(cacheClassName);
        String sql = "SELECT * FROM " + QuickStatement.tableName(cls.getSchemaName(), cls.getTableName())
                     + (where == null || where.trim().length() == 0 ? "" : " WHERE " + where);
        try {
            PreparedStatement ps = prepareStatement(sql);
            for (int i = 0; args != null && i < args.length; i++) ps.setObject(i + 1, args[i]);
            return getResultSetIterator(ps.executeQuery(), cls, commaSeparatedCollectionsInRS() ? 7506 : 7502);
        } catch (SQLException e) {
            throw new CacheServerException(e, "Failed to run query: " + sql);
        }
    }

    public CallableStatement prepareCall(String sql) throws CacheException {
        try {
            return myConnection().prepareCall(sql);
        } catch (SQLException e) {
            throw new CacheServerException(e, "Failed to prepare call: " + sql);
        }
    }

    public PreparedStatement prepareStatement(String sql) throws CacheException {
        try {
            return myConnection().prepareStatement(sql);
        } catch (SQLException e) {
            throw new CacheServerException(e, "Failed to prepare statement: " + sql);
        }
    }

    /**
     * A status is OK when it reads 1; an error is the list [0][code][text].
     */
    public void parseStatus(Dataholder status) throws CacheException {
        if (status == null || status.isNull() || "1".equals(status.getString())) return;
        SList l = status.getSList();
        throw new CacheServerException(l.size() > 2 ? String.valueOf(l.get(2)) : status.getString());
    }

    public Dataholder runClassMethod(String className, String methodName, Dataholder[] args, int retType) throws CacheException {
        throw new CacheException(NOT_SUPPORTED);
    }

    public Dataholder[] runClassMethod(String className, String methodName, int[] byRef, Dataholder[] args, int retType)
            throws CacheException {
        throw new CacheException(NOT_SUPPORTED);
    }

    public Utilities utilities() throws CacheException {
        throw new CacheException(NOT_SUPPORTED);
    }

    // ------------------------------------------------------------------ what the full binding does

    public Object getListBuffer(int oref, int bufsize, int size) throws CacheException {
        throw new CacheException(NOT_SUPPORTED);
    }

    public Object getArrayBuffer(int oref, String key, int bufsize, int size) throws CacheException {
        throw new CacheException(NOT_SUPPORTED);
    }

    public Object getObjectListBuffer(int oref, int bufsize, int size) throws CacheException {
        throw new CacheException(NOT_SUPPORTED);
    }

    public Object getObjectArrayBuffer(int oref, String key, int bufsize, int size) throws CacheException {
        throw new CacheException(NOT_SUPPORTED);
    }

    public void processObjectBuffer(Object keys, Object buf, CacheServerSensitive db) throws CacheException {
        throw new CacheException(NOT_SUPPORTED);
    }

    public boolean ensureInMap(int oref, String cacheClassName) throws CacheException {
        throw new CacheException(NOT_SUPPORTED);
    }

    public void releaseFromMap(int oref) throws CacheException {
        throw new CacheException(NOT_SUPPORTED);
    }

    /**
     * Objects of this database hold no references on the server.
     */
    public void decreaseServerReferenceCount(int oref, int count) throws CacheException {
    }

    // ------------------------------------------------------------------ database

    public ObjectServerInfo getServerInfo() throws CacheException {
        return mInfo;
    }

    public long getProcessNumber() {
        return mProcess;
    }

    public boolean isLightConnection() {
        return true;
    }

    public SysDatabase getLightDatabase() throws CacheException {
        return this;
    }

    public boolean hasObjectMapper() {
        return false;
    }

    /**
     * When set, closing the database closes its connection too.
     */
    public void setConnectionOwner(boolean isOwner) {
        amIConnectionOwner = isOwner;
    }

    public void close() throws CacheException {
        if (mClosed) return;
        mClosed = true;
        onClose();
        synchronized (mObjects) {
            mObjects.clear();
        }
        if (mManager != null) mManager.close();
        if (amIConnectionOwner) {
            try {
                myConnection().close();
            } catch (SQLException e) {
                throw new CacheServerException(e, "Failed to close the connection");
            }
        }
    }
}
