/*
 * Drives JavaGateway through its socket protocol. startAll runs one gateway inside this JVM, and
 * each test opens GatewayPart.Client connections to it, sends request lines and compares each
 * reply, formatted back into line syntax, with the expected text. Because the gateway shares this
 * JVM, tests can read Greeter's static counter and System.out directly. The start and shutdown
 * tests also launch the gateway as a separate java process, with JavaGateway's own class path.
 * Requests name objects by numbers that the client picks in Y3 or that the gateway hands out for
 * object results.
 */
package com.selberix.gateway;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.GatewayPart;
import standin.StandIn;
import standin.Wire;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.jar.JarEntry;
import java.util.stream.Stream;
import javax.tools.ToolProvider;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The gateway's jobs, through its socket protocol, driven by the stand-in server's gateway mode.
 */
class JavaGatewayTest {

	/**
	 * Nested classes are reached by appending $ and the simple name, as with $Box.
	 */
	static final String G = "com.selberix.gateway.Greeter";
	/**
	 * Static, so one directory serves every test; jar() makes a fresh subdirectory in it on each
	 * call, so jars from different tests never overwrite one another.
	 */
	@TempDir
	static Path tmp;
	static StandIn server;
	/**
	 * Port of the shared gateway that connect uses; tests that need another gateway start their
	 * own.
	 */
	static int port;

	@BeforeAll
	static void startAll() throws Exception {
		server = new StandIn( "_SYSTEM","SYS" );
		port = startGateway();
	}

	/** 1. main(port) serves (every test) and closes a connection that ended; a log file logs the traffic; no port: GatewayException. */
	@Test
	void start() throws Exception {
		File log = tmp.resolve( "gw.log" ).toFile();
		// A second gateway, with the log file as its extra argument, so its log is kept apart from
		// the shared gateway.
		try( GatewayPart.Client c = open( startGateway( log.getPath() ) ) ) {
			assertEquals( "Y0 41 41",send( c,"Y0 41 1 UTF8 1 USER 0 1 0 0" ) );
			assertEquals( "Y4",send( c,"Y4" ) );
		}
		String text = Files.readString( log.toPath() );
		assertTrue( text.contains( "<< CONNECT" ) && text.contains( ">> DISCONNECT" ),text );
		// A raw socket skips the Client and Y0; after the Y4 reply the next read gives null, which
		// the assertion takes as the gateway having closed the stream.
		try( Socket s = new Socket( InetAddress.getLoopbackAddress(),port ) ) {
			// With a 20 s read timeout, a gateway that neither answers nor closes fails the test
			// instead of hanging it.
			s.setSoTimeout( 20000 );
			Wire.request( s.getOutputStream(),"Y4",0,null );
			assertEquals( "Y4",Wire.read( s.getInputStream() ).type() );
			assertNull( Wire.read( s.getInputStream() ),"the gateway closes the connection that ended" );
		}

		// No port argument; stderr is merged into stdout so the exception text can be searched,
		// and the output is read to its end before waitFor so a full pipe cannot block the child.
		Process p = new ProcessBuilder( java(),"-cp",classes(),JavaGateway.class.getName() ).redirectErrorStream( true ).start();
		String out = new String( p.getInputStream().readAllBytes() );
		assertTrue( p.waitFor( 60,TimeUnit.SECONDS ) );
		assertNotEquals( 0,p.exitValue() );
		assertTrue( out.contains( "GatewayException: Port number must be supplied" ),out );
	}

	/** 2. Y0 with a class path list (and a negative protocol), Y4. */
	@Test
	void connectAndDisconnect() throws Exception {
		File jar = jar( "gwa.A","package gwa; public class A { public String hi() { return \"hi from A\"; } }" );
		PrintStream out = System.out;
		try( GatewayPart.Client c = open( port ) ) {
			// Sent as separate values rather than one line, so the jar path, which holds a space,
			// stays one value. The 1 before the path is a count where connect sends 0. With
			// protocol -1 the reply's first value is 0, not 41.
			assertEquals( "Y0 0 41",GatewayPart.format( c.send( "Y0",-1,1,"UTF8",1L,"USER",1,jar.getPath(),1,0,0 ) ) );
			// -1 with nothing after it means no constructor arguments; gwa.A exists only in the
			// jar named in Y0.
			assertEquals( "Y3 _",send( c,"Y3 0 1 gwa.A -1" ) );
			assertEquals( "Y1 \"%Library.String\" \"hi from A\" _",send( c,"Y1 0 1 hi -1" ) );
			assertEquals( "Y4",send( c,"Y4" ) );
		}
		assertSame( out,System.out );
	}

