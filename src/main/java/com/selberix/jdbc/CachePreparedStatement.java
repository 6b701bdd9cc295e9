/*
 * Runs one SQL text many times with bound parameters. The constructor preparses the text once
 * through the superclass, gives each parameter marker a Parameter object of its own, and keeps a
 * snapshot of the text, the statement type, the return-value state and the slot vector. The
 * preparse override restores that snapshot instead of parsing again. Every setter goes through
 * bind, which stores the value in the slot for the parameter set being built (parameterSets), and
 * addBatch advances to the next set. The no-argument execute methods first check that every sent
 * slot has a value, then pass the saved text to the superclass; the forms taking an SQL string are
 * refused.
 */
package com.selberix.jdbc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

/**
 * <p>
 * <code>CachePreparedStatement</code> implements the java.sql.PreparedStatement interface: the
 * statement text is preparsed once, and its parameter slots keep their values from one execution
 * to the next. Each setXxx binds a value for the parameter set being built; addBatch closes the
 * set.
 * </p>
 */
public class CachePreparedStatement extends CacheStatement implements PreparedStatement {

	/**
	 * The text given and what preparsing made of it; each execution starts again from these, since
	 * executing changes the statement type, the return-value state and the slots.
	 */
	protected String preparedSql;
	private String preparedText;
	private int preparedType;
	private int preparedReturnValue;
	private Vector preparedSlots;

	/**
	 * Calls that preparse the text run in the superclass constructor and in super.preparse, so
	 * parameters, sqlText, statementType and hasReturnValue all hold parsed values before the
	 * snapshot below is taken.
	 */
	CachePreparedStatement( CacheConnection connection,String sql,int type,int concurrency,String keyColumn )
			throws SQLException {
		super( connection,type,concurrency,keyColumn );
		super.preparse( sql );
		// Slots from the preparse cache are shared with it and with other statements: the markers
		// get slots of their own.
		for( int i = 0; i < parameters.size(); i++ ) {
			// Replaced literals and default parameters keep the cached objects; validateParameters
			// and addBatch skip those two modes, so nothing is ever bound to them.
			int mode = ((Parameter) parameters.elementAt( i )).mode;
			if( mode != Parameter.REPLACED_LITERAL && mode != Parameter.DEFAULT_PARAMETER )
				parameters.setElementAt( new Parameter(),i );
		}
		preparedSql = sql;
		preparedText = sqlText;
		// A statement parsed as CALLWITHRESULT is kept as CALL, so executeQuery's type check below
		// accepts it.
		preparedType = statementType == CALLWITHRESULT ? CALL : statementType;
		preparedReturnValue = hasReturnValue;
		preparedSlots = (Vector) parameters.clone();
		// Sets the live type to the saved one, so the state right after construction matches what
		// preparse restores later.
		statementType = preparedType;
	}

	protected synchronized void preparse( String sql ) throws SQLException {
		// The sql argument is ignored: each call brings back the state saved by the constructor,
		// whatever text the caller passes.
		sqlText = preparedText;
		statementType = preparedType;
		hasReturnValue = preparedReturnValue;
		// Vector.clone is shallow, so the restored vector holds the same Parameter objects as the
		// snapshot; that is how bound values survive from one execution to the next.
		parameters = (Vector) preparedSlots.clone();
	}

	/**
	 * As for a Statement, but the bound values stay.
	 */
	protected synchronized void cleanUp() throws SQLException {
		if( myResultSet != null ) {
			myResultSet.close();
			myResultSet = null;
		}
		// Only a nonzero cursor number is reported to the connection, which is told that this
		// statement no longer executes on it.
		if( serverCursorNumber != 0 )
			connection.markAsNotBeingExecuted( serverCursorNumber,this );
		multipleResultSets = false;
		updatableRSTableName = null;
		updatableRSColumnNames = null;
	}

