/*
 * Stand-in for the database server (not the real server): its service classes as the generated
 * proxies call them. %Library.PopulateUtils makes test data (random within the bounds given);
 * %Library.File and %Library.FileBinaryStream work on a file area in a temporary folder;
 * %Compiler.LG.Output writes indented text into its Stream; %Library.JavaDoc writes the Java text
 * of proxy members into a character stream; %Library.CPPStoredProc answers from the class
 * dictionary and the objects of ObjectStore. Installs GeneratorObjects too.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

/**
 * Registers handlers that imitate server class methods for the generated proxies: PopulateUtils
 * data makers, a file area, indented output, Java member text and the CPPStoredProc dictionary
 * calls. The dictionary and object answers come from the ObjectStore kept under "objects.store" in
 * the server's shared map. The same dictionary methods are also exposed as SQL procedures. install
 * reads that store at the start, so ObjectStore.install must have run before it.
 */
public class ServerServices {

	static final String POP = "%Library.PopulateUtils";
	static final String FILE = "%Library.File";
	static final String FSTREAM = "%Library.FileBinaryStream";
	static final String OUT = "%Compiler.LG.Output";
	static final String DOC = "%Library.JavaDoc";
	static final String GCS = "%Library.GlobalCharacterStream";

	static final Random random = new Random();

	private ServerServices() {
	}

	public static void install( StandIn server ) {
		ObjectStore st = (ObjectStore) server.shared.get( "objects.store" );
		populate( server );
		files( server );
		output( server,st );
		javaDoc( server,st );
		storedProc( server,st );
		procedures( server );
		GeneratorObjects.install( server,st );
	}

	static boolean has( ObjectPart.Call c,int i ) {
		return c.args.length > i && c.args[i] != Wire.UNDEF && c.args[i] != null && !"".equals( c.args[i] );
	}

	static long num( ObjectPart.Call c,int i,long dflt ) {
		return has( c,i ) ? c.lng( i ) : dflt;
	}

	static double dbl( ObjectPart.Call c,int i,double dflt ) {
		return has( c,i ) ? Double.parseDouble( c.str( i ) ) : dflt;
	}

	/** A first name; ":female" or ":male" in the call's value asks for one of that gender. */
	static String first( ObjectPart.Call c ) {
		String v = has( c,0 ) ? c.str( 0 ) : "";
		int g = v.contains( ":female" ) ? 0 : v.contains( ":male" ) ? 1 : random.nextInt( 2 );
		return FIRST[2 * random.nextInt( FIRST.length / 2 ) + g];
	}

	static String pick( String... values ) {
		return values[random.nextInt( values.length )];
	}

	static String digits( int n ) {
		StringBuilder b = new StringBuilder();
		for( int i = 0; i < n; i++ ) b.append( (char) ('0' + random.nextInt( 10 )) );
		return b.toString();
	}

	static LocalDate date( ObjectPart.Call c,int i ) {
		return has( c,i ) ? LocalDate.parse( c.str( i ).trim().substring( 0,10 ) ) : LocalDate.now();
	}

	// ------------------------------------------------------------------ %Library.PopulateUtils

	/** First names, female and male in turn. */
	static final String[] FIRST = { "Ann","Bob","Carla","David","Emma","Frank","Grace","Hugo","Irene","Jack" };
	static final String[] LAST = { "Adams","Baker","Clark","Davis","Evans","Frost","Green","Hill","Irwin","Jones" };
	static final String[] STATES = { "AL","CA","FL","MA","NY","OH","TX","VT","WA","WI" };
	static final String[] SYLLABLES = { "ka","lo","mi","nu","ra","se","ti","vo","xe","zu" };

