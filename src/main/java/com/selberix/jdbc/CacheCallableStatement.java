/*
 * Serves calls of stored procedures and functions on top of the prepared-statement machinery it
 * extends. registerOutParameter marks a slot as output. After execution each getter goes through
 * output, which checks the slot and moves the shared outputParameterList to it, then reads one
 * value and records its null flag in wasNull. Typed getters either read the list directly (string,
 * long, double, bytes, object) or convert the string form through CacheResultSet helpers. Blob and
 * Clob values arrive as server stream handles that become RealStream objects.
 */
package com.selberix.jdbc;

import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

/**
 * <p>
 * <code>CacheCallableStatement</code> implements the java.sql.CallableStatement interface for
 * {call p(?,...)} and {? = call f(?,...)}. The values of the return value and of the OUT and
 * INOUT parameters come back in outputParameterList, one item per parameter slot.
 * </p>
 */
public class CacheCallableStatement extends CachePreparedStatement implements CallableStatement {

	/**
	 * Null flag of the most recent getter that reached the output list; it starts false and is
	 * left unchanged when a getter throws before reading.
	 */
	private boolean wasNull = false;

	/**
	 * Package-private, so only code in this package creates callable statements.
	 */
	CacheCallableStatement( CacheConnection connection,String sql,int type,int concurrency ) throws SQLException {
		super( connection,sql,type,concurrency,null );
	}

	/**
	 * The sqlType is not kept here: only the slot's mode is set. Later, how a value is read
	 * depends on the getter called and on the type held in the slot's Parameter.
	 */
	public void registerOutParameter( int i,int sqlType ) throws SQLException {
		checkOpen();
		setParameterMode( getAbsoluteParameterIndex( i ) );
	}

	/**
	 * Works like the two-argument form but also passes the scale on with the mode; sqlType is
	 * again unused.
	 */
	public void registerOutParameter( int i,int sqlType,int scale ) throws SQLException {
		checkOpen();
		setParameterModeAndScale( getAbsoluteParameterIndex( i ),scale );
	}

	/**
	 * The type name is dropped and the call behaves exactly like registerOutParameter(i, sqlType).
	 */
	public void registerOutParameter( int i,int sqlType,String typeName ) throws SQLException {
		registerOutParameter( i,sqlType );
	}

	/**
	 * The output list on the item of the 1-based parameter i.
	 */
	private SysList output( int i ) throws SQLException {
		checkOpen();
		// With no outputParameterList yet, the read fails with SQLState S1010 and the message asks
		// for execution first.
		if( outputParameterList == null ) throw new SQLException( "No output parameters; execute first","S1010" );
		int slot = getAbsoluteParameterIndex( i );
		// Slot 0 is also accepted when the statement has a return value, even if it was never
		// registered; any other unmarked slot fails with S1093 and vendor code 466.
		if( !isOutParameter( slot ) && !(slot == 0 && hasReturnValue != NO_RETURN_VALUE) )
			throw new SQLException( "Parameter " + i + " is not an OUT parameter","S1093",466 );
		// The list itself is positioned and returned, so its cursor is shared: the caller must
		// read the item before another output call moves it.
		outputParameterList.moveToItem( slot );
		return outputParameterList;
	}

	/**
	 * Reads the declared SQL type from the Parameter stored at the absolute slot, without the open
	 * and OUT checks that output makes.
	 */
	private int typeOf( int i ) throws SQLException {
		return ((Parameter) parameters.elementAt( getAbsoluteParameterIndex( i ) )).type;
	}

	/**
	 * Answers only for the last read, so call it right after the getter whose value is in
	 * question.
	 */
	public boolean wasNull() throws SQLException {
		return wasNull;
	}

	/**
	 * Each getter copies isNull right after reading, so wasNull matches this value; getLong,
	 * getDouble, getBytes, getObject and lob follow the same pattern.
	 */
	public String getString( int i ) throws SQLException {
		SysList out = output( i );
		String s = out.getString();
		wasNull = out.isNull;
		return s;
	}

