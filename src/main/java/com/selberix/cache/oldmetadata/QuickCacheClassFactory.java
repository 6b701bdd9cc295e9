/*
 * Builds class definitions from the older server's stored-procedure descriptions and table column
 * numbers. describe gathers the class type, properties, parent, serial state and indices into
 * CacheObjects that only hold named values. It wraps them as JavaPropDef and JavaClassDef, from
 * which QuickCacheClassNew builds the class. The other entry points reuse this path: a table name
 * is mapped back to a class name, a child table is built over its element class, and a single
 * field is made through a one-property class. All methods are static.
 */
package com.selberix.cache.oldmetadata;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.cache.metadata.AbstractCacheField;
import com.selberix.cache.quick.ChildTableClass;
import com.selberix.cache.quick.QuickCacheClassNew;
import com.selberix.cache.quick.QuickCollectionObject;
import com.selberix.cache.quick.QuickDatabase;
import com.selberix.cache.quick.QuickEmbeddedObject;
import com.selberix.cache.quick.TableBasedClass;
import com.selberix.classes.Compiler.LG.JavaClassDef;
import com.selberix.classes.Compiler.LG.JavaPropDef;
import com.selberix.objects.CacheException;
import com.selberix.objects.SList;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.SQLColumn;
import com.selberix.objects.reflect.TypeModifiers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The light binding's classes for servers whose metadata comes before JavaClassDef (reflection
 * version below 10): what the stored procedures tell of a class (its type, properties, serial
 * state and inverse relationships) and the columns of its tables make up the same definition the
 * newer servers give, held locally. A class is kept in the table named after it in the schema
 * named after its package ('.' as '_'), and a collection without a column of its own in the child
 * table named after its class and property, if there is one.
 */
public class QuickCacheClassFactory implements TypeModifiers {

    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private QuickCacheClassFactory() {
    }

    public static TableBasedClass createQuickCacheClass(QuickDatabase db, String className) throws CacheException {
        return new QuickCacheClassNew(db, describe(db, className));
    }

    /**
     * The class of a table, "schema.table".
     */
    public static TableBasedClass createQuickCacheClassByTable(QuickDatabase db, String tableName) throws CacheException {
        int dot = tableName.lastIndexOf('.');
        // The schema turns back into a package with '_' read as '.'. For example
        // "Sample_Data.Person" gives class Sample.Data.Person, and a name without a schema falls
        // in package User.
        String pkg = dot < 0 ? "User" : tableName.substring(0, dot).replace('_', '.');
        return createQuickCacheClass(db, pkg + "." + tableName.substring(dot + 1));
    }

    /**
     * The class of the child table that keeps a collection of elements of elementClassName.
     */
    public static TableBasedClass createQuickCacheClass(QuickDatabase db, String elementClassName, String childTableName,
                                                        int collectionType) throws CacheException {
        // The element class must be one this light binding built, or the cast fails.
        QuickCacheClassNew element = (QuickCacheClassNew) db.getCacheClass(elementClassName);
        // A child table name without a dot gets a null schema; its columns come ordered by their
        // set numbers.
        int dot = childTableName.lastIndexOf('.');
        return new ChildTableClass(db, element, new AbstractCacheField.Table(childTableName.substring(dot + 1),
                dot < 0 ? null : childTableName.substring(0, dot), columns(db.getTableColumnNumbers(childTableName, false))), collectionType);
    }

