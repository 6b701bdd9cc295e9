/*
 * Lets code outside the driver build and read wire lists through static methods that take each
 * list as a plain Object. Every call casts that Object to SysList and hands the work to it, so
 * each call reads or writes at the list's own offset and moves it on. The typed getters decode the
 * next item and then check the isNull flag that read just set. This is how a null item is told
 * apart from a zero, an empty text or false.
 */
package com.selberix.jdbc;

import com.selberix.cache.Dataholder;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Static access to a {@link SysList} for code outside the driver. Every list parameter is typed
 * Object and must be a SysList.
 */
public final class SysListProxy {

	private SysListProxy() {
	}

	/**
	 * The cast fails with ClassCastException for anything but a SysList; a null list fails when
	 * the delegated method is called on it.
	 */
	private static SysList l( Object list ) {
		return (SysList) list;
	}

	// ------------------------------------------------------------------ lists

	public static Object createSysList() {
		return new SysList();
	}

	/**
	 * A list over the items in data, positioned on the first item.
	 */
	public static Object createSysList( byte[] data ) {
		return new SysList( data );
	}

	public static Object createSysList( byte[] data,boolean copy ) {
		return new SysList( data );
	}

	/**
	 * The items of the list, without the header.
	 */
	public static byte[] getBinaryData( Object list ) {
		return l( list ).getBinaryData();
	}

	public static void writeHeader( Object list,byte[] type ) {
		// Starts a new message, so the items written before are gone; the cursor is always written
		// as 0, and type must have at least two bytes, which become the header's type field.
		l( list ).writeHeader( 0,type );
	}

	public static void setMaxItemSize( Object list,int size ) {
		l( list ).setMaxItemSize( size );
	}

	public static void setServerLocale( Object list,boolean unicode,String locale ) {
		l( list ).setServerType( unicode,locale );
	}

	public static String readServerEncoding( Object list ) throws SQLException {
		// Consumes one item and returns its text, so it must be called when the offset is on the
		// encoding item.
		return l( list ).getString();
	}

	public static boolean atEnd( Object list ) {
		return l( list ).isEnd();
	}

	public static void rewind( Object list ) {
		l( list ).rewind();
	}

	/**
	 * Moves after the last item, so that what is set next is appended.
	 */
	public static void skipAll( Object list ) {
		l( list ).moveToEnd();
	}

	/**
	 * Appends raw bytes as one bytes item.
	 */
	public static void concatenate( Object list,byte[] data ) throws SQLException {
		l( list ).set( data );
	}

	// ------------------------------------------------------------------ writers

	public static void setUndefined( Object list ) throws SQLException {
		l( list ).setUndefined();
	}

	/**
	 * Writes any value by its Java class; a Dataholder writes itself, null is written as null.
	 */
	public static void setObject( Object list,Object value ) throws SQLException {
		// A Dataholder gets the list itself and writes whatever items it needs; a CacheException
		// from it is rethrown as an SQLException carrying its message.
		if( value instanceof Dataholder ) {
			try {
				((Dataholder) value).stuff( list );
			} catch( com.selberix.objects.CacheException e ) {
				throw new SQLException( e.getMessage() );
			}
		} else l( list ).setParameter( value );
	}

	public static void setSysList( Object list,Object sub ) throws SQLException {
		// A sub that is not a SysList fails with ClassCastException, and a null sub is written as
		// a null item.
		l( list ).setSysList( (SysList) sub );
	}

	public static void setString( Object list,String value ) throws SQLException {
		l( list ).set( value );
	}

	public static void setByte( Object list,byte[] value ) throws SQLException {
		l( list ).set( value );
	}

	public static void setInteger( Object list,int value ) throws SQLException {
		l( list ).set( value );
	}

	public static void setIntegerWrapper( Object list,Integer value ) throws SQLException {
		// The wrapper setters go through setParameter, so a null wrapper becomes a null item and a
		// value becomes an INT or DOUBLE item like the matching primitive setter.
		l( list ).setParameter( value );
	}

	public static void setLong( Object list,long value ) throws SQLException {
		l( list ).set( value );
	}

	public static void setLongWrapper( Object list,Long value ) throws SQLException {
		l( list ).setParameter( value );
	}

	public static void setShort( Object list,short value ) throws SQLException {
		l( list ).set( value );
	}

	public static void setShortWrapper( Object list,Short value ) throws SQLException {
		l( list ).setParameter( value );
	}

	public static void setDouble( Object list,double value ) throws SQLException {
		l( list ).set( value );
	}

	public static void setDoubleWrapper( Object list,Double value ) throws SQLException {
		l( list ).setParameter( value );
	}

	public static void setFloat( Object list,float value ) throws SQLException {
		l( list ).set( (double) value );
	}

	public static void setFloatWrapper( Object list,Float value ) throws SQLException {
		l( list ).setParameter( value );
	}

	public static void setBoolean( Object list,boolean value ) throws SQLException {
		// Booleans are sent as the INT items 1 and 0; getBoolean reads either back as true or
		// false.
		l( list ).set( value ? 1 : 0 );
	}

