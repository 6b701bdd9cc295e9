package com.selberix.cache.jdbcutil;

import com.selberix.jdbc.CacheConnection;
import com.selberix.jdbc.QuickStatement;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.ObjectServerInfo;
import com.selberix.objects.SystemError;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;

/**
 * Base of the adapters that take a database's requests to the server over a JDBC connection.
 * Every timed call adds to mNumCalls and mElapsedTime, and to each profile slot whose flag is
 * set. The metadata a database needs comes from the server's stored procedures
 * %Library.CPPStoredProc_*, whose first argument (after the return value) is a context that
 * stays NULL, and from the columns of the tables.
 */
public abstract class JDBCAdapter {

	protected Connection mConnection;
	protected boolean[] mProfileFlag;
	protected int mNumCalls;
	protected long mElapsedTime;
	protected int[] mNumCallsArray;
	protected long[] mElapsedTimeArray;

	protected JDBCAdapter( Connection connection ) throws CacheException {
		if( connection == null ) throw new CacheServerException( "No connection" );
		mConnection = connection;
	}

	/**
	 * The driver connection behind any JDBC connection.
	 */
	public static CacheConnection getCacheConnection( Connection connection ) throws CacheException {
		if( connection instanceof CacheConnection ) return (CacheConnection) connection;
		try {
			if( connection != null && connection.isWrapperFor( CacheConnection.class ) )
				return connection.unwrap( CacheConnection.class );
		} catch( SQLException e ) {
			throw new CacheServerException( e,"Unrecognized JDBC driver" );
		}
		throw new CacheServerException( "Unrecognized JDBC driver" );
	}

	protected static CallableStatement prepareCall( Connection connection,String sql ) throws CacheServerException {
		try {
			return connection.prepareCall( sql );
		} catch( SQLException e ) {
			throw new CacheServerException( sqlErrorText( "Failed to prepare call: " + sql,e ) );
		}
	}

	/**
	 * The message with the SQL error's text and state.
	 */
	protected static String sqlErrorText( String message,SQLException e ) {
		return message + ": " + e.getMessage() + " [SQLState " + e.getSQLState() + ", error " + e.getErrorCode() + "]";
	}

	/**
	 * The server's version (from its version text, "major.minor ... Build n") and the number of
	 * the server process of this connection.
	 */
	public void setupServerInfo( ObjectServerInfo info ) throws CacheException {
		info.setVersion( (String) call( "{? =  call %Library.CPPStoredProc_GetZV(?) }",Types.VARCHAR,new Object[] { null } ) );
		try {
			CallableStatement cs = prepareCall( mConnection,"{ call %Library.CPPStoredProc_getJobNumber(? , ?) }" );
			try {
				cs.setNull( 1,Types.VARCHAR );
				cs.registerOutParameter( 2,Types.INTEGER );
				cs.execute();
				info.processNumber = cs.getLong( 2 );
			} finally {
				cs.close();
			}
		} catch( SQLException e ) {
			throw new CacheServerException( sqlErrorText( "Failed to get the job number",e ) );
		}
	}

	/**
	 * The version of the server's class metadata; 10 and above give it as JavaClassDef objects.
	 */
	public int getReflectionVersion() throws CacheException {
		Object v = call( "{? =  call %Library.CPPStoredProc_getVersion() }",Types.INTEGER,new Object[0] );
		return v == null ? 0 : ((Number) v).intValue();
	}

	/**
	 * persistent, serial, datatype ...; empty for no such class.
	 */
	public String getClassType( String cls ) throws CacheException {
		return (String) call( "{? =  call %Library.CPPStoredProc_getClassType(? , ?) }",Types.VARCHAR,new Object[] { null, cls } );
	}

	public String getInverseRelated( String cls,String prop ) throws CacheServerException {
		return (String) call( "{? =  call %Library.CPPStoredProc_getInverse(? , ? , ?) }",Types.VARCHAR,new Object[] { null, cls, prop } );
	}

	public String getJavaPackage( String cls ) throws CacheException {
		return (String) call( "{? =  call %Library.CPPStoredProc_getJavaPackage(? , ?) }",Types.VARCHAR,new Object[] { null, cls } );
	}

	/**
	 * The methods of the class as a list.
	 */
	public byte[] getClassMethods( String cls ) throws CacheException {
		return (byte[]) call( "{? =  call %Library.CPPStoredProc_getClassMethods(? , ? , ? , ?) }",Types.VARBINARY,
				new Object[] { null, cls, null, Boolean.TRUE } );
	}

