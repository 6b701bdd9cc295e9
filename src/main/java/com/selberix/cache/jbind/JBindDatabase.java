package com.selberix.cache.jbind;

import com.selberix.cache.AbstractSysDatabase;
import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.classes.ObjectHandle;
import com.selberix.jdbc.CacheConnection;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheInputStream;
import com.selberix.objects.CacheOutputStream;
import com.selberix.objects.CacheReader;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.CacheServerSensitive;
import com.selberix.objects.CacheWriter;
import com.selberix.objects.CandidateKey;
import com.selberix.objects.Id;
import com.selberix.objects.ObjectClosedException;
import com.selberix.objects.ObjectServerInfo;
import com.selberix.objects.Oid;
import com.selberix.objects.SList;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The object binding's database: every request goes to the server as a custom message through
 * CustomMsgDBAdapter. Closing it ends the binding's session on the server and leaves the
 * connection open, unless the database owns it.
 * <p>
 * Replies of method calls hold the return value, then the new values of the by-reference
 * arguments; an object value is two items, its oref and its class name (both null for no
 * object). An open or a new object is replied as such a pair; a property read as its value.
 * Collections are read as [size] then their elements (an object element as a pair, an array
 * element after its key), and written whole.
 * <p>
 * One binding object stands for each open oref. Server references it gave back go to the
 * server with the next request, or at once when asked for.
 */
public class JBindDatabase extends AbstractSysDatabase {

	private static final String COMPILER_CLASS = "%Compiler.Classes";
	private static final String COMPILE_METHOD = "Compile";
	static final String META_CLASS = "%Library.CPPStoredProc";

	protected final DBAdapter mAdapter;
	/**
	 * The list that starts the requests of this database; given by the server at init.
	 */
	private byte[] mLoc;
	private boolean mClosed;
	private boolean mOwner;
	private final Map mObjects = new HashMap();
	private final List mReleases = new ArrayList();
	private ObjectServerInfo mInfo;

	public JBindDatabase( Connection connection ) throws CacheException {
		mAdapter = new CustomMsgDBAdapter( connection );
		if( connection instanceof CacheConnection ) ((CacheConnection) connection).registerDatabase().register( this );
	}

