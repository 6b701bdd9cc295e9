package com.selberix.objects;

import java.io.Serializable;

/**
 * The id of a persistent object within its extent.
 */
public class Id implements Serializable {

	private final String id;

	public Id( String id ) {
		this.id = id;
	}

	public String toString() {
		return id;
	}

	/**
	 * Equal to another Id, or to a String, with the same text.
	 */
	public boolean equals( Object o ) {
		if( o instanceof Id ) return String.valueOf( id ).equals( String.valueOf( ((Id) o).id ) );
		if( o instanceof String ) return o.equals( id );
		return false;
	}

	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
