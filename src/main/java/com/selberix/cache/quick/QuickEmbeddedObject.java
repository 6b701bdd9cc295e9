package com.selberix.cache.quick;

import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;
import com.selberix.objects.Id;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheModifier;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Represents an embedded object. Its properties live either in the columns of a
 * containing table row, in a serial storage, or locally until the object is stored.
 */
public class QuickEmbeddedObject extends QuickCacheObject
{
	private QuickPersistentObject mStore;
	
	/* The field of the containing object that holds this object */
	private ColumnBasedField mField;
	
	/* Properties held locally while there is no store or serial storage... */
	private Map mSetProperties;
	/* ...or the serial storage backing this object */
	private SerialStorage mSerial;
	
	public QuickEmbeddedObject(TableBasedClass oCacheClass)
	{
		super(oCacheClass);
		mState = 0xff02;
	}
	
	public QuickEmbeddedObject(SerialStorage oStorage)
	{
		super(oStorage.getCacheClass());
		mSerial = oStorage;
		mState = 0xff01;
	}
	
	public QuickEmbeddedObject(
		TableBasedClass oCacheClass, 
		QuickPersistentObject oStore, 
		ColumnBasedField oField)
	{
		super(oCacheClass);
		mStore = oStore;
		mField = oField;
		mState = 0xff01;
	}
	
	/* 
	 * Reads the property from the local properties, the serial storage or the store.
	 */
	public Dataholder getProperty(int ii, int jj, int orefproxyii, String fieldName) throws CacheException 
	{
		// Locally held properties win whenever the map exists. A name that was never set yields
		// a Dataholder holding null, as it does with no store.
		if (mSetProperties != null) return mSetProperties.get(fieldName) != null ? (Dataholder)mSetProperties.get(fieldName) : Dataholder.create(null); 
		else if(mSerial != null && mStore == null)
		{
			return mSerial.getProperty(mClass.getField(fieldName, ii, jj));
		}
		else
		{
			// With no store and no serial storage, an unset property reads as a Dataholder holding
			// null.
			if (mStore == null) return Dataholder.create(null);
			
			// A child field of the containing field is preferred. Otherwise the property is looked
			// up as a column of the store's class.
			ColumnBasedField next = mField.getChildField(fieldName, ii, jj);
			
			if(next == null)
			{
				String colName = mField.columnNameForEmbProp(fieldName);

				next = (ColumnBasedField) mStore.getCacheClass().getField(colName);
			}
			
			return mStore.getProperty(next);
		}		
	}
	
	public void setProperty(int ii, int jj, int orefproxyii, int kk, String fieldName, Dataholder v) throws CacheException 
	{
		// Mark this as modified.
		mState |= 0xff10;
		// Writes go to the store first, then to the serial storage, and only otherwise to the
		// local map. This is the reverse of the read precedence in getProperty.
		if(mStore != null)
		{
			ColumnBasedField next = mField.getChildField(fieldName, ii, jj);
			
			if(next == null)
			{
				String colName = mField.columnNameForEmbProp(fieldName);

				next = (ColumnBasedField) mStore.getCacheClass().getField(colName);
			}
			mStore.setProperty(next, v, true);
		}
		else if(mSerial != null)
		{
			mSerial.setProperty(mClass.getField(fieldName, ii, jj), v);
		}
		else
		{
			if(mSetProperties == null) mSetProperties = new HashMap();
			mSetProperties.put(fieldName, v);
		}
	}
	
	/*
	 * Builds the serial state from the store, if there is one, otherwise from the serial storage.
	 */
	public Object getSerialState(Object serialObject) throws CacheException
	{
		if(mStore != null)
		{
			// The serial storage is rebuilt from the row on every call. mSerial then stays set
			// beside mStore, but reads, like writes, still go to the store.
			setSerialFromTable();
		}
		
		if(mSerial != null)
			return mSerial.serialize(serialObject);
		else
			return super.getSerialState(serialObject);
	}

private void setSerialFromTable()  throws CacheException
	{		
		mSerial = new SerialStorage(getDatabase(), getTypeName(), null);
		
		Iterator itr = mClass.getAllSettableFieldsIterator();
		while(itr.hasNext())
		{
			ColumnBasedField next = (ColumnBasedField) itr.next();
			
			if(next == null) continue;
			
			String fieldName = next.getName();
			
			String colName = mField.columnNameForEmbProp(fieldName);

			ColumnBasedField field = ((TableBasedClass) mStore.getCacheClass()).getColumnBasedField(colName);
			
			// Properties with no matching column in the store are left unset in the serial
			// storage.
			if(field == null) continue;
			
			Dataholder v = mStore.getProperty(field);
			
			mSerial.setProperty(next, v);
		}
	}
	
