/*
 * Presents a server list object as a Java list whose only state is the server copy. Every read
 * calls load, which fetches all elements into a new ArrayList. Every change edits such a copy and
 * hands it to store, which writes it back in full through putList. An iterator takes one snapshot
 * and writes that snapshot back after each change made through it. The constructor raises the
 * object's count and finalize lowers it again.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.CacheObject;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;

import java.sql.SQLException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * A server list object (of data types or of objects) as a Java list. Each read fetches the
 * elements (an iterator once, when it is made), each change writes them all back. It holds its
 * object while it lives.
 */
class JBindList extends AbstractList implements RandomAccess {

	private final JBindDatabase mDb;
	private final CacheObject mObject;
	/**
	 * Chooses object lists or data type lists, for both load and store.
	 */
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
				// For an object list, processObjectBuffer fills l from the buffer of the whole
				// range, 0 to -1.
				mDb.processObjectBuffer( l,mDb.getObjectListBuffer( oref,0,-1 ),null );
				return l;
			}
			Object buf = SysListProxy.createSysList( (byte[]) mDb.getListBuffer( oref,0,-1 ) );
			// A data type reply starts with its element count, then holds the values in order; a
			// count of 3 gives three getObject calls.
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
		// size fetches the whole list, so a loop of get up to size makes two fetches per step.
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

	public Iterator iterator() {
		return listIterator( 0 );
	}

	/**
	 * The elements as read now; a change through the iterator (remove, set, add) is made on them
	 * and written back.
	 */
	public ListIterator listIterator( int index ) {
		final List l = load();
		final ListIterator i = l.listIterator( index );
		return new ListIterator() {
			public boolean hasNext() {
				return i.hasNext();
			}

			public Object next() {
				return i.next();
			}

			public boolean hasPrevious() {
				return i.hasPrevious();
			}

			public Object previous() {
				return i.previous();
			}

			public int nextIndex() {
				return i.nextIndex();
			}

			public int previousIndex() {
				return i.previousIndex();
			}

			public void remove() {
				i.remove();
				store( l );
			}

			public void set( Object element ) {
				i.set( element );
				store( l );
			}

			public void add( Object element ) {
				i.add( element );
				store( l );
			}
		};
	}

	public void clear() {
		// Writes an empty list without reading the current one first.
		store( new ArrayList() );
	}

	public boolean addAll( java.util.Collection c ) {
		List l = load();
		l.addAll( c );
		store( l );
		// The result depends only on c, so it is true for any non-empty c.
		return !c.isEmpty();
	}

	protected void finalize() throws Throwable {
		// Lowers the count only while the object is still open.
		if( !mObject.isClosed() ) mObject.decreaseCount();
		super.finalize();
	}
}