	static void populate( StandIn server ) {
		Map<String, Long> counters = new HashMap<>();
		Map<String, Integer> valueLists = new HashMap<>();
		Map<String, List<String>> samples = new HashMap<>();
		ObjectStore st = (ObjectStore) server.shared.get( "objects.store" );
		reg( server,POP,"Integer",c -> {
			long max = num( c,0,999 ), min = Math.min( max,num( c,1,0 ) );
			return min + (long) random.nextInt( (int) (max - min + 1) );
		} );
		reg( server,POP,"Float",c -> {
			double max = dbl( c,0,10000 ), min = dbl( c,1,0 );
			return String.format( java.util.Locale.ROOT,"%." + num( c,2,2 ) + "f",min + (max - min) * random.nextInt( 1000001 ) / 1000000 );
		} );
		reg( server,POP,"Currency",c -> {
			double max = dbl( c,0,10000 ), min = dbl( c,1,0 );
			if( min > max ) throw new StandIn.Failure( "ERROR #7204: Currency minimum " + min + " is above the maximum " + max );
			return String.format( java.util.Locale.ROOT,"%.2f",min + (max - min) * random.nextInt( 101 ) / 100 );
		} );
		reg( server,POP,"String",c -> {
			StringBuilder b = new StringBuilder();
			for( long n = num( c,0,1 ); n > 0; n-- ) b.append( (char) ('A' + random.nextInt( 26 )) );
			return b.toString();
		} );
		reg( server,POP,"VarString",c -> {
			StringBuilder b = new StringBuilder();
			for( long n = 1 + random.nextInt( (int) Math.max( 1,num( c,0,10 ) - 1 ) ); n > 0; n-- ) b.append( (char) ('a' + random.nextInt( 26 )) );
			return b.toString();
		} );
		reg( server,POP,"Syllable",c -> {
			StringBuilder b = new StringBuilder();
			for( long n = 1 + random.nextInt( (int) num( c,0,4 ) ); n > 0; n-- ) b.append( pick( SYLLABLES ) );
			return b.toString();
		} );
		reg( server,POP,"FirstName",c -> first( c ) );
		reg( server,POP,"LastName",c -> pick( LAST ) );
		reg( server,POP,"Name",c -> pick( LAST ) + "," + first( c ) + " " + (char) ('A' + random.nextInt( 26 )) + "." );
		reg( server,POP,"City",c -> pick( "Boston","Denver","Miami","Oslo","Tampa","Vienna" ) );
		reg( server,POP,"Company",c -> pick( "Acme","Globex","Initech","Umbrella" ) + " " + pick( "Corp.","Inc.","Ltd." ) );
		reg( server,POP,"Mission",c -> "We " + pick( "build","deliver","market" ) + " " + pick( "quality","innovative","reliable" ) + " "
				+ pick( "software","services","hardware" ) + "." );
		reg( server,POP,"Title",c -> pick( "Assistant","Associate","Senior","Chief" ) + " " + pick( "Engineer","Manager","Analyst" ) );
		reg( server,POP,"Street",c -> (1 + random.nextInt( 9999 )) + " " + pick( "Main","Oak","Elm","Maple" ) + " " + pick( "Street","Avenue","Drive" ) );
		reg( server,POP,"SSN",c -> digits( 3 ) + "-" + digits( 2 ) + "-" + digits( 4 ) );
		reg( server,POP,"USPhone",c -> digits( 3 ) + "-" + digits( 3 ) + "-" + digits( 4 ) );
		reg( server,POP,"USState",c -> pick( STATES ) );
		reg( server,POP,"USZip",c -> digits( 5 ) );
		reg( server,POP,"Date",c -> {
			long v = num( c,1,50 ) * 365;
			return date( c,0 ).plusDays( v == 0 ? 0 : random.nextInt( (int) (2 * v + 1) ) - v ).toString();
		} );
		reg( server,POP,"CDate",c -> {
			long v = num( c,0,50 ) * 365;
			LocalDate d = date( c,1 ).plusDays( v == 0 ? 0 : random.nextInt( (int) (2 * v + 1) ) - v );
			return String.valueOf( d.toEpochDay() - LocalDate.of( 1840,12,31 ).toEpochDay() );
		} );
		reg( server,POP,"TimeStamp",c -> LocalDateTime.now().withNano( 0 ).minusMinutes( random.nextInt( (int) (num( c,0,0 ) * 60 + num( c,1,0 ) + 1) ) )
				.toString().replace( 'T',' ' ) );
		reg( server,POP,"Counter",c -> {
			String key = has( c,0 ) ? c.str( 0 ) : "";
			synchronized( counters ) {
				if( num( c,1,0 ) != 0 ) counters.remove( key );
				return String.valueOf( counters.merge( key,1L,Long::sum ) );
			}
		} );
		// Steps through the list in order, keeping one counter per distinct list text, so ",a,b,c"
		// gives a, b, c, a and so on; the real %Library.PopulateUtils.ValueList picks an element
		// at random.
		reg( server,POP,"ValueList",c -> {
			String list = c.str( 0 );
			String[] v = list.substring( 1 ).split( java.util.regex.Pattern.quote( list.substring( 0,1 ) ),-1 );
			synchronized( valueLists ) {
				int i = valueLists.merge( list,1,Integer::sum );
				return v[(i - 1) % v.length];
			}
		} );
		// the elements of the list given (comma-separated): the position is in and out, -1 after the last
		reg( server,POP,"ArrayElement",c -> {
			String[] v = has( c,0 ) ? c.str( 0 ).split( "," ) : new String[0];
			long at = num( c,1,0 );
			if( at < 0 || at >= v.length ) {
				c.byRefValues.put( 2,-1 );
				return "";
			}
			c.byRefValues.put( 2,at + 1 );
			return v[(int) at];
		} );
		reg( server,POP,"BuildReferenceSample",c -> {
			List<String> ids = new ArrayList<>();
			synchronized( st.extents ) {
				for( Map.Entry<String, Map<String, Map<String, Object>>> e : st.extents.entrySet() )
					if( st.chain( e.getKey() ).contains( c.str( 0 ) ) ) ids.addAll( e.getValue().keySet() );
			}
			samples.put( c.str( 1 ),ids );
			return null;
		} );
		reg( server,POP,"ExtentValue",c -> {
			long max = num( c,0,0 );
			return max <= 0 ? "" : String.valueOf( 1 + random.nextInt( (int) max ) );
		} );
		// an SQL script of INSERTs of the class's stored objects, into the server file given
		reg( server,POP,"BuildValueSetSQL",c -> {
			String cls = c.str( 0 );
			if( !st.classes.containsKey( cls ) ) return ObjectPart.error( "5351","ERROR #5351: Class '" + cls + "' does not exist" );
			String[] fields = c.str( 1 ).split( "," );
			String table = has( c,2 ) ? c.str( 2 ) : cls.replace( '.','_' );
			long max = num( c,5,Long.MAX_VALUE );
			StringBuilder sql = new StringBuilder();
			synchronized( st.extents ) {
				for( Map<String, Object> rec : st.extents.getOrDefault( cls,new HashMap<>() ).values() ) {
					if( max-- <= 0 ) break;
					sql.append( "INSERT INTO " ).append( table ).append( " (" ).append( c.str( 1 ) ).append( ") VALUES (" );
					for( int i = 0; i < fields.length; i++ ) {
						String v = Wire.Items.text( rec.get( fields[i].trim() ) );
						sql.append( i > 0 ? "," : "" ).append( v == null ? "NULL" : "'" + v.replace( "'","''" ) + "'" );
					}
					sql.append( ")\n" );
				}
			}
			Files.write( file( server,c.str( 3 ) ),sql.toString().getBytes( StandardCharsets.UTF_8 ) );
			return ObjectPart.OK;
		} );
	}

	static void reg( StandIn server,String cls,String method,ObjectPart.ClassMethod m ) {
		ObjectPart.register( server,cls,method,m );
	}

	// ------------------------------------------------------------------ files

	static Path fileArea( StandIn server ) throws Exception {
		synchronized( server.shared ) {
			Path p = (Path) server.shared.get( "files.dir" );
			if( p == null ) {
				p = Files.createTempDirectory( "standin-files" );
				p.toFile().deleteOnExit();
				server.shared.put( "files.dir",p );
			}
			return p;
		}
	}

