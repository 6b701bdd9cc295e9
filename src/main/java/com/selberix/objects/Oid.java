package com.selberix.objects;

import com.selberix.jdbc.SysListProxy;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * The object id of a persistent object: its id and its class name, which travel as a list of
 * these two items.
 */
public class Oid implements Serializable {

	private final byte[] data;
	private final String id;
	private final String className;

	public Oid( byte[] data ) {
		this.data = data;
		String i = null;
		String c = null;
		if( data != null && data.length > 0 ) {
			try {
				Object l = SysListProxy.createSysList( data );
				i = SysListProxy.getString( l );
				if( !SysListProxy.atEnd( l ) ) c = SysListProxy.getString( l );
			} catch( SQLException e ) {
				// not a list: no id can be read from it
			}
		}
		this.id = i;
		this.className = c;
	}

	public Oid( String id,String className ) {
		this.id = id;
		this.className = className;
		Object l = SysListProxy.createSysList();
		try {
			SysListProxy.setString( l,id );
			SysListProxy.setString( l,className );
		} catch( SQLException e ) {
			throw new IllegalStateException( e );
		}
		this.data = SysListProxy.getBinaryData( l );
	}

	public Oid( Id id,String className ) {
		this( id == null ? null : id.toString(),className );
	}

	public byte[] getData() {
		return data;
	}

	public String getClassName() {
		return className;
	}

	public Id getId() {
		return id == null ? null : new Id( id );
	}

	/**
	 * True if the oid carries no id.
	 */
	public boolean undefined() {
		return id == null || id.length() == 0;
	}

	public String toString() {
		return id + "@" + className;
	}

	public boolean equals( Object o ) {
		return o instanceof Oid && Arrays.equals( data,((Oid) o).data );
	}

	public int hashCode() {
		return Arrays.hashCode( data );
	}
}
