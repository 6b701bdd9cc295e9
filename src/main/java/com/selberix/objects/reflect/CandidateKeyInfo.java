package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;

/**
 * A unique index of a class that can find its objects: the table it is on, the method that
 * opens by it, and its columns.
 */
public interface CandidateKeyInfo extends CacheIndexInfo {
    public String getTableName();
    public String getOpenMethodName();
    public SQLColumn[] getColumns() throws CacheException;
    public String getColumnNames() throws CacheException;
    public int getLength();
    public int getColumnNumber(String columnName) throws CacheException;
}
