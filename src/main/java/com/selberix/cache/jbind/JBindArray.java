/*
 * Presents a server array object as a java.util.Map whose entries are kept sorted by string key in
 * a TreeMap. Every read calls load, which fetches all elements from the database. Every change
 * loads, edits that copy and hands the whole map to store, which writes it back through putArray.
 * The constructor raises the object's count, and finalize lowers it again if the object is still
 * open.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.CacheObject;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;

import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A server array object (of data types or of objects) as a Java map, in key order. Each read
 * fetches the elements, each change writes them all back. It holds its object while it lives.
 */
class JBindArray extends AbstractMap {

	private final JBindDatabase mDb;
	private final CacheObject mObject;
	/**
	 * True for an array of objects: elements are read through the object buffer as Java instances
	 * and written with the objects form of putArray.
	 */
	private final boolean mObjects;

	JBindArray( JBindDatabase db,CacheObject obj,boolean objects ) throws CacheException {
		mDb = db;
		mObject = obj;
		mObjects = objects;
		obj.increaseCount();
	}

	private Map load() {
		try {
			Map m = new TreeMap();
			int oref = mObject.getOref();
			if( mObjects ) {
				mDb.processObjectBuffer( m,mDb.getObjectArrayBuffer( oref,"",0,-1 ),null );
				return m;
			}
			// A data-type reply holds alternating key and value items, which are read in pairs
			// until the list ends.
			Object buf = SysListProxy.createSysList( (byte[]) mDb.getArrayBuffer( oref,"",0,-1 ) );
			while( !SysListProxy.atEnd( buf ) ) {
				String key = SysListProxy.getString( buf );
				m.put( key,SysListProxy.getObject( buf ) );
			}
			return m;
		} catch( CacheException e ) {
			throw new IllegalStateException( e.getMessage(),e );
		} catch( SQLException e ) {
			throw new IllegalStateException( "Invalid array reply: " + e.getMessage(),e );
		}
	}

	private void store( Map m ) {
		try {
			mDb.putArray( mObject.getOref(),m,mObjects );
		} catch( CacheException e ) {
			throw new IllegalStateException( e.getMessage(),e );
		}
	}

	/**
	 * The entries as read now; one removed through the iterator is removed on the server.
	 */
	public Set entrySet() {
		final Map m = load();
		return new AbstractSet() {
			public Iterator iterator() {
				final Iterator i = m.entrySet().iterator();
				return new Iterator() {
					public boolean hasNext() {
						return i.hasNext();
					}

					public Object next() {
						return i.next();
					}

					public void remove() {
						i.remove();
						store( m );
					}
				};
			}

			public int size() {
				return m.size();
			}
		};
	}

	public Object get( Object key ) {
		// Keys are compared as strings, so get(5) and get("5") find the same element.
		return load().get( String.valueOf( key ) );
	}

	public Object put( Object key,Object value ) {
		Map m = load();
		Object old = m.put( String.valueOf( key ),value );
		store( m );
		return old;
	}

	public Object remove( Object key ) {
		Map m = load();
		Object old = m.remove( String.valueOf( key ) );
		store( m );
		return old;
	}

	public void clear() {
		// Writes an empty map without reading the current elements first.
		store( new TreeMap() );
	}

	protected void finalize() throws Throwable {
		if( !mObject.isClosed() ) mObject.decreaseCount();
		super.finalize();
	}
}
