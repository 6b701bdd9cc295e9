/*
 * Gives read-only access to the stored values of one projected property. Each getter reads one
 * value of the wrapped object through mInternal.getProperty, by its position and name, and
 * converts the returned Dataholder to a String, int, boolean or List. The positions sit in paired
 * static ii_/jj_ fields that every instance shares: they run 1 to 6, 8 to 17, then 19, and no
 * getter here reads 7 or 18. No setters are declared, and each call goes through mInternal again,
 * so the getters can be called in any order.
 */
package com.selberix.classes.Compiler.LG;

import com.selberix.cache.CacheObject;
import com.selberix.classes.SerialObject;
import com.selberix.objects.CacheException;

import java.util.List;

/**
 * Java proxy of the server serial class %Compiler.LG.JavaPropDef: one property of a Java projection.
 * Its type word holds the TypeModifiers bits, its modifier word the CacheModifierConstants bits; a
 * property kept in a column names it (with its number), one kept in a child table names that table
 * and its columns in their order.
 */
public class JavaPropDef extends SerialObject {

	/**
	 * This one-argument CacheObject constructor is the one that CacheGeneric.newProxy looks up by
	 * reflection when SerialCacheClass.newInstance projects an object. If its parameter type is
	 * changed or it is removed, that lookup fails and surfaces as a CacheException.
	 */
	public JavaPropDef( CacheObject o ) throws CacheException {
		super( o );
	}

	/** property name */
	private static int ii_name = 1;
	/**
	 * Every jj_ field holds 0. The ii_ and jj_ fields are static and not final, so assigning one
	 * changes the position that every JavaPropDef instance reads.
	 */
	private static int jj_name = 0;
	public String getname() throws CacheException {
		return mInternal.getProperty( ii_name,jj_name,0,"name" ).getString();
	}

	/** property type */
	private static int ii_type = 2;
	private static int jj_type = 0;
	public String gettype() throws CacheException {
		return mInternal.getProperty( ii_type,jj_type,0,"type" ).getString();
	}

	/** property javaType */
	private static int ii_javaType = 3;
	private static int jj_javaType = 0;
	public String getjavaType() throws CacheException {
		return mInternal.getProperty( ii_javaType,jj_javaType,0,"javaType" ).getString();
	}

	/** property ii */
	private static int ii_ii = 4;
	private static int jj_ii = 0;
	/**
	 * The getters for ii, jj and kk convert with getIntValue. Each one reads its own position, 4,
	 * 5 and 6, and passes the property name to match.
	 */
	public int getii() throws CacheException {
		return mInternal.getProperty( ii_ii,jj_ii,0,"ii" ).getIntValue();
	}

	/** property jj */
	private static int ii_jj = 5;
	private static int jj_jj = 0;
	public int getjj() throws CacheException {
		return mInternal.getProperty( ii_jj,jj_jj,0,"jj" ).getIntValue();
	}

	/** property kk */
	private static int ii_kk = 6;
	private static int jj_kk = 0;
	public int getkk() throws CacheException {
		return mInternal.getProperty( ii_kk,jj_kk,0,"kk" ).getIntValue();
	}

	/** property typeModifiers */
	private static int ii_typeModifiers = 8;
	private static int jj_typeModifiers = 0;
	public int gettypeModifiers() throws CacheException {
		return mInternal.getProperty( ii_typeModifiers,jj_typeModifiers,0,"typeModifiers" ).getIntValue();
	}

	/** property modifiers */
	private static int ii_modifiers = 9;
	private static int jj_modifiers = 0;
	public int getmodifiers() throws CacheException {
		return mInternal.getProperty( ii_modifiers,jj_modifiers,0,"modifiers" ).getIntValue();
	}

	/** property inverse */
	private static int ii_inverse = 10;
	private static int jj_inverse = 0;
	public String getinverse() throws CacheException {
		return mInternal.getProperty( ii_inverse,jj_inverse,0,"inverse" ).getString();
	}

	/** property required */
	private static int ii_required = 11;
	private static int jj_required = 0;
	/**
	 * The four flags, required, calculated, sqlComputed and transient, sit at consecutive
	 * positions 11 to 14 and are read with getBooleanValue.
	 */
	public boolean getrequired() throws CacheException {
		return mInternal.getProperty( ii_required,jj_required,0,"required" ).getBooleanValue();
	}

	/** property calculated */
	private static int ii_calculated = 12;
	private static int jj_calculated = 0;
	public boolean getcalculated() throws CacheException {
		return mInternal.getProperty( ii_calculated,jj_calculated,0,"calculated" ).getBooleanValue();
	}

	/** property sqlComputed */
	private static int ii_sqlComputed = 13;
	private static int jj_sqlComputed = 0;
	public boolean getsqlComputed() throws CacheException {
		return mInternal.getProperty( ii_sqlComputed,jj_sqlComputed,0,"sqlComputed" ).getBooleanValue();
	}

	/** property transient */
	private static int ii_transient = 14;
	private static int jj_transient = 0;
	public boolean gettransient() throws CacheException {
		return mInternal.getProperty( ii_transient,jj_transient,0,"transient" ).getBooleanValue();
	}

	/** property sqlColumn */
	private static int ii_sqlColumn = 15;
	private static int jj_sqlColumn = 0;
	public String getsqlColumn() throws CacheException {
		return mInternal.getProperty( ii_sqlColumn,jj_sqlColumn,0,"sqlColumn" ).getString();
	}

	/** property sqlColumnNumber */
	private static int ii_sqlColumnNumber = 16;
	private static int jj_sqlColumnNumber = 0;
	public int getsqlColumnNumber() throws CacheException {
		return mInternal.getProperty( ii_sqlColumnNumber,jj_sqlColumnNumber,0,"sqlColumnNumber" ).getIntValue();
	}

	/** property childTable */
	private static int ii_childTable = 17;
	private static int jj_childTable = 0;
	public String getchildTable() throws CacheException {
		return mInternal.getProperty( ii_childTable,jj_childTable,0,"childTable" ).getString();
	}

	/** property childTableColumns */
	private static int ii_childTableColumns = 19;
	private static int jj_childTableColumns = 0;
	public List getchildTableColumns() throws CacheException {
		// This is the only getter that passes 1 as the third argument, where every other getter
		// passes 0. Its Dataholder is taken as a CacheObject rather than converted to a scalar.
		CacheObject oref = mInternal.getProperty( ii_childTableColumns,jj_childTableColumns,1,"childTableColumns" ).getCacheObject();
		// When no column list is stored, the result is null instead of an exception. Otherwise the
		// caller gets the List exactly as newJavaInstance returns it, and no copy is made here.
		return oref == null ? null : (List) oref.newJavaInstance();
	}
}