	/**
	 * The session on the server is opened on first use, since a gateway may build its database
	 * while a message it has not read yet is waiting. Releases not sent yet go first.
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
		flushReleases();
		return mLoc;
	}

	private void flushReleases() throws CacheException {
		int[][] pending;
		synchronized( mReleases ) {
			if( mReleases.isEmpty() ) return;
			pending = (int[][]) mReleases.toArray( new int[mReleases.size()][] );
			mReleases.clear();
		}
		for( int i = 0; i < pending.length; i++ )
			mAdapter.decreaseServerReferenceCount( pending[i][0],pending[i][1] );
	}

	// ------------------------------------------------------------------ methods

	public Dataholder runClassMethod( String className,String methodName,Dataholder[] args,int retType )
			throws CacheException {
		return runClassMethod( className,methodName,new int[0],args,retType )[0];
	}

	public Dataholder[] runClassMethod( String className,String methodName,int[] byRef,Dataholder[] args,int retType )
			throws CacheException {
		return runMethod( 0,className,methodName,byRef,args,retType );
	}

	/**
	 * Runs a method of the class (oref 0) or of the object with that oref.
	 */
	Dataholder[] runMethod( int oref,String className,String methodName,int[] byRef,Dataholder[] args,int retType )
			throws CacheException {
		if( args == null ) args = new Dataholder[0];
		if( byRef == null ) byRef = new int[0];
		byte[] reply = mAdapter.runMethod( oref,className,methodName,byRef,args,retType != 3,loc(),oref == 0,2 );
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
	 * Reads one value: a literal, or an object as its oref and class name. An object is held
	 * for the holder until a Java instance is made of it.
	 */
	protected Dataholder readValue( Object list,boolean object ) throws SQLException, CacheException {
		if( !object ) return new Dataholder( SysListProxy.getObject( list ) );
		JBindCacheObject o = readObject( list );
		return new Dataholder( Dataholder.OBJECT,o == null ? null : o.newWrapper() );
	}

	/**
	 * Reads an object as its oref and class name; null for no object.
	 */
	JBindCacheObject readObject( Object list ) throws SQLException, CacheException {
		Integer oref = SysListProxy.getIntegerWrapper( list );
		String className = SysListProxy.getString( list );
		return oref == null ? null : objectFor( oref.intValue(),className );
	}

	/**
	 * The binding's object for an oref the server returned.
	 */
	protected JBindCacheObject objectFor( int oref,String className ) throws CacheException {
		synchronized( mObjects ) {
			JBindCacheObject o = (JBindCacheObject) mObjects.get( new Integer( oref ) );
			if( o == null || o.isClosed() ) {
				if( className == null ) throw new ObjectClosedException( null,"No open object with oref " + oref );
				o = new JBindCacheObject( this,oref,className );
				mObjects.put( new Integer( oref ),o );
			}
			return o;
		}
	}

	private JBindCacheObject objectReply( byte[] reply ) throws CacheException {
		try {
			JBindCacheObject o = readObject( SysListProxy.createSysList( reply ) );
			if( o == null ) throw new CacheServerException( "The server returned no object" );
			return o;
		} catch( SQLException e ) {
			throw new CacheServerException( e,"Invalid reply of the server" );
		}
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

	// ------------------------------------------------------------------ objects

	public CacheObject newCacheObject( String cacheClassName ) throws CacheException {
		return newObject( cacheClassName,new Dataholder[0] );
	}

	public CacheObject newCacheObject( String cacheClassName,String initValue ) throws CacheException {
		return newObject( cacheClassName,new Dataholder[] { new Dataholder( initValue ) } );
	}

	public CacheObject newClientObject( String cacheClassName ) throws CacheException {
		return newCacheObject( cacheClassName );
	}

	private CacheObject newObject( String cacheClassName,Dataholder[] args ) throws CacheException {
		return objectReply( mAdapter.runMethod( 0,cacheClassName,"%New",new int[0],args,true,loc(),true,2 ) );
	}

	/**
	 * A serial object is opened by its oid, which is its state and its class name.
	 */
	public CacheObject deserializeObject( String cacheClassName,byte[] serialState ) throws CacheException {
		Object l = SysListProxy.createSysList();
		try {
			SysListProxy.setByte( l,serialState );
			SysListProxy.setString( l,cacheClassName );
		} catch( SQLException e ) {
			throw new SystemError( e,"Invalid serial state" );
		}
		return openCacheObject( cacheClassName,SysListProxy.getBinaryData( l ) );
	}

	public CacheObject deserializeObject( String cacheClassName,Object serialState ) throws CacheException {
		if( serialState instanceof byte[] ) return deserializeObject( cacheClassName,(byte[]) serialState );
		return deserializeObject( cacheClassName,SysListProxy.getBinaryData( serialState ) );
	}

	public CacheObject openCacheObject( String cacheClassName,byte[] id ) throws CacheException {
		return openCacheObject( cacheClassName,id,-1 );
	}

	/**
	 * The int is the concurrency the object is opened with (negative: the server's default).
	 */
	public CacheObject openCacheObject( String cacheClassName,byte[] id,int concurrency ) throws CacheException {
		byte[] l = loc();
		return objectReply( mAdapter.openObj( id,concurrency,0,l ) );
	}

	public CacheObject openCacheObject( String cacheClassName,byte[] id,int lockTimeout,int concurrency ) throws CacheException {
		return openCacheObject( cacheClassName,id,concurrency );
	}

	public CacheObject openCacheObject( String cacheClassName,String id ) throws CacheException {
		return openCacheObject( cacheClassName,id,-1 );
	}

	public CacheObject openCacheObject( String cacheClassName,String id,int concurrency ) throws CacheException {
		byte[] l = loc();
		return objectReply( mAdapter.openIdObj( cacheClassName,id,concurrency,0,l ) );
	}

	public CacheObject openCacheObject( String cacheClassName,String id,int lockTimeout,int concurrency ) throws CacheException {
		return openCacheObject( cacheClassName,id,concurrency );
	}

	public CacheObject getCacheObjectUnsafe( String cacheClassName,int oref ) throws CacheException {
		return objectFor( oref,cacheClassName );
	}

	public CacheObject openByKey( String cacheClassName,CandidateKey key,int concurrency ) throws CacheException {
		Object[] v = key.getValues();
		Dataholder[] args = new Dataholder[v.length + 1];
		for( int i = 0; i < v.length; i++ ) args[i] = Dataholder.create( v[i] );
		args[v.length] = new Dataholder( concurrency );
		return runClassMethod( cacheClassName,key.getName() + "Open",args,1 ).getCacheObject();
	}

	public boolean existsObject( Oid oid ) throws CacheException {
		return runClassMethod( classOf( oid ),"%Exists",new Dataholder[] { new Dataholder( oid ) },0 ).getBooleanValue();
	}

	public boolean existsObject( String cacheClassName,Id id ) throws CacheException {
		return runClassMethod( cacheClassName,"%ExistsId",new Dataholder[] { new Dataholder( id.toString() ) },0 )
				.getBooleanValue();
	}

	private static String classOf( Oid oid ) {
		String c = oid.getClassName();
		return c == null || c.length() == 0 ? "%Library.Persistent" : c;
	}

	public void deleteObject( Oid oid ) throws CacheException {
		loc();
		try {
			parseStatus( new Dataholder( SysListProxy.getObject( SysListProxy.createSysList( mAdapter.deleteObj( oid.getData(),-1 ) ) ) ) );
		} catch( SQLException e ) {
			throw new CacheServerException( e,"Invalid reply of the server" );
		}
	}

	public void deleteObject( Oid oid,int delFlags ) throws CacheException {
		parseStatus( runClassMethod( classOf( oid ),"%Delete",new Dataholder[] { new Dataholder( oid ),new Dataholder( delFlags ) },0 ) );
	}

	public void deleteObject( String cacheClassName,Id id,int delFlags ) throws CacheException {
		parseStatus( runClassMethod( cacheClassName,"%DeleteId",
				new Dataholder[] { new Dataholder( id.toString() ),new Dataholder( delFlags ) },0 ) );
	}

	public void deleteObject( String cacheClassName,Id id ) throws CacheException {
		parseStatus( runClassMethod( cacheClassName,"%DeleteId",new Dataholder[] { new Dataholder( id.toString() ) },0 ) );
	}

	/**
	 * True if an object with the key's values was there and is deleted.
	 */
	public boolean deleteObject( String cacheClassName,CandidateKey key ) throws CacheException {
		Object[] v = key.getValues();
		Dataholder[] args = new Dataholder[v.length];
		for( int i = 0; i < v.length; i++ ) args[i] = Dataholder.create( v[i] );
		if( !runClassMethod( cacheClassName,key.getName() + "Exists",args,0 ).getBooleanValue() ) return false;
		parseStatus( runClassMethod( cacheClassName,key.getName() + "Delete",args,0 ) );
		return true;
	}

	public void createObjects( String cacheClassName,Collection objects ) throws CacheException {
		saveObjects( cacheClassName,objects );
	}

	public void saveObjects( String cacheClassName,Collection objects ) throws CacheException {
		for( Iterator i = objects.iterator(); i.hasNext(); )
			((ObjectHandle) i.next()).getProxy().save( true );
	}

	public Iterator openByQuery( String cacheClassName,String where ) throws CacheException {
		return openByQuery( cacheClassName,where,null );
	}

	/**
	 * The objects of the class that meet the condition, as Java instances.
	 */
	public Iterator openByQuery( String cacheClassName,String where,Object[] args ) throws CacheException {
		byte[] reply = mAdapter.bulkLoad( loc(),cacheClassName,where,args );
		List result = new ArrayList();
		try {
			Object l = SysListProxy.createSysList( reply );
			int n = SysListProxy.getInteger( l );
			for( int i = 0; i < n; i++ ) result.add( readObject( l ).newWrapper().newJavaInstance() );
		} catch( SQLException e ) {
			throw new CacheServerException( e,"Invalid reply of the server" );
		}
		return result.iterator();
	}

	/**
	 * Closes the object with that oref now.
	 */
	public void closeObject( int oref ) throws CacheException {
		JBindCacheObject o;
		synchronized( mObjects ) {
			o = (JBindCacheObject) mObjects.get( new Integer( oref ) );
		}
		if( o != null ) o.forceClose();
	}

	public boolean ensureInMap( int oref,String cacheClassName ) throws CacheException {
		synchronized( mObjects ) {
			if( mObjects.containsKey( new Integer( oref ) ) ) return false;
		}
		objectFor( oref,cacheClassName );
		return true;
	}

	public void releaseFromMap( int oref ) throws CacheException {
		synchronized( mObjects ) {
			mObjects.remove( new Integer( oref ) );
		}
	}

	/**
	 * The object gave its last holder up: the server gets its references back.
	 */
	void released( JBindCacheObject o,int count,boolean immediately ) throws CacheException {
		releaseFromMap( o.oref() );
		synchronized( mReleases ) {
			mReleases.add( new int[] { o.oref(),count } );
		}
		if( immediately && !mClosed ) loc();
	}

	public void decreaseServerReferenceCount( int oref,int count ) throws CacheException {
		loc();
		mAdapter.decreaseServerReferenceCount( oref,count );
	}

	void increaseServerReferenceCount( int oref ) throws CacheException {
		loc();
		mAdapter.increaseServerReferenceCount( oref );
	}

	// ------------------------------------------------------------------ properties

	Dataholder getProperty( JBindCacheObject o,String name,boolean object ) throws CacheException {
		byte[] reply = mAdapter.getProperty( loc(),o.getOref(),name,false );
		try {
			return readValue( SysListProxy.createSysList( reply ),object );
		} catch( SQLException e ) {
			throw new CacheServerException( e,"Invalid reply of the server" );
		}
	}

	void setProperty( JBindCacheObject o,String name,Dataholder value ) throws CacheException {
		mAdapter.setProperty( loc(),o.getOref(),name,false,value == null ? new Dataholder() : value );
	}

	// ------------------------------------------------------------------ collections

	/**
	 * Elements from offset on, count of them (-1: all); the reply is [size] then the elements.
	 */
	public Object getListBuffer( int oref,int offset,int count ) throws CacheException {
		loc();
		return mAdapter.getListElements( oref,offset,count );
	}

	/**
	 * The [key][value] pairs of an array of data types, as list bytes.
	 */
	public Object getArrayBuffer( int oref,String key,int offset,int count ) throws CacheException {
		loc();
		return mAdapter.getArrayElements( oref,key,offset,count );
	}

	public Object getObjectListBuffer( int oref,int offset,int count ) throws CacheException {
		return mAdapter.getObjectListElements( loc(),oref,offset,count );
	}

	public Object getObjectArrayBuffer( int oref,String key,int offset,int count ) throws CacheException {
		return mAdapter.getObjectArrayElements( loc(),oref,key,offset,count );
	}

	/**
	 * Puts the objects of a buffer read by getObjectListBuffer (target a List) or
	 * getObjectArrayBuffer (target a Map) into target, as Java instances.
	 */
	public void processObjectBuffer( Object target,Object buf,CacheServerSensitive db ) throws CacheException {
		try {
			Object l = SysListProxy.createSysList( (byte[]) buf );
			int n = SysListProxy.getInteger( l );
			for( int i = 0; i < n; i++ ) {
				Object key = target instanceof Map ? SysListProxy.getString( l ) : null;
				JBindCacheObject o = readObject( l );
				Object v = o == null ? null : o.newWrapper().newJavaInstance();
				if( target instanceof Map ) ((Map) target).put( key,v );
				else ((List) target).add( v );
			}
		} catch( SQLException e ) {
			throw new CacheServerException( e,"Invalid reply of the server" );
		}
	}

	void putList( int oref,Collection elements,boolean objects ) throws CacheException {
		loc();
		if( !objects ) {
			mAdapter.putListElements( oref,elements );
			return;
		}
		Object buf = SysListProxy.createSysList();
		try {
			SysListProxy.setInteger( buf,oref );
			SysListProxy.setInteger( buf,elements.size() );
			for( Iterator i = elements.iterator(); i.hasNext(); ) new Dataholder( i.next() ).stuff( buf );
		} catch( SQLException e ) {
			throw new SystemError( e,"Invalid list element" );
		}
		mAdapter.putObjListElements( buf );
	}

	void putArray( int oref,Map elements,boolean objects ) throws CacheException {
		loc();
		if( !objects ) {
			mAdapter.putArrElements( oref,elements );
			return;
		}
		Object buf = SysListProxy.createSysList();
		try {
			SysListProxy.setInteger( buf,oref );
			SysListProxy.setInteger( buf,elements.size() );
			for( Iterator i = elements.entrySet().iterator(); i.hasNext(); ) {
				Map.Entry e = (Map.Entry) i.next();
				SysListProxy.setString( buf,String.valueOf( e.getKey() ) );
				new Dataholder( e.getValue() ).stuff( buf );
			}
		} catch( SQLException e ) {
			throw new SystemError( e,"Invalid array element" );
		}
		mAdapter.putObjArrElements( buf );
	}

	// ------------------------------------------------------------------ classes

	protected CacheClass loadCacheClass( String cacheClassName ) throws CacheException {
		return new JBindCacheClass( this,cacheClassName );
	}

	/**
	 * The server class whose Java proxy or POJO class has that name.
	 */
	public String getCacheClassName( String javaClassName ) throws CacheException {
		synchronized( this ) {
			for( Iterator i = mClassMap.values().iterator(); i.hasNext(); ) {
				CacheClass c = (CacheClass) i.next();
				if( javaClassName.equals( c.getJavaClassName() ) ) return c.getName();
			}
		}
		try {
			return getDetachedObjectsManager().findCacheClassForPOJO( javaClassName ).getName();
		} catch( SQLException e ) {
			throw new CacheServerException( e,"Can not find the class of " + javaClassName );
		} catch( ClassNotFoundException e ) {
			return null;
		}
	}

	/**
	 * Null: the Java classes are loaded by the thread's context class loader.
	 */
	public ClassLoader getClassLoader() {
		return null;
	}

	public CacheField createCacheField( String cacheClassName,String cacheFieldName,String type,String packageName,int length,
			int precision,int scale ) {
		throw new UnsupportedOperationException( "Fields of this database come from the server" );
	}

	public int getReflectionVersion() throws CacheException {
		return ((JDBCAdapter) mAdapter).getReflectionVersion();
	}

	public ReadOnlyDatabase getReadOnlyDatabase() throws CacheException {
		return new ReadOnlyDatabase( mAdapter.getConnection(),this,false );
	}

	/**
	 * This database has no light form.
	 */
	public SysDatabase getLightDatabase() throws CacheException {
		return null;
	}

	public boolean hasObjectMapper() {
		return false;
	}

	// ------------------------------------------------------------------ streams

	/**
	 * A stream object as the stream classes hold it.
	 */
	private static ObjectHandle handle( final CacheObject o ) {
		return new ObjectHandle() {
			public int getOref() throws ObjectClosedException {
				return o.getOref();
			}

			public CacheObject getProxy() {
				return o;
			}
		};
	}

	public CacheInputStream getInputStream( int oref ) throws CacheException {
		return getInputStream( objectFor( oref,null ) );
	}

	public CacheOutputStream getOutputStream( int oref ) throws CacheException {
		return getOutputStream( objectFor( oref,null ) );
	}

	public CacheInputStream getInputStream( CacheObject cacheObject ) throws CacheException {
		return new CacheInputStream( handle( cacheObject ) );
	}

	/**
	 * What is written goes to the server by the adapter's stream messages (so does a writer's):
	 * the stream's oref is their cursor and, as text, names the stream the chunks are added to.
	 */
	public CacheOutputStream getOutputStream( final CacheObject cacheObject ) throws CacheException {
		return new CacheOutputStream( handle( cacheObject ) ) {
			protected void send( byte[] b ) throws CacheException {
				loc();
				mAdapter.sendBinaryStream( String.valueOf( cacheObject.getOref() ),new ByteArrayInputStream( b ),cacheObject.getOref() );
			}
		};
	}

	public CacheReader getReader( int oref ) throws CacheException {
		return getReader( objectFor( oref,null ) );
	}

	public CacheWriter getWriter( int oref ) throws CacheException {
		return getWriter( objectFor( oref,null ) );
	}

	public CacheReader getReader( CacheObject cacheObject ) throws CacheException {
		return new CacheReader( handle( cacheObject ) );
	}

	public CacheWriter getWriter( final CacheObject cacheObject ) throws CacheException {
		return new CacheWriter( handle( cacheObject ) ) {
			protected void send( String s ) throws CacheException {
				loc();
				mAdapter.sendCharacterStream( String.valueOf( cacheObject.getOref() ),new StringReader( s ),cacheObject.getOref() );
			}
		};
	}

	// ------------------------------------------------------------------ SQL and server

	public CallableStatement prepareCall( String sql ) throws CacheException {
		return mAdapter.prepareCall( sql );
	}

	public PreparedStatement prepareStatement( String sql ) throws CacheException {
		return mAdapter.prepareStatement( sql );
	}

	/**
	 * The server's version (from its version text, "major.minor ... Build n") and the number of
	 * the server process of this connection.
	 */
	public synchronized ObjectServerInfo getServerInfo() throws CacheException {
		if( mInfo == null ) {
			ObjectServerInfo info = new ObjectServerInfo();
			((JDBCAdapter) mAdapter).setupServerInfo( info );
			mInfo = info;
		}
		return mInfo;
	}

	public long getProcessNumber() {
		try {
			return getServerInfo().processNumber;
		} catch( CacheException e ) {
			return -1;
		}
	}

	public Utilities utilities() throws CacheException {
		return new Utilities() {
			public void compileCacheClass( String className,String flags ) throws CacheException {
				parseStatus( runClassMethod( COMPILER_CLASS,COMPILE_METHOD,
						new Dataholder[] { new Dataholder( className ),new Dataholder( flags ) },0 ) );
			}
		};
	}

	public boolean isLightConnection() {
		return false;
	}

	/**
	 * When set, closing the database closes its connection too.
	 */
	public void setConnectionOwner( boolean isOwner ) {
		mOwner = isOwner;
	}

	/**
	 * Ends the session on the server; the connection stays open unless this database owns it.
	 */
	public void close() throws CacheException {
		if( mClosed ) return;
		if( mLoc != null ) {
			flushReleases();
			mAdapter.destroyDb( true,0,mLoc );
		}
		mClosed = true;
		synchronized( mObjects ) {
			mObjects.clear();
		}
		if( mManager != null ) mManager.close();
		Connection c = mAdapter.getConnection();
		if( c instanceof CacheConnection ) ((CacheConnection) c).registerDatabase().unregister( this );
		if( mOwner ) {
			try {
				c.close();
			} catch( SQLException e ) {
				throw new CacheServerException( e,"Failed to close the connection" );
			}
		}
	}

	boolean isClosed() {
		return mClosed;
	}
}
