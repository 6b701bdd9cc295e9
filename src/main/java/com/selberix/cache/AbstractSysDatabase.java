package com.selberix.cache;

import com.selberix.pojo.runtime.DetachedObjectsManager;

/**
 * What the object binding's and the light database have alike: one manager of their detached
 * POJOs, made on first use and closed by the database's close. They serve no objects from
 * outside the server, so a provider is not kept and no external object is found.
 */
public abstract class AbstractSysDatabase implements SysDatabase {

	protected DetachedObjectsManager mManager;

	public Object getExternalObject( Object oid ) {
		return null;
	}

	public void registerObjectProvider( ObjectProvider provider ) {
	}

	public void unRegisterObjectProvider( ObjectProvider provider ) {
	}

	public synchronized DetachedObjectsManager getDetachedObjectsManager() {
		if( mManager == null ) mManager = new DetachedObjectsManager( this );
		return mManager;
	}
}
