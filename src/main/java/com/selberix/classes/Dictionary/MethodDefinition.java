package com.selberix.classes.Dictionary;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.Persistent;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

import java.io.Writer;

/**
 * Java proxy of the server dictionary class %Dictionary.MethodDefinition: a method definition of a class, stored as "Class||Method"; its code is the
 * character stream Implementation.
 */
public class MethodDefinition extends Persistent {

	private static String CACHE_CLASS_NAME = "%Dictionary.MethodDefinition";

	public MethodDefinition( CacheObject o ) throws CacheException {
		super( o );
	}

	public MethodDefinition( Database db ) throws CacheException {
		super( ((SysDatabase) db).newCacheObject( CACHE_CLASS_NAME ) );
	}

	public void setClassMethod( Boolean v ) throws CacheException {
		mInternal.setProperty( 2,0,2,0,"ClassMethod",new Dataholder( v ) );
	}

	public void setFinal( Boolean v ) throws CacheException {
		mInternal.setProperty( 3,0,3,0,"Final",new Dataholder( v ) );
	}

	public void setFormalSpec( String v ) throws CacheException {
		mInternal.setProperty( 4,0,4,0,"FormalSpec",new Dataholder( v ) );
	}

	/**
	 * A writer on the stream Implementation; what is written goes to the server when it is flushed.
	 */
	public Writer getImplementationOut() throws CacheException {
		return ((SysDatabase) getDatabase()).getWriter( mInternal.getProperty( 6,0,1,"Implementation" ).getCacheObject() );
	}

	public void setName( String v ) throws CacheException {
		mInternal.setProperty( 7,0,7,0,"Name",new Dataholder( v ) );
	}

	public void setReturnType( String v ) throws CacheException {
		mInternal.setProperty( 8,0,8,0,"ReturnType",new Dataholder( v ) );
	}

	public void setparent( ClassDefinition v ) throws CacheException {
		mInternal.setProperty( 10,0,9,1,"parent",new Dataholder( v ) );
	}
}
