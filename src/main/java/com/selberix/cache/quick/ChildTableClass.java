package com.selberix.cache.quick;

import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.SQLColumn;
import com.selberix.objects.reflect.TableMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The class of a child table that keeps a list or an array: the element class, with the
 * properties of a serial element in the columns named after the element's column (the one after
 * element_key), and a field for each other column. Its objects are the elements read from their
 * rows: a list's row from element_key on, an array's from the parent's column on. element_key
 * identifies an element within its parent, so it serves as the id.
 */
public class ChildTableClass extends QuickCacheClassNew {

    private final int mCollectionType;
    private final int mColumns;

    public ChildTableClass(QuickDatabase db, QuickCacheClassNew element, TableMetadata table, int collectionType)
            throws CacheException {
        super(db);
        mCollectionType = collectionType;
        mName = element.getName();
        mJavaClassName = element.getJavaClassName();
        mTypeId = element.mTypeId;
        mSupers.addAll(element.mSupers);
        mTableName = table.getName();
        mSchemaName = table.getSchemaName();
        mRowIdColumn = 1;
        SQLColumn[] cols = table.getColumns();
        mColumns = cols.length;
        CacheField[] props = element.getFields();
        List fields = new ArrayList();
        TreeMap bySet = new TreeMap();
        String value = null;
        for (int i = 0; i < cols.length; i++) {
            CacheField prop = null;
            for (int j = 0; value != null && j < props.length && prop == null; j++)
                if (cols[i].getName().equalsIgnoreCase(value + "_" + props[j].getName())) prop = props[j];
            ColumnBasedField f;
            if (prop != null) {
                f = (ColumnBasedField) ((QuickCacheField) prop).cloneForColumn(cols[i], this);
                fields.add(f);
            } else f = new Field(this, cols[i]);
            mFieldMap.put(f.getName(), f);
            bySet.put(new Integer(f.getColumnIndexForSet()), f);
            if ("element_key".equalsIgnoreCase(cols[i].getName())) {
                mIdField = f;
                if (i + 1 < cols.length) value = cols[i + 1].getName();
            }
        }
        mFields = (CacheField[]) fields.toArray(new CacheField[fields.size()]);
        mSettable.addAll(bySet.values());
        mColumnsForSet = mSettable.size();
    }

    public boolean isArray() {
        return mCollectionType == COLLECTION_ARRAY;
    }

    public boolean isList() {
        return mCollectionType == COLLECTION_LIST;
    }

    /**
     * The set index of a column is its number.
     */
    public int getNumberOfCachedElements() {
        return mColumns + 1;
    }
}