	/** 3. YZ. */
	@Test
	void loadClass() throws Exception {
		try( GatewayPart.Client c = connect( 1 ) ) {
			assertEquals( "YZ",send( c,"YZ java.util.ArrayList" ) );
			assertTrue( send( c,"YZ no.Such" ).startsWith( "Y5 \"java.lang.ClassNotFoundException: no.Such" ) );
			assertEquals( "Y4",send( c,"Y4" ) );
		}
	}

	/** 4. Y3: a single constructor, overloaded ones (one with a null argument). */
	@Test
	void createObject() throws Exception {
		try( GatewayPart.Client c = connect( 1 ) ) {
			assertEquals( "Y3 _",send( c,"Y3 0 1 " + G + " -1 Bob" ) );
			assertEquals( "Y1 \"%Library.String\" \"Hello Bob\" _",send( c,"Y1 0 1 greet -1" ) );
			// Zero typed arguments select Box's no-argument constructor, so value is "empty".
			assertEquals( "Y3 _",send( c,"Y3 0 2 " + G + "$Box 0" ) );
			assertEquals( "Y1 \"%Library.String\" \"empty\"",send( c,"Y1 0 2 getvalue" ) );
			// The typed null selects Box(CharSequence), and String.valueOf turns it into the text
			// "null".
			assertEquals( "Y3 _",send( c,"Y3 0 3 " + G + "$Box 1 java.lang.String null" ) );
			assertEquals( "Y1 \"%Library.String\" \"null\"",send( c,"Y1 0 3 getvalue" ) );
			assertEquals( "Y4",send( c,"Y4" ) );
		}
	}

	/** 5. Y1: methods, static and overloaded, arrays, object results (Y9), printed output, exceptions. */
	@Test
	void executeMethod() throws Exception {
		// disableRedirect 0 makes the gateway capture printed output, which shout needs below.
		try( GatewayPart.Client c = connect( 0 ) ) {
			assertEquals( "Y3 _",send( c,"Y3 0 2 " + G + " -1 Bob" ) );
			// The number after the method name counts the type/value pairs that follow; -1 passes
			// the values without types, as in greet and friend.
			assertEquals( "Y1 \"%Library.String\" \"Hello Ann, I am Bob\" _ _",send( c,"Y1 0 2 hello 1 java.lang.String Ann" ) );
			assertEquals( "Y1 \"%Library.String\" \"Bob says null\" _ _",send( c,"Y1 0 2 say 1 java.lang.String null" ) );
			// A class name in place of an object number calls a static method; the two int
			// arguments select Math.max(int,int), and 3 and 7 give 7.
			assertEquals( "Y1 \"%Library.Integer\" 7 _ _ _",send( c,"Y1 0 java.lang.Math max 2 int 3 int 7" ) );
			// twice doubles into a new array and negates its argument in place, so [1, 2] yields 2
			// 4 as the result and the argument returns after it as -1 -2.
			assertEquals( "Y1 \"%Library.ListOfDataTypes\" 2 2 4 \"%Library.ListOfDataTypes\" 2 -1 -2 _",
					send( c,"Y1 0 " + G + " twice -1 [I 2 1 2" ) );
			// An object result gets a number from the gateway, 100 for the first on this
			// connection, which the next request uses to call greet on the new Greeter.
			assertEquals( "Y1 \"" + G + "\" \"100\" _ _",send( c,"Y1 0 2 friend -1 Cy" ) );
			assertEquals( "Y1 \"%Library.String\" \"Hello Cy\" _",send( c,"Y1 0 100 greet -1" ) );
			// pair on Greeter 2 with Greeter 2 as its argument: the new friend gets the next
			// number, 101, and the argument comes back under its existing number 2.
			assertEquals( "Y1 \"%Library.ListOfObjects\" 2 \"101\" \"2\" _ _",send( c,"Y1 0 2 pair -1 2" ) );
			// With output captured, the printed text is the whole reply for the void method.
			assertEquals( "Y1 \"HELLO BOB\"",send( c,"Y1 0 2 shout -1" ) );
			assertTrue( send( c,"Y1 0 2 fail -1" ).startsWith( "Y5 \"java.lang.IllegalStateException: boom" ) );
			assertEquals( "Y4",send( c,"Y4" ) );
		}
	}

