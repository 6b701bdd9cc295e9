/*
 * Presents one serial object's stored data through the CacheObject interface so callers can read
 * it without a server instance. The constructor gives the data holder, the class's serial element
 * count and the oid to a SerialStorageReader. getProperty resolves a property name to a
 * SerialField through the SerialCacheClass and asks the reader for the value at that field's
 * index, passing its collection type, element type and type name. getSerialState returns the
 * reader's original serialized bytes with the class name, and newJavaInstance lets the class build
 * a Java object over this instance.
 */
package com.selberix.cache.serial;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.Id;
import com.selberix.objects.ObjectClosedException;
import com.selberix.objects.Oid;
import com.selberix.objects.reflect.CacheClass;

import java.sql.SQLException;

/**
 * Read-only view of one serial object, built from its serialized data instead of a server
 * instance. It has no oref; its oid is the id and class it was loaded by, none for an embedded
 * object. Only type, metadata, oid, property reads and serial-state export work; the save,
 * delete, state and reference-count methods throw UnsupportedOperationException.
 */
public class SerialCacheObject implements CacheObject
{
    /**
     * Factory that built this object; returned as its SysDatabase and handed to the storage
     * reader.
     */
    private SerialObjectFactory mDB;
    /**
     * Class metadata: supplies field lookup by name, the class name and the number of serial
     * elements.
     */
    private SerialCacheClass mClass;
    /**
     * Reads element values out of the serialized data and holds the oid given at construction.
     */
    private SerialStorageReader mStorage;

    /**
     * mClass must be assigned before the reader is built, because the reader's element count comes
     * from it; a null cclass fails here with NullPointerException.
     */
    public SerialCacheObject(SerialObjectFactory sysDatabase, SerialCacheClass cclass, Object dataholder, Oid oid)
        throws CacheException
    {
        mClass = cclass;
        mDB = sysDatabase;
        mStorage = new SerialStorageReader(mDB, dataholder, mClass.getNumberOfSerialElements(), oid);
    }

    @Override
    public CacheObject getMe() { return this; }

    @Override
    public String getTypeName() { return mClass.getName(); }

    /**
     * Every instance returns 0 here; the value identifies nothing on a server.
     */
    @Override
    public int getOref() throws ObjectClosedException {
        return 0;
    }

    /**
     * Returns null for every instance, for the same reason getOref returns 0.
     */
    @Override
    public Object getZRef() throws CacheException {
        return null;
    }

    @Override
    public SysDatabase getDatabase() { return mDB; }

    /**
     * SerialCacheClass builds the Java object around this instance; this form leaves the read-only
     * choice to the class, while the overload below passes it explicitly.
     */
    @Override
    public Object newJavaInstance() throws CacheException { return mClass.newInstance(this); }

    @Override
    public Object newJavaInstance(boolean readOnly) throws CacheException { return mClass.newInstance(this, readOnly); }

    @Override
    public CacheClass getCacheClass() { return mClass; }

    /**
     * The reader holds the oid passed to the constructor, so this may be null.
     */
    @Override
    public Oid getOid() { return mStorage.getOid(); }

    /**
     * mode, cmode and xtype are ignored; only the name is used. An unknown name yields a
     * Dataholder wrapping null instead of an exception, so a misspelled name reads as an empty
     * value. The cast requires the class to return SerialField instances; any other CacheField
     * type raises ClassCastException.
     */
    @Override
    public Dataholder getProperty(int mode, int cmode, int xtype, String name) throws CacheException {
        SerialField field = (SerialField)(mClass.getField(name));
        if (field == null) return Dataholder.create(null);
        return mStorage.getProperty(field.getIndex(), field.getCollectionType(), field.getElementType(), field.getTypeName());
    }

    /**
     * Writes the original serialized bytes and then the class name into the list through
     * SysListProxy, in that order, and returns the list; a null list is first replaced by a new
     * one. An SQLException from either write is wrapped in CacheException.
     */
    @Override
    public Object getSerialState(Object list) throws CacheException {
        if (list == null) list = SysListProxy.createSysList();
        try {
            SysListProxy.setByte(list, mStorage.getOriginalSerialState());
            SysListProxy.setString(list, mClass.getName());
        } catch (SQLException ex) { throw new CacheException(ex); }
        return list;
    }

