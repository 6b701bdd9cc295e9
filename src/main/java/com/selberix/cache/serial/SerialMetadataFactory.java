/*
 * Turns a class name into a SerialCacheClass: a subclass supplies the raw serial storage bytes for
 * the name, and getCacheClass parses them into FullSerialStorageInfo and builds the class against
 * the database. Missing bytes raise CacheException, and an SQLException becomes
 * CacheServerException naming the class.
 */
package com.selberix.cache.serial;

import com.selberix.cache.SysDatabase;
import com.selberix.cache.metadata.MetadataFactory;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.reflect.CacheClass;

import java.sql.SQLException;

abstract public class SerialMetadataFactory implements MetadataFactory {

    protected SysDatabase mDB;

    protected SerialMetadataFactory(SysDatabase database) { mDB = database; }

    public abstract byte[] getSerialInfo(String name) throws SQLException;

    public final CacheClass getCacheClass(String name) throws CacheException {
        try {
            byte[] info = getSerialInfo(name);
            if (info == null) throw new CacheException("Class metadata not found: " + name);
            FullSerialStorageInfo info2 = new FullSerialStorageInfo(info);
            return new SerialCacheClass(name, mDB, info2);
        } catch (SQLException e) {
            throw new CacheServerException(e, "Failed to get data for serial class "+ name);
        }
    }

}
