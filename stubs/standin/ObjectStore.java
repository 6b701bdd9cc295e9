/*
 * Stand-in for the database server (not the real server): its objects. A class dictionary read
 * from dictionary.txt; per session the open objects by oref with their reference counts; per
 * server the extents of the persistent classes by id. It answers the object binding's custom
 * messages for objects, properties, collections and counts, and serves the generic % methods
 * and the metadata methods, all computed from the dictionary and the stored objects. The
 * dictionary's classes also go into H2 as "%Dictionary".ClassDefinition (name, clientname).
 */
package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ObjectStore {

	// ------------------------------------------------------------------ dictionary

	public static class Prop {
		String name, type, coll, inverse, declaring, cardinality;
		int ii, jj, kk;
		/** table: the collection is kept in a child table of the light binding (QuickPart). */
		boolean required, calculated, trans, table;
	}

	public static class Cls {
		String name, type, sup, java;
		final Map<String, String> params = new LinkedHashMap<>();
		final List<Prop> props = new ArrayList<>();
		final List<String[]> indices = new ArrayList<>();
		final List<String> methods = new ArrayList<>();
	}

	final Map<String, Cls> classes = new LinkedHashMap<>();
	/** Extents: class name -> id -> stored record (property name -> stored value). */
	final Map<String, Map<String, Map<String, Object>>> extents = new HashMap<>();
	final Map<String, Integer> lastId = new HashMap<>();
	/** Classes whose ids are made from the object (class name -> id maker); others count up. */
	final Map<String, java.util.function.Function<Obj, String>> idKeys = new HashMap<>();

	static Path dictionaryFile() {
		Path p = Paths.get( System.getProperty( "user.dir" ),"stubs","standin","dictionary.txt" );
		if( Files.exists( p ) ) return p;
		try {
			for( Path d = Paths.get( ObjectStore.class.getProtectionDomain().getCodeSource().getLocation().toURI() ); d != null; d = d.getParent() ) {
				Path q = d.resolve( "stubs/standin/dictionary.txt" );
				if( Files.exists( q ) ) return q;
			}
		} catch( Exception ignore ) {
		}
		return p;
	}

	ObjectStore() throws Exception {
		for( String line : Files.readAllLines( dictionaryFile() ) ) {
			String[] w = line.trim().split( "\\s+" );
			if( w.length < 3 || w[0].startsWith( "#" ) ) continue;
			switch( w[0] ) {
				case "class": {
					Cls c = new Cls();
					c.name = w[1];
					c.type = w[2];
					c.sup = "-".equals( w[3] ) ? null : w[3];
					c.java = w[4];
					classes.put( c.name,c );
					break;
				}
				case "param": cls( w[1] ).params.put( w[2],w[3] ); break;
				case "method": cls( w[1] ).methods.add( w[2] ); break;
				case "index": cls( w[1] ).indices.add( new String[] { w[2],w[3],w[4] } ); break;
				case "prop": {
					Prop p = new Prop();
					p.declaring = w[1];
					p.name = w[2];
					p.type = w[3];
					p.ii = Integer.parseInt( w[4] );
					p.jj = Integer.parseInt( w[5] );
					p.kk = Integer.parseInt( w[6] );
					for( int i = 7; i < w.length; i++ ) {
						if( w[i].equals( "list" ) || w[i].equals( "array" ) ) p.coll = w[i];
						else if( w[i].startsWith( "relationship=" ) ) {
							p.coll = "relationship";
							p.inverse = w[i].substring( 13 );
						} else if( w[i].startsWith( "cardinality=" ) ) p.cardinality = w[i].substring( 12 );
						else if( w[i].equals( "required" ) ) p.required = true;
						else if( w[i].equals( "calculated" ) ) p.calculated = true;
						else if( w[i].equals( "transient" ) ) p.trans = true;
						else if( w[i].equals( "table" ) ) p.table = true;
					}
					cls( w[1] ).props.add( p );
					break;
				}
				default:
			}
		}
	}

	Cls cls( String name ) throws StandIn.Failure {
		Cls c = classes.get( name );
		if( c == null ) throw new StandIn.Failure( "ERROR #5351: Class '" + name + "' does not exist" );
		return c;
	}

	/** The class and its superclasses, nearest first. */
	List<String> chain( String name ) {
		List<String> l = new ArrayList<>();
		for( Cls c = classes.get( name ); c != null; c = c.sup == null ? null : classes.get( c.sup ) ) l.add( c.name );
		return l;
	}

	/** The properties of the class, inherited ones first. */
	List<Prop> props( String name ) {
		List<Prop> l = new ArrayList<>();
		List<String> ch = chain( name );
		for( int i = ch.size() - 1; i >= 0; i-- ) l.addAll( classes.get( ch.get( i ) ).props );
		return l;
	}

	/** The unique indices of the class and of its superclasses, nearest first: {name, properties, kind}. */
	List<String[]> indices( String name ) {
		List<String[]> l = new ArrayList<>();
		for( String c : chain( name ) ) l.addAll( classes.get( c ).indices );
		return l;
	}

	Prop prop( String cls,String name ) throws StandIn.Failure {
		for( Prop p : props( cls ) ) if( p.name.equals( name ) ) return p;
		throw new StandIn.Failure( "ERROR #5002: Property '" + name + "' does not exist in class '" + cls + "'" );
	}

	String param( String cls,String name ) {
		for( String c : chain( cls ) ) {
			String v = classes.get( c ).params.get( name );
			if( v != null ) return v;
		}
		return "";
	}

	String typeOf( String cls ) {
		Cls c = classes.get( cls );
		return c == null ? "" : c.type;
	}

	boolean isDatatype( String cls ) {
		return "datatype".equals( typeOf( cls ) );
	}

	String collectionClass( Prop p ) {
		boolean dt = isDatatype( p.type );
		if( "relationship".equals( p.coll ) ) return "%Library.RelationshipObject";
		if( "list".equals( p.coll ) ) return dt ? "%Library.ListOfDataTypes" : "%Library.ListOfObjects";
		if( "array".equals( p.coll ) ) return dt ? "%Library.ArrayOfDataTypes" : "%Library.ArrayOfObjects";
		return null;
	}

	/** A property as the binding's metadata reads it (see JBindCacheField). */
	Wire.Items describe( String cls,Prop p,int index ) {
		int elem = isDatatype( p.type ) ? 0x0100 : "persistent".equals( typeOf( p.type ) ) ? 0x1200
				: "serial".equals( typeOf( p.type ) ) ? 0x2200 : 0x0200;
		int coll = "list".equals( p.coll ) ? 0x08 : "array".equals( p.coll ) ? 0x01 : "relationship".equals( p.coll ) ? ("parent".equals( p.cardinality ) || "children".equals( p.cardinality ) ? 0x13 : 0x11) : 0;
		String t = typeOf( p.type );
		if( t.equals( "stream" ) ) coll = p.type.contains( "Character" ) ? 0x40 : 0x20;
		boolean literal = elem == 0x0100 && coll == 0;
		int mods = (literal ? 0x10 : 0) | (p.calculated ? 0x40 : 0);
		String javaType = coll == 0x01 ? "java.util.Map" : coll != 0 && coll < 0x20 ? "java.util.List" : javaName( p.type );
		return new Wire.Items().add( p.name ).add( p.type ).add( p.ii ).add( p.jj ).add( p.kk ).add( elem | coll ).add( mods )
				.add( javaType ).add( p.name.replace( '%','_' ) ).add( p.inverse ).add( p.required ? 1 : 0 )
				.add( p.calculated ? 1 : 0 ).add( p.trans ? 1 : 0 ).add( p.declaring ).add( index );
	}

	String javaName( String cls ) {
		Cls c = classes.get( cls );
		if( c == null ) return null;
		if( c.type.equals( "datatype" ) ) return c.java;
		return c.java + "." + cls.substring( cls.lastIndexOf( '.' ) + 1 );
	}

	// ------------------------------------------------------------------ objects

	/** An object in memory: a class, its properties, and for collections its elements. */
	public static class Obj {
		long oref;
		String cls;
		String id;
		int count;
		boolean modified;
		final Map<String, Object> props = new HashMap<>();
		final List<Object> list = new ArrayList<>();
		final Map<String, Object> array = new TreeMap<>();
		final StringBuilder stream = new StringBuilder();
		int readPos;
	}

	/** The objects of one session. */
	public static class Session {
		final Map<Long, Obj> byOref = new HashMap<>();
		final Map<String, Obj> byId = new HashMap<>();
		/** The objects of the save under way, so a cycle of references ends. */
		final java.util.Set<Obj> saving = new java.util.HashSet<>();
		long nextOref = 1;
	}

	static Session session( StandIn.Session s ) {
		return (Session) s.state.computeIfAbsent( "objects",k -> new Session() );
	}

	Obj newObj( Session ss,String cls ) throws StandIn.Failure {
		cls( cls );
		Obj o = new Obj();
		o.oref = ss.nextOref++;
		o.cls = cls;
		ss.byOref.put( o.oref,o );
		return o;
	}

	Obj obj( Session ss,long oref ) throws StandIn.Failure {
		Obj o = ss.byOref.get( oref );
		if( o == null ) throw new StandIn.Failure( "ERROR #5002: Invalid oref " + oref );
		return o;
	}

	/** The extent record of the class or a subclass with that id, null if there is none. */
	String[] find( String cls,String id ) {
		for( Map.Entry<String, Map<String, Map<String, Object>>> e : extents.entrySet() )
			if( chain( e.getKey() ).contains( cls ) && e.getValue().containsKey( id ) ) return new String[] { e.getKey(),id };
		return null;
	}

	/** Opens a stored object (the open one if the session has it), null if it is not stored. */
	Obj open( Session ss,String cls,String id ) throws StandIn.Failure {
		String[] at = find( cls,id );
		if( at == null ) return null;
		Obj o = ss.byId.get( at[0] + "||" + id );
		if( o != null ) return o;
		o = newObj( ss,at[0] );
		o.id = id;
		ss.byId.put( at[0] + "||" + id,o );
		load( ss,o,extents.get( at[0] ).get( id ) );
		return o;
	}

	void load( Session ss,Obj o,Map<String, Object> rec ) throws StandIn.Failure {
		o.props.clear();
		for( Prop p : props( o.cls ) ) {
			if( !rec.containsKey( p.name ) ) continue;
			o.props.put( p.name,fromStored( ss,p,rec.get( p.name ) ) );
		}
		o.modified = false;
	}

	Object fromStored( Session ss,Prop p,Object v ) throws StandIn.Failure {
		String cc = collectionClass( p );
		if( cc != null ) {
			Obj c = newObj( ss,cc );
			if( v instanceof List ) for( Object e : (List<?>) v ) c.list.add( element( ss,p,e ) );
			else if( v instanceof Map ) for( Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet() )
				c.array.put( (String) e.getKey(),element( ss,p,e.getValue() ) );
			return c;
		}
		return element( ss,p,v );
	}

	Object element( Session ss,Prop p,Object v ) throws StandIn.Failure {
		if( v instanceof String[] ) return open( ss,((String[]) v)[0],((String[]) v)[1] );
		if( v instanceof StringBuilder ) {
			Obj s = newObj( ss,p.type );
			s.stream.append( (StringBuilder) v );
			return s;
		}
		if( v instanceof Map ) {
			@SuppressWarnings( "unchecked" ) Map<String, Object> rec = (Map<String, Object>) v;
			Obj s = newObj( ss,p.type );
			load( ss,s,rec );
			return s;
		}
		return v;
	}

	/** The stored form of a value: a persistent object as [class, id] (saved first, unless its save is under way), a serial one as its record. */
	Object toStored( Session ss,Object v ) throws Exception {
		if( !(v instanceof Obj) ) return v;
		Obj o = (Obj) v;
		String t = typeOf( o.cls );
		if( t.equals( "persistent" ) ) {
			if( !ss.saving.contains( o ) ) save( ss,o );
			return new String[] { o.cls,o.id };
		}
		if( t.equals( "stream" ) ) return new StringBuilder( o.stream );
		if( !o.list.isEmpty() || o.cls.contains( "ListOf" ) || o.cls.contains( "Relationship" ) ) {
			List<Object> l = new ArrayList<>();
			for( Object e : o.list ) l.add( toStored( ss,e ) );
			return l;
		}
		if( o.cls.contains( "ArrayOf" ) ) {
			Map<String, Object> m = new TreeMap<>();
			for( Map.Entry<String, Object> e : o.array.entrySet() ) m.put( e.getKey(),toStored( ss,e.getValue() ) );
			return m;
		}
		return record( ss,o );
	}

	Map<String, Object> record( Session ss,Obj o ) throws Exception {
		Map<String, Object> rec = new HashMap<>();
		for( Prop p : props( o.cls ) ) if( o.props.containsKey( p.name ) && !p.calculated ) rec.put( p.name,toStored( ss,o.props.get( p.name ) ) );
		return rec;
	}

	/** The status of a check of the required properties. */
	Object validate( Obj o ) {
		for( Prop p : props( o.cls ) )
			if( p.required && (o.props.get( p.name ) == null || "".equals( o.props.get( p.name ) )) )
				return ObjectPart.error( "5659","ERROR #5659: Property '" + o.cls + "::" + p.name + "' required" );
		return ObjectPart.OK;
	}

	/**
	 * Saves the object and, deep, the persistent objects it refers to: a new or changed one is
	 * stored, an unchanged one only passed through to those it refers to.
	 */
	Object save( Session ss,Obj o ) throws Exception {
		Object st = validate( o );
		if( st != ObjectPart.OK ) return st;
		boolean top = ss.saving.isEmpty(), store = top || o.id == null || o.modified;
		ss.saving.add( o );
		try {
			synchronized( extents ) {
				if( o.id == null ) {
					o.id = idKeys.containsKey( o.cls ) ? idKeys.get( o.cls ).apply( o ) : String.valueOf( lastId.merge( o.cls,1,Integer::sum ) );
					ss.byId.put( o.cls + "||" + o.id,o );
				}
				Object v = o.props.get( "%Version" );
				if( store ) o.props.put( "%Version",v == null ? 1L : Wire.Items.number( v ) + 1 );
				Map<String, Object> rec = record( ss,o );
				if( store ) extents.computeIfAbsent( o.cls,k -> new HashMap<>() ).put( o.id,rec );
			}
		} finally {
			if( top ) ss.saving.clear();
		}
		o.modified = false;
		return ObjectPart.OK;
	}

	Object delete( Session ss,String cls,String id ) {
		synchronized( extents ) {
			String[] at = find( cls,id );
			if( at == null ) return ObjectPart.error( "5810","ERROR #5810: Id '" + id + "' does not exist in extent '" + cls + "'" );
			extents.get( at[0] ).remove( id );
			Obj o = ss.byId.remove( at[0] + "||" + id );
			if( o != null ) o.id = null;
		}
		return ObjectPart.OK;
	}

	/** Whether another open object holds o in a property or collection. */
	boolean held( Session ss,Obj o ) {
		for( Obj x : ss.byOref.values() ) {
			if( x == o ) continue;
			if( x.props.containsValue( o ) || x.list.contains( o ) || x.array.containsValue( o ) ) return true;
		}
		return false;
	}

	void release( Session ss,Obj o ) {
		if( o.count > 0 || held( ss,o ) ) return;
		ss.byOref.remove( o.oref );
		if( o.id != null ) ss.byId.remove( o.cls + "||" + o.id );
	}

	static Wire.Items pair( Wire.Items r,Object v ) {
		if( v instanceof Obj ) return r.add( ((Obj) v).oref ).add( ((Obj) v).cls );
		return r.add( null ).add( null );
	}

	static Wire.Items oid( Obj o ) {
		return new Wire.Items().add( o.id ).add( o.cls );
	}

	/** A value sent by the client for a property or element: an oref for an object, else a literal. */
	Object value( Session ss,Prop p,Object v ) throws StandIn.Failure {
		if( v == Wire.UNDEF || v == null ) return null;
		if( p != null && !isDatatype( p.type ) ) return obj( ss,Wire.Items.number( v ) );
		return v;
	}

	/** Puts a class's name and client name (or null) into H2's "%Dictionary".ClassDefinition: the dictionary's classes at start, a class saved later. */
	static void putClassDefinition( Connection c,String name,String clientName ) throws java.sql.SQLException {
		try( PreparedStatement ps = c.prepareStatement( "MERGE INTO \"%Dictionary\".ClassDefinition KEY (name) VALUES (?, ?)" ) ) {
			ps.setString( 1,name );
			ps.setString( 2,clientName );
			ps.executeUpdate();
		}
	}

	// ------------------------------------------------------------------ messages

	public static void install( StandIn server ) {
		ObjectStore st;
		try {
			st = new ObjectStore();
			try( Connection c = DriverManager.getConnection( server.h2Url,"sa","" ); Statement s = c.createStatement() ) {
				s.execute( "CREATE SCHEMA IF NOT EXISTS \"%Dictionary\"" );
				s.execute( "CREATE TABLE IF NOT EXISTS \"%Dictionary\".ClassDefinition (name VARCHAR(200) PRIMARY KEY, clientname VARCHAR(200))" );
				for( Cls k : st.classes.values() ) putClassDefinition( c,k.name,k.params.get( "POJOCLASS" ) );
			}
		} catch( Exception e ) {
			throw new IllegalStateException( "Stand-in dictionary: " + e,e );
		}
		server.shared.put( "objects.store",st );
		server.on( "B9",( s,m ) -> {
			Wire.Items in = m.items;
			in.next();
			Wire.Items oid = new Wire.Items( in.bytes() );
			String id = oid.str();
			String cls = oid.atEnd() ? "%Library.Persistent" : oid.str();
			s.reply( m,pair( new Wire.Items(),st.openOrFail( session( s ),cls,id ) ) );
		} );
		server.on( "BG",( s,m ) -> {
			Wire.Items in = m.items;
			in.next();
			String cls = in.str();
			s.reply( m,pair( new Wire.Items(),st.openOrFail( session( s ),cls,in.str() ) ) );
		} );
		server.on( "BA",( s,m ) -> {
			Wire.Items oid = new Wire.Items( m.items.bytes() );
			String id = oid.str();
			String cls = oid.atEnd() ? "%Library.Persistent" : oid.str();
			s.reply( m,new Wire.Items().add( st.delete( session( s ),cls,id ) ) );
		} );
		server.on( "BH",( s,m ) -> {
			Wire.Items in = m.items;
			in.next();
			Session ss = session( s );
			Obj o = st.obj( ss,in.lng() );
			Prop p = st.prop( o.cls,in.str() );
			Object v = st.get( ss,o,p );
			Wire.Items r = new Wire.Items();
			s.reply( m,st.isDatatype( p.type ) && p.coll == null ? r.add( v == null ? "" : v ) : pair( r,v ) );
		} );
		server.on( "BI",( s,m ) -> {
			Wire.Items in = m.items;
			in.next();
			Session ss = session( s );
			Obj o = st.obj( ss,in.lng() );
			Prop p = st.prop( o.cls,in.str() );
			in.next();
			if( p.calculated ) throw new StandIn.Failure( "ERROR #5803: Property '" + p.name + "' is read only" );
			o.props.put( p.name,st.value( ss,p,in.next() ) );
			o.modified = true;
			s.reply( m,new Wire.Items() );
		} );
		server.on( "B5",( s,m ) -> {
			st.obj( session( s ),m.items.lng() ).count++;
			s.reply( m,new Wire.Items() );
		} );
		server.on( "B6",( s,m ) -> {
			Session ss = session( s );
			Obj o = ss.byOref.get( m.items.lng() );
			if( o != null ) {
				o.count -= m.items.i();
				st.release( ss,o );
			}
			s.reply( m,new Wire.Items() );
		} );
		server.on( "M1",( s,m ) -> {
			Obj o = st.obj( session( s ),m.items.lng() );
			int from = m.items.i();
			Wire.Items r = new Wire.Items().add( o.list.size() );
			for( int i = from; i < o.list.size(); i++ ) r.add( o.list.get( i ) );
			s.reply( m,r );
		} );
		server.on( "M5",( s,m ) -> {
			Obj o = st.obj( session( s ),m.items.lng() );
			o.list.clear();
			for( int n = m.items.i(); n > 0; n-- ) o.list.add( m.items.next() );
			s.reply( m,new Wire.Items() );
		} );
		server.on( "M2",( s,m ) -> {
			Obj o = st.obj( session( s ),m.items.lng() );
			Wire.Items pairs = new Wire.Items();
			for( Map.Entry<String, Object> e : o.array.entrySet() ) pairs.add( e.getKey() ).add( e.getValue() );
			s.reply( m,new Wire.Items().add( pairs.encode() ) );
		} );
		server.on( "M6",( s,m ) -> {
			Obj o = st.obj( session( s ),m.items.lng() );
			o.array.clear();
			for( int n = m.items.i(); n > 0; n-- ) {
				Object v = m.items.next();
				o.array.put( m.items.str(),v );
			}
			s.reply( m,new Wire.Items() );
		} );
		server.on( "M3",( s,m ) -> {
			m.items.next();
			Obj o = st.obj( session( s ),m.items.lng() );
			Wire.Items r = new Wire.Items().add( o.list.size() );
			for( Object e : o.list ) pair( r,e );
			s.reply( m,r );
		} );
		server.on( "M4",( s,m ) -> {
			m.items.next();
			Obj o = st.obj( session( s ),m.items.lng() );
			Wire.Items r = new Wire.Items().add( o.array.size() );
			for( Map.Entry<String, Object> e : o.array.entrySet() ) pair( r.add( e.getKey() ),e.getValue() );
			s.reply( m,r );
		} );
		server.on( "M7",( s,m ) -> {
			Session ss = session( s );
			Obj o = st.obj( ss,m.items.lng() );
			o.list.clear();
			for( int n = m.items.i(); n > 0; n-- ) o.list.add( st.value( ss,st.elementProp( o ),m.items.next() ) );
			s.reply( m,new Wire.Items() );
		} );
		server.on( "M8",( s,m ) -> {
			Session ss = session( s );
			Obj o = st.obj( ss,m.items.lng() );
			o.array.clear();
			for( int n = m.items.i(); n > 0; n-- ) {
				String key = m.items.str();
				o.array.put( key,st.value( ss,st.elementProp( o ),m.items.next() ) );
			}
			s.reply( m,new Wire.Items() );
		} );
		server.on( "M9",( s,m ) -> {
			Wire.Items in = m.items;
			in.next();
			Session ss = session( s );
			String cls = in.str();
			String where = in.str();
			List<Object> args = new ArrayList<>();
			for( int n = in.i(); n > 0; n-- ) args.add( in.next() );
			List<Obj> found = st.query( ss,cls,where,args );
			Wire.Items r = new Wire.Items().add( found.size() );
			for( Obj o : found ) pair( r,o );
			s.reply( m,r );
		} );
		server.on( "BB",( s,m ) -> s.reply( m,new Wire.Items().add( new Wire.Items().add( 0 ) ) ) );
		Methods.install( server,st );
	}

	Obj openOrFail( Session ss,String cls,String id ) throws StandIn.Failure {
		Obj o = open( ss,cls,id );
		if( o == null ) throw new StandIn.Failure( "ERROR #5809: Object to load not found, class '" + cls + "', ID '" + id + "'" );
		return o;
	}

	/** A property's value; a collection object is made on first use and stays with its owner. */
	Object get( Session ss,Obj o,Prop p ) throws StandIn.Failure {
		Object v = o.props.get( p.name );
		String cc = collectionClass( p );
		if( v == null && (cc != null || "stream".equals( typeOf( p.type ) )) ) {
			v = newObj( ss,cc != null ? cc : p.type );
			o.props.put( p.name,v );
		}
		return v;
	}

	/** The property of an owner that holds the collection o (its element type says if elements are objects). */
	Prop elementProp( Obj o ) {
		Prop p = new Prop();
		p.type = o.cls.contains( "DataTypes" ) ? "%Library.String" : "%Library.RegisteredObject";
		return p;
	}

	static final String NUMBER = "[-+]?\\d+(?:\\.\\d+)?";
	/** One condition: a property, an operator (=, <>, < or >) and ? (the next argument), a quoted text or a number. */
	static final java.util.regex.Pattern COND = java.util.regex.Pattern.compile(
			"([%\\w]+)\\s*(<>|=|<|>)\\s*(\\?|'(?:[^']|'')*'|" + NUMBER + ")(?:\\s+(?i:AND)\\s+(?=\\S)|\\s*$)" );

	/** Objects of the class meeting a condition of the form "Prop op value [AND Prop op value]..."; one it can not read is an error. */
	List<Obj> query( Session ss,String cls,String where,List<Object> args ) throws StandIn.Failure {
		List<Obj> l = new ArrayList<>();
		List<String[]> at = new ArrayList<>();
		synchronized( extents ) {
			for( Map.Entry<String, Map<String, Map<String, Object>>> e : extents.entrySet() )
				if( chain( e.getKey() ).contains( cls ) ) for( String id : e.getValue().keySet() ) at.add( new String[] { e.getKey(),id } );
		}
		String w = where == null ? "" : where.trim();
		List<String[]> conds = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		java.util.regex.Matcher m = COND.matcher( w );
		int n = 0;
		for( int i = 0; i < w.length(); i = m.end() ) {
			if( !m.region( i,w.length() ).lookingAt() ) throw new StandIn.Failure( "ERROR #5540: Can not read the condition '" + w.substring( i ) + "'" );
			prop( cls,m.group( 1 ) );
			String v = m.group( 3 );
			if( v.equals( "?" ) && n >= args.size() ) throw new StandIn.Failure( "ERROR #5540: Too few arguments for the condition '" + w + "'" );
			conds.add( new String[] { m.group( 1 ),m.group( 2 ) } );
			values.add( v.equals( "?" ) ? args.get( n++ ) : v.startsWith( "'" ) ? v.substring( 1,v.length() - 1 ).replace( "''","'" ) : v );
		}
		for( String[] a : at ) {
			Map<String, Object> rec = extents.get( a[0] ).get( a[1] );
			boolean ok = true;
			for( int i = 0; i < conds.size() && ok; i++ ) ok = meets( rec.get( conds.get( i )[0] ),conds.get( i )[1],values.get( i ) );
			if( ok ) l.add( open( ss,a[0],a[1] ) );
		}
		return l;
	}

	/** Whether a stored value stands in the relation (=, <>, < or >) to the value; numbers compare as numbers, no value meets none. */
	static boolean meets( Object stored,String op,Object value ) {
		String a = Wire.Items.text( stored ), b = Wire.Items.text( value );
		if( a == null || b == null ) return false;
		int c = a.matches( NUMBER ) && b.matches( NUMBER ) ? Double.compare( Double.parseDouble( a ),Double.parseDouble( b ) ) : a.compareTo( b );
		return op.equals( "=" ) ? c == 0 : op.equals( "<>" ) ? c != 0 : op.equals( "<" ) ? c < 0 : c > 0;
	}
}
