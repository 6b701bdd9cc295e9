/*
 * Wraps a counted reference to an internal CacheObject and moves data between that object and a
 * plain Java object (POJO) in both directions. Name-based reads (getField, getString) resolve
 * CacheField metadata through a static map that is filled one whole class at a time on a miss.
 * detach and the copyTo overloads walk the Cache class's fields and write values into a POJO,
 * sharing an identity map from Cache objects to POJOs so that each object is converted once and
 * cycles end. attach and copyFrom walk the same fields the other way, using a set of
 * already-copied POJOs to stop recursion. The constructor increases the internal object's count
 * and releaseInternal, called by release or finalize, decreases it and drops the reference.
 */
package com.selberix.classes;

import com.selberix.cache.AbstractCacheObject;
import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.cache.quick.QuickEmbeddedObject;
import com.selberix.objects.CacheClassCastException;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.ObjectClosedException;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheModifier;
import com.selberix.pojo.runtime.DetachedObjectsManager;
import com.selberix.pojo.runtime.ObjectFactory;
import com.selberix.pojo.runtime.PojoOperations;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every data access goes through mInternal and getDatabase(); the database is cast to SysDatabase
 * wherever a class loader or the detached-objects manager is needed.
 */
public abstract class CacheRootObject extends CacheGeneric implements ObjectHandle {
	/**
	 * Sentinel that findPojo returns when addId is false and no POJO exists yet; copyTo compares
	 * against it by identity to choose mergeInto over a plain set.
	 */
	private static final Object NOT_FOUND = new Object();
	// note - this switch turns off all the dynamic field functionality
	// (getString, etc)
	private static boolean USE_FIELD_MAP = true;
	/**
	 * Created on first use and keyed as "class:field", e.g. class "A.B" and field "Name" give
	 * "A.B:Name"; being static, it is shared by every instance of every subclass.
	 */
	private static Map fieldMap = null;

	/**
	 * Static, so getCacheClassName reads it through the declared class, not through the runtime
	 * class of an instance.
	 */
	private static String CACHE_CLASS_NAME = "%Library.RegisteredObject";

	/**
	 * Set by the constructor, replaced by changeInternal and set to null by releaseInternal.
	 */
	protected CacheObject mInternal;

	/**
	 * The count increased here is decreased once by releaseInternal.
	 */
	protected CacheRootObject(CacheObject internal)
			throws CacheException {
		mInternal = internal;
		internal.increaseCount();

	}

	public final int getOref() throws ObjectClosedException {
		return mInternal.getOref();
	}

	/**
	 * A CacheException from getZRef yields the fixed text instead of propagating.
	 */
	public String toString() {
		try {
			return String.valueOf(getZRef());
		} catch (CacheException e) {
			return "<Closed Object>";
		}
	}

	/**
	 * True only when both wrap equal internal objects in equal databases; null and objects of
	 * other types give false.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof CacheRootObject)) {
			return false;
		}
		CacheRootObject other = (CacheRootObject) obj;
		return mInternal.equals(other.mInternal) && getDatabase().equals(other.getDatabase());
	}

	public final Database getDatabase() {
		return mInternal.getDatabase();
	}

	public static String getCacheClassName() {
		return CACHE_CLASS_NAME;
	}

	/*
	   *  getField - get a field by name.
	   *    Literal fields are returned as Java objects of the field's Java type,
	   *    reference fields as new Java instances of the referenced object.
	   */
	public Object getField(String fieldName) throws CacheException {
		// The lookup key uses the Cache class of the wrapped object, so two classes with a field
		// of the same name keep separate entries.
		if (USE_FIELD_MAP == true) {
			String lookupField = null;
			if (fieldMap == null) {
				fieldMap = new HashMap();
			}
			lookupField = mInternal.getCacheClass().getName() + ':' + fieldName;
			CacheField field = (CacheField) fieldMap.get(lookupField);

			// On a miss every field of the current class is loaded; a second miss means the class
			// has no field of that name.
			if (field == null) {
				// could be new, lets try to set it up and recheck
				setUpField();
				field = (CacheField) fieldMap.get(lookupField);
				if (field == null) {
					throw new CacheException("No field with name " + fieldName
							+ " in class " + mInternal.getCacheClass().getName());
				}
			}

			boolean isliteral = CacheModifier.isLiteral(field.getModifiers());

			// 0 asks getProperty for a literal value and 1 for an object reference; the field's
			// getII and getJJ values are passed along unchanged.
			int returntype = (isliteral) ? 0 : 1;

			Dataholder holder = mInternal.getProperty(field.getII(), field
					.getJJ(), returntype, fieldName);

			// Literals are converted to the field's Java type name; a reference becomes a new Java
			// instance, and a null reference stays null.
			if (isliteral)
				return holder.getObject(field.getJavaTypeName());
			else {
				CacheObject object = holder.getCacheObject();
				if (object == null)
					return null;
				else
					return object.newJavaInstance();
			}
		} else {
			throw new CacheException("Not supported method");
		}

	}

	/*
	   * getString  -get a literal field
	  *    This method implicitly assumes the attribute is not a reference.
	     */
	public String getString(String fieldName) throws CacheException {
		// Same lookup as getField, but the property is always read with return type 0 and as a
		// String, whatever the field's kind.
		if (USE_FIELD_MAP == true) {
			String lookupField = null;
			if (fieldMap == null) {
				fieldMap = new HashMap();
			}

			lookupField = mInternal.getCacheClass().getName() + ':' + fieldName;
			CacheField field = (CacheField) fieldMap.get(lookupField);
			// if can't find it, try to setup and search again
			if (field == null) {
				setUpField();
				field = (CacheField) fieldMap.get(lookupField);
				if (field == null) {
					throw new CacheException("No field with name " + fieldName
							+ " in class " + mInternal.getCacheClass().getName());
				}
			}
			// got it
			Dataholder holder = mInternal.getProperty(field.getII(), field
					.getJJ(), 0, fieldName);
			return holder.getString();
		} else {
			throw new CacheException("Not supported method");
		}

	}

