package com.selberix.cache;

import com.selberix.classes.ObjectHandle;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.Oid;
import com.selberix.objects.SList;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * One value passed to or from the server: a literal, a server object, a list or an oid, with a
 * type code. The getters convert between strings, numbers, booleans and null, since the server
 * sends literals in whatever form it holds them.
 */
public class Dataholder {

	public static final int UNDEFINED = 0;
	public static final int INTEGER = 1;
	public static final int LONG = 2;
	public static final int DOUBLE = 8;
	public static final int BOOLEAN = 16;
	public static final int STRING = 32;
	public static final int DATE = 64;
	public static final int TIME = 128;
	public static final int TIMESTAMP = 256;
	/**
	 * A by-reference object argument: an oref (Integer) or null.
	 */
	public static final int OREF = 512;
	/**
	 * A server object (a CacheObject).
	 */
	public static final int OBJECT = 1026;
	/**
	 * A reference that is saved as its string form.
	 */
	public static final int OBJECT_STRING = 1028;
	public static final int BYTES = 2048;
	/**
	 * One raw item of a wire list, as SysListProxy.getWrappedItem gives it.
	 */
	public static final int WRAPPED = 4096;
	public static final int LIST = 8192;
	public static final int OID = 16384;
	public static final int DECIMAL = 32768;

	private int type;
	private Object value;

	/**
	 * An empty, undefined value.
	 */
	public Dataholder() {
		type = UNDEFINED;
	}

	/**
	 * A value typed by its Java class. A proxy object stands for its server object.
	 */
	public Dataholder( Object value ) {
		if( value instanceof ObjectHandle ) value = ((ObjectHandle) value).getProxy();
		this.value = value;
		this.type = typeOf( value );
	}

	/**
	 * A value of the given type code. A wrapped item (4096) is decoded here.
	 */
	public Dataholder( int type,Object value ) {
		this.type = type;
		if( type == WRAPPED && value != null ) {
			try {
				value = SysListProxy.getObject( value );
			} catch( SQLException e ) {
				value = null;
			}
		} else if( value instanceof ObjectHandle ) value = ((ObjectHandle) value).getProxy();
		this.value = value;
	}

	public static Dataholder create( Object value ) {
		return new Dataholder( value );
	}

	private static int typeOf( Object v ) {
		if( v == null ) return UNDEFINED;
		if( v instanceof Integer || v instanceof Short || v instanceof Byte ) return INTEGER;
		if( v instanceof Long ) return LONG;
		if( v instanceof Double || v instanceof Float ) return DOUBLE;
		if( v instanceof Boolean ) return BOOLEAN;
		if( v instanceof String || v instanceof Character ) return STRING;
		if( v instanceof java.sql.Date ) return DATE;
		if( v instanceof java.sql.Time ) return TIME;
		if( v instanceof java.util.Date ) return TIMESTAMP;
		if( v instanceof CacheObject ) return OBJECT;
		if( v instanceof byte[] ) return BYTES;
		if( v instanceof SList ) return LIST;
		if( v instanceof Oid ) return OID;
		if( v instanceof BigDecimal ) return DECIMAL;
		return STRING;
	}

	/**
	 * The type code a value of the named Java class gets; see getObject(int).
	 */
	public static int toIntType( String javaClassName ) {
		if( javaClassName == null ) return UNDEFINED;
		String n = javaClassName;
		if( n.equals( "int" ) || n.equals( "java.lang.Integer" ) || n.equals( "short" ) || n.equals( "java.lang.Short" )
				|| n.equals( "byte" ) || n.equals( "java.lang.Byte" ) ) return INTEGER;
		if( n.equals( "long" ) || n.equals( "java.lang.Long" ) ) return LONG;
		if( n.equals( "double" ) || n.equals( "java.lang.Double" ) || n.equals( "float" ) || n.equals( "java.lang.Float" ) )
			return DOUBLE;
		if( n.equals( "boolean" ) || n.equals( "java.lang.Boolean" ) ) return BOOLEAN;
		if( n.equals( "java.lang.String" ) || n.equals( "char" ) || n.equals( "java.lang.Character" ) ) return STRING;
		if( n.equals( "java.sql.Date" ) ) return DATE;
		if( n.equals( "java.sql.Time" ) ) return TIME;
		if( n.equals( "java.sql.Timestamp" ) || n.equals( "java.util.Date" ) ) return TIMESTAMP;
		if( n.equals( "byte[]" ) || n.equals( "[B" ) ) return BYTES;
		if( n.equals( "java.math.BigDecimal" ) ) return DECIMAL;
		return OBJECT;
	}

	public int getType() {
		return type;
	}

	/**
	 * The value as it is held, null if there is none.
	 */
	public Object getObject() {
		return value;
	}

	public boolean isNull() {
		return value == null;
	}

	// ------------------------------------------------------------------ conversions

