/*
 * Stand-in for the database server (not the real server): the methods every class has (the
 * generic % methods of registered, serial and persistent objects, streams and collections),
 * the index methods of persistent classes, and the metadata methods of %Library.CPPStoredProc,
 * each computed from the dictionary and the objects of ObjectStore.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Methods {

	static final String REG = "%Library.RegisteredObject";
	static final String PER = "%Library.Persistent";
	static final String SER = "%Library.SerialObject";
	static final String META = "%Library.CPPStoredProc";

	private Methods() {
	}

	static String full( ObjectPart.Call c,int i ) {
		return c.args.length > i && c.lng( i ) != 0 ? c.className : c.className.substring( c.className.lastIndexOf( '.' ) + 1 );
	}

	static String pkg( String cls ) {
		int i = cls.lastIndexOf( '.' );
		return i < 0 ? "" : cls.substring( 0,i );
	}

	/** Oid bytes as [id, class]. */
	static String[] oid( Object v ) {
		Wire.Items l = new Wire.Items( v instanceof byte[] ? (byte[]) v : new byte[0] );
		String id = l.atEnd() ? null : l.str();
		return new String[] { id,l.atEnd() ? null : l.str() };
	}

	static Wire.Items list( List<?> values ) {
		Wire.Items l = new Wire.Items();
		for( Object v : values ) l.add( v );
		return l;
	}

	/** The names of the stand-in's methods (class "Class:method", instance "Class#method") of the class and its superclasses. */
	static List<String> methodNames( StandIn server,ObjectStore st,String cls ) {
		List<String> chain = st.chain( cls );
		List<String> l = new ArrayList<>();
		for( String k : ObjectPart.methods( server ).keySet() ) {
			int at = Math.max( k.indexOf( ':' ),k.indexOf( '#' ) );
			if( chain.contains( k.substring( 0,at ) ) ) l.add( k.substring( at + 1 ) );
		}
		return l;
	}

	static void install( StandIn server,ObjectStore st ) {
		for( String k : new String[] { ":","#" } ) {
			boolean inst = k.equals( "#" );
			reg( server,inst,REG,"%ClassName",c -> full( c,0 ) );
			reg( server,inst,REG,"%PackageName",c -> pkg( c.className ) );
			reg( server,inst,REG,"%IsA",c -> st.chain( c.className ).contains( c.str( 0 ) ) ? 1 : 0 );
			// %Extends gives the same answer as %IsA here, both read from the one superclass
			// chain; in the server %IsA follows only primary superclasses, while %Extends also
			// counts secondary ones.
			reg( server,inst,REG,"%Extends",c -> st.chain( c.className ).contains( c.str( 0 ) ) ? 1 : 0 );
			reg( server,inst,REG,"%GetParameter",c -> c.args.length == 0 ? "" : st.param( c.className,c.str( 0 ) ) );
			reg( server,inst,REG,"%OnBeforeAddToSync",c -> 1 );
		}
		ObjectPart.register( server,REG,"%New",c -> {
			ObjectStore.Obj o = st.newObj( ObjectStore.session( c.session ),c.className );
			if( c.args.length > 0 && c.args[0] != Wire.UNDEF && "stream".equals( st.typeOf( c.className ) ) )
				o.stream.append( c.str( 0 ) );
			return o;
		} );
		inst( server,REG,"%IsModified",c -> c.self.modified ? 1 : 0 );
		inst( server,REG,"%ValidateObject",c -> st.validate( c.self ) );
		inst( server,REG,"%NormalizeObject",c -> ObjectPart.OK );
		inst( server,REG,"%ConstructClone",c -> {
			ObjectStore.Session ss = ObjectStore.session( c.session );
			ObjectStore.Obj o = clone( st,ss,c.self,c.args.length > 0 && c.lng( 0 ) != 0 );
			if( c.args.length > 1 ) c.byRefValues.put( 2,c.self.oref + "," + o.oref );
			return o;
		} );
		inst( server,SER,"%GetSerial",c -> GeneratorObjects.state( st,c.self ).encode() );
		// persistent objects
		inst( server,PER,"%Save",c -> st.save( ObjectStore.session( c.session ),c.self ) );
		inst( server,PER,"%Id",c -> c.self.id == null ? "" : c.self.id );
		inst( server,PER,"%Oid",c -> c.self.id == null ? "" : ObjectStore.oid( c.self ).encode() );
		inst( server,PER,"%Reload",c -> {
			Map<String, Map<String, Object>> ext = st.extents.get( c.self.cls );
			if( c.self.id == null || ext == null || !ext.containsKey( c.self.id ) )
				return ObjectPart.error( "5809","ERROR #5809: Object to load not found, class '" + c.self.cls + "'" );
			st.load( ObjectStore.session( c.session ),c.self,ext.get( c.self.id ) );
			return ObjectPart.OK;
		} );
		inst( server,PER,"%DowngradeConcurrency",c -> concurrency( c,true ) );
		inst( server,PER,"%UpgradeConcurrency",c -> concurrency( c,false ) );
		inst( server,PER,"JournalObject",c -> c.self.id == null ? 0 : c.lng( 0 ) == 0 ? 0 : 1 );
		ObjectPart.register( server,PER,"%ExistsId",c -> st.find( c.className,c.str( 0 ) ) != null ? 1 : 0 );
		ObjectPart.register( server,PER,"%Exists",c -> {
			String[] o = oid( c.args[0] );
			return o[0] != null && st.find( o[1] == null ? c.className : o[1],o[0] ) != null ? 1 : 0;
		} );
		ObjectPart.register( server,PER,"%DeleteId",c -> st.delete( ObjectStore.session( c.session ),c.className,c.str( 0 ) ) );
		ObjectPart.register( server,PER,"%Delete",c -> {
			String[] o = oid( c.args[0] );
			if( o[0] == null ) return ObjectPart.error( "5813","ERROR #5813: Invalid oid" );
			return st.delete( ObjectStore.session( c.session ),o[1] == null ? c.className : o[1],o[0] );
		} );
		// No index entries are built here and success is returned at once, while the server's
		// %BuildIndices builds the indices of the class's extent.
		ObjectPart.register( server,PER,"%BuildIndices",c -> ObjectPart.OK );
		// streams
		inst( server,"%Library.GlobalCharacterStream","Read",Methods::read );
		inst( server,"%Library.GlobalBinaryStream","Read",Methods::read );
		for( String s : new String[] { "%Library.GlobalCharacterStream","%Library.GlobalBinaryStream" } ) {
			inst( server,s,"Write",c -> {
				// binary data is kept one character per byte, as Read gives it back
				Object data = c.args[0];
				c.self.stream.append( data instanceof byte[] ? new String( (byte[]) data,java.nio.charset.StandardCharsets.ISO_8859_1 ) : c.str( 0 ) );
				return ObjectPart.OK;
			} );
			inst( server,s,"Rewind",c -> {
				c.self.readPos = 0;
				return ObjectPart.OK;
			} );
			inst( server,s,"Clear",c -> {
				c.self.stream.setLength( 0 );
				c.self.readPos = 0;
				return ObjectPart.OK;
			} );
		}
		// the class's own methods
		inst( server,"Sample.Person","Greet",c -> "Hello, " + Wire.Items.text( c.self.props.get( "Name" ) ) );
		// metadata
		ObjectPart.register( server,META,"getClassType",c -> st.typeOf( c.str( 1 ) ) );
		ObjectPart.register( server,META,"getSupers",c -> {
			List<String> l = st.chain( c.str( 1 ) );
			return list( l.subList( Math.min( 1,l.size() ),l.size() ) ).encode();
		} );
		ObjectPart.register( server,META,"getJavaPackage",c -> st.cls( c.str( 1 ) ).java );
		ObjectPart.register( server,META,"getClassProperties",c -> {
			Wire.Items l = new Wire.Items();
			int i = 0;
			for( ObjectStore.Prop p : st.props( c.str( 1 ) ) ) l.add( st.describe( c.str( 1 ),p,++i ) );
			return l.encode();
		} );
		ObjectPart.register( server,META,"getClassIndices",c -> {
			Wire.Items l = new Wire.Items();
			for( String[] x : st.indices( c.str( 1 ) ) )
				l.add( new Wire.Items().add( x[0] ).add( x[1] ).add( 1 ).add( x[2].equals( "primary" ) ? 1 : 0 )
						.add( x[2].equals( "idkey" ) ? 1 : 0 ).add( x[0] ) );
			return l.encode();
		} );
		ObjectPart.register( server,META,"getClassMethods",c -> list( methodNames( server,st,c.str( 1 ) ) ).encode() );
		ObjectPart.register( server,META,"getVersion",c -> server.reflectionVersion );
		// A fixed version string is returned whatever the call, not the running server's own
		// version text.
		ObjectPart.register( server,META,"GetZV",c -> "Stand-in 5.2 (Build 412)" );
		ObjectPart.register( server,META,"getJobNumber",c -> {
			c.byRefValues.put( 2,c.session.jobId );
			return null;
		} );
	}

	static void reg( StandIn server,boolean instance,String cls,String name,ObjectPart.ClassMethod m ) {
		if( instance ) ObjectPart.registerInstance( server,cls,name,m );
		else ObjectPart.register( server,cls,name,m );
	}

	static void inst( StandIn server,String cls,String name,ObjectPart.ClassMethod m ) {
		ObjectPart.registerInstance( server,cls,name,m );
	}

	/** Concurrency 0-4; an unsaved object can not be locked, and a downgrade must not raise it. */
	static Object concurrency( ObjectPart.Call c,boolean down ) {
		long n = c.lng( 0 );
		if( n < 0 || n > 4 ) return ObjectPart.error( "5829","ERROR #5829: Invalid concurrency value " + n );
		Object cur = c.self.props.get( "@concurrency" );
		long now = cur == null ? 1 : (Long) cur;
		if( down ? n > now : n < now )
			return ObjectPart.error( "5830","ERROR #5830: Concurrency can not be " + (down ? "raised" : "lowered") + " from " + now + " to " + n );
		c.self.props.put( "@concurrency",n );
		return ObjectPart.OK;
	}

	static Object read( ObjectPart.Call c ) {
		StringBuilder b = c.self.stream;
		int len = (int) Math.min( c.lng( 0 ),b.length() - c.self.readPos );
		String s = b.substring( c.self.readPos,c.self.readPos + len );
		c.self.readPos += len;
		return c.self.cls.contains( "Binary" ) ? (Object) s.getBytes( java.nio.charset.StandardCharsets.ISO_8859_1 ) : s;
	}

	static ObjectStore.Obj clone( ObjectStore st,ObjectStore.Session ss,ObjectStore.Obj o,boolean deep ) throws StandIn.Failure {
		ObjectStore.Obj n = st.newObj( ss,o.cls );
		for( Map.Entry<String, Object> e : o.props.entrySet() ) {
			Object v = e.getValue();
			if( deep && v instanceof ObjectStore.Obj && !"persistent".equals( st.typeOf( ((ObjectStore.Obj) v).cls ) ) )
				v = clone( st,ss,(ObjectStore.Obj) v,true );
			if( !e.getKey().equals( "%Version" ) ) n.props.put( e.getKey(),v );
		}
		n.list.addAll( o.list );
		n.array.putAll( o.array );
		n.modified = true;
		return n;
	}

	/** The methods of a unique index: &lt;Index&gt;Open(values..., concurrency), &lt;Index&gt;Exists(values...), &lt;Index&gt;Delete(values...). */
	static ObjectPart.ClassMethod keyMethod( ObjectStore st,ObjectPart.Call c ) {
		for( String[] x : st.indices( c.className ) ) {
			for( String op : new String[] { "Open","Exists","Delete" } ) {
				if( !c.method.equals( x[0] + op ) ) continue;
				return call -> {
					String[] props = x[1].split( "," );
					List<Object> values = new ArrayList<>();
					for( int i = 0; i < props.length; i++ ) values.add( call.args[i] );
					ObjectStore.Session ss = ObjectStore.session( call.session );
					List<ObjectStore.Obj> found = st.query( ss,call.className,String.join( " = ? AND ",props ) + " = ?",values );
					if( op.equals( "Open" ) ) return found.isEmpty() ? ObjectPart.NO_OBJECT : found.get( 0 );
					if( op.equals( "Exists" ) ) return found.isEmpty() ? 0 : 1;
					if( found.isEmpty() ) return ObjectPart.error( "5797","ERROR #5797: No object with key " + values );
					return st.delete( ss,found.get( 0 ).cls,found.get( 0 ).id );
				};
			}
		}
		return null;
	}
}