	/**
	 * Callers create fieldMap first, since this method writes into it; each field of the class is
	 * put under "class:field", replacing any earlier entry, and each key is printed to standard
	 * output.
	 */
	private void setUpField() throws CacheException {
		CacheClass theclass = mInternal.getCacheClass();
		String classname = theclass.getName();
		CacheField[] fielddata = theclass.getFields();

		for (int idx = 0; idx < fielddata.length; idx++) {
			String lookupfield = classname + ':' + fielddata[idx].getName();
			System.out.println("Adding: " + lookupfield);
			fieldMap.put(lookupfield, fielddata[idx]);
		}

	}

	/**
	 * The Cache-side check comes first and throws CacheClassCastException; if this Java object
	 * already fits the target's Java class it is returned, otherwise a new wrapper is built around
	 * the same mInternal.
	 */
	public ObjectHandle castTo(CacheClass cls) throws CacheException {

		CacheClass currentcls = mInternal.getCacheClass();
		if (!cls.isAssignableFrom(currentcls)) {
			throw new CacheClassCastException(currentcls, cls);
		}
		if (cls.getJavaClass().isAssignableFrom(getClass())) {
			return this;
		}
		return (ObjectHandle) cls.newInstance(mInternal);

	}

	/**
	 * Closes through the database by oref; mInternal itself is left as it is.
	 */
	public final void _close() throws CacheException {
		getDatabase().closeObject(getOref());
	}

	/**
	 * A released handle, whose mInternal is null, hashes to 1.
	 */
	public int hashCode() {
		return mInternal == null
		? 1
		: mInternal.hashCode();
	}

	protected Object getUserData() {
		return this.mInternal.getUserData();
	}

	protected void setUserData(Object data) {
		this.mInternal.setUserData(data);
	}

	/**
	 * Only the reference is swapped; no count is increased or decreased here.
	 */
	protected void changeInternal(CacheObject newInternal) {
		this.mInternal = newInternal;
	}

	public CacheObject getProxy() {
		return mInternal;
	}
	
	/**
	 * Starts a fresh identity map; addId true makes findPojo fall back to creating a new POJO when
	 * the manager has none.
	 */
	public Object detach(boolean deep) throws Exception {
		return findPojo(this, true, new HashMap(), deep);
	}
	
	/**
	 * Creates POJO object for this Cacne object and populates it with data. 
	 * 
	 * @param map - map of attached objects
	 * @return POJO representation of the this Cache object.
	 * @throws Exception
	 */
	protected Object detach(Map map, boolean deep) throws Exception {
		// The POJO class is loaded with the database's class loader, or the thread's context
		// loader when that is null, and created by the object factory.
		CacheClass cls = mInternal.getCacheClass();
		String pojoName = cls.getJavaPojoName();
		if (pojoName == null) {
			throw new CacheException("POJO projection is not defned for class: " + cls.getName());
		}
		SysDatabase sysDb = (SysDatabase)getDatabase();
		ClassLoader cl = sysDb.getClassLoader();
		if (cl == null) {
			cl = Thread.currentThread().getContextClassLoader();
		}
		Class pojoClass = Class.forName(pojoName, true, cl);
		Object pojo = objectFactory().newPOJO(pojoClass, cls, this, deep);
		// Registering before copying lets a reference back to this object, met during the copy,
		// find this POJO instead of detaching again.
		map.put(this, pojo);
		// copyTo derives deep as level < 2, so 0 means deep and 100 means shallow; level 1 is only
		// used by swizzleOneLevel. A proxy POJO is returned without being filled.
		int level = deep ? 0 : 100;
		if (!ObjectFactory.isProxy(pojo)) {
			copyTo(pojo, true, cls, cl, map, level);
		}
		return pojo;
	}
	
	/**
	 * Populates given POJO object with data from this Cacne object. 
	 * 
	 * @param pojo - Plain Old Java Object
	 * @param pojoMap - map of attached objects
	 * @throws Exception
	 */
	public void copyTo(Object pojo, Map pojoMap, boolean deep) throws Exception {
		// Maps the flag to the same levels as detach: true to 0, false to 100.
		copyTo(pojo, pojoMap, deep ? 0 : 100);
	}

	/**
	 * Level 1 copies even when pojoUpdateRequired would say no, and reference fields that resolve
	 * to a proxy are then filled with a deep copyTo.
	 */
	public void swizzleOneLevel(Object pojo) throws Exception {
		copyTo(pojo, new HashMap(), 1);
	}
	
	/**
	 * Registers the POJO, resolves the class loader as detach does, and passes fromDetach false,
	 * so an unknown reference can be merged into the POJO's current value.
	 */
	private void copyTo(Object pojo, Map pojoMap, int level) throws Exception {
		pojoMap.put(this, pojo);
		SysDatabase sysDb = (SysDatabase)getDatabase();
		ClassLoader cl = sysDb.getClassLoader();
		if (cl == null) {
			cl = Thread.currentThread().getContextClassLoader();
		}
		copyTo(pojo, false, mInternal.getCacheClass(), cl, pojoMap, level);
	}    
		
	/**
	 * Copies data from given POJO to this Cache object.
	 * 
	 * @param pojo
	 *            POJO
	 * @throws Exception
	 */
	public void attach(Object pojo, boolean deep) throws Exception {
		// A fresh set records visited POJOs so that cycles in the object graph end.
		copyFrom(pojo, deep, new HashSet());
	}

	/**
	 * && binds tighter than ||: calculated fields are always skipped, transient ones only when
	 * they are not collections, so a transient collection is still copied.
	 */
	private boolean isFieldTransient(CacheField field) {
		return field.isCalculated() ||
			field.isTransient() && !field.isCollection();
	}

