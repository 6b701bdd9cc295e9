/*
 * Stand-in for the database server (not the real server): the wire codec it speaks.
 * A message is a 14 byte header, little-endian: [0..3] body length, [4..7] message count,
 * [8..11] cursor, [12..13] the two type bytes of a request or the int16 status of a reply;
 * then the items, each [tag 1 byte][payload length int32][payload].
 */
package standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Wire {

	public static final byte UNDEFINED = 0, NULL = 1, STRING = 2, BYTES = 3, INT = 4, DOUBLE = 5, LIST = 6;

	/** Marker for an undefined item in a list of values. */
	public static final Object UNDEF = new Object() {
		public String toString() {
			return "<undefined>";
		}
	};

	/** One message: header fields and its items. */
	public static final class Msg {
		public int count;
		public int cursor;
		public byte t0, t1;
		public Items items;

		public String type() {
			return new String( new byte[] { t0, t1 },StandardCharsets.ISO_8859_1 );
		}
	}

	/**
	 * A list of items being read or written. Values read are: null (null), UNDEF, String,
	 * Long, Double, byte[] and Items (nested list).
	 */
	public static final class Items {
		private final List<Object> values = new ArrayList<>();
		private final List<Byte> tags = new ArrayList<>();
		private int pos;

		public Items() {
		}

		/** Items decoded from their raw bytes. */
		public Items( byte[] data ) {
			this( data,0,data.length );
		}

		public Items( byte[] data,int from,int len ) {
			ByteBuffer b = ByteBuffer.wrap( data,from,len ).order( ByteOrder.LITTLE_ENDIAN );
			while( b.hasRemaining() ) {
				byte tag = b.get();
				int n = b.getInt();
				byte[] p = new byte[n];
				b.get( p );
				tags.add( tag );
				values.add( decode( tag,p ) );
			}
		}

		private static Object decode( byte tag,byte[] p ) {
			ByteBuffer b = ByteBuffer.wrap( p ).order( ByteOrder.LITTLE_ENDIAN );
			switch( tag ) {
				case UNDEFINED: return UNDEF;
				case NULL: return null;
				case STRING: return new String( p,StandardCharsets.UTF_8 );
				case INT: return b.getLong();
				case DOUBLE: return b.getDouble();
				case LIST: return new Items( p );
				default: return p;
			}
		}

		public int size() {
			return values.size();
		}

		public boolean atEnd() {
			return pos >= values.size();
		}

		public int position() {
			return pos;
		}

		public void position( int p ) {
			pos = p;
		}

		public Object get( int i ) {
			return values.get( i );
		}

		public List<Object> values() {
			return values;
		}

		// ---- reading
		public Object next() {
			if( pos >= values.size() ) throw new IllegalStateException( "no more items" );
			return values.get( pos++ );
		}

		public String str() {
			return text( next() );
		}

		public long lng() {
			return number( next() );
		}

		public int i() {
			return (int) lng();
		}

		public boolean bool() {
			return lng() != 0;
		}

		public byte[] bytes() {
			Object o = next();
			if( o instanceof byte[] ) return (byte[]) o;
			if( o instanceof Items ) return ((Items) o).encode();
			String s = text( o );
			return s == null ? null : s.getBytes( StandardCharsets.UTF_8 );
		}

		public Items list() {
			Object o = next();
			if( o instanceof Items ) return (Items) o;
			if( o instanceof byte[] ) return new Items( (byte[]) o );
			return null;
		}

		public static String text( Object o ) {
			if( o == null || o == UNDEF ) return null;
			if( o instanceof byte[] ) return new String( (byte[]) o,StandardCharsets.UTF_8 );
			if( o instanceof Double ) {
				double d = (Double) o;
				if( d == Math.rint( d ) && Math.abs( d ) < 1e15 ) return Long.toString( (long) d );
			}
			return o.toString();
		}

		public static long number( Object o ) {
			if( o instanceof Long ) return (Long) o;
			if( o instanceof Double ) return (long) (double) (Double) o;
			String s = text( o );
			if( s == null || s.trim().isEmpty() ) return 0;
			s = s.trim();
			try {
				return Long.parseLong( s );
			} catch( NumberFormatException e ) {
				return (long) Double.parseDouble( s );
			}
		}

		// ---- writing
		public Items add( Object v ) {
			if( v == null ) { tags.add( NULL ); values.add( null ); }
			else if( v == UNDEF ) { tags.add( UNDEFINED ); values.add( UNDEF ); }
			else if( v instanceof String ) { tags.add( STRING ); values.add( v ); }
			else if( v instanceof Boolean ) { tags.add( INT ); values.add( ((Boolean) v) ? 1L : 0L ); }
			else if( v instanceof Float || v instanceof Double ) { tags.add( DOUBLE ); values.add( ((Number) v).doubleValue() ); }
			else if( v instanceof Number ) { tags.add( INT ); values.add( ((Number) v).longValue() ); }
			else if( v instanceof byte[] ) { tags.add( BYTES ); values.add( v ); }
			else if( v instanceof Items ) { tags.add( LIST ); values.add( v ); }
			else { tags.add( STRING ); values.add( v.toString() ); }
			return this;
		}

		/** The raw item bytes. */
		public byte[] encode() {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			for( int i = 0; i < values.size(); i++ ) {
				byte tag = tags.get( i );
				Object v = values.get( i );
				byte[] p;
				switch( tag ) {
					case STRING: p = ((String) v).getBytes( StandardCharsets.UTF_8 ); break;
					case INT: p = ByteBuffer.allocate( 8 ).order( ByteOrder.LITTLE_ENDIAN ).putLong( (Long) v ).array(); break;
					case DOUBLE: p = ByteBuffer.allocate( 8 ).order( ByteOrder.LITTLE_ENDIAN ).putDouble( (Double) v ).array(); break;
					case BYTES: p = (byte[]) v; break;
					case LIST: p = ((Items) v).encode(); break;
					default: p = new byte[0];
				}
				out.write( tag );
				out.write( ByteBuffer.allocate( 4 ).order( ByteOrder.LITTLE_ENDIAN ).putInt( p.length ).array(),0,4 );
				out.write( p,0,p.length );
			}
			return out.toByteArray();
		}

		public String toString() {
			return values.toString();
		}
	}

	private Wire() {
	}

	/** Reads one message; null at the end of the stream. */
	public static Msg read( InputStream in ) throws IOException {
		DataInputStream d = new DataInputStream( in );
		byte[] h = new byte[14];
		try {
			d.readFully( h );
		} catch( EOFException e ) {
			return null;
		}
		ByteBuffer b = ByteBuffer.wrap( h ).order( ByteOrder.LITTLE_ENDIAN );
		int len = b.getInt();
		Msg m = new Msg();
		m.count = b.getInt();
		m.cursor = b.getInt();
		m.t0 = h[12];
		m.t1 = h[13];
		byte[] body = new byte[len];
		d.readFully( body );
		m.items = new Items( body );
		return m;
	}

	/** Writes a message with the two type bytes given. */
	public static void write( OutputStream out,int count,int cursor,byte t0,byte t1,Items items ) throws IOException {
		write( out,count,cursor,t0,t1,items == null ? new byte[0] : items.encode() );
	}

	/** Writes a message with the two type bytes given and a body of raw bytes rather than items. */
	public static void write( OutputStream out,int count,int cursor,byte t0,byte t1,byte[] body ) throws IOException {
		ByteBuffer b = ByteBuffer.allocate( 14 + body.length ).order( ByteOrder.LITTLE_ENDIAN );
		b.putInt( body.length ).putInt( count ).putInt( cursor ).put( t0 ).put( t1 ).put( body );
		out.write( b.array() );
		out.flush();
	}

	/** Writes a request of the given two-letter type. */
	public static void request( OutputStream out,String type,int cursor,Items items ) throws IOException {
		write( out,0,cursor,(byte) type.charAt( 0 ),(byte) type.charAt( 1 ),items );
	}

	/** Writes a reply with the given status. */
	public static void reply( OutputStream out,Msg request,int status,Items items ) throws IOException {
		write( out,request.count,request.cursor,(byte) status,(byte) (status >> 8),items );
	}
}