	/** A file of the server's file area; a name may not lead out of it. */
	static Path file( StandIn server,String name ) throws Exception {
		// Every name resolves inside one temporary folder made on first use, and a name that
		// normalizes outside it fails with #5005. The folder itself also fails that way, so "" or
		// "x/.." is refused. The real %Library.File works on paths of the server's own file
		// system.
		Path area = fileArea( server );
		Path p = area.resolve( name == null ? "" : name ).normalize();
		if( !p.startsWith( area ) || p.equals( area ) ) throw new StandIn.Failure( "ERROR #5005: Invalid file name '" + name + "'" );
		return p;
	}

	static void files( StandIn server ) {
		reg( server,FILE,"Exists",c -> Files.exists( file( server,c.str( 0 ) ) ) );
		// Returns a status here, error #5019 when nothing was deleted (as for a missing file),
		// where the real %Library.File.Delete returns a boolean.
		reg( server,FILE,"Delete",c -> Files.deleteIfExists( file( server,c.str( 0 ) ) ) ? ObjectPart.OK
				: ObjectPart.error( "5019","ERROR #5019: Can not delete file '" + c.str( 0 ) + "'" ) );
		Methods.inst( server,FILE,"Open",c -> {
			String mode = c.str( 0 ).toUpperCase();
			Path p = file( server,Wire.Items.text( c.self.props.get( "Name" ) ) );
			if( mode.contains( "N" ) ) Files.write( p,new byte[0] );
			else if( !Files.exists( p ) ) return ObjectPart.error( "5005","ERROR #5005: Can not open file '" + p.getFileName() + "'" );
			c.self.props.put( "@open",mode );
			return ObjectPart.OK;
		} );
		Methods.inst( server,FILE,"Write",c -> {
			Object mode = c.self.props.get( "@open" );
			if( mode == null || !mode.toString().contains( "W" ) ) return ObjectPart.error( "5005","ERROR #5005: File is not open for writing" );
			Files.write( file( server,Wire.Items.text( c.self.props.get( "Name" ) ) ),c.str( 0 ).getBytes( StandardCharsets.UTF_8 ),
					StandardOpenOption.APPEND );
			return ObjectPart.OK;
		} );
		Methods.inst( server,FILE,"Close",c -> c.self.props.remove( "@open" ) );
		// Copies the file's bytes into the in-memory stream once, each byte as one character, so
		// later changes to the file are not seen by Read; the real stream reads the linked file
		// itself.
		Methods.inst( server,FSTREAM,"LinkToFile",c -> {
			Path p = file( server,c.str( 0 ) );
			if( !Files.exists( p ) ) return ObjectPart.error( "5012","ERROR #5012: File '" + c.str( 0 ) + "' does not exist" );
			c.self.stream.setLength( 0 );
			c.self.stream.append( new String( Files.readAllBytes( p ),StandardCharsets.ISO_8859_1 ) );
			c.self.readPos = 0;
			return ObjectPart.OK;
		} );
		Methods.inst( server,FSTREAM,"Read",Methods::read );
		Methods.inst( server,FSTREAM,"Rewind",c -> {
			c.self.readPos = 0;
			return ObjectPart.OK;
		} );
	}

	// ------------------------------------------------------------------ %Compiler.LG.Output

	static void output( StandIn server,ObjectStore st ) {
		Methods.inst( server,OUT,"%IncIndent",c -> c.self.props.merge( "@indent",1L,( a,b ) -> (Long) a + 1 ) );
		Methods.inst( server,OUT,"%DecIndent",c -> c.self.props.merge( "@indent",0L,( a,b ) -> Math.max( 0,(Long) a - 1 ) ) );
		Methods.inst( server,OUT,"%ResetIndent",c -> c.self.props.put( "@indent",0L ) );
		Methods.inst( server,OUT,"%SetIndentSize",c -> c.self.props.put( "@size",c.lng( 0 ) ) );
		Methods.inst( server,OUT,"%Write",c -> write( st,c,c.str( 0 ),true,false ) );
		Methods.inst( server,OUT,"%WriteLn",c -> write( st,c,c.str( 0 ),true,true ) );
		Methods.inst( server,OUT,"%WriteNoIndent",c -> write( st,c,c.str( 0 ),false,false ) );
		Methods.inst( server,OUT,"%WriteLineNoIndent",c -> write( st,c,c.str( 0 ),false,true ) );
		Methods.inst( server,OUT,"%SkipLn",c -> write( st,c,"",false,true ) );
	}

	/** Text at the start of a line is indented by the indent level times the indent size (4). */
	static Object write( ObjectStore st,ObjectPart.Call c,String text,boolean indent,boolean line ) throws Exception {
		ObjectStore.Obj s = (ObjectStore.Obj) st.get( ObjectStore.session( c.session ),c.self,st.prop( OUT,"Stream" ) );
		StringBuilder b = s.stream;
		if( indent && (b.length() == 0 || b.charAt( b.length() - 1 ) == '\n') ) {
			long n = (Long) c.self.props.getOrDefault( "@indent",0L ) * (Long) c.self.props.getOrDefault( "@size",4L );
			for( ; n > 0; n-- ) b.append( ' ' );
		}
		b.append( text == null ? "" : text );
		if( line ) b.append( '\n' );
		return ObjectPart.OK;
	}

	// ------------------------------------------------------------------ %Library.JavaDoc

