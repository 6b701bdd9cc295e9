/*
 * Holds seven index attributes (the id-key, primary-key and unique flags, object name, properties,
 * SQL name and type) as mutable fields. They are filled either directly from arguments or by
 * copying another CacheIndexInfo. getName returns the object name. Every other CacheIndexInfo
 * method outside those attributes throws UnsupportedOperationException, so callers can rely only
 * on the stored values.
 */
package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;

public class CacheIndexData implements CacheIndexInfo {
    private boolean mIsIdKey;
    private boolean mIsPrimaryKey;
    private boolean mIsUnique;
    private String mObjectName;
    private String mProperties;
    private String mSQLName;
    private String mType;

    /**
     * Stores the arguments as given with no checks; a null string argument makes the matching
     * getter return null.
     */
    public CacheIndexData(boolean isIdKey, boolean isPrimaryKey, boolean isUnique, String objectName, String properties, String sqlName, String type) {
        this.mIsIdKey = isIdKey;
        this.mIsPrimaryKey = isPrimaryKey;
        this.mIsUnique = isUnique;
        this.mObjectName = objectName;
        this.mProperties = properties;
        this.mSQLName = sqlName;
        this.mType = type;
    }

    /**
     * Reads each attribute from indexInfo once, so later changes to indexInfo are not seen here.
     * If getProperties() throws CacheException, the exception propagates and no object is created.
     */
    public CacheIndexData(CacheIndexInfo indexInfo) throws CacheException {
        this.mIsIdKey = indexInfo.isIdKey();
        this.mIsPrimaryKey = indexInfo.isPrimaryKey();
        this.mIsUnique = indexInfo.isUnique();
        this.mObjectName = indexInfo.getObjectName();
        this.mProperties = indexInfo.getProperties();
        this.mSQLName = indexInfo.getSQLName();
        this.mType = indexInfo.getType();
    }

    public boolean isIdKey() {
        return mIsIdKey;
    }

    /**
     * None of the setters validates its input; they let attributes be adjusted after construction.
     */
    public void setIdKey(boolean idKey) {
        this.mIsIdKey = idKey;
    }

    public boolean isPrimaryKey() {
        return mIsPrimaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.mIsPrimaryKey = primaryKey;
    }

    public boolean isUnique() {
        return mIsUnique;
    }

    public void setUnique(boolean unique) {
        this.mIsUnique = unique;
    }

    public String getObjectName() {
        return mObjectName;
    }

    public void setObjectName(String objectName) {
        this.mObjectName = objectName;
    }

    public String getSQLName() {
        return mSQLName;
    }

    /**
     * Sets the value that getSQLName() returns.
     */
    public void setSqlName(String sqlName) {
        this.mSQLName = sqlName;
    }

    public String getProperties() {
        return mProperties;
    }

    public void setProperties(String properties) {
        this.mProperties = properties;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    /**
     * This and the other unsupported methods throw an unchecked exception, so a call through
     * CacheIndexInfo compiles but fails at run time.
     */
    public String getCondition() {
        throw new UnsupportedOperationException("Method getCondition() is not implemented in class com.selberix.objects.reflect.CacheIndexData");
    }

    public String getData() {
        throw new UnsupportedOperationException("Method getData() is not implemented in class com.selberix.objects.reflect.CacheIndexData");
    }

    public String getDescription() {
        throw new UnsupportedOperationException("Method getDescription() is not implemented in class com.selberix.objects.reflect.CacheIndexData");
    }

    public boolean isExtent() {
        throw new UnsupportedOperationException("Method isExtent() is not implemented in class com.selberix.objects.reflect.CacheIndexData");
    }

    /**
     * Delegates to getObjectName(), so a subclass that overrides getObjectName changes this result
     * too.
     */
    public String getName() {
        return getObjectName();
    }

    public Object[] getParameters() {
        throw new UnsupportedOperationException("Method getParameters() is not implemented in class com.selberix.objects.reflect.CacheIndexData");
    }

    /**
     * CandidateKeyInfoData overrides this to report whether an open method name is present.
     */
    public boolean isRunnable() {
        throw new UnsupportedOperationException("Method isRunnable() is not implemented in class com.selberix.objects.reflect.CacheIndexData");
    }

    public int[] getColumnNumbers() {
        throw new UnsupportedOperationException("Method getColumnNumbers() is not implemented in class com.selberix.objects.reflect.CacheIndexData");
    }

    public int getSequenceNumber() {
        throw new UnsupportedOperationException("Method getSequenceNumber() is not implemented in class com.selberix.objects.reflect.CacheIndexData");
    }
}
