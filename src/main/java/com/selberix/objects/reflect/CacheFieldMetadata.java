/*
 * Adds the SQL-side view of a field to the field info: its column, child table and table metadata,
 * inverse field, display and value lists, and flags for calculated, computed, transient and
 * accessor methods. Flags such as isCalculated or hasGet declare no exception. In contrast,
 * isSerial and the name, list, getter and child-table lookups may throw CacheException.
 */
package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;

public interface CacheFieldMetadata extends CacheFieldInfo, ElementInfoHelperMethods {
    public int getII();

    public int getJJ();

    public int getKK();

    public boolean isChildTable();

    public String getChildTableName() throws CacheException;

    public SQLColumn getSQLColumn();

    public String getInverseFieldName() throws CacheException;

    public boolean isSerial() throws CacheException;

    public String[] getDisplayList() throws CacheException;

    public String[] getValueList() throws CacheException;

    public boolean isCalculated();

    public boolean isSQLComputed();

    public boolean hasGet();

    public boolean hasSet();

    public boolean hasGetAsMethod();

    public boolean hasSetAsMethod();

    public boolean definedGet();

    public boolean definedSet();

    public boolean isTransient();

    public String getGetAccessorName() throws CacheException;

    public String getDeclaredType();

    public String getGetter() throws CacheException;

    public TableMetadata getChildTableMetadata() throws CacheException;


}