	/**
	 * Every parameter that is sent must have a value; a return value and OUT parameters are not
	 * sent.
	 */
	protected void validateParameters() throws SQLException {
		for( int i = 0; i < parameters.size(); i++ ) {
			Parameter p = (Parameter) parameters.elementAt( i );
			// With a return value, slot 0 holds it and is never sent, so it needs no binding.
			if( i == 0 && hasReturnValue != NO_RETURN_VALUE ) continue;
			if( p.mode == Parameter.REPLACED_LITERAL || p.mode == Parameter.DEFAULT_PARAMETER
					|| p.mode == Parameter.OUTPUT ) continue;
			// A slot counts as set only when it is bound and holds at least one value; a slot
			// bound earlier and then cleared fails here with SQLState 07001.
			if( !p.bound || p.values.size() == 0 )
				throw new SQLException( "Not all parameters bound","07001",7001 );
		}
	}

	protected void checkOpen() throws SQLException {
		if( closed ) throw new SQLException( "This Statement object is closed","08003" );
	}

	/**
	 * Binds a value (and what goes with it: a Calendar, or null) to the 1-based parameter i for the
	 * set being built.
	 */
	protected synchronized void bind( int i,Object value,Object companion ) throws SQLException {
		checkOpen();
		// The caller's 1-based index is mapped to the vector position first. The Parameter stores
		// the value at position parameterSets, the set being built.
		Parameter p = (Parameter) parameters.elementAt( getAbsoluteParameterIndex( i ) );
		p.bind( value,companion,parameterSets );
	}

	public ResultSet executeQuery() throws SQLException {
		checkOpen();
		validateParameters();
		// There are two guards. An UPDATE is refused before anything is sent. A CALL that runs but
		// produces no result set makes super.execute return false and is refused afterwards.
		if( preparedType != QUERY && preparedType != CALL )
			throw new SQLException( "executeQuery called with a non-query","24000",24000 );
		if( !super.execute( preparedSql ) )
			throw new SQLException( "executeQuery called with a non-query","24000",24000 );
		return getResultSet();
	}

	public int executeUpdate() throws SQLException {
		checkOpen();
		validateParameters();
		return super.executeUpdate( preparedSql );
	}

	public boolean execute() throws SQLException {
		checkOpen();
		validateParameters();
		return super.execute( preparedSql );
	}

	/**
	 * Closes the parameter set being built; a parameter not set again keeps its last value.
	 */
	public synchronized void addBatch() throws SQLException {
		checkOpen();
		for( int i = 0; i < parameters.size(); i++ ) {
			Parameter p = (Parameter) parameters.elementAt( i );
			if( p.mode == Parameter.REPLACED_LITERAL || p.mode == Parameter.DEFAULT_PARAMETER ) continue;
			// Carries a value over from the previous set. With parameterSets = 1 and a slot
			// holding one value that was not set again, the last value and companion are bound
			// again, giving two values, which is parameterSets + 1. For the first set
			// (parameterSets = 0) nothing carries over, so an unset slot with 0 values throws.
			if( p.values.size() == parameterSets && parameterSets > 0 )
				p.bind( p.values.lastElement(),p.companions.lastElement(),parameterSets );
			if( p.values.size() != parameterSets + 1 )
				throw new SQLException( "Not all parameters bound for this set","07001",7001 );
		}
		// Counted only after every slot has passed the check, so a failing call leaves the set
		// still open.
		parameterSets++;
	}

	public void clearParameters() throws SQLException {
		checkOpen();
		// Indexes here are vector positions from 0, not the 1-based indexes the setters take.
		for( int i = 0; i < parameters.size(); i++ ) unbindParameter( i );
	}

	public ResultSet executeQuery( String sql ) throws SQLException {
		// Statement's SQL-string forms would run some text other than the prepared one, so all
		// four throw with SQLState S1000.
		throw new SQLException( "Not allowed on a PreparedStatement","S1000" );
	}

	public int executeUpdate( String sql ) throws SQLException {
		throw new SQLException( "Not allowed on a PreparedStatement","S1000" );
	}

	public boolean execute( String sql ) throws SQLException {
		throw new SQLException( "Not allowed on a PreparedStatement","S1000" );
	}

	public void addBatch( String sql ) throws SQLException {
		throw new SQLException( "Not allowed on a PreparedStatement","S1000" );
	}