	/**
	 * Adding the POJO to copied first makes copyPersistentFrom skip it if the graph leads back
	 * here.
	 */
	protected void copyFrom(Object pojo, boolean deep, Set copied) throws CacheException,
			IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, NoSuchFieldException {
		if (copied != null) {
			copied.add(pojo);
		}
		CacheField[] fields = mInternal.getCacheClass().getFields();
		// first, copy all the "required" fields
		for (int idx = 0; idx < fields.length; idx++) {
			CacheField field = fields[idx];
			if (isFieldTransient(field)) {
				continue;
			}
			if (preSave(field)) {
				copyField(pojo, deep, copied, field);
			}
		}
		// now copy all the remaining fields
		for (int idx = 0; idx < fields.length; idx++) {
			CacheField field = fields[idx];
			if (isFieldTransient(field)) {
				continue;
			}
			if (!preSave(field)) {
				copyField(pojo, deep, copied, field);
			}
		}
	}

	private boolean preSave(CacheField field) throws CacheException {
		return field.isRequired();
	}

	/**
	 * The POJO value is read once, then handled by the first matching kind: literal, relationship,
	 * list, array, serial, persistent, stream; any other kind throws.
	 */
	private void copyField(Object pojo, boolean deep, Set copied, CacheField field)
			throws CacheException, IllegalAccessException,
			NoSuchMethodException, InvocationTargetException,
			NoSuchFieldException {
		// Stream fields are read through a getter named with an "In" suffix when one exists.
		Object pojoField = field.isStream() ? getStreamValue(pojo, field
				.getJavaName()) : PojoOperations.getValue(pojo, field.getJavaName(), manager());
		if (field.isLiteral()) {
			field.set(this, pojoField);
		} else if (field.isRelationship()) {
			// The owner is saved first if it has no defined oid, since each element's inverse
			// field is then set to this object.
			ensureSaved();
			RelationshipObject relObj = (RelationshipObject) field.get(this);
			List relList = relObj.asList();
			copyRelationshipListFrom((List) pojoField, relList, deep, field, copied);
		} else if (field.isList()) {
			List cacheList = (List) field.get(this);
			List pojoList;
			// A POJO array is accepted for a list field and turned into a list first.
			if (pojoField != null && pojoField.getClass().isArray()) {
				pojoList = PojoOperations.arrayToList(pojoField);
			} else {
				pojoList = (List) pojoField;
			}
			// Datatype lists are replaced wholesale; persistent elements are resolved one by one,
			// and others are built as new serial objects.
			if (field.isListOfDatatypes()) {
				cacheList.clear();
				if (pojoList != null) {
					cacheList.addAll(pojoList);
				}
			} else if (field.isElementPersistent()) {
				copyPersistentListFrom(pojoList, cacheList, deep, copied);
			} else {
				copySerialListFrom(pojoList, cacheList);
			}
		} else if (field.isArray()) {
			// Cache array fields are keyed maps on both sides; keys are kept and only values are
			// converted.
			Map cacheMap = (Map) field.get(this);
			Map pojoMap = (Map) pojoField;
			if (field.isArrayOfDatatypes()) {
				cacheMap.clear();
				if (pojoMap != null) {
					cacheMap.putAll(pojoMap);
				}
			} else if (field.isElementPersistent()) {
				copyPersistentArrayFrom(pojoMap, cacheMap, deep, copied);
			} else {
				copySerialArrayFrom(pojoMap, cacheMap);
			}
		} else if (field.isSerial()) {
			// A null POJO value clears the field; an existing embedded object is updated in place,
			// otherwise a new serial object is built.
			if (pojoField == null) {
				field.set(this, null);
			} else {
				CacheRootObject cro = (CacheRootObject) field.get(this);
				if (cro != null) {
					cro.copyFrom(pojoField, deep, copied);
				} else {
					field.set(this, copySerial(pojoField));
				}
			}
		} else if (field.getType().isPersistent()) {
			copyPersistentField(field, pojoField, deep, copied);
		} else if (field.isStream()) {
			field.set(this, pojoField);
		} else {
			throw new CacheException("Can not merge in fieled " + field.getName()
					+ " in Cache class " + field.getDeclaringCacheClass().getName());
		}
	}
	
	/**
	 * Runs only for level 1 or when the POJO needs updating; after all fields are written the POJO
	 * gets this object's Id, and the proxy state is cleared so the next check with the same POJO
	 * can return false.
	 */
	private void copyTo(Object pojo, boolean fromDetach, CacheClass cls, ClassLoader cl, Map pojoMap, int level)
	throws Exception {
		boolean deep = level < 2;
		if (level != 1 && !pojoUpdateRequired(pojo, deep)) {
			return;
		}
		CacheField[] fields = cls.getFields();
		for (int idx = 0; idx < fields.length; idx++) {
			CacheField field = fields[idx];
			if (isFieldTransient(field)) {
				continue;
			}
			Object val = field.get(this);
			String fieldName = field.getJavaName();
			if (field.isLiteral()) {
				// Primitive type names are resolved by classForName, so literal setters with
				// primitive parameters are found.
				setValue(pojo, fieldName, val, classForName(field.getJavaTypeName(), cl));
			} else if (field.isList()) {
				processListProperty(pojo, field, fieldName, cl, val, pojoMap, deep);
			} else if (field.isRelationship()) {
				// A relationship list missing on the POJO is created with the factory and set
				// before being filled.
				List pojoList = (List) PojoOperations.getValue(pojo, fieldName, manager());
				if (pojoList == null) {
					Class compClass = classForName(field.getJavaTypeName(), cl);
					pojoList = objectFactory().newList(compClass);
					setValue(pojo, fieldName, pojoList, compClass);
				}
				RelationshipObject relObj = (RelationshipObject) val;
				copyList(relObj.asList(), pojoList, field.isListOfDatatypes(), pojoMap, deep);
			} else if (field.isArray()) {
				Map pojoMap2 = (Map) PojoOperations.getValue(pojo, fieldName, manager());
				if (pojoMap2 == null) {
					// A null type name also falls back to java.util.Map.
					String typeName = field.getJavaTypeName();
					// Collection types from com.selberix packages are not given to the POJO; a
					// plain java.util.Map is used instead.
					if (typeName == null || typeName.startsWith("com.selberix")) {
						typeName = Map.class.getName();
					}
					Class mapClass = classForName(typeName, cl);
					pojoMap2 = objectFactory().newMap(mapClass);
					setValue(pojo, fieldName, pojoMap2, mapClass);
				}
				copyMap((Map) val, pojoMap2, field.isArrayOfDatatypes(), pojoMap, deep);
			} else if (field.isStream()) {
				setStreamValue(pojo, fieldName, val, getStreamJavaType(pojo, field));
			} else if (val instanceof CacheRootObject) {
				Class fieldClass = getJavaType(pojo, field);
				CacheRootObject cro = (CacheRootObject) val;
				Object pojoField = findPojo(cro, fromDetach, pojoMap, deep);
				if (level == 1 && ObjectFactory.isProxy(pojoField)) {
					cro.copyTo(pojoField, pojoMap, true);
				}
				if (pojoField == NOT_FOUND) {
					mergeInto(pojo, fieldName, cro, fieldClass, pojoMap, deep);
				} else {
					setValue(pojo, fieldName, pojoField, fieldClass);
				}
			}
		}
		if (this instanceof Persistent) {
			setPojoId(pojo);
		}
		clearState();
	}
	
