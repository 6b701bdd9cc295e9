package com.selberix.cache.quick;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.cache.jbind.ReadOnlyDatabase;
import com.selberix.cache.metadata.AbstractCacheField;
import com.selberix.cache.serial.FullSerialStorageInfo;
import com.selberix.classes.CacheGeneric;
import com.selberix.classes.Compiler.LG.JavaClassDef;
import com.selberix.classes.Compiler.LG.JavaPropDef;
import com.selberix.objects.CacheException;
import com.selberix.objects.CandidateKey;
import com.selberix.objects.SList;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheSerialStorageMetadata;
import com.selberix.objects.reflect.SQLColumn;
import com.selberix.objects.reflect.TypeModifiers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A table-based class as the server's class definition (a JavaClassDef) describes it: its
 * properties as fields over the columns of its table, the columns that no property stands for
 * (the ID, the columns of embedded serial objects) as fields named after them, and the properties
 * kept in child tables, numbered after the columns. The fields of a serial class are read from its
 * serial state by their position there. The definition comes from the server's read-only
 * metadata database (%Library.CPPStoredProc getJavaClassDef or getJavaClassDefByTable), or from
 * whoever built it. Fields are looked up by name without regard to case, as SQL names are.
 * <p>
 * The definition names the columns of the table in their order, and gives each unique key as
 * name:properties (comma separated):primary key:id key:SQL name. A child class (whose rows carry
 * the id of their parent, the object its parent property refers to) numbers its columns from 0,
 * its ID, one less than its table does; other classes number them as their tables do, from 1.
 */
public class QuickCacheClassNew implements TableBasedClass, TypeModifiers {

    private static final String META_CLASS = "%Library.CPPStoredProc";

    protected final QuickDatabase mDB;
    protected String mName;
    protected String mTableName;
    protected String mSchemaName;
    protected String mJavaClassName;
    protected int mTypeId;
    protected boolean mChild;
    protected String mParentName;
    protected int mRowIdColumn;
    protected final List mSupers = new ArrayList();
    protected final List mIndices = new ArrayList();
    protected CacheField[] mFields = new CacheField[0];
    /** The fields by property name, and the fields of other columns by column name. */
    protected final Map mFieldMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    protected final List mSettable = new ArrayList();
    protected int mColumnsForSet;
    protected ColumnBasedField mIdField;
    private final Map mSerialElements = new HashMap();
    private Class mJavaClass;

    /**
     * The class of that name (or of that table, byTable), as the server defines it;
     * forceRebuild asks the server to build the definition anew.
     */
    public QuickCacheClassNew(QuickDatabase db, String name, boolean forceRebuild, boolean byTable) throws CacheException {
        mDB = db;
        ReadOnlyDatabase ro = db.getReadOnlyDatabase();
        Dataholder[] r = ro.runClassMethod(META_CLASS, byTable ? "getJavaClassDefByTable" : "getJavaClassDef", new int[] { 2 },
                                           new Dataholder[] { new Dataholder(name), new Dataholder(Dataholder.OREF, null),
                                                              new Dataholder(Boolean.valueOf(forceRebuild)) }, 0);
        ro.parseStatus(r[0]);
        CacheObject def = r[1].getCacheObject();
        if (def == null) throw new CacheException("Class " + (byTable ? "of table " : "") + name + " does not exist");
        init((JavaClassDef) def.newJavaInstance());
    }

    public QuickCacheClassNew(QuickDatabase db, JavaClassDef def) throws CacheException {
        mDB = db;
        init(def);
    }

    /**
     * A class whose fields the subclass sets up.
     */
    protected QuickCacheClassNew(QuickDatabase db) {
        mDB = db;
    }