	/**
	 * The Java text of each generator: {c} the server class, {j} the Java class, {1} {2} {3} the
	 * arguments after the stream, {ii} {jj} {kk} the layout of the property {1} of the class.
	 */
	static final String[][] DOCS = {
			{ "CheckAllFieldsValid","public static void checkAllFieldsValid(Database db) throws CacheException {\n"
					+ "    checkAllFieldsValid(db, \"{c}\", {j}.class);\n}" },
			{ "CheckAllMethods","public static void checkAllMethods(Database db) throws CacheException {\n"
					+ "    checkAllMethods(db, \"{c}\", {j}.class);\n}" },
			{ "CheckPropNameValid","public static void check{1}Valid(Database db) throws CacheException {\n"
					+ "    checkZobjValid(db, \"{c}\", \"{1}\", {ii}, {jj}, {kk});\n}" },
			{ "ConstructorCacheObject","public {j}(CacheObject obj) throws CacheException {\n    super(obj);\n}" },
			{ "ConstructorDatabaseArg","public {j}(Database db) throws CacheException {\n"
					+ "    super(((SysDatabase) db).newCacheObject(\"{c}\"));\n}" },
			{ "CreateKey","public CandidateKey createKey(String name) throws CacheException {\n"
					+ "    return getCacheClass().createKey(name);\n}" },
			{ "CreateKeyWithValue","public CandidateKey createKey(String name, Object value) throws CacheException {\n"
					+ "    CandidateKey key = getCacheClass().createKey(name);\n    key.setFromObject(this);\n    return key;\n}" },
			{ "CreateObjects","public static void createObjects(Database db, Collection objects) throws CacheException {\n"
					+ "    db.createObjects(\"{c}\", objects);\n}" },
			{ "DeleteWithId","public static void delete(Database db, Id id) throws CacheException {\n"
					+ "    ((SysDatabase) db).deleteObject(\"{c}\", id);\n}" },
			{ "DeleteWithIdAndConcurrency","public static void delete(Database db, Id id, int concurrency) throws CacheException {\n"
					+ "    ((SysDatabase) db).deleteObject(\"{c}\", id, concurrency);\n}" },
			{ "ExistsWithId","public static boolean exists(Database db, Id id) throws CacheException {\n"
					+ "    return ((SysDatabase) db).existsObject(\"{c}\", id);\n}" },
			{ "ExistsWithOid","public static boolean exists(Database db, Oid oid) throws CacheException {\n"
					+ "    return ((SysDatabase) db).existsObject(oid);\n}" },
			{ "GetCacheClass","public CacheClass getCacheClass() throws CacheException {\n    return mInternal.getCacheClass();\n}" },
			{ "GetCacheClassName","public static String getCacheClassName() {\n    return \"{c}\";\n}" },
			{ "GetMethod","public {2} get{4}() throws CacheException {\n"
					+ "    return mInternal.getProperty({ii}, {jj}, 0, \"{1}\").getObject(\"{2}\");\n}" },
			{ "OpenByKey","public static {j} openByKey(Database db, CandidateKey key) throws CacheException {\n"
					+ "    return ({j}) ((SysDatabase) db).openByKey(\"{c}\", key, -1).newJavaInstance();\n}" },
			{ "OpenByKeyAndConcurrency","public static {j} openByKey(Database db, CandidateKey key, int concurrency) throws CacheException {\n"
					+ "    return ({j}) ((SysDatabase) db).openByKey(\"{c}\", key, concurrency).newJavaInstance();\n}" },
			{ "OpenByQuery","public static Iterator openByQuery(Database db, String where) throws CacheException {\n"
					+ "    return db.openByQuery(\"{c}\", where);\n}" },
			{ "OpenByQueryWithArgs","public static Iterator openByQuery(Database db, String where, Object[] args) throws CacheException {\n"
					+ "    return db.openByQuery(\"{c}\", where, args);\n}" },
			{ "OpenWithId","public static {j} open(Database db, Id id) throws CacheException {\n"
					+ "    return ({j}) ((SysDatabase) db).openCacheObject(\"{c}\", id.toString()).newJavaInstance();\n}" },
			{ "OpenWithIdAndConcurrency","public static {j} open(Database db, Id id, int concurrency) throws CacheException {\n"
					+ "    return ({j}) ((SysDatabase) db).openCacheObject(\"{c}\", id.toString(), concurrency).newJavaInstance();\n}" },
			{ "OpenWithOid","public static {j} open(Database db, Oid oid) throws CacheException {\n"
					+ "    return ({j}) ((SysDatabase) db).openCacheObject(\"{c}\", oid.getData()).newJavaInstance();\n}" },
			{ "OpenWithOidAndConcurrency","public static {j} open(Database db, Oid oid, int concurrency) throws CacheException {\n"
					+ "    return ({j}) ((SysDatabase) db).openCacheObject(\"{c}\", oid.getData(), concurrency).newJavaInstance();\n}" },
			{ "SaveObjects","public static void saveObjects(Database db, Collection objects) throws CacheException {\n"
					+ "    db.saveObjects(\"{c}\", objects);\n}" },
			{ "SetMethod","public void set{4}({2} value) throws CacheException {\n"
					+ "    mInternal.setProperty({ii}, {jj}, {kk}, 0, \"{1}\", new Dataholder(value));\n}" } };

	/** The get and set texts of an object or collection property: the object form (mode 1), as JavaClassDef has it. */
	static final Map<String, String> OBJECT_DOCS = Map.of( "GetMethod","public {2} get{4}() throws CacheException {\n"
			+ "    CacheObject oref = mInternal.getProperty({ii}, {jj}, 1, \"{1}\").getCacheObject();\n"
			+ "    if (oref == null) return null;\n    else return ({2})oref.newJavaInstance();\n}",
			"SetMethod","public void set{4}({2} value) throws CacheException {\n"
			+ "    mInternal.setProperty({ii}, {jj}, {kk}, 1, \"{1}\", new Dataholder(value));\n}" );

	static void javaDoc( StandIn server,ObjectStore st ) {
		for( String[] d : DOCS ) {
			reg( server,DOC,"gen" + d[0],c -> {
				String cls = c.str( 0 );
				st.cls( cls );
				ObjectStore.Prop q = OBJECT_DOCS.containsKey( d[0] ) ? st.prop( cls,c.str( 2 ) ) : null;
				boolean object = q != null && (q.coll != null || !st.isDatatype( q.type ));
				String text = (object ? OBJECT_DOCS.get( d[0] ) : d[1]).replace( "{c}",cls ).replace( "{j}",GeneratorObjects.shortName( cls ) );
				for( int i = 2; i < c.args.length - 1; i++ ) text = text.replace( "{" + (i - 1) + "}",String.valueOf( c.str( i ) ) );
				if( text.contains( "{ii}" ) ) {
					ObjectStore.Prop p = st.prop( cls,c.str( 2 ) );
					text = text.replace( "{ii}",String.valueOf( p.ii ) ).replace( "{jj}",String.valueOf( p.jj ) ).replace( "{kk}",String.valueOf( p.kk ) );
				}
				String indent = c.args.length > 1 ? String.valueOf( c.str( c.args.length - 1 ) ) : "";
				ObjectStore.Obj out = c.args[1] instanceof ObjectStore.Obj ? (ObjectStore.Obj) c.args[1]
						: st.newObj( ObjectStore.session( c.session ),GCS );
				for( String line : text.split( "\n" ) ) out.stream.append( indent ).append( line ).append( '\n' );
				c.byRefValues.put( 2,out );
				return null;
			} );
		}
	}

