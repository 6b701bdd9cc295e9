package com.selberix.cache.jbind;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.cache.serial.JDBCSerialMetadataFactory;
import com.selberix.cache.serial.SerialCacheClass;
import com.selberix.cache.serial.SerialCacheObject;
import com.selberix.cache.serial.SerialMetadataFactory;
import com.selberix.cache.serial.SerialObjectFactory;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.Oid;
import com.selberix.objects.reflect.CacheClass;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The object binding's database for reading class metadata, over the connection of the
 * database it serves. It needs no session on the server: class methods run as read-only calls
 * (LE), objects are loaded by id, oid or query (LI, LO, LQ), and every object comes back as its
 * serial state, [state][class name], read locally as a SerialCacheObject of a class whose layout
 * the server gives (getSerialStateFull); an object loaded has the oid of its id and class.
 */
public class ReadOnlyDatabase extends JBindDatabase implements SerialObjectFactory {

	private final SysDatabase mOwner;
	private final SerialMetadataFactory mMetadata;

	/**
	 * owner is the database this one serves (its light database), forMetadata whether it serves
	 * that database's class metadata; reading is the same for both. Closing it leaves the
	 * connection open.
	 */
	public ReadOnlyDatabase( Connection connection,SysDatabase owner,boolean forMetadata ) throws CacheException {
		super( connection );
		mOwner = owner;
		mMetadata = new JDBCSerialMetadataFactory( this,(JDBCAdapter) mAdapter );
	}

	public Dataholder[] runClassMethod( String className,String methodName,int[] byRef,Dataholder[] args,int retType )
			throws CacheException {
		if( args == null ) args = new Dataholder[0];
		if( byRef == null ) byRef = new int[0];
		return readResults( mAdapter.runMethodRO( className,methodName,byRef,args,retType != 3 ),byRef,args,retType );
	}

	/**
	 * An object value is its serial state and its class name, both null for no object.
	 */
	protected Dataholder readValue( Object list,boolean object ) throws SQLException, CacheException {
		if( !object ) return super.readValue( list,false );
		return new Dataholder( Dataholder.OBJECT,readObject( list,null ) );
	}

	/**
	 * An object as its serial state and class name, null for none; id is the id it was loaded by,
	 * null for an embedded object.
	 */
	private CacheObject readObject( Object list,String id ) throws SQLException, CacheException {
		byte[] state = SysListProxy.getByte( list );
		String className = SysListProxy.getString( list );
		return state == null ? null : deserializeObject( className,state,id );
	}

	private CacheObject objectReply( byte[] reply,String id ) throws CacheException {
		try {
			CacheObject o = readObject( SysListProxy.createSysList( reply ),id );
			if( o == null ) throw new CacheServerException( "The server returned no object" );
			return o;
		} catch( SQLException e ) {
			throw new CacheServerException( e,"Invalid reply of the server" );
		}
	}

	public CacheObject deserializeObject( String cacheClassName,byte[] serialState ) throws CacheException {
		return deserializeObject( cacheClassName,serialState,null );
	}

	private CacheObject deserializeObject( String cacheClassName,byte[] serialState,String id ) throws CacheException {
		return new SerialCacheObject( this,(SerialCacheClass) getCacheClass( cacheClassName ),serialState,id == null ? null : new Oid( id,cacheClassName ) );
	}

	public CacheObject openCacheObject( String cacheClassName,String id,int concurrency ) throws CacheException {
		return objectReply( mAdapter.loadReadOnly( cacheClassName,id ),id );
	}

	public CacheObject openCacheObject( String cacheClassName,byte[] oid,int concurrency ) throws CacheException {
		return objectReply( mAdapter.loadReadOnly( cacheClassName,oid ),new Oid( oid ).getId().toString() );
	}

	/**
	 * The objects of the class that meet the condition: the reply is [n] then n objects, each as
	 * its id and its object value.
	 */
	public Iterator openByQuery( String cacheClassName,String where,Object[] args ) throws CacheException {
		Object l = SysListProxy.createSysList( mAdapter.bulkLoadRO( cacheClassName,where,args ) );
		List result = new ArrayList();
		try {
			for( int n = SysListProxy.getInteger( l ); n > 0; n-- )
				result.add( readObject( l,SysListProxy.getString( l ) ).newJavaInstance() );
		} catch( SQLException e ) {
			throw new CacheServerException( e,"Invalid reply of the server" );
		}
		return result.iterator();
	}

	/**
	 * The class as its serial state shows it.
	 */
	protected CacheClass loadCacheClass( String cacheClassName ) throws CacheException {
		return mMetadata.getCacheClass( cacheClassName );
	}

	public ReadOnlyDatabase getReadOnlyDatabase() throws CacheException {
		return this;
	}

	public SysDatabase getLightDatabase() throws CacheException {
		return mOwner;
	}
}
