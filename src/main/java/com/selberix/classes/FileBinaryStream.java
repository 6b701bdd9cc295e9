package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

/**
 * Java proxy of a server binary stream over a server file (%Library.FileBinaryStream); it is read
 * as a CacheInputStream.
 */
public class FileBinaryStream extends RegisteredObject {

	private static String CACHE_CLASS_NAME = "%Library.FileBinaryStream";

	public FileBinaryStream( CacheObject o ) throws CacheException {
		super( o );
	}

	public FileBinaryStream( Database db ) throws CacheException {
		super( ((SysDatabase) db).newCacheObject( CACHE_CLASS_NAME ) );
	}

	/**
	 * Makes the stream that of the server file with this name.
	 */
	public void _linkToFile( String name ) throws CacheException {
		getDatabase().parseStatus( mInternal.runInstanceMethod( "LinkToFile",new Dataholder[] { new Dataholder( name ) },0 ) );
	}
}