	// ------------------------------------------------------------------ %Library.CPPStoredProc

	static boolean exists( ObjectStore st,String cls ) {
		return cls != null && st.classes.containsKey( cls );
	}

	static Object noClass( String cls ) {
		return ObjectPart.error( "5351","ERROR #5351: Class '" + cls + "' does not exist" );
	}

	/** The classes of a package (and its subpackages), by name. */
	static TreeSet<String> inPackage( ObjectStore st,String pkg ) {
		TreeSet<String> l = new TreeSet<>();
		for( String k : st.classes.keySet() ) if( k.startsWith( pkg + "." ) ) l.add( k );
		return l;
	}

	/** The byref object argument at the position (1-based) if it is of the class, else a new one. */
	static ObjectStore.Obj target( ObjectStore st,ObjectPart.Call c,int pos,String cls ) throws StandIn.Failure {
		Object v = c.args.length >= pos ? c.args[pos - 1] : null;
		if( v instanceof ObjectStore.Obj && ((ObjectStore.Obj) v).cls.equals( cls ) ) return (ObjectStore.Obj) v;
		return st.newObj( ObjectStore.session( c.session ),cls );
	}

	/** The JavaClassDef of a class: its names, supers, table and properties. */
	static ObjectStore.Obj javaClassDef( ObjectStore st,ObjectPart.Call c,int pos,String cls ) throws Exception {
		ObjectStore.Session ss = ObjectStore.session( c.session );
		ObjectStore.Obj d = target( st,c,pos,GeneratorObjects.LG + "JavaClassDef" );
		ObjectStore.Cls k = st.cls( cls );
		String shortName = GeneratorObjects.shortName( cls );
		String schema = QuickPart.schema( cls );
		d.props.put( "name",cls );
		d.props.put( "javaPackage",k.java );
		d.props.put( "javaClassName",k.java + "." + shortName );
		d.props.put( "shortJavaClassName",shortName );
		d.props.put( "schemaName",schema );
		d.props.put( "tableName",shortName );
		d.props.put( "isChild",0L );
		d.props.put( "rowIdColumn",1L );
		d.props.put( "rowIdType","%Library.Integer" );
		d.props.put( "rowIdJDBCCode",4L );
		ObjectStore.Obj table = st.newObj( ss,GeneratorObjects.LG + "JavaTableDef" );
		table.props.put( "schemaName",schema );
		table.props.put( "tableName",shortName );
		d.props.put( "TableDef",table );
		d.props.put( "ClientClassDef",metaClassDef( st,ss,st.newObj( ss,GeneratorObjects.LG + "MetaClassDef" ),cls ) );
		ObjectStore.Obj supers = (ObjectStore.Obj) st.get( ss,d,st.prop( d.cls,"supers" ) );
		supers.list.clear();
		List<String> chain = st.chain( cls );
		supers.list.addAll( chain.subList( 1,chain.size() ) );
		ObjectStore.Obj props = (ObjectStore.Obj) st.get( ss,d,st.prop( d.cls,"properties" ) );
		ObjectStore.Obj columns = (ObjectStore.Obj) st.get( ss,d,st.prop( d.cls,"columns" ) );
		props.list.clear();
		columns.list.clear();
		for( ObjectStore.Prop p : st.props( cls ) ) {
			ObjectStore.Obj jp = st.newObj( ss,GeneratorObjects.LG + "JavaPropDef" );
			jp.props.put( "name",p.name );
			jp.props.put( "type",p.type );
			jp.props.put( "javaType",Wire.Items.text( st.describe( cls,p,0 ).get( 7 ) ) );
			jp.props.put( "ii",(long) p.ii );
			jp.props.put( "jj",(long) p.jj );
			jp.props.put( "kk",(long) p.kk );
			jp.props.put( "collection",p.coll );
			props.list.add( jp );
			if( !p.calculated && p.coll == null ) columns.list.add( p.name );
		}
		return d;
	}

	static ObjectStore.Obj metaClassDef( ObjectStore st,ObjectStore.Session ss,ObjectStore.Obj m,String cls ) throws StandIn.Failure {
		m.props.put( "name",cls );
		m.props.put( "classType",st.cls( cls ).type );
		List<String> chain = st.chain( cls );
		m.props.put( "supers",Methods.list( chain.subList( 1,chain.size() ) ) );
		return m;
	}

