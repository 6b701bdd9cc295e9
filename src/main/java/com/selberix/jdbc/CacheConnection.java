/*
 * Implements a JDBC Connection over a socket that carries request and reply messages, each tagged
 * with one of the two-byte type codes declared below. Each exchange writes a header and body to
 * outMessage, sends it numbered by messageCount, and reads the reply through inMessage, all while
 * holding the messageCount lock so the requests and replies of different threads cannot
 * interleave. The URL constructor logs in and adopts the protocol version and encoding the server
 * reports; the Gateway constructor takes streams that are already set up. Statements made here are
 * tracked in openStatements and closed by close(), and their server cursors are tracked in
 * cachedPrepares through the package-level cache methods. Many optional JDBC features either throw
 * SQLFeatureNotSupportedException or only keep a local value.
 */
package com.selberix.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Executor;

/**
 * A connection to the database server. It is opened either by a client, from a URL
 * <code>jdbc:selberix://host:port/NAMESPACE</code> with a user and password, or by the Java
 * Gateway over the socket the server opened to it.
 */
public class CacheConnection implements Connection {

	/**
	 * Checked and stripped by the URL constructor before the host, port and namespace are split
	 * out.
	 */
	public static final String URL_PREFIX = "jdbc:selberix://";

	// login and transactions
	public static final byte[] CONNECT = { 'C', 'N' };
	/**
	 * Sent by close() without reading a reply; the socket is closed straight after.
	 */
	public static final byte[] DISCONNECT = { 'D', 'C' };
	/**
	 * COMMIT and ROLLBACK go through simpleRequest with no argument in the body.
	 */
	public static final byte[] COMMIT = { 'C', 'M' };
	public static final byte[] ROLLBACK = { 'R', 'B' };
	/**
	 * Carries 1 or 0 as its single int argument.
	 */
	public static final byte[] SET_AUTO_COMMIT = { 'A', 'C' };

	// statements
	public static final byte[] DIRECT_QUERY = { 'D', 'Q' };
	public static final byte[] DIRECT_STATIC_CURSOR = { 'D', 'S' };
	public static final byte[] PREPARED_QUERY_EXECUTE = { 'P', 'Q' };
	public static final byte[] EXECUTE_STATIC_CURSOR = { 'P', 'S' };
	public static final byte[] DIRECT_UPDATE = { 'D', 'U' };
	public static final byte[] PREPARED_UPDATE_EXECUTE = { 'P', 'U' };
	public static final byte[] DIRECT_STORED_PROCEDURE = { 'D', 'P' };
	public static final byte[] STORED_PROCEDURE_UPDATE_EXECUTE = { 'S', 'U' };
	public static final byte[] STORED_PROCEDURE_QUERY_EXECUTE = { 'S', 'Q' };
	public static final byte[] EXECUTE_MULTIPLE_RESULT_SETS = { 'S', 'M' };
	public static final byte[] GET_MORE_RESULTS = { 'G', 'M' };
	public static final byte[] GET_AUTO_GENERATED_KEYS = { 'G', 'K' };
	public static final byte[] EXECUTE_STATEMENT_BATCH = { 'X', 'B' };
	public static final byte[] CLOSE_STATEMENT = { 'C', 'S' };
	public static final byte[] FETCH_DATA = { 'F', 'D' };
	public static final byte[] STATIC_FETCH = { 'F', 'S' };

	// streams
	public static final byte[] OPEN_STREAM = { 'S', 'O' };
	public static final byte[] RETRIEVE_STREAM = { 'S', 'T' };
	public static final byte[] GET_STORED_PROCEDURE_STREAM_SIZE = { 'S', 'Z' };
	public static final byte[] READ_STREAM = { 'S', 'R' };
	public static final byte[] STREAM_GET_BYTES = { 'S', 'B' };
	public static final byte[] STREAM_GET_POSITION = { 'S', 'P' };
	public static final byte[] CLOSE_STREAM = { 'S', 'C' };
	public static final byte[] STORE_BINARY_STREAM = { 'W', 'B' };
	public static final byte[] STORE_CHARACTER_STREAM = { 'W', 'C' };
	public static final byte[] STREAM_HANDLE = { 'S', 'H' };