    private void init(JavaClassDef def) throws CacheException {
        mName = def.getname();
        mTableName = def.gettableName();
        mSchemaName = def.getschemaName();
        mJavaClassName = def.getjavaClassName();
        mTypeId = def.gettypeId();
        mChild = def.getisChild();
        mParentName = def.getparent();
        mRowIdColumn = def.getrowIdColumn();
        if (def.getsupers() != null) mSupers.addAll(def.getsupers());
        List indices = def.getindices();
        for (int i = 0; indices != null && i < indices.size(); i++) mIndices.add(((String) indices.get(i)).split(":"));
        SList serial = def.getserialState();
        for (int i = 0; serial != null && i < serial.size(); i++)
            mSerialElements.put(serial.get(i), new FullSerialStorageInfo.Element((String) serial.get(i), null, i + 1, 0, 0));
        boolean embedded = mTypeId == LG_CLASS_TYPE_SERIAL;
        List props = def.getproperties();
        mFields = new CacheField[props == null ? 0 : props.size()];
        for (int i = 0; i < mFields.length; i++) {
            mFields[i] = new Field(this, (JavaPropDef) props.get(i), embedded);
            mFieldMap.put(mFields[i].getName(), mFields[i]);
        }
        List columns = def.getcolumns();
        for (int i = 0; columns != null && i < columns.size(); i++)
            if (!mFieldMap.containsKey(columns.get(i)))
                mFieldMap.put(columns.get(i), new Field(this, new AbstractCacheField.Column((String) columns.get(i), mChild ? i : i + 1, 0)));
        if (embedded) {
            TreeMap bySlot = new TreeMap();
            for (int i = 0; i < mFields.length; i++)
                if (mFields[i].getIndex() > 0) bySlot.put(new Integer(mFields[i].getIndex()), mFields[i]);
            mSettable.addAll(bySlot.values());
        } else setUpColumns();
    }

    /**
     * The fields with a column in set-index order; the fields kept in child tables follow them.
     */
    private void setUpColumns() throws CacheException {
        TreeMap bySet = new TreeMap();
        for (Iterator i = mFieldMap.values().iterator(); i.hasNext();) {
            ColumnBasedField f = (ColumnBasedField) i.next();
            if (f.getSQLColumn() == null) continue;
            bySet.put(new Integer(f.getColumnIndexForSet()), f);
            if (f.getSQLColumn().getNumber() == mRowIdColumn) mIdField = f;
        }
        mSettable.addAll(bySet.values());
        mColumnsForSet = mSettable.size();
        for (int i = 0; i < mFields.length; i++) {
            if (!mFields[i].isChildTable()) continue;
            Field f = (Field) ((Field) mFields[i]).cloneForChildTable(this, mSettable.size());
            mFields[i] = f;
            mFieldMap.put(f.getName(), f);
            mSettable.add(f);
        }
    }

    public SysDatabase getDatabase() {
        return mDB;
    }

    public String getName() {
        return mName;
    }

    public String getSchemaName() {
        return mSchemaName;
    }

    public String getTableName() {
        return mTableName;
    }

    /**
     * The number of the row ID column in the table, whose columns are numbered from 1.
     */
    public int getRowIdColumn() {
        return mChild ? mRowIdColumn + 1 : mRowIdColumn;
    }

    public boolean isChild() {
        return mChild;
    }

    public boolean isPersistent() {
        return mTypeId == LG_CLASS_TYPE_PERSISTENT;
    }

    public CacheField[] getFields() {
        return mFields;
    }

    public CacheField getField(String name) {
        return (CacheField) mFieldMap.get(name);
    }

    public CacheField getField(String name, int ii, int jj) throws CacheException {
        CacheField f = getField(name);
        if (f == null) throw new CacheException("Property " + name + " does not exist in class " + mName);
        return f;
    }

    public ColumnBasedField getColumnBasedField(String name) {
        return (ColumnBasedField) mFieldMap.get(name);
    }

    public Iterator getAllSettableFieldsIterator() {
        return mSettable.iterator();
    }

    public ColumnBasedField getIdField() {
        return mIdField;
    }

    public int getNumberOfCachedElements() {
        return mSettable.size();
    }

    public int getNumberOfColumnsForSet() {
        return mColumnsForSet;
    }

    public CacheField getParentField() {
        return mParentName == null ? null : getField(mParentName);
    }

    public CacheField isGetterForCalculatedProperty(String methodName) {
        if (!methodName.endsWith("Get")) return null;
        CacheField f = getField(methodName.substring(0, methodName.length() - 3));
        return f != null && f.isCalculated() ? f : null;
    }

