package com.selberix.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * The list that travels on the wire. The data buffer holds the 14 byte message header
 * followed by the items:
 * <pre>
 * header: [0..3] body length  [4..7] message count  [8..11] cursor  [12..13] type or status
 * item:   [tag 1 byte] [payload length int32] [payload]
 * </pre>
 * All integers are little-endian. One offset serves reading and writing: a read takes the
 * item at the offset, a write puts the item at the offset and drops what followed it.
 */
public class SysList {

	/**
	 * Thrown when a read runs past the last item.
	 */
	public static class NoMoreDataException extends SQLException {
		public NoMoreDataException() {
			super( "No more data in the message","S1000" );
		}
	}

	static final int HEADER_LENGTH = 14;

	static final byte UNDEFINED = 0;
	static final byte NULL = 1;
	static final byte STRING = 2;
	static final byte BYTES = 3;
	static final byte INT = 4;
	static final byte DOUBLE = 5;
	static final byte LIST = 6;

	/**
	 * Set by every read: true when the item read was undefined or null.
	 */
	public boolean isNull;

	private byte[] m_aData;
	private int length;
	private int offset;
	private int savedRowPosition;
	private int batchCountOffset = -1;
	private int maxFieldSize;
	private int maxItemSize;
	private boolean unicode = true;
	private String locale;

	public SysList() {
		m_aData = new byte[256];
		length = offset = HEADER_LENGTH;
	}

	/**
	 * A list over the items of another list (no header), positioned on the first item.
	 */
	public SysList( byte[] items ) {
		this( items,0,items == null ? 0 : items.length );
	}

	SysList( byte[] items,int from,int count ) {
		m_aData = new byte[HEADER_LENGTH + count + 16];
		if( count > 0 ) System.arraycopy( items,from,m_aData,HEADER_LENGTH,count );
		length = HEADER_LENGTH + count;
		offset = HEADER_LENGTH;
	}

	// ------------------------------------------------------------------ header

	/**
	 * Starts a new message: the items are cleared and the cursor and type are put in the header.
	 */
	public void writeHeader( int cursor,byte[] type ) {
		length = offset = HEADER_LENGTH;
		batchCountOffset = -1;
		putInt( m_aData,8,cursor );
		m_aData[12] = type[0];
		m_aData[13] = type[1];
	}

	/**
	 * Installs a received message's header and makes room for its body of bodyLength bytes, which
	 * the caller puts into the returned buffer from HEADER_LENGTH on.
	 */
	byte[] receive( byte[] header,int bodyLength ) {
		ensure( HEADER_LENGTH + bodyLength );
		System.arraycopy( header,0,m_aData,0,HEADER_LENGTH );
		length = HEADER_LENGTH + bodyLength;
		offset = HEADER_LENGTH;
		batchCountOffset = -1;
		return m_aData;
	}

	byte[] getHeader() {
		byte[] h = new byte[HEADER_LENGTH];
		System.arraycopy( m_aData,0,h,0,HEADER_LENGTH );
		return h;
	}

	/**
	 * Clears the items, keeping the header.
	 */
	public void reset() {
		length = offset = HEADER_LENGTH;
		batchCountOffset = -1;
	}

	// ------------------------------------------------------------------ settings

	public void setServerType( boolean unicode,String locale ) {
		this.unicode = unicode;
		this.locale = locale;
	}

	public boolean isUnicode() {
		return unicode;
	}

	public String getLocale() {
		return locale;
	}

	public void setMaxItemSize( int maxItemSize ) {
		this.maxItemSize = maxItemSize;
	}

	public int getMaxFieldSize() {
		return maxFieldSize;
	}

	public void setMaxFieldSize( int maxFieldSize ) {
		this.maxFieldSize = maxFieldSize;
	}

	// ------------------------------------------------------------------ writing

	private void ensure( int size ) {
		if( size > m_aData.length ) {
			byte[] n = new byte[Math.max( size,m_aData.length * 2 )];
			System.arraycopy( m_aData,0,n,0,length );
			m_aData = n;
		}
	}

	private void putItem( byte tag,byte[] payload,int from,int count ) {
		ensure( offset + 5 + count );
		m_aData[offset] = tag;
		putInt( m_aData,offset + 1,count );
		if( count > 0 ) System.arraycopy( payload,from,m_aData,offset + 5,count );
		offset += 5 + count;
		length = offset;
	}

	private void putItem( byte tag,byte[] payload ) {
		putItem( tag,payload,0,payload == null ? 0 : payload.length );
	}

