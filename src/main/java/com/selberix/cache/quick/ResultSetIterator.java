package com.selberix.cache.quick;

import com.selberix.jdbc.QuickStatement;
import com.selberix.objects.CacheException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The objects of the rows of a query over a class's table, as their Java instances. An object the
 * database holds already is given as it is; the others are made from their rows, whose
 * collections are read by the given load method. The result is closed at its end.
 */
public abstract class ResultSetIterator implements Iterator {

    protected ResultSet mRS;
    private final TableBasedClass mClass;
    private final int mMode;
    private Boolean mHasNext;

    public ResultSetIterator(ResultSet resultSet, TableBasedClass cls, int mode) {
        mRS = resultSet;
        mClass = cls;
        mMode = mode;
    }

    /**
     * The list the rows are read from, on the current row.
     */
    protected abstract Object getWire() throws SQLException;

    public boolean hasNext() {
        if (mHasNext == null) {
            try {
                mHasNext = Boolean.valueOf(mRS.next());
                if (!mHasNext.booleanValue()) mRS.close();
            } catch (SQLException e) {
                throw new IllegalStateException("Failed to read the next row: " + e.getMessage(), e);
            }
        }
        return mHasNext.booleanValue();
    }

    public Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        mHasNext = null;
        try {
            Object row = QuickStatement.copyRow(getWire(), mRS.getMetaData().getColumnCount());
            return ((LightDatabase) mClass.getDatabase()).rowObject(mClass, row, mMode).newJavaInstance();
        } catch (SQLException e) {
            throw new IllegalStateException("Failed to read a row: " + e.getMessage(), e);
        } catch (CacheException e) {
            throw new IllegalStateException("Failed to read a row: " + e.getMessage(), e);
        }
    }

    public void remove() {
        throw new UnsupportedOperationException("The objects of a query can not be removed through it");
    }
}