	// XA
	public static final byte[] XA_START = { 'X', 'S' };
	public static final byte[] XA_END = { 'X', 'E' };
	public static final byte[] XA_PREPARE = { 'X', 'P' };
	public static final byte[] XA_COMMIT = { 'X', 'C' };
	public static final byte[] XA_ROLLBACK = { 'X', 'R' };
	public static final byte[] XA_FORGET = { 'X', 'F' };
	public static final byte[] XA_RECOVER = { 'X', 'V' };

	/**
	 * The lock every request and its reply are held under, and the message counter.
	 */
	static final class MessageCount {
		/**
		 * Starts at 0, so the first message sent on a connection is numbered 1; after
		 * Integer.MAX_VALUE it wraps to negative.
		 */
		private int count;

		/**
		 * Synchronized on this same object, which the request blocks already hold, so the call
		 * re-enters the monitor it owns and does not block.
		 */
		synchronized int getCount() {
			return ++count;
		}
	}

	/**
	 * Where the databases working over this connection register and unregister. The connection
	 * has nothing to tell them, so nothing is kept.
	 */
	public final class DatabaseRegistry {
		public void register( CacheConnectionListener database ) {
		}

		public void unregister( CacheConnectionListener database ) {
		}
	}

	/**
	 * A preparsed statement text.
	 */
	static class CachedSQL {
		/**
		 * Holds the processed text; the map key in prePreparseCache is the caller's original text.
		 */
		String sqlText;
		int statementType;
		int hasReturnValue;
		int resultSetConcurrency;
		/**
		 * A copy of the caller's Vector, taken in addPrePreparseCache.
		 */
		Vector parameters;
	}

	/**
	 * A cursor the server has prepared for a statement text; ownedBy is the statement executing on
	 * it, null when it is free for the next statement with the same text.
	 */
	static class CachedPrepare {
		String sqlText;
		/**
		 * Also the Integer key under which this entry sits in cachedPrepares.
		 */
		int serverCursorNumber;
		int statementType;
		int hasReturnValue;
		/**
		 * Set by markAsBeingExecuted and cleared by markAsNotBeingExecuted only when the same
		 * statement releases it; updateCache drops entries whose owner is null.
		 */
		CacheStatement ownedBy;
		/**
		 * May be null; addCachedPrepare keeps null as null rather than cloning it.
		 */
		Vector columns;
		Vector parameters;
	}

	/**
	 * Null unless the URL carried ;logfile=; it is handed to both message streams and receives the
	 * job id after login.
	 */
	public LogFileStream logFile;
	protected Socket socket;
	protected InputStream inputStream;
	protected OutputStream outputStream;
	protected InStream inMessage;
	protected OutStream outMessage;
	/**
	 * Starts at 41; login lowers it to the server's version when that is smaller. The Gateway
	 * constructor leaves it at 41.
	 */
	protected int protocolVersion = 41;
	/**
	 * These defaults stand until the login reply, or the Gateway stream's wire, replaces them.
	 */
	protected boolean isUnicodeServer = true;
	protected String serverLocale = "UTF8";
	/**
	 * Read from the login reply.
	 */
	protected int delimitedIds;
	protected int nextServerCursorNumber;
	/**
	 * The lock that every request and its reply are held under, and the source of message numbers.
	 */
	final MessageCount messageCount = new MessageCount();
	protected String namespace;
	/**
	 * Read from the login reply; stays 0 on a Gateway connection.
	 */
	protected long jobId;
	/**
	 * Changed only after the server has accepted SET_AUTO_COMMIT.
	 */
	protected boolean autoCommit = true;
	/**
	 * Set by close() and closeSocket(); checkOpen refuses all requests once it is true.
	 */
	protected boolean closed;
	/**
	 * Read-only mode, isolation and holdability are kept only locally and are never sent to the
	 * server.
	 */
	private boolean readOnly;
	private int transactionIsolation = TRANSACTION_READ_COMMITTED;
	private int holdability = java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT;
	private final DatabaseRegistry registry = new DatabaseRegistry();
	/**
	 * Prepared cursors by cursor number, and preparsed texts by the text given.
	 */
	final Map cachedPrepares = Collections.synchronizedMap( new HashMap() );
	/**
	 * Keyed by the statement text as the caller gave it; a second entry for the same text replaces
	 * the first.
	 */
	final Map prePreparseCache = Collections.synchronizedMap( new HashMap() );
	/**
	 * Added to by opened() and removed from by poolStatement; close() closes whatever is still in
	 * it.
	 */
	private final Set openStatements = Collections.synchronizedSet( new HashSet() );

