/*
 * Lets a cached result set change its rows. updateXXX calls store pending column values in a map,
 * getters read those back first, and insertRow, updateRow and deleteRow turn them into INSERT,
 * UPDATE and DELETE statements on the single table the query reads. At construction the first
 * result column is set aside as a row key: its name sits at position 0 of columns, and the current
 * row's key, rowID, goes into every UPDATE and DELETE WHERE clause. next and the scrolling moves
 * clear the pending values, and next and successful static fetches re-read rowID. moveToInsertRow
 * switches to an insert row where unset columns cannot be read, insertRow leaves it, and
 * moveToCurrentRow restores the row number saved on entry. Scrolling methods reject forward-only
 * result sets, while forward-only next reads rows from the statement's wire and asks the server
 * for more when the buffered rows run out.
 */
package com.selberix.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

public class CacheUpdatableResultSet extends CacheStaticResultSet {

  /**
   * Holds a value whose setter needs an extra number, a stream length or a decimal scale, until
   * insertRow or updateRow has a PreparedStatement to pass both to; type is one of the four
   * constants below and picks the setter in setObjectWrapper.
   */
  private class ObjectWrapper {

    static final int ASCII_STREAM = 0;
    static final int BINARY_STREAM = 1;
    static final int CHARACTER_STREAM = 2;
    static final int OBJECT_WITH_SCALE = 3;

    int type;
    int lengthOrScale;
    Object obj;

    ObjectWrapper(int type, Object obj, int lengthOrScale) {
      this.obj = obj;
      this.type = type;
      this.lengthOrScale = lengthOrScale;
    }
  }

  /**
   * Re-prepared on every insertRow and updateRow, because the column list depends on the pending
   * values; the one before is closed then, and the last one with the result set.
   */
  private PreparedStatement update;
  /**
   * Created on the first deleteRow, reused afterwards and closed with the result set.
   */
  private Statement delete = null;
  /**
   * SQL of the most recent INSERT or UPDATE, rebuilt from scratch by each insertRow and updateRow.
   */
  private String statementText;

  /**
   * Shared with the statement's updatableRSColumnNames; entry 0 names the row key column used in
   * WHERE clauses, and entries from 1 up name the columns callers read and write by index.
   */
  protected String[] columns;
  /**
   * Pending values keyed by the spelling in columns. containsKey, not a non-null value, marks a
   * column as set, so updateNull stores a null entry that getters return as null, 0 or false.
   */
  protected HashMap values;
  /**
   * True between moveToInsertRow and a successful insertRow or moveToCurrentRow; while set,
   * updateRow, cancelRowUpdates, deleteRow, next and all scrolling methods throw.
   */
  protected boolean onInsertRow = false;
  /**
   * Row number saved by moveToInsertRow and restored by moveToCurrentRow; 0 when the cursor was
   * after the last row.
   */
  protected int rowBeforeInsert;

  /**
   * init runs after the parent constructor because it reads and changes the statement's column
   * list, and it sets columns and values, which every getter and updater dereferences.
   */
  CacheUpdatableResultSet(CacheStatement stmt) throws SQLException {
    super(stmt);
    init();
  }