	/**
	 * An existing List is filled in place; a null value is created from the field's Java type
	 * name, with null or com.selberix names becoming java.util.List; an existing array is turned
	 * into a list; anything else throws IllegalArgumentException.
	 */
	private void processListProperty(Object pojo, CacheField field, String fieldName, ClassLoader cl,
			Object value, Map pojoMap, boolean deep) throws Exception {
		Object pojoField = PojoOperations.getValue(pojo, fieldName, manager());
		List pojoList;
		List list = (List) value;
		if (pojoField instanceof List) {
			pojoList = (List) pojoField;
		} else if (pojoField == null) {
			String collName = field.getJavaTypeName();
			if (collName == null || collName.startsWith("com.selberix")) {
				collName = List.class.getName();
			}
			Class collClass = classForName(collName, cl);
			if (collClass.isArray()) {
				Class compClass = collClass.getComponentType();
				// A primitive array is filled and set directly and the method returns, so copyList
				// is not used for it.
				if (compClass.isPrimitive()) {
					setPrimitiveArray(pojo, fieldName, list, collClass, compClass);
					return;
				}
				// The array has exactly list.size() slots and Arrays.asList is a fixed-size view
				// backed by it, so copyList sees equal sizes, only calls set, and writes straight
				// into the array; e.g. three elements give a length-3 array.
				Object[] pojoArray = (Object[]) Array
						.newInstance(compClass, list.size());
				setValue(pojo, fieldName, pojoArray, collClass);
				pojoList = Arrays.asList(pojoArray);
			} else {
				pojoList = objectFactory().newList(collClass);
				setValue(pojo, fieldName, pojoList, collClass);
			}
		} else if (pojoField.getClass().isArray()) {
			pojoList = PojoOperations.arrayToList(pojoField);
		} else {
			throw new IllegalArgumentException("Unsupported type for List property "
					+ pojo.getClass().getName() + "." + fieldName + ": " + pojoField.getClass().getName());
		}
		copyList(list, pojoList, field.isListOfDatatypes(), pojoMap, deep);
	}
	
	/**
	 * Array.set unboxes each element, e.g. a list [1, 2] with int.class gives int[] {1, 2}; a null
	 * element makes Array.set throw IllegalArgumentException.
	 */
	private void setPrimitiveArray(Object pojo, String fieldName, List list,
			Class arrayClass, Class compClass) throws Exception {
		int len = list.size();
		Object pojoArray = Array.newInstance(compClass, len);
		for (int i = 0; i < len; i++) {
			Array.set(pojoArray, i, list.get(i));
		}
		setValue(pojo, fieldName, pojoArray, arrayClass);
	}

	/**
	 * Class.forName cannot load names such as "int", so the primitive names listed here are
	 * matched first; every other name goes to the manager.
	 */
	private Class classForName(String name, ClassLoader cl)
	throws ClassNotFoundException {
		if (float.class.getName().equals(name)) return float.class;
		if (double.class.getName().equals(name)) return double.class;
		if (int.class.getName().equals(name)) return int.class;
		if (long.class.getName().equals(name)) return long.class;
		if (short.class.getName().equals(name)) return short.class;
		if (byte.class.getName().equals(name)) return byte.class;
		if (boolean.class.getName().equals(name)) return boolean.class;
		return manager().classForName(name, cl);
	}
	
	/**
	 * A null POJO clears the field; the field is written only when the resolved object is not
	 * equal to the one it already holds.
	 */
	private void copyPersistentField(CacheField field, Object obj, boolean deep, Set copied) throws NoSuchFieldException,
			IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, CacheException {
		if (obj == null) {
			field.set(this, null);
			return;
		}
		Persistent target = (Persistent) field.get(this);
		Persistent result = copyPersistentFrom(target, obj, deep, copied, false);
		if (!result.equals(target)) {
			field.set(this, result);
		}
	}

