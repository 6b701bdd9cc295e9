package com.selberix.jdbc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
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

/**
 * The table operations of the light binding on one connection. A row travels as a list of its
 * column values in column order; the values to write as a list [count][value]...: the values go
 * to the columns in order, leaving out the row ID column, and an undefined value leaves its
 * column unchanged while a null one sets it NULL. A stream value is the handle of the stream sent
 * before. Every operation is an SQL statement with its values as parameters, except finding the
 * row of a key other than the ID: which columns a class's primary key or a named constraint
 * spans only the server knows, so it answers QK [schema][table][constraint, null for the
 * primary key][values] with [row id], null if there is none.
 * <p>
 * A child table holds the rows of a collection: its ID, the parent's id, element_key, then the
 * element (a serial element in the columns named after it). Its operations take the number of
 * the element_key column. The table of a child class has its ID, the parent's id, then the other
 * columns: its rows have no element_key (key column 0), and its lists of values to write have
 * none for the parent's column.
 */
public class QuickStatement {

	/**
	 * Stands for a value that is not to be written.
	 */
	public static final Object UNCHANGED_OBJECT = new Object();

	private static final byte[] FIND_BY_KEY = { 'Q','K' };

	private final CacheConnection connection;
	/**
	 * The column names of each table used, by schema.table.
	 */
	private final Map columns = new HashMap();

	QuickStatement( CacheConnection connection ) {
		this.connection = connection;
	}

	/**
	 * A row of a child table, whose data is what the collection holds for it.
	 */
	public static class ChildTableRow {
		public Object data;

		public ChildTableRow( Object data ) {
			this.data = data;
		}
	}

	// ------------------------------------------------------------------ names and rows

	/**
	 * An identifier as SQL takes it: quoted if it is not a plain name (which may start with %, as
	 * in the schema %Compiler_LG; quotes would make it a string where delimited ids are off).
	 */
	public static String name( String id ) {
		return id.matches( "%?[A-Za-z_][A-Za-z0-9_]*" ) ? id : '"' + id.replace( "\"","\"\"" ) + '"';
	}

	public static String tableName( String schema,String table ) {
		return schema == null || schema.length() == 0 ? name( table ) : name( schema ) + "." + name( table );
	}

	/**
	 * The current row of a result, as a list of its columns, from the list the rows are read
	 * from; the result stays on the row.
	 */
	public static Object copyRow( Object wire,int columns ) throws SQLException {
		SysList w = (SysList) wire;
		SysList row = new SysList();
		for( int i = 0; i < columns; i++ ) row.appendRaw( w.takeRawItem() );
		w.restoreRowPosition();
		row.rewind();
		return row;
	}

	private static SysList row( ResultSet rs ) throws SQLException {
		return (SysList) copyRow( ((CacheResultSet) rs).getWire(),rs.getMetaData().getColumnCount() );
	}

	/**
	 * The items of a row from the 0-based index from on.
	 */
	private static SysList tail( SysList row,int from ) throws SQLException {
		row.moveToItem( from );
		SysList t = new SysList();
		while( !row.isEnd() ) t.appendRaw( row.takeRawItem() );
		t.rewind();
		return t;
	}

	private static Object item( SysList row,int index ) throws SQLException {
		row.moveToItem( index );
		return row.getObject();
	}

	private String[] columns( String schema,String table ) throws SQLException {
		String key = tableName( schema,table );
		String[] c = (String[]) columns.get( key );
		if( c == null ) {
			PreparedStatement ps = connection.prepareStatement( "SELECT * FROM " + key + " WHERE 1=0" );
			try {
				ResultSetMetaData md = ps.executeQuery().getMetaData();
				c = new String[md.getColumnCount()];
				for( int i = 0; i < c.length; i++ ) c[i] = md.getColumnName( i + 1 );
			} finally {
				ps.close();
			}
			columns.put( key,c );
		}
		return c;
	}

	private static String text( Object id ) {
		return id == null ? null : id.toString();
	}

	private static void bind( PreparedStatement ps,List values ) throws SQLException {
		for( int i = 0; i < values.size(); i++ ) ps.setObject( i + 1,values.get( i ) );
	}

