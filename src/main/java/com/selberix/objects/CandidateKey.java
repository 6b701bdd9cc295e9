package com.selberix.objects;

import com.selberix.classes.ObjectHandle;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;

/**
 * A candidate key of a persistent class (a unique index) and its values: the values of the
 * key's properties, in the key's order.
 */
public class CandidateKey {

	private final CacheClass mClass;
	private final String mName;
	private final String mSQLName;
	private final String[] mProperties;
	private final boolean mIdKey;
	private final boolean mPrimaryKey;
	private final Object[] mValues;

	public CandidateKey( CacheClass cls,String name,String sqlName,String[] properties,boolean idKey,boolean primaryKey ) {
		mClass = cls;
		mName = name;
		mSQLName = sqlName;
		mProperties = properties;
		mIdKey = idKey;
		mPrimaryKey = primaryKey;
		mValues = new Object[properties.length];
	}

	/**
	 * Takes the key's values from the object.
	 */
	public void setFromObject( ObjectHandle o ) throws CacheException {
		for( int i = 0; i < mProperties.length; i++ ) {
			CacheField f = mClass.getField( mProperties[i] );
			if( f == null )
				throw new CacheException( "Key " + mName + " names property " + mProperties[i] + " that class "
						+ mClass.getName() + " does not have" );
			mValues[i] = f.get( o );
		}
	}

	public void setValue( int i,Object value ) {
		mValues[i] = value;
	}

	public Object[] getValues() {
		return mValues;
	}

	public String[] getProperties() {
		return mProperties;
	}

	public String getName() {
		return mName;
	}

	public String getSQLName() {
		return mSQLName;
	}

	public CacheClass getCacheClass() {
		return mClass;
	}

	public boolean isIdKey() {
		return mIdKey;
	}

	public boolean isPrimaryKey() {
		return mPrimaryKey;
	}

	/**
	 * The id an id key stands for: its values joined by "||".
	 */
	public Object toIdValue() {
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < mValues.length; i++ ) {
			if( i > 0 ) sb.append( "||" );
			sb.append( mValues[i] );
		}
		return sb.toString();
	}

	/**
	 * The values as a server list.
	 */
	public Object toSysList() {
		SList l = new SList();
		for( int i = 0; i < mValues.length; i++ ) l.add( mValues[i] );
		return l;
	}

	public String toString() {
		return mClass.getName() + "." + mName + toSysList();
	}
}