	/**
	 * Opens a connection and logs in. The URL is <code>jdbc:selberix://host:port/NAMESPACE</code>;
	 * <code>;logfile=path</code> after it logs the wire traffic to that file.
	 */
	public CacheConnection( String url,String user,String password ) throws SQLException {
		// The null test comes first so that startsWith is never called on null.
		if( url == null || !url.startsWith( URL_PREFIX ) )
			throw new SQLException( "Invalid URL: " + url,"08001" );
		String rest = url.substring( URL_PREFIX.length() );
		String logPath = null;
		// The option must follow the namespace, and everything after it is the path: for the
		// example, logPath is /tmp/x.log and rest becomes db1:1972/USER.
		int semi = rest.indexOf( ";logfile=" );
		if( semi >= 0 ) {
			logPath = rest.substring( semi + ";logfile=".length() );
			rest = rest.substring( 0,semi );
		}
		int slash = rest.indexOf( '/' );
		// Searches backwards from the slash, so the last colon before the namespace is the one
		// that splits host from port: for db1:1972/USER, slash is 8 and colon is 3, giving host
		// db1, port 1972 and namespace USER.
		int colon = rest.lastIndexOf( ':',slash < 0 ? rest.length() : slash );
		if( slash < 0 || colon < 0 )
			throw new SQLException( "Invalid URL, host:port/namespace expected: " + url,"08001" );
		String host = rest.substring( 0,colon );
		namespace = rest.substring( slash + 1 );
		try {
			// Parsed inside the try so that a bad or empty port, as in db1:/USER, becomes SQLState
			// 08001 instead of a NumberFormatException.
			int port = Integer.parseInt( rest.substring( colon + 1,slash ) );
			// Opened before the socket so that the streams built below can log the login exchange.
			if( logPath != null ) logFile = new LogFileStream( logPath );
			socket = new Socket( host,port );
			// Turns off Nagle's algorithm, so small request messages are sent at once instead of
			// waiting to be batched.
			socket.setTcpNoDelay( true );
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
		} catch( NumberFormatException e ) {
			throw new SQLException( "Invalid port in URL: " + url,"08001" );
		} catch( IOException e ) {
			// Socket failures map to SQLState 08S01 with vendor code 461.
			throw new SQLException( "Communication link failure: " + e.getMessage(),"08S01",461 );
		}
		outMessage = new OutStream( outputStream,logFile );
		inMessage = new InStream( inputStream,logFile );
		// Set before the first reply is read.
		inMessage.setConnection( this );
		try {
			// Login is one locked exchange: request numbered by messageCount, then the reply
			// fields read in the fixed order below.
			synchronized( messageCount ) {
				outMessage.wire.writeHeader( 0,CONNECT );
				outMessage.wire.set( protocolVersion );
				outMessage.wire.set( namespace );
				outMessage.wire.set( user );
				outMessage.wire.set( password );
				outMessage.wire.set( com.selberix.MachineInfo.getExeName() );
				outMessage.send( messageCount.getCount() );
				inMessage.readHeader( 0,0,0 );
				// The lower of the two versions wins: if the server reports 40 the connection uses
				// 40, and if it reports 45 it stays at 41.
				protocolVersion = Math.min( protocolVersion,inMessage.wire.getInt() );
				// Only the value 1 means a Unicode server; any other value means a non-Unicode
				// one.
				isUnicodeServer = inMessage.wire.getInt() == 1;
				serverLocale = inMessage.wire.getString();
				delimitedIds = inMessage.wire.getInt();
				jobId = inMessage.wire.getLong();
			}
		} catch( SQLException e ) {
			// Only an SQLException is caught here; the socket is closed and closed is set, so the
			// half-built connection cannot be used again.
			closeSocket();
			throw e;
		}
		// The negotiated version and encoding are applied only after the reply, so the login
		// request itself went out before these settings.
		outMessage.setProtocolVersion( protocolVersion );
		inMessage.wire.setServerType( isUnicodeServer,serverLocale );
		outMessage.wire.setServerType( isUnicodeServer,serverLocale );
		if( logFile != null ) logFile.setJobID( jobId );
	}