	static void storedProc( StandIn server,ObjectStore st ) {
		String sp = Methods.META;
		Map<String, ObjectStore.Obj> makeDefs = new HashMap<>();
		reg( server,sp,"getClassExists",c -> {
			c.byRefValues.put( 3,exists( st,c.str( 1 ) ) );
			return ObjectPart.OK;
		} );
		reg( server,sp,"getClassUpToDate",c -> {
			c.byRefValues.put( 3,exists( st,c.str( 1 ) ) );
			return ObjectPart.OK;
		} );
		reg( server,sp,"IsDerivedFrom",c -> {
			c.byRefValues.put( 4,st.chain( c.str( 1 ) ).contains( c.str( 2 ) ) );
			return exists( st,c.str( 1 ) ) ? ObjectPart.OK : noClass( c.str( 1 ) );
		} );
		for( String m : new String[] { "MethodDefined","MethodExists" } )
			reg( server,sp,m,c -> {
				boolean found = false;
				for( String k : st.chain( c.str( 1 ) ) )
					found |= ObjectPart.methods( server ).containsKey( k + ":" + c.str( 2 ) ) || ObjectPart.methods( server ).containsKey( k + "#" + c.str( 2 ) )
							|| st.classes.get( k ).methods.contains( c.str( 2 ) );
				c.byRefValues.put( 4,found );
				return exists( st,c.str( 1 ) ) ? ObjectPart.OK : noClass( c.str( 1 ) );
			} );
		reg( server,sp,"ValidateClass",c -> exists( st,c.str( 1 ) ) ? ObjectPart.OK : noClass( c.str( 1 ) ) );
		reg( server,sp,"getInverse",c -> {
			String inv = st.prop( c.str( 1 ),c.str( 2 ) ).inverse;
			return inv == null ? "" : inv;
		} );
		reg( server,sp,"getSerialState",c -> {
			List<String> l = new ArrayList<>();
			for( ObjectStore.Prop p : st.props( c.str( 1 ) ) ) if( !p.calculated ) l.add( p.name );
			return String.join( ",",l );
		} );
		reg( server,sp,"getSerialStateFull",c -> {
			List<String> l = new ArrayList<>();
			for( ObjectStore.Prop p : st.props( c.str( 1 ) ) ) if( !p.calculated ) l.add( p.name + ":" + p.type );
			return String.join( ",",l );
		} );
		reg( server,sp,"getCountProperties",c -> {
			c.byRefValues.put( 3,st.props( c.str( 1 ) ).size() );
			return exists( st,c.str( 1 ) ) ? ObjectPart.OK : noClass( c.str( 1 ) );
		} );
		reg( server,sp,"getCountMethods",c -> {
			c.byRefValues.put( 3,Methods.methodNames( server,st,c.str( 1 ) ).size() );
			return exists( st,c.str( 1 ) ) ? ObjectPart.OK : noClass( c.str( 1 ) );
		} );
		reg( server,sp,"getCountQueries",c -> {
			c.byRefValues.put( 3,"persistent".equals( st.typeOf( c.str( 1 ) ) ) ? 1 : 0 );
			return exists( st,c.str( 1 ) ) ? ObjectPart.OK : noClass( c.str( 1 ) );
		} );
		reg( server,sp,"getClassQueries",c -> Methods.list( "persistent".equals( st.typeOf( c.str( 1 ) ) ) ? List.of( "Extent" ) : List.of() ).encode() );
		reg( server,sp,"getQueryInfo",c -> new Wire.Items().add( c.str( 2 ) ).add( QuickPart.qualified( c.str( 1 ) ) + "_" + c.str( 2 ) ).add( 0 ).encode() );
		reg( server,sp,"getSuperIsRegistered",c -> {
			List<String> chain = st.chain( c.str( 1 ) );
			c.byRefValues.put( 3,chain.contains( Methods.REG ) );
			c.byRefValues.put( 4,chain.size() > 1 ? chain.get( 1 ) : "" );
			return exists( st,c.str( 1 ) ) ? ObjectPart.OK : noClass( c.str( 1 ) );
		} );
		reg( server,sp,"getJavaSuperClassName",c -> {
			c.byRefValues.put( 3,"java".equalsIgnoreCase( c.str( 1 ) ) );
			return ObjectPart.OK;
		} );
		reg( server,sp,"getJavaFileName",c -> {
			String cls = c.str( 1 );
			if( !exists( st,cls ) ) return noClass( cls );
			List<String> chain = st.chain( cls );
			c.byRefValues.put( 4,chain.size() > 1 ? st.javaName( chain.get( 1 ) ) : "" );
			c.byRefValues.put( 5,st.cls( cls ).java + ".I" + GeneratorObjects.shortName( cls ) );
			return ObjectPart.OK;
		} );
		reg( server,sp,"getEJBClassName",c -> {
			c.byRefValues.put( 3,exists( st,c.str( 1 ) ) ? st.javaName( c.str( 1 ) ) + "Bean" : "" );
			c.byRefValues.put( 4,"persistent".equals( st.typeOf( c.str( 1 ) ) ) ? 1 : 0 );
			return ObjectPart.OK;
		} );
		reg( server,sp,"getClassesForPackage",c -> {
			c.byRefValues.put( 2,Methods.list( new ArrayList<>( inPackage( st,c.str( 0 ) ) ) ).encode() );
			return ObjectPart.OK;
		} );
		reg( server,sp,"getSubPackages",c -> {
			TreeSet<String> l = new TreeSet<>();
			for( String k : inPackage( st,c.str( 0 ) ) ) {
				String rest = k.substring( c.str( 0 ).length() + 1 );
				if( rest.indexOf( '.' ) > 0 ) l.add( c.str( 0 ) + "." + rest.substring( 0,rest.indexOf( '.' ) ) );
			}
			c.byRefValues.put( 2,Methods.list( new ArrayList<>( l ) ).encode() );
			return ObjectPart.OK;
		} );
		reg( server,sp,"getClassDependencies",c -> {
			TreeSet<String> l = new TreeSet<>();
			for( ObjectStore.Prop p : st.props( c.str( 0 ) ) ) if( !st.isDatatype( p.type ) ) l.add( p.type );
			l.addAll( st.chain( c.str( 0 ) ).subList( Math.min( 1,st.chain( c.str( 0 ) ).size() ),st.chain( c.str( 0 ) ).size() ) );
			c.byRefValues.put( 2,Methods.list( new ArrayList<>( l ) ).encode() );
			return exists( st,c.str( 0 ) ) ? ObjectPart.OK : noClass( c.str( 0 ) );
		} );
		reg( server,sp,"getClassReferences",c -> {
			TreeSet<String> l = new TreeSet<>();
			for( ObjectStore.Cls k : st.classes.values() )
				for( ObjectStore.Prop p : k.props ) if( p.type.equals( c.str( 0 ) ) ) l.add( k.name );
			c.byRefValues.put( 2,Methods.list( new ArrayList<>( l ) ).encode() );
			return ObjectPart.OK;
		} );
		for( String[] m : new String[][] { { "getNewClassProperties","p" },{ "getNewClassMethods","m" },{ "getNewClassQueries","q" } } )
			reg( server,sp,m[0],c -> {
				ObjectStore.Cls k = st.cls( c.str( 0 ) );
				List<String> l = new ArrayList<>();
				if( m[1].equals( "p" ) ) for( ObjectStore.Prop p : k.props ) l.add( p.name );
				if( m[1].equals( "m" ) ) l.addAll( k.methods );
				c.byRefValues.put( 2,String.join( ",",l ) );
				return ObjectPart.OK;
			} );
		reg( server,sp,"getStaticDictionary",c -> {
			c.byRefValues.put( 1,Methods.list( new ArrayList<>( st.classes.keySet() ) ).encode() );
			return ObjectPart.OK;
		} );
		for( String m : new String[] { "constructLGMeta","getLGMeta" } )
			reg( server,sp,m,c -> {
				Wire.Items l = new Wire.Items();
				for( ObjectStore.Prop p : st.props( GeneratorObjects.LG + "JavaClassDef" ) ) l.add( p.name );
				c.byRefValues.put( 1,l.encode() );
				if( c.args.length > 1 ) c.byRefValues.put( 2,"" );
				return ObjectPart.OK;
			} );
		reg( server,sp,"GetOpenedObjects",c -> {
			Wire.Items l = new Wire.Items();
			for( Long oref : new TreeSet<>( ObjectStore.session( c.session ).byOref.keySet() ) ) l.add( oref );
			return l.encode();
		} );
		reg( server,sp,"ddlExport",c -> {
			String cls = c.str( 0 );
			StringBuilder b = new StringBuilder( "CREATE TABLE " + QuickPart.qualified( cls ) + " (ID INTEGER" );
			for( ObjectStore.Prop p : st.props( cls ) )
				if( QuickPart.stored( p ) && p.coll == null && st.isDatatype( p.type ) )
					b.append( ", " ).append( p.name ).append( ' ' ).append( p.type.endsWith( "Integer" ) ? "INTEGER" : "VARCHAR(255)" );
			return b.append( ")" ).toString().getBytes( StandardCharsets.UTF_8 );
		} );
		for( String m : new String[] { "cobjexport","cobjexportCollection" } )
			reg( server,sp,m,c -> {
				String cls = c.str( 0 );
				if( m.equals( "cobjexport" ) && !exists( st,cls ) ) return noClass( cls );
				Path p = file( server,c.str( 1 ) + "/" + GeneratorObjects.shortName( cls ) + ".h" );
				Files.createDirectories( p.getParent() );
				StringBuilder b = new StringBuilder( "// " + cls + "\n" );
				for( ObjectStore.Prop q : st.props( cls ) ) b.append( q.type ).append( ' ' ).append( q.name ).append( ";\n" );
				Files.write( p,b.toString().getBytes( StandardCharsets.UTF_8 ) );
				return ObjectPart.OK;
			} );
		// generator objects filled from the dictionary, into the byref object if it is of the class
		reg( server,sp,"getJavaClassDef",c -> {
			if( !exists( st,c.str( 0 ) ) ) return noClass( c.str( 0 ) );
			ObjectStore.Obj d = javaClassDef( st,c,2,c.str( 0 ) );
			c.byRefValues.put( 2,d );
			if( c.args.length >= 7 ) c.byRefValues.put( 7,GeneratorObjects.state( st,d ).encode() );
			return ObjectPart.OK;
		} );
		reg( server,sp,"getJavaClassDef1",c -> {
			boolean there = exists( st,c.str( 0 ) );
			c.byRefValues.put( 2,there ? javaClassDef( st,c,2,c.str( 0 ) ) : null );
			c.byRefValues.put( 4,there ? "" : "Class '" + c.str( 0 ) + "' does not exist" );
			return ObjectPart.OK;
		} );
		reg( server,sp,"getJavaClassDefByTable",c -> {
			String t = c.str( 0 );
			for( String k : st.classes.keySet() ) {
				if( !QuickPart.qualified( k ).equalsIgnoreCase( t ) ) continue;
				ObjectStore.Obj d = javaClassDef( st,c,2,k );
				c.byRefValues.put( 2,d );
				if( c.args.length >= 7 ) c.byRefValues.put( 7,GeneratorObjects.state( st,d ).encode() );
				return ObjectPart.OK;
			}
			return ObjectPart.error( "5540","ERROR #5540: No class for table '" + t + "'" );
		} );
		reg( server,sp,"getMetaClassDef",c -> {
			if( !exists( st,c.str( 0 ) ) ) return noClass( c.str( 0 ) );
			c.byRefValues.put( 2,metaClassDef( st,ObjectStore.session( c.session ),target( st,c,2,GeneratorObjects.LG + "MetaClassDef" ),c.str( 0 ) ) );
			return ObjectPart.OK;
		} );
		reg( server,sp,"getWrapperClassDef",c -> {
			if( !exists( st,c.str( 0 ) ) ) return noClass( c.str( 0 ) );
			ObjectStore.Obj w = target( st,c,2,GeneratorObjects.LG + "WrapperClassDef" );
			w.props.put( "name",c.str( 0 ) );
			w.props.put( "javaName",st.javaName( c.str( 0 ) ) );
			c.byRefValues.put( 2,w );
			return ObjectPart.OK;
		} );
		reg( server,sp,"getClientClassDefForProp",c -> {
			String type = st.prop( c.str( 0 ),c.str( 1 ) ).type;
			ObjectStore.Obj w = target( st,c,3,GeneratorObjects.LG + "WrapperClassDef" );
			w.props.put( "name",type );
			w.props.put( "javaName",st.javaName( type ) );
			c.byRefValues.put( 3,w );
			return ObjectPart.OK;
		} );
		reg( server,sp,"setClassMakeDef",c -> {
			makeDefs.put( c.str( 0 ) + "|" + c.str( 1 ),(ObjectStore.Obj) c.args[3] );
			return ObjectPart.OK;
		} );
		reg( server,sp,"getClassMakeDef",c -> {
			ObjectStore.Obj m = makeDefs.get( c.str( 0 ) + "|" + c.str( 1 ) );
			if( m == null ) {
				m = target( st,c,4,GeneratorObjects.LG + "ClientMakeDef" );
				m.props.put( "className",c.str( 0 ) );
				m.props.put( "language",c.str( 1 ) );
				m.props.put( "source",c.str( 2 ) );
			}
			c.byRefValues.put( 4,m );
			return ObjectPart.OK;
		} );
		reg( server,sp,"getJavaLanguageMethods",c -> {
			ObjectStore.Obj out = target( st,c,2,GCS );
			for( String m : st.cls( c.str( 0 ) ).methods ) out.stream.append( m ).append( '\n' );
			c.byRefValues.put( 2,out );
			return ObjectPart.OK;
		} );
		reg( server,sp,"getPackageTree",c -> {
			ObjectStore.Obj out = target( st,c,2,GCS );
			for( String k : inPackage( st,c.str( 0 ) ) ) out.stream.append( k ).append( c.args.length > 2 && c.lng( 2 ) != 0 ? " " + st.typeOf( k ) : "" ).append( '\n' );
			c.byRefValues.put( 2,out );
			return ObjectPart.OK;
		} );
	}

