/*
 * Runs a bridge that lets a remote server create Java objects and call their members by
 * reflection. main accepts loopback sockets and starts one gateway thread per socket, while
 * runJavaGateway drives a gateway over a connection that already exists. Each message header is
 * read in run and dispatched by processMessage to a handler that reads its arguments from
 * inMessage, acts, and writes one reply to outMessage, or an exception reply through
 * processException. Objects are kept in orefRegistry under the server's string reference (oref),
 * and the server releases them by listing orefs at the start of later requests. Member lookups are
 * cached in static maps that all gateway instances share.
 */
package com.selberix.gateway;

import com.selberix.cache.CacheClassBuilder;
import com.selberix.jdbc.CacheConnection;
import com.selberix.jdbc.InStream;
import com.selberix.jdbc.LogFileStream;
import com.selberix.jdbc.OutStream;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheDatabase;
import com.selberix.objects.Database;
import com.selberix.pojo.tools.objects.JavaCacheClassMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.JarURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance serves one connection: as a thread over a socket that main accepted, or on the
 * caller's thread over an existing connection. Its registries, streams and output redirect belong
 * to that connection. Its run methods are synchronized, so one instance handles one message at a
 * time.
 */
public class JavaGateway extends Thread implements JMSGateway {
	protected static final int PROTOCOL_VERSION = 0;
	/**
	 * Headers written at the start of replies and requests to the server. The int codes below are
	 * what inMessage.readHeader yields for incoming messages, and processMessage matches on them.
	 */
	protected static final byte[] MESSAGE_CONNECT = { 'Y', '0' };
	protected static final byte[] MESSAGE_EXECUTE_METHOD = { 'Y', '1' };
	protected static final byte[] MESSAGE_GENERATE_CLASSES = { 'Y', '2' };
	protected static final byte[] MESSAGE_GET_JAVA_PROXY = { 'Y', '3' };
	protected static final byte[] MESSAGE_DISCONNECT = { 'Y', '4' };
	protected static final byte[] MESSAGE_EXCEPTION_RAISED = { 'Y', '5' };
	protected static final byte[] MESSAGE_SHUTDOWN = { 'Y', '6' };
	protected static final byte[] MESSAGE_JAVA_OBJECT_CREATED = { 'Y', '9' };
	protected static final byte[] MESSAGE_JAVA_BINDING_ATTACH = { 'Y', 'B' };
	protected static final byte[] MESSAGE_GET_AVAILABLE_CLASSES = { 'Y', 'C' };
	protected static final byte[] MESSAGE_JAVA_BINDING_DETACH = { 'Y', 'D' };
	protected static final byte[] MESSAGE_JMS_GET_MESSAGE = { 'Y', 'G' };
	protected static final byte[] MESSAGE_JMS_MESSAGE_ALERT = { 'Y', 'N' };
	protected static final byte[] MESSAGE_GET_TIMESTAMP = { 'Y', 'T' };
	protected static final byte[] MESSAGE_LOAD_JAVA_CLASS = { 'Y', 'Z' };
	protected static final byte[] MESSAGE_ADD_TO_CURRENT_CLASSPATH = { 'Y', 'P' };
	protected static final byte[] MESSAGE_REGISTER_ON_DESTRUCT_CALLBACK = { 'Y', 'R' };
	protected static final int CONNECT = 0;
	protected static final int EXECUTE_METHOD = 1;
	protected static final int GENERATE_CLASSES = 2;
	protected static final int GET_JAVA_PROXY = 3;
	protected static final int DISCONNECT = 4;
	protected static final int EXCEPTION_RAISED = 5;
	protected static final int SHUTDOWN = 6;
	protected static final int JAVA_OBJECT_CREATED = 9;
	protected static final int JAVA_BINDING_ATTACH = 18;
	protected static final int GET_AVAILABLE_CLASSES = 19;
	protected static final int JAVA_BINDING_DETACH = 20;
	protected static final int JMS_GET_MESSAGE = 23;
	protected static final int GET_TIMESTAMP = 36;
	protected static final int LOAD_JAVA_CLASS = 42;
	protected static final int ADD_TO_CURRENT_CLASSPATH = 32;
	protected static final int REGISTER_ON_DESTRUCT_CALLBACK = 34;
	/**
	 * Modes for findMember. FIND_CONSTRUCTOR forces a constructor lookup. FIND_ANY looks for a
	 * method or field unless the member name equals the class name.
	 */
	protected static final int FIND_ANY = 0;
	protected static final int FIND_CONSTRUCTOR = 1;
	/**
	 * Java type name to server type name, as TypeMap supplies it. marshalReturnValue sends this
	 * name as the type tag in front of a value.
	 */
	protected static HashMap cacheTypes;
	// shared by the gateway threads main starts, so safe for use by several at once
	protected static Map calledCache = new ConcurrentHashMap();
	/**
	 * Per class name, the arrays from getMethods and getConstructors, so reflection is done once
	 * per class for all connections.
	 */
	protected static Map allMethods;
	protected static Map allConstructors;
	/**
	 * Gateways keyed by connection for runJavaGateway. The map is created lazily, and it is read
	 * and written only under the class lock.
	 */
	private static HashMap gateways;
	/**
	 * Set by main from the third command-line argument.
	 */
	protected static int systemClassLevel = 0;
	/**
	 * Loads the classes the server names: the gateway's class path and the paths the server adds.
	 */
	protected static final ClassPath classLoader = new ClassPath();
	protected CacheConnection connection;
	protected Database database = null;
	protected CacheClassBuilder classGenerator;
	protected LogFileStream logFile = null;
	protected InStream inMessage = null;
	protected OutStream outMessage = null;
	/**
	 * Stays -1 until CONNECT or JAVA_BINDING_ATTACH reads the server's job number.
	 */
	protected long cacheJobNumber = -1L;
	protected Socket socket = null;
	protected int protocolVersion;
	protected String namespace;
	/**
	 * oref string to the Java instance the server refers to by it. Entries are added when objects
	 * are constructed or first handed to the server, and removed when the server lists the oref as
	 * released.
	 */
	protected HashMap orefRegistry;
	/**
	 * oref to the class name members are looked up on. callConstructor stores the constructed
	 * class, and getOref and getOrefs store the declared or component type.
	 */
	protected HashMap orefToClassMap;
	/**
	 * Instance to the public no-argument method to call when the server releases that instance. It
	 * stays null until the first registration.
	 */
	protected HashMap onDestructRegistry;
	protected HashMap alreadyGenerated;
	/**
	 * Class-name prefixes that generation skips: TypeMap's initial list plus those the server
	 * sends with GENERATE_CLASSES.
	 */
	protected ArrayList exclusions;
	protected JGPrintStream outputRedirect;
	/**
	 * Non-null once a connection began a redirect. cleanUp tests it before ending that redirect.
	 */
	protected PrintStream originalOuputStream;
	protected boolean disableOutputRedirect;
	protected boolean disableDeployedMode;
	protected int port;
	/**
	 * Set by findMethod when any method of the requested name returns a value.
	 * executeOverloadedMethod then writes an undefined slot for a void overload, so the reply has
	 * the same shape whichever overload ran.
	 */
	protected boolean overloadHasReturnValue = false;

	static {
		cacheTypes = TypeMap.getCacheTypes();
		allMethods = new ConcurrentHashMap();
		allConstructors = new ConcurrentHashMap();
	}

	/**
	 * Used by main for each accepted socket. The streams wrap the raw socket, and the
	 * CacheConnection is only built later, when CONNECT arrives over them.
	 */
	protected JavaGateway(Socket socket, int port, LogFileStream logFile)
			throws Exception {
		this.socket = socket;
		this.port = port;
		this.alreadyGenerated = new HashMap();
		this.orefRegistry = new HashMap();
		this.orefToClassMap = new HashMap();
		this.logFile = logFile;
		this.socket.setReuseAddress(true);
		this.outMessage = new OutStream(socket.getOutputStream(), this.logFile);
		SysListProxy.setMaxItemSize(this.outMessage.wire, 0);
		this.inMessage = new InStream(socket.getInputStream(), this.logFile);
		this.disableOutputRedirect = false;
		this.disableDeployedMode = false;
	}

	/**
	 * Handles one message that already arrived on an existing connection, then keeps serving that
	 * connection on the calling thread; it does not start a new thread. The gateway for the
	 * connection is found or created under the class lock, so repeated calls for one connection
	 * share its registries.
	 */
	public static void runJavaGateway(CacheConnection connection,
			int connectionMessage) throws Throwable {
		JavaGateway gw;
		synchronized (JavaGateway.class) {
			if (gateways == null)
				gateways = new HashMap();
			gw = (JavaGateway) gateways.get(connection);
			if (gw == null) {
				gw = new JavaGateway();
				gateways.put(connection, gw);
				gw.init(connection);
			}
		}

		// After an attach, an unknown message is an error. Otherwise an unknown message ends the
		// loop and returns control to the caller, since the loop began on a message that was not a
		// binding attach.
		boolean ignoreUnknownMessages = false;
		if (connectionMessage == JAVA_BINDING_ATTACH) {
			gw.javaBindingAttach();
		} else {
			gw.processMessage(connectionMessage, false);
			ignoreUnknownMessages = true;
		}
		gw.run(ignoreUnknownMessages);
	}

	/**
	 * For runJavaGateway. Streams and the database come from the connection in init, not from a
	 * socket.
	 */
	private JavaGateway() throws Exception {
		this.alreadyGenerated = new HashMap();
		this.orefRegistry = new HashMap();
		this.orefToClassMap = new HashMap();
	}

	/**
	 * Destruct callbacks run first, while their instances are still held in onDestructRegistry.
	 * The maps are then emptied and nulled, and the streams are dropped, so this has to follow any
	 * reply: disconnect calls it last, after its reply is sent.
	 */
	protected void cleanUp() throws Exception {
		this.connection = null;
		this.database = null;
		this.classGenerator = null;
		this.inMessage = null;
		this.outMessage = null;
		if ((this.onDestructRegistry != null)
				&& (this.onDestructRegistry.size() > 0))
			clearDestructRegistry();
		if (this.orefRegistry != null) {
			this.orefRegistry.clear();
			this.orefRegistry = null;
		}
		if (this.orefToClassMap != null) {
			this.orefToClassMap.clear();
			this.orefToClassMap = null;
		}
		if (this.alreadyGenerated != null) {
			this.alreadyGenerated.clear();
			this.alreadyGenerated = null;
		}
		if (this.exclusions != null) {
			this.exclusions.clear();
			this.exclusions = null;
		}
		if (this.originalOuputStream != null)
			ThreadOutput.end();
		this.outputRedirect = null;
	}