	/**
	 * The Java Gateway's connection over the socket the server opened; no I/O is done here.
	 */
	public CacheConnection( InStream in,OutStream out,Socket socket,String namespace,int port,
							int connectionPort,LogFileStream logFile ) throws IOException {
		// No handshake happens here, so messageCount starts at 0 and jobId stays 0.
		this.inMessage = in;
		this.outMessage = out;
		this.socket = socket;
		this.inputStream = socket.getInputStream();
		this.outputStream = socket.getOutputStream();
		this.namespace = namespace;
		this.logFile = logFile;
		this.isUnicodeServer = in.wire.isUnicode();
		// A null locale keeps the UTF8 default.
		if( in.wire.getLocale() != null ) this.serverLocale = in.wire.getLocale();
	}

	public Object getInMessage() {
		return inMessage;
	}

	public Object getOutMessage() {
		return outMessage;
	}

	public int getProtocolVersion() {
		return protocolVersion;
	}

	public String getServerLocale() {
		return serverLocale;
	}

	public boolean isServerUnicode() {
		return isUnicodeServer;
	}

	/**
	 * Returns the same registry each time; its methods keep nothing.
	 */
	public DatabaseRegistry registerDatabase() {
		return registry;
	}

	/**
	 * The table operations of the light binding on this connection.
	 */
	public QuickStatement createQuickStatement() throws SQLException {
		checkOpen();
		return new QuickStatement( this );
	}

	/**
	 * Sends a message whose body is the given list items, and returns the items of the reply.
	 */
	public byte[] sendCustomMessage( byte[] msgId,byte[] body ) throws SQLException {
		checkOpen();
		// The reply is read while the lock is still held, so no other thread can take it; the body
		// is appended as raw bytes and the reply comes back as binary data.
		synchronized( messageCount ) {
			outMessage.wire.writeHeader( 0,msgId );
			outMessage.wire.appendRaw( body );
			outMessage.send( messageCount.getCount() );
			inMessage.readHeader( 0,0,0 );
			return inMessage.wire.getBinaryData();
		}
	}

	/**
	 * Sends an XA request for the transaction branch xid and returns the server's result code.
	 */
	public int sendXAMessage( byte[] type,String xid ) throws SQLException {
		checkOpen();
		synchronized( messageCount ) {
			outMessage.wire.writeHeader( 0,type );
			outMessage.wire.set( xid );
			outMessage.send( messageCount.getCount() );
			inMessage.readHeader( 0,0,0 );
			// The reply body is a single int, returned as the result code.
			return inMessage.wire.getInt();
		}
	}

	/**
	 * arg is written only when withArg is true; only the reply header is read, never a body.
	 */
	private void simpleRequest( byte[] type,int arg,boolean withArg ) throws SQLException {
		checkOpen();
		synchronized( messageCount ) {
			outMessage.wire.writeHeader( 0,type );
			if( withArg ) outMessage.wire.set( arg );
			outMessage.send( messageCount.getCount() );
			inMessage.readHeader( 0,0,0 );
		}
	}

	private void checkOpen() throws SQLException {
		// SQLState 08003 means the connection does not exist.
		if( closed ) throw new SQLException( "Connection not open","08003" );
	}

	public void setAutoCommit( boolean autoCommit ) throws SQLException {
		// The server is told first, so if the request throws, the local flag keeps its old value.
		simpleRequest( SET_AUTO_COMMIT,autoCommit ? 1 : 0,true );
		this.autoCommit = autoCommit;
	}

	public boolean getAutoCommit() throws SQLException {
		checkOpen();
		return autoCommit;
	}

	public void commit() throws SQLException {
		simpleRequest( COMMIT,0,false );
	}

	public void rollback() throws SQLException {
		simpleRequest( ROLLBACK,0,false );
	}

