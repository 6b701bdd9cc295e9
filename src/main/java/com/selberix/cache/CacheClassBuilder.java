package com.selberix.cache;

/**
 * Builds the definition of a server class piece by piece. The object passed around as classDef
 * or method is whatever the builder uses for the class or method it is building.
 */
public abstract class CacheClassBuilder implements ClassGenerationConstants {

	/**
	 * Starts a new, empty class definition.
	 */
	public abstract Object createEmptyClass( String className ) throws Exception;

	public abstract void addSuper( Object classDef,String superclass ) throws Exception;

	public abstract void defineSystem( Object classDef,int type ) throws Exception;

	public abstract Object createParameter( Object classDef,String name,String value ) throws Exception;

	public abstract Object createMethod( Object classDef,String name ) throws Exception;

	public abstract void defineReturnType( Object method,String returnType ) throws Exception;

	public abstract void defineIsStatic( Object method,boolean val ) throws Exception;

	public abstract void defineBody( Object method,String body ) throws Exception;

	public abstract void defineArguments( Object method,String[] params,String[] types,boolean[] byRef,String[] defVals )
			throws Exception;

	/**
	 * Finishes the class. What it returns depends on the builder.
	 */
	public abstract Object saveClass( Object classDef ) throws Exception;

	/**
	 * Base of the builders of this library; member names go through mMapper when it is set.
	 */
	public static abstract class InternalAPI extends CacheClassBuilder {
		protected NameConversionUtil mMapper;
	}
}