	public void set( int value ) {
		set( (long) value );
	}

	public void set( long value ) {
		byte[] b = new byte[8];
		for( int i = 0; i < 8; i++ ) b[i] = (byte) (value >>> (8 * i));
		putItem( INT,b );
	}

	public void set( double value ) {
		byte[] b = new byte[8];
		long bits = Double.doubleToLongBits( value );
		for( int i = 0; i < 8; i++ ) b[i] = (byte) (bits >>> (8 * i));
		putItem( DOUBLE,b );
	}

	public void set( String value ) {
		if( value == null ) setNull();
		else putItem( STRING,value.getBytes( StandardCharsets.UTF_8 ) );
	}

	public void set( byte[] value ) {
		if( value == null ) setNull();
		else putItem( BYTES,value );
	}

	public void setNull() {
		putItem( NULL,null );
	}

	public void setUndefined() {
		putItem( UNDEFINED,null );
	}

	/**
	 * Appends another list as one nested item.
	 */
	public void setSysList( SysList list ) {
		if( list == null ) setNull();
		else putItem( LIST,list.m_aData,HEADER_LENGTH,list.length - HEADER_LENGTH );
	}

	/**
	 * Appends items given as raw list bytes.
	 */
	void appendRaw( byte[] items ) {
		ensure( offset + items.length );
		System.arraycopy( items,0,m_aData,offset,items.length );
		offset += items.length;
		length = offset;
	}

	public void setSQLText( String sql,int protocolVersion ) {
		set( sql );
	}

	/**
	 * Writes a value as the item its Java class calls for.
	 */
	public void setParameter( Object value ) {
		if( value == null ) setNull();
		else if( value instanceof String ) set( (String) value );
		else if( value instanceof Integer || value instanceof Long || value instanceof Short
				|| value instanceof Byte ) set( ((Number) value).longValue() );
		else if( value instanceof Boolean ) set( ((Boolean) value).booleanValue() ? 1 : 0 );
		else if( value instanceof Float || value instanceof Double ) set( ((Number) value).doubleValue() );
		else if( value instanceof BigDecimal ) set( ((BigDecimal) value).toPlainString() );
		else if( value instanceof byte[] ) set( (byte[]) value );
		else if( value instanceof SysList ) setSysList( (SysList) value );
		else set( value.toString() );
	}

	/**
	 * Writes a value with the Calendar a date, time or timestamp setter gave; the value is sent
	 * as the wall-clock time it has in that calendar's zone.
	 */
	public void setParameter( Object value,Object companion ) {
		if( value instanceof java.util.Date && companion instanceof java.util.Calendar ) {
			java.util.Calendar cal = (java.util.Calendar) ((java.util.Calendar) companion).clone();
			cal.setTime( (java.util.Date) value );
			java.util.Calendar local = java.util.Calendar.getInstance();
			local.clear();
			local.set( cal.get( java.util.Calendar.YEAR ),cal.get( java.util.Calendar.MONTH ),
					cal.get( java.util.Calendar.DAY_OF_MONTH ),cal.get( java.util.Calendar.HOUR_OF_DAY ),
					cal.get( java.util.Calendar.MINUTE ),cal.get( java.util.Calendar.SECOND ) );
			long millis = local.getTimeInMillis();
			if( value instanceof java.sql.Date ) value = new java.sql.Date( millis );
			else if( value instanceof java.sql.Time ) value = new java.sql.Time( millis );
			else {
				java.sql.Timestamp ts = new java.sql.Timestamp( millis );
				if( value instanceof java.sql.Timestamp ) ts.setNanos( ((java.sql.Timestamp) value).getNanos() );
				value = ts;
			}
		}
		setParameter( value );
	}

	/**
	 * The first call appends an INT item and remembers where it is; later calls overwrite it.
	 */
	public void writeBatchCount( int count ) {
		if( batchCountOffset < 0 ) {
			batchCountOffset = offset;
			set( count );
		} else {
			for( int i = 0; i < 8; i++ ) m_aData[batchCountOffset + 5 + i] = (byte) ((long) count >>> (8 * i));
		}
	}