	/**
	 * Reads a list of values to write: each defined value goes, with its column name, to names
	 * and values; the values go to the columns numbered after first, leaving out column rowId.
	 */
	private static void assign( String[] cols,int first,int rowId,Object list,List names,List values ) throws SQLException {
		SysList l = (SysList) list;
		l.rewind();
		int col = first;
		for( int n = l.getInt(); n > 0; n-- ) {
			do col++; while( col == rowId );
			if( col > cols.length ) throw new SQLException( "More values than columns","22000" );
			if( l.isUndefined() ) {
				l.next();
				continue;
			}
			Object v = l.getObject();
			names.add( name( cols[col - 1] ) );
			values.add( v instanceof SysList ? ((SysList) v).getBinaryData() : v );
		}
	}

	private Object insert( String schema,String table,List names,List values ) throws SQLException {
		StringBuffer sql = new StringBuffer( "INSERT INTO " ).append( tableName( schema,table ) );
		if( names.isEmpty() ) sql.append( " DEFAULT VALUES" );
		else {
			sql.append( " (" );
			for( int i = 0; i < names.size(); i++ ) sql.append( i > 0 ? "," : "" ).append( names.get( i ) );
			sql.append( ") VALUES (" );
			for( int i = 0; i < names.size(); i++ ) sql.append( i > 0 ? ",?" : "?" );
			sql.append( ")" );
		}
		PreparedStatement ps = connection.prepareStatement( sql.toString(),Statement.RETURN_GENERATED_KEYS );
		try {
			bind( ps,values );
			ps.executeUpdate();
			ResultSet keys = ps.getGeneratedKeys();
			return keys != null && keys.next() ? keys.getObject( 1 ) : null;
		} finally {
			ps.close();
		}
	}

	// ------------------------------------------------------------------ rows by id

	/**
	 * The row with that id, null if there is none. depth is how deep referenced objects come
	 * along; here they come as their ids.
	 */
	public Object load( String schema,String table,Object id,int depth ) throws SQLException {
		PreparedStatement ps = connection.prepareStatement( "SELECT * FROM " + tableName( schema,table ) + " WHERE %ID = ?" );
		try {
			ps.setString( 1,text( id ) );
			ResultSet rs = ps.executeQuery();
			return rs.next() ? row( rs ) : null;
		} finally {
			ps.close();
		}
	}

	/**
	 * The rows of the ids in the list, as a list of rows.
	 */
	public Object bulkLoad( String schema,String table,Object ids,int depth ) throws SQLException {
		SysList l = (SysList) ids;
		SysList rows = new SysList();
		l.rewind();
		while( !l.isEnd() ) rows.setSysList( (SysList) load( schema,table,l.getString(),depth ) );
		return rows;
	}

	/**
	 * Inserts a row; the new id.
	 */
	public Object create( String schema,String table,int depth,Object values,int rowId ) throws SQLException {
		List names = new ArrayList();
		List params = new ArrayList();
		assign( columns( schema,table ),0,rowId,values,names,params );
		Object id = insert( schema,table,names,params );
		return id == null ? null : new Integer( ((Number) id).intValue() );
	}

	/**
	 * Inserts one row per list of values in objects; the new ids as a list.
	 */
	public Object bulkCreate( String schema,String table,int depth,Object objects,int classFlags ) throws SQLException {
		SysList l = (SysList) objects;
		SysList ids = new SysList();
		l.rewind();
		while( !l.isEnd() ) ids.setParameter( create( schema,table,depth,l.getSysList(),1 ) );
		return ids;
	}

