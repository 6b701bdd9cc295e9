/*
 * Extends the copied index data with a table name, an open method name, column names and a length,
 * all taken from a CandidateKeyInfo. The key reports itself as always unique and counts as
 * runnable whenever an open method name exists. equals compares the object name, SQL name and
 * table name, while hashCode uses only the table name and SQL name.
 */
package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;

public class CandidateKeyInfoData extends CacheIndexData implements CandidateKeyInfo {
    private String mTableName;
    private String mOpenMethodName;
    private String mColumnNames;
    private int mLength;

    /**
     * Ignores the stored flag: even if the copied key reported false, or setUnique(false) is
     * called later, this returns true.
     */
    public boolean isUnique() {
        return true;
    }

    /**
     * A null open method name gives false; any non-null name gives true.
     */
    public boolean isRunnable() {
        return (mOpenMethodName != null);
    }

    /**
     * super(keyInfo) copies the base index attributes first, then the four candidate-key values
     * are read. A CacheException from any of those getters stops construction.
     */
    public CandidateKeyInfoData(CandidateKeyInfo keyInfo) throws CacheException {
        super(keyInfo);
        this.mTableName = keyInfo.getTableName();
        this.mOpenMethodName = keyInfo.getOpenMethodName();
        this.mColumnNames = keyInfo.getColumnNames();
        this.mLength = keyInfo.getLength();
    }

    public String getTableName() {
        return this.mTableName;
    }

    public String getOpenMethodName() {
        return this.mOpenMethodName;
    }

    /**
     * Unsupported here, like getColumnNumber, so column details are available only as the joined
     * string from getColumnNames.
     */
    public SQLColumn[] getColumns() throws CacheException {
        throw new UnsupportedOperationException("Method getColumns() is not implemented in class com.selberix.objects.reflect.CandidateKeyInfoData");
    }

    public String getColumnNames() throws CacheException {
        return mColumnNames;
    }

    public int getLength() {
        return mLength;
    }

    public int getColumnNumber(String columnName) throws CacheException {
        throw new UnsupportedOperationException("Method getColumnNumber() is not implemented in class com.selberix.objects.reflect.CandidateKeyInfoData");
    }

    /**
     * Compares the three names null-safely, so two nulls count as equal. The key flags,
     * properties, type, open method name, column names and length do not affect the result.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CandidateKeyInfoData)) return false;

        final CandidateKeyInfoData candidateKeyInfo = (CandidateKeyInfoData) o;

        if (getObjectName() != null ? !getObjectName().equals(candidateKeyInfo.getObjectName()) : candidateKeyInfo.getObjectName() != null)
            return false;
        if (getSQLName() != null ? !getSQLName().equals(candidateKeyInfo.getSQLName()) : candidateKeyInfo.getSQLName() != null)
            return false;
        if (mTableName != null ? !mTableName.equals(candidateKeyInfo.mTableName) : candidateKeyInfo.mTableName != null)
            return false;

        return true;
    }

    /**
     * Computes 29 * hash(tableName) + hash(sqlName), using 0 for a null value; for example, both
     * null gives 0. Leaving out the object name stays consistent with equals, because equal keys
     * also share the table and SQL names.
     */
    public int hashCode() {
        int result;
        result = (mTableName != null ? mTableName.hashCode() : 0);
        result = 29 * result + (getSQLName() != null ? getSQLName().hashCode() : 0);
        return result;
    }
}