	public static void setBooleanWrapper( Object list,Boolean value ) throws SQLException {
		l( list ).setParameter( value );
	}

	public static void setSQLDate( Object list,Date value ) throws SQLException {
		// A java.sql.Date is not a String, Number, byte array or SysList, so setParameter sends
		// its toString text; Time and Timestamp take the same path.
		l( list ).setParameter( value );
	}

	public static void setSQLTime( Object list,Time value ) throws SQLException {
		l( list ).setParameter( value );
	}

	public static void setSQLTimestamp( Object list,Timestamp value ) throws SQLException {
		l( list ).setParameter( value );
	}

	// ------------------------------------------------------------------ readers

	public static String getString( Object list ) throws SQLException {
		return l( list ).getString();
	}

	/**
	 * The item with the given 0-based index, or null if it is null or undefined.
	 */
	public static String getString( Object list,int index ) throws SQLException {
		// moveToItem rewinds and skips index items, so an index past the last item throws
		// NoMoreDataException; the offset is left after the item read.
		l( list ).moveToItem( index );
		return l( list ).getString();
	}

	/**
	 * The item with the given 0-based index, as a list of that one item.
	 */
	public static Object getWrappedItem( Object list,int index ) throws SQLException {
		SysList s = l( list );
		s.rewind();
		for( int i = 0; i < index; i++ ) {
			// The check comes before each skip, so an index past the end gives
			// ArrayIndexOutOfBoundsException rather than the list's own end-of-data error.
			if( s.isEnd() ) throw new ArrayIndexOutOfBoundsException( index );
			s.next();
		}
		if( s.isEnd() ) throw new ArrayIndexOutOfBoundsException( index );
		// takeRawItem copies the tag, length and payload of that one item, and the new list holds
		// it as its only item; the source list's offset is left after it.
		return new SysList( s.takeRawItem() );
	}

	public static Object getObject( Object list ) throws SQLException {
		return l( list ).getObject();
	}

	public static Object getSysList( Object list ) throws SQLException {
		return l( list ).getSysList();
	}

	public static byte[] getByte( Object list ) throws SQLException {
		return l( list ).getByte();
	}

	public static int getInteger( Object list ) throws SQLException {
		return l( list ).getInt();
	}

	public static Integer getIntegerWrapper( Object list ) throws SQLException {
		int v = l( list ).getInt();
		// isNull must be read after getInt, since the read sets it; a null item makes getInt
		// return 0, and this turns that into null.
		return l( list ).isNull ? null : new Integer( v );
	}

	public static long getLong( Object list ) throws SQLException {
		return l( list ).getLong();
	}

	public static Long getLongWrapper( Object list ) throws SQLException {
		long v = l( list ).getLong();
		return l( list ).isNull ? null : new Long( v );
	}

	public static short getShort( Object list ) throws SQLException {
		// The cast keeps the low 16 bits, so 70000 comes back as 4464.
		return (short) l( list ).getInt();
	}

	public static Short getShortWrapper( Object list ) throws SQLException {
		int v = l( list ).getInt();
		return l( list ).isNull ? null : new Short( (short) v );
	}

	public static double getDouble( Object list ) throws SQLException {
		return l( list ).getDouble();
	}

	public static Double getDoubleWrapper( Object list ) throws SQLException {
		double v = l( list ).getDouble();
		return l( list ).isNull ? null : new Double( v );
	}

	public static float getFloat( Object list ) throws SQLException {
		return (float) l( list ).getDouble();
	}

	public static Float getFloatWrapper( Object list ) throws SQLException {
		double v = l( list ).getDouble();
		return l( list ).isNull ? null : new Float( (float) v );
	}

	/**
	 * True for a non-zero number or the text "true".
	 */
	public static boolean getBoolean( Object list ) throws SQLException {
		// An INT item arrives as its digits, so 5 gives true and 0 gives false; text such as "yes"
		// fails to parse and gives false, as does a null item.
		String s = l( list ).getString();
		if( s == null ) return false;
		s = s.trim();
		if( s.equalsIgnoreCase( "true" ) ) return true;
		try {
			return Double.parseDouble( s ) != 0;
		} catch( NumberFormatException e ) {
			return false;
		}
	}

	public static Boolean getBooleanWrapper( Object list ) throws SQLException {
		boolean v = getBoolean( list );
		// getBoolean reads through getString, which sets isNull, so a null item gives null here
		// and not false.
		return l( list ).isNull ? null : Boolean.valueOf( v );
	}

	public static Date getSQLDate( Object list ) throws SQLException {
		String s = l( list ).getString();
		// The text must be in the form Date.valueOf accepts, otherwise it throws
		// IllegalArgumentException; Time.valueOf and Timestamp.valueOf below work the same way.
		return s == null ? null : Date.valueOf( s.trim() );
	}

	public static Time getSQLTime( Object list ) throws SQLException {
		String s = l( list ).getString();
		return s == null ? null : Time.valueOf( s.trim() );
	}

	public static Timestamp getSQLTimestamp( Object list ) throws SQLException {
		String s = l( list ).getString();
		return s == null ? null : Timestamp.valueOf( s.trim() );
	}
}