	/**
	 * Takes the streams, log and database from an existing connection, so replies go out on the
	 * same channel the message came in on.
	 */
	private void init(CacheConnection connection) throws Exception {
		this.connection = connection;
		this.database = CacheDatabase.getDatabase(this.connection);
		createClassGenerator();
		this.outMessage = ((OutStream) this.connection.getOutMessage());
		SysListProxy.setMaxItemSize(this.outMessage.wire, 0);

		this.inMessage = ((InStream) this.connection.getInMessage());
		this.logFile = this.connection.logFile;
	}

	/**
	 * The redirect starts before the fields are read, so anything the called code prints is
	 * captured for this connection. The server sends version, job number and namespace in that
	 * order, and the reply echoes the version. Registries are emptied, so orefs from an earlier
	 * attach are forgotten.
	 */
	protected void javaBindingAttach() throws Exception {
		try {
			this.orefRegistry.clear();
			this.orefToClassMap.clear();
			this.onDestructRegistry = null;
			if (!this.disableOutputRedirect) {
				this.outputRedirect = new JGPrintStream();
				this.originalOuputStream = System.out;
				ThreadOutput.begin(this.outputRedirect);
			}

			this.protocolVersion = SysListProxy.getInteger(this.inMessage.wire);
			this.cacheJobNumber = SysListProxy.getLong(this.inMessage.wire);
			this.namespace = SysListProxy.getString(this.inMessage.wire);
			if (this.logFile != null)
				this.logFile.logApi(" >> JAVA_BINDING_ATTACH");
			// A negative version is answered as 0; for example, -2 is sent back as 0.
			if (this.protocolVersion < 0) {
				this.protocolVersion = 0;
			}
			SysListProxy.writeHeader(this.outMessage.wire,
					MESSAGE_JAVA_BINDING_ATTACH);
			SysListProxy.setInteger(this.outMessage.wire, this.protocolVersion);

			this.outMessage.send(0);
			if (this.logFile != null)
				this.logFile.logApi(" << JAVA_BINDING_ATTACH");
		} catch (Throwable e) {
			processException(e);
		}
	}

	/**
	 * Released orefs come first, with their destruct callbacks run, then the reply. The registries
	 * are kept and the redirect is ended. processMessage returns true after this, which ends the
	 * loop and returns to runJavaGateway's caller.
	 */
	protected void javaBindingDetach() throws Throwable {
		if (this.logFile != null)
			this.logFile.logApi(" >> JAVA_BINDING_DETACH");

		int refCount = SysListProxy.getInteger(this.inMessage.wire);
		if (refCount > 0) {
			updateOrefRegistry(refCount);
		}
		SysListProxy.writeHeader(this.outMessage.wire,
				MESSAGE_JAVA_BINDING_DETACH);
		this.outMessage.send(0);
		// The caller's console is put back, as cleanUp does.
		if (this.originalOuputStream != null)
			ThreadOutput.end();
		this.outputRedirect = null;
		if (this.logFile != null)
			this.logFile.logApi(" << JAVA_BINDING_DETACH");
	}