	/**
	 * Closes the statements still open, then logs out.
	 */
	public void close() throws SQLException {
		// Repeat calls, and calls after abort() or a failed login, return at once.
		if( closed ) return;
		// Closing works on a copy, so the loop stays valid even if closing a statement removes it
		// from openStatements through poolStatement.
		Object[] statements = openStatements.toArray();
		for( int i = 0; i < statements.length; i++ ) {
			// A failure to close one statement is ignored so the remaining statements and the
			// logout still run.
			try {
				((CacheStatement) statements[i]).close();
			} catch( SQLException ignore ) {
			}
		}
		// Set only after the statements are closed, so they can still use the connection while
		// closing; DISCONNECT is sent without checkOpen.
		closed = true;
		try {
			synchronized( messageCount ) {
				outMessage.wire.writeHeader( 0,DISCONNECT );
				outMessage.send( messageCount.getCount() );
			}
		} finally {
			// The socket is closed even if sending DISCONNECT throws.
			closeSocket();
		}
	}

	private void closeSocket() {
		// closed is set before the socket is closed, and any error on close is ignored, so the
		// connection always ends up closed.
		closed = true;
		try {
			if( socket != null ) socket.close();
		} catch( IOException ignore ) {
		}
	}

	public boolean isClosed() throws SQLException {
		return closed;
	}

	// ------------------------------------------------------------------ statements

	/**
	 * A scroll-sensitive result is served as a scroll-insensitive one.
	 */
	private static int resultType( int resultSetType ) {
		// Example: TYPE_SCROLL_SENSITIVE (1005) becomes TYPE_SCROLL_INSENSITIVE (1004); any other
		// type passes through unchanged.
		return resultSetType == java.sql.ResultSet.TYPE_SCROLL_SENSITIVE ? java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE : resultSetType;
	}

	private CacheStatement opened( CacheStatement statement ) {
		// Every statement, prepared statement and call made by this connection passes through
		// here, so close() can reach it.
		openStatements.add( statement );
		return statement;
	}

	public Statement createStatement() throws SQLException {
		return createStatement( java.sql.ResultSet.TYPE_FORWARD_ONLY,java.sql.ResultSet.CONCUR_READ_ONLY );
	}

	public Statement createStatement( int resultSetType,int resultSetConcurrency ) throws SQLException {
		checkOpen();
		return opened( new CacheStatement( this,resultType( resultSetType ),resultSetConcurrency,null ) );
	}

	/**
	 * The holdability argument is dropped; the same is done at each overload that takes one.
	 */
	public Statement createStatement( int resultSetType,int resultSetConcurrency,int resultSetHoldability ) throws SQLException {
		return createStatement( resultSetType,resultSetConcurrency );
	}

	private PreparedStatement prepare( String sql,int resultSetType,int resultSetConcurrency,String keyColumn ) throws SQLException {
		checkOpen();
		return (PreparedStatement) opened( new CachePreparedStatement( this,sql,resultType( resultSetType ),resultSetConcurrency,keyColumn ) );
	}

	public PreparedStatement prepareStatement( String sql ) throws SQLException {
		return prepare( sql,java.sql.ResultSet.TYPE_FORWARD_ONLY,java.sql.ResultSet.CONCUR_READ_ONLY,null );
	}

	public PreparedStatement prepareStatement( String sql,int resultSetType,int resultSetConcurrency ) throws SQLException {
		return prepare( sql,resultSetType,resultSetConcurrency,null );
	}

	public PreparedStatement prepareStatement( String sql,int resultSetType,int resultSetConcurrency,int resultSetHoldability ) throws SQLException {
		return prepare( sql,resultSetType,resultSetConcurrency,null );
	}

	/**
	 * The key column goes to the server as "-1" for RETURN_GENERATED_KEYS, as the decimal text of
	 * an index, or as a name.
	 */
	public PreparedStatement prepareStatement( String sql,int autoGeneratedKeys ) throws SQLException {
		// Any value other than RETURN_GENERATED_KEYS gives a null key column, meaning no generated
		// keys.
		return prepare( sql,java.sql.ResultSet.TYPE_FORWARD_ONLY,java.sql.ResultSet.CONCUR_READ_ONLY,
				autoGeneratedKeys == Statement.RETURN_GENERATED_KEYS ? "-1" : null );
	}