	/**
	 * Goes through getString, so wasNull is set there before booleanOf converts the text.
	 */
	public boolean getBoolean( int i ) throws SQLException {
		return CacheResultSet.booleanOf( getString( i ) );
	}

	/**
	 * A narrowing cast of the long keeps only the low 8 bits, e.g. 300 becomes 44; getShort and
	 * getInt truncate the same way to 16 and 32 bits.
	 */
	public byte getByte( int i ) throws SQLException {
		return (byte) getLong( i );
	}

	public short getShort( int i ) throws SQLException {
		return (short) getLong( i );
	}

	public int getInt( int i ) throws SQLException {
		return (int) getLong( i );
	}

	/**
	 * The narrowing getters all build on this read, so they share its wasNull handling.
	 */
	public long getLong( int i ) throws SQLException {
		SysList out = output( i );
		long v = out.getLong();
		wasNull = out.isNull;
		return v;
	}

	/**
	 * The double is narrowed to float, so precision beyond a float's is lost, and magnitudes above
	 * Float.MAX_VALUE become infinity.
	 */
	public float getFloat( int i ) throws SQLException {
		return (float) getDouble( i );
	}

	public double getDouble( int i ) throws SQLException {
		SysList out = output( i );
		double v = out.getDouble();
		wasNull = out.isNull;
		return v;
	}

	/**
	 * Rounds half up to the given scale, e.g. 2.345 with scale 2 gives 2.35; a null value stays
	 * null instead of failing on setScale.
	 */
	public BigDecimal getBigDecimal( int i,int scale ) throws SQLException {
		BigDecimal d = getBigDecimal( i );
		return d == null ? null : d.setScale( scale,RoundingMode.HALF_UP );
	}

	/**
	 * Parses the string form, so wasNull comes from getString.
	 */
	public BigDecimal getBigDecimal( int i ) throws SQLException {
		return CacheResultSet.bigDecimalOf( getString( i ) );
	}

	/**
	 * Returns the item's bytes as they are, with no stream handling; lob reads the same kind of
	 * bytes but treats them as a handle.
	 */
	public byte[] getBytes( int i ) throws SQLException {
		SysList out = output( i );
		byte[] b = out.getByte();
		wasNull = out.isNull;
		return b;
	}

	/**
	 * Date, Time and Timestamp all parse the string form; the forms without a Calendar pass null,
	 * and the others hand theirs on to the CacheResultSet converter.
	 */
	public Date getDate( int i ) throws SQLException {
		return CacheResultSet.dateOf( getString( i ),null );
	}

	public Time getTime( int i ) throws SQLException {
		return CacheResultSet.timeOf( getString( i ),null );
	}

	public Timestamp getTimestamp( int i ) throws SQLException {
		return CacheResultSet.timestampOf( getString( i ),null );
	}

	public Date getDate( int i,Calendar cal ) throws SQLException {
		return CacheResultSet.dateOf( getString( i ),cal );
	}

	public Time getTime( int i,Calendar cal ) throws SQLException {
		return CacheResultSet.timeOf( getString( i ),cal );
	}

	public Timestamp getTimestamp( int i,Calendar cal ) throws SQLException {
		return CacheResultSet.timestampOf( getString( i ),cal );
	}

	public Object getObject( int i ) throws SQLException {
		// The declared type is read before any output check; long character and binary types come
		// back as Clob or Blob instead of the raw list value.
		int type = typeOf( i );
		if( type == Types.LONGVARCHAR ) return getClob( i );
		if( type == Types.LONGVARBINARY ) return getBlob( i );
		SysList out = output( i );
		Object v = out.getObject();
		wasNull = out.isNull;
		// Other types are converted by CacheResultSet.objectOf from the list's raw value according
		// to the declared type.
		return CacheResultSet.objectOf( v,type );
	}

