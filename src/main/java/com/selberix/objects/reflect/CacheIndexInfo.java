/*
 * Read-only view of an index definition: flags for id key, primary key, uniqueness, extent and
 * runnability, plus names, condition, data, parameters, sequence number and column numbers. Only
 * getProperties declares CacheException.
 */
package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;

public interface CacheIndexInfo {

    public String getCondition();

    public String getData();

    public String getDescription();

    public boolean isExtent();

    public boolean isIdKey();

    public String getName();

    public Object[] getParameters();

    public boolean isPrimaryKey();

    public String getProperties() throws CacheException;

    public int getSequenceNumber();

    public String getSQLName();

    public String getType();

    public boolean isUnique();

    public String getObjectName();

    public boolean isRunnable();

    public int[] getColumnNumbers();
}