	public PreparedStatement prepareStatement( String sql,int[] columnIndexes ) throws SQLException {
		// Exactly one index is accepted; an empty or longer array fails with IM001. Index 3 goes
		// to the server as "3".
		if( columnIndexes == null || columnIndexes.length != 1 )
			throw new SQLException( "Only a single auto-generated key allowed","IM001" );
		return prepare( sql,java.sql.ResultSet.TYPE_FORWARD_ONLY,java.sql.ResultSet.CONCUR_READ_ONLY,
				Integer.toString( columnIndexes[0] ) );
	}

	public PreparedStatement prepareStatement( String sql,String[] columnNames ) throws SQLException {
		if( columnNames == null || columnNames.length != 1 )
			throw new SQLException( "Only a single auto-generated key allowed","IM001" );
		// The single name is passed as given.
		return prepare( sql,java.sql.ResultSet.TYPE_FORWARD_ONLY,java.sql.ResultSet.CONCUR_READ_ONLY,columnNames[0] );
	}

	public CallableStatement prepareCall( String sql ) throws SQLException {
		return prepareCall( sql,java.sql.ResultSet.TYPE_FORWARD_ONLY,java.sql.ResultSet.CONCUR_READ_ONLY );
	}

	public CallableStatement prepareCall( String sql,int resultSetType,int resultSetConcurrency ) throws SQLException {
		checkOpen();
		return (CallableStatement) opened( new CacheCallableStatement( this,sql,resultType( resultSetType ),resultSetConcurrency ) );
	}

	public CallableStatement prepareCall( String sql,int resultSetType,int resultSetConcurrency,int resultSetHoldability ) throws SQLException {
		return prepareCall( sql,resultSetType,resultSetConcurrency );
	}

	// ------------------------------------------------------------------ cursor caches

	/**
	 * Keeps the cursor prepared for sql. The Vectors are copied: the statement goes on changing its
	 * own.
	 */
	void addCachedPrepare( String sql,int cursor,CacheStatement owner,Vector columns,Vector parameters,
						   int statementType,int hasReturnValue ) {
		// A later entry with the same cursor number replaces the earlier one. parameters must not
		// be null, because it is cloned unchecked; columns may be null.
		CachedPrepare p = new CachedPrepare();
		p.sqlText = sql;
		p.serverCursorNumber = cursor;
		p.ownedBy = owner;
		p.columns = columns == null ? null : (Vector) columns.clone();
		p.parameters = (Vector) parameters.clone();
		p.statementType = statementType;
		p.hasReturnValue = hasReturnValue;
		cachedPrepares.put( new Integer( cursor ),p );
	}

	/**
	 * sql is the lookup key and text is what gets stored; parameters must not be null.
	 */
	void addPrePreparseCache( String sql,String text,int statementType,int hasReturnValue,Vector parameters,
							  int concurrency ) {
		CachedSQL c = new CachedSQL();
		c.sqlText = text;
		c.statementType = statementType;
		c.hasReturnValue = hasReturnValue;
		c.parameters = (Vector) parameters.clone();
		c.resultSetConcurrency = concurrency;
		prePreparseCache.put( sql,c );
	}

	/**
	 * An unknown cursor is ignored; any owner already set is overwritten.
	 */
	void markAsBeingExecuted( int cursor,CacheStatement statement ) {
		CachedPrepare p = (CachedPrepare) cachedPrepares.get( new Integer( cursor ) );
		if( p != null ) p.ownedBy = statement;
	}

	/**
	 * The owner is cleared only when the caller is the current owner, so one statement cannot free
	 * a cursor another statement has taken.
	 */
	void markAsNotBeingExecuted( int cursor,CacheStatement statement ) {
		CachedPrepare p = (CachedPrepare) cachedPrepares.get( new Integer( cursor ) );
		if( p != null && p.ownedBy == statement ) p.ownedBy = null;
	}

	boolean isOwner( int cursor,CacheStatement statement ) {
		CachedPrepare p = (CachedPrepare) cachedPrepares.get( new Integer( cursor ) );
		// False for an unknown cursor as well as for a different owner.
		return p != null && p.ownedBy == statement;
	}

	/**
	 * A statement is closed and no longer needs closing with the connection.
	 */
	void poolStatement( CacheStatement statement ) {
		// Only drops the statement from the set that close() walks; the statement itself is not
		// touched.
		openStatements.remove( statement );
	}

