/*
 * Declares the server calls LightDatabase makes through mAdapter: reading rows by id or key,
 * reading and rewriting child-table collections, creating, storing and removing rows singly or in
 * bulk, and wrapping or reading streams. Each call names its table by schema and table name.
 */
package com.selberix.cache.quick;

import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.CandidateKey;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The table operations a light database makes of the server. Tables are named by schema and
 * table name; rows and the values to write are lists as QuickStatement takes them.
 */
interface DBAdapter {

    Connection getConnection();

    /**
     * LightDatabase passes depth 1 to read the row, and 0 only to test whether the row exists.
     */
    Object load(String schema, String table, Object id, int depth, TableBasedClass cls) throws CacheServerException;

    Object loadByKey(String schema, String table, CandidateKey key, int depth, TableBasedClass cls) throws CacheException;

    /**
     * Gives the id of the matching row, or null if there is none; LightDatabase uses it both as an
     * existence test and to delete by key.
     */
    Object existsForKey(String schema, String table, CandidateKey key) throws CacheException;

    /**
     * keyColumn is element_key's column number in the child table; LightDatabase passes maxelem
     * and elementType straight through.
     */
    ArrayList getListAsChildTable(String schema, String table, Object parentId, int keyColumn, int depth, int maxelem,
                                  int elementType) throws CacheException;

    HashMap getArrayAsChildTable(String schema, String table, Object parentId, int keyColumn, int depth, int maxelem,
                                 int elementType) throws CacheException;

    /**
     * The reply holds the new ids, which LightDatabase reads back one per object in the order they
     * were sent.
     */
    Object bulkCreate(String schema, String table, int depth, Object objects, int classFlags) throws CacheServerException;

    void bulkStore(String schema, String table, Object objects, int classFlags) throws CacheServerException;

    /**
     * Gives the new id, which LightDatabase casts to Integer.
     */
    Object create(String schema, String table, int depth, Object values, int rowId, TableBasedClass cls) throws CacheServerException;

    /**
     * parentColumn is the column holding the parent id, and all of that parent's rows are removed.
     */
    void childTableRowRemove(String schema, String table, Object parentId, int parentColumn) throws CacheServerException;

    /**
     * Gives the new row's id; LightDatabase turns it into a String for a new child object.
     */
    Object childTableRowInsert(String schema, String table, int parentColumn, Object parentId, Object values, int rowId)
            throws CacheServerException;

    void store(String schema, String table, Object id, Object values, int rowId, TableBasedClass cls) throws CacheServerException;

    Object wrapBinaryStream(InputStream stream) throws CacheException;

    Object wrapCharacterStream(Reader reader) throws CacheException;

    InputStream getBinaryStream(Object item) throws SQLException;

    Reader getReader(Object item) throws SQLException;

    void remove(String schema, String table, Object id, int rowId) throws CacheServerException;
}