	/** 5. Two connections at once: each reply carries what its own call printed. */
	@Test
	void printedOutputOfEachConnection() throws Exception {
		// Both connections create a Greeter under number 2, so numbers are kept per connection;
		// each shout reply must carry only its own connection's text.
		try( GatewayPart.Client a = connect( 0 ); GatewayPart.Client b = connect( 0 ) ) {
			send( a,"Y3 0 2 " + G + " -1 Ann" );
			send( b,"Y3 0 2 " + G + " -1 Bob" );
			assertEquals( "Y1 \"HELLO ANN\"",send( a,"Y1 0 2 shout -1" ) );
			assertEquals( "Y1 \"HELLO BOB\"",send( b,"Y1 0 2 shout -1" ) );
			assertEquals( "Y4",send( a,"Y4" ) );
			assertEquals( "Y4",send( b,"Y4" ) );
		}
	}

	/** 5. Y1 on public fields: a value of every type passed by value. */
	@Test
	void fieldsOfEveryType() throws Exception {
		// Each row holds the field, the value sent, the class expected back and the value expected
		// back. 1099511627776 is 2^40, past the int range. c goes in bare and returns quoted as a
		// string, and date and time go in unquoted and return quoted.
		String[][] cases = { { "i","5","%Library.Integer","5" }, { "iw","null","%Library.Integer","null" },
				{ "s","-7","%Library.Integer","-7" }, { "sw","8","%Library.Integer","8" },
				{ "l","1099511627776","%Library.Integer","1099511627776" }, { "lw","9","%Library.Integer","9" },
				{ "d","1.5","%Library.Float","1.5" }, { "dw","2.25","%Library.Float","2.25" },
				{ "f","0.5","%Library.Float","0.5" }, { "fw","-3.5","%Library.Float","-3.5" },
				{ "b","1","%Library.Boolean","1" }, { "bw","0","%Library.Boolean","0" },
				{ "str","\"grüß dich\"","%Library.String","\"grüß dich\"" }, { "c","z","%Library.String","\"z\"" },
				{ "y","x\"07\"","%Library.Binary","x\"07\"" }, { "date","2024-02-29","%Library.Date","\"2024-02-29\"" },
				{ "time","13:14:15","%Library.Time","\"13:14:15\"" },
				{ "ts","\"2024-02-29 13:14:15.5\"","%Library.TimeStamp","\"2024-02-29 13:14:15.5\"" } };
		try( GatewayPart.Client c = connect( 1 ) ) {
			assertEquals( "Y3 _",send( c,"Y3 0 2 " + G + " -1 Bob" ) );
			for( String[] f : cases ) {
				// Greeter has no setters or getters: set or get followed by a field name reaches
				// the public field itself, and a set reply carries no value.
				assertEquals( "Y1",send( c,"Y1 0 2 set" + f[0] + " " + f[1] ) );
				assertEquals( "Y1 \"" + f[2] + "\" " + f[3],send( c,"Y1 0 2 get" + f[0] ) );
			}
			assertEquals( "Y4",send( c,"Y4" ) );
		}
	}

