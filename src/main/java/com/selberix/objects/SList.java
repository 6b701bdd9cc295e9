package com.selberix.objects;

import com.selberix.jdbc.SysListProxy;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A server list value as a Java list. Its elements are String, Integer, Long, Double, byte[],
 * nested SList or null.
 */
public class SList extends ArrayList {

	public SList() {
	}

	/**
	 * Decodes a list: a wire list, or the bytes of one.
	 */
	public SList( Object rawList ) {
		if( rawList == null ) return;
		Object l = rawList instanceof byte[] ? SysListProxy.createSysList( (byte[]) rawList ) : rawList;
		try {
			SysListProxy.rewind( l );
			while( !SysListProxy.atEnd( l ) ) {
				Object o = SysListProxy.getObject( l );
				if( o != null && !(o instanceof String) && !(o instanceof Number) && !(o instanceof byte[]) )
					o = new SList( o );
				add( o );
			}
		} catch( SQLException e ) {
			throw new IllegalArgumentException( "Invalid list: " + e.getMessage() );
		}
	}

	/**
	 * The list as the bytes that travel.
	 */
	public byte[] getData() throws CacheException {
		Object l = SysListProxy.createSysList();
		try {
			for( Iterator i = iterator(); i.hasNext(); ) {
				Object o = i.next();
				if( o instanceof SList ) SysListProxy.setSysList( l,SysListProxy.createSysList( ((SList) o).getData() ) );
				else SysListProxy.setObject( l,o );
			}
		} catch( SQLException e ) {
			throw new CacheException( e,"Invalid list element" );
		}
		return SysListProxy.getBinaryData( l );
	}
}