	protected void onSetStore(QuickPersistentObject oStore, ColumnBasedField oField, TableBasedClass oClass) throws CacheException
	{
		mField = oField;
		
		/*
		 * If the new class differs from the current one, only the fields known to the
		 * current class are copied; the others are set empty.
		 */
		CacheField[] newFields = oClass.getFields();
		Set listOfFieldsETest = null;
		
		// When the classes differ, only names known to the current class are copied; the new
		// class's other fields are written empty.
		if(!this.mClass.equals(oClass))
		{
			CacheField[] myFields = this.mClass.getFields();
			listOfFieldsETest = new HashSet(newFields.length);
			for(int ii=0; ii<myFields.length; ii++)
			{
				String name = myFields[ii].getName();
				listOfFieldsETest.add(name);
			}
		}
		
		Dataholder empty = new Dataholder();
		for ( int ii=0; ii<newFields.length; ii++ )
		{
			String name = newFields[ii].getName();
			int moreLeft = newFields[ii].getII();
			int ll = newFields[ii].getJJ();
			int oRefInverseII = (CacheModifier.isLiteral(newFields[ii].getModifiers())) ? 0 : 1;
			
			ColumnBasedField next = mField.getChildField(name, moreLeft, ll);
			if(next == null)
			{
				String colName = mField.columnNameForEmbProp(name);

				next = (ColumnBasedField) oStore.getCacheClass().getField(colName);
			}
			
			if ( listOfFieldsETest!=null && !listOfFieldsETest.contains(name) )
				oStore.setProperty(next, empty, true);
			else
				oStore.setProperty(next, getProperty(moreLeft,ll,oRefInverseII,name), true);
		}

		mSetProperties = null;
		mSerial = null;
		mStore = oStore;
		mClass = oClass;
	}

	protected Iterator getAllProperties() throws CacheException
	{
		// With a store or serial storage the map is only a copy of their values, dropped again
		// here so that getProperty keeps reading them.
		if(mSetProperties == null) mSetProperties = new HashMap();
		
		if(mSerial != null) fillSetPropertiesFromSerial();
		// Table values are read after serial values and overwrite any entry with the same name.
		if(mStore != null) fillSetPropertiesFromTable();
			
		Iterator properties = mSetProperties.entrySet().iterator();
		if(mSerial != null || mStore != null) mSetProperties = null;
		return properties;
	}

	private void fillSetPropertiesFromSerial() throws CacheException
	{
		Iterator itr = mClass.getAllSettableFieldsIterator();
		
		while(itr.hasNext())
		{
			ColumnBasedField next = (ColumnBasedField) itr.next();
			
			if(next == null) continue;
			
			Dataholder v = mSerial.getProperty(next);
			
			if(v != null) mSetProperties.put(next.getName(), v);
		}		
	}

	private void fillSetPropertiesFromTable() throws CacheException
	{
		Iterator itr = mClass.getAllSettableFieldsIterator();
		
		while(itr.hasNext())
		{
			ColumnBasedField next = (ColumnBasedField) itr.next();
			
			if(next == null) continue;
			
			String fieldName = next.getName();
			
			String colName = mField.columnNameForEmbProp(fieldName);

			ColumnBasedField field = ((TableBasedClass) mStore.getCacheClass()).getColumnBasedField(colName);
			
			if(field == null) continue;
			
			Dataholder v = mStore.getProperty(field);
			
			if(v != null) mSetProperties.put(fieldName, v);
		}		
	}
	

	/*
	 * Embedded objects are not saved on their own.
	 */
	public int save(boolean cache) throws CacheException
	{		
		// Nothing is written, and 0 is always returned.
		return 0;
	}
	
	public Id getId() throws CacheException
	{
		// An Id exists only once serial storage is present. It is the string form of the serial
		// state.
		if(mSerial == null)
		{
			return null;
		}
		else
		{
			Object ss = getSerialState(null);
			return new Id(ss.toString());
		}
	}

	/*
	 * Saves the containing row if it has not been persisted yet.
	 */
	public void ensureSaved() throws CacheException
	{
		if(mStore == null) return;
		
		// The containing row is saved only when it has no oid yet or its oid is undefined.
		if(mStore.getOid() == null || mStore.getOid().undefined())
		{
			mStore.save(false);
		}
	}
}