	public String getString() {
		Object v = value;
		if( v == null ) return null;
		if( v instanceof String ) return (String) v;
		if( v instanceof Boolean ) return ((Boolean) v).booleanValue() ? "1" : "0";
		if( v instanceof Double || v instanceof Float ) {
			double d = ((Number) v).doubleValue();
			if( d == Math.rint( d ) && Math.abs( d ) < 1e15 ) return Long.toString( (long) d );
			return Double.toString( d );
		}
		if( v instanceof BigDecimal ) return ((BigDecimal) v).toPlainString();
		if( v instanceof byte[] ) return new String( (byte[]) v,java.nio.charset.StandardCharsets.UTF_8 );
		if( v instanceof CacheObject ) {
			try {
				return String.valueOf( ((CacheObject) v).getOref() );
			} catch( CacheException e ) {
				return null;
			}
		}
		return v.toString();
	}

	private double number() {
		Object v = value;
		if( v == null ) return 0;
		if( v instanceof Number ) return ((Number) v).doubleValue();
		if( v instanceof Boolean ) return ((Boolean) v).booleanValue() ? 1 : 0;
		String s = getString();
		if( s == null ) return 0;
		s = s.trim();
		if( s.length() == 0 ) return 0;
		try {
			return Double.parseDouble( s );
		} catch( NumberFormatException e ) {
			if( s.equalsIgnoreCase( "true" ) ) return 1;
			return 0;
		}
	}

	public int getIntValue() {
		if( value instanceof Integer ) return ((Integer) value).intValue();
		if( value instanceof Long ) return (int) ((Long) value).longValue();
		return (int) number();
	}

	public long getLongValue() {
		if( value instanceof Number && !(value instanceof Double) && !(value instanceof Float) && !(value instanceof BigDecimal) )
			return ((Number) value).longValue();
		String s = getString();
		if( s != null ) {
			try {
				return Long.parseLong( s.trim() );
			} catch( NumberFormatException e ) {
				// fall back to the decimal form
			}
		}
		return (long) number();
	}

	public double getDoubleValue() {
		return number();
	}

	public boolean getBooleanValue() {
		return number() != 0;
	}

	public Integer getInteger() {
		return value == null ? null : new Integer( getIntValue() );
	}

	public java.sql.Date getDate() {
		Object v = value;
		if( v == null ) return null;
		if( v instanceof java.sql.Date ) return (java.sql.Date) v;
		if( v instanceof java.util.Date ) return new java.sql.Date( ((java.util.Date) v).getTime() );
		String s = getString().trim();
		if( s.length() == 0 ) return null;
		if( s.indexOf( ' ' ) > 0 ) return new java.sql.Date( java.sql.Timestamp.valueOf( s ).getTime() );
		return java.sql.Date.valueOf( s );
	}

	public java.sql.Time getTime() {
		Object v = value;
		if( v == null ) return null;
		if( v instanceof java.sql.Time ) return (java.sql.Time) v;
		if( v instanceof java.util.Date ) return new java.sql.Time( ((java.util.Date) v).getTime() );
		String s = getString().trim();
		if( s.length() == 0 ) return null;
		if( s.indexOf( ' ' ) > 0 ) return new java.sql.Time( java.sql.Timestamp.valueOf( s ).getTime() );
		return java.sql.Time.valueOf( s );
	}

	public java.sql.Timestamp getTimestamp() {
		Object v = value;
		if( v == null ) return null;
		if( v instanceof java.sql.Timestamp ) return (java.sql.Timestamp) v;
		if( v instanceof java.util.Date ) return new java.sql.Timestamp( ((java.util.Date) v).getTime() );
		String s = getString().trim();
		if( s.length() == 0 ) return null;
		if( s.indexOf( ' ' ) < 0 ) return new java.sql.Timestamp( java.sql.Date.valueOf( s ).getTime() );
		return java.sql.Timestamp.valueOf( s );
	}

	public BigDecimal getBigDecimal() {
		if( value == null ) return null;
		if( value instanceof BigDecimal ) return (BigDecimal) value;
		String s = getString().trim();
		return s.length() == 0 ? null : new BigDecimal( s );
	}

	public byte[] getBytes() {
		Object v = value;
		if( v == null ) return null;
		if( v instanceof byte[] ) return (byte[]) v;
		if( v instanceof Oid ) return ((Oid) v).getData();
		if( v instanceof SList ) {
			try {
				return ((SList) v).getData();
			} catch( CacheException e ) {
				return null;
			}
		}
		if( v instanceof String ) return ((String) v).getBytes( java.nio.charset.StandardCharsets.UTF_8 );
		if( isList( v ) ) return SysListProxy.getBinaryData( v );
		return getString().getBytes( java.nio.charset.StandardCharsets.UTF_8 );
	}

	private static boolean isList( Object v ) {
		return v instanceof com.selberix.jdbc.SysList;
	}

	/**
	 * The value as a list: a held SList, or a list decoded from list bytes.
	 */
	public SList getSList() {
		Object v = value;
		if( v == null ) return null;
		if( v instanceof SList ) return (SList) v;
		if( v instanceof byte[] || isList( v ) ) return new SList( v );
		if( v instanceof List ) {
			SList l = new SList();
			l.addAll( (List) v );
			return l;
		}
		SList l = new SList();
		l.add( v );
		return l;
	}