	// ------------------------------------------------------------------ the procedures over SQL

	/**
	 * The SQL procedures %Library.CPPStoredProc_&lt;Name&gt;: each runs the class method of that
	 * name, its OUT arguments being the method's by-reference ones; an error status is an SQL
	 * error.
	 */
	static void procedures( StandIn server ) {
		int I = SqlProcs.IN, O = SqlProcs.OUT, R = SqlProcs.RETURN, V = Types.VARCHAR, B = Types.VARBINARY, N = Types.INTEGER, T = Types.BIT;
		proc( server,"GetOpenedObjects",new int[] { R },new int[] { B } );
		proc( server,"GetZV",new int[] { R, I },new int[] { V, V } );
		for( String m : new String[] { "IsDerivedFrom","MethodDefined","MethodExists" } ) proc( server,m,new int[] { I, I, I, O },new int[] { V, V, V, T } );
		proc( server,"ValidateClass",new int[] { I, I },new int[] { V, V } );
		proc( server,"ddlExport",new int[] { R, I, I, I, I },new int[] { B, V, V, V, V } );
		for( String m : new String[] { "getClassExists","getClassUpToDate","getJavaSuperClassName" } ) proc( server,m,new int[] { I, I, O },new int[] { V, V, T } );
		proc( server,"getClassIndices",new int[] { R, I, I },new int[] { B, V, V } );
		for( String m : new String[] { "getClassMethods","getClassProperties" } ) proc( server,m,new int[] { R, I, I, I, I },new int[] { B, V, V, N, N } );
		proc( server,"getClassQueries",new int[] { R, I, I, I },new int[] { B, V, V, N } );
		for( String m : new String[] { "getClassType","getJavaPackage","getSerialState" } ) proc( server,m,new int[] { R, I, I },new int[] { V, V, V } );
		proc( server,"getEJBClassName",new int[] { I, I, O, O },new int[] { V, V, V, N } );
		proc( server,"getInverse",new int[] { R, I, I, I },new int[] { V, V, V, V } );
		proc( server,"getJavaFileName",new int[] { I, I, I, O, O },new int[] { V, V, V, V, V } );
		proc( server,"getJobNumber",new int[] { I, O },new int[] { V, N } );
		proc( server,"getQueryInfo",new int[] { R, I, I, I },new int[] { B, V, V, V } );
		proc( server,"getSerialStateFull",new int[] { R, I, I, I },new int[] { V, V, V, T } );
		proc( server,"getStaticDictionary",new int[] { O },new int[] { B } );
		proc( server,"getSuperIsRegistered",new int[] { I, I, O, O },new int[] { V, V, T, V } );
		proc( server,"getSupers",new int[] { R, I, I },new int[] { B, V, V } );
		proc( server,"getVersion",new int[] { R },new int[] { N } );
	}