	/**
	 * Keeps target when its Id equals the Id of the proxy found for the POJO; otherwise the proxy,
	 * or a new instance of the POJO's Cache class, replaces it. E.g. target Id 5 and proxy Id 5
	 * keep the target and copy into it when deep; a target with a null Id is always replaced.
	 */
	private Persistent copyPersistentFrom(Persistent target, Object obj, boolean deep, Set copied, boolean noRegister)
	    throws NoSuchFieldException, IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, CacheException {
		if (obj == null) {
			return null;
		}
		boolean changeTarget = false;
		Persistent source = findProxy(obj);
		Id sourceId = source == null ? null : source.getId();
		if (target == null) {
			changeTarget = true;
		} else {
			Id targetId = target.getId();
			if (targetId == null || !targetId.equals(sourceId)) {
				changeTarget = true;
			}
		}
		if (changeTarget) {
			boolean shouldRegister = false;
			if (source == null) {
				// A new object is registered with the manager against the POJO unless noRegister
				// is set.
				source = (Persistent) cacheClassFor(obj).newInstance(
						(String) null);
				if (!noRegister) {
					shouldRegister = true;
				}
			}
			// A POJO already present in copied is not copied again, which ends recursion on
			// cycles; a null set (a serial copy) tracks nothing.
			if (deep && (copied == null || !copied.contains(obj))) {
				source.copyFrom(obj, deep, copied);
			}
			if (shouldRegister) {
				DetachedObjectsManager manager = manager();
				manager.register(source, obj);
			}
			target = source;
		} else if (deep && (copied == null || !copied.contains(obj))) {
		    target.copyFrom(obj, deep, copied);
		}
		return target;
	}
	
	/**
	 * A public static CACHE_CLASS_NAME field on the POJO class names the Cache class directly;
	 * without it, the class given by ObjectFactory.getOriginalClass is looked up by name in the
	 * manager, and failure there becomes a CacheException.
	 */
	private CacheClass cacheClassFor(Object pojo) throws CacheException {
		SysDatabase db = (SysDatabase)getDatabase();
		try {
			Field f = pojo.getClass().getField("CACHE_CLASS_NAME");
			return db.getCacheClass((String) f.get(null));
		} catch (IllegalAccessException e) {
			// fall through;
		} catch (NoSuchFieldException e) {
			// fall through;
		}
		DetachedObjectsManager manager = manager();
		Class c = ObjectFactory.getOriginalClass(pojo);
		String pojoName = c.getName();
		try {
			return manager.findCacheClassForPOJO(pojoName);
		} catch (Exception e) {
			throw new CacheException(e, "Can not find Cache class corresponding to Java class " + pojoName);
		}
	}
	
	private Persistent findProxy(Object obj) throws CacheException {
		DetachedObjectsManager manager = manager();
		return manager.findProxy(obj, false);
	}
	
	/**
	 * The target is cleared first, so a null source leaves it empty; each element is resolved with
	 * a null target, giving the found proxy or a new object.
	 */
	private void copyPersistentListFrom(List sourceList, List targetList,
			boolean deep, Set copied) throws CacheException,
			NoSuchMethodException, IllegalAccessException,
			NoSuchFieldException, InvocationTargetException {
		targetList.clear();
		if (sourceList == null) {
			return;
		}
		for (Iterator iter = sourceList.iterator(); iter.hasNext();) {
			Object obj = iter.next();
			Persistent p = copyPersistentFrom(null, obj, deep, copied, false);
			targetList.add(p);
		}
	}

	/**
	 * The inverse field is looked up on the element's Cache class; each element then points back
	 * to this object, and elements with a null Id are registered against their POJO.
	 */
	private void copyRelationshipListFrom(List sourceList, List targetList,
			boolean deep, CacheField field, Set copied) throws CacheException,
			NoSuchMethodException, IllegalAccessException,
			NoSuchFieldException, InvocationTargetException {
		String inverseName = field.getInverseFieldName();
		CacheClass relClass = getDatabase().getCacheClass(field.getElementTypeName());
		CacheField inverseField = relClass.getField(inverseName);
		targetList.clear();
		if (sourceList == null) {
			return;
		}
		for (Iterator iter = sourceList.iterator(); iter.hasNext();) {
			Object pojo = iter.next();
			Persistent p = copyPersistentFrom(null, pojo, deep, copied, false);
			inverseField.set(p, this);
			if (p.getId() == null) {
				DetachedObjectsManager manager = manager();
				manager.register(p, pojo);
			}
			targetList.add(p);
		}
	}

	/**
	 * Clears the target, so a null source leaves it empty; each element becomes a new serial
	 * object.
	 */
	private void copySerialListFrom(List sourceList, List targetList) throws CacheException,
			IllegalAccessException, NoSuchMethodException,
			NoSuchFieldException, InvocationTargetException {
		targetList.clear();
		if (sourceList == null) {
			return;
		}
		for (Iterator iter = sourceList.iterator(); iter.hasNext();) {
			Object pojo = iter.next();
			Object serial = copySerial(pojo);
			targetList.add(serial);
		}
	}

	/**
	 * Clears the target, so a null source leaves it empty; keys are copied as they are and values
	 * resolved as persistent objects.
	 */
	private void copyPersistentArrayFrom(Map sourceMap, Map targetMap,
			boolean deep, Set copied) throws CacheException,
			NoSuchMethodException, IllegalAccessException,
			NoSuchFieldException, InvocationTargetException {
		targetMap.clear();
		if (sourceMap == null) {
			return;
		}
		for (Iterator iter = sourceMap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			Persistent p = copyPersistentFrom(null, entry.getValue(), deep, copied, false);
			targetMap.put(entry.getKey(), p);
		}
	}
	
	/**
	 * Clears the target, so a null source leaves it empty; keys are kept and each value becomes a
	 * new serial object.
	 */
	private void copySerialArrayFrom(Map sourceMap, Map targetMap) throws CacheException,
			NoSuchMethodException, IllegalAccessException,
			NoSuchFieldException, InvocationTargetException {
		targetMap.clear();
		if (sourceMap == null) {
			return;
		}
		for (Iterator iter = sourceMap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			Object serial = copySerial(entry.getValue());
			targetMap.put(entry.getKey(), serial);
		}
	}

	/**
	 * The copy is always deep and gets a null copied set.
	 */
	private Object copySerial(Object pojoField) throws CacheException,
			NoSuchMethodException, IllegalAccessException,
			NoSuchFieldException, InvocationTargetException {
		CacheRootObject target = (CacheRootObject) cacheClassFor(pojoField)
				.newInstance("");
		target.copyFrom(pojoField, true, null);
		return target;
	}

