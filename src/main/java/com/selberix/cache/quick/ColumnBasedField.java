package com.selberix.cache.quick;

import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheField;

/**
 * A property stored in a table column. Rows are read by the get index (1 for the first value of
 * a row), values cached and written by the set index.
 */
public interface ColumnBasedField extends CacheField {

    /**
     * The column that keeps the property prop of the serial object this field embeds.
     */
    public String columnNameForEmbProp(String prop);

    /**
     * The field of the column that keeps the property prop of the embedded object, once
     * setupEmbeddedField linked them; null before that.
     */
    public ColumnBasedField getChildField(String prop, int ii, int jj);

    public int getColumnIndexForGet() throws CacheException;

    public int getColumnIndexForSet() throws CacheException;

    /**
     * A serial object kept in the columns named after the field.
     */
    public boolean isEmbedded();

    public boolean isEmbeddedSetUp();
}