    @Override
    public void setCacheClass(CacheClass cacheClass) throws CacheException {
        throw new UnsupportedOperationException("Method setCacheClass() is not implemented in class com.selberix.cache.serial.SerialCacheObject");
    }
    @Override
    public Id getId() throws CacheException {
        throw new UnsupportedOperationException("Method getId() is not implemented in class com.selberix.cache.serial.SerialCacheObject");
    }
    @Override
    public int save(boolean shutdown) throws CacheException {
        throw new UnsupportedOperationException("Method save() is not implemented in class com.selberix.cache.serial.SerialCacheObject");
    }

    @Override
    public void delete() throws CacheException {
        throw new UnsupportedOperationException("Method delete() is not implemented in class com.selberix.cache.serial.SerialCacheObject");
    }
    @Override
    public boolean isClosed() {
        throw new UnsupportedOperationException("Method isClosed() is not implemented in class com.selberix.cache.serial.SerialCacheObject");
    }
    @Override
    public void forceClose() throws CacheException {
        throw new UnsupportedOperationException("Method forceClose() is not implemented in class com.selberix.cache.serial.SerialCacheObject");
    }
    /**
     * Accepted and ignored: no count is kept, so these calls succeed while the reference-count
     * methods below throw.
     */
    @Override
    public void increaseCount() throws CacheException {
    }
    @Override
    public void decreaseCount() throws CacheException {
    }
    @Override
    public void increaseReferenceCount() throws CacheException {
        throw new UnsupportedOperationException("Method increaseReferenceCount() is not implemented in class com.selberix.cache.serial.SerialCacheObject");
    }
    @Override
    public void decreaseReferenceCount() throws CacheException {
        throw new UnsupportedOperationException("Method decreaseReferenceCount() is not implemented in class com.selberix.cache.serial.SerialCacheObject");
    }
    @Override
    public void setProperty(int mode, int cmode, int xtype, int fieldType, String name, Dataholder value) throws CacheException {
        throw new UnsupportedOperationException("Method setProperty() is not implemented in class com.selberix.cache.serial.SerialCacheObject");
    }

    @Override
    public Dataholder[] runInstanceMethod(String name, int[] types, Dataholder[] args, int nret) throws CacheException {
        throw new UnsupportedOperationException("Method runInstanceMethod() is not implemented in class com.selberix.cache.serial.SerialCacheObject");
    }

    @Override
    public Dataholder runInstanceMethod(String name, Dataholder[] args, int nret) throws CacheException {
        throw new UnsupportedOperationException("Method runInstanceMethod() is not implemented in class com.selberix.cache.serial.SerialCacheObject");
    }
    @Override
    public void setUserData(Object flag) {
        throw new UnsupportedOperationException("Method setUserData() is not implemented in class com.selberix.cache.serial.SerialCacheObject");
    }
    @Override
    public Object getUserData() {
        throw new UnsupportedOperationException("Method getUserData() is not implemented in class com.selberix.cache.serial.SerialCacheObject");
    }
    @Override
    public void assertNotClosed(boolean nulls) throws CacheException {
        throw new UnsupportedOperationException("Method assertNotClosed() is not implemented in class com.selberix.cache.serial.SerialCacheObject");
    }
    @Override
    public String toOrefString() throws CacheException {
        return "<serial>@" + mClass.getName();
    }
    @Override
    public int getState() {
        throw new UnsupportedOperationException("Method getState() is not implemented in class com.selberix.cache.serial.SerialCacheObject");
    }
    @Override
    public void clearState() {
        throw new UnsupportedOperationException("Method clearState() is not implemented in class com.selberix.cache.serial.SerialCacheObject");
    }
    @Override
    public void setStateReadDirty() {
        throw new UnsupportedOperationException("Method setStateReadDirty() is not implemented in class com.selberix.cache.serial.SerialCacheObject");
    }

    /**
     * Leaves every field null, so an inherited method that reads them throws NullPointerException
     * unless the subclass overrides it; the fields are private and a subclass cannot set them.
     */
    protected SerialCacheObject() { }
}
