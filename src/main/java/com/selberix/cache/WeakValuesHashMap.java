package com.selberix.cache;

import java.io.PrintStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A map that holds its values weakly: an entry goes once its value is no longer referenced
 * elsewhere. Collected entries are dropped on each access. Two keys are commands: putting
 * TERMINATE ends the map (it is cleared and takes nothing more), putting REPORT with a
 * PrintStream prints the counts of hits, misses and collected values.
 */
public class WeakValuesHashMap extends AbstractMap {

	public static final Object TERMINATE = new Object();
	public static final Object REPORT = new Object();

	private final Map mMap = new HashMap();
	private final ReferenceQueue mQueue = new ReferenceQueue();
	private final boolean mProfile;
	private boolean mTerminated;
	private int mHits;
	private int mMisses;
	private int mCollected;

	private static class ValueRef extends WeakReference {
		final Object key;

		ValueRef( Object key,Object value,ReferenceQueue q ) {
			super( value,q );
			this.key = key;
		}
	}

	protected WeakValuesHashMap( boolean profile ) {
		mProfile = profile;
	}

	public static Map create( boolean profile ) {
		return new WeakValuesHashMap( profile );
	}

	private void expunge() {
		ValueRef r;
		while( (r = (ValueRef) mQueue.poll()) != null ) {
			if( mMap.get( r.key ) == r ) {
				mMap.remove( r.key );
				mCollected++;
			}
		}
	}

	public synchronized Object get( Object key ) {
		expunge();
		ValueRef r = (ValueRef) mMap.get( key );
		Object v = r == null ? null : r.get();
		if( mProfile ) {
			if( v == null ) mMisses++;
			else mHits++;
		}
		return v;
	}

	public synchronized Object put( Object key,Object value ) {
		if( key == TERMINATE ) {
			mMap.clear();
			mTerminated = true;
			return null;
		}
		if( key == REPORT ) {
			((PrintStream) value).println( "weak values map: " + mMap.size() + " entries, " + mHits + " hits, " + mMisses
					+ " misses, " + mCollected + " collected" );
			return null;
		}
		if( mTerminated ) return null;
		expunge();
		ValueRef old = (ValueRef) mMap.put( key,new ValueRef( key,value,mQueue ) );
		return old == null ? null : old.get();
	}

	public synchronized Object remove( Object key ) {
		expunge();
		ValueRef old = (ValueRef) mMap.remove( key );
		return old == null ? null : old.get();
	}

	public synchronized void clear() {
		mMap.clear();
	}

	public synchronized int size() {
		expunge();
		return mMap.size();
	}

	/**
	 * A copy of the live entries.
	 */
	public synchronized Set entrySet() {
		expunge();
		Set s = new HashSet();
		for( Iterator i = mMap.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry) i.next();
			Object v = ((ValueRef) e.getValue()).get();
			if( v != null ) s.add( new SimpleEntry( e.getKey(),v ) );
		}
		return s;
	}
}
