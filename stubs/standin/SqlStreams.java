/*
 * Stand-in for the database server (not the real server): streams. A LOB value of a row is parked
 * under an OID and read through a handle opened on it (SO, SR, SB, SP, SZ, ST, SC), in bytes for
 * binary data and in characters, sent as UTF-8, for text. A stream parameter is stored in chunks
 * (WB, WC); a parameter whose value is the handle of a stored stream stands for its content. A
 * stream object of the object binding is written the same way, its chunks kept with the object.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SqlStreams {

	/** An open stream: the content (byte[] or String) and the units read. */
	static class Open {
		final Object content;
		int position;

		Open( Object content ) {
			this.content = content;
		}

		int size() {
			return content instanceof byte[] ? ((byte[]) content).length : ((String) content).length();
		}

		/** Units from..to as the raw chunk: bytes, or the text as UTF-8. */
		byte[] chunk( int from,int to ) {
			if( content instanceof byte[] ) return java.util.Arrays.copyOfRange( (byte[]) content,from,to );
			return ((String) content).substring( from,to ).getBytes( StandardCharsets.UTF_8 );
		}
	}

	@SuppressWarnings( "unchecked" )
	static Map<String, Object> map( StandIn.Session s,String name ) {
		return (Map<String, Object>) s.state.computeIfAbsent( name,k -> new HashMap<String, Object>() );
	}

	private static int next( StandIn.Session s ) {
		int n = (Integer) s.state.getOrDefault( "sql.next",0 ) + 1;
		s.state.put( "sql.next",n );
		return n;
	}

	/** Keeps a LOB value and returns its OID. */
	static String park( StandIn.Session s,Object content ) {
		String oid = "LOB:" + next( s );
		map( s,"sql.lobs" ).put( oid,content );
		return oid;
	}

	/** The stored content a parameter value stands for, or the value itself. */
	static Object stored( StandIn.Session s,Object value ) {
		if( !(value instanceof byte[]) ) return value;
		Object content = map( s,"sql.stored" ).get( new String( (byte[]) value,StandardCharsets.UTF_8 ) );
		if( content instanceof StringBuilder ) return content.toString();
		return content != null ? content : value;
	}

	static Open open( StandIn.Session s,Wire.Msg m ) throws StandIn.Failure {
		Object h = m.items.next();
		Open o = h instanceof byte[] ? (Open) map( s,"sql.open" ).get( new String( (byte[]) h,StandardCharsets.UTF_8 ) ) : null;
		if( o == null ) throw new StandIn.Failure( "Stream handle unknown","S1000",400 );
		return o;
	}

	/** A reply whose body is raw bytes rather than items. */
	static void raw( StandIn.Session s,Wire.Msg m,byte[] body ) throws IOException {
		Wire.write( s.out,m.count,m.cursor,(byte) 0,(byte) 0,body );
	}

	public static void install( StandIn server ) {
		server.on( "SO",( s,m ) -> {
			Object content = map( s,"sql.lobs" ).get( m.items.str() );
			if( content == null ) {
				s.reply( m,403,new Wire.Items() );
				return;
			}
			String handle = "HANDLE:" + next( s );
			Open o = new Open( content );
			map( s,"sql.open" ).put( handle,o );
			s.reply( m,new Wire.Items().add( handle.getBytes( StandardCharsets.UTF_8 ) ).add( o.size() ) );
		} );
		server.on( "SR",( s,m ) -> {
			Open o = open( s,m );
			int units = m.items.i();
			int to = Math.min( o.size(),o.position + units );
			if( units <= 0 || o.position >= to ) {
				s.reply( m,403,new Wire.Items() );
				return;
			}
			byte[] chunk = o.chunk( o.position,to );
			o.position = to;
			raw( s,m,chunk );
		} );
		server.on( "SB",( s,m ) -> {
			Open o = open( s,m );
			int from = (int) m.items.lng() - 1;
			int to = Math.min( o.size(),from + m.items.i() );
			if( from < 0 || from > to ) throw new StandIn.Failure( "Invalid position " + (from + 1),"S1009",400 );
			raw( s,m,o.chunk( from,to ) );
		} );
		server.on( "SP",( s,m ) -> {
			Open o = open( s,m );
			int start = (int) Math.max( 1,m.items.lng() ) - 1;
			byte[] pattern = m.items.bytes();
			long at;
			if( o.content instanceof String ) at = ((String) o.content).indexOf( new String( pattern,StandardCharsets.UTF_8 ),start );
			else {
				byte[] c = (byte[]) o.content;
				at = -1;
				for( int i = start; i + pattern.length <= c.length && at < 0; i++ )
					if( java.util.Arrays.equals( c,i,i + pattern.length,pattern,0,pattern.length ) ) at = i;
			}
			s.reply( m,new Wire.Items().add( at < 0 ? -1 : at + 1 ) );
		} );
		server.on( "SZ",( s,m ) -> s.reply( m,new Wire.Items().add( open( s,m ).size() ) ) );
		server.on( "ST",( s,m ) -> {
			Object h = m.items.get( 0 );
			s.reply( m,new Wire.Items().add( h ).add( open( s,m ).size() ) );
		} );
		server.on( "SC",( s,m ) -> {
			Object h = m.items.next();
			if( h instanceof byte[] ) map( s,"sql.open" ).remove( new String( (byte[]) h,StandardCharsets.UTF_8 ) );
		} );
		server.on( "WB",SqlStreams::store );
		server.on( "WC",SqlStreams::store );
	}

	/**
	 * WB / WC [handle: 0 for a new stream, the handle given back, or as a STRING the oref of a
	 * stream object, whose content the chunks are added to][data]: [handle].
	 */
	static void store( StandIn.Session s,Wire.Msg m ) throws Exception {
		Object h = m.items.next();
		Object data = m.items.next();
		Map<String, Object> stored = map( s,"sql.stored" );
		String handle = h instanceof byte[] ? new String( (byte[]) h,StandardCharsets.UTF_8 ) : null;
		if( h instanceof String ) {
			handle = "OBJECT:" + h;
			ObjectStore st = (ObjectStore) s.server.shared.get( "objects.store" );
			stored.put( handle,st.obj( ObjectStore.session( s ),Wire.Items.number( h ) ).stream );
		}
		if( handle == null || !stored.containsKey( handle ) ) {
			handle = "STREAM:" + next( s );
			stored.put( handle,m.type().equals( "WB" ) ? new byte[0] : new StringBuilder() );
		}
		Object content = stored.get( handle );
		if( data instanceof byte[] && content instanceof StringBuilder ) ((StringBuilder) content).append( new String( (byte[]) data,StandardCharsets.ISO_8859_1 ) );
		else if( content instanceof StringBuilder ) ((StringBuilder) content).append( Wire.Items.text( data ) == null ? "" : Wire.Items.text( data ) );
		else {
			byte[] add = data instanceof byte[] ? (byte[]) data : Wire.Items.text( data ) == null ? new byte[0]
					: Wire.Items.text( data ).getBytes( StandardCharsets.ISO_8859_1 );
			byte[] old = (byte[]) content;
			byte[] all = java.util.Arrays.copyOf( old,old.length + add.length );
			System.arraycopy( add,0,all,old.length,add.length );
			stored.put( handle,all );
		}
		s.reply( m,new Wire.Items().add( handle.getBytes( StandardCharsets.UTF_8 ) ) );
	}
}
