package com.selberix.cache.quick;

import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;

import java.util.Iterator;

/**
 * A class stored in a table. Its settable fields are numbered from 0, the ID first; those with a
 * column of the table come first, in column order, and each has a value in the lists of values
 * to write; the fields kept in child tables follow them.
 */
public interface TableBasedClass extends CacheClass {

    public SysDatabase getDatabase();

    public String getSchemaName();

    public String getTableName();

    /**
     * The number of the row ID column in the table (from 1).
     */
    public int getRowIdColumn();

    /**
     * The field of that property (or column), ii and jj are the slots the proxy uses.
     */
    public CacheField getField(String name, int ii, int jj) throws CacheException;

    /**
     * The settable fields (ColumnBasedField) in the order of their set index.
     */
    public Iterator getAllSettableFieldsIterator();

    public ColumnBasedField getIdField();

    public ColumnBasedField getColumnBasedField(String name);

    /**
     * The number of values an object of the class caches: one per set index.
     */
    public int getNumberOfCachedElements();

    /**
     * The number of fields with a column of the table.
     */
    public int getNumberOfColumnsForSet();

    /**
     * The field of a child class that refers to its parent.
     */
    public CacheField getParentField() throws CacheException;

    /**
     * The calculated property whose getter method has that name, null if there is none.
     */
    public CacheField isGetterForCalculatedProperty(String methodName) throws CacheException;

    /**
     * Links the field of an embedded serial object to the fields of the columns its properties
     * are kept in.
     */
    public void setupEmbeddedField(ColumnBasedField field) throws CacheException;
}