    /**
     * A field of no table: memberName of type typeName (dtype its Java type), a list or array if
     * collection says so, at slots ii and jj, with the modifier word flags.
     */
    public static CacheField createCacheField(QuickDatabase db, String memberName, String dtype, String typeName,
                                              String collection, int ii, int jj, int flags) {
        try {
            String type = db.getClassType(typeName);
            // The server's class type picks the base bit. Anything other than datatype, persistent
            // or serial, null included, counts as OBJECT.
            int word = "datatype".equals(type) ? DATATYPE : "persistent".equals(type) ? PERSISTENT : "serial".equals(type) ? SERIAL : OBJECT;
            // Only "list" or "array" adds a collection bit; any other value leaves the field
            // single-valued.
            if ("list".equals(collection)) word |= COLLECTION_LIST;
            else if ("array".equals(collection)) word |= COLLECTION_ARRAY;
            CacheObject cls = definition();
            put(cls, "name", memberName);
            // kk gets the same value as jj. The field has no column (null, number 0) and no child
            // table.
            put(cls, "properties", list(new Object[] { property(memberName, typeName, ii, jj, jj, word, flags, dtype, null, 0, null, null) }));
            // A class with this one property is built only so that QuickCacheClassNew makes the
            // field, which is then fetched by the same name.
            return new QuickCacheClassNew(db, new JavaClassDef(cls)).getField(memberName);
        } catch (CacheException e) {
            // The CacheException becomes unchecked because this method declares none.
            throw new IllegalStateException("Can not create field " + memberName + ": " + e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------ definitions

    /**
     * An object that only holds the values set on it.
     */
    private static CacheObject definition() {
        // The null is cast so that the TableBasedClass constructor is the one chosen.
        return new QuickEmbeddedObject((TableBasedClass) null);
    }

    private static void put(CacheObject def, String name, Object value) throws CacheException {
        // Every value is set by name alone, with all slot numbers 0, inside a Dataholder. A plain
        // List is first wrapped as a collection object, while an SList is kept as it is.
        def.setProperty(0, 0, 0, 0, name, value instanceof List && !(value instanceof SList) ? new Dataholder(new QuickCollectionObject(null, value)) : new Dataholder(value));
    }

    private static List list(Object[] values) {
        List l = new ArrayList();
        for (int i = 0; i < values.length; i++) l.add(values[i]);
        return l;
    }

    private static JavaPropDef property(String name, String type, int ii, int jj, int kk, int typeModifiers, int modifiers,
                                        String javaType, String column, int number, String childTable, List childColumns)
            throws CacheException {
        CacheObject p = definition();
        put(p, "name", name);
        put(p, "type", type);
        put(p, "ii", new Integer(ii));
        put(p, "jj", new Integer(jj));
        put(p, "kk", new Integer(kk));
        put(p, "typeModifiers", new Integer(typeModifiers));
        put(p, "modifiers", new Integer(modifiers));
        put(p, "javaType", javaType);
        put(p, "sqlColumn", column);
        put(p, "sqlColumnNumber", new Integer(number));
        put(p, "childTable", childTable);
        // childTableColumns is put only when given; every other value is put even when it is null
        // or 0.
        if (childColumns != null) put(p, "childTableColumns", childColumns);
        return new JavaPropDef(p);
    }

    private static SQLColumn[] columns(JDBCAdapter.TableInfo info) {
        // The TreeMap orders column names by their set number. If two columns share a number, only
        // the last one read is kept.
        TreeMap byNumber = new TreeMap();
        for (Iterator i = info.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            byNumber.put(new Integer(((JDBCAdapter.TableColumnInfo) e.getValue()).columnForSet), e.getKey());
        }
        SQLColumn[] cols = new SQLColumn[byNumber.size()];
        int n = 0;
        // The array follows the sorted order: set numbers 3, 1, 2 for Age, ID, Name give [ID,
        // Name, Age].
        for (Iterator i = byNumber.entrySet().iterator(); i.hasNext(); n++) {
            Map.Entry e = (Map.Entry) i.next();
            cols[n] = new AbstractCacheField.Column((String) e.getValue(), ((Integer) e.getKey()).intValue(), 0);
        }
        return cols;
    }

    private static List names(JDBCAdapter.TableInfo info) {
        SQLColumn[] c = columns(info);
        List names = new ArrayList();
        for (int i = 0; i < c.length; i++) names.add(c[i].getName());
        return names;
    }

    private static int number(JDBCAdapter.TableInfo info, String column) {
        JDBCAdapter.TableColumnInfo c = (JDBCAdapter.TableColumnInfo) info.get(column);
        // A column not in the table, or any column of the empty info a non-persistent class gets,
        // reads as 0, which describe takes to mean no column.
        return c == null ? 0 : c.columnForSet;
    }

    /**
     * The definition of the class, as JavaClassDef gives it. A relationship kept in a column of the
     * table is its single-valued side; the other side reads its objects through their inverse
     * property. The single-valued side of a parent-child relationship makes its class a child
     * class, whose columns are numbered from 0, its ID.
     */
    private static JavaClassDef describe(QuickDatabase db, String className) throws CacheException {
        String type = db.getClassType(className);
        // A null or empty class type means the server does not know the class.
        if (type == null || type.length() == 0) throw new CacheException("Class " + className + " does not exist");
        int dot = className.lastIndexOf('.');
        // The schema is the package with '.' as '_', or SQLUser without a package. For example
        // Sample.Person gives schema Sample and table Person.
        String schema = dot < 0 ? "SQLUser" : className.substring(0, dot).replace('.', '_');
        String table = className.substring(dot + 1);
        String pkg = db.getAdapter().getJavaPackage(className);
        boolean persistent = "persistent".equals(type);
        // Only a persistent class has a table. Any other type gets empty column info, so each of
        // its properties has column 0.
        JDBCAdapter.TableInfo columns = persistent ? db.getTableColumnNumbers(schema + "." + table, false) : JDBCAdapter.TableInfo.getEmpty();

        List props = new ArrayList();
        // Each entry is a list giving: 0 name, 1 type, 2 to 4 ii, jj and kk, 5 the type-modifier
        // word, 6 modifiers, 7 Java type, 9 the inverse marker, and 10 to 12 the required,
        // calculated and transient flags.
        SList described = new SList(db.getAdapter().getClassProperties(className));
        String parent = null;
        // The first pass finds the parent: a parent-child relationship property that has a column
        // in the table. If several qualify, the last one wins.
        for (int i = 0; i < described.size(); i++) {
            SList d = (SList) described.get(i);
            if ((Dataholder.create(d.get(5)).getIntValue() & COLLECTION_TYPE) == COLLECTION_PC_RELATIONSHIP && number(columns, (String) d.get(0)) > 0)
                parent = (String) d.get(0);
        }
        // A child class numbers its columns from 0, so with a parent every column number drops by
        // one. A property in column 3 gets number 2.
        int first = parent == null ? 0 : 1;
        for (int i = 0; i < described.size(); i++) {
            SList d = (SList) described.get(i);
            String name = (String) d.get(0);
            String propType = (String) d.get(1);
            int word = Dataholder.create(d.get(5)).getIntValue();
            int column = number(columns, name);
            String childTable = null;
            List childColumns = null;
            if ((word & COLLECTION_RELATIONSHIP) == COLLECTION_RELATIONSHIP) {
                // A relationship with a column is its single-valued side: the collection bits are
                // cleared so it reads as a plain reference.
                if (column > 0) word &= ~COLLECTION_TYPE;
                else {
                    // Without a column it is the many side. A parent-child kind stays as it is,
                    // any other kind becomes one-to-many, and its child table is the related
                    // class's table, e.g. Sample.Data.Order gives Sample_Data.Order.
                    if ((word & COLLECTION_TYPE) != COLLECTION_PC_RELATIONSHIP) word = word & ~COLLECTION_TYPE | COLLECTION_OM_RELATIONSHIP;
                    int other = propType.lastIndexOf('.');
                    childTable = propType.substring(0, other).replace('.', '_') + "." + propType.substring(other + 1);
                }
            } else if (persistent && column == 0 && (word & COLLECTION) != 0) {
                JDBCAdapter.TableInfo child = db.getTableColumnNumbers(schema + "." + table + "_" + name, true);
                if (!child.isEmpty()) {
                    childTable = schema + "." + table + "_" + name;
                    childColumns = names(child);
                }
            }
            JavaPropDef p = property(name, propType, Dataholder.create(d.get(2)).getIntValue(), Dataholder.create(d.get(3)).getIntValue(),
                                     Dataholder.create(d.get(4)).getIntValue(), word, Dataholder.create(d.get(6)).getIntValue(),
                                     (String) d.get(7), column == 0 ? null : name, column == 0 ? 0 : column - first, childTable, childColumns);
            // The flags are put on the definition object behind the JavaPropDef after it is made.
            CacheObject def = p.getProxy();
            put(def, "required", Boolean.valueOf(Dataholder.create(d.get(10)).getBooleanValue()));
            put(def, "calculated", Boolean.valueOf(Dataholder.create(d.get(11)).getBooleanValue()));
            put(def, "transient", Boolean.valueOf(Dataholder.create(d.get(12)).getBooleanValue()));
            // When entry 9 is set, the inverse name is asked of the server rather than read from
            // the list.
            if (d.get(9) != null) put(def, "inverse", db.getInverseRelated(className, name));
            props.add(p);
        }

        SList serial = new SList();
        // serialState stays empty unless the class is serial. For a serial class it holds property
        // names in the order of the serial state's columns, spelt as the properties are, since
        // names match ignoring case: column NAME adds "Name".
        if ("serial".equals(type)) {
            List slots = names(db.getSerialState(className));
            for (int i = 0; i < slots.size(); i++)
                for (int j = 0; j < props.size(); j++) {
                    String name = ((JavaPropDef) props.get(j)).getname();
                    if (name.equalsIgnoreCase((String) slots.get(i))) serial.add(name);
                }
        }

        CacheObject cls = definition();
        put(cls, "name", className);
        put(cls, "schemaName", schema);
        put(cls, "tableName", table);
        put(cls, "typeId", new Integer(persistent ? LG_CLASS_TYPE_PERSISTENT : "serial".equals(type) ? LG_CLASS_TYPE_SERIAL
                                       : "datatype".equals(type) ? LG_CLASS_TYPE_DATATYPE : LG_CLASS_TYPE_UNKNOWN));
        // A datatype's Java class name is the value from getJavaPackage alone; any other type adds
        // the table name.
        put(cls, "javaClassName", "datatype".equals(type) ? pkg : pkg + "." + table);
        // The row id is ID's column number lowered like the others. Without an ID column it is 0 -
        // first, that is 0 or -1.
        put(cls, "rowIdColumn", new Integer(number(columns, "ID") - first));
        put(cls, "isChild", Boolean.valueOf(parent != null));
        put(cls, "parent", parent);
        put(cls, "properties", props);
        // columns lists every table column name in set order, ID included.
        put(cls, "columns", names(columns));
        put(cls, "serialState", serial);
        List indices = new ArrayList();
        SList keys = new SList(db.getAdapter().getClassIndices(className));
        for (int i = 0; i < keys.size(); i++) {
            SList k = (SList) keys.get(i);
            // Each index becomes one string of entries 0, 1, 3, 4 and 5 of its description joined
            // by ':'; entry 2 is left out.
            indices.add(k.get(0) + ":" + k.get(1) + ":" + k.get(3) + ":" + k.get(4) + ":" + k.get(5));
        }
        put(cls, "indices", indices);
        return new JavaClassDef(cls);
    }
}
