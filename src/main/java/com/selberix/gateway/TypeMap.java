package com.selberix.gateway;

import com.selberix.cache.ClassGenerationConstants;
import com.selberix.cache.NameConversionUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Java types the gateway passes by value, their server types, and the names of the
 * server classes that stand for Java classes.
 */
final class TypeMap implements ClassGenerationConstants {

	private static final String BINARY_TYPE = LIBRARY_PACKAGE + ".Binary";

	private static final HashMap cacheTypes = new HashMap();
	private static final HashMap primitives = new HashMap();
	private static final NameConversionUtil names = new NameConversionUtil();

	static {
		String[][] types = {
				{ "int", INTEGER_TYPE }, { "java.lang.Integer", INTEGER_TYPE },
				{ "short", INTEGER_TYPE }, { "java.lang.Short", INTEGER_TYPE },
				{ "long", INTEGER_TYPE }, { "java.lang.Long", INTEGER_TYPE },
				{ "double", FLOAT_TYPE }, { "java.lang.Double", FLOAT_TYPE },
				{ "float", FLOAT_TYPE }, { "java.lang.Float", FLOAT_TYPE },
				{ "boolean", BOOLEAN_TYPE }, { "java.lang.Boolean", BOOLEAN_TYPE },
				{ "java.lang.String", STRING_TYPE }, { "char", STRING_TYPE },
				{ "byte", BINARY_TYPE },
				{ "java.sql.Date", DATE_TYPE }, { "java.sql.Time", TIME_TYPE },
				{ "java.sql.Timestamp", TIMEST_TYPE } };
		for( int i = 0; i < types.length; i++ ) cacheTypes.put( types[i][0],types[i][1] );

		Class[] prims = { int.class, short.class, long.class, double.class, float.class, boolean.class,
				byte.class, char.class };
		for( int i = 0; i < prims.length; i++ ) primitives.put( prims[i].getName(),prims[i] );

		names.setDefaultReplacement( '$',"d" );
		names.setDefaultReplacement( '_',"u" );
	}

	private TypeMap() {
	}

	/**
	 * Java type name to server type name, for every type passed by value.
	 */
	static HashMap getCacheTypes() {
		return cacheTypes;
	}

	/**
	 * True for the Java types passed by value.
	 */
	static boolean isJavaDataType( String javaTypeName ) {
		return cacheTypes.containsKey( javaTypeName );
	}

	/**
	 * The class name prefixes never generated.
	 */
	static ArrayList getInitialExclusions() {
		ArrayList exclusions = new ArrayList();
		exclusions.add( "java." );
		exclusions.add( "javax." );
		exclusions.add( "jdk." );
		exclusions.add( "sun." );
		exclusions.add( "com.sun." );
		return exclusions;
	}

	/**
	 * The server class standing for a Java class: '$' becomes "d" and '_' becomes "u".
	 */
	static String getCacheClassName( String javaClassName ) {
		return names.replaceUnderscores( names.replaceDollars( javaClassName ) );
	}

	/**
	 * The class of a primitive type name, or null.
	 */
	static Class getJavaClass( String typeName ) {
		return (Class) primitives.get( typeName );
	}
}