	// ------------------------------------------------------------------ setters

	public void setNull( int i,int sqlType ) throws SQLException {
		// The SQL type is not kept; the slot just holds null.
		bind( i,null,null );
	}

	public void setNull( int i,int sqlType,String typeName ) throws SQLException {
		bind( i,null,null );
	}

	public void setBoolean( int i,boolean x ) throws SQLException {
		bind( i,Boolean.valueOf( x ),null );
	}

	public void setByte( int i,byte x ) throws SQLException {
		bind( i,Byte.valueOf( x ),null );
	}

	public void setShort( int i,short x ) throws SQLException {
		bind( i,Short.valueOf( x ),null );
	}

	public void setInt( int i,int x ) throws SQLException {
		bind( i,Integer.valueOf( x ),null );
	}

	public void setLong( int i,long x ) throws SQLException {
		bind( i,Long.valueOf( x ),null );
	}

	public void setFloat( int i,float x ) throws SQLException {
		bind( i,Float.valueOf( x ),null );
	}

	public void setDouble( int i,double x ) throws SQLException {
		bind( i,Double.valueOf( x ),null );
	}

	public void setBigDecimal( int i,BigDecimal x ) throws SQLException {
		bind( i,x,null );
	}

	public void setString( int i,String x ) throws SQLException {
		bind( i,x,null );
	}

	public void setBytes( int i,byte[] x ) throws SQLException {
		bind( i,x,null );
	}

	public void setDate( int i,Date x ) throws SQLException {
		bind( i,x,null );
	}

	public void setTime( int i,Time x ) throws SQLException {
		bind( i,x,null );
	}

	public void setTimestamp( int i,Timestamp x ) throws SQLException {
		bind( i,x,null );
	}

	public void setDate( int i,Date x,Calendar cal ) throws SQLException {
		// The Calendar goes in as the companion, kept next to the value for the same set.
		bind( i,x,cal );
	}

	public void setTime( int i,Time x,Calendar cal ) throws SQLException {
		bind( i,x,cal );
	}

	public void setTimestamp( int i,Timestamp x,Calendar cal ) throws SQLException {
		bind( i,x,cal );
	}

	/**
	 * A stream is read when the statement is sent: type 1 binary, 2 ASCII, 4 characters. An input
	 * stream without a length is read whole here, since available() need not tell its length.
	 */
	private void bindStream( int i,Object in,int type,long length ) throws SQLException {
		// An input stream with length -1 is read whole here. For example, 10 bytes become a
		// ByteArrayInputStream with length 10. A Reader is not read ahead and keeps length -1.
		if( in instanceof InputStream && length < 0 ) {
			try {
				byte[] all = ((InputStream) in).readAllBytes();
				in = new ByteArrayInputStream( all );
				length = all.length;
			} catch( IOException e ) {
				throw new SQLException( "Error reading stream: " + e.getMessage() );
			}
		}
		// A null stream binds plain null rather than a wrapper.
		bind( i,in == null ? null : new StreamWrapper( in,type,(int) length ),null );
	}

	public void setAsciiStream( int i,InputStream x,int length ) throws SQLException {
		bindStream( i,x,2,length );
	}

	public void setAsciiStream( int i,InputStream x,long length ) throws SQLException {
		bindStream( i,x,2,length );
	}

	public void setAsciiStream( int i,InputStream x ) throws SQLException {
		bindStream( i,x,2,-1 );
	}

	public void setBinaryStream( int i,InputStream x,int length ) throws SQLException {
		bindStream( i,x,1,length );
	}

	public void setBinaryStream( int i,InputStream x,long length ) throws SQLException {
		bindStream( i,x,1,length );
	}

	public void setBinaryStream( int i,InputStream x ) throws SQLException {
		bindStream( i,x,1,-1 );
	}

	public void setCharacterStream( int i,Reader x,int length ) throws SQLException {
		bindStream( i,x,4,length );
	}

	public void setCharacterStream( int i,Reader x,long length ) throws SQLException {
		bindStream( i,x,4,length );
	}