	static void proc( StandIn server,String name,int[] modes,int[] types ) {
		int off = modes[0] == SqlProcs.RETURN ? 1 : 0;
		String[] names = new String[modes.length];
		for( int i = 0; i < names.length; i++ ) names[i] = i < off ? "RETURN_VALUE" : "P" + (i + 1 - off);
		SqlProcs.PROCS.put( (Methods.META + "_" + name).toUpperCase(),new SqlProcs.Proc( 2 * off,modes,types,names,( s,args,o ) -> {
			ObjectPart.Call c = new ObjectPart.Call();
			c.session = s;
			c.className = Methods.META;
			c.method = name;
			c.args = new Object[args.length - off];
			c.objects = new boolean[c.args.length];
			List<Integer> refs = new ArrayList<>();
			for( int i = 0; i < c.args.length; i++ ) {
				Object v = args[i + off];
				c.args[i] = v instanceof Boolean ? (Object) ((Boolean) v ? 1L : 0L) : v instanceof Number && !(v instanceof Double) ? ((Number) v).longValue() : v;
				if( modes[i + off] != SqlProcs.IN ) refs.add( i + 1 );
			}
			c.byRef = refs.stream().mapToInt( Integer::intValue ).toArray();
			Object r = ObjectPart.methods( server ).get( Methods.META + ":" + name ).call( c );
			if( off == 0 && r instanceof byte[] ) {
				Wire.Items status = new Wire.Items( (byte[]) r );
				status.next();
				status.next();
				throw new StandIn.Failure( status.str() );
			}
			o.outs = new Object[args.length];
			if( off == 1 ) o.outs[0] = sqlValue( r,types[0] );
			for( int p : c.byRef ) o.outs[p - 1 + off] = sqlValue( c.byRefValue( p ),types[p - 1 + off] );
		} ) );
	}

	static Object sqlValue( Object v,int type ) {
		if( v == null || v == Wire.UNDEF ) return null;
		if( v instanceof Wire.Items ) v = ((Wire.Items) v).encode();
		if( type == Types.VARBINARY ) return v instanceof byte[] ? v : Wire.Items.text( v ).getBytes( StandardCharsets.UTF_8 );
		if( type == Types.BIT ) return v instanceof Boolean ? v : Wire.Items.number( v ) != 0;
		if( type == Types.INTEGER ) return Wire.Items.number( v );
		return Wire.Items.text( v );
	}
}
