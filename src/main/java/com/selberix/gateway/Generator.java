package com.selberix.gateway;

import com.selberix.cache.CacheClassBuilder;
import com.selberix.cache.ClassGenerationConstants;
import com.selberix.cache.Dataholder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Generates the server classes that stand for a Java class and the classes it depends on. A
 * class is generated when the server's copy is missing or older than the Java class file; the
 * definition is built with the gateway's class builder and loaded into the server through the
 * gateway's database. Each class is looked at once per connection.
 */
class Generator implements ClassGenerationConstants {

	private static final String LOADER_CLASS = "%Compiler.Classes";
	private static final String LOAD_METHOD = "Load";

	private final JavaGateway gateway;

	Generator( JavaGateway gateway ) {
		this.gateway = gateway;
	}

	/**
	 * Returns the Java names of the classes whose server classes were (re)generated.
	 */
	HashSet generate( String javaClassName ) throws Throwable {
		HashSet result = new HashSet();
		generate( javaClassName,result );
		return result;
	}

	/**
	 * The class, then each class of its dependency closure: getDependencies is already transitive,
	 * so one pass over the root's closure reaches every class, each looked at once.
	 */
	private void generate( String javaClassName,HashSet result ) throws Throwable {
		Class c = generateOne( javaClassName,result );
		if( c == null ) return;
		for( Iterator i = gateway.getDependencies( c ).keySet().iterator(); i.hasNext(); )
			generateOne( (String) i.next(),result );
	}

	/**
	 * Generates the one class if its server class is missing or out of date. Returns the Java
	 * class, or null when the class was already looked at on this connection.
	 */
	private Class generateOne( String javaClassName,HashSet result ) throws Throwable {
		if( gateway.alreadyGenerated.containsKey( javaClassName ) ) return null;
		gateway.alreadyGenerated.put( javaClassName,javaClassName );

		Class c = gateway.loadClass( javaClassName );
		String timestamp = gateway.upToDate( javaClassName,javaClassName.substring( javaClassName.lastIndexOf( '.' ) + 1 ) );
		if( timestamp != null ) {
			String definition = (String) gateway.classGenerator.saveClass( define( c,timestamp ) );
			synchronized( gateway.database ) {
				gateway.database.parseStatus( gateway.database.runClassMethod( LOADER_CLASS,LOAD_METHOD,
						new Dataholder[] { new Dataholder( definition ) },0 ) );
			}
			result.add( javaClassName );
		}
		return c;
	}

	/**
	 * The server class: the Java name and class file time as parameters, and one method for each
	 * public constructor, method name and field accessor, forwarding to the gateway.
	 */
	private Object define( Class c,String timestamp ) throws Exception {
		CacheClassBuilder builder = gateway.classGenerator;
		Object cls = builder.createEmptyClass( TypeMap.getCacheClassName( c.getName() ) );
		Class sup = c.getSuperclass();
		if( sup != null && sup != Object.class && !gateway.exclude( sup.getName() ) )
			builder.addSuper( cls,TypeMap.getCacheClassName( sup.getName() ) );
		else
			builder.addSuper( cls,BASIC_TYPE );
		if( JavaGateway.systemClassLevel > 0 ) builder.defineSystem( cls,JavaGateway.systemClassLevel );
		builder.createParameter( cls,"JAVACLASS",c.getName() );
		builder.createParameter( cls,"TIMESTAMP",timestamp );

		Constructor[] constructors = c.getConstructors();
		if( constructors.length > 0 && !Modifier.isAbstract( c.getModifiers() ) ) {
			Object m = builder.createMethod( cls,"%OnNew" );
			arguments( m,constructors[0].getParameterTypes() );
			builder.defineBody( m,"Quit ..%Constructor(\"" + c.getName() + "\"" + argumentList( constructors[0].getParameterTypes() ) + ")" );
		}

		// one server method per name: server classes have no overloading
		TreeMap methods = new TreeMap();
		Method[] all = c.getDeclaredMethods();
		for( int i = 0; i < all.length; i++ )
			if( Modifier.isPublic( all[i].getModifiers() ) && !methods.containsKey( all[i].getName() ) )
				methods.put( all[i].getName(),all[i] );
		for( Iterator i = methods.values().iterator(); i.hasNext(); ) {
			Method jm = (Method) i.next();
			Object m = builder.createMethod( cls,jm.getName() );
			builder.defineIsStatic( m,Modifier.isStatic( jm.getModifiers() ) );
			arguments( m,jm.getParameterTypes() );
			if( jm.getReturnType() != void.class ) builder.defineReturnType( m,typeName( jm.getReturnType() ) );
			builder.defineBody( m,"Quit ..%Dispatch(\"" + jm.getName() + "\"" + argumentList( jm.getParameterTypes() ) + ")" );
		}

		Field[] fields = c.getFields();
		for( int i = 0; i < fields.length; i++ ) {
			if( fields[i].getDeclaringClass() != c ) continue;
			String name = fields[i].getName();
			boolean isStatic = Modifier.isStatic( fields[i].getModifiers() );
			Object get = builder.createMethod( cls,"get" + name );
			builder.defineIsStatic( get,isStatic );
			builder.defineReturnType( get,typeName( fields[i].getType() ) );
			builder.defineBody( get,"Quit ..%Dispatch(\"get" + name + "\")" );
			if( Modifier.isFinal( fields[i].getModifiers() ) ) continue;
			Object set = builder.createMethod( cls,"set" + name );
			builder.defineIsStatic( set,isStatic );
			arguments( set,new Class[] { fields[i].getType() } );
			builder.defineBody( set,"Quit ..%Dispatch(\"set" + name + "\",p1)" );
		}
		return cls;
	}

	private void arguments( Object method,Class[] types ) throws Exception {
		String[] names = new String[types.length];
		String[] typeNames = new String[types.length];
		for( int i = 0; i < types.length; i++ ) {
			names[i] = "p" + (i + 1);
			typeNames[i] = typeName( types[i] );
		}
		gateway.classGenerator.defineArguments( method,names,typeNames,null,null );
	}

	private static String argumentList( Class[] types ) {
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < types.length; i++ ) sb.append( ",p" ).append( i + 1 );
		return sb.toString();
	}

	/**
	 * The server type of a Java type, as the gateway passes its values.
	 */
	private static String typeName( Class type ) {
		if( type.isArray() ) {
			Class component = type.getComponentType();
			if( component == byte.class ) return "%GlobalBinaryStream";
			if( component == char.class ) return "%GlobalCharacterStream";
			return TypeMap.isJavaDataType( component.getName() ) ? DATA_LIST_TYPE : OBJECT_LIST_TYPE;
		}
		String server = (String) TypeMap.getCacheTypes().get( type.getName() );
		return server != null ? server : TypeMap.getCacheClassName( type.getName() );
	}
}