	/**
	 * A stream value is the handle of a stream the server holds for the call.
	 */
	private Stream.Lob lob( int i,int streamType ) throws SQLException {
		SysList out = output( i );
		// The item holds a stream handle as bytes; a null handle returns null, with wasNull taken
		// from the list.
		byte[] handle = out.getByte();
		wasNull = out.isNull;
		if( handle == null ) return null;
		// The stream is tied to the connection, to this statement's serverCursorNumber and to the
		// parameter's declared type. getSPStreamSize runs before isNull is asked, and a stream
		// reported as null also yields null.
		RealStream s = new RealStream( connection,null,handle,serverCursorNumber,streamType,typeOf( i ),-1 );
		s.getSPStreamSize();
		return s.isNull() ? null : new Stream.Lob( s );
	}

	public Blob getBlob( int i ) throws SQLException {
		return lob( i,1 );
	}

	public Clob getClob( int i ) throws SQLException {
		return lob( i,4 );
	}

	/**
	 * Uses the same stream type as getClob, so it returns that Clob's reader, or null.
	 */
	public Reader getCharacterStream( int i ) throws SQLException {
		Stream.Lob l = lob( i,4 );
		return l == null ? null : l.getCharacterStream();
	}

	// ------------------------------------------------------------------ not supported

	public java.sql.Array getArray( String name ) throws SQLException {
		// Every method from here on throws SQLFeatureNotSupportedException with its own name as
		// the message. This covers all name-based getters, setters and registerOutParameter forms,
		// plus the index forms for Array, NClob, NString, NCharacterStream, Ref, RowId, SQLXML,
		// URL and the typed or mapped getObject.
		throw new SQLFeatureNotSupportedException( "getArray" );
	}

	public java.sql.Array getArray( int i ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getArray" );
	}

	public java.math.BigDecimal getBigDecimal( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getBigDecimal" );
	}

	public java.sql.Blob getBlob( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getBlob" );
	}

	public boolean getBoolean( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getBoolean" );
	}

	public byte getByte( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getByte" );
	}

	public byte[] getBytes( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getBytes" );
	}

	public java.io.Reader getCharacterStream( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getCharacterStream" );
	}

	public java.sql.Clob getClob( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getClob" );
	}

	public java.sql.Date getDate( String name,java.util.Calendar x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getDate" );
	}

	public java.sql.Date getDate( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getDate" );
	}

	public double getDouble( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getDouble" );
	}

	public float getFloat( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getFloat" );
	}

	public int getInt( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getInt" );
	}

	public long getLong( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getLong" );
	}

	public java.io.Reader getNCharacterStream( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getNCharacterStream" );
	}

	public java.io.Reader getNCharacterStream( int i ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getNCharacterStream" );
	}

	public java.sql.NClob getNClob( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getNClob" );
	}

	public java.sql.NClob getNClob( int i ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getNClob" );
	}

	public String getNString( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getNString" );
	}

	public String getNString( int i ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getNString" );
	}

	/**
	 * Only the plain getObject(int) is served; asking for a target class or a type map fails even
	 * by index.
	 */
	public <T> T getObject( String name,Class<T> x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getObject" );
	}

	public Object getObject( String name,java.util.Map<String, Class<?>> x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getObject" );
	}

	public Object getObject( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getObject" );
	}

	public <T> T getObject( int i,Class<T> x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getObject" );
	}

	public Object getObject( int i,java.util.Map<String, Class<?>> x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getObject" );
	}

	public java.sql.Ref getRef( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getRef" );
	}

	public java.sql.Ref getRef( int i ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getRef" );
	}

	public java.sql.RowId getRowId( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getRowId" );
	}

	public java.sql.RowId getRowId( int i ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getRowId" );
	}

	public java.sql.SQLXML getSQLXML( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getSQLXML" );
	}

	public java.sql.SQLXML getSQLXML( int i ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getSQLXML" );
	}

	public short getShort( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getShort" );
	}

	public String getString( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getString" );
	}

	public java.sql.Time getTime( String name,java.util.Calendar x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getTime" );
	}

	public java.sql.Time getTime( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getTime" );
	}

	public java.sql.Timestamp getTimestamp( String name,java.util.Calendar x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getTimestamp" );
	}

	public java.sql.Timestamp getTimestamp( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getTimestamp" );
	}

	public java.net.URL getURL( String name ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getURL" );
	}

