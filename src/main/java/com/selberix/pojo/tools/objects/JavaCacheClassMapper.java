package com.selberix.pojo.tools.objects;

import com.selberix.cache.ClassAnalizer;
import com.selberix.cache.NameConversionUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Maps Java classes to server classes and finds the classes a mapped class depends on: the
 * types in the signatures of its members (array element types and generic type arguments
 * included) and its superclass.
 */
public class JavaCacheClassMapper extends NameConversionUtil {

	private boolean nestedGenerics = true;
	private int accessLevel = Modifier.PUBLIC;
	private final Set mapped = new LinkedHashSet();
	private final ArrayList exclusions = new ArrayList();

	/**
	 * Takes only the first level of generic type arguments, e.g. String from List&lt;String&gt; but not
	 * Integer from List&lt;Map&lt;Integer,String&gt;&gt;.
	 */
	public void ignoreNestedGenerics() {
		nestedGenerics = false;
	}

	/**
	 * The member access (a java.lang.reflect.Modifier value) that is mapped; public by default.
	 */
	public void setDefaultAccessLevel( int accessLevel ) {
		this.accessLevel = accessLevel;
	}

	public void mapClass( Class c ) {
		mapped.add( c );
	}

	/**
	 * Class name prefixes left out of the dependencies.
	 */
	public void addExclusions( Collection prefixes ) {
		exclusions.addAll( prefixes );
	}

	/**
	 * The classes the mapped classes depend on; with deep, also the classes those depend on.
	 */
	public Collection getDependencies( boolean deep ) {
		Set result = new LinkedHashSet();
		ArrayList todo = new ArrayList( mapped );
		Set seen = new HashSet( mapped );
		while( !todo.isEmpty() ) {
			Class c = (Class) todo.remove( 0 );
			for( Iterator i = dependenciesOf( c ).iterator(); i.hasNext(); ) {
				Class d = (Class) i.next();
				if( d.isPrimitive() || excluded( d.getName() ) || mapped.contains( d ) ) continue;
				result.add( d );
				if( deep && seen.add( d ) ) todo.add( d );
			}
		}
		return result;
	}

	private boolean excluded( String name ) {
		for( int i = 0; i < exclusions.size(); i++ )
			if( name.startsWith( (String) exclusions.get( i ) ) ) return true;
		return false;
	}

	private Set dependenciesOf( Class c ) {
		Set types = new HashSet();
		types.addAll( ClassAnalizer.getMethodDependentTypes( c,accessLevel ) );
		Method[] methods = c.getMethods();
		for( int i = 0; i < methods.length; i++ ) {
			addGenerics( types,methods[i].getGenericReturnType() );
			Type[] params = methods[i].getGenericParameterTypes();
			for( int p = 0; p < params.length; p++ ) addGenerics( types,params[p] );
		}
		for( Iterator i = ClassAnalizer.getPersistableFields( c,null,accessLevel,true ).iterator(); i.hasNext(); ) {
			Field f = (Field) i.next();
			types.add( elementOf( f.getType() ) );
			addGenerics( types,f.getGenericType() );
		}
		if( c.getSuperclass() != null ) types.add( c.getSuperclass() );
		types.remove( void.class );
		return types;
	}

	private void addGenerics( Set types,Type t ) {
		if( !(t instanceof ParameterizedType) ) return;
		Type[] args = ((ParameterizedType) t).getActualTypeArguments();
		for( int i = 0; i < args.length; i++ ) {
			Type a = args[i];
			if( a instanceof Class ) types.add( elementOf( (Class) a ) );
			else if( a instanceof ParameterizedType ) {
				types.add( ((ParameterizedType) a).getRawType() );
				if( nestedGenerics ) addGenerics( types,a );
			}
		}
	}

	private static Class elementOf( Class c ) {
		while( c.isArray() ) c = c.getComponentType();
		return c;
	}
}