	public void setCharacterStream( int i,Reader x ) throws SQLException {
		bindStream( i,x,4,-1 );
	}

	public void setBlob( int i,Blob x ) throws SQLException {
		// A Blob is sent as a binary stream (type 1) of its stated length; a null Blob binds null.
		if( x == null ) bind( i,null,null );
		else bindStream( i,x.getBinaryStream(),1,x.length() );
	}

	public void setClob( int i,Clob x ) throws SQLException {
		// A Clob is sent as a character stream (type 4) of its stated length.
		if( x == null ) bind( i,null,null );
		else bindStream( i,x.getCharacterStream(),4,x.length() );
	}

	public void setObject( int i,Object x ) throws SQLException {
		// Blob and Clob are tested before the stream types. A Character is bound as a
		// one-character String. A plain java.util.Date becomes a Timestamp with the same
		// milliseconds, so new java.util.Date(0) binds Timestamp(0). The java.sql date types pass
		// through unchanged.
		if( x instanceof Blob ) setBlob( i,(Blob) x );
		else if( x instanceof Clob ) setClob( i,(Clob) x );
		else if( x instanceof InputStream ) bindStream( i,x,1,-1 );
		else if( x instanceof Reader ) bindStream( i,x,4,-1 );
		else if( x instanceof Character ) bind( i,x.toString(),null );
		else if( x instanceof java.util.Date && !(x instanceof Date || x instanceof Time || x instanceof Timestamp) )
			bind( i,new Timestamp( ((java.util.Date) x).getTime() ),null );
		else bind( i,x,null );
	}

	public void setObject( int i,Object x,int targetSqlType ) throws SQLException {
		// The target SQL type does not change how the value is bound.
		setObject( i,x );
	}

	/**
	 * The scale is applied to a BigDecimal value.
	 */
	public void setObject( int i,Object x,int targetSqlType,int scale ) throws SQLException {
		// HALF_UP rounding: 1.235 with scale 2 binds 1.24. The scale has no effect on values that
		// are not BigDecimal.
		if( x instanceof BigDecimal ) x = ((BigDecimal) x).setScale( scale,RoundingMode.HALF_UP );
		setObject( i,x );
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		// Neither kind of metadata is offered; callers get SQLFeatureNotSupportedException.
		throw new SQLFeatureNotSupportedException( "getMetaData" );
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		throw new SQLFeatureNotSupportedException( "getParameterMetaData" );
	}

	// ------------------------------------------------------------------ not supported

	public void setArray( int i,java.sql.Array x ) throws SQLException {
		// This setter and the ones after it refuse their type with
		// SQLFeatureNotSupportedException, naming the method.
		throw new SQLFeatureNotSupportedException( "setArray" );
	}

	public void setBlob( int i,java.io.InputStream x,long length ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setBlob" );
	}

	public void setBlob( int i,java.io.InputStream x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setBlob" );
	}

	public void setClob( int i,java.io.Reader x,long length ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setClob" );
	}

	public void setClob( int i,java.io.Reader x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setClob" );
	}

	public void setNCharacterStream( int i,java.io.Reader x,long length ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setNCharacterStream" );
	}

	public void setNCharacterStream( int i,java.io.Reader x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setNCharacterStream" );
	}

	public void setNClob( int i,java.io.Reader x,long length ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setNClob" );
	}

	public void setNClob( int i,java.io.Reader x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setNClob" );
	}

	public void setNClob( int i,java.sql.NClob x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setNClob" );
	}

	public void setNString( int i,String x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setNString" );
	}

	public void setRef( int i,java.sql.Ref x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setRef" );
	}

	public void setRowId( int i,java.sql.RowId x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setRowId" );
	}

	public void setSQLXML( int i,java.sql.SQLXML x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setSQLXML" );
	}

	public void setURL( int i,java.net.URL x ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setURL" );
	}

	public void setUnicodeStream( int i,java.io.InputStream x,int length ) throws SQLException {
		throw new SQLFeatureNotSupportedException( "setUnicodeStream" );
	}
}
