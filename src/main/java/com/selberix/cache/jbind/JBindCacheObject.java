package com.selberix.cache.jbind;

import com.selberix.cache.AbstractCacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;

/**
 * A server object of the object binding: its properties and methods are requests of its
 * database.
 */
class JBindCacheObject extends AbstractCacheObject {

	private final JBindDatabase mDb;

	JBindCacheObject( JBindDatabase db,int oref,String className ) {
		super( db,oref,className );
		mDb = db;
	}

	int oref() {
		return mOref;
	}

	protected void increaseServerCount() throws CacheException {
		mDb.increaseServerReferenceCount( getOref() );
	}

	protected void releaseOnServer( int count,boolean immediately ) throws CacheException {
		mDb.released( this,count,immediately );
	}

	public Dataholder getProperty( int ii,int jj,int type,String name ) throws CacheException {
		return mDb.getProperty( this,name,type == 1 );
	}

	public void setProperty( int ii,int jj,int kk,int type,String name,Dataholder value ) throws CacheException {
		mDb.setProperty( this,name,value );
		setStateModified();
	}

	public Dataholder runInstanceMethod( String methodName,Dataholder[] args,int retType ) throws CacheException {
		return mDb.runMethod( getOref(),mClassName,methodName,new int[0],args,retType )[0];
	}

	public Dataholder[] runInstanceMethod( String methodName,int[] byRef,Dataholder[] args,int retType )
			throws CacheException {
		return mDb.runMethod( getOref(),mClassName,methodName,byRef,args,retType );
	}

	/**
	 * The oid of a saved object, null for an object not saved yet.
	 */
	public Oid getOid() throws CacheException {
		byte[] b = runInstanceMethod( "%Oid",new Dataholder[0],0 ).getBytes();
		return b == null || b.length == 0 ? null : new Oid( b );
	}

	public Id getId() throws CacheException {
		String id = runInstanceMethod( "%Id",new Dataholder[0],0 ).getString();
		return id == null || id.length() == 0 ? null : new Id( id );
	}

	/**
	 * Saves the object; a failure is thrown with the server's text.
	 */
	public int save( boolean keepAlive ) throws CacheException {
		Dataholder status = runInstanceMethod( "%Save",new Dataholder[0],0 );
		mDb.parseStatus( status );
		return status.getIntValue();
	}

	public void delete() throws CacheException {
		Oid oid = getOid();
		if( oid != null ) mDb.deleteObject( oid );
	}

	/**
	 * The state of a serial object, appended to the list given or else returned as bytes.
	 */
	public Object getSerialState( Object context ) throws CacheException {
		byte[] state = runInstanceMethod( "%GetSerial",new Dataholder[0],0 ).getBytes();
		if( context == null ) return state;
		try {
			SysListProxy.setByte( context,state );
		} catch( java.sql.SQLException e ) {
			throw new CacheException( e,"Failed to add serial state" );
		}
		return context;
	}
}
