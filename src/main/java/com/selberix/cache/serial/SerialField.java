/*
 * Describes one element of a serial class: its name, its type name, its position in the serialized
 * data and a bit set combining its element and collection type codes. An instance is built either
 * from a FullSerialStorageInfo.Element or from the same values passed one by one. The type's
 * CacheClass is looked up through the database only when getType is first called and is then kept.
 * SerialCacheObject reads a property value by handing this field's index and type data to its
 * storage reader; every other CacheField query here throws UnsupportedOperationException.
 */
package com.selberix.cache.serial;

import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.AbstractElementInfoImpl;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.SQLColumn;
import com.selberix.objects.reflect.TableMetadata;

/**
 * Only name, type, type name, index and type modifiers answer; reflection code that walks every
 * CacheField method must catch UnsupportedOperationException for these fields.
 */
public class SerialField extends AbstractElementInfoImpl implements CacheField {

    /**
     * Owning serial class, set by both constructors.
     */
    private SerialCacheClass mClass;
    /**
     * Resolved class for mTypeName; null until the first successful getType call.
     */
    private CacheClass mType;
    private String mTypeName;
    private String mName;
    /**
     * Position of this element in the serialized data, used by SerialCacheObject.getProperty to
     * pick the value.
     */
    private int mIdx;
    /**
     * Bits OR-ed together from the element and collection type codes; starts at 0.
     */
    private int mTypeModifiers;
    /**
     * Read only by getType, to look up the type by name.
     */
    private SysDatabase mDB;

    /**
     * Copies name, type name and index from the element; the type itself is not resolved here, so
     * a type name the database does not know fails only later, in getType.
     */
    public SerialField(SysDatabase dataSource, SerialCacheClass cacheClass, FullSerialStorageInfo.Element element) {
        mClass = cacheClass;
        mDB = dataSource;
        mType = null;
        mTypeName = element.getTypeName();
        mIdx = element.getIndex();
        mName = element.getFieldName();
        constructTypeModifiers(element.getElementType(), element.getCollectionModifier());
    }

    /**
     * Builds the same state from explicit values; assignment order does not matter, since
     * constructTypeModifiers touches only mTypeModifiers.
     */
    public SerialField(SysDatabase dataSource, SerialCacheClass cacheClass, String typeName, String name, int idx, int elementType, int collectionType) {
        mClass = cacheClass;
        mType = null;
        mTypeName = typeName;
        mName = name;
        mIdx = idx;
        mDB = dataSource;

        constructTypeModifiers(elementType, collectionType);
    }

    /**
     * Both codes are OR-ed into one int, so they can be told apart afterwards only if they use
     * separate bits; for example an element code of 0x2 and a collection code of 0x10 give 0x12,
     * and a code of 0 adds nothing.
     */
    private void constructTypeModifiers(int elementType, int collectionType) {
        addTypeModifier(elementType);
        addTypeModifier(collectionType);
    }

    /**
     * Declared final, so the constructors that call it cannot run a subclass override on a
     * half-built object. Bits can only be added, never cleared, and adding the same bit twice
     * leaves the value unchanged.
     */
    public final void addTypeModifier(int modifier) {
        mTypeModifiers |= modifier;
    }

    /**
     * Zero only when both codes given at construction were zero and nothing was added since.
     */
    public int getTypeModifiers() {
        return mTypeModifiers;
    }


    @Override
    public String getName() { return mName; }

    /**
     * Looked up on the first call and cached. If the lookup throws, or returns null, mType stays
     * null and the next call looks it up again.
     */
    @Override
    public CacheClass getType() throws CacheException {
        if (mType == null) mType = mDB.getCacheClass(mTypeName);
        return mType;
    }

    @Override
    public String getTypeName() { return mTypeName; }

    /**
     * The same value the storage reader receives as the element position.
     */
    @Override
    public int getIndex() { return mIdx; }



	//
	// not implemented
	//