	/**
	 * The properties of the class (inherited ones too), one list per property: name, type class,
	 * ii, jj, kk, type word, modifier word, Java type, Java name, inverse property, required,
	 * calculated, transient, declaring class, position in the serial state.
	 */
	public byte[] getClassProperties( String cls ) throws CacheException {
		return (byte[]) call( "{? =  call %Library.CPPStoredProc_getClassProperties(? , ? , ? , ?) }",Types.VARBINARY,
				new Object[] { null, cls, null, Boolean.TRUE } );
	}

	/**
	 * The unique indices of the class (inherited ones too), one list per index: name, properties
	 * (comma separated), unique, primary key, id key, SQL name.
	 */
	public byte[] getClassIndices( String cls ) throws CacheException {
		return (byte[]) call( "{? =  call %Library.CPPStoredProc_getClassIndices(? , ?) }",Types.VARBINARY,new Object[] { null, cls } );
	}

	/**
	 * The description of a class query as a list.
	 */
	public byte[] getQueryProcInfo( String cls,String query ) throws CacheException {
		return (byte[]) call( "{? =  call %Library.CPPStoredProc_getQueryInfo(? , ? , ?) }",Types.VARBINARY,new Object[] { null, cls, query } );
	}

	/**
	 * The properties of a serial class by their position in its serial state; the server gives
	 * their names in that order, separated by commas.
	 */
	public TableInfo getSerialStateInfo( String cls ) throws CacheServerException {
		String names = (String) call( "{? =  call %Library.CPPStoredProc_getSerialState(? , ?) }",Types.VARCHAR,new Object[] { null, cls } );
		TableInfo info = new TableInfo();
		if( names == null || names.length() == 0 ) return info;
		String[] n = names.split( "," );
		for( int i = 0; i < n.length; i++ ) info.put( n[i],new TableColumnInfo( i + 1 ) );
		return info;
	}

	public String getSerialStateFull( String cls ) throws CacheServerException {
		return (String) call( "{? =  call %Library.CPPStoredProc_getSerialStateFull(? , ? , ?) }",Types.VARCHAR,new Object[] { null, cls, null } );
	}

	/**
	 * The columns of a table ("schema.table") by name, with their numbers. With serialMaybe a
	 * table that does not exist gives an empty TableInfo.
	 */
	public TableInfo getTableColumnNumbers( String table,boolean serialMaybe ) throws CacheServerException, SystemError {
		int dot = table.lastIndexOf( '.' );
		TableInfo info = new TableInfo();
		try {
			PreparedStatement ps = mConnection.prepareStatement( "SELECT * FROM "
					+ QuickStatement.tableName( dot < 0 ? null : table.substring( 0,dot ),table.substring( dot + 1 ) ) + " WHERE 1=0" );
			try {
				ResultSetMetaData md = ps.executeQuery().getMetaData();
				for( int i = 1; i <= md.getColumnCount(); i++ ) info.put( md.getColumnName( i ),new TableColumnInfo( i ) );
			} finally {
				ps.close();
			}
		} catch( SQLException e ) {
			if( serialMaybe ) return TableInfo.getEmpty();
			throw new CacheServerException( sqlErrorText( "Failed to get the columns of table " + table,e ) );
		}
		return info;
	}

	/**
	 * Runs a procedure whose return value is its first parameter, with the given arguments.
	 */
	private Object call( String sql,int type,Object[] args ) throws CacheServerException {
		try {
			CallableStatement cs = prepareCall( mConnection,sql );
			try {
				cs.registerOutParameter( 1,type );
				for( int i = 0; i < args.length; i++ ) {
					if( args[i] == null ) cs.setNull( i + 2,Types.VARCHAR );
					else cs.setObject( i + 2,args[i] );
				}
				cs.execute();
				if( type == Types.VARBINARY ) return cs.getBytes( 1 );
				if( type == Types.INTEGER ) {
					int v = cs.getInt( 1 );
					return cs.wasNull() ? null : new Integer( v );
				}
				return cs.getString( 1 );
			} finally {
				cs.close();
			}
		} catch( SQLException e ) {
			throw new CacheServerException( sqlErrorText( "Failed to run " + sql,e ) );
		}
	}

	/**
	 * Column (or serial element) names with their numbers; names are looked up without regard
	 * to case, as SQL does.
	 */
	public static class TableInfo extends HashMap {

		public static TableInfo getEmpty() {
			return new TableInfo();
		}

		private static Object key( Object k ) {
			return k instanceof String ? ((String) k).toLowerCase() : k;
		}

		public Object put( Object key,Object value ) {
			return super.put( key( key ),value );
		}

		public Object get( Object key ) {
			return super.get( key( key ) );
		}

		public boolean containsKey( Object key ) {
			return super.containsKey( key( key ) );
		}
	}

	/**
	 * The number of a column, 1 for the first.
	 */
	public static class TableColumnInfo {
		public int columnForSet;

		public TableColumnInfo( int columnForSet ) {
			this.columnForSet = columnForSet;
		}
	}
}