	/**
	 * Updates the row with that id; a list with a value fewer than the columns but the ID is a
	 * child class's, whose values go to the columns after the parent's.
	 */
	public void store( String schema,String table,Object id,Object values,int rowId ) throws SQLException {
		List names = new ArrayList();
		List params = new ArrayList();
		String[] cols = columns( schema,table );
		((SysList) values).rewind();
		assign( cols,((SysList) values).getInt() == cols.length - 2 ? rowId + 1 : 0,rowId,values,names,params );
		if( names.isEmpty() ) return;
		StringBuffer sql = new StringBuffer( "UPDATE " ).append( tableName( schema,table ) ).append( " SET " );
		for( int i = 0; i < names.size(); i++ ) sql.append( i > 0 ? ", " : "" ).append( names.get( i ) ).append( " = ?" );
		PreparedStatement ps = connection.prepareStatement( sql.append( " WHERE %ID = ?" ).toString() );
		try {
			params.add( text( id ) );
			bind( ps,params );
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/**
	 * Updates the rows of objects, pairs of [id][list of values]; the list of their outcomes, 1
	 * for a row stored, -1 for one that failed.
	 */
	public Object bulkStore( String schema,String table,Object objects,int classFlags ) throws SQLException {
		SysList l = (SysList) objects;
		SysList result = new SysList();
		l.rewind();
		while( !l.isEnd() ) {
			String id = l.getString();
			SysList values = l.getSysList();
			try {
				store( schema,table,id,values,1 );
				result.set( 1 );
			} catch( SQLException e ) {
				result.set( -1 );
			}
		}
		result.rewind();
		return result;
	}

	/**
	 * Deletes the row with that id; there must be one.
	 */
	public void remove( String schema,String table,Object id,int rowId ) throws SQLException {
		PreparedStatement ps = connection.prepareStatement( "DELETE FROM " + tableName( schema,table ) + " WHERE %ID = ?" );
		try {
			ps.setString( 1,text( id ) );
			if( ps.executeUpdate() == 0 )
				throw new SQLException( "ERROR #5810: Id '" + id + "' does not exist in table " + tableName( schema,table ),"S1000" );
		} finally {
			ps.close();
		}
	}

	// ------------------------------------------------------------------ rows by key

	private Object findRowId( String schema,String table,String constraint,Object key ) throws SQLException {
		SysList body = new SysList();
		body.set( schema );
		body.set( table );
		body.set( constraint );
		SysList values = new SysList();
		for( int i = 0; i < ((List) key).size(); i++ ) values.setParameter( ((List) key).get( i ) );
		body.setSysList( values );
		SysList reply = new SysList( connection.sendCustomMessage( FIND_BY_KEY,body.getBinaryData() ) );
		return reply.getString();
	}

	/**
	 * The id of the row whose primary key has the values of the list key, null if there is none.
	 */
	public Object findRowIdByPrimaryKey( String schema,String table,Object key,int keyType ) throws SQLException {
		return findRowId( schema,table,null,key );
	}

	/**
	 * The id of the row whose values of the named unique constraint are those of the list key.
	 */
	public Object findRowIdByConstraint( String schema,String table,String constraint,Object key,int keyType )
			throws SQLException {
		return findRowId( schema,table,constraint,key );
	}

	public Object loadByPk( String schema,String table,Object key,int depth ) throws SQLException {
		Object id = findRowIdByPrimaryKey( schema,table,key,Types.VARCHAR );
		return id == null ? null : load( schema,table,id,depth );
	}

	/**
	 * Deletes the row with that primary key; false if there is none.
	 */
	public boolean removeByPk( String schema,String table,Object key,int rowId ) throws SQLException {
		Object id = findRowIdByPrimaryKey( schema,table,key,Types.VARCHAR );
		if( id == null ) return false;
		remove( schema,table,id,rowId );
		return true;
	}

	// ------------------------------------------------------------------ child tables

	/**
	 * The rows of the parent in key order; keyColumn is the number of the element_key column,
	 * the parent's column comes before it. Key column 0 is a child class's table, whose rows are
	 * in the order of their IDs. maxelem rows are fetched at a time.
	 */
	private List childRows( String schema,String table,Object parentId,int keyColumn,int maxelem ) throws SQLException {
		String[] cols = columns( schema,table );
		PreparedStatement ps = connection.prepareStatement( "SELECT * FROM " + tableName( schema,table ) + " WHERE "
				+ name( cols[keyColumn == 0 ? 1 : keyColumn - 2] ) + " = ? ORDER BY " + name( cols[keyColumn == 0 ? 0 : keyColumn - 1] ) );
		try {
			ps.setString( 1,text( parentId ) );
			if( maxelem > 0 ) ps.setFetchSize( maxelem );
			ResultSet rs = ps.executeQuery();
			List rows = new ArrayList();
			while( rs.next() ) rows.add( row( rs ) );
			return rows;
		} finally {
			ps.close();
		}
	}

	/**
	 * The elements of a list of data types.
	 */
	public ArrayList getListOfDatatypesAsChildTable( String schema,String table,Object parentId,int keyColumn,int depth,
													 int maxelem ) throws SQLException {
		List rows = childRows( schema,table,parentId,keyColumn,maxelem );
		ArrayList list = new ArrayList();
		for( int i = 0; i < rows.size(); i++ ) list.add( item( (SysList) rows.get( i ),keyColumn ) );
		return list;
	}

	/**
	 * The ids a list of references holds, each as a ChildTableRow.
	 */
	public ArrayList getListOfReferencesAsChildTable( String schema,String table,Object parentId,int keyColumn,int depth,
													  int maxelem ) throws SQLException {
		List rows = childRows( schema,table,parentId,keyColumn,maxelem );
		ArrayList list = new ArrayList();
		for( int i = 0; i < rows.size(); i++ ) list.add( new ChildTableRow( text( item( (SysList) rows.get( i ),keyColumn ) ) ) );
		return list;
	}

	/**
	 * The serial elements of a list, each as its row from element_key on.
	 */
	public ArrayList getListOfSerialsAsChildTable( String schema,String table,Object parentId,int keyColumn,int maxelem )
			throws SQLException {
		List rows = childRows( schema,table,parentId,keyColumn,maxelem );
		ArrayList list = new ArrayList();
		for( int i = 0; i < rows.size(); i++ ) list.add( tail( (SysList) rows.get( i ),keyColumn - 1 ) );
		return list;
	}

	private HashMap array( String schema,String table,Object parentId,int keyColumn,int maxelem,int kind )
			throws SQLException {
		List rows = childRows( schema,table,parentId,keyColumn,maxelem );
		HashMap map = new HashMap();
		for( int i = 0; i < rows.size(); i++ ) {
			SysList r = (SysList) rows.get( i );
			Object key = text( item( r,keyColumn - 1 ) );
			map.put( key,kind == 0 ? item( r,keyColumn ) : kind == 1 ? text( item( r,keyColumn ) ) : tail( r,keyColumn - 2 ) );
		}
		return map;
	}

	/**
	 * The elements of an array of data types by key; keys are given as keyType (VARCHAR).
	 */
	public HashMap getArrayOfDatatypesAsChildTable( String schema,String table,Object parentId,int keyColumn,int keyType,
													int depth,int maxelem ) throws SQLException {
		return array( schema,table,parentId,keyColumn,maxelem,0 );
	}

	/**
	 * The ids an array of references holds, by key.
	 */
	public HashMap getArrayOfReferencesAsChildTable( String schema,String table,Object parentId,int keyColumn,int keyType,
													 int depth,int maxelem ) throws SQLException {
		return array( schema,table,parentId,keyColumn,maxelem,1 );
	}

	/**
	 * The serial elements of an array by key, each as its row from the parent's column on.
	 */
	public HashMap getArrayOfSerialsAsChildTable( String schema,String table,Object parentId,int keyColumn,int keyType,
												  int maxelem ) throws SQLException {
		return array( schema,table,parentId,keyColumn,maxelem,2 );
	}

	/**
	 * Deletes the rows of the parent; parentColumn is the number of the parent's column.
	 */
	public void removeChildTable( String schema,String table,Object parentId,int parentColumn ) throws SQLException {
		PreparedStatement ps = connection.prepareStatement( "DELETE FROM " + tableName( schema,table ) + " WHERE "
				+ name( columns( schema,table )[parentColumn - 1] ) + " = ?" );
		try {
			ps.setString( 1,text( parentId ) );
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/**
	 * Inserts a row of the parent: the parent's id in column parentColumn, the values in the
	 * columns after it. The new row's id.
	 */
	public Object childTableRowInsert( String schema,String table,int parentColumn,Object parentId,Object values,int rowId )
			throws SQLException {
		String[] cols = columns( schema,table );
		List names = new ArrayList();
		List params = new ArrayList();
		names.add( name( cols[parentColumn - 1] ) );
		params.add( text( parentId ) );
		assign( cols,parentColumn,rowId,values,names,params );
		return text( insert( schema,table,names,params ) );
	}

	// ------------------------------------------------------------------ streams

	/**
	 * The content of a binary stream to be sent.
	 */
	public Object wrapBinaryStream( InputStream in ) throws SQLException {
		try {
			return in.readAllBytes();
		} catch( IOException e ) {
			throw new SQLException( "Error reading stream: " + e.getMessage(),"S1000" );
		}
	}

	/**
	 * Sends the content given by wrapBinaryStream; the handle that stands for it as a value.
	 */
	public Object setStream( Object content ) throws SQLException {
		byte[] b = (byte[]) content;
		return RealStream.sendStream( connection,new ByteArrayInputStream( b ),b.length,1,Types.LONGVARBINARY,0 );
	}

	/**
	 * The content of a character stream to be sent.
	 */
	public Object wrapReader( Reader in ) throws SQLException {
		try {
			StringWriter out = new StringWriter();
			char[] b = new char[8192];
			for( int n; (n = in.read( b )) >= 0; ) out.write( b,0,n );
			return out.toString();
		} catch( IOException e ) {
			throw new SQLException( "Error reading stream: " + e.getMessage(),"S1000" );
		}
	}

	/**
	 * Sends the content given by wrapReader; the handle that stands for it as a value.
	 */
	public Object setReader( Object content ) throws SQLException {
		return RealStream.sendStream( connection,new StringReader( (String) content ),-1,4,Types.LONGVARCHAR,0 );
	}

	private RealStream stream( Object local,int streamType,int sqlType ) throws SQLException {
		SysList l = (SysList) local;
		l.rewind();
		String oid = l.getString();
		if( oid == null ) return null;
		RealStream s = new RealStream( connection,oid,null,0,streamType,sqlType,-1 );
		s.getSize();
		return s.isNull() ? null : s;
	}

	/**
	 * The binary stream whose OID a row holds, null for none.
	 */
	public InputStream getBinaryStream( Object local ) throws SQLException {
		RealStream s = stream( local,1,Types.LONGVARBINARY );
		return s == null ? null : new Stream.Input( s );
	}

	/**
	 * The character stream whose OID a row holds, null for none.
	 */
	public Reader getReader( Object local ) throws SQLException {
		RealStream s = stream( local,4,Types.LONGVARCHAR );
		return s == null ? null : new Stream.Chars( s );
	}

	// ------------------------------------------------------------------ batch insert

	/**
	 * Rows to insert together: each record is written to list as values to write, then kept by
	 * flushRecord.
	 */
	public static class Batch {
		public Object list;
		private final List records = new ArrayList();

		public Batch( boolean unicode,String locale ) {
			list = new SysList();
			((SysList) list).setServerType( unicode,locale );
		}

		public void flushRecord() {
			records.add( ((SysList) list).getBinaryData() );
			((SysList) list).reset();
		}

		/**
		 * Inserts the records into schema.table on the connection; with returnCodes the new ids
		 * as a list, else an empty list.
		 */
		public static Object execute( String schema,String table,int depth,Object batch,Connection conn,int returnCodes )
				throws SQLException {
			QuickStatement qs = conn.unwrap( CacheConnection.class ).createQuickStatement();
			List records = ((Batch) batch).records;
			SysList ids = new SysList();
			for( int i = 0; i < records.size(); i++ ) {
				Object id = qs.create( schema,table,depth,new SysList( (byte[]) records.get( i ) ),1 );
				if( returnCodes != 0 ) ids.setParameter( id );
			}
			records.clear();
			ids.rewind();
			return ids;
		}
	}
}