	/** 5. YG: the next message at a JMS consumer made through Y3/Y1 (an in-VM ActiveMQ broker), in order, then null. */
	@Test
	void jmsMessage() throws Exception {
		try( GatewayPart.Client c = connect( 1 ) ) {
			// broker.persistent=false keeps the in-VM ActiveMQ broker in memory, and
			// jms.prefetchPolicy.all=0 sets its prefetch to zero.
			assertEquals( "Y3 _",send( c,"Y3 0 1 org.apache.activemq.ActiveMQConnectionFactory 1 java.lang.String "
					+ "\"vm://gw?broker.persistent=false&broker.useJmx=false&jms.prefetchPolicy.all=0\"" ) );
			// Numbers from here on: connection 100, session 101, queue 102, consumer 103, producer
			// 104, text messages 105 and 106, received messages 107 and 108.
			assertEquals( "Y1 \"jakarta.jms.Connection\" \"100\" _",send( c,"Y1 0 1 createConnection 0" ) );
			send( c,"Y1 0 100 start -1" );
			send( c,"Y1 0 100 createSession 0" );
			send( c,"Y1 0 101 createQueue -1 q" );
			send( c,"Y1 0 101 createConsumer 1 jakarta.jms.Destination 102" );
			send( c,"Y1 0 101 createProducer -1 102" );
			for( String text : new String[] { "one","two" } ) {
				send( c,"Y1 0 101 createTextMessage 1 java.lang.String " + text );
				// In the sequence above, c.nextOref - 1 is the message just created: 105, then
				// 106.
				assertEquals( "Y1 _ _",send( c,"Y1 0 104 send 1 jakarta.jms.Message " + (c.nextOref - 1) ) );
			}
			// YG on consumer 103 returns the received message under a new number; once the queue
			// is empty that slot is null.
			assertEquals( "YG null \"107\" _",send( c,"YG 103" ) );
			assertEquals( "Y1 \"%Library.String\" \"one\" _",send( c,"Y1 0 107 getText -1" ) );
			assertEquals( "YG null \"108\" _",send( c,"YG 103" ) );
			assertEquals( "Y1 \"%Library.String\" \"two\" _",send( c,"Y1 0 108 getText -1" ) );
			assertEquals( "YG null null _",send( c,"YG 103" ) );
			send( c,"Y1 0 100 close -1" );
			assertEquals( "Y4",send( c,"Y4" ) );
		}
	}

	/** 6. YR, then releases through Y1 and YD run the callback once. */
	@Test
	void releaseAndDestructCallback() throws Exception {
		// closed is static and the gateway runs in this JVM, so the test resets and reads it
		// directly.
		Greeter.closed = 0;
		try( GatewayPart.Client c = connect( 1 ) ) {
			send( c,"Y3 0 2 " + G + " -1 Bob" );
			send( c,"Y3 0 3 " + G + " -1 Cy" );
			// Registers close as the callback for object 2 only; object 3 gets none.
			assertEquals( "YR",send( c,"YR 2 close" ) );
			// A leading 1 makes Y1 release the following object before the static call. Releasing
			// 3 runs nothing, so closed is 0; releasing 2 runs close, so closed becomes 1.
			assertEquals( "Y1 \"%Library.Integer\" 0",send( c,"Y1 1 3 " + G + " getclosed" ) );
			assertEquals( "Y1 \"%Library.Integer\" 1",send( c,"Y1 1 2 " + G + " getclosed" ) );
			// Object 2 is gone after its release, so calling it is a Y5 error.
			assertTrue( send( c,"Y1 0 2 greet -1" ).startsWith( "Y5" ) );
			assertEquals( "Y4",send( c,"Y4" ) );
		}
		// Still 1 after Y4, so ending the connection did not run object 2's callback again.
		assertEquals( 1,Greeter.closed );
		try( GatewayPart.Client c = connect( 1 ) ) {
			send( c,"Y3 0 5 " + G + " -1 Di" );
			assertEquals( "YR",send( c,"YR 5 close" ) );
			// YD releases object 5 and runs its close, bringing the count to 2; the connection
			// then ends without Y4.
			assertEquals( "YD",send( c,"YD 1 5" ) );
		}
		assertEquals( 2,Greeter.closed );
	}