    @Override
    public String getDefaultValueString() {
        throw new UnsupportedOperationException("Method getDefaultValueString() is not implemented in class com.selberix.cache.serial.SerialField");
    }

    @Override
    public Object getDefaultValue()  {
        throw new UnsupportedOperationException("Method getDefaultValue() is not implemented in class com.selberix.cache.serial.SerialField");
    }

    @Override
    public String getElementTypeName() {
        throw new UnsupportedOperationException("Method getElementTypeName() is not implemented in class com.selberix.cache.serial.SerialField");
    }

    @Override
    public String getJavaTypeName() {
        throw new UnsupportedOperationException("Method getJavaTypeName() is not implemented in class com.selberix.cache.serial.SerialField");
    }

    @Override
    public int getModifiers() {
        throw new UnsupportedOperationException("Method getModifiers() is not implemented in class com.selberix.cache.serial.SerialField");
    }
    @Override
    public String getJavaName() {
        throw new UnsupportedOperationException("Method getJavaName() is not implemented in class com.selberix.cache.serial.SerialField");
    }
    @Override
    public int getClientTypeId() {
        throw new UnsupportedOperationException("Method getClientTypeId() is not implemented in class com.selberix.cache.serial.SerialField");
    }
    @Override
    public boolean isLiteral(boolean isFactory) {
        throw new UnsupportedOperationException("Method isLiteral() is not implemented in class com.selberix.cache.serial.SerialField");
    }
    @Override
    public String getAccessorName()  {
        throw new UnsupportedOperationException("Method getAccessorName() is not implemented in class com.selberix.cache.serial.SerialField");
    }

    @Override
    public int getJDBCType() {
        throw new UnsupportedOperationException("Method getJDBCType() is not implemented in class com.selberix.cache.serial.SerialField");
    }

    @Override
    public String getRealClass() {
        throw new UnsupportedOperationException("Method getRealClass() is not implemented in class com.selberix.cache.serial.SerialField");
    }

    /**
     * Values are not read through the field; SerialCacheObject.getProperty reads them by index
     * from the serialized data instead.
     */
    @Override
    public Object get(Object obj) throws CacheException {
        throw new UnsupportedOperationException("Method get() is not implemented in class com.selberix.cache.serial.SerialField");
    }

    @Override
    public Object get(int oid) throws CacheException {
        throw new UnsupportedOperationException("Method get() is not implemented in class com.selberix.cache.serial.SerialField");
    }

    /**
     * No writes are possible through either set overload, matching SerialCacheObject, whose
     * setProperty also throws.
     */
    @Override
    public void set(int oid, Object value) throws CacheException {
        throw new UnsupportedOperationException("Method set() is not implemented in class com.selberix.cache.serial.SerialField");
    }

    @Override
    public void set(Object obj, Object value) throws CacheException {
        throw new UnsupportedOperationException("Method set() is not implemented in class com.selberix.cache.serial.SerialField");
    }

    /**
     * Like getJJ and getKK below, this throws on every call.
     */
    @Override
    public int getII() {
        throw new UnsupportedOperationException("Method getII() is not implemented in class com.selberix.cache.serial.SerialField");
    }

    @Override
    public int getJJ() {
        throw new UnsupportedOperationException("Method getJJ() is not implemented in class com.selberix.cache.serial.SerialField");
    }

    @Override
    public int getKK() {
        throw new UnsupportedOperationException("Method getKK() is not implemented in class com.selberix.cache.serial.SerialField");
    }

    /**
     * Child-table and SQL column queries below all throw, so SQL mapping code cannot be applied to
     * serial fields.
     */
    @Override
    public boolean isChildTable()  {
        throw new UnsupportedOperationException("Method isChildTable() is not implemented in class com.selberix.cache.serial.SerialField");
    }

