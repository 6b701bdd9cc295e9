/*
 * Holds the description of one property in protected fields that subclasses fill in, and answers
 * the CacheField questions from them. The element type, declared type and real class all return
 * the one type name. Everything this class cannot know gets a fixed answer: client type id 0, JDBC
 * type OTHER, no default value, no display or value lists, and no get or set accessors.
 */
package com.selberix.cache.metadata;

import com.selberix.objects.reflect.AbstractElementInfoImpl;
import com.selberix.objects.reflect.CacheField;

import java.sql.Types;

/**
 * What a property's description gives alike however it is read, a class definition's JavaPropDef
 * (AbstractCacheField) or the object binding's list (JBindCacheField): name, types, slot numbers,
 * modifier words, inverse and the required, calculated and transient flags.
 */
public abstract class BasicCacheField extends AbstractElementInfoImpl implements CacheField {

    /**
     * None of these fields is assigned here; each getter returns a field as a subclass left it.
     */
    protected String mName;
    protected String mTypeName;
    protected String mJavaTypeName;
    protected int mII;
    protected int mJJ;
    protected int mKK;
    protected int mTypeModifiers;
    protected int mModifiers;
    protected String mInverse;
    protected boolean mRequired;
    protected boolean mCalculated;
    protected boolean mTransient;

    public String getName() {
        return mName;
    }

    public int getTypeModifiers() {
        return mTypeModifiers;
    }

    public int getModifiers() {
        return mModifiers;
    }

    public String getTypeName() {
        return mTypeName;
    }

    /**
     * Element type, declared type and real class are not told apart at this level: each returns
     * mTypeName.
     */
    public String getElementTypeName() {
        return mTypeName;
    }

    public String getDeclaredType() {
        return mTypeName;
    }

    public String getRealClass() {
        return mTypeName;
    }

    public String getJavaTypeName() {
        return mJavaTypeName;
    }

    public int getII() {
        return mII;
    }

    public int getJJ() {
        return mJJ;
    }

    public int getKK() {
        return mKK;
    }

    public int getClientTypeId() {
        return 0;
    }

    /**
     * java.sql.Types.OTHER, because no specific JDBC type is known from the description alone.
     */
    public int getJDBCType() {
        return Types.OTHER;
    }

    /**
     * The parameter is ignored, so the answer is the same whether or not the field is used as a
     * parameter.
     */
    public boolean isLiteral(boolean forParameter) {
        return isLiteral();
    }

    public String getDefaultValueString() {
        return null;
    }

    public Object getDefaultValue() {
        return null;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public boolean isCalculated() {
        return mCalculated;
    }

    public boolean isTransient() {
        return mTransient;
    }

    public String getInverseFieldName() {
        return mInverse;
    }

    public String[] getDisplayList() {
        return null;
    }

    public String[] getValueList() {
        return null;
    }

    /**
     * No accessor is reported, whether as a property or as a method, declared or defined.
     */
    public boolean hasGet() {
        return false;
    }

    public boolean hasSet() {
        return false;
    }

    public boolean hasGetAsMethod() {
        return false;
    }

    public boolean hasSetAsMethod() {
        return false;
    }

    public boolean definedGet() {
        return false;
    }

    public boolean definedSet() {
        return false;
    }
}