	/** 7. YC lists the classes of a jar; YP adds to the class path. */
	@Test
	void jarClassesAndClassPath() throws Exception {
		File jar = jar( "gwb.B","package gwb; public class B { public static class Part { } }" );
		try( GatewayPart.Client c = connect( 1 ) ) {
			// The sorted walk in jar() writes gwb/B$Part.class before gwb/B.class, because '$'
			// sorts before '.', and the reply is expected in that same order.
			assertEquals( "YC 2 \"gwb.B$Part\" \"gwb.B\"",GatewayPart.format( c.send( "YC",jar.getPath() ) ) );
			assertEquals( "YC 0",send( c,"YC \"\"" ) );
			// Listing a jar does not put it on the class path; gwb.B loads only after YP adds it.
			assertTrue( send( c,"YZ gwb.B" ).startsWith( "Y5" ) );
			assertEquals( "YP",GatewayPart.format( c.send( "YP",1,jar.getPath() ) ) );
			assertEquals( "YZ",send( c,"YZ gwb.B$Part" ) );
			assertEquals( "Y4",send( c,"Y4" ) );
		}
	}

	/** 8. Y2 for a class and its dependency, then for a jar; nothing again, up to date later. */
	@Test
	void generateClasses() throws Exception {
		File jar = jar( "gwc.C","package gwc; public class C { public static class D { } public D d() { return null; } }" );
		try( GatewayPart.Client c = connect( 1 ) ) {
			// Two definitions come back, Greeter and Greeter$Box.
			String reply = send( c,"Y2 " + G + " 0 0" );
			assertTrue( reply.startsWith( "Y2 2 " ) && reply.contains( "\"" + G + "\"" ) && reply.contains( "\"" + G + "$Box\"" ),reply );
			// Asked again, nothing is generated because the stored definitions are up to date.
			assertEquals( "Y2 0",send( c,"Y2 " + G + " 0 0" ) );
			reply = GatewayPart.format( c.send( "Y2",jar.getPath(),1,jar.getPath(),0 ) );
			assertTrue( reply.startsWith( "Y2 2 " ) && reply.contains( "\"gwc.C\"" ) && reply.contains( "\"gwc.C$D\"" ),reply );
			assertEquals( "Y4",send( c,"Y4" ) );
		}
		// Definitions are read from the server. Their names hold d where the class name has $, and
		// their timestamp is the class file's or jar's modification time in Timestamp.toString
		// form.
		GatewayPart.Definition d = GatewayPart.classes( server ).get( G );
		File classFile = new File( Greeter.class.getResource( "Greeter.class" ).toURI() );
		assertEquals( new Timestamp( classFile.lastModified() ).toString(),d.timestamp );
		assertTrue( d.compiled && d.xml.contains( "<Method name=\"greet\">" ) );
		// G holds no $, so replace leaves it unchanged and the key is Greeter's name followed by
		// dBox.
		assertTrue( GatewayPart.classes( server ).get( G.replace( '$','d' ) + "dBox" ).compiled );
		assertEquals( new Timestamp( jar.lastModified() ).toString(),GatewayPart.classes( server ).get( "gwc.CdD" ).timestamp );
		// A new connection still gets Y2 0, so up-to-date state lives in the server, not in the
		// connection.
		try( GatewayPart.Client c = connect( 1 ) ) {
			assertEquals( "Y2 0",send( c,"Y2 " + G + " 0 0" ) );
			assertEquals( "Y4",send( c,"Y4" ) );
		}
	}

	/** 9. Y6 ends the gateway process. */
	@Test
	void shutdown() throws Exception {
		// Runs in a process of its own because Y6 ends the whole gateway process, which would
		// include this JVM if the shared gateway were used.
		int p = freePort();
		Process gw = new ProcessBuilder( java(),"-cp",classes(),JavaGateway.class.getName(),String.valueOf( p ) ).start();
		try( GatewayPart.Client c = open( p ) ) {
			assertEquals( "Y0 41 41",send( c,"Y0 41 1 UTF8 1 USER 0 1 0 0" ) );
			// Y6 gets no reply, which send turns into "(no reply)".
			assertEquals( "(no reply)",send( c,"Y6" ) );
			assertTrue( gw.waitFor( 60,TimeUnit.SECONDS ) );
			assertEquals( 0,gw.exitValue() );
		} finally {
			// Stops the child if an assertion failed before it exited.
			gw.destroy();
		}
	}

	static String java() {
		return Path.of( System.getProperty( "java.home" ),"bin","java" ).toString();
	}

