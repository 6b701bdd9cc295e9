/*
 * Stand-in for the database server (not the real server): the JDBC messages. SQL goes to the
 * session's H2 connection; query results are kept on cursors by number, read one row ahead so the
 * last batch is marked 100, or held whole for static cursors; LOB values are parked and read
 * through stream handles (SqlStreams); calls go to a few built-in procedures (SqlProcs) or to H2
 * routines; transactions and one XA branch per connection go to H2's transaction.
 */
package standin;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqlPart {

	/** Rows in a batch when the client names no fetch size. */
	static final int BATCH = 100;

	/** Rows of a result, read one ahead from an open ResultSet or taken from a list. */
	static class Source {
		final StandIn.Session session;
		ResultSet rs;
		int[] types;
		List<Object[]> list;
		int index;
		Object[] ahead;

		Source( StandIn.Session session,ResultSet rs ) throws SQLException {
			this.session = session;
			this.rs = rs;
			types = types( rs.getMetaData() );
			ahead = read();
		}

		Source( StandIn.Session session,List<Object[]> list ) {
			this.session = session;
			this.list = list;
		}

		private Object[] read() throws SQLException {
			if( !rs.next() ) {
				rs.close();
				return null;
			}
			Object[] row = new Object[types.length];
			for( int i = 0; i < row.length; i++ ) row[i] = value( session,rs.getObject( i + 1 ) );
			return row;
		}

		boolean more() {
			return list != null ? index < list.size() : ahead != null;
		}

		Object[] take() throws SQLException {
			if( list != null ) return list.get( index++ );
			Object[] row = ahead;
			ahead = read();
			return row;
		}

		/** All the rows not yet taken. */
		List<Object[]> rest() throws SQLException {
			List<Object[]> rows = new ArrayList<>();
			while( more() ) rows.add( take() );
			return rows;
		}

		void close() throws SQLException {
			if( rs != null ) rs.close();
			ahead = null;
			list = null;
		}
	}

	/** A result: its column description and its rows. */
	static class Result {
		Wire.Items columns;
		Source rows;

		Result( Wire.Items columns,Source rows ) {
			this.columns = columns;
			this.rows = rows;
		}
	}

	/** What the server keeps under a cursor number. */
	static class Cursor {
		String sql;
		String keyColumn;
		PreparedStatement ps;
		/** The result rows are served from; static rows are held whole. */
		Source rows;
		List<Object[]> staticRows;
		/** Generated keys of the last execution: description and rows. */
		Result keys;
		/** The call this cursor runs, and results of a call still to come. */
		SqlProcs.Call call;
		List<Result> pending = new ArrayList<>();
	}

	@SuppressWarnings( "unchecked" )
	static Map<Integer, Cursor> cursors( StandIn.Session s ) {
		return (Map<Integer, Cursor>) s.state.computeIfAbsent( "sql.cursors",k -> new HashMap<Integer, Cursor>() );
	}

	static Cursor cursor( StandIn.Session s,Wire.Msg m ) throws StandIn.Failure {
		Cursor k = cursors( s ).get( m.cursor );
		if( k == null ) throw new StandIn.Failure( "Cursor " + m.cursor + " unknown","24000",400 );
		return k;
	}

	public static void install( StandIn server ) {
		server.on( "DQ",( s,m ) -> directQuery( s,m,false ) );
		server.on( "DS",( s,m ) -> directQuery( s,m,true ) );
		server.on( "PQ",( s,m ) -> preparedQuery( s,m,false ) );
		server.on( "PS",( s,m ) -> preparedQuery( s,m,true ) );
		server.on( "DU",( s,m ) -> update( s,m,true ) );
		server.on( "PU",( s,m ) -> update( s,m,false ) );
		server.on( "FD",SqlPart::fetch );
		server.on( "FS",SqlPart::staticFetch );
		server.on( "CS",( s,m ) -> {
			Cursor k = cursors( s ).get( m.cursor );
			if( k != null && k.rows != null ) k.rows.close();
		} );
		server.on( "GK",SqlPart::generatedKeys );
		server.on( "XB",SqlPart::batch );
		server.on( "AC",( s,m ) -> {
			s.sql().setAutoCommit( m.items.bool() );
			s.reply( m,new Wire.Items() );
		} );
		server.on( "CM",( s,m ) -> {
			s.sql().commit();
			s.reply( m,new Wire.Items() );
		} );
		server.on( "RB",( s,m ) -> {
			s.sql().rollback();
			s.reply( m,new Wire.Items() );
		} );
		for( String xa : new String[] { "XS", "XE", "XP", "XC", "XR", "XF", "XV" } )
			server.on( xa,SqlPart::xa );
		SqlProcs.install( server );
		SqlStreams.install( server );
	}

	/**
	 * The client's SQL as H2 takes it: the row ID column %ID is H2's _ROWID_, and any other name
	 * starting with % (such as the schema %Dictionary) is quoted; string literals stay as they are.
	 */
	static String h2( String sql ) {
		StringBuilder out = new StringBuilder();
		for( int i = 0; i < sql.length(); i++ ) {
			char c = sql.charAt( i );
			if( c == '\'' || c == '"' ) {
				int end = sql.indexOf( c,i + 1 );
				end = end < 0 ? sql.length() : end + 1;
				out.append( sql,i,end );
				i = end - 1;
			} else if( c == '%' && i + 1 < sql.length() && Character.isLetter( sql.charAt( i + 1 ) )
					&& (i == 0 || !Character.isLetterOrDigit( sql.charAt( i - 1 ) )) ) {
				int end = i + 1;
				while( end < sql.length() && (Character.isLetterOrDigit( sql.charAt( end ) ) || sql.charAt( end ) == '_') ) end++;
				String name = sql.substring( i,end );
				out.append( name.equals( "%ID" ) ? "_ROWID_" : "\"" + name + "\"" );
				i = end - 1;
			} else out.append( c );
		}
		return out.toString();
	}

	/** [set count][slot count] then the values of every set. */
	static List<Object[]> parameters( Wire.Items in ) {
		int sets = in.i();
		int slots = in.i();
		List<Object[]> all = new ArrayList<>();
		for( int i = 0; i < sets; i++ ) {
			Object[] set = new Object[slots];
			for( int j = 0; j < slots; j++ ) set[j] = in.next();
			all.add( set );
		}
		return all;
	}

	static void bind( StandIn.Session s,PreparedStatement ps,Object[] values ) throws SQLException {
		for( int i = 0; i < values.length; i++ ) {
			Object v = SqlStreams.stored( s,values[i] );
			if( v == null || v == Wire.UNDEF ) ps.setObject( i + 1,null );
			// a boolean comes as 1 or 0, which H2 does not compare with a BOOLEAN
			else if( v instanceof Long && parameterType( ps.getParameterMetaData(),i + 1 ) == Types.BOOLEAN ) ps.setBoolean( i + 1,(Long) v != 0 );
			else ps.setObject( i + 1,v );
		}
	}

	/** The item a value of a row or parameter travels as; a LOB is parked and goes as its OID. */
	static Object value( StandIn.Session s,Object v ) throws SQLException {
		if( v instanceof Clob ) return SqlStreams.park( s,((Clob) v).getSubString( 1,(int) ((Clob) v).length() ) );
		if( v instanceof Blob ) return SqlStreams.park( s,((Blob) v).getBytes( 1,(int) ((Blob) v).length() ) );
		if( v instanceof java.math.BigDecimal ) return ((java.math.BigDecimal) v).toPlainString();
		if( v instanceof Boolean ) return ((Boolean) v) ? 1L : 0L;
		if( v instanceof java.sql.Timestamp || v instanceof java.sql.Date || v instanceof java.sql.Time ) return v.toString();
		if( v == null || v instanceof Number || v instanceof byte[] || v instanceof String ) return v;
		return v.toString();
	}

	/** The type the client is told: LOBs are stream columns, unknown types text. */
	static int type( int h2Type ) {
		switch( h2Type ) {
			case Types.CLOB:
			case Types.NCLOB:
				return Types.LONGVARCHAR;
			case Types.BLOB:
				return Types.LONGVARBINARY;
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return Types.TIMESTAMP;
			case Types.TIME_WITH_TIMEZONE:
				return Types.TIME;
			case Types.NULL:
			case Types.OTHER:
			case Types.ARRAY:
			case Types.JAVA_OBJECT:
				return Types.VARCHAR;
		}
		return h2Type;
	}

	static int[] types( ResultSetMetaData md ) throws SQLException {
		int[] t = new int[md.getColumnCount()];
		for( int i = 0; i < t.length; i++ ) {
			try {
				t[i] = type( md.getColumnType( i + 1 ) );
			} catch( SQLException e ) {
				t[i] = Types.VARCHAR;
			}
		}
		return t;
	}

	private static char flag( boolean b ) {
		return b ? '\1' : '\0';
	}

	/** [n] then per column [name][type][precision][scale][nullable][label][table][schema][catalog][flags]. */
	static Wire.Items columnInfo( ResultSetMetaData md ) throws SQLException {
		Wire.Items out = new Wire.Items();
		int[] types = types( md );
		out.add( types.length );
		for( int i = 1; i <= types.length; i++ ) {
			out.add( md.getColumnName( i ) ).add( types[i - 1] ).add( Math.max( 0,md.getPrecision( i ) ) ).add( md.getScale( i ) )
					.add( md.isNullable( i ) ).add( md.getColumnLabel( i ) ).add( md.getTableName( i ) ).add( md.getSchemaName( i ) )
					.add( md.getCatalogName( i ) ).add( "" + flag( md.isAutoIncrement( i ) ) + flag( md.isCaseSensitive( i ) )
					+ flag( md.isCurrency( i ) ) + flag( md.isReadOnly( i ) ) );
		}
		return out;
	}

	static int parameterType( ParameterMetaData pm,int i ) {
		try {
			return type( pm.getParameterType( i ) );
		} catch( SQLException e ) {
			return Types.VARCHAR;
		}
	}

	/** [n] then per parameter [type][precision][scale][nullable]. */
	static void parameterInfo( Wire.Items out,ParameterMetaData pm ) throws SQLException {
		out.add( pm.getParameterCount() );
		for( int i = 1; i <= pm.getParameterCount(); i++ )
			out.add( parameterType( pm,i ) ).add( pm.getPrecision( i ) ).add( pm.getScale( i ) ).add( pm.isNullable( i ) );
	}

	static void append( Wire.Items to,Wire.Items from ) {
		for( int i = 0; i < from.size(); i++ ) to.add( from.get( i ) );
	}

	/** Up to n rows of the source (BATCH for 0); true when none is left after them. */
	static boolean rows( Wire.Items out,Source src,int n ) throws SQLException {
		if( n <= 0 ) n = BATCH;
		for( int i = 0; i < n && src.more(); i++ )
			for( Object v : src.take() ) out.add( v );
		return !src.more();
	}

	static void sendRows( StandIn.Session s,Wire.Msg m,Wire.Items out,Source src,int n ) throws Exception {
		boolean last = rows( out,src,n );
		s.reply( m,last ? 100 : 0,out );
	}

	static ResultSet execute( StandIn.Session s,Cursor k,Object[] values,int timeout,int maxRows ) throws SQLException {
		if( k.rows != null ) k.rows.close();
		k.rows = null;
		k.staticRows = null;
		bind( s,k.ps,values );
		k.ps.setQueryTimeout( timeout );
		k.ps.setMaxRows( maxRows );
		return k.ps.executeQuery();
	}

	/** DQ / DS: [sql][parameters][timeout][maxRows]. */
	static void directQuery( StandIn.Session s,Wire.Msg m,boolean isStatic ) throws Exception {
		Wire.Items in = m.items;
		Cursor k = new Cursor();
		k.sql = h2( in.str() );
		List<Object[]> sets = parameters( in );
		int timeout = in.i();
		int maxRows = in.i();
		k.ps = s.sql().prepareStatement( k.sql );
		Cursor old = cursors( s ).put( m.cursor,k );
		if( old != null && old.rows != null ) old.rows.close();
		ResultSet rs = execute( s,k,sets.get( 0 ),timeout,maxRows );
		Wire.Items first = columnInfo( rs.getMetaData() );
		parameterInfo( first,k.ps.getParameterMetaData() );
		k.rows = new Source( s,rs );
		if( isStatic ) {
			k.staticRows = k.rows.rest();
			s.reply( m,first );
		} else {
			s.reply( m,first );
			sendRows( s,m,new Wire.Items(),k.rows,BATCH );
		}
	}

	/** PQ / PS on a cursor prepared before: [parameters][timeout][maxRows]; 404 if it is unknown. */
	static void preparedQuery( StandIn.Session s,Wire.Msg m,boolean isStatic ) throws Exception {
		Cursor k = cursors( s ).get( m.cursor );
		if( k == null || k.ps == null || k.call != null ) {
			s.reply( m,404,new Wire.Items() );
			return;
		}
		Wire.Items in = m.items;
		List<Object[]> sets = parameters( in );
		ResultSet rs = execute( s,k,sets.get( 0 ),in.i(),in.i() );
		k.rows = new Source( s,rs );
		if( isStatic ) {
			k.staticRows = k.rows.rest();
			s.reply( m,new Wire.Items() );
		} else sendRows( s,m,new Wire.Items(),k.rows,BATCH );
	}

	/** The statement for an update; the key column asks for generated keys: "-1" all, digits an index, else a name. */
	static PreparedStatement prepareUpdate( StandIn.Session s,String sql,String keyColumn ) throws SQLException {
		Connection c = s.sql();
		if( keyColumn == null ) return c.prepareStatement( sql );
		if( keyColumn.equals( "-1" ) ) return c.prepareStatement( sql,Statement.RETURN_GENERATED_KEYS );
		if( keyColumn.matches( "\\d+" ) ) return c.prepareStatement( sql,new int[] { Integer.parseInt( keyColumn ) } );
		return c.prepareStatement( sql,new String[] { keyColumn } );
	}

	/** DU [sql][key column][parameters] / PU [key column][parameters]: one count per set, -3 for a failed set. */
	static void update( StandIn.Session s,Wire.Msg m,boolean direct ) throws Exception {
		Wire.Items in = m.items;
		Cursor k;
		if( direct ) {
			k = new Cursor();
			k.sql = h2( in.str() );
			cursors( s ).put( m.cursor,k );
		} else {
			k = cursors( s ).get( m.cursor );
			if( k == null || k.call != null ) {
				s.reply( m,404,new Wire.Items() );
				return;
			}
		}
		String keyColumn = in.str();
		if( k.ps == null || !java.util.Objects.equals( keyColumn,k.keyColumn ) ) {
			k.ps = prepareUpdate( s,k.sql,keyColumn );
			k.keyColumn = keyColumn;
		}
		// H2 keeps a query's timeout for its session: an update runs with none
		k.ps.setQueryTimeout( 0 );
		List<Object[]> sets = parameters( in );
		Wire.Items out = new Wire.Items();
		if( direct ) parameterInfo( out,k.ps.getParameterMetaData() );
		k.keys = null;
		List<Object[]> keys = new ArrayList<>();
		for( Object[] set : sets ) {
			try {
				bind( s,k.ps,set );
				out.add( k.ps.executeUpdate() );
			} catch( SQLException e ) {
				if( sets.size() == 1 ) throw e;
				out.add( Statement.EXECUTE_FAILED );
				continue;
			}
			if( keyColumn != null ) {
				ResultSet rs = k.ps.getGeneratedKeys();
				if( k.keys == null ) k.keys = new Result( columnInfo( rs.getMetaData() ),null );
				keys.addAll( new Source( s,rs ).rest() );
			}
		}
		if( k.keys != null ) k.keys.rows = new Source( s,keys );
		// A change of the schema makes the server forget the cursors it is not reading from.
		if( k.sql.trim().matches( "(?is)(alter|drop|create)\\b.*" ) )
			cursors( s ).entrySet().removeIf( e -> e.getValue() != k && (e.getValue().rows == null || !e.getValue().rows.more()) );
		s.reply( m,out );
	}

	/** FD [fetch size]: the next batch of the cursor's rows. */
	static void fetch( StandIn.Session s,Wire.Msg m ) throws Exception {
		Cursor k = cursor( s,m );
		if( k.rows == null ) throw new StandIn.Failure( "Cursor " + m.cursor + " has no open result","24000",400 );
		sendRows( s,m,new Wire.Items(),k.rows,m.items.i() );
	}

	/** FS [first][last]: [row count] and the rows first to last of the held rows. */
	static void staticFetch( StandIn.Session s,Wire.Msg m ) throws Exception {
		Cursor k = cursor( s,m );
		if( k.staticRows == null ) {
			if( k.rows == null ) throw new StandIn.Failure( "Cursor " + m.cursor + " has no result","24000",400 );
			k.staticRows = k.rows.list != null ? k.rows.list : k.rows.rest();
		}
		int first = m.items.i();
		int last = Math.min( m.items.i(),k.staticRows.size() );
		Wire.Items out = new Wire.Items().add( k.staticRows.size() );
		for( int r = Math.max( first,1 ); r <= last; r++ )
			for( Object v : k.staticRows.get( r - 1 ) ) out.add( v );
		s.reply( m,out );
	}

	/** GK: status 100; nothing when no keys were asked for, else their description and rows. */
	static void generatedKeys( StandIn.Session s,Wire.Msg m ) throws Exception {
		Cursor k = cursor( s,m );
		Wire.Items out = new Wire.Items();
		if( k.keys != null ) {
			append( out,k.keys.columns );
			rows( out,k.keys.rows,Integer.MAX_VALUE );
		}
		s.reply( m,100,out );
	}

	/** XB [count] then per statement [sql][parameters]: one count each; a failure ends the batch with -3. */
	static void batch( StandIn.Session s,Wire.Msg m ) throws Exception {
		Wire.Items in = m.items;
		int n = in.i();
		Wire.Items counts = new Wire.Items();
		for( int i = 0; i < n; i++ ) {
			String sql = h2( in.str() );
			List<Object[]> sets = parameters( in );
			try( PreparedStatement ps = s.sql().prepareStatement( sql ) ) {
				ps.setQueryTimeout( 0 );
				bind( s,ps,sets.get( 0 ) );
				counts.add( ps.executeUpdate() );
			} catch( SQLException e ) {
				Wire.Items out = new Wire.Items().add( e.getMessage() ).add( e.getSQLState() == null ? "S1000" : e.getSQLState() );
				append( out,counts );
				out.add( Statement.EXECUTE_FAILED );
				s.reply( m,400,out );
				return;
			}
		}
		s.reply( m,counts );
	}

	/** XA: one branch per connection; the reply is [0] or an XA error code. */
	static void xa( StandIn.Session s,Wire.Msg m ) throws Exception {
		String xid = m.items.str();
		String current = (String) s.state.get( "sql.xid" );
		int result = 0;
		switch( m.type() ) {
			case "XS":
				if( current != null ) result = javax.transaction.xa.XAException.XAER_DUPID;
				else {
					s.state.put( "sql.xid",xid );
					s.state.put( "sql.xa.autocommit",s.sql().getAutoCommit() );
					s.sql().setAutoCommit( false );
				}
				break;
			case "XE":
			case "XP":
			case "XF":
				if( current == null || !current.equals( xid ) ) result = javax.transaction.xa.XAException.XAER_NOTA;
				break;
			case "XC":
			case "XR":
				if( current == null || !current.equals( xid ) ) result = javax.transaction.xa.XAException.XAER_NOTA;
				else {
					if( m.type().equals( "XC" ) ) s.sql().commit();
					else s.sql().rollback();
					s.sql().setAutoCommit( (Boolean) s.state.remove( "sql.xa.autocommit" ) );
					s.state.remove( "sql.xid" );
				}
				break;
		}
		s.reply( m,new Wire.Items().add( result ) );
	}
}