  /**
   * Getters return a pending value when one exists, so a column reads back what was set. The
   * stored object is cast directly (a stream or a value with a scale is first taken out of its
   * wrapper), so the getter must match the type that was stored; a primitive getter reads a pending
   * NULL as 0 or false. On the insert row, a column not yet set has no value and raises an error.
   */
  public synchronized String getString (int columnIndex) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      return (String) values.get(columns[columnIndex]);
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getString(columnIndex);
  }

  /**
   * A pending null entry reads as false; any other pending value must be a Boolean, which is what
   * updateBoolean stores.
   */
  public synchronized boolean getBoolean(int columnIndex) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      return values.get(columns[columnIndex]) == null ? false : ((Boolean) values.get(columns[columnIndex])).booleanValue();
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getBoolean(columnIndex);
  }

  public synchronized byte getByte(int columnIndex) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      return values.get(columns[columnIndex]) == null ? 0 : ((Byte) values.get(columns[columnIndex])).byteValue();
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getByte(columnIndex);
  }

  public synchronized short getShort(int columnIndex) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      return values.get(columns[columnIndex]) == null ? 0 : ((Short) values.get(columns[columnIndex])).shortValue();
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getShort(columnIndex);
  }

  /**
   * After updateInt(2, 7) this returns 7 without reading the cached row, and after updateNull(2)
   * it returns 0.
   */
  public synchronized int getInt(int columnIndex) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      return values.get(columns[columnIndex]) == null ? 0 : ((Integer) values.get(columns[columnIndex])).intValue();
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getInt(columnIndex);
  }

  public synchronized long getLong(int columnIndex) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      return values.get(columns[columnIndex]) == null ? 0 : ((Long) values.get(columns[columnIndex])).longValue();
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getLong(columnIndex);
  }

  /**
   * Delegates to getDouble, so pending-value handling and errors are those of getDouble; a pending
   * value of any Number class is read as a double.
   */
  public synchronized float getFloat(int columnIndex) throws SQLException {
    return (float) getDouble(columnIndex);
  }

  /**
   * The pending value is cast to Number rather than Double, so any numeric updater can be read
   * here: updateInt(3, 5) then getDouble(3) gives 5.0.
   */
  public synchronized double getDouble(int columnIndex) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      return values.get(columns[columnIndex]) == null ? 0 : ((Number) values.get(columns[columnIndex])).doubleValue();
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getDouble(columnIndex);
  }

  /**
   * scale is applied only to the cached value; a pending BigDecimal is returned as stored.
   */
  public synchronized BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      return (BigDecimal) values.get(columns[columnIndex]);
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getBigDecimal(columnIndex, scale);
  }

  /**
   * A pending array is the same object passed to updateBytes, so changing it afterwards also
   * changes what insertRow or updateRow send.
   */
  public synchronized byte[] getBytes(int columnIndex) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      return (byte[]) values.get(columns[columnIndex]);
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getBytes(columnIndex);
  }

  public  synchronized Date getDate(int columnIndex) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      return (Date) values.get(columns[columnIndex]);
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getDate(columnIndex);
  }

  public synchronized Time getTime(int columnIndex) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      return (Time) values.get(columns[columnIndex]);
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getTime(columnIndex);
  }

  public synchronized Timestamp getTimestamp(int columnIndex) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      return (Timestamp) values.get(columns[columnIndex]);
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getTimestamp(columnIndex);
  }

  /**
   * updateAsciiStream stores an ObjectWrapper, so the stream is taken out of it; the length kept
   * with it plays no part in reading back.
   */
  public synchronized InputStream getAsciiStream(int columnIndex) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      Object obj = values.get(columns[columnIndex]);
      return (InputStream) (obj instanceof ObjectWrapper ? ((ObjectWrapper) obj).obj : obj);
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getAsciiStream(columnIndex);
  }

  public synchronized InputStream getBinaryStream(int columnIndex) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      Object obj = values.get(columns[columnIndex]);
      return (InputStream) (obj instanceof ObjectWrapper ? ((ObjectWrapper) obj).obj : obj);
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getBinaryStream(columnIndex);
  }

  /**
   * cal is passed on only for the cached value; a pending Date comes back unchanged, as in the
   * other Calendar getters.
   */
  public synchronized Date getDate(int columnIndex, Calendar cal) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      return (Date) values.get(columns[columnIndex]);
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getDate(columnIndex, cal);
  }

  public synchronized Time getTime(int columnIndex, Calendar cal) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      return (Time) values.get(columns[columnIndex]);
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getTime(columnIndex, cal);
  }

  public synchronized Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      return (Timestamp) values.get(columns[columnIndex]);
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getTimestamp(columnIndex, cal);
  }

  public synchronized Blob getBlob(int columnIndex) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      return (Blob) values.get(columns[columnIndex]);
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getBlob(columnIndex);
  }

  public synchronized Clob getClob(int columnIndex) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      return (Clob) values.get(columns[columnIndex]);
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getClob(columnIndex);
  }

  /**
   * A wrapped value is returned without its length or scale, so a value set with updateObject(col,
   * x, 2) reads back as x.
   */
  public synchronized Object getObject(int columnIndex) throws SQLException {
    check(columnIndex);
    if (values.containsKey(columns[columnIndex])) {
      Object obj = values.get(columns[columnIndex]);
      return obj instanceof ObjectWrapper ? ((ObjectWrapper) obj).obj : obj;
    }
    if (onInsertRow) {
      throw new SQLException("Undefined: on insert row but updateXXX was not yet called");
    }
    return super.getObject(columnIndex);
  }

  /**
   * Index variants validate the number, then hand the name at that position to the name variant,
   * which is where the value is actually stored.
   */
  public void updateNull (int columnIndex) throws SQLException {
    check(columnIndex);
    updateNull(columns[columnIndex]);  
  }

  public void updateBoolean (int columnIndex, boolean x) throws SQLException {
    check(columnIndex);
    updateBoolean(columns[columnIndex], x);
  }

  public void updateByte (int columnIndex, byte x) throws SQLException {
    check(columnIndex);
    updateByte(columns[columnIndex], x);
  }

  public void updateShort (int columnIndex, short x) throws SQLException {
    check(columnIndex);
    updateShort(columns[columnIndex], x);
  }

  public void updateInt (int columnIndex, int x) throws SQLException {
    check(columnIndex);
    updateInt(columns[columnIndex], x);
  }

  public void updateLong (int columnIndex, long x) throws SQLException {
    check(columnIndex);
    updateLong(columns[columnIndex], x);
  }

  public void updateFloat (int columnIndex, float x) throws SQLException {
    check(columnIndex);
    updateFloat(columns[columnIndex], x);
  }

  public void updateDouble (int columnIndex, double x) throws SQLException {
    check(columnIndex);
    updateDouble(columns[columnIndex], x);
  }

  public void updateBigDecimal (int columnIndex, BigDecimal x) throws SQLException {
    check(columnIndex);
    updateBigDecimal(columns[columnIndex], x);
  }

  public void updateString (int columnIndex, String x) throws SQLException {
    check(columnIndex);
    updateString(columns[columnIndex], x);
  }

  public void updateBytes (int columnIndex, byte[] x) throws SQLException {
    check(columnIndex);
    updateBytes(columns[columnIndex], x);
  }

  public void updateDate (int columnIndex, Date x) throws SQLException {
    check(columnIndex);
    updateDate(columns[columnIndex], x);
  }

  public void updateTime (int columnIndex, Time x) throws SQLException {
    check(columnIndex);
    updateTime(columns[columnIndex], x);
  }

  public void updateTimestamp (int columnIndex, Timestamp x) throws SQLException {
    check(columnIndex);
    updateTimestamp(columns[columnIndex], x);
  }

  public void updateAsciiStream (int columnIndex, InputStream x, int length) throws SQLException {
    check(columnIndex);
    updateAsciiStream(columns[columnIndex], x, length);
  }

  public void updateBinaryStream (int columnIndex, InputStream x, int length) throws SQLException {
    check(columnIndex);
    updateBinaryStream(columns[columnIndex], x, length);

  }

  public void updateCharacterStream (int columnIndex, Reader x, int length) throws SQLException {
    check(columnIndex);
    updateCharacterStream(columns[columnIndex], x, length);
  }

  public void updateObject (int columnIndex, Object x, int scaleOrLength) throws SQLException {
    check(columnIndex);
    updateObject(columns[columnIndex], x, scaleOrLength);

  }

  public void updateObject (int columnIndex, Object x) throws SQLException{
    check(columnIndex);
    updateObject(columns[columnIndex], x);
  }

  /**
   * check matches the name ignoring case, and the value is stored under the spelling in columns,
   * where index-based getters, insertRow and updateRow look it up.
   */
  public void updateNull (String columnName) throws SQLException {
    columnName = columns[check(columnName)];
    values.put(columnName, null);
  }

  public void updateBoolean (String columnName, boolean x) throws SQLException {
    columnName = columns[check(columnName)];
    // Primitives are boxed to fit in values; the matching getter casts back to this exact wrapper
    // class.
    values.put(columnName, new Boolean(x));
  }

  public void updateByte (String columnName, byte x) throws SQLException {
    columnName = columns[check(columnName)];
    values.put(columnName, new Byte(x));
  }

  public void updateShort (String columnName, short x) throws SQLException {
    columnName = columns[check(columnName)];
    values.put(columnName, new Short(x));
  }

  public void updateInt (String columnName, int x) throws SQLException {
    columnName = columns[check(columnName)];
    values.put(columnName, new Integer(x));
  }

  public void updateLong (String columnName, long x) throws SQLException {
    columnName = columns[check(columnName)];
    values.put(columnName, new Long(x));
  }

  public void updateFloat (String columnName, float x) throws SQLException {
    columnName = columns[check(columnName)];
    values.put(columnName, new Float(x));
  }

  public void updateDouble (String columnName, double x) throws SQLException {
    columnName = columns[check(columnName)];
    values.put(columnName, new Double(x));
  }

  public void updateBigDecimal (String columnName, BigDecimal x) throws SQLException {
    columnName = columns[check(columnName)];
    values.put(columnName, x);
  }

  public void updateString (String columnName, String x) throws SQLException {
    columnName = columns[check(columnName)];
    values.put(columnName, x);
  }

  public void updateBytes (String columnName, byte[] x) throws SQLException {
    columnName = columns[check(columnName)];
    values.put(columnName, x);
  }

  public void updateDate (String columnName, Date x) throws SQLException {
    columnName = columns[check(columnName)];
    values.put(columnName, x);
  }

  public void updateTime (String columnName, Time x) throws SQLException {

    columnName = columns[check(columnName)];
    values.put(columnName, x);
  }

  public void updateTimestamp (String columnName, Timestamp x) throws SQLException {
    columnName = columns[check(columnName)];
    values.put(columnName, x);
  }

  public void updateAsciiStream (String columnName, InputStream x, int length) throws SQLException {
    columnName = columns[check(columnName)];
    // x is only stored here; setObjectWrapper binds it with its length when insertRow or updateRow
    // runs.
    values.put(columnName, new ObjectWrapper(ObjectWrapper.ASCII_STREAM, x, length));
  }

  public void updateBinaryStream (String columnName, InputStream x, int length) throws SQLException {
    columnName = columns[check(columnName)];
    values.put(columnName, new ObjectWrapper(ObjectWrapper.BINARY_STREAM, x, length));
  }

  public void updateCharacterStream (String columnName, Reader x, int length) throws SQLException {
    columnName = columns[check(columnName)];
    values.put(columnName, new ObjectWrapper(ObjectWrapper.CHARACTER_STREAM, x, length));
  }

  public void updateObject (String columnName, Object x, int scaleOrLength) throws SQLException {
    columnName = columns[check(columnName)];
    // The scale takes effect only when the column's JDBC type is DECIMAL or NUMERIC; for other
    // types setObjectWrapper binds the object alone.
    values.put(columnName, new ObjectWrapper(ObjectWrapper.OBJECT_WITH_SCALE, x, scaleOrLength));
  }

  public void updateObject (String columnName, Object x) throws SQLException {
    columnName = columns[check(columnName)];
    // Unlike the variant with a scale, x is stored bare and later bound with setObject.
    values.put(columnName, x);
  }

  public void updateBlob(int columnIndex, Blob x) throws SQLException {
    check(columnIndex);
    updateBlob(columns[columnIndex], x);
  }

  public void updateBlob(String columnName, Blob x) throws SQLException {
    columnName = columns[check(columnName)];
    values.put(columnName, x);
  }

  public void updateClob(int columnIndex, Clob x) throws SQLException {
    check(columnIndex);
    updateClob(columns[columnIndex], x);
  }

  public void updateClob(String columnName, Clob x) throws SQLException {
    columnName = columns[check(columnName)];
    values.put(columnName, x);
  }

  /**
   * Every user column is listed in the INSERT, set or not. For columns {K, A, B, C}, j is 3 and
   * the text becomes INSERT INTO table (A, B, C) VALUES (?,?,?), with the schema-qualified table
   * name from init; the key column K is never inserted.
   */
  public void insertRow() throws SQLException {
    if (onInsertRow == false) {
      throw new SQLException("The cursor is currently not positioned on the insert row");
    }

    statementText = "INSERT INTO " + statement.updatableRSTableName + " (";
    int j = columns.length - 1;
    // The loops stop before j so the last name and the last placeholder go in without a trailing
    // separator.
    for (int i = 1; i < j; i++) {
      statementText += columns[i] + ", ";
    }
    statementText += columns[j] + ") VALUES (";
    for (int i = 1; i < j; i++) {
      statementText += "?,";
    }
    statementText += "?)";
    // Closing the previous statement first means update holds at most one prepared statement at a
    // time.
    if (update != null) update.close();
    update = statement.connection.prepareStatement(statementText);
    // Parameter i binds columns[i], so placeholder order equals column order; wrapped values pass
    // i as both the parameter and the column whose type decides the scale.
    for (int i = 1; i < columns.length; i++) {
      if (values.containsKey(columns[i])) {
        Object obj = values.get(columns[i]);
        if (obj instanceof ObjectWrapper) {
          setObjectWrapper(update,  i, i, (ObjectWrapper) obj);
        } else {
          update.setObject(i, obj);
        }
      } else {
        // An unset column is sent as NULL with its result column type, unless metadata marks it
        // non-nullable; then the insert fails before anything is executed and the cursor stays on
        // the insert row.
        if (statement.getColumnNullable(i) == ResultSetMetaData.columnNoNulls) {
          throw new SQLException ("Not all non-nullable columns in the insert row have value");
        }
        update.setNull(i, statement.getColumnType(i));
      }
    }
    update.executeUpdate();
    // Reached only after executeUpdate returns, so a failed insert leaves the cursor on the insert
    // row; values is not cleared, so getters keep returning the inserted values until the cursor
    // moves or cancelRowUpdates runs.
    onInsertRow = false;
  }

  /**
   * Only columns with pending values appear in SET, and the row is chosen by the key column
   * matching rowID. With B and C pending, the text is UPDATE table SET B = ?, C = ? WHERE K = ?,
   * with the SET entries in HashMap key order and rowID bound as parameter 3.
   */
  public void updateRow() throws SQLException {
    if (onInsertRow == true) {
      throw new SQLException("The cursor is currently positioned on the insert row");
    }

    if (values.size() == 0) {
      throw new SQLException("No values to update specified");
    }

    statementText = "UPDATE " + statement.updatableRSTableName + " SET ";
    Iterator j = values.keySet().iterator();
    // The first key goes in without a leading comma, and break leaves the iterator at the second
    // key, where the while loop carries on.
    for(j = values.keySet().iterator(); j.hasNext(); ) {
      Object obj = j.next();
      statementText +=  obj +  " = ?";
      break;
    }
    while(j.hasNext()){
      Object obj = j.next();
      statementText += ", " +  obj +  " = ?";
    }
    statementText += " WHERE " + columns[0] + " = ?"; 

    if (update != null) update.close();
    update = statement.connection.prepareStatement(statementText);
    int index = 1;
    // This walk repeats the key order used to build the text, because values is not changed in
    // between, so parameter numbers line up with the SET entries; check maps each name back to its
    // column for the scale decision.
    for(Iterator i = values.keySet().iterator(); i.hasNext(); index++ ) {
      Object column = i.next();
      Object value = values.get(column);
      if (value instanceof ObjectWrapper) {
        setObjectWrapper(update, index, check((String) column), (ObjectWrapper) value);
      } else {
         update.setObject(index, value);
      }
    }
    // After the loop, index is one past the last SET parameter, which is the WHERE placeholder.
    update.setInt(index, rowID);

    // values is not cleared here either, so pending values stay visible through getters until the
    // next cursor move or cancelRowUpdates.
    update.executeUpdate();
  }

  public void deleteRow() throws SQLException {
    // The insert row and the after-last position are refused, since neither is a row read from the
    // table.
    if (onInsertRow == true || isAfterLast) {
      throw new SQLException("Invalid cursor position");
    }
    if(delete == null) {
      delete = statement.connection.createStatement();
    }
    // The key column name and rowID are concatenated into the DELETE text, so one plain Statement
    // serves every delete.
    delete.executeUpdate("DELETE FROM "
                         + statement.updatableRSTableName
                         + " WHERE " + columns[0] + " = " + rowID);
    // The position stays on the deleted row, so the next advance goes on to the row after it.
    closed = false;
    isAfterLast = false;
  }

  /**
   * The update and delete statements this class opened are closed first, then closing continues in
   * the parent.
   */
  public void close() throws SQLException {
    if (update != null) update.close();
    if (delete != null) delete.close();
    super.close();
  }

  // Refreshing column values is not supported.
  public void refreshRow() throws SQLException {
  }

  /**
   * Drops the pending values for the current row; the database is not touched, since nothing is
   * written before updateRow.
   */
  public void cancelRowUpdates() throws SQLException  {

    if (onInsertRow == true) {
      throw new SQLException("The cursor is currently positioned on the insert row");
    }

    values.clear(); //next() will clean up values
  }

  /**
   * currentRow is left as it is and values is not cleared, so any updateXXX made on the current
   * row before the move stays pending and becomes part of the insert.
   */
  public void moveToInsertRow() throws SQLException {
    onInsertRow = true;
    if(isAfterLast) {
      rowBeforeInsert = 0;
    } else {
      rowBeforeInsert = currentRow;
    }
  }

  /**
   * Outside the insert row this only clears the flag; values set on the insert row are not
   * discarded here.
   */
  public void moveToCurrentRow() throws SQLException {

    if(onInsertRow == true) {
      currentRow = rowBeforeInsert;
    }
    onInsertRow = false;
  }

  public synchronized boolean next() throws SQLException {

    if (closed) {
      throw new SQLException("ResultSet closed", "S1000", 460); 
    }

    if (onInsertRow == true) {
      throw new SQLException("The cursor is currently positioned on the insert row");
    }

    // Pending values are dropped on every call that passes the checks above, even one that then
    // returns false.
    values.clear();

    // Forward-only sets read straight from the statement's wire rather than the parent's cache;
    // scrollable sets delegate to the parent and only refresh rowID.
    if (statement.resultSetType == ResultSet.TYPE_FORWARD_ONLY) {
      // maxRows 0 means no limit; with maxRows 10, the call after the tenth row returns false
      // without reading further and without setting isAfterLast.
      if((statement.maxRows != 0) && currentRow == statement.maxRows) {
        return false;
      }
      // Both advance calls aim at position columns.size() + 1, the value init gives currentColumn
      // before the first row.
      currentColumn = statement.input.wire.advance(currentColumn, statement.columns.size() + 1);
      
      if ((currentColumn == statement.columns.size() + 1) && (!statement.input.wire.isEnd())) {
	// we already have row - there is no need to advnce Wire
      } else {
        if (statement.fetchDone) {
          // fetchDone indicates that all rows are here no need to ask server for more data
          isAfterLast = true;
          return false;
        }
        // More rows are requested only when the buffered ones are used up and the server has not
        // yet sent its last batch.
        fetchMoreData();
        if (statement.input.wire.isEnd()) {
          // the server had no more rows after all
          isAfterLast = true;
          return false;
        }
        currentColumn = statement.input.wire.advance(currentColumn, statement.columns.size() + 1);
      }
      // currentRow counts the rows returned so far and is what the maxRows check compares against;
      // rowID is read last and keys any updateRow or deleteRow on this row.
      statement.input.wire.saveCurrentRowPosition();
      currentColumn = 1;
      currentRow++;
      rowID = getRowID();
      return true;
    } else {
      boolean ret = super.next();
      if(ret) {
        rowID = getRowID();
      }
      return ret;
    }
  }


  /**
   * The four position queries reject forward-only sets and the insert row but, unlike the moves
   * below, keep pending values.
   */
  public boolean isBeforeFirst() throws SQLException {
    if(statement.resultSetType == ResultSet.TYPE_FORWARD_ONLY)
	throw new SQLException("Result set not scrollable");
    if(onInsertRow == true) {
      throw new SQLException("The cursor is currently positioned on the insert row");
    }
    return super.isBeforeFirst();
  }

  public boolean isAfterLast() throws SQLException  {
     if(statement.resultSetType == ResultSet.TYPE_FORWARD_ONLY)
	throw new SQLException("Result set not scrollable");
    if(onInsertRow == true) {
      throw new SQLException("The cursor is currently positioned on the insert row");
    }
    return super.isAfterLast();
  }

  public boolean isFirst() throws SQLException {
    if(statement.resultSetType == ResultSet.TYPE_FORWARD_ONLY)
	throw new SQLException("Result set not scrollable");
    if(onInsertRow == true) {
      throw new SQLException("The cursor is currently positioned on the insert row");
    }
    return super.isFirst();
  }

  public boolean isLast() throws SQLException {
    if(statement.resultSetType == ResultSet.TYPE_FORWARD_ONLY)
	throw new SQLException("Result set not scrollable");
    if(onInsertRow == true) {
      throw new SQLException("The cursor is currently positioned on the insert row");
    }
    return super.isLast();
  }

  /**
   * Each scrolling move clears pending values before moving, so values set on one row never carry
   * over to another.
   */
  public void beforeFirst() throws SQLException {
    if(statement.resultSetType == ResultSet.TYPE_FORWARD_ONLY)
	throw new SQLException("Result set not scrollable");
    if(onInsertRow == true) {
      throw new SQLException("The cursor is currently positioned on the insert row");
    }
    values.clear();
    super.beforeFirst();
  }

  public void afterLast() throws SQLException {
    if(statement.resultSetType == ResultSet.TYPE_FORWARD_ONLY)
	throw new SQLException("Result set not scrollable");
    if(onInsertRow == true) {
      throw new SQLException("The cursor is currently positioned on the insert row");
    }
    values.clear();
    super.afterLast();
  }

  public boolean first() throws SQLException {
    if(statement.resultSetType == ResultSet.TYPE_FORWARD_ONLY)
	throw new SQLException("Result set not scrollable");
    if(onInsertRow == true) {
      throw new SQLException("The cursor is currently positioned on the insert row");
    }
    values.clear();
    return super.first();
  }

  public boolean last() throws SQLException {
    if(statement.resultSetType == ResultSet.TYPE_FORWARD_ONLY)
	throw new SQLException("Result set not scrollable");
    if(onInsertRow == true) {
      throw new SQLException("The cursor is currently positioned on the insert row");
    }
    values.clear();
    return super.last();
  }

  public boolean absolute(int postion) throws SQLException {
    if(statement.resultSetType == ResultSet.TYPE_FORWARD_ONLY)
	throw new SQLException("Result set not scrollable");
    if(onInsertRow == true) {
      throw new SQLException("The cursor is currently positioned on the insert row");
    }
    values.clear();
    return super.absolute(postion);
  }

  public boolean relative(int rows) throws SQLException {
    if(statement.resultSetType == ResultSet.TYPE_FORWARD_ONLY)
	throw new SQLException("Result set not scrollable");
    if(onInsertRow == true) {
      throw new SQLException("The cursor is currently positioned on the insert row");
    }
    values.clear();
    return super.relative(rows);
  }

  public boolean previous()  throws SQLException  {
    if(statement.resultSetType == ResultSet.TYPE_FORWARD_ONLY)
	throw new SQLException("Result set not scrollable");
    if(onInsertRow == true) {
      throw new SQLException("The cursor is currently positioned on the insert row");
    }
    values.clear();
    return super.previous();
  }

  public int getType() throws SQLException {
    return statement.resultSetType;
  }

  /**
   * None of these three report changes on a row; each always returns false.
   */
  public boolean rowUpdated() throws SQLException {
    return false;
  }

  public boolean rowInserted() throws SQLException {
    return false;
  }

  public boolean rowDeleted() throws SQLException {
    return false;
  }

  /**
   * Names are computed once per statement: a second result set on the same statement finds
   * updatableRSTableName already set, reuses the saved names and does not remove a column again.
   */
  private void init() throws SQLException {
     int numColumns = statement.columns.size();
    
     if (numColumns <= 0) {
       throw new SQLException("Invalid result set");
     }
     
     if(statement.updatableRSTableName == null) {
       statement.updatableRSTableName = statement.getColumnTableName(1);
       String schema = statement.getColumnSchemaName(1);
       statement.updatableRSColumnNames = new String[numColumns];
       statement.updatableRSColumnNames[0] = statement.getColumnName(1);
       // The first column's name is saved at position 0 before that column is removed from the
       // statement's list; numColumns was taken before the removal, so the name array keeps room
       // for every original column.
       statement.columns.remove(0); // lets skip loading first column
       for(int i = 1; i < numColumns; i++) {
         // Every result column must come from the same table as the first one, or the result set
         // cannot be made updatable.
         if(statement.updatableRSTableName.equals(statement.getColumnTableName(i)) == false) {         
           throw new SQLException("Positioned updates are only supported when" +
                                  "the query references a single table");
         }
         statement.updatableRSColumnNames[i] = statement.getColumnName(i);
       }
       // The schema is prefixed only after the loop, because the loop compares plain table names.
       statement.updatableRSTableName = schema + "." + statement.updatableRSTableName;
     }
     
     values = new HashMap();
     // statement.columns now lacks the key column, so this is one past the last remaining column,
     // the same target next advances to.
     currentColumn = statement.columns.size() + 1; // + 1 allow to skip first fetch
     columns = statement.updatableRSColumnNames;
   }

  /**
   * Each successful fetch through the parent also re-reads rowID, so updates and deletes target
   * the row just loaded.
   */
  protected synchronized boolean staticFetch(int startRow, int endRow) 
      throws SQLException {
    boolean ret = super.staticFetch(startRow, endRow);
    if(ret) {
      rowID = getRowID();
    }
    return ret;
  }
 
  /**
   * Deferred setters keep the length or scale passed to updateXXX until a statement exists. The
   * stream types use the stored length. index is the parameter, column the result column whose
   * type decides the scale.
   */
  private void setObjectWrapper(PreparedStatement ps, int index, int column,
                                ObjectWrapper wrapper) 
      throws SQLException {
    // Stream types are bound with their stored length; everything else goes through setObject
    // below.
    if(wrapper.type == ObjectWrapper.ASCII_STREAM) {
      ps.setAsciiStream(index, (InputStream) wrapper.obj, wrapper.lengthOrScale);
    } else if(wrapper.type == ObjectWrapper.BINARY_STREAM) {
      ps.setBinaryStream(index, (InputStream) wrapper.obj, wrapper.lengthOrScale);
    } else if(wrapper.type == ObjectWrapper.CHARACTER_STREAM) {
      ps.setCharacterStream(index, (Reader) wrapper.obj, wrapper.lengthOrScale);
    } else {
      // Only DECIMAL and NUMERIC columns receive the scale; for other types the stored number is
      // dropped and the object is bound alone.
      int jdbcType= statement.getColumnType(column);
      if (jdbcType == Types.DECIMAL  || jdbcType == Types.NUMERIC ) {
        ps.setObject(index, wrapper.obj, jdbcType, wrapper.lengthOrScale);
      } else {
        ps.setObject(index, wrapper.obj);
      }
    }
  }

  /**
   * A closed result set is refused first. Valid indexes run from 1 to columns.length - 1, and 0 is
   * rejected because columns[0] is the row key; with four entries, 1 to 3 pass.
   */
  private void check(int index) throws SQLException {
    if (closed) {
      throw new SQLException("ResultSet closed", "S1000", 460); 
    }
    if (index <= 0 || index >= columns.length) {
      throw new SQLException("Invalid column number", "S1002", 463);
    }
  }

  /**
   * Case-insensitive linear search starting at 1, so the key column cannot be named. The first
   * match wins, so names equal ignoring case resolve to the lowest index, and reaching j means no
   * column matched.
   */
  private int check(String columnName) throws SQLException {
    if (closed) {
      throw new SQLException("ResultSet closed", "S1000", 460); 
    }

    int i = 1;
    int j = columns.length;
    for(; i < j; i++) {
      if(columns[i].equalsIgnoreCase(columnName)){
        break;
      }
    }
    if(i == j) {
      throw new SQLException("Invalid column name: " + columnName, 
                             "S1002", 463);
    }
    return i;
  }
}