	/**
	 * A status as it travels, as bytes.
	 */
	public byte[] getStatusCode() {
		return getBytes();
	}

	public Oid getOid() {
		Object v = value;
		if( v == null ) return null;
		if( v instanceof Oid ) return (Oid) v;
		byte[] b = getBytes();
		return b == null || b.length == 0 ? null : new Oid( b );
	}

	/**
	 * The server object held, or null for an empty reference.
	 */
	public CacheObject getCacheObject() throws CacheException {
		Object v = value;
		if( v instanceof CacheObject ) return (CacheObject) v;
		if( v instanceof ObjectHandle ) return ((ObjectHandle) v).getProxy();
		return null;
	}

	/**
	 * A held collection as its Java form: a List, a Map or a relationship.
	 */
	public Object getCollection() throws CacheException {
		Object v = value;
		if( v instanceof CacheObject ) return ((CacheObject) v).newJavaInstance();
		return v;
	}

	/**
	 * The value converted to the Java type of the given type code (see toIntType).
	 */
	public Object getObject( int typeCode ) throws CacheException {
		if( value == null ) return null;
		switch( typeCode ) {
			case INTEGER:
				return getInteger();
			case LONG:
				return new Long( getLongValue() );
			case DOUBLE:
				return new Double( getDoubleValue() );
			case BOOLEAN:
				return Boolean.valueOf( getBooleanValue() );
			case STRING:
				return getString();
			case DATE:
				return getDate();
			case TIME:
				return getTime();
			case TIMESTAMP:
				return getTimestamp();
			case BYTES:
				return getBytes();
			case DECIMAL:
				return getBigDecimal();
			case LIST:
				return getSList();
			case OID:
				return getOid();
			case OBJECT:
			case OREF:
				return getCacheObject();
			default:
				return value;
		}
	}

	/**
	 * The value converted to the named Java type, as a field of that type takes it.
	 */
	public Object getObject( String javaTypeName ) throws CacheException {
		if( value == null ) return null;
		String n = javaTypeName;
		if( n.equals( "int" ) || n.equals( "java.lang.Integer" ) ) return getInteger();
		if( n.equals( "short" ) || n.equals( "java.lang.Short" ) ) return new Short( (short) getIntValue() );
		if( n.equals( "byte" ) || n.equals( "java.lang.Byte" ) ) return new Byte( (byte) getIntValue() );
		if( n.equals( "long" ) || n.equals( "java.lang.Long" ) ) return new Long( getLongValue() );
		if( n.equals( "float" ) || n.equals( "java.lang.Float" ) ) return new Float( (float) getDoubleValue() );
		if( n.equals( "double" ) || n.equals( "java.lang.Double" ) ) return new Double( getDoubleValue() );
		if( n.equals( "boolean" ) || n.equals( "java.lang.Boolean" ) ) return Boolean.valueOf( getBooleanValue() );
		if( n.equals( "char" ) || n.equals( "java.lang.Character" ) ) {
			String s = getString();
			return s.length() == 0 ? null : new Character( s.charAt( 0 ) );
		}
		if( n.equals( "java.lang.String" ) ) return getString();
		if( n.equals( "java.util.Date" ) ) return new java.util.Date( getTimestamp().getTime() );
		return getObject( toIntType( n ) );
	}

	// ------------------------------------------------------------------ wire

	/**
	 * Appends the value to a wire list: literals as themselves, a server object as its oref, an
	 * oid as its bytes, an empty value as undefined.
	 */
	public void stuff( Object list ) throws SQLException, CacheException {
		Object v = value;
		if( v == null ) SysListProxy.setUndefined( list );
		else if( v instanceof CacheObject ) SysListProxy.setInteger( list,((CacheObject) v).getOref() );
		else if( v instanceof Oid ) SysListProxy.setByte( list,((Oid) v).getData() );
		else if( v instanceof SList ) SysListProxy.setSysList( list,SysListProxy.createSysList( ((SList) v).getData() ) );
		else if( v instanceof java.util.Date || v instanceof Character || v instanceof BigDecimal )
			SysListProxy.setString( list,getString() );
		else if( v instanceof Map || v instanceof List ) SysListProxy.setString( list,v.toString() );
		else SysListProxy.setObject( list,v );
	}

	// ------------------------------------------------------------------ value equality

	/**
	 * Two holders are equal when their values read the same as strings; an int 42 equals "42".
	 */
	public boolean equals( Object o ) {
		if( !(o instanceof Dataholder) ) return false;
		String a = getString();
		String b = ((Dataholder) o).getString();
		return a == null ? b == null : a.equals( b );
	}

	public int hashCode() {
		String s = getString();
		return s == null ? 0 : s.hashCode();
	}

	public String toString() {
		return String.valueOf( getString() );
	}
}
