/*
 * Stand-in for the database server (not the real server): its side of the Java Gateway. The
 * stand-in connects to a running gateway as the server does, sends one message per line typed
 * (or per call of Client.send), prints each reply, and serves what the gateway asks in between:
 * new orefs (Y9), the time stamp of a loaded class definition (YT), and the object binding's
 * messages of class generation (B0/B7/BJ/B1 through ObjectPart), whose class methods
 * %Compiler.Classes:Load (store a class definition) and :Compile (only a class it holds) are
 * registered here.
 *
 * Line syntax: the two-letter message type, then its items, each one of
 *   12 or -1 (INT)   1.5 (DOUBLE)   "text" or a bare word (STRING)   x"0a1b" (BYTES)
 *   _ (undefined)    null (NULL)
 * e.g.  Y0 41 1 UTF8 1 USER 0 0 0 0      Y3 0 1 java.util.ArrayList 0
 *       Y1 0 1 add 1 java.lang.String "x"      Y4
 * Replies are printed in the same syntax. The line  connect  opens a new connection to the
 * gateway (the class definitions loaded stay with the stand-in).
 *
 * Start: StandIn gateway [host:]port
 */
package standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GatewayPart {

	/** A class definition the gateway loaded: the XML and the time stamp it carries. */
	public static class Definition {
		public final String xml;
		public final String timestamp;
		public volatile boolean compiled;

		Definition( String xml,String timestamp ) {
			this.xml = xml;
			this.timestamp = timestamp;
		}
	}

	public static final String CLASSES = "gateway.classes";

	private static final Pattern CLASS_NAME = Pattern.compile( "<Class name=\"([^\"]*)\"" );
	private static final Pattern TIMESTAMP = Pattern.compile( "<Parameter name=\"TIMESTAMP\">\\s*<Default>([^<]*)</Default>" );

	/** The class definitions loaded, by server class name. */
	@SuppressWarnings( "unchecked" )
	public static Map<String, Definition> classes( StandIn server ) {
		return (Map<String, Definition>) server.shared.computeIfAbsent( CLASSES,k -> new ConcurrentHashMap<String, Definition>() );
	}

	public static void install( StandIn server ) {
		Map<String, Definition> classes = classes( server );
		ObjectPart.register( server,"%Compiler.Classes","Load",c -> {
			String xml = c.str( 0 );
			Matcher name = CLASS_NAME.matcher( xml == null ? "" : xml );
			if( !name.find() ) return ObjectPart.error( "5001","No class definition in the document" );
			Matcher ts = TIMESTAMP.matcher( xml );
			classes.put( unescape( name.group( 1 ) ),new Definition( xml,ts.find() ? unescape( ts.group( 1 ) ) : "" ) );
			return ObjectPart.OK;
		} );
		ObjectPart.register( server,"%Compiler.Classes","Compile",c -> {
			Definition d = classes.get( String.valueOf( c.str( 0 ) ) );
			if( d == null ) return ObjectPart.error( "5351","Class '" + c.str( 0 ) + "' does not exist" );
			d.compiled = true;
			return ObjectPart.OK;
		} );
	}

	private static String unescape( String s ) {
		return s.replace( "&lt;","<" ).replace( "&gt;",">" ).replace( "&quot;","\"" ).replace( "&amp;","&" );
	}

	/** One connection of the stand-in server to a Java Gateway. */
	public static class Client implements Closeable {
		public final StandIn server;
		final StandIn.Session session;
		/** Where the gateway's requests served are reported (null: nowhere). */
		public PrintStream trace;
		/** The next oref handed out for a new Java object. */
		public int nextOref = 100;

		/** Connects; a reply awaited longer than timeout milliseconds counts as none. */
		public Client( StandIn server,String host,int port,int timeout ) throws IOException {
			this.server = server;
			Socket socket = new Socket( host,port );
			socket.setTcpNoDelay( true );
			socket.setSoTimeout( timeout );
			session = new StandIn.Session( server,socket );
			session.user = server.user;
		}

		/** Sends the message a line gives; see send(type, items). */
		public Wire.Msg send( String line ) throws IOException {
			List<Object> items = parse( line );
			if( items.isEmpty() || !(items.get( 0 ) instanceof String) || ((String) items.get( 0 )).length() != 2 )
				throw new IllegalArgumentException( "A line starts with a two-letter message type" );
			return send( (String) items.remove( 0 ),items.toArray() );
		}

		/**
		 * Sends a message of the given type and returns the gateway's reply, serving its requests
		 * until the reply comes; null if none came (the connection closed or the time ran out).
		 */
		public Wire.Msg send( String type,Object... items ) throws IOException {
			Wire.Items body = new Wire.Items();
			for( Object o : items ) body.add( o );
			Wire.request( session.out,type,0,body );
			while( true ) {
				Wire.Msg m;
				try {
					m = session.read();
				} catch( SocketTimeoutException e ) {
					return null;
				}
				if( m == null ) return null;
				String t = m.type();
				if( t.equals( "Y9" ) ) {
					Wire.Items orefs = new Wire.Items();
					for( int n = m.items.i(); n > 0; n-- ) orefs.add( String.valueOf( nextOref++ ) );
					report( m,orefs );
					Wire.request( session.out,"Y9",0,orefs );
				} else if( t.equals( "YT" ) ) {
					Definition d = classes( server ).get( String.valueOf( m.items.str() ) );
					Wire.Items ts = new Wire.Items().add( d == null ? "" : d.timestamp );
					report( m,ts );
					Wire.request( session.out,"YT",0,ts );
				} else if( m.t0 != 'Y' ) {
					report( m,null );
					session.dispatch( m );
				} else return m;
			}
		}

		private void report( Wire.Msg m,Wire.Items answer ) {
			if( trace == null ) return;
			String s = "  " + format( m );
			if( s.length() > 120 ) s = s.substring( 0,117 ) + "...";
			trace.println( answer == null ? s : s + "  ->  " + format( answer.values() ) );
		}

		public void close() throws IOException {
			session.socket.close();
		}
	}

	/** The items of a line: the first is the message type. */
	static List<Object> parse( String line ) {
		List<Object> items = new ArrayList<>();
		int i = 0, n = line.length();
		while( true ) {
			while( i < n && Character.isWhitespace( line.charAt( i ) ) ) i++;
			if( i >= n ) return items;
			char c = line.charAt( i );
			if( c == '"' || (c == 'x' && i + 1 < n && line.charAt( i + 1 ) == '"') ) {
				StringBuilder sb = new StringBuilder();
				for( i += c == 'x' ? 2 : 1; i < n && line.charAt( i ) != '"'; i++ ) {
					char d = line.charAt( i );
					if( d == '\\' && i + 1 < n ) {
						d = line.charAt( ++i );
						d = d == 'n' ? '\n' : d == 't' ? '\t' : d;
					}
					sb.append( d );
				}
				if( i++ >= n ) throw new IllegalArgumentException( "Missing closing quote" );
				items.add( c == '"' ? sb.toString() : hex( sb.toString() ) );
				continue;
			}
			int start = i;
			while( i < n && !Character.isWhitespace( line.charAt( i ) ) ) i++;
			String w = line.substring( start,i );
			if( w.equals( "_" ) ) items.add( Wire.UNDEF );
			else if( w.equals( "null" ) ) items.add( null );
			else if( w.matches( "-?\\d+" ) ) items.add( Long.parseLong( w ) );
			else if( w.matches( "-?\\d+\\.\\d*([eE]-?\\d+)?" ) ) items.add( Double.parseDouble( w ) );
			else items.add( w );
		}
	}

	private static byte[] hex( String s ) {
		byte[] b = new byte[s.length() / 2];
		for( int i = 0; i < b.length; i++ ) b[i] = (byte) Integer.parseInt( s.substring( 2 * i,2 * i + 2 ),16 );
		return b;
	}

	/** A message in the line syntax. */
	public static String format( Wire.Msg m ) {
		return m.type() + (m.items.size() > 0 ? " " + format( m.items.values() ) : "");
	}

	static String format( List<Object> values ) {
		StringBuilder sb = new StringBuilder();
		for( Object v : values ) {
			if( sb.length() > 0 ) sb.append( ' ' );
			if( v == Wire.UNDEF ) sb.append( '_' );
			else if( v instanceof String )
				sb.append( '"' ).append( ((String) v).replace( "\\","\\\\" ).replace( "\"","\\\"" ).replace( "\n","\\n" )
						.replace( "\t","\\t" ) ).append( '"' );
			else if( v instanceof byte[] ) {
				sb.append( "x\"" );
				for( byte b : (byte[]) v ) sb.append( String.format( "%02x",b ) );
				sb.append( '"' );
			} else if( v instanceof Wire.Items ) sb.append( '(' ).append( format( ((Wire.Items) v).values() ) ).append( ')' );
			else sb.append( v );
		}
		return sb.toString();
	}

	/** Connects to the gateway at [host:]port and sends the lines read from standard input. */
	public static void main( String[] args ) throws Exception {
		if( args.length == 0 ) throw new IllegalArgumentException( "usage: StandIn gateway [host:]port" );
		int colon = args[0].lastIndexOf( ':' );
		String host = colon < 0 ? InetAddress.getLoopbackAddress().getHostAddress() : args[0].substring( 0,colon );
		int port = Integer.parseInt( args[0].substring( colon + 1 ) );
		StandIn server = new StandIn( "_SYSTEM","SYS" );
		BufferedReader in = new BufferedReader( new InputStreamReader( System.in ) );
		Client c = null;
		try {
			for( String line = "connect"; line != null; line = in.readLine() ) {
				line = line.trim();
				if( line.isEmpty() || line.startsWith( "#" ) ) continue;
				if( line.equals( "connect" ) ) {
					if( c != null ) c.close();
					c = new Client( server,host,port,30000 );
					c.trace = System.out;
					System.out.println( "connected to the gateway at " + args[0] );
					continue;
				}
				try {
					Wire.Msg reply = c.send( line );
					System.out.println( reply == null ? "(no reply)" : format( reply ) );
				} catch( IllegalArgumentException e ) {
					System.out.println( "? " + e.getMessage() );
				} catch( IOException e ) {
					System.out.println( "connection lost: " + e.getMessage() );
					return;
				}
			}
		} finally {
			if( c != null ) c.close();
		}
	}
}
