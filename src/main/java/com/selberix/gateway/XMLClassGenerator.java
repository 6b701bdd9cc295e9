/*
 * Collects a class definition in memory and renders it as an XML export document. The builder
 * calls hand out opaque handles: createEmptyClass returns a ClassDef and createMethod a MethodDef,
 * which the later define calls cast back, so a handle of any other type throws ClassCastException.
 * Nothing is rendered until saveClass, which writes supers, system level, parameters and methods
 * in that order.
 */
package com.selberix.gateway;

import com.selberix.cache.CacheClassBuilder;
import com.selberix.cache.NameConversionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a server class definition in memory and renders it as an XML class document, which
 * saveClass returns.
 */
class XMLClassGenerator extends CacheClassBuilder.InternalAPI {

	/**
	 * The LinkedHashMap keeps parameters in insertion order; a repeated name replaces the earlier
	 * value but keeps its original place.
	 */
	private static final class ClassDef {
		String name;
		String supers;
		String system;
		final Map parameters = new LinkedHashMap();
		final ArrayList methods = new ArrayList();
	}

	private static final class MethodDef {
		String name;
		boolean classMethod;
		String formalSpec;
		String returnType;
		String body;
	}

	/**
	 * mMapper is inherited; createMethod uses it to replace '_' in method names as set up here.
	 */
	XMLClassGenerator() {
		mMapper = new NameConversionUtil();
		mMapper.setDefaultReplacement( '_',"u" );
	}

	public Object createEmptyClass( String className ) throws Exception {
		ClassDef c = new ClassDef();
		c.name = className;
		return c;
	}

	public void addSuper( Object classDef,String superclass ) throws Exception {
		ClassDef c = (ClassDef) classDef;
		// Builds a comma-separated list, e.g. "A" then "B" gives "A,B"; a name whose text already
		// occurs in the list is not appended.
		if( c.supers == null || c.supers.length() == 0 ) c.supers = superclass;
		else if( c.supers.indexOf( superclass ) < 0 ) c.supers = c.supers + "," + superclass;
	}

	public void defineSystem( Object classDef,int type ) throws Exception {
		((ClassDef) classDef).system = String.valueOf( type );
	}

	public Object createParameter( Object classDef,String name,String value ) throws Exception {
		((ClassDef) classDef).parameters.put( name,value );
		return name;
	}

	public Object createMethod( Object classDef,String name ) throws Exception {
		MethodDef m = new MethodDef();
		// The stored name is the mapped one, so a Java name with '_' reaches the document with "u"
		// in its place.
		m.name = mMapper.replaceUnderscores( name );
		((ClassDef) classDef).methods.add( m );
		return m;
	}

	public void defineReturnType( Object method,String returnType ) throws Exception {
		((MethodDef) method).returnType = returnType;
	}

	public void defineIsStatic( Object method,boolean val ) throws Exception {
		((MethodDef) method).classMethod = val;
	}

	public void defineBody( Object method,String body ) throws Exception {
		((MethodDef) method).body = body;
	}

	/**
	 * The formal spec has the form "&amp;type:name=default,...".
	 */
	public void defineArguments( Object method,String[] params,String[] types,boolean[] byRef,String[] defVals )
			throws Exception {
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < params.length; i++ ) {
			if( i > 0 ) sb.append( ',' );
			// Example: params {p1,p2} with types {%String,%Integer} and no byRef or defaults gives
			// "%String:p1,%Integer:p2". byRef and defVals may be null and are then ignored; when
			// given, they and types need at least as many items as params.
			if( byRef != null && byRef[i] ) sb.append( '&' );
			sb.append( types[i] ).append( ':' ).append( params[i] );
			if( defVals != null && defVals[i] != null ) sb.append( '=' ).append( defVals[i] );
		}
		((MethodDef) method).formalSpec = sb.toString();
	}

	/**
	 * Returns the class as an XML class document.
	 */
	public Object saveClass( Object classDef ) throws Exception {
		ClassDef c = (ClassDef) classDef;
		StringBuffer x = new StringBuffer( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Export>\n" );
		x.append( "<Class name=\"" ).append( escape( c.name ) ).append( "\">\n" );
		element( x,"Super",c.supers );
		element( x,"System",c.system );
		for( Iterator i = c.parameters.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry p = (Map.Entry) i.next();
			x.append( "<Parameter name=\"" ).append( escape( (String) p.getKey() ) ).append( "\">\n" );
			element( x,"Default",(String) p.getValue() );
			x.append( "</Parameter>\n" );
		}
		for( Iterator i = c.methods.iterator(); i.hasNext(); ) {
			MethodDef m = (MethodDef) i.next();
			x.append( "<Method name=\"" ).append( escape( m.name ) ).append( "\">\n" );
			if( m.classMethod ) element( x,"ClassMethod","1" );
			element( x,"FormalSpec",m.formalSpec );
			element( x,"ReturnType",m.returnType );
			// The body goes into a CDATA section unescaped, unlike the other values, which pass
			// through escape.
			if( m.body != null )
				x.append( "<Implementation><![CDATA[" ).append( m.body ).append( "]]></Implementation>\n" );
			x.append( "</Method>\n" );
		}
		x.append( "</Class>\n</Export>\n" );
		return x.toString();
	}

	private static void element( StringBuffer x,String name,String value ) {
		// Null or empty values produce no element, so an unset Super, System, FormalSpec or
		// ReturnType is left out.
		if( value == null || value.length() == 0 ) return;
		x.append( '<' ).append( name ).append( '>' ).append( escape( value ) ).append( "</" ).append( name ).append( ">\n" );
	}

	/**
	 * '&' is replaced first so the ampersands of the entities added afterward are not escaped
	 * again.
	 */
	private static String escape( String s ) {
		return s.replace( "&","&amp;" ).replace( "<","&lt;" ).replace( ">","&gt;" ).replace( "\"","&quot;" );
	}
}