	/**
	 * With a stream or writer as target the data is streamed into it and null is returned; with a
	 * Class target the whole source is read and converted to byte[], char[] or String; any other
	 * combination throws.
	 */
	private Object copyStream(Object source, Object target)
			throws CacheException {
		if (source instanceof InputStream) {
			InputStream s = (InputStream) source;
			if (target instanceof OutputStream) {
				readStreamToAnotherStream(s, (OutputStream) target);
				return null;
			} else if (target instanceof Class) {
				Class targetClass = (Class) target;
				byte[] bytes = readStreamToByteArray(s);
				// Checks run in order, so an Object.class target gets the byte[] because the first
				// test already matches; new String uses the platform default charset.
				if (targetClass.isAssignableFrom(byte[].class)) {
					return bytes;
				} else if (targetClass.isAssignableFrom(String.class)) {
					return new String(bytes);
				} else {
					throw new CacheException("Do not know how to set stream.");
				}
			} else {
				throw new SystemError("Unknown type: "
						+ target.getClass().getName());
			}
		} else if (source instanceof Reader) {
			Reader s = (Reader) source;
			if (target instanceof Writer) {
				readStreamToAnotherStream(s, (Writer) target);
				return null;
			} else if (target instanceof Class) {
				Class targetClass = (Class) target;
				String string = readStreamToCharArray(s);
				// A Reader's text is turned into bytes with getBytes, which uses the platform
				// default charset; an Object.class target again gets byte[].
				if (targetClass.isAssignableFrom(byte[].class)) {
					return string.getBytes();
				} else if (targetClass.isAssignableFrom(char[].class)) {
					return string.toCharArray();
				} else if (targetClass.isAssignableFrom(String.class)) {
					return string;
				} else {
					throw new CacheException("Do not know how to set stream.");
				}
			} else {
				throw new SystemError("Unknown type: "
						+ target.getClass().getName());
			}
		} else {
			throw new SystemError("Unknown type: " + source.getClass().getName());
		}
	}

	private byte[] readStreamToByteArray(InputStream source)
			throws CacheException {
		try {
			// The stream is read to its end; available() may tell less than it holds.
			return source.readAllBytes();
		} catch (IOException e) {
			throw new CacheException(e, "Failed to read stream.");
		}
	}

	private String readStreamToCharArray(Reader source) throws CacheException {
		try {
			StringBuffer sb = new StringBuffer();
			// A local buffer per call, so this path does not touch the shared static buffers.
			char[] chars = new char[CHAR_STREAM_BUFFER_LEN];
			// read to the end: a reader that is not ready may still have more to give
			for (;;) {
				// Returns -1 only at end of input; any non-negative count is appended.
				int done = source.read(chars);
				if (done < 0) {
					break;
				}
				sb.append(chars, 0, done);
			}
			return sb.toString();
		} catch (IOException e) {
			throw new CacheException(e, "Failed to read stream.");
		}
	}

	private static final int CHAR_STREAM_BUFFER_LEN = 8192;
	/**
	 * Static buffers shared by all instances, guarded by locking on the buffer itself.
	 */
	private static final char[] CHAR_STREAM_BUFFER = new char[CHAR_STREAM_BUFFER_LEN];

	private static final int BYTE_STREAM_BUFFER_LEN = 8192;
	private static final byte[] BYTE_STREAM_BUFFER = new byte[BYTE_STREAM_BUFFER_LEN];
	
	private void readStreamToAnotherStream(InputStream source,
			OutputStream target) throws CacheException {
		try {
			// Copying ends when read returns -1; available() may report 0 before the end.
			for (;;) {
				int done;
				// The lock covers each read and its write, so no other thread can refill the
				// buffer between them; break releases the monitor as it leaves the block.
				synchronized (BYTE_STREAM_BUFFER) {
					done = source.read(BYTE_STREAM_BUFFER);
					if (done < 0) {
						break;
					}
					target.write(BYTE_STREAM_BUFFER, 0, done);
				}
			}
		} catch (IOException e) {
			throw new CacheException(e, "Failed to read stream.");
		}
	}

	private void readStreamToAnotherStream(Reader source, Writer target)
			throws CacheException {
		try {
			// as above: to the end, whatever ready() tells
			for (;;) {
				int done;
				// Same locking pattern as the byte copy, on the shared char buffer.
				synchronized (CHAR_STREAM_BUFFER) {
					done = source.read(CHAR_STREAM_BUFFER);
					if (done < 0) {
						break;
					}
					target.write(CHAR_STREAM_BUFFER, 0, done);
				}
			}
		} catch (IOException e) {
			throw new CacheException(e, "Failed to read stream.");
		}
	}

	/**
	 * On a size mismatch the POJO list is cleared and either filled directly (direct) or padded
	 * with nulls so that set by index works. E.g. source 3, POJO 2: clear, add 3 nulls, set each.
	 * With equal sizes even a direct copy goes element by element, so fixed-size lists are never
	 * cleared.
	 */
	private void copyList(List sourceList, List pojoList, boolean direct,
			Map pojoMap, boolean deep) throws Exception {
		if (sourceList.size() != pojoList.size()) {
			pojoList.clear();
			if (direct) {
				pojoList.addAll(sourceList);
				return;
			}
			for (int i = 0; i < sourceList.size(); i += 1) {
				pojoList.add(null);
			}
		}
		int idx = 0;
		for (Iterator iter = sourceList.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (element instanceof CacheRootObject) {
				// Nested Cache objects go through findPojo with addId true, so they never come
				// back as NOT_FOUND; nested lists and maps become new ArrayList and HashMap
				// copies.
				pojoList.set(idx, findPojo((CacheRootObject) element, true, pojoMap, deep));
			} else if (element instanceof List) {
				ArrayList subList = new ArrayList();
				copyList((List) element, subList, false, pojoMap, deep);
				pojoList.set(idx, subList);
			} else if (element instanceof Map) {
				HashMap subMap = new HashMap();
				copyMap((Map) element, subMap, false, pojoMap, deep);
				pojoList.set(idx, subMap);
			} else {
				pojoList.set(idx, element);
			}
			idx += 1;
		}
	}

