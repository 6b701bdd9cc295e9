package com.selberix.cache.metadata;

import com.selberix.cache.Dataholder;
import com.selberix.classes.Compiler.LG.JavaPropDef;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.AbstractTypeInfoImpl;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.SQLColumn;
import com.selberix.objects.reflect.TableMetadata;

import java.util.List;

/**
 * A property of a class as the server's class definition describes it (a JavaPropDef): its type
 * and modifier words, its slot numbers, and where SQL keeps it, a column of the class's table or
 * a child table. A null definition makes the field of a table column that no property stands
 * for; the subclass names and places it. Fields are cloned for other columns and classes.
 */
public abstract class AbstractCacheField extends BasicCacheField implements Cloneable {

    protected CacheClass mClass;
    protected boolean mSQLComputed;
    protected SQLColumn mColumn;
    /** Schema and table name, for a property kept in a child table or a relationship. */
    protected String mChildTable;
    protected List mChildTableColumns;

    protected AbstractCacheField(CacheClass cls, JavaPropDef def) throws CacheException {
        mClass = cls;
        if (def == null) return;
        mName = def.getname();
        mTypeName = def.gettype();
        mJavaTypeName = def.getjavaType();
        mII = def.getii();
        mJJ = def.getjj();
        mKK = def.getkk();
        mTypeModifiers = def.gettypeModifiers();
        mModifiers = def.getmodifiers();
        mInverse = empty(def.getinverse());
        mRequired = def.getrequired();
        mCalculated = def.getcalculated();
        mSQLComputed = def.getsqlComputed();
        mTransient = def.gettransient();
        if (def.getsqlColumnNumber() > 0)
            mColumn = new Column(def.getsqlColumn(), def.getsqlColumnNumber(), mTypeModifiers);
        mChildTable = empty(def.getchildTable());
        mChildTableColumns = def.getchildTableColumns();
    }

    private static String empty(String s) {
        return s == null || s.length() == 0 ? null : s;
    }

    /**
     * The same property, kept in the given column, of the given class.
     */
    public CacheField cloneForColumn(SQLColumn col, CacheClass cls) throws CacheException {
        AbstractCacheField f = (AbstractCacheField) cloneFor(cls);
        f.mColumn = col;
        return f;
    }

    /**
     * The same property, of the given class.
     */
    public CacheField cloneFor(CacheClass cls) throws CacheException {
        try {
            AbstractCacheField f = (AbstractCacheField) clone();
            f.mClass = cls;
            return f;
        } catch (CloneNotSupportedException e) {
            throw new CacheException(e, "Can not copy field " + mName);
        }
    }

    public boolean isMappedToTable() {
        return mColumn != null;
    }

    /**
     * The Dataholder type code of the property's Java type.
     */
    public int getJavaTypeDHType() {
        return Dataholder.toIntType(mJavaTypeName);
    }

    public String getJavaName() {
        return mName;
    }

    public String getAccessorName() {
        return mName;
    }

    public String getGetAccessorName() {
        return mName + "Get";
    }

    public String getGetter() {
        return mName + "Get";
    }

    public CacheClass getDeclaringCacheClass() {
        return mClass;
    }

    public boolean isSQLComputed() {
        return mSQLComputed;
    }

    public boolean isSerial() {
        return isElementSerial();
    }

    public SQLColumn getSQLColumn() {
        return mColumn;
    }

    public boolean isChildTable() {
        return mChildTable != null;
    }

    public String getChildTableName() {
        return mChildTable;
    }

    /**
     * The child table with its columns, null for a property kept in its class's table.
     */
    public TableMetadata getChildTableMetadata() {
        if (mChildTable == null) return null;
        int dot = mChildTable.lastIndexOf('.');
        SQLColumn[] cols = new SQLColumn[mChildTableColumns == null ? 0 : mChildTableColumns.size()];
        for (int i = 0; i < cols.length; i++)
            cols[i] = new Column((String) mChildTableColumns.get(i), i + 1, 0);
        return new Table(mChildTable.substring(dot + 1), dot < 0 ? null : mChildTable.substring(0, dot), cols);
    }

    public String toString() {
        return mName;
    }

    /**
     * A column of an SQL table; the column of a serial property stands for the object embedded
     * in the columns named after it.
     */
    public static class Column extends AbstractTypeInfoImpl implements SQLColumn {
        private final String mName;
        private final int mNumber;
        private final int mTypeModifiers;

        public Column(String name, int number, int typeModifiers) {
            mName = name;
            mNumber = number;
            mTypeModifiers = typeModifiers;
        }

        public String getName() {
            return mName;
        }

        public int getNumber() {
            return mNumber;
        }

        public int getTypeModifiers() {
            return mTypeModifiers;
        }

        public boolean isForEmbeddedObject() {
            return isElementSerial() && getCollectionType() == 0;
        }

        public boolean isForSerialField() {
            return isForEmbeddedObject();
        }

        public boolean isFromSerialField() {
            return false;
        }

        public boolean isFromEmbeddedObject() {
            return false;
        }

        public boolean isReference() {
            return isElementPersistent() && getCollectionType() == 0;
        }

        public boolean isXClassName() {
            return false;
        }

        public boolean isDefinedInSuper() {
            return false;
        }

        public boolean isInsertable() {
            return true;
        }

        public boolean isUpdateable() {
            return true;
        }

        public String getNativeClass() {
            return null;
        }

        public String getInvoker() {
            return null;
        }

        public String getExternalName() {
            return mName;
        }

        public int getDataTypeColumn() {
            return 0;
        }

        public TableMetadata getContainingTable() {
            return null;
        }

        public int getContainingColumnNumber() {
            return 0;
        }

        public SQLColumn getContainingColumn() {
            return null;
        }

        public CacheClass getContainingClass() {
            return null;
        }

        public String getTypeName() {
            return null;
        }

        public CacheField getField() {
            return null;
        }

        public String toString() {
            return mName + "#" + mNumber;
        }
    }

    /**
     * An SQL table and its columns.
     */
    public static class Table implements TableMetadata {
        private final String mName;
        private final String mSchema;
        private final SQLColumn[] mColumns;

        public Table(String name, String schema, SQLColumn[] columns) {
            mName = name;
            mSchema = schema;
            mColumns = columns;
        }

        public String getName() {
            return mName;
        }

        public String getSchemaName() {
            return mSchema;
        }

        public SQLColumn[] getColumns() {
            return mColumns;
        }
    }
}
