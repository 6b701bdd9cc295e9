package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

/**
 * Java proxy of a file on the server (%Library.File), named by its Name property.
 */
public class File extends RegisteredObject {

	private static String CACHE_CLASS_NAME = "%Library.File";

	public File( CacheObject o ) throws CacheException {
		super( o );
	}

	public File( Database db ) throws CacheException {
		super( ((SysDatabase) db).newCacheObject( CACHE_CLASS_NAME ) );
	}

	public static boolean exists( Database db,String name ) throws CacheException {
		return db.runClassMethod( CACHE_CLASS_NAME,"Exists",new Dataholder[] { new Dataholder( name ) },0 ).getBooleanValue();
	}

	/**
	 * Removes the server file; a failure is thrown with the server's text.
	 */
	public static void delete( Database db,String name ) throws CacheException {
		db.parseStatus( db.runClassMethod( CACHE_CLASS_NAME,"Delete",new Dataholder[] { new Dataholder( name ) },0 ) );
	}

	public String get_name() throws CacheException {
		return mInternal.getProperty( 2,0,0,"Name" ).getString();
	}

	public void set_name( String name ) throws CacheException {
		mInternal.setProperty( 2,0,2,0,"Name",new Dataholder( name ) );
	}

	/**
	 * Opens the file named by Name; the mode letters are the server's (e.g. "WSN": write,
	 * stream, new).
	 */
	public void open( String mode ) throws CacheException {
		getDatabase().parseStatus( mInternal.runInstanceMethod( "Open",new Dataholder[] { new Dataholder( mode ) },0 ) );
	}

	public void _write( String data ) throws CacheException {
		getDatabase().parseStatus( mInternal.runInstanceMethod( "Write",new Dataholder[] { new Dataholder( data ) },0 ) );
	}

	public void close() throws CacheException {
		mInternal.runInstanceMethod( "Close",new Dataholder[0],3 );
	}
}