    @Override
    public String getChildTableName()  {
        throw new UnsupportedOperationException("Method getChildTableName() is not implemented in class com.selberix.cache.serial.SerialField");
    }
    @Override
    public SQLColumn getSQLColumn()  {
        throw new UnsupportedOperationException("Method getSQLColumn() is not implemented in class com.selberix.cache.serial.SerialField");
    }
	@Override
    public String getInverseFieldName()  {
        throw new UnsupportedOperationException("Method getInverseFieldName() is not implemented in class com.selberix.cache.serial.SerialField");
    }
	@Override
    public boolean isSerial() throws CacheException {
        throw new UnsupportedOperationException("Method isSerial() is not implemented in class com.selberix.cache.serial.SerialField");
    }

    /**
     * Display and value lists are not available; these throw rather than return empty arrays.
     */
    @Override
    public String[] getDisplayList()  {
        throw new UnsupportedOperationException("Method getDisplayList() is not implemented in class com.selberix.cache.serial.SerialField");
    }

    @Override
    public String[]  getValueList()  {
        throw new UnsupportedOperationException("Method getValueList() is not implemented in class com.selberix.cache.serial.SerialField");
    }

    @Override
    public boolean isCalculated() {
        throw new UnsupportedOperationException("Method isCalculated() is not implemented in class com.selberix.cache.serial.SerialField");
    }
    @Override
    public boolean isSQLComputed() {
        throw new UnsupportedOperationException("Method isSQLComputed() is not implemented in class com.selberix.cache.serial.SerialField");
    }
    /**
     * Accessor queries from here down throw on every call, so code that asks whether a field has a
     * getter must catch the exception.
     */
    @Override
    public boolean hasGet() {
        throw new UnsupportedOperationException("Method hasGet() is not implemented in class com.selberix.cache.serial.SerialField");
    }
    @Override
    public boolean hasSet() {
        throw new UnsupportedOperationException("Method hasSet() is not implemented in class com.selberix.cache.serial.SerialField");
    }
    @Override
    public boolean hasGetAsMethod()  {
        throw new UnsupportedOperationException("Method hasGetAsMethod() is not implemented in class com.selberix.cache.serial.SerialField");
    }
    @Override
    public boolean hasSetAsMethod()  {
        throw new UnsupportedOperationException("Method hasSetAsMethod() is not implemented in class com.selberix.cache.serial.SerialField");
    }
    @Override
    public boolean definedGet()  {
        throw new UnsupportedOperationException("Method definedGet() is not implemented in class com.selberix.cache.serial.SerialField");
    }
    @Override
    public boolean definedSet() {
        throw new UnsupportedOperationException("Method definedSet() is not implemented in class com.selberix.cache.serial.SerialField");
    }
    @Override
    public String getGetAccessorName() {
        throw new UnsupportedOperationException("Method getGetAccessorName() is not implemented in class com.selberix.cache.serial.SerialField");
    }
    @Override
    public String getDeclaredType() {
        throw new UnsupportedOperationException("Method getDeclaredType() is not implemented in class com.selberix.cache.serial.SerialField");
    }
    @Override
    public String getGetter() {
        throw new UnsupportedOperationException("Method getGetter() is not implemented in class com.selberix.cache.serial.SerialField");
    }
    @Override
    public boolean isTransient() {
        throw new UnsupportedOperationException("Method isTransient() is not implemented in class class class com.selberix.cache.serial.SerialField");
    }
    @Override
    public TableMetadata getChildTableMetadata() {
        throw new UnsupportedOperationException("Method getChildTableMetadata() is not implemented in class com.selberix.cache.serial.SerialField");
    }
    /**
     * Throws even though mClass holds the owning class; callers must reach that class another way.
     */
    @Override
    public CacheClass getDeclaringCacheClass() throws CacheException {
        throw new UnsupportedOperationException("Method getDeclaringCacheClass() is not implemented in class com.selberix.cache.serial.SerialField");
    }
    @Override
    public boolean isRequired() throws CacheException {
        throw new UnsupportedOperationException("Method isRequired() is not implemented in class com.selberix.cache.serial.SerialField");
    }

}