	/**
	 * Forgets the cursors no statement is executing on.
	 */
	void updateCache() {
		// A synchronized map still needs this explicit lock while iterating its values view;
		// removing through the iterator removes the entry from the map.
		synchronized( cachedPrepares ) {
			for( Iterator i = cachedPrepares.values().iterator(); i.hasNext(); )
				if( ((CachedPrepare) i.next()).ownedBy == null ) i.remove();
		}
	}

	// ------------------------------------------------------------------ plain settings

	public String nativeSQL( String sql ) throws SQLException {
		// The text is returned unchanged.
		return sql;
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		throw new SQLFeatureNotSupportedException( "getMetaData" );
	}

	public void setReadOnly( boolean readOnly ) throws SQLException {
		this.readOnly = readOnly;
	}

	public boolean isReadOnly() throws SQLException {
		return readOnly;
	}

	/**
	 * The catalog is ignored; getCatalog always reports the namespace from the URL or the Gateway.
	 */
	public void setCatalog( String catalog ) throws SQLException {
	}

	public String getCatalog() throws SQLException {
		return namespace;
	}

	public void setTransactionIsolation( int level ) throws SQLException {
		transactionIsolation = level;
	}

	public int getTransactionIsolation() throws SQLException {
		return transactionIsolation;
	}

	public SQLWarning getWarnings() throws SQLException {
		return null;
	}

	public void clearWarnings() throws SQLException {
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException {
		// A new empty map is built on each call.
		return new HashMap<String, Class<?>>();
	}

	public void setTypeMap( Map<String, Class<?>> map ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setTypeMap" );
	}

	public void setHoldability( int holdability ) throws SQLException {
		this.holdability = holdability;
	}

	public int getHoldability() throws SQLException {
		return holdability;
	}

	public Savepoint setSavepoint() throws SQLException {
		throw new SQLFeatureNotSupportedException( "setSavepoint" );
	}

	public Savepoint setSavepoint( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setSavepoint" );
	}

	public void rollback( Savepoint savepoint ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "rollback" );
	}

	public void releaseSavepoint( Savepoint savepoint ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "releaseSavepoint" );
	}

	public Clob createClob() throws SQLException {
		throw new SQLFeatureNotSupportedException( "createClob" );
	}

	public Blob createBlob() throws SQLException {
		throw new SQLFeatureNotSupportedException( "createBlob" );
	}

	public NClob createNClob() throws SQLException {
		throw new SQLFeatureNotSupportedException( "createNClob" );
	}

	public SQLXML createSQLXML() throws SQLException {
		throw new SQLFeatureNotSupportedException( "createSQLXML" );
	}

	public boolean isValid( int timeout ) throws SQLException {
		// Reflects only the local closed flag; the timeout is not used and the server is not
		// contacted.
		return !closed;
	}

	public void setClientInfo( String name,String value ) throws SQLClientInfoException {
	}

	public void setClientInfo( Properties properties ) throws SQLClientInfoException {
	}

	public String getClientInfo( String name ) throws SQLException {
		return null;
	}

	public Properties getClientInfo() throws SQLException {
		return new Properties();
	}

	public Array createArrayOf( String typeName,Object[] elements ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "createArrayOf" );
	}

	public Struct createStruct( String typeName,Object[] attributes ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "createStruct" );
	}

	public void setSchema( String schema ) throws SQLException {
	}

	public String getSchema() throws SQLException {
		return null;
	}

	public void abort( Executor executor ) throws SQLException {
		// Closes the socket without sending DISCONNECT or closing the open statements; the
		// executor is not used.
		closeSocket();
	}

	public void setNetworkTimeout( Executor executor,int milliseconds ) throws SQLException {
	}

	public int getNetworkTimeout() throws SQLException {
		return 0;
	}

	public <T> T unwrap( Class<T> iface ) throws SQLException {
		// Only this object itself can be unwrapped; any interface it does not implement gets an
		// SQLException.
		if( iface.isInstance( this ) ) return iface.cast( this );
		throw new SQLException( "Not a wrapper for " + iface.getName() );
	}

	public boolean isWrapperFor( Class<?> iface ) throws SQLException {
		return iface.isInstance( this );
	}
}