	/**
	 * Arguments: port, then optionally a log file path, then optionally systemClassLevel. With
	 * four or more arguments neither the log nor the level is set.
	 */
	public static void main(String[] args) throws Exception {
		LogFileStream logFile = null;
		if (args.length == 0)
			throw new GatewayException(
					"Port number must be supplied as the first command line argument");

		int port = Integer.parseInt(args[0]);
		if (args.length > 1) {
			if (args.length == 2)
				logFile = new LogFileStream(args[1]);
			else if (args.length == 3) {
				logFile = new LogFileStream(args[1]);
				systemClassLevel = Integer.parseInt(args[2]);
			}
		}
		try {
			// only this machine reaches the gateway: it runs code for whoever connects
			ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			// The backlog is 50 pending connections. Each accepted socket gets its own gateway
			// thread, so connections do not wait on one another.
			while (true) {
				Socket socket = server.accept();
				socket.setReuseAddress(true);
				socket.setTcpNoDelay(true);
				// start runs run() on the new thread, which loops over messages until the
				// connection ends.
				new JavaGateway(socket, port, logFile).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new GatewayException(
					"[Java Gateway] Communication link failure: "
							+ e.getMessage());
		}
	}

	public synchronized void run() {
		run(false);
		// the connection has ended, however it ended: this thread prints to the console again,
		// and the socket main accepted for it is closed
		ThreadOutput.end();
		try {
			this.socket.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads headers and dispatches until a handler returns true. A read that fails with one of the
	 * two closing messages ends the loop quietly; other read failures become a GatewayException.
	 * Any Throwable is printed, and the method returns. Handlers report their own failures through
	 * processException, so what reaches here is mostly a failure to read or to send.
	 */
	public synchronized void run(boolean ignoreUnknownMessages) {
		try {
			int messageType;
			boolean leave;
			do {
				try {
					messageType = this.inMessage.readHeader();
				} catch (Exception e) {
					String message = e.getMessage();
					if ((message.equals("Server closed communication device"))
							|| (message.equals("Connection reset")))
						return;
					throw new GatewayException(e.getMessage());
				}

				leave = processMessage(messageType, ignoreUnknownMessages);
			} while (!leave);
		} catch (Throwable e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Returns true when the loop should end: after DISCONNECT, after JAVA_BINDING_DETACH, or on an
	 * unknown code when ignoreUnknownMessages is set. Every other handled message returns false.
	 */
	private boolean processMessage(int messageType, boolean ignoreUnknownMessages)
			throws Throwable {
		switch (messageType) {
		case CONNECT:
			connect();
			break;
		case EXECUTE_METHOD:
			executeMethod();
			break;
		case GENERATE_CLASSES:
			generateClasses();
			break;
		case GET_JAVA_PROXY:
			callConstructor();

			break;
		case DISCONNECT:
			disconnect();
			return true;
		case SHUTDOWN:
			// shutdown() exits the VM
			shutdown();
		case JMS_GET_MESSAGE:
            getJMSMessage();
			break;
		case GET_AVAILABLE_CLASSES:
            getAvailableClasses();
			break;
		case JAVA_BINDING_DETACH:
            javaBindingDetach();
			return true;
		case ADD_TO_CURRENT_CLASSPATH:
			addToCurrentClasspath();
			break;
		case REGISTER_ON_DESTRUCT_CALLBACK:
			registerOnDestructCallback();
			break;
		case LOAD_JAVA_CLASS:
			loadJavaClass();
			break;
		default:
			if (ignoreUnknownMessages) {
				return true;
			}
			throw new GatewayException("Unknown Message: " + messageType);
		}
		return false;
	}

	/**
	 * Closes this socket and exits the whole JVM, which ends every other connection served by it
	 * too.
	 */
	protected void shutdown() throws Exception {
		if (this.logFile != null)
			this.logFile.logApi(" >> SHUTDOWN << ");

		this.socket.close();
		System.exit(0);
	}

	/**
	 * The redirect is ended before the reply, and the database reference is dropped. cleanUp runs
	 * after the reply has been sent, because it nulls the streams.
	 */
	protected void disconnect() throws Exception {
		if (this.logFile != null)
			this.logFile.logApi(" >> DISCONNECT");
		if ((!this.disableOutputRedirect) && (this.originalOuputStream != null))
			ThreadOutput.end();
		this.database = null;
		SysListProxy.writeHeader(this.outMessage.wire, MESSAGE_DISCONNECT);
		this.outMessage.send(0);
		if (this.logFile != null)
			this.logFile.logApi(" << DISCONNECT");

		cleanUp();
	}

	/**
	 * The server must send the fields in exactly this order: version, unicode flag, encoding, job
	 * number, namespace, class path list, redirect flag, deployed-mode flag, port. The locale is
	 * set on both streams straight after the encoding is read, so the namespace and later strings
	 * are decoded with it.
	 */
	protected void connect() throws Exception {
		try {
			this.orefRegistry.clear();
			this.orefToClassMap.clear();
			this.protocolVersion = SysListProxy.getInteger(this.inMessage.wire);
			// Unicode is on only when the flag is exactly 1; any other value leaves it off.
			boolean useUnicode = SysListProxy.getInteger(this.inMessage.wire) == 1;
			String clientEnc = SysListProxy.readServerEncoding(this.inMessage.wire);

			SysListProxy.setServerLocale(this.inMessage.wire, useUnicode,clientEnc);
			SysListProxy.setServerLocale(this.outMessage.wire, useUnicode,clientEnc);
			this.cacheJobNumber = SysListProxy.getLong(this.inMessage.wire);

			this.namespace = SysListProxy.getString(this.inMessage.wire);
			// Reads a count and that many paths from this same message, so it must come between
			// the namespace and the redirect flag.
			setAdditionalClassPath();
			this.disableOutputRedirect = SysListProxy.getBoolean(this.inMessage.wire);

			if (!this.disableOutputRedirect) {
				this.outputRedirect = new JGPrintStream();
				this.originalOuputStream = System.out;
				ThreadOutput.begin(this.outputRedirect);
			}

			this.disableDeployedMode = SysListProxy.getBoolean(this.inMessage.wire);

			int connectionPort = SysListProxy.getInteger(this.inMessage.wire);
			if (this.logFile != null)
				this.logFile.logApi(" >> CONNECT");
			if (this.protocolVersion < 0) {
				this.protocolVersion = 0;
			}
			// The CacheConnection is built over this gateway's own socket and streams, then linked
			// to inMessage. The reply carries two versions: the clamped version the server sent
			// and the connection's own protocol version.
			this.connection = new CacheConnection(this.inMessage,
					this.outMessage, this.socket, this.namespace, this.port,connectionPort,
					this.logFile);

			this.inMessage.setConnection(this.connection);
			createClassGenerator();
			SysListProxy.writeHeader(this.outMessage.wire, MESSAGE_CONNECT);
			SysListProxy.setInteger(this.outMessage.wire, this.protocolVersion);
			SysListProxy.setInteger(this.outMessage.wire,
					this.connection.getProtocolVersion());

			this.outMessage.send(0);
			if (this.logFile != null)
				this.logFile.logApi(" << CONNECT");
		} catch (Throwable e) {
			processException(e);
		}
	}

	/**
	 * The callback is looked up as a public method with no parameters on the instance's runtime
	 * class. Registrations are keyed by instance, so registering again for the same object
	 * replaces the earlier method. The callback runs when the server releases the oref, or in
	 * cleanUp.
	 */
	private void registerOnDestructCallback() throws Exception {
		try {
			String oref = SysListProxy.getString(this.inMessage.wire);
			String javaCallback = SysListProxy.getString(this.inMessage.wire);
			if (this.logFile != null)
				this.logFile.logApi(" >> REGISTER_ON_DESTRUCT_CALLBACK");
			Object javaInstance = this.orefRegistry.get(oref);

			if (javaInstance == null) {
				throw new GatewayException(
						"Unable to register destruct callback - no matching object was found");
			}
			Method javaCallbackMethod = javaInstance.getClass().getMethod(
					javaCallback, (Class[]) null);
			if (this.onDestructRegistry == null)
				this.onDestructRegistry = new HashMap();
			this.onDestructRegistry.put(javaInstance, javaCallbackMethod);
			SysListProxy.writeHeader(this.outMessage.wire,
					MESSAGE_REGISTER_ON_DESTRUCT_CALLBACK);
			this.outMessage.send(0);
			if (this.logFile != null)
				this.logFile.logApi(" << REGISTER_ON_DESTRUCT_CALLBACK");
		} catch (Throwable e) {
			processException(e);
		}
	}

	/**
	 * Invokes each registered callback on its instance with no arguments. Entries are not removed
	 * here.
	 */
	private void clearDestructRegistry() throws Exception {
		for (Iterator i = this.onDestructRegistry.keySet().iterator(); i
				.hasNext();) {
			Object javaInstance = i.next();
			Method javaCallbackMethod = (Method) this.onDestructRegistry
					.get(javaInstance);
			javaCallbackMethod.invoke(javaInstance, (Object[]) null);
		}
	}

	/**
	 * Reads a count and then that many file-system paths. Each path becomes an absolute file URL
	 * through File.toURI and is added to the shared loader. A count of 0 returns without reading
	 * more.
	 */
	private void setAdditionalClassPath() throws Exception {
		int additionalUrls = SysListProxy.getInteger(this.inMessage.wire);
		if (additionalUrls == 0)
			return;
		String path = null;
		URL[] urls = new URL[additionalUrls];
		for (int i = 0; i < additionalUrls; i++) {
			path = SysListProxy.getString(this.inMessage.wire);
			urls[i] = new File(path).toURI().toURL();
			classLoader.addURL(urls[i]);
		}
	}

	private void createClassGenerator() throws Exception {
		this.classGenerator = new XMLClassGenerator();
	}

    /**
     * Sends the names of the classes that can be imported from the requested resource.
     * @throws Exception
     */
	protected synchronized void getAvailableClasses() throws Exception {
		try {
        String resource = SysListProxy.getString(this.inMessage.wire);
        if (logFile != null)
            logFile.logApi(" >> GET_AVAILABLE_CLASSES: " + resource);

		// An empty array when the resource is null or empty, so the reply is just a count of 0.
		String[] classes = new String[0];
        if (resource != null && !resource.equals("")) {
            classes = ImportClassLoader.newInstance(resource).getAllClassNames();
		}

		SysListProxy.writeHeader(this.outMessage.wire,
				MESSAGE_GET_AVAILABLE_CLASSES);
		SysListProxy.setInteger(this.outMessage.wire, classes.length);
		for (int i = 0; i < classes.length; i++) {
			SysListProxy.setString(this.outMessage.wire, classes[i]);
		}
		this.outMessage.send(0);
		if (this.logFile != null)
			this.logFile.logApi(" << GET_AVAILABLE_CLASSES");
		} catch (Throwable e) {
			processException(e);
		}
	}

	/**
	 * Fields arrive in order: class or resource, class path list, exclusion count and names. A
	 * name ending in .jar generates from every class in that jar; anything else goes to Generator
	 * as one class. Each generated Java name is mapped to its server class name and compiled
	 * there. The database is then closed and nulled, so the next call opens it again. The reply
	 * lists the Java names.
	 */
	protected synchronized void generateClasses() throws Exception {
		try {
			String classOrResource = SysListProxy
					.getString(this.inMessage.wire);

			setAdditionalClassPath();
			this.exclusions = TypeMap.getInitialExclusions();
			int exclusionCount = SysListProxy.getInteger(this.inMessage.wire);
			for (int i = 0; i < exclusionCount; i++) {
				this.exclusions.add(SysListProxy.getString(this.inMessage.wire));
			}

			if (this.logFile != null)
				this.logFile.logApi(" >> GENERATE_CLASSES: " + classOrResource);
			// The database opens here only when no earlier call left one open.
			if (this.database == null)
				this.database = CacheDatabase.getDatabase(this.connection);
			Object[] genClasses;

			if (classOrResource.endsWith(".jar"))
				genClasses = generateJar(classOrResource);
			else {
				Generator generator = new Generator(this);
				HashSet resultSet = generator.generate(classOrResource);
				genClasses = resultSet.toArray();
			}
			String[] cacheGenClasses = new String[genClasses.length];
			for (int i = 0; i < genClasses.length; i++) {
				cacheGenClasses[i] = TypeMap
						.getCacheClassName((String) genClasses[i]);
				// Compiles go through the shared Database under its lock, so two threads holding
				// the same object do not interleave calls on it.
				synchronized (this.database) {
					this.database.utilities().compileCacheClass(
							cacheGenClasses[i], "fr");
				}
			}
			this.database.close();
			this.database = null;

			SysListProxy.writeHeader(this.outMessage.wire,
					MESSAGE_GENERATE_CLASSES);
			SysListProxy.setInteger(this.outMessage.wire, genClasses.length);
			for (int i = 0; i < genClasses.length; i++) {
				SysListProxy.setString(this.outMessage.wire,
						(String) genClasses[i]);
			}
			this.outMessage.send(0);
			if (this.logFile != null)
				this.logFile.logApi(" << GENERATE_CLASSES");
		} catch (Throwable e) {
			processException(e);
		}
	}

	/**
	 * Runs Generator on every class the jar lists. The HashSet drops names that several classes
	 * pull in, so each generated class is reported once.
	 */
	private Object[] generateJar(String jar) throws Throwable {
		HashSet result = new HashSet();
		ImportClassLoader importClassloader = ImportClassLoader
				.newInstance(jar);
		String[] classes = importClassloader.getAllClassNames();
		Generator generator = new Generator(this);
		for (int i = 0; i < classes.length; i++) {
			HashSet generated = generator.generate(classes[i]);
			result.addAll(generated);
		}
		return result.toArray();
	}

	/**
	 * Reads refCount orefs. For each, any destruct callback runs before the instance is dropped.
	 * An oref with no instance finds no callback, so nothing runs, and its removal changes
	 * nothing.
	 */
	private void updateOrefRegistry(int refCount) throws Throwable {
		for (int i = 0; i < refCount; i++) {
			String oref = SysListProxy.getString(this.inMessage.wire);

			if ((this.onDestructRegistry != null)
					&& (this.onDestructRegistry.size() > 0)) {
				Object removeInstance = this.orefRegistry.get(oref);
				Method removeDestruct = (Method) this.onDestructRegistry
						.remove(removeInstance);
				if (removeDestruct != null)
					removeDestruct.invoke(removeInstance, (Object[]) null);
			}
			this.orefRegistry.remove(oref);
		}
	}

	/**
	 * Cached per class name, then per member name, in calledCache. A hit returns what was stored:
	 * a Method, an ArrayList of overloads, a Field, a Constructor, or an ArrayList of
	 * constructors. Constructors are chosen when find is FIND_CONSTRUCTOR or the member name
	 * equals the class name, so constructor entries are cached under the class name. Method
	 * lookups cover public methods only, including inherited ones, because they come from
	 * getMethods.
	 */
	private Object findMember(String className, String memberName, int find)
			throws Throwable {
		Map classCache = (Map) calledCache.get(className);

		if (classCache != null) {
			Object oCached = classCache.get(memberName);
			if (oCached != null) {
				return oCached;
			}
		} else {
			classCache = new ConcurrentHashMap();
			calledCache.put(className, classCache);
		}

		Class clazz = loadClass(className);
		if (clazz == null) {
			throw new GatewayException("Class not found: " + className);
		}

		if ((find != FIND_CONSTRUCTOR)
				&& (!className.equals(memberName))) {
			Method[] allMethodsOfClass = (Method[]) allMethods.get(className);
			if (allMethodsOfClass == null) {
				allMethodsOfClass = clazz.getMethods();
				allMethods.put(className, allMethodsOfClass);
			}
			ArrayList methods = new ArrayList();
			for (int i = 0; i < allMethodsOfClass.length; i++) {
				if (allMethodsOfClass[i].getName().equals(memberName)) {
					methods.add(allMethodsOfClass[i]);
				}
			}
			Field field = null;
			int methodsSize = methods.size();
			// A single method is returned as a Method. Several are returned as an ArrayList, and
			// the parameter types the server sends pick one later.
			if (methodsSize == 1) {
				classCache.put(memberName, methods.get(0));
				return methods.get(0);
			}

			if (methodsSize > 1) {
				classCache.put(memberName, methods);
				return methods;
			}

			// With no method of that name, getX or setX falls back to a public field named X with
			// its case kept. For example, getSize looks for a field Size. getField throws
			// NoSuchFieldException when no such field exists.
			if ((memberName.startsWith("get"))
					|| (memberName.startsWith("set"))) {
				field = clazz.getField(memberName.substring(3, memberName
						.length()));
				classCache.put(memberName, field);
				return field;
			}
			throw new GatewayException("Member not found: " + memberName);
		}
		Constructor[] allConstructorsOfClass = (Constructor[]) allConstructors
				.get(className);
		if (allConstructorsOfClass == null) {
			allConstructorsOfClass = clazz.getConstructors();
			allConstructors.put(className, allConstructorsOfClass);
		}
		if ((allConstructorsOfClass == null)
				|| (allConstructorsOfClass.length == 0)) {
			throw new GatewayException("Constructor not found: " + className);
		}

		// One public constructor is returned directly. Several go into a list for
		// executeOverloadedMethod, which matches them by the sent parameter types.
		if (allConstructorsOfClass.length == 1) {
			classCache.put(memberName, allConstructorsOfClass[0]);
			return allConstructorsOfClass[0];
		}

		ArrayList allMethodsList = new ArrayList(allConstructorsOfClass.length);
		for (int i = 0; i < allConstructorsOfClass.length; i++) {
			allMethodsList.add(allConstructorsOfClass[i]);
		}
		classCache.put(memberName, allMethodsList);
		return allMethodsList;
	}

	/**
	 * Released orefs are processed first, then the target oref and member name. An oref with no
	 * recorded class is taken as a class name, which is how static members are reached. Every
	 * branch leaves its content in outMessage, and one send below answers the request.
	 */
	protected void executeMethod() throws Throwable {
		try {
			int refCount = SysListProxy.getInteger(this.inMessage.wire);
			if (refCount > 0) {
				updateOrefRegistry(refCount);
			}
			String oref = SysListProxy.getString(this.inMessage.wire);
			String methodName = SysListProxy.getString(this.inMessage.wire);
			if (this.logFile != null) {
				this.logFile.logApi(" >> EXECUTE_METHOD: " + methodName);
			}
			Object result = null;

			String className = (String) this.orefToClassMap.get(oref);

			if (className == null) {
				className = oref;
			}

			Object javaInstance = this.orefRegistry.get(oref);
			Object member;
			// When the recorded type is Object but the instance is something more specific,
			// members are looked up on its runtime class.
			if ((className.equals("java.lang.Object"))
					&& (javaInstance != null)
					&& (!javaInstance.getClass().getName().equals(
							"java.lang.Object"))) {
				member = findMember(javaInstance.getClass().getName(),
						methodName, FIND_ANY);
			} else {
				// The runtime class is used when it is public, has no $ in its name, and is not a
				// supertype of the recorded class. For example, recorded java.util.List with an
				// ArrayList instance gives ArrayList's members. An instance of a nested or
				// non-public class stays with the recorded type.
				if ((javaInstance != null)
						&& (!className.equals(javaInstance.getClass().getName()))
						&& (javaInstance.getClass().getName().indexOf("$") == -1)
						&& (Modifier.isPublic(javaInstance.getClass()
								.getModifiers()))
						&& (!javaInstance
								.getClass()
								.isAssignableFrom(loadClass(className)))) {
					member = findMember(javaInstance.getClass().getName(),
							methodName, FIND_ANY);
				} else {
					member = findMember(className, methodName, FIND_ANY);
				}
			}
			// Method and constructor handlers write their own reply header. The field branch
			// writes its header here.
			if ((member instanceof Method)) {
				executeInstanceMethod((Method) member, methodName, oref);
			} else if ((member instanceof Constructor)) {
				executeConstructor((Constructor) member, oref);
			} else if ((member instanceof Field)) {
				Object instance = this.orefRegistry.get(oref);
				SysListProxy.writeHeader(this.outMessage.wire,
						MESSAGE_EXECUTE_METHOD);
				// A getter returns the field's value with its declared type. A setter reads one
				// value of the field's type and replies with the header alone.
				if (methodName.startsWith("get")) {
					result = ((Field) member).get(instance);
					marshalReturnValue(((Field) member).getType(), result);
				} else if (methodName.startsWith("set")) {
					executeSetter((Field) member, instance);
				}
			} else if ((member instanceof ArrayList)) {
				executeOverloadedMethod((ArrayList) member, methodName, oref);
			}
			this.outMessage.send(0);
			if (this.logFile != null)
				this.logFile.logApi(" << EXECUTE_METHOD");
		} catch (Throwable e) {
			processException(e);
		}
	}

	/**
	 * A static method runs with a null instance; an instance method needs a registered object. A
	 * count of -1 means the values come in the method's declared types. Otherwise each value is
	 * preceded by its type name. InvocationTargetException is unwrapped, so the server gets the
	 * called method's own exception. The reply holds the return value unless it is void, then one
	 * slot per argument, then the captured output.
	 */
	protected void executeInstanceMethod(Method jmethod, String methodName,
			String oref) throws Throwable {
		Object javaInstance = this.orefRegistry.get(oref);
		if ((javaInstance == null) && !Modifier.isStatic(jmethod.getModifiers())) {
			throw new Exception(
					"Corresponding Java object not found: make sure you called a constructor");
		}
		int paramCount = SysListProxy.getInteger(this.inMessage.wire);
		Object result = null;
		Object[] parameters = null;
		Class[] parameterTypes = null;

		// -1 means the parameter types are taken from the method itself
		if (paramCount == -1) {
		  parameterTypes = jmethod.getParameterTypes();
		  paramCount = parameterTypes.length;
		}
		
		if (paramCount == 0) {
			try {
				result = jmethod.invoke(javaInstance, (Object[]) null);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		} else {
			parameters = (parameterTypes == null) ? unmarshalOverloadParameters(
					paramCount, new Class[paramCount]) : unmarshalParameters(
					paramCount, parameterTypes);
			try {
				result = jmethod.invoke(javaInstance, parameters);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
		SysListProxy.writeHeader(this.outMessage.wire, MESSAGE_EXECUTE_METHOD);
		Class returnType = jmethod.getReturnType();
		// A method declared to return Object is sent as its runtime class, unless the result is a
		// dynamic proxy. For example, an Integer returned as Object goes out as an integer, not as
		// an oref.
		if ((result != null) && (returnType == Object.class)&&(!Proxy.isProxyClass(result.getClass()))) {
			returnType = result.getClass();
		}
		if (!returnType.getName().equals("void")) {
			marshalReturnValue(returnType, result);
		}
		// Arguments are echoed back, so arrays the method changed in place reach the server.
		if (parameters != null) {
			marshalArguments(parameters);
		}
		// Undefined when redirect is off or nothing was printed during the call; otherwise the
		// captured text.
		if ((this.disableOutputRedirect)
				|| (!this.outputRedirect.wasWrittenTo()))
			SysListProxy.setUndefined(this.outMessage.wire);
		else
			SysListProxy.setString(this.outMessage.wire,
					this.outputRedirect.getWire());
	}

	/**
	 * Writes one slot per parameter, in order, so the server can pair them by position. Arrays of
	 * data types are re-sent in full, and everything else is undefined. For example, (String,
	 * int[]) gives undefined, then the int array.
	 */
	protected void marshalArguments(Object[] parameters) throws Throwable {
		for (int i = 0; i < parameters.length; i++) {
			if ((parameters[i] == null) || (!parameters[i].getClass().isArray())) {
				SysListProxy.setUndefined(this.outMessage.wire);
			} else
				if (TypeMap.isJavaDataType(parameters[i].getClass()
								.getComponentType().getName())) {
					marshalArray(parameters[i], parameters[i].getClass()
							.getComponentType().getName());
				} else {
					SysListProxy.setUndefined(this.outMessage.wire);
				}
		}
	}

	/**
	 * Values always come with their type names here, and those types pick the overload. A method
	 * name equal to the class name means a constructor, which is what callConstructor passes. Zero
	 * parameters leave the type array null, which findConstructor and findMethod treat as the
	 * no-argument case.
	 */
	protected void executeOverloadedMethod(ArrayList methodList,
			String methodName, String oref) throws Throwable {
		Object javaInstance = this.orefRegistry.get(oref);
		String className = (String) this.orefToClassMap.get(oref);
		if (className == null) {
			className = oref;
		}
		Class javaLangClass = loadClass(className);
		int numberOfParameters = SysListProxy.getInteger(this.inMessage.wire);
		Object result = null;
		Class[] parameterTypes = null;
		Object[] parameters = null;
		if (numberOfParameters == 0) {
			parameterTypes = null;
		} else {
			parameterTypes = new Class[numberOfParameters];
			parameters = unmarshalOverloadParameters(numberOfParameters,
					parameterTypes);
		}
		if (methodName.equals(className)) {
			Constructor method = null;
			SysListProxy.writeHeader(this.outMessage.wire,
					MESSAGE_GET_JAVA_PROXY);

			method = findConstructor(javaLangClass, parameterTypes, parameters);
			// With no match and no parameters, the class is created through newInstance. With
			// parameters and no match, the request fails.
			if (method == null) {
				if (parameterTypes != null) {
					throw new Exception(
							"No mathching constructor found; parameters: "
									+ parameterTypes);
				}
				try {
					result = javaLangClass.newInstance();
				} catch (InstantiationException e) {
					throw e.getCause();
				}
			} else {
				try {
					result = method.newInstance(parameters);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}

			}

			// A class with a public field named cacheDatabase gets the current Database injected.
			// A class without that field is left alone, and nothing is injected while the database
			// is null.
			try {
				Field dbField = javaLangClass.getField("cacheDatabase");
				if (this.database != null) {
					dbField.set(result, this.database);
				}
			} catch (NoSuchFieldException e) {
			}
			// Registered under the oref callConstructor gave; that method already recorded the
			// class name.
			this.orefRegistry.put(oref, result);
		} else {
			SysListProxy.writeHeader(this.outMessage.wire,
					MESSAGE_EXECUTE_METHOD);
			// Reset before findMethod sets it for this name. For example, with foo() void and
			// foo(int) returning int, calling foo() still writes an undefined return slot.
			this.overloadHasReturnValue = false;
			Method method = findMethod(javaLangClass, methodName,
					parameterTypes, parameters);
			if (method == null) {
				throw new Exception("Method not found: " + methodName
						+ " parameters: " + parameterTypes);
			}

			if ((javaInstance == null) && !Modifier.isStatic(method.getModifiers())) {
				throw new Exception(
						"Corresponding Java object not found: make sure you called a constructor");
			}
			try {
				result = method.invoke(javaInstance, parameters);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			Class returnType = method.getReturnType();
			if ((result != null) && (returnType == Object.class)&&(!Proxy.isProxyClass(result.getClass()))) {
				returnType = result.getClass();
			}
			if (!returnType.getName().equals("void")) {
				marshalReturnValue(returnType, result);
			} else if (this.overloadHasReturnValue)
				SysListProxy.setUndefined(this.outMessage.wire);
			if (parameters != null) {
				marshalArguments(parameters);
			}
		}
		if ((this.disableOutputRedirect)
				|| (!this.outputRedirect.wasWrittenTo()))
			SysListProxy.setUndefined(this.outMessage.wire);
		else
			SysListProxy.setString(this.outMessage.wire,
					this.outputRedirect.getWire());
	}

	/**
	 * Null types ask for the public no-argument constructor, and null is returned if there is
	 * none. Otherwise an exact getConstructor match wins. Failing that, same-arity constructors
	 * whose every parameter passes compareTypes are collected. One match has its arguments recast
	 * in place, and several throw. For example, an int sent to a constructor taking long matches,
	 * and the Integer is recast to a Long.
	 */
	private Constructor findConstructor(Class clazz, Class[] methodTypes,
			Object[] methodArguments) throws Exception {
		try {
			if (methodTypes == null)

				return clazz.getConstructor(new Class[0]);
		} catch (NoSuchMethodException e1) {
			return null;
		}

		Constructor theConstructor = null;
		try {
			theConstructor = clazz.getConstructor(methodTypes);
			if (theConstructor != null)
				return theConstructor;
		} catch (NoSuchMethodException e1) {
		}
		Constructor[] allConstructorsOfClass = (Constructor[]) allConstructors
				.get(clazz.getName());
		if (allConstructorsOfClass == null) {
			allConstructorsOfClass = clazz.getConstructors();
			allConstructors.put(clazz.getName(), allConstructorsOfClass);
		}
		ArrayList matchingConstructors = new ArrayList();
		for (int i = 0; i < allConstructorsOfClass.length; i++) {
			int foundType = 0;
			Class[] paramTypes = allConstructorsOfClass[i]
					.getParameterTypes();
			if (paramTypes.length != methodTypes.length)
				continue;
			for (int p = 0; p < methodTypes.length; p++) {
				if (compareTypes(methodTypes[p], paramTypes[p])) {
					foundType++;
				}
			}
			if (foundType == methodTypes.length) {
				matchingConstructors.add(allConstructorsOfClass[i]);
			}
		}
		if (matchingConstructors.size() == 0)
			return null;
		if (matchingConstructors.size() == 1) {
			theConstructor = (Constructor) matchingConstructors.get(0);

			Class[] paramTypes = theConstructor.getParameterTypes();
			for (int i = 0; i < paramTypes.length; i++) {
				// Only arguments whose class differs from the parameter type are recast. Null
				// arguments pass unchanged.
				if ((methodArguments[i] != null)
						&& (methodArguments[i].getClass() != paramTypes[i])) {
					methodArguments[i] = recastArgument(methodArguments[i],
							paramTypes[i]);
				}
			}
			paramTypes = null;
			return theConstructor;
		}
		throw new Exception("Constructor not found: ambiguous parameter types");
	}

	/**
	 * Tries an exact getMethod match first, but still scans every public method of that name. The
	 * scan sets overloadHasReturnValue and keeps those with the same number of parameters; null
	 * types count as zero. Candidates whose every parameter passes compareTypes are matches. One
	 * match has its arguments recast in place, and more than one throws.
	 */
	private Method findMethod(Class clazz, String methodName,
			Class[] methodTypes, Object[] methodArguments) throws Exception {
		Method theMethod = null;
		try {
			theMethod = clazz.getMethod(methodName, methodTypes);
		} catch (NoSuchMethodException e1) {
		}

		int methodTypesLength = 0;
		if (methodTypes != null) {
			methodTypesLength = methodTypes.length;
		}

		Method[] allMethodsOfClass = (Method[]) allMethods.get(clazz.getName());
		if (allMethodsOfClass == null) {
			allMethodsOfClass = clazz.getMethods();
			allMethods.put(clazz.getName(), allMethodsOfClass);
		}
		ArrayList calculatedOverload = new ArrayList();

		for (int i = 0; i < allMethodsOfClass.length; i++) {
			if (!allMethodsOfClass[i].getName().equals(methodName))
				continue;
			String methodReturnType = allMethodsOfClass[i].getReturnType()
					.getName();
			if (!methodReturnType.equals("void")) {
				this.overloadHasReturnValue = true;
			}
			Class[] paramTypes = allMethodsOfClass[i].getParameterTypes();
			if (paramTypes.length == methodTypesLength) {
				calculatedOverload.add(allMethodsOfClass[i]);
			}
		}

		// The exact match is returned only after the scan, so overloadHasReturnValue reflects
		// every overload even then.
		if (theMethod != null) {
			return theMethod;
		}
		if (calculatedOverload.isEmpty()) {
			return null;
		}
		ArrayList matchingMethods = new ArrayList();
		 
		for (int i = 0; i < calculatedOverload.size(); i++) {
			int foundType = 0;
			Class[] paramTypes = ((Method) calculatedOverload.get(i))
					.getParameterTypes();
			for (int p = 0; p < methodTypesLength; p++) {
				if (compareTypes(methodTypes[p], paramTypes[p])) {
					foundType++;
				}
			}
			if (foundType == methodTypesLength) {
				matchingMethods.add(calculatedOverload.get(i));
			}
		}
		calculatedOverload.clear();
		calculatedOverload = null;

		if (matchingMethods.isEmpty()) {
			return null;
		}
		theMethod = null;
		if (matchingMethods.size() == 1) {
			theMethod = (Method) matchingMethods.get(0);

			Class[] paramTypes = theMethod.getParameterTypes();
			for (int i = 0; i < paramTypes.length; i++) {
				// Arguments for Object parameters are passed unchanged; an Integer sent for an
				// Object parameter stays an Integer.
				if (paramTypes[i] != Object.class)
					if ((methodArguments[i] != null)
							&& (methodArguments[i].getClass() != paramTypes[i])) {
						methodArguments[i] = recastArgument(methodArguments[i],
								paramTypes[i]);
					}
			}
			paramTypes = null;
			return theMethod;
		}
		throw new Exception("Multiple matches found for overloaded method: "
				+ methodName);
	}

	/**
	 * An assignable argument is returned as is. An Integer becomes the Short, Long, Float, Double,
	 * String or Boolean the parameter needs; for booleans 0 gives false and anything else true.
	 * shortValue keeps the low 16 bits, so 70000 becomes 4464. For a Class parameter, the argument
	 * is read as a class name and loaded. Anything else is returned unchanged.
	 */
	private Object recastArgument(Object methodArgument, Class paramType)
			throws Exception {
		if (paramType.isAssignableFrom(methodArgument.getClass()))
			return methodArgument;

		if (methodArgument.getClass() == Integer.class) {
			Integer tempInt = (Integer) methodArgument;
			if ((paramType == Short.class) || (paramType == Short.TYPE))
				return new Short(tempInt.shortValue());
			if ((paramType == Long.class) || (paramType == Long.TYPE))
				return new Long(tempInt.intValue());
			if ((paramType == Float.class) || (paramType == Float.TYPE))
				return new Float(tempInt.intValue());
			if ((paramType == Double.class) || (paramType == Double.TYPE))
				return new Double(tempInt.intValue());
			if (paramType == String.class)
				return methodArgument.toString();
			if ((paramType == Boolean.class) || (paramType == Boolean.TYPE)) {
				if (tempInt.intValue() == 0)
					return new Boolean(false);
				return new Boolean(true);
			}

		} else if (paramType == Class.class) {
			return loadClass((String) methodArgument);
		}

		return methodArgument;
	}

	/**
	 * The sent type matches when the parameter type can hold it. A sent int also matches the
	 * numeric, String, boolean and Object types listed, because recastArgument can convert to
	 * them. A sent String matches a Class parameter, and recastArgument loads it by name.
	 */
	private boolean compareTypes(Class methodType, Class paramType) {
		if (paramType.isAssignableFrom(methodType)) {
			return true;
		}

		if (methodType == Integer.TYPE) {
			if ((paramType == Long.TYPE) || (paramType == Float.TYPE)
					|| (paramType == Double.TYPE) || (paramType == Integer.class)
					|| (paramType == Short.TYPE) || (paramType == Short.class)
					|| (paramType == Long.class) || (paramType == Float.class)
					|| (paramType == Double.class) || (paramType == String.class)
					|| (paramType == Boolean.TYPE) || (paramType == Boolean.class)
					|| (paramType == Object.class)) {

				return true;
			}
			return false;
		}
		if ((methodType == String.class) && (paramType == Class.class))
			return true;

		return false;
	}

	/**
	 * A count of -1 reads values in the constructor's declared types; otherwise each value comes
	 * with its type name. The new instance gets cacheDatabase injected and is registered under the
	 * oref. The caller sends the reply.
	 */
	protected void executeConstructor(Constructor jconst, String oref)
			throws Throwable {
		int paramCount = SysListProxy.getInteger(this.inMessage.wire);
		Object[] parameters = null;
		Object result;
		if (paramCount == -1) {
			Class[] parameterTypes = jconst.getParameterTypes();
			parameters = unmarshalParameters(parameterTypes.length, parameterTypes);
		} else {
			Class[] parameterTypes = new Class[paramCount];
			parameters = unmarshalOverloadParameters(paramCount, parameterTypes);
		}
		try {
			result = jconst.newInstance(parameters);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}

		try {
			Field dbField = result.getClass().getField("cacheDatabase");
			if (this.database != null) {
				dbField.set(result, this.database);
			}
		} catch (NoSuchFieldException e) {
		}
		SysListProxy.writeHeader(this.outMessage.wire, MESSAGE_GET_JAVA_PROXY);
		this.orefRegistry.put(oref, result);
		if ((this.disableOutputRedirect)
				|| (!this.outputRedirect.wasWrittenTo()))
			SysListProxy.setUndefined(this.outMessage.wire);
		else
			SysListProxy.setString(this.outMessage.wire,
					this.outputRedirect.getWire());
	}

	/**
	 * Reads one value in the field's declared type, an array through unmarshalArray, and assigns
	 * it to the instance; a static field takes a null instance.
	 */
	protected void executeSetter(Field field, Object instance) throws Exception {
		field.set(instance, unmarshalParameter(field.getType(), field.getType()
				.getName()));
	}

	/**
	 * The class name is recorded for the oref before construction, so later EXECUTE_METHOD calls
	 * on this oref look members up on that class. One constructor runs directly. Several go to
	 * executeOverloadedMethod, which matches on the sent types. One send answers the request.
	 */
	protected void callConstructor() throws Throwable {
		try {
			int refCount = SysListProxy.getInteger(this.inMessage.wire);
			if (refCount > 0) {
				updateOrefRegistry(refCount);
			}
			String oref = SysListProxy.getString(this.inMessage.wire);
			String constructor = SysListProxy.getString(this.inMessage.wire);
			if (this.logFile != null) {
				this.logFile.logApi(" >> CALL_JAVA_CONSTRUCTOR");
			}
			Object member = findMember(constructor, constructor, FIND_CONSTRUCTOR);
			this.orefToClassMap.put(oref, constructor);
			if ((member instanceof Constructor)) {
				executeConstructor((Constructor) member, oref);
			} else if ((member instanceof ArrayList)) {
				executeOverloadedMethod((ArrayList) member, constructor, oref);
			} else {
				throw new GatewayException("Constructor not found");
			}

			this.outMessage.send(0);
			if (this.logFile != null)
				this.logFile.logApi(" << CALL_JAVA_CONSTRUCTOR");
		} catch (Throwable e) {
			processException(e);
		}
	}

	/**
	 * The two stream names map to the byte[] and char[] classes. Other names load through the
	 * shared class path with static initialisers run. On failure the last dot is tried as a
	 * nested-class separator, and the first exception is rethrown if that also fails.
	 */
	protected Class loadClass(String className) throws ClassNotFoundException {
		if (className.equals("%GlobalBinaryStream"))
			return Class.forName("[B");
		if (className.equals("%GlobalCharacterStream")) {
			return Class.forName("[C");
		}
		try {
			return Class.forName(className, true, classLoader);
		} catch (ClassNotFoundException e) {
			int lastDotPosition = className.lastIndexOf('.');
			if (lastDotPosition == -1) {
				throw e;
			}
			// retry as a nested class
			String nestedClass = className.substring(0, lastDotPosition) + "$"
					+ className.substring(lastDotPosition + 1, className.length());
			try {
				return Class.forName(nestedClass, true, classLoader);
			} catch (ClassNotFoundException e1) {
				throw e;
			}
		}
	}

	/**
	 * The paths added here take effect for every connection, since the loader is shared.
	 */
	protected void addToCurrentClasspath() throws Throwable {
		try {
			if (this.logFile != null) {
				this.logFile.logApi(" >> ADD_TO_CURRENT_CLASSPATH");
			}
			setAdditionalClassPath();
			SysListProxy.writeHeader(this.outMessage.wire,
					MESSAGE_ADD_TO_CURRENT_CLASSPATH);
			this.outMessage.send(0);
			if (this.logFile != null)
				this.logFile.logApi(" << ADD_TO_CURRENT_CLASSPATH");
		} catch (Throwable e) {
			processException(e);
		}
	}

	protected void loadJavaClass() throws Throwable {
		try {
			String classToLoad = SysListProxy.getString(this.inMessage.wire);
			if (this.logFile != null) {
				this.logFile.logApi(" >> LOAD_JAVA_CLASS: " + classToLoad);
			}
			// Loads the class and runs its static initialisers. A failure is answered as an
			// exception reply.
			Class.forName(classToLoad, true, classLoader);
			SysListProxy.writeHeader(this.outMessage.wire,
					MESSAGE_LOAD_JAVA_CLASS);
			this.outMessage.send(0);
			if (this.logFile != null)
				this.logFile.logApi(" << LOAD_JAVA_CLASS");
		} catch (Throwable e) {
			processException(e);
		}
	}

	/**
	 * Answers the next message waiting at a JMS message consumer (by oref), or null when there is none.
	 */
	public void getJMSMessage() throws Exception {
		try {
			String oref = SysListProxy.getString(this.inMessage.wire);
			if (this.logFile != null)
				this.logFile.logApi(" >> JMS_GET_MESSAGE");
			// The consumer's receiveNoWait is found and called by reflection, so any registered
			// object that has that public method will do.
			Object consumer = this.orefRegistry.get(oref);
			Method receive = consumer.getClass().getMethod("receiveNoWait",
					(Class[]) null);
			Object message = receive.invoke(consumer, (Object[]) null);
			// a new message gets its oref (Y9) before the reply is begun, so the reply stays YG
			if (message != null)
				getOref(receive.getReturnType().getName(), message);
			SysListProxy.writeHeader(this.outMessage.wire,
					MESSAGE_JMS_GET_MESSAGE);
			// Marshalled with the declared return type of receiveNoWait, so a null message goes
			// out as a null value.
			marshalReturnValue(receive.getReturnType(), message);
			if ((this.disableOutputRedirect)
					|| (!this.outputRedirect.wasWrittenTo()))
				SysListProxy.setUndefined(this.outMessage.wire);
			else
				SysListProxy.setString(this.outMessage.wire,
						this.outputRedirect.getWire());
			this.outMessage.send(0);
			if (this.logFile != null)
				this.logFile.logApi(" << JMS_GET_MESSAGE");
		} catch (Throwable e) {
			processException(e);
		}
	}

	/**
	 * A null array goes out as a list with length -1. Data-type arrays get a type tag and a
	 * length, then their elements. byte and char arrays are appended as raw bytes; char arrays are
	 * encoded with the platform default charset. Object arrays are sent as orefs from getOrefs.
	 * The component type comes from the runtime array class, except for Object[], where the
	 * caller's name stands.
	 */
	protected void marshalArray(Object array, String componentName)
			throws Exception {
		if (array == null) {
			SysListProxy.setString(this.outMessage.wire,
					"%Library.ListOfDataTypes");
			SysListProxy.setInteger(this.outMessage.wire, -1);
			return;
		}
		int arrayLength = Array.getLength(array);

		String type = array.getClass().getComponentType().getName();
		if (!type.equals("java.lang.Object")) {
			componentName = type;
		}
		if (TypeMap.isJavaDataType(componentName)) {
			if (componentName.equals("byte"))
				SysListProxy.setString(this.outMessage.wire,
						"%GlobalBinaryStream");
			else if (componentName.equals("char"))
				SysListProxy.setString(this.outMessage.wire,
						"%GlobalCharacterStream");
			else
				SysListProxy.setString(this.outMessage.wire,
						"%Library.ListOfDataTypes");
			SysListProxy.setInteger(this.outMessage.wire, arrayLength);
		}

		if (componentName.equals("java.lang.String")) {
			for (int i = 0; i < arrayLength; i++)
				SysListProxy.setString(this.outMessage.wire,
						((String[]) array)[i]);
		} else if (componentName.equals("int")) {
			for (int i = 0; i < arrayLength; i++) {
				SysListProxy.setInteger(this.outMessage.wire, ((int[]) array)[i]);
			}
		} else if (componentName.equals("java.lang.Integer")) {
			for (int i = 0; i < arrayLength; i++)
				SysListProxy.setIntegerWrapper(this.outMessage.wire,
						((Integer[]) array)[i]);
		} else if (componentName.equals("double")) {
			for (int i = 0; i < arrayLength; i++)
				SysListProxy.setDouble(this.outMessage.wire, ((double[]) array)[i]);
		} else if (componentName.equals("java.lang.Double")) {
			for (int i = 0; i < arrayLength; i++)
				SysListProxy.setDoubleWrapper(this.outMessage.wire,
						((Double[]) array)[i]);
		} else if (componentName.equals("float")) {
			for (int i = 0; i < arrayLength; i++)
				SysListProxy.setFloat(this.outMessage.wire, ((float[]) array)[i]);
		} else if (componentName.equals("java.lang.Float")) {
			for (int i = 0; i < arrayLength; i++)
				SysListProxy.setFloatWrapper(this.outMessage.wire,
						((Float[]) array)[i]);
		} else if (componentName.equals("boolean")) {
			for (int i = 0; i < arrayLength; i++)
				SysListProxy.setBoolean(this.outMessage.wire, ((boolean[]) array)[i]);
		} else if (componentName.equals("java.lang.Boolean")) {
			for (int i = 0; i < arrayLength; i++)
				SysListProxy.setBooleanWrapper(this.outMessage.wire,
						((Boolean[]) array)[i]);
		} else if (componentName.equals("long")) {
			for (int i = 0; i < arrayLength; i++)
				SysListProxy.setLong(this.outMessage.wire, ((long[]) array)[i]);
		} else if (componentName.equals("java.lang.Long")) {
			for (int i = 0; i < arrayLength; i++)
				SysListProxy.setLongWrapper(this.outMessage.wire,
						((Long[]) array)[i]);
		} else if (componentName.equals("short")) {
			for (int i = 0; i < arrayLength; i++)
				SysListProxy.setShort(this.outMessage.wire, ((short[]) array)[i]);
		} else if (componentName.equals("java.lang.Short")) {
			for (int i = 0; i < arrayLength; i++)
				SysListProxy.setShortWrapper(this.outMessage.wire,
						((Short[]) array)[i]);
		} else if (componentName.equals("java.sql.Date")) {
			for (int i = 0; i < arrayLength; i++) {
				SysListProxy.setSQLDate(this.outMessage.wire, ((Date[]) array)[i]);
			}
		} else if (componentName.equals("java.sql.Time")) {
			for (int i = 0; i < arrayLength; i++) {
				SysListProxy.setSQLTime(this.outMessage.wire, ((Time[]) array)[i]);
			}
		} else if (componentName.equals("java.sql.Timestamp")) {
			for (int i = 0; i < arrayLength; i++) {
				SysListProxy.setSQLTimestamp(this.outMessage.wire,
						((Timestamp[]) array)[i]);
			}
		} else if (componentName.equals("byte")) {
			SysListProxy.concatenate(this.outMessage.wire, (byte[]) array);
		} else if (componentName.equals("char")) {
			String s = new String((char[]) array);
			SysListProxy.concatenate(this.outMessage.wire, s.getBytes());
		} else if (!TypeMap.isJavaDataType(componentName)) {
			String[] orefs = getOrefs(componentName, array, arrayLength);
			SysListProxy.writeHeader(this.outMessage.wire,
					MESSAGE_EXECUTE_METHOD);
			SysListProxy.setString(this.outMessage.wire,
					"%Library.ListOfObjects");
			SysListProxy.setInteger(this.outMessage.wire, arrayLength);
			for (int i = 0; i < arrayLength; i++)
				SysListProxy.setString(this.outMessage.wire, orefs[i]);
		} else {
			throw new GatewayException("Unsupported base array type: "
					+ componentName);
		}
	}

	protected Object unmarshalArray() throws Exception {
		Object result = null;
		String arrayType = SysListProxy.getString(this.inMessage.wire);
		int arraySize = SysListProxy.getInteger(this.inMessage.wire);

		if (arraySize == -1) {
			return null;
		}
		if ((!arrayType.equals("byte")) && (!arrayType.equals("char"))) {
			Class arrayClass = loadClass(arrayType);
			arrayType = arrayClass.getComponentType().getName();
		}

		if (arrayType.equals("java.lang.String")) {
			result = new String[arraySize];
			for (int i = 0; i < arraySize; i++) {
				((String[]) result)[i] = SysListProxy.getString(this.inMessage.wire);
			}
		} else if (arrayType.equals("int")) {
			result = new int[arraySize];
			for (int i = 0; i < arraySize; i++) {
				((int[]) result)[i] = SysListProxy.getInteger(this.inMessage.wire);
			}
		} else if (arrayType.equals("java.lang.Integer")) {
			result = new Integer[arraySize];
			for (int i = 0; i < arraySize; i++) {
				((Integer[]) result)[i] = SysListProxy.getIntegerWrapper(this.inMessage.wire);
			}
		} else if (arrayType.equals("double")) {
			result = new double[arraySize];
			for (int i = 0; i < arraySize; i++) {
				((double[]) result)[i] = SysListProxy.getDouble(this.inMessage.wire);
			}
		} else if (arrayType.equals("java.lang.Double")) {
			result = new Double[arraySize];
			for (int i = 0; i < arraySize; i++) {
				((Double[]) result)[i] = SysListProxy.getDoubleWrapper(this.inMessage.wire);
			}
		} else if (arrayType.equals("float")) {
			result = new float[arraySize];
			for (int i = 0; i < arraySize; i++) {
				((float[]) result)[i] = SysListProxy.getFloat(this.inMessage.wire);
			}
		} else if (arrayType.equals("java.lang.Float")) {
			result = new Float[arraySize];
			for (int i = 0; i < arraySize; i++) {
				((Float[]) result)[i] = SysListProxy.getFloatWrapper(this.inMessage.wire);
			}
		} else if (arrayType.equals("boolean")) {
			result = new boolean[arraySize];
			for (int i = 0; i < arraySize; i++) {
				((boolean[]) result)[i] = SysListProxy.getBoolean(this.inMessage.wire);
			}
		} else if (arrayType.equals("java.lang.Boolean")) {
			result = new Boolean[arraySize];
			for (int i = 0; i < arraySize; i++) {
				((Boolean[]) result)[i] = SysListProxy.getBooleanWrapper(this.inMessage.wire);
			}
		} else if (arrayType.equals("long")) {
			result = new long[arraySize];
			for (int i = 0; i < arraySize; i++) {
				((long[]) result)[i] = SysListProxy.getLong(this.inMessage.wire);
			}
		} else if (arrayType.equals("java.lang.Long")) {
			result = new Long[arraySize];
			for (int i = 0; i < arraySize; i++) {
				((Long[]) result)[i] = SysListProxy.getLongWrapper(this.inMessage.wire);
			}
		} else if (arrayType.equals("short")) {
			result = new short[arraySize];
			for (int i = 0; i < arraySize; i++) {
				((short[]) result)[i] = SysListProxy.getShort(this.inMessage.wire);
			}
		} else if (arrayType.equals("java.lang.Short")) {
			result = new Short[arraySize];
			for (int i = 0; i < arraySize; i++) {
				((Short[]) result)[i] = SysListProxy.getShortWrapper(this.inMessage.wire);
			}
		} else if (arrayType.equals("java.sql.Date")) {
			result = new Date[arraySize];
			for (int i = 0; i < arraySize; i++) {
				((Date[]) result)[i] = SysListProxy.getSQLDate(this.inMessage.wire);
			}
		} else if (arrayType.equals("java.sql.Time")) {
			result = new Time[arraySize];
			for (int i = 0; i < arraySize; i++) {
				((Time[]) result)[i] = SysListProxy.getSQLTime(this.inMessage.wire);
			}
		} else if (arrayType.equals("java.sql.Timestamp")) {
			result = new Timestamp[arraySize];
			for (int i = 0; i < arraySize; i++) {
				((Timestamp[]) result)[i] = SysListProxy.getSQLTimestamp(this.inMessage.wire);
			}
		} else if (arrayType.equals("byte")) {
			result = new byte[arraySize];
			if (arraySize != 0) {
				result = SysListProxy.getByte(this.inMessage.wire);
			}
		} else if (arrayType.equals("char")) {
			if (arraySize == 0) {
				return null;
			}
			result = SysListProxy.getString(this.inMessage.wire).toCharArray();
		} else {
			if (!TypeMap.isJavaDataType(arrayType)) {
				Class arrayClass = loadClass(arrayType);
				result = Array.newInstance(arrayClass, arraySize);
				for (int i = 0; i < arraySize; i++)
					Array.set(result, i, this.orefRegistry
							.get(SysListProxy.getString(this.inMessage.wire)));
				return result;
			}
			throw new GatewayException("Unsupported base array type: "
					+ arrayType);
		}

		return result;
	}

	/**
	 * A linear scan comparing by identity, so an equal but distinct object gets an oref of its
	 * own. Its cost grows with the number of registered objects.
	 */
	protected String orefRegistryLookup(Object instance) {
		for (Iterator i = this.orefRegistry.keySet().iterator(); i.hasNext();) {
			Object oref = i.next();
			if (this.orefRegistry.get(oref) == instance) {
				return (String) oref;
			}
		}
		return null;
	}

	/**
	 * Known items keep their orefs. The rest are requested in one message giving their count and
	 * the server class name of the array's component type. The server answers with that many
	 * orefs, which fill the empty slots left to right. For example, [a known as 5, b, c] becomes
	 * [5, null, null]; a request for 2 answered with 7 and 8 gives [5, 7, 8].
	 */
	protected String[] getOrefs(String type, Object array, int arrayLength)
			throws Exception {
		int counter = 0;
		String[] orefs = new String[arrayLength];
		ArrayList instances = new ArrayList();
		for (int i = 0; i < arrayLength; i++) {
			Object item = Array.get(array, i);

			String knownOref = orefRegistryLookup(item);
			if (knownOref != null) {
				orefs[i] = knownOref;
			} else {
				instances.add(item);
			}

		}

		if (instances.isEmpty()) {
			return orefs;
		}
		SysListProxy.writeHeader(this.outMessage.wire, MESSAGE_JAVA_OBJECT_CREATED);
		SysListProxy.setInteger(this.outMessage.wire, instances.size());
		SysListProxy.setString(this.outMessage.wire,
				TypeMap.getCacheClassName(type));
		this.outMessage.send(0);
		// The answer's header is read and passed over; the orefs follow it.
		this.inMessage.readHeader();
		for (int i = 0; i < instances.size(); i++) {
			String oref = SysListProxy.getString(this.inMessage.wire);
			this.orefRegistry.put(oref, instances.get(i));
			this.orefToClassMap.put(oref, type);
			while (orefs[counter] != null)
				counter++;
			orefs[counter] = oref;
		}
		return orefs;
	}

	/**
	 * A known instance returns its oref without writing anything. Otherwise the server is asked
	 * for one oref, the instance is registered under it, and a new EXECUTE_METHOD reply is begun
	 * with the type name, so the caller's oref follows that type.
	 */
	protected String getOref(String type, Object instance) throws Exception {
		String knownOref = orefRegistryLookup(instance);
		if (knownOref != null) {
			return knownOref;
		}
		SysListProxy.writeHeader(this.outMessage.wire, MESSAGE_JAVA_OBJECT_CREATED);
		SysListProxy.setInteger(this.outMessage.wire, 1);
		SysListProxy.setString(this.outMessage.wire,
				TypeMap.getCacheClassName(type));
		this.outMessage.send(0);
		this.inMessage.readHeader();
		String oref = SysListProxy.getString(this.inMessage.wire);
		this.orefRegistry.put(oref, instance);
		this.orefToClassMap.put(oref, type);
		SysListProxy.writeHeader(this.outMessage.wire, MESSAGE_EXECUTE_METHOD);
		SysListProxy.setString(this.outMessage.wire, type);
		return oref;
	}

	/**
	 * The whole stack trace is sent as text in an exception reply. If that send fails, the trace
	 * of the send failure is printed, and a GatewayException with the first error's message is
	 * thrown, which ends the message loop.
	 */
	protected void processException(Throwable e) throws Exception {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			e.printStackTrace(new PrintStream(baos));

			SysListProxy.writeHeader(this.outMessage.wire,
					MESSAGE_EXCEPTION_RAISED);
			SysListProxy.setString(this.outMessage.wire, baos.toString());

			this.outMessage.send(0);
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new GatewayException(e.getMessage());
		}
	}

	/**
	 * Maps the class with the settings shown and collects its dependencies, less any whose name
	 * starts with an exclusion prefix. The map holds each kept name as both key and value.
	 * exclusions must already be set, as generateClasses does.
	 */
	protected HashMap getDependencies(Class javaClass) throws Exception {
		HashMap result = new HashMap();

		Set<Class> classes = new HashSet<Class>();

		JavaCacheClassMapper mapper = new JavaCacheClassMapper();

		mapper.ignoreNestedGenerics();
		mapper.setDefaultReplacement('$', "d");
		mapper.setDefaultReplacement('_', "u");
		mapper.setDefaultAccessLevel(1);
		mapper.mapClass(javaClass);
		mapper.addExclusions(getExclusions());

		classes.addAll(mapper.getDependencies(true));

		for (Iterator<Class> i = classes.iterator(); i.hasNext();) {
			Class clazz = i.next();
			String className = clazz.getName();
			if (exclude(className)) {
				continue;
			}
			result.put(className, className);
		}

		return result;
	}

	private String getClassLastCompiled(String javaClassName, String className)
			throws Exception {
		Class clazz = loadClass(javaClassName);
		// the time of the class file, or of the jar that holds it; 0 if there is none
		URL resource = clazz.getResource(className + ".class");
		if ((resource != null) && resource.getProtocol().equals("jar"))
			resource = ((JarURLConnection) resource.openConnection()).getJarFileURL();
		long lastModified = 0;
		if ((resource != null) && resource.getProtocol().equals("file"))
			lastModified = new File(resource.toURI()).lastModified();
		// Written in Timestamp's text form; a time of 0 gives the epoch in the local time zone.
		return new Timestamp(lastModified).toString();
	}

	/**
	 * Sends the server class name and expects a GET_TIMESTAMP answer carrying the server's stored
	 * timestamp text. Returns null when that text equals the local one, else the local timestamp.
	 * The comparison is on the text, not on time values.
	 */
	protected String upToDate(String javaClassName, String className)
			throws Exception {
		String classLastCompiled = getClassLastCompiled(javaClassName, className);

		SysListProxy.writeHeader(this.outMessage.wire, MESSAGE_GET_TIMESTAMP);
		SysListProxy.setString(this.outMessage.wire, TypeMap
				.getCacheClassName(javaClassName));
		this.outMessage.send(0);
		if (this.inMessage.readHeader() != GET_TIMESTAMP) {
			throw new GatewayException("Invalid timestamp for class: "
					+ javaClassName);
		}
		if (classLastCompiled.equals(SysListProxy
				.getString(this.inMessage.wire))) {
			return null;
		}
		return classLastCompiled;
	}

	/**
	 * Each value is preceded by its type name, resolved by TypeMap first and then by loadClass.
	 * The resolved types are written into the caller's parameterTypes array, which findConstructor
	 * and findMethod then match on.
	 */
	protected Object[] unmarshalOverloadParameters(int numberOfParameters,
			Class[] parameterTypes) throws Exception {
		Object[] parameters = new Object[numberOfParameters];
		for (int i = 0; i < parameters.length; i++) {
			String paramName = SysListProxy.getString(this.inMessage.wire);
			
			Class paramType = TypeMap.getJavaClass(paramName);
			if (paramType == null) {
				paramType = loadClass(paramName);
			}
			parameterTypes[i] = paramType;
			parameters[i] = unmarshalParameter(paramType, paramType.getName());
		}
		return parameters;
	}
	/**
	 * The types are known in advance, so the values alone are read, in the order of
	 * parameterTypes.
	 */
	protected Object[] unmarshalParameters(int numberOfParameters,
			Class[] parameterTypes) throws Exception {
		Object[] parameters = new Object[numberOfParameters];
		for (int i = 0; i < parameters.length; i++) {
			
			parameters[i] = unmarshalParameter(parameterTypes[i], parameterTypes[i].getName());
			
		}
		return parameters;
	}

	/**
	 * Primitives come back boxed, and reflection unboxes them when invoking. A byte is the first
	 * byte of a byte array, and a char is the first character of a string. Any other type is read
	 * as an oref. An oref with no instance is returned as the string itself, so plain text can
	 * still be passed where an object is expected.
	 */
	private Object unmarshalParameter(Class paramType, String paramName)
			throws Exception {

		if (paramType.isArray()) {
			return unmarshalArray();
		}
		if (paramName.equals("boolean")) {
			return SysListProxy.getBooleanWrapper(this.inMessage.wire);
		}
		if (paramName.equals("java.lang.Boolean")) {
			return SysListProxy.getBooleanWrapper(this.inMessage.wire);
		}
		if (paramName.equals("byte")) {
			return new Byte(SysListProxy.getByte(this.inMessage.wire)[0]);
		}
		if (paramName.equals("double")) {
			return SysListProxy.getDoubleWrapper(this.inMessage.wire);
		}
		if (paramName.equals("java.lang.Double")) {
			return SysListProxy.getDoubleWrapper(this.inMessage.wire);
		}
		if (paramName.equals("float")) {
			return SysListProxy.getFloatWrapper(this.inMessage.wire);
		}
		if (paramName.equals("java.lang.Float")) {
			return SysListProxy.getFloatWrapper(this.inMessage.wire);
		}
		if (paramName.equals("int")) {
			return SysListProxy.getIntegerWrapper(this.inMessage.wire);
		}
		if (paramName.equals("java.lang.Integer")) {
			return SysListProxy.getIntegerWrapper(this.inMessage.wire);
		}
		if (paramName.equals("long")) {
			return SysListProxy.getLongWrapper(this.inMessage.wire);
		}
		if (paramName.equals("java.lang.Long")) {
			return SysListProxy.getLongWrapper(this.inMessage.wire);
		}
		if (paramName.equals("char")) {
			return new Character(SysListProxy.getString(this.inMessage.wire).toCharArray()[0]);
		}
		if (paramName.equals("short")) {
			return SysListProxy.getShortWrapper(this.inMessage.wire);
		}
		if (paramName.equals("java.lang.Short")) {
			return SysListProxy.getShortWrapper(this.inMessage.wire);
		}
		if (paramName.equals("java.lang.String")) {
			return SysListProxy.getString(this.inMessage.wire);
		}
		if (paramName.equals("java.lang.StringBuffer")) {
			return new StringBuffer(SysListProxy.getString(this.inMessage.wire));
		}
		if (paramName.equals("java.sql.Date")) {
			return SysListProxy.getSQLDate(this.inMessage.wire);
		}
		if (paramName.equals("java.sql.Time")) {
			return SysListProxy.getSQLTime(this.inMessage.wire);
		}
		if (paramName.equals("java.sql.Timestamp")) {
			return SysListProxy.getSQLTimestamp(this.inMessage.wire);
		}
		String oref = SysListProxy.getString(this.inMessage.wire);
		Object instance = this.orefRegistry.get(oref);
		
		if (instance == null) return oref;
		
		return instance;
	}

	/**
	 * A data type gets the server type name from cacheTypes as a tag, then the value. An array
	 * goes to marshalArray. Any other object gets its tag, then either a null string or the oref
	 * from getOref. The declared type Object is replaced by the runtime class unless the value is
	 * a proxy.
	 */
	protected void marshalReturnValue(Class returnType, Object returnValue) throws Exception {
		String returnTypeTemp = returnType.getName();

		if ( (returnValue != null) && (returnTypeTemp.equals("java.lang.Object")&&(!Proxy.isProxyClass(returnValue.getClass())))) {
			returnTypeTemp = returnValue.getClass().getName();
		}

		if (TypeMap.isJavaDataType(returnTypeTemp)) {
			SysListProxy.setString(this.outMessage.wire, (String) cacheTypes.get(returnTypeTemp));
		}

		if (returnTypeTemp.equals("int"))
			SysListProxy.setIntegerWrapper(this.outMessage.wire, (Integer) returnValue);
		else if (returnTypeTemp.equals("double"))
			SysListProxy.setDoubleWrapper(this.outMessage.wire, (Double) returnValue);
		else if (returnTypeTemp.equals("float"))
			SysListProxy.setFloatWrapper(this.outMessage.wire, (Float) returnValue);
		else if (returnTypeTemp.equals("boolean"))
			SysListProxy.setBooleanWrapper(this.outMessage.wire, (Boolean) returnValue);
		else if (returnTypeTemp.equals("short"))
			SysListProxy.setShortWrapper(this.outMessage.wire, (Short) returnValue);
		else if (returnTypeTemp.equals("long"))
			SysListProxy.setLongWrapper(this.outMessage.wire, (Long) returnValue);
		else if (returnTypeTemp.equals("java.lang.String"))
			SysListProxy.setString(this.outMessage.wire, (String) returnValue);
		else if (returnTypeTemp.equals("java.lang.Integer"))
			SysListProxy.setIntegerWrapper(this.outMessage.wire, (Integer) returnValue);
		else if (returnTypeTemp.equals("java.lang.Boolean"))
			SysListProxy.setBooleanWrapper(this.outMessage.wire, (Boolean) returnValue);
		else if (returnTypeTemp.equals("java.lang.Double"))
			SysListProxy.setDoubleWrapper(this.outMessage.wire, (Double) returnValue);
		else if (returnTypeTemp.equals("java.lang.Float"))
			SysListProxy.setFloatWrapper(this.outMessage.wire, (Float) returnValue);
		else if (returnTypeTemp.equals("java.lang.Long"))
			SysListProxy.setLongWrapper(this.outMessage.wire, (Long) returnValue);
		else if (returnTypeTemp.equals("java.lang.Short"))
			SysListProxy.setShortWrapper(this.outMessage.wire, (Short) returnValue);
		else if (returnTypeTemp.equals("java.sql.Date"))
			SysListProxy.setSQLDate(this.outMessage.wire, (Date) returnValue);
		else if (returnTypeTemp.equals("java.sql.Time")) {
			SysListProxy.setSQLTime(this.outMessage.wire, (Time) returnValue);
		} else if (returnTypeTemp.equals("java.sql.Timestamp")) {
			SysListProxy.setSQLTimestamp(this.outMessage.wire,
					(Timestamp) returnValue);
		} else if (returnTypeTemp.equals("byte")) {
			SysListProxy.setByte(this.outMessage.wire, new byte[] { (Byte) returnValue });
		} else if (returnTypeTemp.equals("char"))
			SysListProxy.setString(this.outMessage.wire, ((Character) returnValue).toString());
		else if (returnType.isArray()) {
			marshalArray(returnValue, returnTypeTemp);
		} else {
			// The tag may be null for unmapped classes. getOref then gets the Java class name
			// instead, so the registry still records a usable type.
			String cacheType = (String) cacheTypes.get(returnTypeTemp);
			SysListProxy.setString(this.outMessage.wire, cacheType);
			if (returnValue == null) {

				SysListProxy.setString(this.outMessage.wire,
						(String) returnValue);
			} else {
				if ((cacheType == null) || (cacheType == ""))
					cacheType = returnTypeTemp;
				SysListProxy.setString(this.outMessage.wire, getOref(cacheType,
						returnValue));
			}
		}
	}

	/**
	 * Prefix match: with the prefix java. in the list, java.util.List is excluded. exclusions must
	 * be set.
	 */
	protected boolean exclude(String className) {
		for (int i = 0; i < this.exclusions.size(); i++) {
			if (className.startsWith((String) this.exclusions.get(i))) {
				return true;
			}
		}
		return false;
	}

	protected ArrayList getExclusions() {
		return this.exclusions;
	}

	/**
	 * The console while gateway connections take what is printed: what a connection's thread
	 * prints goes to that connection's redirect, what other threads print to the console, which is
	 * put back when no connection redirects any more.
	 */
	protected static class ThreadOutput extends PrintStream {
		/**
		 * Each thread's own redirect target; null means the console.
		 */
		private static final ThreadLocal redirects = new ThreadLocal();
		private static ThreadOutput installed;
		/**
		 * Number of threads that currently have a redirect. When it falls to 0, the console is put
		 * back.
		 */
		private static int redirecting;
		private final PrintStream console;

		private ThreadOutput(PrintStream console) {
			// Autoflush is on, over the console captured when the stream was installed.
			super(console, true);
			this.console = console;
		}

		/**
		 * What this thread prints goes to out.
		 */
		static synchronized void begin(PrintStream out) {
			if (installed == null) {
				installed = new ThreadOutput(System.out);
				System.setOut(installed);
			}
			if (redirects.get() == null)
				redirecting++;
			redirects.set(out);
		}

		/**
		 * This thread prints to the console again; nothing happens if it had no redirect.
		 */
		static synchronized void end() {
			if (redirects.get() == null)
				return;
			redirects.remove();
			if (--redirecting == 0) {
				System.setOut(installed.console);
				installed = null;
			}
		}

		private PrintStream target() {
			PrintStream out = (PrintStream) redirects.get();
			return out == null ? console : out;
		}

		/**
		 * Writes and flushes go to the calling thread's target, so threads without a redirect
		 * still reach the console.
		 */
		public void write(int b) {
			target().write(b);
		}

		public void write(byte[] buf, int off, int len) {
			target().write(buf, off, len);
		}

		public void flush() {
			target().flush();
		}
	}

	/**
	 * The gateway's own class loader, over its class path and the paths the server adds (the
	 * system class loader takes no paths at run time).
	 */
	protected static class ClassPath extends URLClassLoader {
		/**
		 * Parented by the gateway's own loader, so classes on the gateway's own path load from the
		 * parent first, by standard delegation.
		 */
		ClassPath() {
			super(new URL[0], JavaGateway.class.getClassLoader());
		}

		/**
		 * Widened to public, since URLClassLoader's addURL is protected, so the gateway can add
		 * paths at run time.
		 */
		public void addURL(URL url) {
			super.addURL(url);
		}
	}
}