    /**
     * Links the field to the fields of the columns named after it and the properties of its type.
     */
    public void setupEmbeddedField(ColumnBasedField field) throws CacheException {
        Map children = new HashMap();
        CacheField[] sub = field.getType().getFields();
        for (int i = 0; i < sub.length; i++) {
            ColumnBasedField c = getColumnBasedField(field.columnNameForEmbProp(sub[i].getName()));
            if (c != null) children.put(sub[i].getName(), c);
        }
        ((Field) field).mChildFields = children;
    }

    /**
     * The position of a property in the serial state of this serial class, null if it has none.
     */
    public CacheSerialStorageMetadata.SerialStorageElement getSerialElementByName(String name) {
        return (CacheSerialStorageMetadata.SerialStorageElement) mSerialElements.get(name);
    }

    public String getJavaClassName() {
        return mJavaClassName;
    }

    public synchronized Class getJavaClass() throws CacheException {
        if (mJavaClass == null) {
            ClassLoader cl = mDB.getClassLoader();
            if (cl == null) cl = Thread.currentThread().getContextClassLoader();
            try {
                mJavaClass = Class.forName(mJavaClassName, true, cl);
            } catch (ClassNotFoundException e) {
                throw new CacheException(e, "No Java class for class " + mName);
            }
        }
        return mJavaClass;
    }

    public String getJavaPojoName() {
        return null;
    }

    public boolean isAssignableFrom(CacheClass cls) {
        return mName.equals(cls.getName()) || cls instanceof QuickCacheClassNew && ((QuickCacheClassNew) cls).mSupers.contains(mName);
    }

    public Object newInstance(CacheObject obj) throws CacheException {
        return CacheGeneric.newProxy(getJavaClass(), obj, mName);
    }

    public Object newInstance(CacheObject obj, boolean lazy) throws CacheException {
        return newInstance(obj);
    }

    public Object newInstance(String init) throws CacheException {
        return mDB.newCacheObject(mName).newJavaInstance();
    }

    private CandidateKey key(String[] index) {
        return new CandidateKey(this, index[0], index[4], index[1].split(","), flag(index[3]), flag(index[2]));
    }

    private static boolean flag(String s) {
        return Dataholder.create(s).getBooleanValue();
    }

    public CandidateKey createKey(String keyName) {
        for (int i = 0; i < mIndices.size(); i++) {
            String[] index = (String[]) mIndices.get(i);
            if (keyName.equals(index[0])) return key(index);
        }
        return null;
    }

    /**
     * The id key, else the primary key, else another unique key; null if the class has none.
     */
    public CandidateKey createBestCandidateKey() {
        for (int rank = 3; rank >= 1; rank--) {
            for (int i = 0; i < mIndices.size(); i++) {
                String[] index = (String[]) mIndices.get(i);
                if (rank == 1 || flag(index[rank])) return key(index);
            }
        }
        return null;
    }

    public String toString() {
        return mName;
    }

    /**
     * A field of the class: a property, or a column no property stands for, named after it.
     */
    static class Field extends QuickCacheField {
        Map mChildFields;

        Field(QuickCacheClassNew cc, JavaPropDef def, boolean embedded) throws CacheException {
            super(cc, def, embedded);
        }

        Field(QuickCacheClassNew cc, SQLColumn column) throws CacheException {
            super(cc, null, false);
            mName = column.getName();
            mTypeName = "%Library.String";
            mJavaTypeName = "java.lang.String";
            mTypeModifiers = DATATYPE;
            mModifiers = MOD_LITERAL;
            mColumn = column;
        }

        public CacheClass getType() throws CacheException {
            return mDB.getCacheClass(mTypeName);
        }

        public int getIndex() {
            return getSerialStorageIndex() + 1;
        }

        public String columnNameForEmbProp(String prop) {
            return mName + "_" + prop;
        }

        public ColumnBasedField getChildField(String prop, int ii, int jj) {
            return mChildFields == null ? null : (ColumnBasedField) mChildFields.get(prop);
        }

        public boolean isEmbeddedSetUp() {
            return mChildFields != null;
        }
    }
}