	/**
	 * Reads up to n characters (fewer at the end of input) and appends them as one item.
	 */
	public void writeReader( Reader in,int n ) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[8192];
		while( sb.length() < n ) {
			int r = in.read( buf,0,Math.min( buf.length,n - sb.length() ) );
			if( r < 0 ) break;
			sb.append( buf,0,r );
		}
		set( sb.toString() );
	}

	/**
	 * Reads up to n bytes (fewer at the end of input) and appends them as one item: bytes for a
	 * binary stream (type 1), text with one character per byte otherwise.
	 */
	public void writeInputStream( InputStream in,int n,int type,int sqlType ) throws IOException {
		byte[] data = new byte[n];
		int got = 0;
		while( got < n ) {
			int r = in.read( data,got,n - got );
			if( r < 0 ) break;
			got += r;
		}
		if( type == 1 ) putItem( BYTES,data,0,got );
		else set( new String( data,0,got,StandardCharsets.ISO_8859_1 ) );
	}

	public void writeReader( Reader in,int n,int protocolVersion,int cursor,int first ) throws IOException {
		writeReader( in,n );
	}

	public void writeInputStream( InputStream in,int n,int type,int sqlType,int protocolVersion,
								  int cursor,int first ) throws IOException {
		writeInputStream( in,n,type,sqlType );
	}

	// ------------------------------------------------------------------ reading

	/**
	 * Tag of the item at the offset; throws past the end.
	 */
	private byte tag() throws NoMoreDataException {
		if( offset >= length ) throw new NoMoreDataException();
		return m_aData[offset];
	}

	private int itemLength( int at ) {
		return getInt( m_aData,at + 1 );
	}

	/**
	 * Takes the item at the offset: returns its tag and leaves payloadStart/payloadLength set.
	 */
	private int payloadStart;
	private int payloadLength;

	private byte take() throws NoMoreDataException {
		byte t = tag();
		payloadStart = offset + 5;
		payloadLength = itemLength( offset );
		offset = payloadStart + payloadLength;
		isNull = t == UNDEFINED || t == NULL;
		return t;
	}

	private long payloadLong() {
		long v = 0;
		for( int i = 7; i >= 0; i-- ) v = (v << 8) | (m_aData[payloadStart + i] & 0xff);
		return v;
	}

	private String payloadString() {
		return new String( m_aData,payloadStart,payloadLength,StandardCharsets.UTF_8 );
	}

	private static String doubleText( double d ) {
		if( d == Math.rint( d ) && !Double.isInfinite( d ) && Math.abs( d ) < 1e15 )
			return Long.toString( (long) d );
		return Double.toString( d );
	}

	public String getString() throws SQLException {
		switch( take() ) {
			case STRING:
			case BYTES:
				return payloadString();
			case INT:
				return Long.toString( payloadLong() );
			case DOUBLE:
				return doubleText( Double.longBitsToDouble( payloadLong() ) );
			case LIST:
				return payloadString();
			default:
				return null;
		}
	}

	public long getLong() throws SQLException {
		switch( take() ) {
			case INT:
				return payloadLong();
			case DOUBLE:
				return (long) Double.longBitsToDouble( payloadLong() );
			case STRING:
			case BYTES:
				return parseLong( payloadString() );
			default:
				return 0;
		}
	}

	public int getInt() throws SQLException {
		return (int) getLong();
	}

	public int get4ByteInt() throws SQLException {
		return getInt();
	}

	public double getDouble() throws SQLException {
		switch( take() ) {
			case INT:
				return payloadLong();
			case DOUBLE:
				return Double.longBitsToDouble( payloadLong() );
			case STRING:
			case BYTES:
				String s = payloadString().trim();
				if( s.length() == 0 ) return 0;
				try {
					return Double.parseDouble( s );
				} catch( NumberFormatException e ) {
					throw new SQLException( "Invalid numeric value: " + s,"22018" );
				}
			default:
				return 0;
		}
	}

	private static long parseLong( String s ) throws SQLException {
		s = s.trim();
		if( s.length() == 0 ) return 0;
		try {
			return Long.parseLong( s );
		} catch( NumberFormatException e ) {
			try {
				return (long) Double.parseDouble( s );
			} catch( NumberFormatException e2 ) {
				throw new SQLException( "Invalid numeric value: " + s,"22018" );
			}
		}
	}

	/**
	 * The payload of the next item as bytes: the data of a bytes or nested-list item, the text of
	 * the others; null for an undefined or null item.
	 */
	public byte[] getByte() throws SQLException {
		byte t = take();
		if( isNull ) return null;
		if( t == INT || t == DOUBLE ) {
			offset = payloadStart - 5;
			return getString().getBytes( StandardCharsets.UTF_8 );
		}
		byte[] b = new byte[payloadLength];
		System.arraycopy( m_aData,payloadStart,b,0,payloadLength );
		return b;
	}

	/**
	 * The next item as its natural Java value: String, Integer (or Long), Double, byte[], SysList
	 * or null.
	 */
	public Object getObject() throws SQLException {
		switch( take() ) {
			case STRING:
				return payloadString();
			case BYTES:
				byte[] b = new byte[payloadLength];
				System.arraycopy( m_aData,payloadStart,b,0,payloadLength );
				return b;
			case INT:
				long v = payloadLong();
				if( v == (int) v ) return new Integer( (int) v );
				return new Long( v );
			case DOUBLE:
				return new Double( Double.longBitsToDouble( payloadLong() ) );
			case LIST:
				return new SysList( m_aData,payloadStart,payloadLength );
			default:
				return null;
		}
	}

	/**
	 * The next item as a list: a nested list item, or the list encoded in a bytes item.
	 */
	public SysList getSysList() throws SQLException {
		take();
		if( isNull ) return null;
		return new SysList( m_aData,payloadStart,payloadLength );
	}

	/**
	 * True if the next item is undefined (not null), without moving.
	 */
	public boolean isUndefined() throws SQLException {
		return tag() == UNDEFINED;
	}

	/**
	 * Skips one item.
	 */
	public void next() throws SQLException {
		take();
	}

	/**
	 * Skips one item; an undefined item is one item too.
	 */
	public void nextUnlessUndefined() throws SQLException {
		take();
	}

	/**
	 * Moves over the items from column col up to column end, stopping early at the end of the
	 * data, and returns the column reached.
	 */
	public int advance( int col,int end ) {
		while( col < end && offset < length ) {
			offset += 5 + itemLength( offset );
			col++;
		}
		return col;
	}

	public boolean isEnd() {
		return offset >= length;
	}

	public void moveToEnd() {
		offset = length;
	}

	public void rewind() {
		offset = HEADER_LENGTH;
	}

	public int getCurrentOffset() {
		return offset;
	}

	void setCurrentOffset( int offset ) {
		this.offset = offset;
	}

	public void saveCurrentRowPosition() {
		savedRowPosition = offset;
	}

	public void restoreRowPosition() {
		offset = savedRowPosition;
	}

	/**
	 * Moves to the item with the given 0-based index.
	 */
	public void moveToItem( int index ) throws SQLException {
		rewind();
		for( int i = 0; i < index; i++ ) next();
	}

	/**
	 * A new list of leadingNulls null items followed by a copy of the items from start up to the
	 * current offset.
	 */
	public SysList getOutputParameterList( int start,int leadingNulls ) {
		SysList out = new SysList();
		for( int i = 0; i < leadingNulls; i++ ) out.setNull();
		out.appendRaw( slice( start,offset ) );
		out.rewind();
		return out;
	}

	private byte[] slice( int from,int to ) {
		byte[] b = new byte[to - from];
		System.arraycopy( m_aData,from,b,0,b.length );
		return b;
	}

	/**
	 * The item bytes, without the header.
	 */
	public byte[] getBinaryData() {
		return slice( HEADER_LENGTH,length );
	}

	/**
	 * The raw bytes of the next item (tag, length and payload); used to wrap one item.
	 */
	byte[] takeRawItem() throws SQLException {
		int from = offset;
		take();
		return slice( from,offset );
	}

	// ------------------------------------------------------------------ sending

	public byte[] getm_aData() {
		return m_aData;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Writes the message: the header, with body length and message count filled in, then the items.
	 */
	public void dumpData( OutputStream out,int messageCount ) throws IOException {
		putInt( m_aData,0,length - HEADER_LENGTH );
		putInt( m_aData,4,messageCount );
		out.write( m_aData,0,length );
	}

	public void dumpData( OutputStream out,int messageCount,LogFileStream log ) throws IOException {
		dumpData( out,messageCount );
		if( log != null ) log.dump( m_aData,HEADER_LENGTH,length - HEADER_LENGTH,LogFileStream.LOG_SENT,getHeader() );
	}

	static void putInt( byte[] b,int at,int v ) {
		b[at] = (byte) v;
		b[at + 1] = (byte) (v >>> 8);
		b[at + 2] = (byte) (v >>> 16);
		b[at + 3] = (byte) (v >>> 24);
	}

	static int getInt( byte[] b,int at ) {
		return (b[at] & 0xff) | ((b[at + 1] & 0xff) << 8) | ((b[at + 2] & 0xff) << 16) | ((b[at + 3] & 0xff) << 24);
	}
}
