package com.selberix.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * <code>CacheStaticResultSet</code> is a scroll-insensitive result: the server keeps the rows
 * of the cursor, and a window of them is fetched by row number whenever the position leaves the
 * window held.
 * </p>
 */
public class CacheStaticResultSet extends CacheResultSet {

	private static final int WINDOW = 100;

	/**
	 * Rows of the result, -1 until the server has told.
	 */
	private int rowCount = -1;

	/**
	 * The rows held on the wire and the offset of the first one; windowFirst 0 when none.
	 */
	private int windowFirst;
	private int windowLast;
	private int windowOffset;

	CacheStaticResultSet( CacheStatement statement ) throws SQLException {
		super( statement );
	}

	/**
	 * Items in a row: the columns, and the leading row ID of an updatable result.
	 */
	private int rowWidth() {
		return statement.columns.size() + (statement.resultSetConcurrency == ResultSet.CONCUR_UPDATABLE ? 1 : 0);
	}

	/**
	 * Puts the wire on row startRow, fetching the rows from startRow to endRow when startRow is not
	 * held. Returns false when the result has no such row.
	 */
	protected synchronized boolean staticFetch( int startRow,int endRow ) throws SQLException {
		return locate( startRow,endRow );
	}

	private boolean locate( int row,int endRow ) throws SQLException {
		checkOpen();
		SysList wire = statement.input.wire;
		if( windowFirst == 0 || row < windowFirst || row > windowLast ) {
			fetch( row,Math.max( row,endRow ) );
			if( row < windowFirst || row > windowLast ) return false;
		}
		wire.setCurrentOffset( windowOffset );
		wire.advance( 0,(row - windowFirst) * rowWidth() );
		wire.saveCurrentRowPosition();
		currentColumn = 1;
		currentRow = row;
		isAfterLast = false;
		return true;
	}

	/**
	 * Asks for rows first to last: the reply is the row count, then the rows that exist.
	 */
	private void fetch( int first,int last ) throws SQLException {
		synchronized( statement.connection.messageCount ) {
			statement.output.wire.writeHeader( statement.serverCursorNumber,CacheConnection.STATIC_FETCH );
			statement.output.wire.set( first );
			statement.output.wire.set( last );
			statement.output.send( statement.connection.messageCount.getCount() );
			statement.input.readHeader( statement.serverCursorNumber,0,100 );
			rowCount = statement.input.wire.getInt();
			windowOffset = statement.input.wire.getCurrentOffset();
			windowFirst = first >= 1 && first <= rowCount ? first : 0;
			windowLast = windowFirst == 0 ? 0 : Math.min( last,rowCount );
		}
	}

	private int window() throws SQLException {
		int n = getFetchSize();
		return n > 0 ? n : WINDOW;
	}

	private int rowCount() throws SQLException {
		if( rowCount < 0 ) fetch( 1,window() );
		return rowCount;
	}

	/**
	 * Moves on without staticFetch, which an updatable result overrides to read the row ID that
	 * its own next() reads.
	 */
	public synchronized boolean next() throws SQLException {
		checkOpen();
		if( statement.columns.size() == 0 || isAfterLast ) return false;
		if( (rowCount < 0 || currentRow < rowCount) && locate( currentRow + 1,currentRow + window() ) ) return true;
		afterLast();
		return false;
	}

	public boolean previous() throws SQLException {
		checkOpen();
		if( currentRow <= 1 && !isAfterLast ) {
			beforeFirst();
			return false;
		}
		int row = isAfterLast ? rowCount() : currentRow - 1;
		return staticFetch( row,row ) || positionOutside( row );
	}

	private boolean positionOutside( int row ) throws SQLException {
		if( row <= 0 ) beforeFirst();
		else afterLast();
		return false;
	}

	public boolean absolute( int row ) throws SQLException {
		checkOpen();
		if( row < 0 ) row = rowCount() + 1 + row;
		if( row <= 0 || row > rowCount() ) return positionOutside( row );
		return staticFetch( row,row + window() - 1 );
	}

	public boolean relative( int rows ) throws SQLException {
		checkOpen();
		if( currentRow == 0 && !isAfterLast || isAfterLast )
			throw new SQLException( "Invalid cursor position","24000" );
		return absolute( Math.max( 0,currentRow + rows ) );
	}

	public boolean first() throws SQLException {
		return absolute( 1 );
	}

	public boolean last() throws SQLException {
		return absolute( -1 );
	}

	public void beforeFirst() throws SQLException {
		checkOpen();
		currentRow = 0;
		isAfterLast = false;
	}

	public void afterLast() throws SQLException {
		checkOpen();
		currentRow = rowCount() + 1;
		isAfterLast = true;
	}

	public boolean isBeforeFirst() throws SQLException {
		checkOpen();
		return currentRow == 0 && rowCount() > 0;
	}

	public boolean isAfterLast() throws SQLException {
		checkOpen();
		return isAfterLast && rowCount() > 0;
	}

	public boolean isFirst() throws SQLException {
		checkOpen();
		return currentRow == 1 && !isAfterLast;
	}

	public boolean isLast() throws SQLException {
		checkOpen();
		return !isAfterLast && currentRow > 0 && currentRow == rowCount();
	}
}
