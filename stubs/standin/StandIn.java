/*
 * Stand-in for the database server (not the real server). It listens on a loopback port,
 * accepts the client's login, hands SQL to an embedded H2 database, keeps objects in memory,
 * and can drive a Java Gateway as the server would. One thread serves each connection, one
 * message at a time. The parts that answer each group of messages register their handlers here.
 *
 * Start: StandIn [port [user password [reflection version]]]   (port 0 takes a free port; the port is printed)
 *        StandIn gateway [host:]port       (drives the Java Gateway at that port, see GatewayPart)
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StandIn {

	/** Answers one request of a session. */
	public interface Handler {
		void handle( Session s,Wire.Msg request ) throws Exception;
	}

	/** An error answered to the client as an error reply. */
	public static class Failure extends Exception {
		public final int status;
		public final String state;

		public Failure( String message,String state,int status ) {
			super( message );
			this.state = state;
			this.status = status;
		}

		public Failure( String message ) {
			this( message,"S1000",400 );
		}
	}

	private static final AtomicInteger instances = new AtomicInteger();

	final Map<String, Handler> handlers = new HashMap<>();
	/** State shared by all sessions of this server, by name (object store, dictionary ...). */
	public final Map<String, Object> shared = new HashMap<>();
	public final String user;
	public final String password;
	public final String h2Url;
	/** The reflection version the metadata procedures report. */
	public int reflectionVersion = 10;
	private ServerSocket server;
	private volatile boolean running;

	public StandIn( String user,String password ) {
		this.user = user;
		this.password = password;
		this.h2Url = "jdbc:h2:mem:standin" + instances.incrementAndGet() + ";DB_CLOSE_DELAY=-1";
		on( "CN",StandIn::login );
		on( "DC",( s,m ) -> s.close() );
		ObjectPart.install( this );
		ServerServices.install( this );
		QuickPart.install( this );
		GatewayPart.install( this );
		SqlPart.install( this );
	}

	public void on( String type,Handler h ) {
		handlers.put( type,h );
	}

	/** Listens on the loopback address; port 0 takes a free port. Returns the port. */
	public int start( int port ) throws IOException {
		server = new ServerSocket( port,50,InetAddress.getLoopbackAddress() );
		running = true;
		Thread t = new Thread( this::acceptLoop,"stand-in accept" );
		t.setDaemon( true );
		t.start();
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		running = false;
		if( server != null ) server.close();
	}

	private void acceptLoop() {
		while( running ) {
			try {
				Socket socket = server.accept();
				socket.setTcpNoDelay( true );
				Session s = new Session( this,socket );
				Thread t = new Thread( s::serve,"stand-in session" );
				t.setDaemon( true );
				t.start();
			} catch( IOException e ) {
				if( running ) e.printStackTrace();
			}
		}
	}

	private static void login( Session s,Wire.Msg m ) throws Exception {
		Wire.Items in = m.items;
		int protocol = in.i();
		s.namespace = in.str();
		String user = in.str();
		String password = in.str();
		if( !s.server.user.equals( user ) || !s.server.password.equals( password ) )
			throw new Failure( "Access Denied: invalid user name or password","28000",417 );
		s.user = user;
		s.protocol = Math.min( protocol,41 );
		s.reply( m,new Wire.Items().add( s.protocol ).add( 1 ).add( "UTF8" ).add( 0 ).add( s.jobId ) );
	}

	/** One client connection. */
	public static class Session {
		public final StandIn server;
		public final Socket socket;
		public final InputStream in;
		public final OutputStream out;
		public final Map<String, Object> state = new HashMap<>();
		public String namespace;
		public String user;
		public int protocol;
		public final long jobId = 1000 + instances.get() * 100 + (long) (Math.random() * 100);
		private Connection sql;
		private boolean closed;

		Session( StandIn server,Socket socket ) throws IOException {
			this.server = server;
			this.socket = socket;
			this.in = socket.getInputStream();
			this.out = socket.getOutputStream();
		}

		/** This session's H2 connection, opened on first use. */
		public Connection sql() throws SQLException {
			if( sql == null ) sql = DriverManager.getConnection( server.h2Url,"sa","" );
			return sql;
		}

		public void reply( Wire.Msg request,Wire.Items items ) throws IOException {
			Wire.reply( out,request,0,items );
		}

		public void reply( Wire.Msg request,int status,Wire.Items items ) throws IOException {
			Wire.reply( out,request,status,items );
		}

		public void error( Wire.Msg request,String message,String state,int status ) throws IOException {
			Wire.reply( out,request,status,new Wire.Items().add( message ).add( state ) );
		}

		/** Reads the next message of this connection (null at its end). */
		public Wire.Msg read() throws IOException {
			return Wire.read( in );
		}

		void close() throws IOException {
			closed = true;
			socket.close();
		}

		void serve() {
			try {
				while( !closed ) {
					Wire.Msg m = Wire.read( in );
					if( m == null ) break;
					dispatch( m );
				}
			} catch( IOException e ) {
				// the client went away
			} finally {
				try {
					if( sql != null ) sql.close();
					socket.close();
				} catch( Exception ignore ) {
				}
			}
		}

		public void dispatch( Wire.Msg m ) throws IOException {
			if( !"CN".equals( m.type() ) && user == null ) {
				error( m,"Not logged in","08003",400 );
				return;
			}
			Handler h = server.handlers.get( m.type() );
			try {
				if( h == null ) throw new Failure( "Unknown message: " + m.type() );
				h.handle( this,m );
			} catch( Failure f ) {
				error( m,f.getMessage(),f.state,f.status );
			} catch( SQLException e ) {
				error( m,e.getMessage(),e.getSQLState() == null ? "S1000" : e.getSQLState(),400 );
			} catch( IOException e ) {
				throw e;
			} catch( Exception e ) {
				error( m,String.valueOf( e ),"S1000",400 );
			}
		}
	}

	public static void main( String[] args ) throws Exception {
		if( args.length > 0 && args[0].equals( "gateway" ) ) {
			GatewayPart.main( java.util.Arrays.copyOfRange( args,1,args.length ) );
			return;
		}
		int port = args.length > 0 ? Integer.parseInt( args[0] ) : 0;
		String user = args.length > 2 ? args[1] : "_SYSTEM";
		String password = args.length > 2 ? args[2] : "SYS";
		StandIn s = new StandIn( user,password );
		if( args.length > 3 ) s.reflectionVersion = Integer.parseInt( args[3] );
		System.out.println( "stand-in listening on port " + s.start( port ) );
		Thread.currentThread().join();
	}
}
