/*
 * Adapts the cache layer's load, store, create, delete and child-table requests onto a single
 * QuickStatement obtained from the connection at construction. Most methods follow one pattern:
 * read the clock, make one or two calls on that statement, and wrap any SQLException in a
 * CacheServerException that names the table and qualifier. They then add the elapsed milliseconds
 * and a call count to the inherited profiling totals, and to every slot whose mProfileFlag entry
 * is set. Candidate-key methods choose a path by key kind: in loadByKey id keys go straight to
 * load, primary keys use the statement's by-key calls, and other constraints first resolve a row
 * id and then act on it. Stream wrapping, stream reads, remove, getConnection and equals are not
 * timed or counted.
 */
package com.selberix.cache.quick;

import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.jdbc.CacheConnection;
import com.selberix.jdbc.QuickStatement;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.CandidateKey;
import com.selberix.objects.reflect.TypeModifiers;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

class QuickDBAdapter extends JDBCAdapter implements DBAdapter {
    /**
     * The one statement every data call goes through; it is set in the constructor, never
     * reassigned here, and is also the basis of equals.
     */
    private QuickStatement mQS;

    /**
     * The statement is created up front so every later call can use it directly; a SQLException
     * from the connection becomes a CacheServerException, so no adapter is built without a
     * statement.
     */
    public QuickDBAdapter(CacheConnection connection) throws CacheException {
        super(connection);

        try {
            mQS = connection.createQuickStatement();
        } catch (SQLException e) {
            throw new CacheServerException(e, "Failed to initialize QuickStatement");
        }
    }

    /**
     * Loads one row by id to the given depth. The timing and counting happen only after the
     * statement returns, so a failed fetch throws before any counter moves. patientValues is not
     * read here.
     */
    public Object load(String table, String qualifier, Object id, int depth, TableBasedClass patientValues) throws CacheServerException {
        int i;
        // A null profile-flag array gives a size of 0, so the per-slot loops are skipped instead
        // of dereferencing null; the same guard opens every timed method below.
        int arraySize = (mProfileFlag == null) ? 0 : mProfileFlag.length;
        // Times are wall-clock milliseconds, so a very fast call may add 0 ms while still adding
        // one to the call count.
        long startTime = System.currentTimeMillis();
        Object obj;

        try {
            obj = mQS.load(table, qualifier, id, depth);
        } catch (SQLException e) {
            throw new CacheServerException(e, "Failed to fetch row in table " + table + '.' + qualifier + " with id " + id);
        }

        long endTime = System.currentTimeMillis();
        mNumCalls++;
        mElapsedTime += endTime - startTime;

        // Each slot whose flag is true gets the same call and time added; for example flags {true,
        // false, true} and a 12 ms call add 1 call and 12 ms to slots 0 and 2 only.
        for (i = 0; i < arraySize; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += endTime - startTime;
            }
        }