	/**
	 * pojoMap is the destination and is always cleared; pojoMap2 carries the Cache-object-to-POJO
	 * map for nested objects.
	 */
	private void copyMap(Map sourceMap, Map pojoMap, boolean direct,
			Map pojoMap2, boolean deep) throws Exception {
		pojoMap.clear();
		if (direct) {
			pojoMap.putAll(sourceMap);
		} else {
			for (Iterator iter = sourceMap.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				if (val instanceof CacheRootObject) {
					pojoMap.put(key, findPojo((CacheRootObject) val, true, pojoMap2, deep));
				} else if (val instanceof List) {
					ArrayList subList = new ArrayList();
					copyList((List) val, subList, false, pojoMap2, deep);
					pojoMap.put(key, subList);
				} else if (val instanceof Map) {
					HashMap subMap = new HashMap();
					copyMap((Map) val, subMap, false, pojoMap2, deep);
					pojoMap.put(key, subMap);
				} else {
					pojoMap.put(key, val);
				}
			}
		}
	}

	/**
	 * Looks in the identity map, then asks the manager, then detaches a new POJO when addId is
	 * set; only with addId false can NOT_FOUND come back. A null target gives null.
	 */
	private Object findPojo(CacheRootObject target, boolean addId, Map pojoMap,
			boolean deep) throws Exception {
		if (target == null) {
			return null;
		}
		Object pojo = pojoMap.get(target);
		if (pojo != null) {
			return pojo;
		}
		DetachedObjectsManager manager = manager();
		pojo = manager.findPOJO(target, deep);
		if (pojo != null) {
			// A proxy in deep mode is left as it is; any other POJO is refreshed, and that copyTo
			// may return at once when no update is required.
			if (!deep || !ObjectFactory.isProxy(pojo)) {
				target.copyTo(pojo, pojoMap, deep);
			}
			return pojo;
		}
		if (addId) {
			return target.detach(pojoMap, deep);
		}
		return NOT_FOUND;
	}

	/**
	 * The POJO's current value is refreshed in place only when same() finds it has this target's
	 * Id; otherwise a new POJO is detached and set.
	 */
	private void mergeInto(Object pojo, String fieldName,
			CacheRootObject target, Class fieldType, Map pojoMap, boolean deep) throws Exception {
		Object pojoField = PojoOperations.getValue(pojo, fieldName, manager());
		if (pojoField == null || !same(pojoField, target)) {
			Object newPojo = target.detach(pojoMap, deep);
			setValue(pojo, fieldName, newPojo, fieldType);
		} else {
			target.copyTo(pojoField, pojoMap, deep);
		}
	}

	/**
	 * Two nulls count as the same; otherwise only a Persistent with a non-null Id that equals the
	 * POJO's Id, read through its Cache class, matches.
	 */
	private boolean same(Object pojo, CacheRootObject source)
			throws CacheException {
		if (pojo == null) {
			return source == null;
		} else if (source == null) {
			return false;
		}
		if (!(source instanceof Persistent)) {
			return false;
		}
		Persistent ps = (Persistent) source;
		Id thisId = ps.getId();
		if (thisId == null) {
			return false;
		}
		Serializable objId = null;
		try {
			objId = PojoOperations.getPojoId(pojo, cacheClassFor(pojo));
		} catch (Exception e) {
			throw new CacheException(e, "Failed to get Id of a POJO");
		}
		return thisId.equals(objId);
	}

	private Class getStreamJavaType(Object pojo, CacheField field) throws CacheException {
		String streamClassName = field.getJavaTypeName();
		// Stream classes from com.selberix.classes map to no Java type, so null is returned.
		if (streamClassName != null && streamClassName.startsWith("com.selberix.classes")) {
			return null;
		}
		return getJavaType(pojo, field);
	}

	/**
	 * The getter's return type wins over the field type; a non-stream property with neither throws
	 * CacheException.
	 */
	private Class getJavaType(Object pojo, CacheField field) throws CacheException {
		String fieldName = field.getJavaName();
		try {
			return PojoOperations.getGetter(pojo, fieldName, manager()).getReturnType();
        } catch (NoSuchMethodException e1) {
			try {
				return PojoOperations.getField(pojo, fieldName).getType();
			} catch (NoSuchFieldException e2) {
				if (field.isStream()) {
					return null;
				}
				throw new CacheException("Neither accessor method nor field is found for property " + fieldName);
			}
		}
	}

	/**
	 * A null Id clears the POJO's Id; otherwise its string form is set.
	 */
	private void setPojoId(Object pojo) throws CacheException {
		Id id = ((Persistent) this).getId();
		PojoOperations.setPojoId(pojo, id == null ? null : id.toString(), cacheClassFor(pojo), manager());
	}
	
	/**
	 * No conversion takes place: null and primitive targets pass through, since Class.isInstance
	 * is always false for a primitive class and reflection unboxes the value; any other type
	 * mismatch throws IllegalArgumentException.
	 */
	private Object tryConvertValue(Class type, Object value){
		if (null == value) return value;
		if (type.isPrimitive()) return value;
		throw new IllegalArgumentException("Can not convert value " + value + " of type " + 
										   value.getClass().getName() + " to type " + type.getName() );
	}