	public java.net.URL getURL( int i ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "getURL" );
	}

	/**
	 * Output slots can be registered only by their 1-based index.
	 */
	public void registerOutParameter( String name,int x,String y ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "registerOutParameter" );
	}

	public void registerOutParameter( String name,int x,int y ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "registerOutParameter" );
	}

	public void registerOutParameter( String name,int x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "registerOutParameter" );
	}

	/**
	 * Named inputs are refused as well, so every setter that takes a name fails before touching
	 * any parameter.
	 */
	public void setAsciiStream( String name,java.io.InputStream x,int y ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setAsciiStream" );
	}

	public void setAsciiStream( String name,java.io.InputStream x,long y ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setAsciiStream" );
	}

	public void setAsciiStream( String name,java.io.InputStream x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setAsciiStream" );
	}

	public void setBigDecimal( String name,java.math.BigDecimal x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setBigDecimal" );
	}

	public void setBinaryStream( String name,java.io.InputStream x,int y ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setBinaryStream" );
	}

	public void setBinaryStream( String name,java.io.InputStream x,long y ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setBinaryStream" );
	}

	public void setBinaryStream( String name,java.io.InputStream x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setBinaryStream" );
	}

	public void setBlob( String name,java.io.InputStream x,long y ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setBlob" );
	}

	public void setBlob( String name,java.io.InputStream x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setBlob" );
	}

	public void setBlob( String name,java.sql.Blob x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setBlob" );
	}

	public void setBoolean( String name,boolean x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setBoolean" );
	}

	public void setByte( String name,byte x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setByte" );
	}

	public void setBytes( String name,byte[] x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setBytes" );
	}

	public void setCharacterStream( String name,java.io.Reader x,int y ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setCharacterStream" );
	}

	public void setCharacterStream( String name,java.io.Reader x,long y ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setCharacterStream" );
	}

	public void setCharacterStream( String name,java.io.Reader x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setCharacterStream" );
	}

	public void setClob( String name,java.io.Reader x,long y ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setClob" );
	}

	public void setClob( String name,java.io.Reader x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setClob" );
	}

	public void setClob( String name,java.sql.Clob x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setClob" );
	}

	public void setDate( String name,java.sql.Date x,java.util.Calendar y ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setDate" );
	}

	public void setDate( String name,java.sql.Date x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setDate" );
	}

	public void setDouble( String name,double x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setDouble" );
	}

	public void setFloat( String name,float x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setFloat" );
	}

	public void setInt( String name,int x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setInt" );
	}

	public void setLong( String name,long x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setLong" );
	}

	public void setNCharacterStream( String name,java.io.Reader x,long y ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setNCharacterStream" );
	}

	public void setNCharacterStream( String name,java.io.Reader x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setNCharacterStream" );
	}

	public void setNClob( String name,java.io.Reader x,long y ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setNClob" );
	}

	public void setNClob( String name,java.io.Reader x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setNClob" );
	}

	public void setNClob( String name,java.sql.NClob x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setNClob" );
	}

	public void setNString( String name,String x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setNString" );
	}

	public void setNull( String name,int x,String y ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setNull" );
	}

	public void setNull( String name,int x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setNull" );
	}

	public void setObject( String name,Object x,int y,int z ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setObject" );
	}

	public void setObject( String name,Object x,int y ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setObject" );
	}

	public void setObject( String name,Object x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setObject" );
	}

	public void setRowId( String name,java.sql.RowId x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setRowId" );
	}

	public void setSQLXML( String name,java.sql.SQLXML x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setSQLXML" );
	}

	public void setShort( String name,short x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setShort" );
	}

	public void setString( String name,String x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setString" );
	}

	public void setTime( String name,java.sql.Time x,java.util.Calendar y ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setTime" );
	}

	public void setTime( String name,java.sql.Time x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setTime" );
	}

	public void setTimestamp( String name,java.sql.Timestamp x,java.util.Calendar y ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setTimestamp" );
	}

	public void setTimestamp( String name,java.sql.Timestamp x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setTimestamp" );
	}

	public void setURL( String name,java.net.URL x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setURL" );
	}
}