        return obj;
    }

    /**
     * Id keys are delegated to load, which does its own counting, so they are not counted again
     * here.
     */
    public Object loadByKey(String table, String qualifier, CandidateKey key, int depth, TableBasedClass patientValues) throws CacheException {
        if (key.isIdKey()) {
            return load(table, qualifier, key.toIdValue(), depth, patientValues);
        }

        int i;
        Object obj;
        int arraySize = (mProfileFlag == null) ? 0 : mProfileFlag.length;
        long startTime = System.currentTimeMillis();

        try {
            if (key.isPrimaryKey()) {
                obj = mQS.loadByPk(table, qualifier, key.toSysList(), depth);
            } else {
                // A non-primary constraint takes two round trips: resolve the row id, then load
                // that row. A null id means no match and returns null before any counter changes.
                obj = mQS.findRowIdByConstraint(table, qualifier, key.getSQLName(), key.toSysList(), Types.VARCHAR);
                if (obj == null) {
                    return null;
                }
                obj = mQS.load(table, qualifier, obj, depth);
                // This extra increment covers the second statement call, so this path adds two
                // calls in total, while the elapsed time below, which spans both calls, is added
                // once.
                mNumCalls++;
                for (i = 0; i < arraySize; i++) {
                    if (mProfileFlag[i]) {
                        mNumCallsArray[i]++;
                    }
                }
            }
        } catch (SQLException e) {
            throw new CacheServerException(e, "Failed to fetch row in table " + table + '.' + qualifier + " with primary key " + key.toString());
        }

        long endTime = System.currentTimeMillis();
        mNumCalls++;
        mElapsedTime += endTime - startTime;

        for (i = 0; i < arraySize; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += endTime - startTime;
            }
        }

        return obj;
    }

    /**
     * False when no row has the key; a failed delete shows up as an exception.
     */
    public boolean deleteByKey(String table, String qualifier, CandidateKey key, int tableParams, TableBasedClass patientValues) throws CacheException {
        int i;
        Object obj;
        int arraySize = (mProfileFlag == null) ? 0 : mProfileFlag.length;
        long startTime = System.currentTimeMillis();

        try {
            // A primary-key delete is one statement call; a false result returns false right away
            // without touching the counters.
            if (key.isPrimaryKey()) {
                if (!mQS.removeByPk(table, qualifier, key.toSysList(), tableParams)) return false;
            } else {
                // Other constraints resolve the row id first and then remove it; the remove call's
                // outcome is not inspected, and the second call gets its own count as in
                // loadByKey.
                obj = mQS.findRowIdByConstraint(table, qualifier, key.getSQLName(), key.toSysList(), Types.VARCHAR);
                if (obj == null) return false;
                mQS.remove(table, qualifier, obj, tableParams);
                mNumCalls++;
                for (i = 0; i < arraySize; i++) {
                    if (mProfileFlag[i]) {
                        mNumCallsArray[i]++;
                    }
                }
            }
        } catch (SQLException e) {
            throw new CacheServerException(e, "Failed to delete row in table " + table + '.' + qualifier + " with primary key " + key.toString());
        }

        long endTime = System.currentTimeMillis();
        mNumCalls++;
        mElapsedTime += endTime - startTime;

        for (i = 0; i < arraySize; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += endTime - startTime;
            }
        }

        return true;
    }

    /**
     * Returns whatever row id the statement finds for the key, not a boolean; the lookup is
     * counted and timed whether or not a row is found.
     */
    public Object existsForKey(String tablename, String qualifier, CandidateKey key) throws CacheException {
        Object obj = null;
        int arraySize = (mProfileFlag == null) ? 0 : mProfileFlag.length;
        long startTime = System.currentTimeMillis();

        try {
            if (key.isPrimaryKey()) {
                obj = mQS.findRowIdByPrimaryKey(tablename, qualifier, key.toSysList(), Types.VARCHAR);
            } else {
                obj = mQS.findRowIdByConstraint(tablename, qualifier, key.getSQLName(), key.toSysList(), Types.VARCHAR);
            }
        } catch (SQLException e) {
            throw new CacheServerException(e, "Failed to find row in table " + tablename + '.' + qualifier + " with primary key " + key.toString());
        }

        long endTime = System.currentTimeMillis();
        mNumCalls++;
        mElapsedTime += endTime - startTime;

        for (int i = 0; i < arraySize; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += endTime - startTime;
            }
        }

        return obj;
    }

    /**
     * One statement call fetches all rows named by ids, so a whole batch counts as a single call
     * in the profile totals.
     */
    public Object bulkLoad(String tableName, String qualifier, Object ids, int depth) throws CacheServerException {
        Object result;
        int arraySize = (mProfileFlag == null) ? 0 : mProfileFlag.length;
        long startTime = System.currentTimeMillis();

        try {
            result = mQS.bulkLoad(tableName, qualifier, ids, depth);
        } catch (SQLException e) {
            throw new CacheServerException(e, "Failed to fetch rows in table " + tableName + '.' + qualifier);
        }

        long endTime = System.currentTimeMillis();
        mNumCalls++;
        mElapsedTime += endTime - startTime;

        for (int i = 0; i < arraySize; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += endTime - startTime;
            }
        }

        return result;
    }

    /**
     * addParams selects the element kind of the list column; serial elements are fetched without a
     * depth, so depth only matters for datatype and reference lists.
     */
    public ArrayList getListAsChildTable(String tableName, String qualifier, Object id, int columnNum, int depth, int maxelem, int addParams) throws CacheException {
        int i;
        ArrayList obj;
        int arraySize = (mProfileFlag == null) ? 0 : mProfileFlag.length;
        long startTime = System.currentTimeMillis();

        try {
            switch (addParams) {
                case TypeModifiers.DATATYPE:
                    obj = mQS.getListOfDatatypesAsChildTable(tableName, qualifier, id, columnNum, depth, maxelem);
                    break;
                case TypeModifiers.PERSISTENT:
                    obj = mQS.getListOfReferencesAsChildTable(tableName, qualifier, id, columnNum, depth, maxelem);
                    break;
                case TypeModifiers.SERIAL:
                    obj = mQS.getListOfSerialsAsChildTable(tableName, qualifier, id, columnNum, maxelem);
                    break;
                default:
                    // An unrecognized kind throws before any statement call or counter update.
                    throw new CacheException("Type not supported: " + addParams);
            }
        } catch (SQLException e) {
            throw new CacheServerException(e, "Failed to load child table " + qualifier);
        }

        long endTime = System.currentTimeMillis();
        mNumCalls++;
        mElapsedTime += endTime - startTime;

        for (i = 0; i < arraySize; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += endTime - startTime;
            }
        }

        return obj;
    }

    /**
     * Same dispatch as getListAsChildTable but the result is a HashMap, and every variant also
     * passes Types.VARCHAR to the statement; serial arrays again take no depth.
     */
    public HashMap getArrayAsChildTable(String tableName, String qualifier, Object id, int columnNum, int depth, int maxelem, int inCollectionType) throws CacheException {
        int i;
        HashMap obj;
        int arraySize = (mProfileFlag == null) ? 0 : mProfileFlag.length;
        long startTime = System.currentTimeMillis();

        try {
            switch (inCollectionType) {
                case TypeModifiers.DATATYPE:
                    obj = mQS.getArrayOfDatatypesAsChildTable(tableName, qualifier, id, columnNum, Types.VARCHAR, depth, maxelem);
                    break;
                case TypeModifiers.PERSISTENT:
                    obj = mQS.getArrayOfReferencesAsChildTable(tableName, qualifier, id, columnNum, Types.VARCHAR, depth, maxelem);
                    break;
                case TypeModifiers.SERIAL:
                    obj = mQS.getArrayOfSerialsAsChildTable(tableName, qualifier, id, columnNum, Types.VARCHAR, maxelem);
                    break;
                default:
                    throw new CacheException("Type not supported: " + inCollectionType);
            }
        } catch (SQLException e) {
            throw new CacheServerException(e, "Failed to load child table " + qualifier);
        }

        long endTime = System.currentTimeMillis();
        mNumCalls++;
        mElapsedTime += endTime - startTime;

        for (i = 0; i < arraySize; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += endTime - startTime;
            }
        }

        return obj;
    }

    /**
     * Creates every object in objList with one statement call and returns its result unchanged;
     * unlike the single-row paths, the error message names no table.
     */
    public Object bulkCreate(String tableName, String qualifier, int depth, Object objList, int classFlags) throws CacheServerException {
        Object result = null;
        int arraySize = (mProfileFlag == null) ? 0 : mProfileFlag.length;
        long startTime = System.currentTimeMillis();

        try {
            result = mQS.bulkCreate(tableName, qualifier, depth, objList, classFlags);
        } catch (SQLException e) {
            throw new CacheServerException(e, "Creating of objects failed.");
        }

        long endTime = System.currentTimeMillis();
        mNumCalls++;
        mElapsedTime += endTime - startTime;

        for (int i = 0; i < arraySize; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += endTime - startTime;
            }
        }

        return result;
    }

    /**
     * The statement answers with a list of integer status codes; counters are updated before the
     * codes are checked, so a batch containing a failed item is still counted.
     */
    public void bulkStore(String tableName, String qualifier, Object objList, int classFlags) throws CacheServerException {
        Object retList;
        int arraySize = (mProfileFlag == null) ? 0 : mProfileFlag.length;
        long startTime = System.currentTimeMillis();
        int index, temp;

        try {
            retList = mQS.bulkStore(tableName, qualifier, objList, classFlags);
        } catch (SQLException e) {
            throw new CacheServerException(e, "Creating of objects failed");
        }

        long endTime = System.currentTimeMillis();
        mNumCalls++;
        mElapsedTime += endTime - startTime;

        for (int i = 0; i < arraySize; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += endTime - startTime;
            }
        }

        // The index starts at 1 so the message numbers objects from one; for example a negative
        // code in the third entry read reports object # 3. A status that cannot be read as an
        // integer raises its own error.
        for (index = 1; !SysListProxy.atEnd(retList); index++) {
            try {
                temp = SysListProxy.getInteger(retList);
            } catch (SQLException e) {
                throw new CacheServerException(e, "Invalid response from BULK STORE request.");
            }

            if (temp < 0) {
                throw new CacheServerException("Unidentified error occured storing object # " + index + " in store list");
            }
        }
    }

    /**
     * The statement's result is cast to Integer, so a value of any other type raises
     * ClassCastException, which the SQLException catch does not handle. vals is not read.
     */
    public Object create(String tableName, String qualifier, int depth, Object obj, int roid, TableBasedClass vals) throws CacheServerException {
        Object result;
        int arraySize = (mProfileFlag == null) ? 0 : mProfileFlag.length;
        long startTime = System.currentTimeMillis();

        try {
            result = (Integer) mQS.create(tableName, qualifier, depth, obj, roid);
        } catch (SQLException e) {
            throw new CacheServerException(e, "Failed to create an object in table " + tableName + '.' + qualifier);
        }

        long endTime = System.currentTimeMillis();
        mNumCalls++;
        mElapsedTime += endTime - startTime;

        for (int i = 0; i < arraySize; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += endTime - startTime;
            }
        }

        return result;
    }

    /**
     * Removes the child-table rows under parent id at column position colpos in one timed call.
     */
    public void childTableRowRemove(String tableName, String qualifier, Object id, int colpos) throws CacheServerException {
        int arraySize = (mProfileFlag == null) ? 0 : mProfileFlag.length;
        long startTime = System.currentTimeMillis();

        try {
            mQS.removeChildTable(tableName, qualifier, id, colpos);
        } catch (SQLException e) {
            throw new CacheServerException(e, "Failed to remove objects from table " + tableName + '.' + qualifier + " where parent id = " + id);
        }

        long endTime = System.currentTimeMillis();
        mNumCalls++;
        mElapsedTime += endTime - startTime;

        for (int i = 0; i < arraySize; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += endTime - startTime;
            }
        }
    }

    /**
     * Inserts obj into the child table at colpos under parent id and returns the statement's
     * result as is.
     */
    public Object childTableRowInsert(String tableName, String qualifier, int colpos, Object id, Object obj, int roid) throws CacheServerException {
        Object result;
        int arraySize = (mProfileFlag == null) ? 0 : mProfileFlag.length;
        long startTime = System.currentTimeMillis();

        try {
            result = mQS.childTableRowInsert(tableName, qualifier, colpos, id, obj, roid);
        } catch (SQLException e) {
            throw new CacheServerException(e, "Failed to create an object in table " + tableName + '.' + qualifier);
        }

        long endTime = System.currentTimeMillis();
        mNumCalls++;
        mElapsedTime += endTime - startTime;

        for (int i = 0; i < arraySize; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += endTime - startTime;
            }
        }

        return result;
    }

    /**
     * Updates row id with obj; nothing is returned, so failure shows only as the wrapped
     * exception.
     */
    public void store(String tableName, String qualifier, Object id, Object obj, int roid, TableBasedClass vals) throws CacheServerException {
        int arraySize = (mProfileFlag == null) ? 0 : mProfileFlag.length;
        long startTime = System.currentTimeMillis();

        try {
            mQS.store(tableName, qualifier, id, obj, roid);
        } catch (SQLException e) {
            throw new CacheServerException(e, "Failed to update an object in table " + tableName + '.' + qualifier);
        }

        long endTime = System.currentTimeMillis();
        mNumCalls++;
        mElapsedTime += endTime - startTime;

        for (int i = 0; i < arraySize; i++) {
            if (mProfileFlag[i]) {
                mNumCallsArray[i]++;
                mElapsedTimeArray[i] += endTime - startTime;
            }
        }
    }

    /**
     * A null stream returns null without touching the statement; otherwise the stream is wrapped
     * and then passed to setStream, whose return value is handed back.
     */
    public Object wrapBinaryStream(InputStream stream) throws CacheException {
        if (stream == null) {
            return null;
        } else {
            try {
                return mQS.setStream(mQS.wrapBinaryStream(stream));
            } catch (SQLException e) {
                throw new CacheException(e, "Failed to wrap binary stream");
            }
        }
    }

    /**
     * Works like wrapBinaryStream for character data, with a null reader giving null.
     */
    public Object wrapCharacterStream(Reader reader) throws CacheException {
        if (reader == null) return null;
        try {
            return mQS.setReader(mQS.wrapReader(reader));
        } catch (SQLException e) {
            throw new CacheException(e, "Failed to wrap reader");
        }
    }

    /**
     * Unlike the data methods, this lets SQLException through unwrapped and is not profiled.
     */
    public java.io.InputStream getBinaryStream(Object local) throws SQLException {
        return mQS.getBinaryStream(local);
    }

    /**
     * Same as getBinaryStream for character data: no wrapping of SQLException and no profiling.
     */
    public java.io.Reader getReader(Object local) throws SQLException {
        return mQS.getReader(local);
    }

    /**
     * Unlike deleteByKey, this delete is neither timed nor counted.
     */
    public void remove(String tableName, String qualifier, Object localRId, int roid) throws CacheServerException {
        try {
            mQS.remove(tableName, qualifier, localRId, roid);
        } catch (SQLException e) {
            throw new CacheServerException(e, "Failed to delete object from table " + tableName + '.' + qualifier + " with id: " + localRId);
        }
    }

    public Connection getConnection() {
        return mConnection;
    }

    /**
     * Two adapters are equal when their statements are equal, so equality follows the statement's
     * own equals rather than adapter identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof QuickDBAdapter)) {
            return false;
        }

        QuickDBAdapter patientAdapter = (QuickDBAdapter) obj;
        return mQS.equals(patientAdapter.mQS);
    }
}
