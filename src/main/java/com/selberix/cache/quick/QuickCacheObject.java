/*
 * Base for lightweight cache objects that belong to a TableBasedClass. Openness is tracked by an
 * open count: increaseCount and decreaseCount adjust it, and when the count reaches zero for an
 * object with an oid, the database closes that object, while explicit reference counting is
 * refused. equals and hashCode compare by class and id and fall back to instance identity when
 * there is no id; the base getId and getOid return null. valueToSave turns a field's Dataholder
 * into what the database stores: references become id strings, streams and collections are wrapped
 * by the LightDatabase, and child-table collections are saved separately.
 */
package com.selberix.cache.quick;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.RegisteredObject;
import com.selberix.classes.RelationshipObject;
import com.selberix.jdbc.QuickStatement;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.ObjectClosedException;
import com.selberix.objects.Oid;
import com.selberix.objects.ReferenceCountingException;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.TypeModifiers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class QuickCacheObject implements CacheObject {

  /**
   * Shared sentinel. valueToSave treats a value equal to it as nothing to save, and returns it
   * when a child-table collection cannot be saved because the owner has no id yet.
   */
  protected static Object UNCHANGED = QuickStatement.UNCHANGED_OBJECT;
  protected TableBasedClass mClass;
  private Object mUserData;
  /**
   * Open count. It starts at 0, so a new object reports isClosed until increaseCount is called.
   */
  private int mCount;
  private boolean mAssertNotClosed = false;
  /**
   * State bits written by clearState and setStateReadDirty.
   */
  protected int mState;

  protected QuickCacheObject(TableBasedClass klass) {
    mClass = klass;
    mCount = 0;
  }

  public CacheObject getMe() {
    return this;
  }

  public String getTypeName() {
    return mClass.getName();
  }

  /**
   * The id parsed as an int. A failing getId, a null id or a non-numeric id all give 0; for
   * example "42" gives 42 and "A1" gives 0.
   */
  public int getOref()  throws ObjectClosedException {
    Id id = null;
    try {
       id = getId();
    } catch (CacheException ex) {
    }
    if (id == null) return 0;
    try {
      return Integer.parseInt(id.toString());
     } catch (NumberFormatException ex) {
       return 0;
     }
  }

  public  final Object getZRef() {
    return new ZRef();
  }

  public SysDatabase getDatabase() {
    if(mClass == null) return null;
    return mClass.getDatabase();
  }

  public void setCacheClass(CacheClass cc) throws CacheException {
    throw new CacheException("Call to setCacheClass not allowed in this implementation of CacheObject");
  }

  public CacheClass getCacheClass() {
    return mClass;
  }

  public Id getId() throws CacheException {
    return null;
  }

  public Oid getOid() throws CacheException {
    return null;
  }

  public void delete() throws CacheException {
    getDatabase().deleteObject(getOid());
  }

  public boolean isClosed() {
    return mCount <= 0;
  }

  public void forceClose() throws CacheException {
    ((LightDatabase)getDatabase()).closeObject(getOid());
    // The count is zeroed even if assertNotClosed was requested.
    mCount = 0;
  }

  public void increaseReferenceCount() throws CacheException {
    throw new ReferenceCountingException("This is not a reference counting object");
  }

  public void decreaseReferenceCount() throws CacheException {
    throw new ReferenceCountingException("This is not a reference counting object");
  }

  public Dataholder[] runInstanceMethod(String name, int[] types,
                                        Dataholder[] args, int retType)
                                       throws CacheException {
    throw new CacheException("Not supported feature. Use full Database implementation.");
  }

  /**
   * Only names ending in "Get" that the class recognises as the getter of a calculated property
   * are served, by reading that property with i as getProperty's third argument. Every other call
   * throws.
   */
  public Dataholder runInstanceMethod(String string, Dataholder[] dataholders, int i) throws CacheException {
    if(string.endsWith("Get")) {
      Dataholder dh = checkIfCalculatedProperty(string, i);
      if(dh != null) return dh;
    }
    throw new CacheException("Not supported feature. Use full Database implementation.");
  }

  private Dataholder checkIfCalculatedProperty(String string, int i) throws CacheException {
    CacheField f = mClass.isGetterForCalculatedProperty(string);
    if(f!=null) {
      return getProperty(f.getII(), f.getJJ(), i, f.getName());
    }
    return null;
  }

  public Object newJavaInstance() throws CacheException {
    return newJavaInstance(false);
  }

  public Object newJavaInstance(boolean shouldBeLazy) throws CacheException {
    return getCacheClass().newInstance(this, shouldBeLazy);
  }

  public void setUserData(Object o) {
    mUserData = o;
  }

  public Object getUserData() {
    return mUserData;
  }

  public void increaseCount() throws CacheException {
    ++mCount;
  }

    /**
     * The object is closed only when the count lands exactly on zero, so later decrements go
     * negative without closing again. With the assertion flag set, the exception is thrown after
     * the count has already dropped.
     */
    public void decreaseCount() throws CacheException {
      --mCount;
      if(mCount == 0 && getOid() != null) {
        if(mAssertNotClosed){
          String message = "Object " + this.toString() +
                   " registered for assetrion and is being closed";
          CacheException ex = new CacheException(message);
          ex.printStackTrace();
          throw ex;
        }
        ((LightDatabase)getDatabase()).closeObject(getOid());

      }
    }


    public void assertNotClosed(boolean cmd) throws CacheException {
      mAssertNotClosed = cmd;
  }


  public String toOrefString() throws CacheException {
    return getZRef().toString();
  }

  /**
   * Without an id, an object equals only itself. With an id, both the class and the id must match,
   * and an exception while reading the other id gives false.
   */
  public boolean equals(Object obj) {
    if(!(obj instanceof QuickCacheObject))
      return false;
    Id oid = null;
    try {
       oid = getId();
    } catch (CacheException ex) {
    }
    if(oid == null) return obj == this;
    QuickCacheObject o = (QuickCacheObject)obj;
    try {
        return mClass.equals(o.mClass) && oid.equals(o.getId());
    } catch(CacheException ex){
        return false;
    }
  }

  /**
   * The id's hash, so that objects equal by class and id hash alike. An object without an id has
   * its own.
   */
  public int hashCode() {
    try {
      Id oid = getId();
      if(oid != null) return oid.hashCode();
    } catch (CacheException ex) {
    }
    return System.identityHashCode(this);
  }

  /**
   * The value must be a Dataholder unless it is null or UNCHANGED, and embedded fields always save
   * null. For a scalar object field the referenced object's id string is saved; that object is
   * saved first when it has no id or when forceCheckDCD is set. If the holder contains no cache
   * object, the holder itself is returned.
   */
  protected Object valueToSave(ColumnBasedField f, Object value, boolean forceCheckDCD)
                                                throws CacheException {

    if(value == null || value.equals(UNCHANGED) || f.isEmbedded()) return null;
    Dataholder dh = (Dataholder)value;
    LightDatabase db = (LightDatabase)getDatabase();
    Object obj = dh.getObject();
    int type = f.getCollectionType();
    if (type == TypeModifiers.TYPE_B_STREAM){
      obj = db.wrapBinaryStream(((QuickStreamObject)obj).getInForSetting());
    } else if (type == TypeModifiers.TYPE_C_STREAM) {
      obj = db.wrapCharacterStream(((QuickReaderObject)obj).getInForSetting());
    } else if(type == 0) {
      if(f.isObject()) {
        // A holder of type OBJECT_STRING is saved as its string.
        if(dh.getType() == Dataholder.OBJECT_STRING) return dh.getString();
        CacheObject co = dh.getCacheObject();
        if(co == null) obj = dh;
        else {
          // References to objects from a different database are rejected.
          if(!getDatabase().equals(co.getDatabase()))
            throw new CacheException("Attempt to save persistent " + co + " object from another database: " +
                                        co.getDatabase() + " in " + getDatabase());
          Id oid = co.getId();
          if(forceCheckDCD || oid == null) {
            co.save(forceCheckDCD);
            oid = co.getId();
          }
          obj = oid.toString();
        }
      } else if (obj == null) {
         obj = dh;
      }
    } else {
      Object col = dh.getCollection();
      String sub_table = f.getChildTableName();
      // The child table's class is registered on first use unless the field is a relationship. The
      // owner needs an id before rows can point at it, and UNCHANGED tells the caller nothing was
      // written yet. Because the data lives in the child table, null is returned for the column.
      if(sub_table != null) {
        if(!db.isClassRegistered(sub_table) && !f.isRelationship()) {
          db.createQuickCacheClass(f);
        }
        Id id = getId();
        if(id == null) {
          return UNCHANGED;
        }
        if(type == TypeModifiers.COLLECTION_LIST) {
           db.saveChildList(sub_table, id.toString(), (List)col, forceCheckDCD);
        } else if (type == TypeModifiers.COLLECTION_OM_RELATIONSHIP) {
            saveOMRelationship(f, ((RelationshipObject)col).asList(), forceCheckDCD);
        } else if (type == TypeModifiers.COLLECTION_PC_RELATIONSHIP) {
            savePCRelationship(((RelationshipObject)col).asList(), forceCheckDCD);
        } else if (type == TypeModifiers.COLLECTION_ARRAY) {
          db.saveChildArray(sub_table, id.toString(), (Map)col, forceCheckDCD);
        } else {
          throw new CacheException("Unsupported collection type: " + type);
        }
        obj = null;
      } else if (f.isElementPersistent()) {
         if(f.isList()){
           obj = db.wrapRefList((List)col, forceCheckDCD);
         } else if (type == TypeModifiers.COLLECTION_ARRAY) {
           obj = db.wrapRefArray((Map)col, forceCheckDCD);
         } else {
           throw new CacheException("Unsupported collection type: " + type);
         }
      } else if (f.isElementSerial()) {
        if(f.isList()){
          obj = db.wrapSerialList((List)col);
        } else if (type == TypeModifiers.COLLECTION_ARRAY) {
          obj = db.wrapSerialArray((Map)col);
        } else {
          throw new CacheException("Unsupported collection type: " + type);
        }
      } else if (f.isElementDatatype()) {
         if(f.isList()){
           // Currency elements are rounded to four decimals, half up, so 1.23456 becomes 1.2346.
           // The rounding is done on a copy, so the caller's collection is left unchanged.
           if("%Library.Currency".equals(f.getElementTypeName())){
                col = scaleCurrency((List)col);
           }
           obj = db.wrapPrimList((List)col);
         } else if (type == TypeModifiers.COLLECTION_ARRAY) {
           if("%Library.Currency".equals(f.getElementTypeName())){
                col = scaleCurrency((Map)col);
           }
           obj = db.wrapPrimArray((Map)col);
         } else {
           throw new CacheException("Unsupported collection type: " + type);
         }
      }
      else
        throw new CacheException("Unsupported collection element type");
    }
    return obj;
  }

  /**
   * Returns a new list in the same order. Elements that are not BigDecimal are copied as they are.
   */
  private List scaleCurrency(List value) {
    ArrayList<Object> vls = new ArrayList<Object> (value.size());
    for(Object o : value){
      if(o instanceof BigDecimal){
        BigDecimal bo = (BigDecimal)o;
        o = bo.setScale(4, BigDecimal.ROUND_HALF_UP);
      }
      vls.add(o);
    }
    return vls;
  }

  /**
   * Returns a new HashMap, so iteration order is not kept, and only BigDecimal values are
   * rescaled.
   */
  private Map scaleCurrency(Map value) {
    HashMap<Object, Object> mp = new HashMap<Object, Object> (value.size());
    Set keys = value.entrySet();
    for(Object entr : keys){
      Map.Entry en = (Map.Entry)entr;
      Object ky = en.getKey();
      Object vl = en.getValue();
      if(vl instanceof BigDecimal){
        BigDecimal bo = (BigDecimal)vl;
        vl = bo.setScale(4, BigDecimal.ROUND_HALF_UP);
      }
      mp.put(ky, vl);
    }
    return mp;
  }

  public Object getSerialState(Object value) throws CacheException {
    throw new CacheException("Object of class " + mClass.getName() + " is not serializable");
  }


  /**
   * Each child gets this object set on its own class's parent field and is then saved on its own.
   */
  private void savePCRelationship(List objects, boolean forceCheckDCD)
                                                   throws CacheException {
    for(Object o: objects){
      RegisteredObject ro = (RegisteredObject)o;
      if(!getDatabase().equals(ro.getDatabase()))
            throw new CacheException("Attempt to save persistent " + ro +
                                     " object from another database: " +
                                     ro.getDatabase() + " in " + getDatabase());
      TableBasedClass tbc = (TableBasedClass)ro.getCacheClass();
      ColumnBasedField cacheField = (ColumnBasedField)tbc.getParentField();
      QuickPersistentObject qpo = (QuickPersistentObject)ro.getProxy();
      qpo.setProperty(cacheField, new Dataholder(this), true);
      qpo.save(forceCheckDCD);
    }
  }


  /**
   * The inverse field is set on every object. A batch call is used only when all objects share one
   * class, none is already saving, and either all have ids (saveObjects) or none do
   * (createObjects). For example, two objects of one class that both have ids go to saveObjects,
   * while a mix of saved and new objects is saved one by one. Once batching is ruled out, the
   * remaining checks are skipped.
   */
  private void saveOMRelationship(ColumnBasedField field, List objs, boolean forceCheckDCD)
                                                         throws CacheException {
    String inverseFieldName = field.getInverseFieldName();
    Database db = getDatabase();
    boolean batchUpdate = true;
    boolean allHaveId = true;
    boolean noneHaveId = true;
    String className = null;
    for(Object o:objs) {
      RegisteredObject ro = (RegisteredObject)o;
      if(!db.equals(ro.getDatabase()))
            throw new CacheException("Attempt to save persistent " + ro +
                                     " object from another database: " +
                                     ro.getDatabase() + " in " + getDatabase());
      QuickPersistentObject qpo = (QuickPersistentObject)ro.getProxy();
      TableBasedClass tbc = (TableBasedClass)ro.getCacheClass();
      ColumnBasedField cacheField = (ColumnBasedField)tbc.getField(inverseFieldName);
      qpo.setProperty(cacheField, new Dataholder(this), true);
      if(!batchUpdate) continue;
      if(qpo.getId() == null){
        allHaveId = false;
      } else {
        noneHaveId = false;
      }
      if(qpo.inSave) batchUpdate = false;
      if(!allHaveId && !noneHaveId) batchUpdate = false;
      if(className == null) className = tbc.getName();
      else {
        if(!className.equals(tbc.getName())) batchUpdate = false;
      }
    }
    // Both flags stay true only for an empty list, which then goes through the per-object loop and
    // does nothing.
    if(allHaveId && noneHaveId) batchUpdate = false;
    if(batchUpdate) {
       if(allHaveId){
         db.saveObjects(className, objs);
       } else if (noneHaveId) {
         db.createObjects(className, objs);
       }
    } else {
      for(Object o: objs)
            ((RegisteredObject)o).getProxy().save(forceCheckDCD);
    }
  }

  public int getState() {
    return mState;
  }

  public void clearState(){
    mState = 0xFF00;
  }

  public void setStateReadDirty(){
    // ORs in the high byte together with the lowest bit.
    mState |= 0xFF01;
  }

  /**
   * A view of the outer object whose toString gives "id@className", or "null@className" when there
   * is no id, and the exception text if a lookup fails.
   */
  public  class ZRef {
    public String getClassName() throws CacheException {
      return getCacheClass().getName();
    }

    public String getIdString() throws CacheException {
      Id id = getId();
      return id == null? null: id.toString();
    }

    public String toString() {
      try {
        return getIdString() + "@" + getClassName();
      } catch(CacheException ex) {
        return ex.toString();
      }
    }

  }
}
