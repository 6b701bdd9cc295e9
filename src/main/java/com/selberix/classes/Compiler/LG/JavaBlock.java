package com.selberix.classes.Compiler.LG;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.SerialObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

import java.util.List;

/**
 * Java proxy of the server serial class %Compiler.LG.JavaBlock: the Java projection settings of a
 * class (the exceptions its methods may throw, the package of its implementation), saved for a
 * class by name.
 */
public class JavaBlock extends SerialObject {

	private static String CACHE_CLASS_NAME = "%Compiler.LG.JavaBlock";

	public JavaBlock( CacheObject o ) throws CacheException {
		super( o );
	}

	public JavaBlock( Database db ) throws CacheException {
		super( ((SysDatabase) db).newCacheObject( CACHE_CLASS_NAME ) );
	}

	/**
	 * The names of the exception classes allowed; changes to the list go to the server.
	 */
	public List getAllowedExceptions() throws CacheException {
		return (List) mInternal.getProperty( 2,0,1,"AllowedExceptions" ).getCacheObject().newJavaInstance();
	}

	public Package getPackage() {
		return new Package();
	}

	/**
	 * Saves the settings as those of the class.
	 */
	public void sys_Save( String className ) throws CacheException {
		getDatabase().parseStatus( mInternal.runInstanceMethod( "%Save",new Dataholder[] { new Dataholder( className ) },0 ) );
	}

	/**
	 * The Java package settings of the block.
	 */
	public class Package {

		/**
		 * The package the class's Java implementation goes to.
		 */
		public void setImplementation( String packageName ) throws CacheException {
			mInternal.setProperty( 3,0,3,0,"Package",new Dataholder( packageName ) );
		}
	}
}
