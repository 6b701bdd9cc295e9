package com.selberix.cache.jbind;

import com.selberix.cache.CacheObject;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;

import java.sql.SQLException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

/**
 * A server list object (of data types or of objects) as a Java list. Each read fetches the
 * elements, each change writes them all back. It holds its object while it lives.
 */
class JBindList extends AbstractList implements RandomAccess {

	private final JBindDatabase mDb;
	private final CacheObject mObject;
	private final boolean mObjects;

	JBindList( JBindDatabase db,CacheObject obj,boolean objects ) throws CacheException {
		mDb = db;
		mObject = obj;
		mObjects = objects;
		obj.increaseCount();
	}

	private List load() {
		try {
			List l = new ArrayList();
			int oref = mObject.getOref();
			if( mObjects ) {
				mDb.processObjectBuffer( l,mDb.getObjectListBuffer( oref,0,-1 ),null );
				return l;
			}
			Object buf = SysListProxy.createSysList( (byte[]) mDb.getListBuffer( oref,0,-1 ) );
			int n = SysListProxy.getInteger( buf );
			for( int i = 0; i < n; i++ ) l.add( SysListProxy.getObject( buf ) );
			return l;
		} catch( CacheException e ) {
			throw new IllegalStateException( e.getMessage(),e );
		} catch( SQLException e ) {
			throw new IllegalStateException( "Invalid list reply: " + e.getMessage(),e );
		}
	}

	private void store( List l ) {
		try {
			mDb.putList( mObject.getOref(),l,mObjects );
		} catch( CacheException e ) {
			throw new IllegalStateException( e.getMessage(),e );
		}
	}

	public Object get( int index ) {
		return load().get( index );
	}

	public int size() {
		return load().size();
	}

	public Object set( int index,Object element ) {
		List l = load();
		Object old = l.set( index,element );
		store( l );
		return old;
	}

	public void add( int index,Object element ) {
		List l = load();
		l.add( index,element );
		store( l );
	}

	public Object remove( int index ) {
		List l = load();
		Object old = l.remove( index );
		store( l );
		return old;
	}

	public void clear() {
		store( new ArrayList() );
	}

	public boolean addAll( java.util.Collection c ) {
		List l = load();
		l.addAll( c );
		store( l );
		return !c.isEmpty();
	}

	protected void finalize() throws Throwable {
		if( !mObject.isClosed() ) mObject.decreaseCount();
		super.finalize();
	}
}
