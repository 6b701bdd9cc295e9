package com.selberix.cache.jbind;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.Database;
import com.selberix.objects.ObjectServerInfo;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheClass;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

/**
 * The object binding's database: every request goes to the server as a custom message through
 * CustomMsgDBAdapter. Closing it ends the binding's session on the server and leaves the
 * connection open.
 * <p>
 * Replies of method calls hold the return value, then the new values of the by-reference
 * arguments; an object value is two items, its oref and its class name (both null for no
 * object).
 */
public class JBindDatabase implements Database {

	private static final String COMPILER_CLASS = "%Compiler.Classes";
	private static final String COMPILE_METHOD = "Compile";

	protected final DBAdapter mAdapter;
	/**
	 * The list that starts the requests of this database; given by the server at init.
	 */
	private byte[] mLoc;
	private boolean mClosed;

	public JBindDatabase( Connection connection ) throws CacheException {
		mAdapter = new CustomMsgDBAdapter( connection );
	}

	/**
	 * The session on the server is opened on first use, since a gateway may build its database
	 * while a message it has not read yet is waiting.
	 */
	protected final byte[] loc() throws CacheException {
		if( mClosed ) throw new CacheException( "Database is closed" );
		if( mLoc == null ) {
			try {
				mLoc = SysListProxy.getByte( SysListProxy.createSysList( mAdapter.initDb( true,0 ) ) );
			} catch( SQLException e ) {
				throw new CacheServerException( e,"Invalid reply to database initialization" );
			}
		}
		return mLoc;
	}

	public Dataholder runClassMethod( String className,String methodName,Dataholder[] args,int retType )
			throws CacheException {
		return runClassMethod( className,methodName,new int[0],args,retType )[0];
	}

	public Dataholder[] runClassMethod( String className,String methodName,int[] byRef,Dataholder[] args,int retType )
			throws CacheException {
		if( args == null ) args = new Dataholder[0];
		byte[] reply = mAdapter.runMethod( 0,className,methodName,byRef,args,retType != 3,loc(),true,2 );
		return readResults( reply,byRef,args,retType );
	}

	/**
	 * Reads the return value and the by-reference values of a method reply.
	 */
	protected Dataholder[] readResults( byte[] reply,int[] byRef,Dataholder[] args,int retType )
			throws CacheException {
		Dataholder[] result = new Dataholder[byRef.length + 1];
		Object list = SysListProxy.createSysList( reply );
		try {
			if( retType == 3 ) result[0] = new Dataholder();
			else result[0] = readValue( list,retType == 1 );
			for( int i = 0; i < byRef.length; i++ ) {
				int t = args[byRef[i] - 1].getType();
				result[i + 1] = readValue( list,t == Dataholder.OREF || t == Dataholder.OBJECT );
			}
		} catch( SQLException e ) {
			throw new CacheServerException( e,"Invalid reply of the server" );
		}
		return result;
	}

	/**
	 * Reads one value: a literal, or an object as its oref and class name.
	 */
	protected Dataholder readValue( Object list,boolean object ) throws SQLException, CacheException {
		if( !object ) return new Dataholder( SysListProxy.getObject( list ) );
		Integer oref = SysListProxy.getIntegerWrapper( list );
		String className = SysListProxy.getString( list );
		if( oref == null ) return new Dataholder( Dataholder.OBJECT,null );
		return new Dataholder( Dataholder.OBJECT,objectFor( oref.intValue(),className ) );
	}

	/**
	 * The binding's object for an oref the server returned.
	 */
	protected CacheObject objectFor( int oref,String className ) throws CacheException {
		throw new SystemError( "Objects are not supported by this database yet" );
	}

	/**
	 * A status is OK when it reads 1; otherwise the server decomposes it into its text.
	 */
	public void parseStatus( Dataholder status ) throws CacheException {
		if( status == null || status.isNull() ) return;
		String s = status.getString();
		if( "1".equals( s ) ) return;
		byte[] text = mAdapter.decomposeStatus( status.getBytes() );
		StringBuffer message = new StringBuffer();
		try {
			Object list = SysListProxy.createSysList( text );
			while( !SysListProxy.atEnd( list ) ) {
				if( message.length() > 0 ) message.append( '\n' );
				message.append( SysListProxy.getString( list ) );
			}
		} catch( SQLException e ) {
			throw new CacheServerException( e,"Invalid status" );
		}
		throw new CacheServerException( message.toString() );
	}

	public boolean isLightConnection() {
		return false;
	}

	public void closeObject( int oref ) throws CacheException {
		throw new SystemError( "Objects are not supported by this database yet" );
	}

	public CacheClass getCacheClass( String cacheClassName ) throws CacheException {
		throw new SystemError( "Objects are not supported by this database yet" );
	}

	public void createObjects( String cacheClassName,Collection objects ) throws CacheException {
		throw new SystemError( "Objects are not supported by this database yet" );
	}

	public void saveObjects( String cacheClassName,Collection objects ) throws CacheException {
		throw new SystemError( "Objects are not supported by this database yet" );
	}

	public Iterator openByQuery( String cacheClassName,String where ) throws CacheException {
		return openByQuery( cacheClassName,where,null );
	}

	public Iterator openByQuery( String cacheClassName,String where,Object[] args ) throws CacheException {
		throw new SystemError( "Objects are not supported by this database yet" );
	}

	public CallableStatement prepareCall( String sql ) throws CacheException {
		return mAdapter.prepareCall( sql );
	}

	public PreparedStatement prepareStatement( String sql ) throws CacheException {
		return mAdapter.prepareStatement( sql );
	}

	public ObjectServerInfo getServerInfo() throws CacheException {
		throw new SystemError( "Objects are not supported by this database yet" );
	}

	public Utilities utilities() throws CacheException {
		return new Utilities() {
			public void compileCacheClass( String className,String flags ) throws CacheException {
				parseStatus( runClassMethod( COMPILER_CLASS,COMPILE_METHOD,
						new Dataholder[] { new Dataholder( className ),new Dataholder( flags ) },0 ) );
			}
		};
	}

	/**
	 * Ends the session on the server; the connection stays open.
	 */
	public void close() throws CacheException {
		if( mClosed ) return;
		if( mLoc != null ) mAdapter.destroyDb( true,0,mLoc );
		mClosed = true;
	}
}
