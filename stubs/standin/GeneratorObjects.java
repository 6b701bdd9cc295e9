/*
 * Stand-in for the database server (not the real server): the objects of the proxy generator
 * (%Compiler.LG.*), sync sets and the class dictionary's own classes (%Dictionary.*), on top of
 * ObjectStore. A serial object's state is the list of its stored property values (a serial
 * value nested as its own state, a persistent one as its id); its oid is [state, class], so it
 * is opened again from that. A dictionary definition's id is its class name ("Class" for a class,
 * "Class||Member" for a member); setting a member's parent puts it among the parent's members,
 * and saving a class definition puts the class into the dictionary the binding reads.
 */
package standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class GeneratorObjects {

	static final String LG = "%Compiler.LG.";
	static final String WPD = LG + "WrapperPropDef";
	static final String DICT = "%Dictionary.";
	/** The columns of a WrapperPropDef row (%InsertBatch, %SaveDirect, the batch insert). */
	static final String[] WPD_COLUMNS = { "class","dynamic","hasGetAsMtd","hasSetAsMtd","i" };

	private GeneratorObjects() {
	}

	// ------------------------------------------------------------------ serial state

	static Wire.Items state( ObjectStore st,ObjectStore.Obj o ) {
		Wire.Items l = new Wire.Items();
		for( ObjectStore.Prop p : st.props( o.cls ) ) if( !p.calculated ) l.add( encode( st,p,o.props.get( p.name ) ) );
		return l;
	}

	static Object encode( ObjectStore st,ObjectStore.Prop p,Object v ) {
		if( !(v instanceof ObjectStore.Obj) ) return v == Wire.UNDEF ? null : v;
		ObjectStore.Obj x = (ObjectStore.Obj) v;
		if( st.collectionClass( p ) == null ) return element( st,x );
		Wire.Items l = new Wire.Items();
		if( x.cls.contains( "ArrayOf" ) ) for( Map.Entry<String, Object> e : x.array.entrySet() ) l.add( e.getKey() ).add( element( st,e.getValue() ) );
		else for( Object e : x.list ) l.add( element( st,e ) );
		return l;
	}

	static Object element( ObjectStore st,Object v ) {
		if( !(v instanceof ObjectStore.Obj) ) return v;
		ObjectStore.Obj x = (ObjectStore.Obj) v;
		String t = st.typeOf( x.cls );
		if( t.equals( "persistent" ) ) return x.id;
		if( t.equals( "stream" ) ) return x.stream.toString();
		return state( st,x );
	}

	static Wire.Items items( Object v ) {
		if( v instanceof Wire.Items ) return (Wire.Items) v;
		return new Wire.Items( v instanceof byte[] ? (byte[]) v : new byte[0] );
	}

	/** A new object of the class with the state given. */
	static ObjectStore.Obj restore( ObjectStore st,ObjectStore.Session ss,String cls,Wire.Items state ) throws StandIn.Failure {
		return load( st,ss,st.newObj( ss,cls ),state );
	}

	static ObjectStore.Obj load( ObjectStore st,ObjectStore.Session ss,ObjectStore.Obj o,Wire.Items state ) throws StandIn.Failure {
		state.position( 0 );
		for( ObjectStore.Prop p : st.props( o.cls ) ) {
			if( p.calculated ) continue;
			if( state.atEnd() ) break;
			o.props.put( p.name,decode( st,ss,p,state.next() ) );
		}
		return o;
	}

	static Object decode( ObjectStore st,ObjectStore.Session ss,ObjectStore.Prop p,Object v ) throws StandIn.Failure {
		if( v == null || v == Wire.UNDEF ) return null;
		String cc = st.collectionClass( p );
		if( cc == null ) return decodeElement( st,ss,p.type,v );
		ObjectStore.Obj c = st.newObj( ss,cc );
		Wire.Items l = items( v );
		while( !l.atEnd() ) {
			if( cc.contains( "ArrayOf" ) ) c.array.put( l.str(),decodeElement( st,ss,p.type,l.next() ) );
			else c.list.add( decodeElement( st,ss,p.type,l.next() ) );
		}
		return c;
	}

	static Object decodeElement( ObjectStore st,ObjectStore.Session ss,String type,Object v ) throws StandIn.Failure {
		String t = st.typeOf( type );
		if( v == null || st.isDatatype( type ) ) return v;
		if( t.equals( "persistent" ) ) return st.open( ss,type,Wire.Items.text( v ) );
		if( t.equals( "stream" ) ) {
			ObjectStore.Obj s = st.newObj( ss,type );
			s.stream.append( Wire.Items.text( v ) );
			return s;
		}
		return restore( st,ss,type,items( v ) );
	}

	// ------------------------------------------------------------------ install

	static void install( StandIn server,ObjectStore st ) {
		for( String m : new String[] { "%Delete","%DeleteId" } )
			ObjectPart.register( server,Methods.SER,m,c -> ObjectPart.error( "5803","ERROR #5803: Class '" + c.className + "' is not persistent" ) );
		Methods.inst( server,Methods.SER,"%Oid",c -> new Wire.Items().add( state( st,c.self ).encode() ).add( c.self.cls ).encode() );
		// an oid [state, class] of a serial class opens a new object with that state
		StandIn.Handler open = server.handlers.get( "B9" );
		server.on( "B9",( s,m ) -> {
			int at = m.items.position();
			m.items.next();
			Wire.Items oid = new Wire.Items( m.items.bytes() );
			Object state = oid.atEnd() ? null : oid.next();
			String cls = oid.atEnd() ? null : oid.str();
			if( cls != null && "serial".equals( st.typeOf( cls ) ) ) {
				s.reply( m,ObjectStore.pair( new Wire.Items(),restore( st,ObjectStore.session( s ),cls,items( state ) ) ) );
				return;
			}
			m.items.position( at );
			open.handle( s,m );
		} );
		// setting a member's parent puts the member among the parent's members
		StandIn.Handler set = server.handlers.get( "BI" );
		server.on( "BI",( s,m ) -> {
			int at = m.items.position();
			m.items.next();
			ObjectStore.Obj o = st.obj( ObjectStore.session( s ),m.items.lng() );
			String name = m.items.str();
			m.items.position( at );
			set.handle( s,m );
			Object v = o.props.get( name );
			if( v instanceof ObjectStore.Obj ) addMember( st,ObjectStore.session( s ),(ObjectStore.Obj) v,name,o );
		} );
		sync( server,st );
		generator( server,st );
		wrapperPropDef( server,st );
		dictionary( server,st );
	}

	static void addMember( ObjectStore st,ObjectStore.Session ss,ObjectStore.Obj owner,String inverse,ObjectStore.Obj member )
			throws StandIn.Failure {
		for( ObjectStore.Prop r : st.props( owner.cls ) ) {
			if( !st.chain( member.cls ).contains( r.type ) ) continue;
			if( "relationship".equals( r.coll ) && inverse.equals( r.inverse ) ) {
				ObjectStore.Obj c = (ObjectStore.Obj) st.get( ss,owner,r );
				if( !c.list.contains( member ) ) c.list.add( member );
			} else if( "array".equals( r.coll ) && inverse.equals( "parent" ) ) {
				((ObjectStore.Obj) st.get( ss,owner,r )).array.put( Wire.Items.text( member.props.get( "Name" ) ),member );
			}
		}
	}

	// ------------------------------------------------------------------ sync sets

	/**
	 * A sync set holds entries [class, state] for objects and [class, id] for persistent
	 * objects; %SyncObjectIn makes the object of an entry (1-based queue id).
	 */
	static void sync( StandIn server,ObjectStore st ) {
		String reg = Methods.REG;
		ObjectPart.register( server,reg,"%AddToSyncSet",c -> {
			ObjectStore.Obj set = (ObjectStore.Obj) c.args[0];
			Object obj = c.args.length > 1 ? c.args[1] : null;
			if( obj instanceof ObjectStore.Obj ) {
				ObjectStore.Obj o = (ObjectStore.Obj) obj;
				set.list.add( new Wire.Items().add( o.cls ).add( element( st,o ) ) );
				return 1;
			}
			String[] oid = c.args.length > 3 ? Methods.oid( c.args[3] ) : new String[2];
			if( oid[0] == null ) return 0;
			set.list.add( new Wire.Items().add( oid[1] == null ? c.className : oid[1] ).add( oid[0] ) );
			return 1;
		} );
		ObjectPart.register( server,reg,"%AddJrnObjToSyncSet",c -> {
			ObjectStore.Obj set = (ObjectStore.Obj) c.args[0];
			String[] oid = Methods.oid( c.args[2] );
			int n = 0;
			if( oid[0] != null && st.find( oid[1] == null ? c.className : oid[1],oid[0] ) != null ) {
				set.list.add( new Wire.Items().add( oid[1] == null ? c.className : oid[1] ).add( oid[0] ) );
				n = 1;
			}
			c.byRefValues.put( 4,n + " added, " + set.list.size() + " in set" );
			return n;
		} );
		ObjectPart.register( server,reg,"%SyncObjectIn",c -> {
			ObjectStore.Obj set = (ObjectStore.Obj) c.args[0];
			int q = (int) c.lng( 1 );
			if( q < 1 || q > set.list.size() ) return ObjectPart.error( "6000","ERROR #6000: No entry " + q + " in the sync set" );
			Wire.Items e = (Wire.Items) set.list.get( q - 1 );
			String cls = e.get( 0 ).toString();
			ObjectStore.Session ss = ObjectStore.session( c.session );
			ObjectStore.Obj given = c.args[2] instanceof ObjectStore.Obj ? (ObjectStore.Obj) c.args[2] : null;
			ObjectStore.Obj o;
			if( "persistent".equals( st.typeOf( cls ) ) ) o = st.open( ss,cls,Wire.Items.text( e.get( 1 ) ) );
			else if( given != null && given.cls.equals( cls ) ) o = load( st,ss,given,items( e.get( 1 ) ) );
			else o = restore( st,ss,cls,items( e.get( 1 ) ) );
			if( o == null ) return ObjectPart.error( "5809","ERROR #5809: Object of sync entry " + q + " not found" );
			c.byRefValues.put( 3,o );
			return ObjectPart.OK;
		} );
		ObjectPart.register( server,reg,"%ResolveConcurrencyConflict",c -> {
			String[] oid = Methods.oid( c.args[0] );
			boolean there = oid[0] != null && st.find( oid[1] == null ? c.className : oid[1],oid[0] ) != null;
			c.byRefValues.put( 4,there && c.lng( 2 ) == 0 ? 1 : 0 );
			return ObjectPart.OK;
		} );
	}

	// ------------------------------------------------------------------ generator objects

	/** A calculated property: its value from the object. */
	interface Calc {
		Object of( ObjectStore.Obj o,StandIn.Session s );
	}

	static boolean flag( ObjectStore.Obj o,String name ) {
		return Wire.Items.number( o.props.get( name ) ) != 0;
	}

	static String generationType( ObjectStore.Obj o ) {
		return flag( o,"Java" ) ? "java" : flag( o,"CPP" ) ? "cpp" : flag( o,"EJB" ) ? "ejb" : "";
	}

	static String shortName( String cls ) {
		return cls == null ? "" : cls.substring( cls.lastIndexOf( '.' ) + 1 );
	}

	static void generator( StandIn server,ObjectStore st ) {
		Map<String, Calc> calc = new HashMap<>();
		String gf = LG + "GenFlags";
		calc.put( gf + ".generationType",( o,s ) -> generationType( o ) );
		calc.put( gf + ".IsPojo",( o,s ) -> flag( o,"IsPojoImplementation" ) || flag( o,"IsInterface" ) && flag( o,"UsePojoRulesForInterfaces" ) );
		calc.put( gf + ".JavaDoc",( o,s ) -> generationType( o ).equals( "java" ) && !flag( o,"ExcludeStatics" ) );
		calc.put( gf + ".UseDeepestBase",( o,s ) -> !flag( o,"UseNames" ) );
		calc.put( gf + ".CheckUpToDate",( o,s ) -> !flag( o,"Dynamic" ) );
		calc.put( gf + ".documaticHost",( o,s ) -> s.socket.getLocalAddress().getHostAddress() );
		calc.put( gf + ".documaticPort",( o,s ) -> String.valueOf( s.socket.getLocalPort() ) );
		StandIn.Handler get = server.handlers.get( "BH" );
		server.on( "BH",( s,m ) -> {
			int at = m.items.position();
			m.items.next();
			ObjectStore.Obj o = st.obj( ObjectStore.session( s ),m.items.lng() );
			Calc f = calc.get( o.cls + "." + m.items.str() );
			m.items.position( at );
			if( f == null ) get.handle( s,m );
			else s.reply( m,new Wire.Items().add( f.of( o,s ) ) );
		} );
		// GenFlags: the answers the generator asks of its flags
		Methods.inst( server,gf,"GetExcludeSpecials",c -> Wire.Items.number( c.self.props.get( "ExcludeSpecials" ) ) != 0 );
		Methods.inst( server,gf,"GetTreatStreamsAsObjects",c -> Wire.Items.number( c.self.props.get( "TreatStreamsAsObjects" ) ) != 0 );
		Methods.inst( server,gf,"GetLanguageType",c -> flag( c.self,"Java" ) ? 1 : flag( c.self,"CPP" ) ? 2 : flag( c.self,"EJB" ) ? 3 : 0 );
		Methods.inst( server,gf,"Contains",c -> ("," + c.str( 1 ) + ",").contains( "," + c.str( 0 ) + "," ) );
		Methods.inst( server,gf,"Dump",c -> state( st,c.self ).toString() );
		for( String n : new String[] { "GetImplShortName","GetInterfaceShortName","GetPojoShortName" } )
			Methods.inst( server,gf,n,c -> shortName( c.str( 0 ) ) + (n.contains( "Interface" ) ? "Interface" : "") );
		for( String n : new String[] { "GetPackageImplName","GetPackageInterfaceName","GetPackagePojoName" } )
			Methods.inst( server,gf,n,c -> st.classes.containsKey( c.str( 0 ) ) ? st.cls( c.str( 0 ) ).java : "" );
		Methods.inst( server,gf,"GetProjectionMode",c -> generationType( c.self ) );
		Methods.inst( server,gf,"GetResolveNameCollisions",c -> !flag( c.self,"UseNames" ) );
		Methods.inst( server,gf,"GetUseSameNames",c -> flag( c.self,"UseNames" ) );
		Methods.inst( server,gf,"GetExtends",c -> st.chain( c.str( 0 ) ).size() > 1 ? st.chain( c.str( 0 ) ).get( 1 ) : "" );
		Methods.inst( server,gf,"GetImplements",c -> c.str( 0 ) );
		for( String n : new String[] { "GetEagerFetchRequired","GetException","GetIdPlaceholder","GetJavaBlock" } )
			Methods.inst( server,gf,n,c -> c.args.length > 0 ? c.str( 0 ) : "" );
		// JavaClassDef
		String jcd = LG + "JavaClassDef";
		Methods.inst( server,jcd,"CleanUp",c -> {
			for( String n : new String[] { "columns","foreignKeys","indices","methods","properties","supers" } )
				((ObjectStore.Obj) st.get( ObjectStore.session( c.session ),c.self,st.prop( jcd,n ) )).list.clear();
			return null;
		} );
		Methods.inst( server,jcd,"GetMetaDataSize",c -> state( st,c.self ).encode().length );
		// ClientMethodDef
		Methods.inst( server,LG + "ClientMethodDef","FilterAndTransform",c -> {
			c.self.props.put( "methodName",c.str( 0 ) );
			return ObjectPart.OK;
		} );
		objectIdMethods( server,st,LG + "ClientMethodDef","res" );
		objectIdMethods( server,st,LG + "ClientPropDef","prop" );
		objectIdMethods( server,st,jcd,"ClientClassDef" );
		objectIdMethods( server,st,jcd,"TableDef" );
		// JavaBlock: saved for a class, whose Java package it sets
		Methods.inst( server,LG + "JavaBlock","%Save",c -> {
			String pkg = Wire.Items.text( c.self.props.get( "Package" ) );
			Map<String, Wire.Items> blocks = javaBlocks( server );
			blocks.put( c.str( 0 ),state( st,c.self ) );
			if( pkg != null && !pkg.isEmpty() && st.classes.containsKey( c.str( 0 ) ) ) st.cls( c.str( 0 ) ).java = pkg;
			return ObjectPart.OK;
		} );
	}

	@SuppressWarnings( "unchecked" )
	static Map<String, Wire.Items> javaBlocks( StandIn server ) {
		return (Map<String, Wire.Items>) server.shared.computeIfAbsent( "generator.javaBlocks",k -> new HashMap<>() );
	}

	/**
	 * &lt;prop&gt;GetObjectId: the id of the object in the property (or the id set); SetObjectId(id):
	 * the stored object with that id; SetObject(oid): that object (a serial one from its state).
	 */
	static void objectIdMethods( StandIn server,ObjectStore st,String cls,String prop ) {
		Methods.inst( server,cls,prop + "GetObjectId",c -> {
			Object v = c.self.props.get( prop );
			if( v instanceof ObjectStore.Obj && ((ObjectStore.Obj) v).id != null ) return ((ObjectStore.Obj) v).id;
			Object id = c.self.props.get( "@" + prop + "Id" );
			return id == null ? "" : id;
		} );
		Methods.inst( server,cls,prop + "SetObjectId",c -> setObject( st,c,cls,prop,c.str( 0 ),null ) );
		Methods.inst( server,cls,prop + "SetObject",c -> {
			String[] oid = Methods.oid( c.args[0] );
			return setObject( st,c,cls,prop,oid[0],items( c.args[0] ) );
		} );
	}

	static Object setObject( ObjectStore st,ObjectPart.Call c,String cls,String prop,String id,Wire.Items oid ) throws Exception {
		ObjectStore.Prop p = st.prop( cls,prop );
		ObjectStore.Session ss = ObjectStore.session( c.session );
		Object v = null;
		if( "persistent".equals( st.typeOf( p.type ) ) ) {
			v = id == null ? null : st.open( ss,p.type,id );
			if( v == null && id != null ) return ObjectPart.error( "5809","ERROR #5809: Object to load not found, class '" + p.type + "', ID '" + id + "'" );
		} else if( oid != null && !oid.atEnd() ) {
			oid.position( 0 );
			v = restore( st,ss,p.type,items( oid.next() ) );
		}
		c.self.props.put( prop,v );
		c.self.props.put( "@" + prop + "Id",id );
		c.self.modified = true;
		return ObjectPart.OK;
	}

	// ------------------------------------------------------------------ WrapperPropDef

	static Map<String, Object> row( Wire.Items values ) {
		Map<String, Object> rec = new HashMap<>();
		for( String col : WPD_COLUMNS ) rec.put( col,values.atEnd() ? null : values.next() );
		return rec;
	}

	/** Adds a record to the extent, or replaces the one with that id; returns the id. */
	static String store( ObjectStore st,String id,Map<String, Object> rec ) {
		synchronized( st.extents ) {
			boolean added = id == null || id.isEmpty();
			if( added ) id = st.idKeys.get( WPD ).apply( null );
			Map<String, Object> old = added ? null : st.extents.computeIfAbsent( WPD,k -> new HashMap<>() ).get( id );
			rec.put( "%Version",old == null ? 1L : Wire.Items.number( old.get( "%Version" ) ) + 1 );
			st.extents.get( WPD ).put( id,rec );
		}
		return id;
	}

	static List<String> ids( ObjectStore st ) {
		synchronized( st.extents ) {
			List<String> l = new ArrayList<>( st.extents.getOrDefault( WPD,new HashMap<>() ).keySet() );
			l.sort( ( a,b ) -> Long.compare( Wire.Items.number( a ),Wire.Items.number( b ) ) );
			return l;
		}
	}

	/** The object stores by the name of their H2 database, for the table's trigger. */
	static final Map<String, ObjectStore> stores = new java.util.concurrent.ConcurrentHashMap<>();

	/**
	 * A row inserted into the table %Compiler_LG.WrapperPropDef (by SQL, e.g. a batch insert)
	 * is an object of the extent; the ids of the extent are the table's.
	 */
	public static class TableRows implements org.h2.api.Trigger {
		ObjectStore st;

		public void init( Connection c,String schema,String trigger,String table,boolean before,int type ) throws java.sql.SQLException {
			st = stores.get( database( c ) );
		}

		public void fire( Connection c,Object[] old,Object[] row ) {
			Map<String, Object> rec = new HashMap<>();
			for( int i = 0; i < WPD_COLUMNS.length; i++ ) rec.put( WPD_COLUMNS[i],row[i + 1] );
			rec.put( "%Version",1L );
			synchronized( st.extents ) {
				st.extents.computeIfAbsent( WPD,k -> new HashMap<>() ).put( String.valueOf( row[0] ),rec );
			}
		}
	}

	static String database( Connection c ) throws java.sql.SQLException {
		try( java.sql.ResultSet rs = c.createStatement().executeQuery( "CALL DATABASE()" ) ) {
			rs.next();
			return rs.getString( 1 );
		}
	}

	static void wrapperPropDef( StandIn server,ObjectStore st ) {
		try( Connection c = java.sql.DriverManager.getConnection( server.h2Url,"sa","" ); java.sql.Statement s = c.createStatement() ) {
			stores.put( database( c ),st );
			s.execute( "CREATE SCHEMA IF NOT EXISTS \"%Compiler_LG\"" );
			s.execute( "CREATE TABLE \"%Compiler_LG\".WrapperPropDef (ID INTEGER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, "
					+ "class VARCHAR(255), dynamic VARCHAR(255), hasGetAsMtd VARCHAR(255), hasSetAsMtd VARCHAR(255), i VARCHAR(255), "
					+ "prop VARBINARY(4096), x__classname VARCHAR(255))" );
			s.execute( "CREATE TRIGGER \"%Compiler_LG\".WrapperPropDefRows AFTER INSERT ON \"%Compiler_LG\".WrapperPropDef FOR EACH ROW CALL \""
					+ TableRows.class.getName() + "\"" );
		} catch( java.sql.SQLException e ) {
			throw new IllegalStateException( "Stand-in table of WrapperPropDef: " + e,e );
		}
		// a new object's id is that of a new row of the table
		st.idKeys.put( WPD,o -> {
			try( Connection c = java.sql.DriverManager.getConnection( server.h2Url,"sa","" );
					PreparedStatement ps = c.prepareStatement( "INSERT INTO \"%Compiler_LG\".WrapperPropDef DEFAULT VALUES",
							java.sql.Statement.RETURN_GENERATED_KEYS ) ) {
				ps.executeUpdate();
				java.sql.ResultSet keys = ps.getGeneratedKeys();
				keys.next();
				return keys.getString( 1 );
			} catch( java.sql.SQLException e ) {
				throw new IllegalStateException( e );
			}
		} );
		Map<String, String> guids = new HashMap<>();
		// These seven methods do nothing here and only return OK, whereas on the database server
		// %LockExtent and %UnlockExtent take and release a lock on the whole extent and
		// %PurgeIndices removes the extent's index entries.
		for( String m : new String[] { "%1Check","%CheckUnique","%LockExtent","%UnlockExtent","%PurgeIndices","%SortBegin","%SortEnd" } )
			ObjectPart.register( server,WPD,m,c -> ObjectPart.OK );
		// %LockId and %UnlockId only check that the id is in the extent and lock nothing, unlike
		// the database server, where they take and release a lock on that id.
		for( String m : new String[] { "%LockId","%UnlockId" } )
			ObjectPart.register( server,WPD,m,c -> st.find( WPD,c.str( 0 ) ) != null ? ObjectPart.OK
					: ObjectPart.error( "5810","ERROR #5810: Id '" + c.str( 0 ) + "' does not exist" ) );
		ObjectPart.register( server,WPD,"%GetLock",c -> st.find( WPD,c.str( 0 ) ) != null ? 1 : 0 );
		ObjectPart.register( server,WPD,"%BMEBuilt",c -> {
			c.byRefValues.put( 1,"" );
			return 0;
		} );
		ObjectPart.register( server,WPD,"%KillExtent",c -> {
			synchronized( st.extents ) {
				st.extents.remove( WPD );
			}
			return ObjectPart.OK;
		} );
		ObjectPart.register( server,WPD,"%DeleteExtent",c -> {
			List<String> ids = ids( st );
			int n = 0;
			for( String id : ids ) if( st.delete( ObjectStore.session( c.session ),WPD,id ) == ObjectPart.OK ) n++;
			c.byRefValues.put( 2,n );
			c.byRefValues.put( 3,ids.size() - n );
			return ObjectPart.OK;
		} );
		ObjectPart.register( server,WPD,"%GUID",c -> guids.getOrDefault( Methods.oid( c.args[0] )[0],"" ) );
		ObjectPart.register( server,WPD,"%GUIDSet",c -> {
			String g = c.args.length > 1 && c.str( 1 ) != null ? c.str( 1 ) : UUID.randomUUID().toString().toUpperCase();
			guids.put( Methods.oid( c.args[0] )[0],g );
			return g;
		} );
		ObjectPart.register( server,WPD,"%InsertBatch",c -> {
			Wire.Items rows = items( c.args[0] );
			Wire.Items ids = new Wire.Items();
			while( !rows.atEnd() ) ids.add( store( st,null,row( items( rows.next() ) ) ) );
			return ids.encode();
		} );
		ObjectPart.register( server,WPD,"%SaveDirect",c -> {
			String id = store( st,c.str( 0 ),row( items( c.args[1] ) ) );
			c.byRefValues.put( 1,id );
			c.byRefValues.put( 3,new Wire.Items().add( id ).add( WPD ).encode() );
			return ObjectPart.OK;
		} );
		ObjectPart.register( server,WPD,"%LoadFromMemory",c -> {
			Map<String, Object> rec = st.extents.getOrDefault( WPD,new HashMap<>() ).get( c.str( 0 ) );
			if( rec == null ) return ObjectPart.error( "5809","ERROR #5809: Object to load not found, ID '" + c.str( 0 ) + "'" );
			Wire.Items l = new Wire.Items();
			for( String col : WPD_COLUMNS ) l.add( rec.get( col ) );
			c.byRefValues.put( 2,l.encode() );
			c.byRefValues.put( 3,rec.get( "%Version" ) );
			return ObjectPart.OK;
		} );
		// instance methods: the extent in id order, the values read through methods
		Methods.inst( server,WPD,"Count",c -> ids( st ).size() );
		Methods.inst( server,WPD,"GetAt",c -> {
			List<String> ids = ids( st );
			int i = (int) c.lng( 0 );
			return i < 1 || i > ids.size() ? ObjectPart.NO_OBJECT : st.open( ObjectStore.session( c.session ),WPD,ids.get( i - 1 ) );
		} );
		Methods.inst( server,WPD,"GetNext",c -> {
			long after = c.lng( 0 );
			for( String id : ids( st ) ) {
				if( Wire.Items.number( id ) <= after ) continue;
				c.byRefValues.put( 1,Wire.Items.number( id ) );
				return st.open( ObjectStore.session( c.session ),WPD,id );
			}
			c.byRefValues.put( 1,"" );
			return ObjectPart.NO_OBJECT;
		} );
		Methods.inst( server,WPD,"IDKEYCheck",c -> st.find( WPD,c.str( 0 ) ) != null );
		Methods.inst( server,WPD,"IDKEYExists",c -> {
			boolean there = st.find( WPD,c.str( 0 ) ) != null;
			c.byRefValues.put( 2,there ? c.str( 0 ) : "" );
			return there;
		} );
		Methods.inst( server,WPD,"IDKEYOpen",c -> {
			ObjectStore.Obj o = st.open( ObjectStore.session( c.session ),WPD,c.str( 0 ) );
			c.byRefValues.put( 3,o == null ? ObjectPart.error( "5809","ERROR #5809: Object to load not found, ID '" + c.str( 0 ) + "'" ) : ObjectPart.OK );
			return o == null ? ObjectPart.NO_OBJECT : o;
		} );
		Methods.inst( server,WPD,"MakeFrom",c -> {
			ObjectStore.Obj pw = (ObjectStore.Obj) c.args[0];
			c.self.props.put( "class",pw == null ? null : pw.props.get( "type" ) );
			c.self.props.put( "i",String.valueOf( c.lng( 1 ) ) );
			c.self.modified = true;
			return ObjectPart.OK;
		} );
		for( String p : new String[] { "count","hasGet","hasSet","ii","jj","modFlag" } )
			Methods.inst( server,WPD,p + "Set",c -> {
				c.self.props.put( p,c.lng( 0 ) );
				c.self.modified = true;
				return ObjectPart.OK;
			} );
		for( String p : new String[] { "hasGetAsMtd","hasSetAsMtd" } ) {
			Methods.inst( server,WPD,p + "Get",c -> c.self.props.getOrDefault( p,"" ) );
			Methods.inst( server,WPD,p + "Set",c -> {
				c.self.props.put( p,c.str( 0 ) );
				c.self.modified = true;
				return ObjectPart.OK;
			} );
		}
		Methods.inst( server,WPD,"init",c -> {
			for( String p : new String[] { "count","hasGet","hasSet","ii","jj","modFlag" } ) c.self.props.put( p,0L );
			return ObjectPart.OK;
		} );
		// the class query Extent over SQL: the ids and columns of the extent
		SqlProcs.PROCS.put( "%COMPILER_LG.WRAPPERPROPDEF_EXTENT",new SqlProcs.Proc( 1,new int[0],new int[0],new String[0],( s,args,o ) -> {
			org.h2.tools.SimpleResultSet rs = new org.h2.tools.SimpleResultSet();
			rs.addColumn( "ID",java.sql.Types.INTEGER,10,0 );
			for( String col : WPD_COLUMNS ) rs.addColumn( col,java.sql.Types.VARCHAR,255,0 );
			for( String id : ids( st ) ) {
				Map<String, Object> rec = st.extents.get( WPD ).get( id );
				Object[] row = new Object[WPD_COLUMNS.length + 1];
				row[0] = Integer.valueOf( id );
				for( int i = 0; i < WPD_COLUMNS.length; i++ ) row[i + 1] = Wire.Items.text( rec.get( WPD_COLUMNS[i] ) );
				rs.addRow( row );
			}
			o.outs = new Object[0];
			o.results.add( rs );
		} ) );
		Methods.inst( server,WPD,"send",c -> state( st,c.self ).toString() );
		Methods.inst( server,WPD,"serialize",c -> {
			((ObjectStore.Obj) c.args[0]).stream.append( new String( state( st,c.self ).encode(),java.nio.charset.StandardCharsets.ISO_8859_1 ) );
			return null;
		} );
	}

	// ------------------------------------------------------------------ %Dictionary

	/** A class name with its package: none means User, a % name without one means %Library. */
	static String normalize( String name ) {
		if( name == null || name.indexOf( '.' ) > 0 ) return name;
		return (name.startsWith( "%" ) ? "%Library." + name.substring( 1 ) : "User." + name);
	}

	static void dictionary( StandIn server,ObjectStore st ) {
		String cd = DICT + "ClassDefinition";
		Function<ObjectStore.Obj, String> member = o -> {
			Object parent = o.props.get( "parent" );
			String owner = parent instanceof ObjectStore.Obj ? Wire.Items.text( ((ObjectStore.Obj) parent).props.get( "Name" ) ) : "";
			return owner + "||" + Wire.Items.text( o.props.get( "Name" ) );
		};
		st.idKeys.put( cd,o -> Wire.Items.text( o.props.get( "Name" ) ) );
		for( String m : new String[] { "Property","Method","Parameter","Index","ForeignKey","XData" } ) st.idKeys.put( DICT + m + "Definition",member );
		ObjectPart.register( server,cd,"NormalizeClassname",c -> normalize( c.str( 0 ) ) );
		// a class name is packages and a class, each a letter then letters or digits (a % may start it)
		Methods.inst( server,cd,"NameSet",c -> {
			String name = normalize( c.str( 0 ) );
			if( name == null || !name.matches( "%?[A-Za-z][A-Za-z0-9]*(\\.[A-Za-z][A-Za-z0-9]*)+" ) )
				return ObjectPart.error( "5001","ERROR #5001: Invalid class name '" + c.str( 0 ) + "'" );
			c.self.props.put( "Name",name );
			c.self.modified = true;
			return ObjectPart.OK;
		} );
		// Saving a class definition here also puts the class into the dictionary, through define,
		// so objects of it can be made at once, whereas on the database server a saved definition
		// has no effect until the class is compiled.
		Methods.inst( server,cd,"%Save",c -> {
			ObjectStore.Session ss = ObjectStore.session( c.session );
			Object status = st.save( ss,c.self );
			if( status != ObjectPart.OK ) return status;
			for( ObjectStore.Prop p : st.props( cd ) )
				for( ObjectStore.Obj m : members( p.coll == null ? null : c.self.props.get( p.name ) ) )
					if( m.modified && (status = st.save( ss,m )) != ObjectPart.OK ) return status;
			define( server,st,c.self );
			return status;
		} );
		ObjectPart.register( server,cd,"%DeleteId",c -> {
			String id = c.str( 0 );
			synchronized( st.extents ) {
				for( Map.Entry<String, Map<String, Map<String, Object>>> e : st.extents.entrySet() )
					if( e.getKey().startsWith( DICT ) ) e.getValue().keySet().removeIf( k -> k.startsWith( id + "||" ) );
			}
			return st.delete( ObjectStore.session( c.session ),cd,id );
		} );
	}

	static List<ObjectStore.Obj> members( Object collection ) {
		List<ObjectStore.Obj> l = new ArrayList<>();
		if( !(collection instanceof ObjectStore.Obj) ) return l;
		for( Object o : ((ObjectStore.Obj) collection).list ) if( o instanceof ObjectStore.Obj ) l.add( (ObjectStore.Obj) o );
		for( Object o : ((ObjectStore.Obj) collection).array.values() ) if( o instanceof ObjectStore.Obj ) l.add( (ObjectStore.Obj) o );
		return l;
	}

	static String text( ObjectStore.Obj o,String name ) {
		String s = Wire.Items.text( o.props.get( name ) );
		return s == null ? "" : s;
	}

	/** Puts the saved class definition into the dictionary (and the SQL table of class names). */
	static void define( StandIn server,ObjectStore st,ObjectStore.Obj def ) throws Exception {
		ObjectStore.Cls k = new ObjectStore.Cls();
		k.name = text( def,"Name" );
		String type = text( def,"ClassType" );
		k.type = type.isEmpty() ? "registered" : type;
		// Only the first name in a comma-separated Super list becomes the superclass in this stub,
		// whereas on the database server a class can list several superclasses and inherits from
		// all of them.
		String sup = text( def,"Super" ).split( "," )[0].trim();
		k.sup = !sup.isEmpty() ? normalize( sup ) : k.type.equals( "persistent" ) ? Methods.PER : k.type.equals( "serial" ) ? Methods.SER : Methods.REG;
		Wire.Items block = javaBlocks( server ).get( k.name );
		ObjectStore.Cls old = st.classes.get( k.name );
		k.java = old != null ? old.java : st.classes.containsKey( k.sup ) ? st.cls( k.sup ).java : "com.selberix.classes";
		int n = 1;
		for( ObjectStore.Prop p : st.props( k.sup ) ) n = Math.max( n,p.ii );
		n++;
		for( ObjectStore.Obj pd : members( def.props.get( "Properties" ) ) ) {
			ObjectStore.Prop p = new ObjectStore.Prop();
			p.declaring = k.name;
			p.name = text( pd,"Name" );
			p.type = text( pd,"Type" ).isEmpty() ? "%Library.String" : normalize( text( pd,"Type" ) );
			p.coll = text( pd,"Collection" ).isEmpty() ? null : text( pd,"Collection" );
			if( flag( pd,"Relationship" ) ) {
				p.coll = "relationship";
				p.inverse = text( pd,"Inverse" );
			}
			p.required = flag( pd,"Required" );
			p.trans = flag( pd,"Transient" );
			boolean literal = st.isDatatype( p.type ) && p.coll == null;
			p.kk = n;
			p.ii = literal ? n : n + 1;
			p.jj = 0;
			n = p.ii + 1;
			k.props.add( p );
		}
		for( ObjectStore.Obj pd : members( def.props.get( "Parameters" ) ) ) k.params.put( text( pd,"Name" ),text( pd,"Default" ) );
		for( ObjectStore.Obj id : members( def.props.get( "Indices" ) ) ) {
			String kind = flag( id,"IdKey" ) ? "idkey" : flag( id,"PrimaryKey" ) ? "primary" : flag( id,"Unique" ) ? "unique" : null;
			if( kind != null ) k.indices.add( new String[] { text( id,"Name" ),text( id,"Properties" ),kind } );
		}
		for( ObjectStore.Obj md : members( def.props.get( "Methods" ) ) ) k.methods.add( text( md,"Name" ) );
		st.classes.put( k.name,k );
		if( block != null ) {
			block.position( 0 );
			block.next();
			String pkg = block.atEnd() ? null : Wire.Items.text( block.next() );
			if( pkg != null && !pkg.isEmpty() ) k.java = pkg;
		}
		try( Connection c = java.sql.DriverManager.getConnection( server.h2Url,"sa","" ) ) {
			String client = text( def,"ClientName" );
			ObjectStore.putClassDefinition( c,k.name,client.isEmpty() ? null : client );
		}
	}
}