	static String classes() throws Exception {
		// The folder or jar that JavaGateway was loaded from becomes the child JVM's class path.
		return new File( JavaGateway.class.getProtectionDomain().getCodeSource().getLocation().toURI() ).getPath();
	}

	static int freePort() throws IOException {
		// Port 0 lets the OS choose; the socket is closed after reading its port so the gateway
		// can bind to it.
		try( ServerSocket s = new ServerSocket( 0 ) ) {
			return s.getLocalPort();
		}
	}

	/** What JavaGateway.main threw, by port; open fails with it. */
	static final java.util.Map<Integer,Exception> failures = new java.util.concurrent.ConcurrentHashMap<>();

	/** Runs JavaGateway.main in this JVM on a free port. */
	static int startGateway( String... more ) throws Exception {
		int p = freePort();
		// The port comes first, then any extras: startGateway("gw.log") passes {port, "gw.log"}.
		String[] args = Stream.concat( Stream.of( String.valueOf( p ) ),Stream.of( more ) ).toArray( String[]::new );
		// main keeps serving, so it runs on its own thread; an exception it throws is kept for
		// open to report.
		Thread t = new Thread( () -> {
			try {
				JavaGateway.main( args );
			} catch( Exception e ) {
				failures.put( p,e );
			}
		} );
		// A daemon thread does not keep the test JVM alive after the tests end.
		t.setDaemon( true );
		t.start();
		return p;
	}

	static GatewayPart.Client open( int port ) throws Exception {
		for( int tries = 0; ; tries++ ) {
			try {
				return new GatewayPart.Client( server,InetAddress.getLoopbackAddress().getHostAddress(),port,20000 );
			} catch( ConnectException e ) {
				// If main already failed for this port, the test fails at once with that exception
				// instead of retrying.
				if( failures.containsKey( port ) ) fail( "the gateway on port " + port + " stopped",failures.get( port ) );
				if( tries > 100 ) throw e;
				Thread.sleep( 100 );
			}
		}
	}

	/** Connects to the gateway and sends Y0; with disableRedirect 0 the gateway takes printed output. */
	static GatewayPart.Client connect( int disableRedirect ) throws Exception {
		GatewayPart.Client c = open( port );
		// Every connect sends the same Y0 with an empty class path list, differing only in
		// disableRedirect.
		assertEquals( "Y0 41 41",send( c,"Y0 41 1 UTF8 1 USER 0 " + disableRedirect + " 0 0" ) );
		return c;
	}

	/** Sends a line and returns the reply in the same syntax. */
	static String send( GatewayPart.Client c,String line ) throws IOException {
		Wire.Msg m = c.send( line );
		return m == null ? "(no reply)" : GatewayPart.format( m );
	}

	/** Compiles one source into a jar of its own, in a directory whose name has a space. */
	static File jar( String className,String source ) throws Exception {
		Path dir = Files.createTempDirectory( tmp,"gw jar" );
		// The file is named after the simple class name, so gwa.A gives A.java, as javac requires
		// for a public class.
		Path src = dir.resolve( className.substring( className.lastIndexOf( '.' ) + 1 ) + ".java" );
		Files.writeString( src,source );
		Path classes = Files.createDirectories( dir.resolve( "classes" ) );
		// Null streams make the system compiler use System.in, out and err; 0 means it compiled.
		assertEquals( 0,ToolProvider.getSystemJavaCompiler().run( null,null,null,"-d",classes.toString(),src.toString() ) );
		File jar = dir.resolve( "t.jar" ).toFile();
		try( JarOutputStream out = new JarOutputStream( new FileOutputStream( jar ) ); Stream<Path> files = Files.walk( classes ) ) {
			// Sorting fixes the entry order; the cast turns the stream's iterator method into an
			// Iterable for the for loop.
			for( Path f : (Iterable<Path>) files.filter( Files::isRegularFile ).sorted()::iterator ) {
				// Jar entry names use '/' whatever the platform separator, so Windows paths are
				// rewritten.
				out.putNextEntry( new JarEntry( classes.relativize( f ).toString().replace( File.separatorChar,'/' ) ) );
				out.write( Files.readAllBytes( f ) );
			}
		}
		return jar;
	}
}