	/**
	 * The setter name is "set" followed by fieldName exactly as given, looked up by the manager
	 * with fieldType as the parameter. Without a setter the field itself is written; a null bound
	 * for a primitive field is skipped, leaving its value unchanged.
	 */
	private void setValue(Object pojo, String fieldName, Object value,
			Class fieldType) throws IllegalAccessException,
			InvocationTargetException, CacheException {
		Class objClass = pojo.getClass();
		try {
			Method setter = getMethod(objClass, "set" + fieldName, new Class[] { fieldType });
			// The result of tryConvertValue is not used here; the call only throws for a non-null
			// value that fits neither the type nor a primitive.
			if (!fieldType.isInstance(value)) {
				tryConvertValue(fieldType, value);
			}
			setter.invoke(pojo, new Object[] { value });
		} catch (NoSuchMethodException e1) {
			try {
				Field f = PojoOperations.getField(pojo, fieldName);
				f.setAccessible(true);
				if (value == null && f.getType().isPrimitive()) {
					return;
				}				
				if (!f.getType().isInstance(value)) {
					value = tryConvertValue(f.getType(), value);
				}
				f.set(pojo, value);
			} catch (NoSuchFieldException e2) {
				// With neither setter nor field, "_Version" is handed to the concurrency-control
				// version instead of failing.
				if (fieldName.equals("_Version")) {
					PojoOperations.setConcurrencyControlVersion(pojo, value);
					return;
				}
				throw new CacheException("Neither accessor method nor field is found for property "
						+ pojo.getClass().getName() + "." + fieldName);
			}
		}
	}

	/**
	 * A Persistent with a null or undefined oid is saved with save(false); an embedded quick
	 * object does its own check.
	 */
	protected void ensureSaved() throws CacheException {
		if (this instanceof Persistent) {
			Persistent se = (Persistent) this;
			if (se.getOid() == null || se.getOid().undefined()) {
				se.save(false);
			}
		} else if (mInternal instanceof QuickEmbeddedObject) {
			((QuickEmbeddedObject)mInternal).ensureSaved();
		}
	}

	private Method getMethod(Class objectClass, String fieldName,
			Class[] fieldType) throws NoSuchMethodException {
		return manager().getMethod(objectClass, fieldName, fieldType);
	}

	/**
	 * A getter named fieldName + "Out" supplies a stream to copy into; without one the whole
	 * stream is read, converted to fieldType and set. A NullPointerException thrown by that getter
	 * ends the copy silently.
	 */
	private void setStreamValue(Object pojo, String fieldName,
			Object value, Class fieldType) throws IllegalAccessException,
			InvocationTargetException, CacheException {
		try {
			String outname = fieldName + "Out";
			Method getter = PojoOperations.getGetter(pojo, outname, manager());
			Object stream = getter.invoke(pojo);
			copyStream(value, stream);
		} catch (NoSuchMethodException e1) {
			value = copyStream(value, fieldType);
			setValue(pojo, fieldName, value, fieldType);
		} catch (InvocationTargetException e2) {
			// a NullPointerException thrown by the stream accessor is ignored
			if (e2.getTargetException() instanceof NullPointerException) {
				return;
			}
			throw e2;
		}
	}

	/**
	 * A getter named fieldName + "In" supplies the stream; without it the plain property value is
	 * returned.
	 */
	private Object getStreamValue(Object pojo, String fieldName)
			throws IllegalAccessException, InvocationTargetException,
			CacheException {
		try {
			String innameString = fieldName + "In";
			Method getter = PojoOperations.getGetter(pojo, innameString, manager());
			Object stream = getter.invoke(pojo);
			return stream;
		} catch (NoSuchMethodException e) {
			return PojoOperations.getValue(pojo, fieldName, manager());
		} catch (InvocationTargetException e2) {
			// a NullPointerException thrown by the stream accessor means no stream
			if (e2.getTargetException() instanceof NullPointerException) {
				return null;
			}
			throw e2;
		}
	}

	private DetachedObjectsManager manager() {
		// Works only when the database is a SysDatabase, as the cast requires.
		return ((SysDatabase)getDatabase()).getDetachedObjectsManager();
	}
	
	private ObjectFactory objectFactory() {
		return manager().getObjectFactory();
	}
	
	/**
	 * Clears the state of the underlying proxy.
	 */
	protected void clearState() {
		getProxy().clearState();
	}

	/**
	 * Examines whether this Cache object has state flags set or points to another
	 * POJO.
	 * 
	 * @return <code>true</code> if the POJO has to be updated from this object.
	 */
	protected boolean pojoUpdateRequired(Object pojo, boolean deep) {
		// Only the low four bits of the proxy state count, e.g. a state of 0x10 gives 0 and moves
		// on to the identity check.
		if ((getProxy().getState() & 0xf) != 0) {
			return true;
		}
		try {
			// A different registered POJO, or a failed lookup, also means the POJO must be
			// updated.
			Object other = manager().findPOJO(this, deep);
			if (other != pojo) {
				return true;
			}
		} catch (Exception ignore) {
			return true;
		}
		return false;
	}
	
	/**
	 * Throws if already released; under the database's lock, an already closed internal object
	 * makes it return early with mInternal still set, otherwise the count is decreased and the
	 * reference dropped.
	 */
	public void releaseInternal(boolean flushImmediate) throws CacheException {
		if (mInternal == null)
			throw new ObjectClosedException(null,"Object has been already released");
		synchronized (getDatabase()) {
			if (mInternal.isClosed())
				return;
			// Only AbstractCacheObject offers the immediate decrease, so the cast assumes that
			// type.
			if (flushImmediate)
				((AbstractCacheObject)mInternal).decreaseCountImmediately();
			else
				mInternal.decreaseCount(); // Decrease the object reference count
			mInternal = null;
		}
	}

	public void assertNeverClosed() throws CacheException {
		mInternal.assertNotClosed(true); // mark the underlying object alive
	}
	
	public void cancelNeverClosedAssertion() throws CacheException {
		mInternal.assertNotClosed(false); // no longer mark the underlying object alive
	}
	
	/**
	 * Uses the deferred decrease, not the immediate one.
	 */
	public void release() throws CacheException {
		releaseInternal(false);
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Releases only if release has not already cleared mInternal, using the deferred decrease.
		if (mInternal != null) {
			this.releaseInternal(false);
		}
		super.finalize();
	}
}
