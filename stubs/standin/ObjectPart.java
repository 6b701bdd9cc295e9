/*
 * Stand-in for the database server (not the real server): the object binding's sessions and
 * the server's class methods. The binding's custom messages open a session (B0), run class
 * methods (B7 function, B8 procedure), decompose a status into its text (BJ) and end the
 * session (B1). Other parts register the class methods they serve.
 */
package standin;

import java.util.HashMap;
import java.util.Map;

public class ObjectPart {

	/** A class method of the stand-in server: takes the call, returns the value (or null). */
	public interface ClassMethod {
		Object call( Call c ) throws Exception;
	}

	/** One method call as the binding sent it. */
	public static class Call {
		public StandIn.Session session;
		public String className;
		public String method;
		public Object[] args;
		/** 1-based positions of the by-reference arguments. */
		public int[] byRef;
		/** The new values of the by-reference arguments, by 1-based position. */
		public Map<Integer, Object> byRefValues = new HashMap<>();

		public String str( int i ) {
			return Wire.Items.text( args[i] );
		}

		public long lng( int i ) {
			return Wire.Items.number( args[i] );
		}
	}

	/** The status value for success. */
	public static final Object OK = 1L;

	/** An error status: the list [0, code, text] as bytes. */
	public static byte[] error( String code,String text ) {
		return new Wire.Items().add( 0L ).add( code ).add( text ).encode();
	}

	public static final String METHODS = "objects.classMethods";

	@SuppressWarnings( "unchecked" )
	public static Map<String, ClassMethod> methods( StandIn server ) {
		return (Map<String, ClassMethod>) server.shared.computeIfAbsent( METHODS,k -> new HashMap<String, ClassMethod>() );
	}

	public static void register( StandIn server,String className,String method,ClassMethod m ) {
		methods( server ).put( className + ":" + method,m );
	}

	private static int nextDb = 1;

	public static void install( StandIn server ) {
		server.on( "B0",( s,m ) -> {
			int db;
			synchronized( ObjectPart.class ) {
				db = nextDb++;
			}
			s.reply( m,new Wire.Items().add( new Wire.Items().add( (long) db ).encode() ) );
		} );
		server.on( "B1",( s,m ) -> s.reply( m,new Wire.Items() ) );
		server.on( "B7",ObjectPart::run );
		server.on( "B8",ObjectPart::run );
		server.on( "BJ",( s,m ) -> {
			Wire.Items status = new Wire.Items( m.items.bytes() );
			status.next();
			String code = status.str();
			String text = status.str();
			s.reply( m,new Wire.Items().add( "ERROR " + code + ": " + text ) );
		} );
	}

	/**
	 * [db][classID][class][method][return marker][n]{[marker][value]}[nByRef][positions]
	 */
	static void run( StandIn.Session s,Wire.Msg m ) throws Exception {
		Wire.Items in = m.items;
		in.next();
		int classId = in.i();
		Call c = new Call();
		c.session = s;
		c.className = in.str();
		c.method = in.str();
		in.i();
		int n = in.i();
		c.args = new Object[n];
		for( int i = 0; i < n; i++ ) {
			in.i();
			c.args[i] = in.next();
		}
		c.byRef = new int[in.i()];
		for( int i = 0; i < c.byRef.length; i++ ) c.byRef[i] = in.i();
		ClassMethod method = methods( s.server ).get( c.className + ":" + c.method );
		if( classId != 0 || method == null )
			throw new StandIn.Failure( "Method " + c.method + " of class " + c.className + " does not exist" );
		Object result = method.call( c );
		Wire.Items reply = new Wire.Items();
		reply.add( result == null ? Wire.UNDEF : result );
		for( int p : c.byRef ) reply.add( c.byRefValues.getOrDefault( p,c.args[p - 1] ) );
		s.reply( m,reply );
	}
}
