package com.selberix.cache.serial;

import com.selberix.cache.CacheObject;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.CacheGeneric;
import com.selberix.objects.CacheException;
import com.selberix.objects.CandidateKey;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;

import java.util.HashMap;
import java.util.Map;

/**
 * A class as far as its serial state shows it: one SerialField per stored property, and the Java
 * class its objects are projected to, made from a SerialCacheObject. The other CacheClass
 * methods throw UnsupportedOperationException.
 */
public class SerialCacheClass implements CacheClass {

    private final String mName;
    private final SysDatabase mDB;
    private final FullSerialStorageInfo mInfo;
    private final CacheField[] mFields;
    private final Map mFieldMap = new HashMap();
    private int mElements;
    private Class mJavaClass;

    public SerialCacheClass(String name, SysDatabase db, FullSerialStorageInfo info) {
        mName = name;
        mDB = db;
        mInfo = info;
        mFields = new CacheField[info.getNumberOfElements()];
        for (int i = 0; i < mFields.length; i++) {
            FullSerialStorageInfo.Element e = info.getElement(i);
            mFields[i] = new SerialField(db, this, e);
            mFieldMap.put(e.getFieldName(), mFields[i]);
            mElements = Math.max(mElements, e.getIndex());
        }
    }

    public String getName() {
        return mName;
    }

    public CacheField[] getFields() {
        return mFields;
    }

    /**
     * Null for a name the state has no element for.
     */
    public CacheField getField(String name) {
        return (CacheField) mFieldMap.get(name);
    }

    /**
     * The number of values in the state: the highest position of an element.
     */
    public int getNumberOfSerialElements() {
        return mElements;
    }

    public String getJavaClassName() {
        return mInfo.getJavaClassName();
    }

    public synchronized Class getJavaClass() throws CacheException {
        if (mJavaClass == null) {
            ClassLoader cl = mDB.getClassLoader();
            if (cl == null) cl = Thread.currentThread().getContextClassLoader();
            try {
                mJavaClass = Class.forName(getJavaClassName(), true, cl);
            } catch (ClassNotFoundException e) {
                throw new CacheException(e, "No Java class for class " + mName);
            }
        }
        return mJavaClass;
    }

    /**
     * The Java object of the projection, made with its constructor from a CacheObject.
     */
    public Object newInstance(CacheObject obj) throws CacheException {
        return CacheGeneric.newProxy(getJavaClass(), obj, mName);
    }

    public Object newInstance(CacheObject obj, boolean readOnly) throws CacheException {
        return newInstance(obj);
    }

    public boolean isChild() {
        return false;
    }

    /**
     * A serial class is not persistent.
     */
    public boolean isPersistent() {
        return false;
    }

    public String getJavaPojoName() {
        return null;
    }

    public boolean isAssignableFrom(CacheClass cls) {
        return mName.equals(cls.getName());
    }

    public String toString() {
        return mName;
    }

	//
	// not implemented
	//

    public Object newInstance(String init) {
        throw new UnsupportedOperationException("Method newInstance() is not implemented in class com.selberix.cache.serial.SerialCacheClass");
    }

    public CandidateKey createKey(String keyName) {
        throw new UnsupportedOperationException("Method createKey() is not implemented in class com.selberix.cache.serial.SerialCacheClass");
    }

    public CandidateKey createBestCandidateKey() {
        throw new UnsupportedOperationException("Method createBestCandidateKey() is not implemented in class com.selberix.cache.serial.SerialCacheClass");
    }
}
