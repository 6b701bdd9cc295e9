package com.selberix.cache;

import com.selberix.objects.CacheException;
import com.selberix.objects.Id;
import com.selberix.objects.ObjectClosedException;
import com.selberix.objects.Oid;
import com.selberix.objects.reflect.CacheClass;

/** Wraps an AbstractCacheObject; the count increased on construction is turned into
 *  a reference count the first time a Java instance is created, or on finalize
 */
class WrapperCacheObject implements CacheObject
{
    /**
     * False until the first newJavaInstance call or finalize. It makes sure the count taken in the
     * constructor is converted into a reference count exactly once.
     */
    private boolean mInstantiated;

    AbstractCacheObject mCacheObject;

    public WrapperCacheObject(AbstractCacheObject cacheObj) throws CacheException
    {
        mCacheObject = cacheObj;
        mInstantiated = false;

        // Matched by exactly one decreaseCount, in newJavaInstance or in finalize.
        cacheObj.increaseCount();
    }

    public CacheObject getMe()
    {
        // Returns the wrapped object, not this wrapper, so calls made on it do not update
        // mInstantiated.
        return mCacheObject;
    }

    public void setProperty(int type, int index, int subIndex, int ref, String name, Dataholder value) throws CacheException
    {
        mCacheObject.setProperty(type, index, subIndex, ref, name, value);
    }

    public Dataholder getProperty(int type, int index, int subIndex, String name) throws CacheException
    {
        return mCacheObject.getProperty(type, index, subIndex, name);
    }

    public int save(boolean asSerial) throws CacheException
    {
        return mCacheObject.save(asSerial);
    }

    public Object getSerialState(Object context) throws CacheException
    {
        return mCacheObject.getSerialState(context);
    }

    public String getTypeName()
    {
        return mCacheObject.getTypeName();
    }

    public void delete() throws CacheException
    {
        mCacheObject.delete();
    }

    public boolean isClosed()
    {
        return mCacheObject.isClosed();
    }

    public int getOref() throws ObjectClosedException
    {
        return mCacheObject.getOref();
    }

    public Object getZRef() throws CacheException
    {
        return mCacheObject.getZRef();
    }

    public SysDatabase getDatabase()
    {
        return mCacheObject.getDatabase();
    }

    public void setCacheClass(CacheClass cacheClass) throws CacheException
    {
        mCacheObject.setCacheClass(cacheClass);
    }

    public Object newJavaInstance() throws CacheException
    {
        // preform normal operation
        Object obj = mCacheObject.newJavaInstance();

        // if this is the first instantiation 
        // we should increase reference and decrease count
        if (!mInstantiated)
        {
            // The reference is taken before the construction count is dropped. If creating the
            // Java instance throws, this block is skipped and the conversion happens on a later
            // call or in finalize.
            increaseReferenceCount();
            mCacheObject.decreaseCount();
        }

        // take us out of instantiated state for further operations
        mInstantiated = true;

        return obj;
    }

    public Object newJavaInstance(boolean b) throws CacheException
    {
        // preform normal operation
        Object obj = mCacheObject.newJavaInstance(b);

        // if this is the first instantiation 
        // we should increase reference and decrease count
        if (!mInstantiated)
        {
            // Same conversion as in newJavaInstance().
            increaseReferenceCount();
            mCacheObject.decreaseCount();
        }

        // take us out of instantiated state for further operations
        mInstantiated = true;

        return obj;
    }

    public CacheClass getCacheClass() throws CacheException
    {
        return mCacheObject.getCacheClass();
    }

    public Id getId() throws CacheException
    {
        return mCacheObject.getId();
    }

    public Oid getOid() throws CacheException
    {
        return mCacheObject.getOid();
    }

    public void forceClose() throws CacheException
    {
        mCacheObject.forceClose();
    }

    public void increaseReferenceCount() throws CacheException
    {
        mCacheObject.increaseReferenceCount();
    }

    public void decreaseReferenceCount() throws CacheException
    {
        mCacheObject.decreaseReferenceCount();
    }

    public Dataholder runInstanceMethod(String methodName, Dataholder[] args, int type) throws CacheException
    {
        return mCacheObject.runInstanceMethod(methodName, args, type);
    }

    public Dataholder[] runInstanceMethod(String methodName, int[] propertyTypes, Dataholder[] args, int type) throws CacheException
    {
        return mCacheObject.runInstanceMethod(methodName, propertyTypes, args, type);
    }

    public void setUserData(Object userData)
    {
        mCacheObject.setUserData(userData);
    }

    public Object getUserData()
    {
        return mCacheObject.getUserData();
    }

    /**
     * Delegates directly and does not touch mInstantiated or the pending conversion.
     */
    public void increaseCount() throws CacheException
    {
        mCacheObject.increaseCount();
    }

    public void decreaseCount() throws CacheException
    {
        mCacheObject.decreaseCount();
    }

    public void assertNotClosed(boolean closeTx) throws CacheException
    {
        mCacheObject.assertNotClosed(closeTx);
    }

    public String toOrefString() throws CacheException
    {
        return mCacheObject.toOrefString();
    }

    public int getState()
    {
        return mCacheObject.getState();
    }

    public void clearState() 
    {
        mCacheObject.clearState();
    }

    public void setStateReadDirty() 
    {
        mCacheObject.setStateReadDirty();
    }

    //on finalize make sure that if no Java instance was created from this object
    // the count increased in constructor by a call to increaseCount() is converted as well
    @Override
    protected void finalize() throws Throwable
    {
        // No Java instance was ever created, so the count from the constructor is converted here
        // instead.
        if (!mInstantiated && mCacheObject != null)
        {
            increaseReferenceCount();
            mCacheObject.decreaseCount();
        }

        // Set even when nothing was converted, so a repeated call does nothing.
        mInstantiated = true;

        // Reached only if the conversion above did not throw.
        super.finalize();
    }
}
