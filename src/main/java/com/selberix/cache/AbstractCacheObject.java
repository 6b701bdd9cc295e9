package com.selberix.cache;

import com.selberix.objects.CacheException;
import com.selberix.objects.ObjectClosedException;
import com.selberix.objects.ReferenceCountingException;
import com.selberix.objects.reflect.CacheClass;

/**
 * A server object as the binding holds it: its oref and class, the count of Java holders and
 * the count of server references taken for it. When the last Java holder lets go, the object
 * is closed and the server references are given back.
 * Subclasses take the requests to the server.
 */
public abstract class AbstractCacheObject implements CacheObject {

	/**
	 * State bit: a property was set since the state was cleared.
	 */
	public static final int STATE_MODIFIED = 0x1;
	/**
	 * State bit: the object was matched to a plain Java object; it is not a reason to update it.
	 */
	public static final int STATE_READ_DIRTY = 0x10;

	protected final SysDatabase mDatabase;
	protected final int mOref;
	protected String mClassName;
	protected CacheClass mClass;
	private int mCount;
	private int mRefCount;
	private boolean mClosed;
	private boolean mKeepAlive;
	private int mState;
	private Object mUserData;

	protected AbstractCacheObject( SysDatabase db,int oref,String className ) {
		mDatabase = db;
		mOref = oref;
		mClassName = className;
	}

	/**
	 * Takes one more server reference for the object.
	 */
	protected abstract void increaseServerCount() throws CacheException;

	/**
	 * Gives count server references back; the server lets the object go when none is left.
	 * Unless immediately, this may wait for the next request.
	 */
	protected abstract void releaseOnServer( int count,boolean immediately ) throws CacheException;

	/**
	 * A holder of this object for a value the server returned: it holds the object until a Java
	 * instance is made of it, then leaves it one more server reference.
	 */
	public CacheObject newWrapper() throws CacheException {
		return new WrapperCacheObject( this );
	}

	public CacheObject getMe() {
		return this;
	}

	public String getTypeName() {
		return mClassName;
	}

	public int getOref() throws ObjectClosedException {
		if( mClosed ) throw new ObjectClosedException( null,"Object " + mOref + "@" + mClassName + " is closed" );
		return mOref;
	}

	public Object getZRef() throws CacheException {
		return getOref() + "@" + mClassName;
	}

	public String toOrefString() throws CacheException {
		return String.valueOf( getOref() );
	}

	public SysDatabase getDatabase() {
		return mDatabase;
	}

	public Object newJavaInstance() throws CacheException {
		return getCacheClass().newInstance( this );
	}

	public Object newJavaInstance( boolean readOnly ) throws CacheException {
		return getCacheClass().newInstance( this,readOnly );
	}

	public CacheClass getCacheClass() throws CacheException {
		if( mClass == null ) mClass = mDatabase.getCacheClass( mClassName );
		return mClass;
	}

	public void setCacheClass( CacheClass cacheClass ) throws CacheException {
		mClass = cacheClass;
		mClassName = cacheClass.getName();
	}

	public boolean isClosed() {
		return mClosed;
	}

	/**
	 * Closes the object now, whatever its counts.
	 */
	public void forceClose() throws CacheException {
		close( true );
	}

	public synchronized void increaseCount() throws CacheException {
		getOref();
		mCount++;
	}

	public synchronized void decreaseCount() throws CacheException {
		if( --mCount <= 0 && !mKeepAlive ) close( false );
	}

	/**
	 * As decreaseCount, and a release it causes reaches the server at once.
	 */
	public synchronized void decreaseCountImmediately() throws CacheException {
		if( --mCount <= 0 && !mKeepAlive ) close( true );
	}

	public synchronized void increaseReferenceCount() throws CacheException {
		getOref();
		increaseServerCount();
		mRefCount++;
	}

	public synchronized void decreaseReferenceCount() throws CacheException {
		if( mRefCount <= 0 ) throw new ReferenceCountingException( "No server reference left for " + getZRef() );
		releaseOnServer( 1,true );
		mRefCount--;
	}

	/**
	 * While set, the object stays open when its last holder lets go; clearing it closes an
	 * object no one holds.
	 */
	public synchronized void assertNotClosed( boolean keepAlive ) throws CacheException {
		getOref();
		mKeepAlive = keepAlive;
		if( !keepAlive && mCount <= 0 ) close( false );
	}

	protected synchronized void close( boolean immediately ) throws CacheException {
		if( mClosed ) return;
		mClosed = true;
		int refs = mRefCount;
		mRefCount = 0;
		releaseOnServer( refs,immediately );
	}

	public void setUserData( Object userData ) {
		mUserData = userData;
	}

	public Object getUserData() {
		return mUserData;
	}

	public int getState() {
		return mState;
	}

	public void clearState() {
		mState = 0;
	}

	public void setStateReadDirty() {
		mState |= STATE_READ_DIRTY;
	}

	protected void setStateModified() {
		mState |= STATE_MODIFIED;
	}

	public String toString() {
		return mOref + "@" + mClassName;
	}
}
