package com.selberix.cache;

/**
 * Serves objects that live outside the server, found by their oid.
 */
public interface ObjectProvider {

	/**
	 * The object with that oid, null if this provider has none.
	 */
	Object getObject( Object oid );
}
