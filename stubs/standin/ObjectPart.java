/*
 * Stand-in for the database server (not the real server): the object binding's sessions and
 * the server's methods. The binding's custom messages open a session (B0), run class and
 * instance methods (B7 function, B8 procedure), decompose a status into its text (BJ) and end
 * the session (B1). Other parts register the methods they serve; a method of a class serves
 * its subclasses too. Objects and the other messages are ObjectStore's.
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
		/** The object of an instance method, null for a class method. */
		public ObjectStore.Obj self;
		/** The arguments; an object argument is its ObjectStore.Obj (or null). */
		public Object[] args;
		/** Whether each argument is an object argument. */
		public boolean[] objects;
		/** 1-based positions of the by-reference arguments. */
		public int[] byRef;
		/** The new values of the by-reference arguments, by 1-based position. */
		public Map<Integer, Object> byRefValues = new HashMap<>();
		/** Whether a result is wanted (the return marker is not -1), and the method found for the call. */
		public boolean function;
		public ClassMethod found;

		public String str( int i ) {
			return Wire.Items.text( args[i] );
		}

		public long lng( int i ) {
			return Wire.Items.number( args[i] );
		}

		/** The value a by-reference argument (1-based position) goes back with: its new value if set, else the value it came with. */
		public Object byRefValue( int p ) {
			return byRefValues.containsKey( p ) ? byRefValues.get( p ) : args[p - 1];
		}
	}

	/** A method result that is no object. */
	public static final Object NO_OBJECT = new Object();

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

	/** Registers an instance method of the class. */
	public static void registerInstance( StandIn server,String className,String method,ClassMethod m ) {
		methods( server ).put( className + "#" + method,m );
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
			s.reply( m,new Wire.Items().add( text ) );
		} );
		ObjectStore.install( server );
	}

	/**
	 * [db][classID or oref][class][method][return marker][n]{[marker][value]}[nByRef][positions];
	 * marker 0 is an object argument (its oref). The reply is the result (not for a procedure),
	 * then the by-reference values; an object as [oref][class].
	 */
	static void run( StandIn.Session s,Wire.Msg m ) throws Exception {
		Wire.Items in = m.items;
		in.next();
		long oref = in.lng();
		ObjectStore st = (ObjectStore) s.server.shared.get( "objects.store" );
		ObjectStore.Session ss = ObjectStore.session( s );
		Call c = read( s,st,in,oref,ss );
		ClassMethod method = c.found;
		if( method == null && st.chain( c.className ).isEmpty() ) method = methods( s.server ).get( c.className + ":" + c.method );
		if( method == null && oref == 0 ) method = Methods.keyMethod( st,c );
		if( method == null )
			throw new StandIn.Failure( "ERROR #5302: Method " + c.method + " of class " + c.className + " does not exist" );
		Object result = method.call( c );
		Wire.Items reply = new Wire.Items();
		if( "B7".equals( m.type() ) ) {
			if( result instanceof ObjectStore.Obj || result == NO_OBJECT ) ObjectStore.pair( reply,result );
			else reply.add( result == null ? Wire.UNDEF : result );
		}
		for( int p : c.byRef ) {
			Object v = c.byRefValue( p );
			if( c.objects[p - 1] ) ObjectStore.pair( reply,v );
			else reply.add( v == null ? Wire.UNDEF : v );
		}
		s.reply( m,reply );
	}

	/**
	 * Reads [class][method][return marker][n]{[marker][value]}[nByRef][positions] into a call of
	 * the object with that oref (0 for a class method) and finds its method, registered for its
	 * class or the nearest superclass. An object argument (marker 0) is the object of its oref in
	 * the session; with no session (a read-only call) it is null, as an undefined argument is.
	 */
	static Call read( StandIn.Session s,ObjectStore st,Wire.Items in,long oref,ObjectStore.Session ss ) throws Exception {
		Call c = new Call();
		c.session = s;
		c.className = in.str();
		c.method = in.str();
		c.function = in.i() != -1;
		int n = in.i();
		c.args = new Object[n];
		c.objects = new boolean[n];
		for( int i = 0; i < n; i++ ) {
			c.objects[i] = in.i() == 0;
			Object v = in.next();
			if( ss == null ) c.args[i] = c.objects[i] || v == Wire.UNDEF ? null : v;
			else c.args[i] = c.objects[i] && v != Wire.UNDEF && v != null ? st.obj( ss,Wire.Items.number( v ) ) : v;
		}
		c.byRef = new int[in.i()];
		for( int i = 0; i < c.byRef.length; i++ ) c.byRef[i] = in.i();
		if( oref != 0 ) {
			c.self = st.obj( ss,oref );
			c.className = c.self.cls;
		}
		for( String k : st.chain( c.className ) )
			if( c.found == null ) c.found = methods( s.server ).get( k + (oref != 0 ? "#" : ":") + c.method );
		return c;
	}
}
