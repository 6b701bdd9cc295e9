package com.selberix.classes.Dictionary;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.Persistent;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

import java.io.Writer;

/**
 * Java proxy of the server dictionary class %Dictionary.XDataDefinition: an XData block of a class, stored as "Class||Name"; its content is the
 * character stream Data.
 */
public class XDataDefinition extends Persistent {

	private static String CACHE_CLASS_NAME = "%Dictionary.XDataDefinition";

	public XDataDefinition( CacheObject o ) throws CacheException {
		super( o );
	}

	public XDataDefinition( Database db ) throws CacheException {
		super( ((SysDatabase) db).newCacheObject( CACHE_CLASS_NAME ) );
	}

	/**
	 * A writer on the stream Data; what is written goes to the server when it is flushed.
	 */
	public Writer getDataOut() throws CacheException {
		return ((SysDatabase) getDatabase()).getWriter( mInternal.getProperty( 3,0,1,"Data" ).getCacheObject() );
	}

	public String getName() throws CacheException {
		return mInternal.getProperty( 4,0,0,"Name" ).getString();
	}

	public void setName( String v ) throws CacheException {
		mInternal.setProperty( 4,0,4,0,"Name",new Dataholder( v ) );
	}

	public void setparent( ClassDefinition v ) throws CacheException {
		mInternal.setProperty( 6,0,5,1,"parent",new Dataholder( v ) );
	}
}
