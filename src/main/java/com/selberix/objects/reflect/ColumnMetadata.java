/*
 * Describes a SQL column mapped from a class: where it comes from (an embedded object, a serial
 * field or the superclass), whether it can be inserted or updated, and links back to its
 * containing table, column, class and field. Only getContainingClass and getField declare
 * CacheException.
 */
package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;

public interface ColumnMetadata extends ColumnInfo, TypeInfoHelperMethods, TypeInfo {

    public boolean isXClassName();

    public boolean isForSerialField();     // Column represents Serial Object element
    public boolean isFromSerialField();    // Column represents element of Serial Object

    public boolean isFromEmbeddedObject();

    public boolean isForEmbeddedObject();

    public boolean isDefinedInSuper();

    public boolean isInsertable();

    public boolean isUpdateable();

    public String getNativeClass();

    public String getInvoker();

    public String getExternalName();

    public boolean isReference();

    public int getDataTypeColumn();

    public TableMetadata getContainingTable();

    public int getContainingColumnNumber();

    public SQLColumn getContainingColumn();

    public CacheClass getContainingClass() throws CacheException;

    public String getTypeName();

    public CacheField getField() throws CacheException;
}
