package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;

/**
 * Class-level metadata for mapping a Cache class onto SQL tables and onto its id-based open,
 * exists and delete methods.
 */
public interface CacheClassMetadata extends CacheClassInfo {
    public int getClassTypeId();

    /**
     * Does <code>id</code>Delete() method exist
     *
     * @return <code>true</code> - method exist, <code>false</code> - othewize
     */
    public boolean hasDeleteIdMethod();

    /**
     * Does <code>id</code>Exists() method exist
     *
     * @return <code>true</code> - method exist, <code>false</code> - othewize
     */
    public boolean hasExistsIdMethod();

    /**
     * Does <code>id</code>Open() method exist
     *
     * @return <code>true</code> - method exist, <code>false</code> - othewize
     */
    public boolean hasOpenIdMethod();

    /**
     * Does Open() method exist
     *
     * @return <code>true</code> - method exist, <code>false</code> - othewize
     */
    public boolean hasOpenMethod();

    public boolean isChild();

    public String getParentClassName();

    /**
     * <code>get/setState()</code> methods exist in class implementation
     *
     * @return null if any not exist othewize instance class with metadata of serializestate property
     */
    public CacheSerialStorageMetadata getSerialStateInfo();

    public String getSchemaName();

    public int getRowIdJDBCCode();

    /**
     * The lookups below that declare CacheException can fail at call time. The has*Method, name
     * and id queries above do not declare it.
     */
    public boolean isExternallyMapped() throws CacheException;

    public String getJavaImplements() throws CacheException;

    /**
     * Get parent field.
     *
     * @return CacheField Field of embedding class tied to parent table in chlidren of multiple levels
     * @throws CacheException
     */
    public CacheField getParentField() throws CacheException;

    /**
     * Get Cache class user Table based on this CacheClass. It provide ability to support Table Name Mapping businessRules
     *
     * @return Client table name
     */
    public String getSQLTableName();
    /**
     * Useful in cases, when Id has several candidates. This ID will be used in placeholders in SQL statements
     * @return ID place holder
     */
    public String getIdPlaceholder();

    /**
     * This declares CacheException, so a caller deciding how to load POJO fields must handle a
     * failed metadata lookup.
     */
    public boolean eagerFetchRequiredForPOJO() throws CacheException;

}
