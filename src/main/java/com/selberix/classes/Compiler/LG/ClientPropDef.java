/*
 * Java proxy for a server class whose name is kept in CACHE_CLASS_NAME: each instance wraps a
 * server object held in the inherited mInternal, and static factories create, open, deserialize or
 * delete such objects through a Database that must be a SysDatabase. Each property is addressed by
 * a static triple of ordinal, data node and value node; getters read through
 * mInternal.getProperty, setters wrap the value in a Dataholder for mInternal.setProperty, and the
 * check methods compare the triples with the server's class. The remaining static methods call
 * server class methods by name through runClassMethod, sending arguments by position; by-reference
 * arguments are flagged in an out mask and copied back into holder objects from the result array.
 * The last three methods call instance methods of the wrapped object through runInstanceMethod.
 */
package com.selberix.classes.Compiler.LG;

import com.selberix.cache.Dataholder;
import com.selberix.classes.ObjectHandle;
import com.selberix.classes.RegisteredObject;
import com.selberix.classes.SYNC.SyncSet;
import com.selberix.classes.SerialObject;
import com.selberix.objects.BooleanHolder;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.ObjectHandleHolder;
import com.selberix.objects.Oid;
import com.selberix.objects.SList;
import com.selberix.objects.StringHolder;
import com.selberix.objects.reflect.CacheClass;

/**
 * Keeps no per-instance fields of its own: all object state sits in the wrapped server object
 * inherited from SerialObject, and the static int fields below only locate properties inside it.
 */
public class ClientPropDef extends com.selberix.classes.SerialObject implements java.io.Serializable
{
  /**
   * Every create, open, delete, check and runClassMethod call in this class sends this name. The
   * field is static but not final, so assigning it would retarget all of those calls at once.
   */
  private static String CACHE_CLASS_NAME = "%Compiler.LG.ClientPropDef";

  // constructor
  public ClientPropDef( com.selberix.cache.CacheObject object ) throws CacheException
  {
    // Wraps a server object that already exists, without any server call; the other constructors
    // and the factories first create, open or deserialize the server object and then hand it to
    // the superclass.
    super( object );
  }

  // constructor
  public ClientPropDef( Database aDatabase, String aInitString ) throws CacheException
  {
    // The cast means any Database that is not a SysDatabase fails here with a ClassCastException
    // before a server object is created. The init string goes to newCacheObject together with the
    // class name.
    super(((com.selberix.cache.SysDatabase)aDatabase).newCacheObject(CACHE_CLASS_NAME, 
                                                                     aInitString));
  }

  // client object creator
  public static RegisteredObject createClientObject( Database aDatabase ) throws CacheException
  {
  	 // Uses newClientObject rather than newCacheObject, and wraps the result through the
  	 // CacheObject constructor, so the caller gets a ClientPropDef typed as RegisteredObject.
  	 com.selberix.cache.CacheObject lObject = ((com.selberix.cache.SysDatabase)aDatabase).newClientObject(CACHE_CLASS_NAME);
    return new com.selberix.classes.Compiler.LG.ClientPropDef( lObject );
  }

  // client object deserializer
  public static SerialObject open( Database aDatabase, byte[] data ) throws CacheException
  {
    // Rebuilds a server object of this class from the byte array and asks it for its Java wrapper
    // through newJavaInstance; the cast fails if that wrapper is not a SerialObject.
    return (SerialObject)((com.selberix.cache.SysDatabase)aDatabase).
          deserializeObject(CACHE_CLASS_NAME, data).newJavaInstance();
  }

  // constructor
  public ClientPropDef( Database aDatabase ) throws CacheException
  {
    // Same as the init-string constructor, except that newCacheObject receives only the class
    // name.
    super(((com.selberix.cache.SysDatabase)aDatabase).newCacheObject(CACHE_CLASS_NAME));
  }

  // OPEN method unidirected, default concurrency
  public static RegisteredObject _open( Database aDatabase, Oid id ) throws CacheException
  {
    // Underscore-prefixed alias that delegates to open with the same arguments, so the two behave
    // identically.
    return open( aDatabase,  id );
  }

  // OPEN method unidirected, default concurrency
  public static RegisteredObject open( Database aDatabase, Oid id ) throws CacheException
  {
    // Only the bytes from id.getData() reach the server; the Java wrapper comes from
    // newJavaInstance on the opened object, and a wrapper that is not a RegisteredObject fails the
    // cast.
    return (RegisteredObject)((com.selberix.cache.SysDatabase)aDatabase).
      openCacheObject(CACHE_CLASS_NAME, id.getData()).newJavaInstance();
  }

  // OPEN method unidirected, with concurrency
  public static RegisteredObject _open( Database aDatabase, Oid id, int aConcurrency ) throws CacheException
  {
    // Alias for the concurrency form of open.
    return open( aDatabase,  id,  aConcurrency );
  }

  // OPEN method unidirected, with concurrency
  public static RegisteredObject open( Database aDatabase, Oid id, int aConcurrency ) throws CacheException
  {
    // aConcurrency is forwarded unchanged to openCacheObject; no range check happens on the Java
    // side.
    return (RegisteredObject)((com.selberix.cache.SysDatabase)aDatabase).
      openCacheObject(CACHE_CLASS_NAME, id.getData(), aConcurrency).newJavaInstance();
  }

  // DeleteID method unidirected, with default concurrency
  public static void delete( Database aDatabase, Id id) throws CacheException
  {
    ((com.selberix.cache.SysDatabase)aDatabase).
	deleteObject(CACHE_CLASS_NAME, id);
  }

  // DeleteID method unidirected, with concurrency
  public static void delete( Database aDatabase, Id id, int concurrency) throws CacheException
  {
    ((com.selberix.cache.SysDatabase)aDatabase).
          deleteObject(CACHE_CLASS_NAME, id, concurrency);
  }

  // DeleteID method unidirected, with default concurrency
  public static void _deleteId( Database aDatabase, Id id) throws CacheException
  {
    // Alias for delete: the Id goes straight to deleteObject together with the class name, and
    // nothing needs to be opened first.
    delete(aDatabase, id);
  }

  // DeleteID method unidirected, with concurrency
  public static void _deleteId( Database aDatabase, Id id, int concurrency) throws CacheException
  {
    // Alias for the concurrency form of delete; the concurrency value is forwarded without
    // checking.
    delete( aDatabase, id, concurrency);
  }

  /**
   * Static access to the server class name, for callers that have no instance.
   */
  public static String getCacheClassName()
  {
     return CACHE_CLASS_NAME;
  }

  /**
   * Asks the wrapped object for its class instead of looking the name up, so it needs an instance
   * whose mInternal is set.
   */
  @Override
  public CacheClass getCacheClass() throws CacheException
  {
    return mInternal.getCacheClass();
  }

  /* Check fields match */
  static public void checkAllFieldsValid(Database aDatabase) throws CacheException
  {
    // Hands the server class name and this Java class to the inherited checker, which compares the
    // two definitions field by field.
    checkAllFieldsValid(aDatabase, CACHE_CLASS_NAME, ClientPropDef.class);
  }

  /* Check all methods match */
  static public void checkAllMethods(Database aDatabase) throws CacheException
  {
    // Same pairing as checkAllFieldsValid, applied to methods through the inherited
    // checkAllMethods.
    checkAllMethods(aDatabase, CACHE_CLASS_NAME, ClientPropDef.class);
  }

  /**
   * Ordinal, data node and value node for calculated. The check method and both accessors read
   * these same three static values, so they must match the server's layout. They are not final, so
   * an assignment would move every later read and write.
   */
  static private int ii_calculated = 1; /* prop ord */
  static private int jj_calculated = 0; /* data node, 0-main */
  static private int kk_calculated = 1; /* value node */
  static public void checkcalculatedValid(Database aDatabase) throws CacheException
  {
    // Sends the property name and its triple to checkZobjValid, so a layout drift on the server
    // can be caught before the accessors use it.
    checkZobjValid(aDatabase, CACHE_CLASS_NAME, "calculated",
                   ii_calculated, jj_calculated, kk_calculated);
  }
  public int getcalculated() throws CacheException
  {
    // The read passes 0 where the write passes kk_calculated, and the 0 in the fourth position
    // marks a scalar read, as in every int and boolean getter here; getIntValue converts the
    // returned holder.
    return mInternal.getProperty(ii_calculated, jj_calculated, 
      0, "calculated").getIntValue();
  }
  public void setcalculated(int p) throws CacheException
  {
    // The int is boxed into a Dataholder because setProperty takes only that wrapper type; the
    // write goes to the wrapped object.
    Dataholder mValue = new Dataholder(p);
    mInternal.setProperty(ii_calculated, jj_calculated, kk_calculated, 
      0, "calculated", mValue);
  }
  static private int ii_definedGet = 2; /* prop ord */
  static private int jj_definedGet = 0; /* data node, 0-main */
  static private int kk_definedGet = 2; /* value node */
  static public void checkdefinedGetValid(Database aDatabase) throws CacheException
  {
    // Same check pattern as calculated, with ordinal and value node both 2.
    checkZobjValid(aDatabase, CACHE_CLASS_NAME, "definedGet",
                   ii_definedGet, jj_definedGet, kk_definedGet);
  }
  public int getdefinedGet() throws CacheException
  {
    // Read as an int through getIntValue.
    return mInternal.getProperty(ii_definedGet, jj_definedGet, 
      0, "definedGet").getIntValue();
  }
  public void setdefinedGet(int p) throws CacheException
  {
    // Writes use value node 2, which the getter does not pass.
    Dataholder mValue = new Dataholder(p);
    mInternal.setProperty(ii_definedGet, jj_definedGet, kk_definedGet, 
      0, "definedGet", mValue);
  }
  static private int ii_definedSet = 3; /* prop ord */
  static private int jj_definedSet = 0; /* data node, 0-main */
  static private int kk_definedSet = 3; /* value node */
  static public void checkdefinedSetValid(Database aDatabase) throws CacheException
  {
    // Checks the triple 3, 0, 3 for definedSet.
    checkZobjValid(aDatabase, CACHE_CLASS_NAME, "definedSet",
                   ii_definedSet, jj_definedSet, kk_definedSet);
  }
  public int getdefinedSet() throws CacheException
  {
    // Int read, built like getdefinedGet.
    return mInternal.getProperty(ii_definedSet, jj_definedSet, 
      0, "definedSet").getIntValue();
  }
  public void setdefinedSet(int p) throws CacheException
  {
    // Wraps and writes the int at value node 3.
    Dataholder mValue = new Dataholder(p);
    mInternal.setProperty(ii_definedSet, jj_definedSet, kk_definedSet, 
      0, "definedSet", mValue);
  }
  static private int ii_hasGet = 4; /* prop ord */
  static private int jj_hasGet = 0; /* data node, 0-main */
  static private int kk_hasGet = 4; /* value node */
  static public void checkhasGetValid(Database aDatabase) throws CacheException
  {
    // Checks the triple 4, 0, 4 for hasGet.
    checkZobjValid(aDatabase, CACHE_CLASS_NAME, "hasGet",
                   ii_hasGet, jj_hasGet, kk_hasGet);
  }
  public boolean gethasGet() throws CacheException
  {
    // This property is read with getBooleanValue instead of getIntValue, so the setter takes a
    // boolean.
    return mInternal.getProperty(ii_hasGet, jj_hasGet, 
      0, "hasGet").getBooleanValue();
  }
  public void sethasGet(boolean p) throws CacheException
  {
    // A boolean Dataholder is built here, matching the boolean conversion in gethasGet.
    Dataholder mValue = new Dataholder(p);
    mInternal.setProperty(ii_hasGet, jj_hasGet, kk_hasGet, 
      0, "hasGet", mValue);
  }
  static private int ii_hasGetAsMtd = 5; /* prop ord */
  static private int jj_hasGetAsMtd = 0; /* data node, 0-main */
  static private int kk_hasGetAsMtd = 5; /* value node */
  static public void checkhasGetAsMtdValid(Database aDatabase) throws CacheException
  {
    // Checks the triple 5, 0, 5 for hasGetAsMtd.
    checkZobjValid(aDatabase, CACHE_CLASS_NAME, "hasGetAsMtd",
                   ii_hasGetAsMtd, jj_hasGetAsMtd, kk_hasGetAsMtd);
  }
  public boolean gethasGetAsMtd() throws CacheException
  {
    // Boolean read, like gethasGet.
    return mInternal.getProperty(ii_hasGetAsMtd, jj_hasGetAsMtd, 
      0, "hasGetAsMtd").getBooleanValue();
  }
  public void sethasGetAsMtd(boolean p) throws CacheException
  {
    // Boolean write at value node 5.
    Dataholder mValue = new Dataholder(p);
    mInternal.setProperty(ii_hasGetAsMtd, jj_hasGetAsMtd, kk_hasGetAsMtd, 
      0, "hasGetAsMtd", mValue);
  }
  static private int ii_hasSet = 6; /* prop ord */
  static private int jj_hasSet = 0; /* data node, 0-main */
  static private int kk_hasSet = 6; /* value node */
  static public void checkhasSetValid(Database aDatabase) throws CacheException
  {
    // Checks the triple 6, 0, 6 for hasSet.
    checkZobjValid(aDatabase, CACHE_CLASS_NAME, "hasSet",
                   ii_hasSet, jj_hasSet, kk_hasSet);
  }
  public boolean gethasSet() throws CacheException
  {
    // Boolean read of hasSet.
    return mInternal.getProperty(ii_hasSet, jj_hasSet, 
      0, "hasSet").getBooleanValue();
  }
  public void sethasSet(boolean p) throws CacheException
  {
    // Boolean write at value node 6.
    Dataholder mValue = new Dataholder(p);
    mInternal.setProperty(ii_hasSet, jj_hasSet, kk_hasSet, 
      0, "hasSet", mValue);
  }
  static private int ii_hasSetAsMtd = 7; /* prop ord */
  static private int jj_hasSetAsMtd = 0; /* data node, 0-main */
  static private int kk_hasSetAsMtd = 7; /* value node */
  static public void checkhasSetAsMtdValid(Database aDatabase) throws CacheException
  {
    // Checks the triple 7, 0, 7 for hasSetAsMtd.
    checkZobjValid(aDatabase, CACHE_CLASS_NAME, "hasSetAsMtd",
                   ii_hasSetAsMtd, jj_hasSetAsMtd, kk_hasSetAsMtd);
  }
  public boolean gethasSetAsMtd() throws CacheException
  {
    // Boolean read of hasSetAsMtd.
    return mInternal.getProperty(ii_hasSetAsMtd, jj_hasSetAsMtd, 
      0, "hasSetAsMtd").getBooleanValue();
  }
  public void sethasSetAsMtd(boolean p) throws CacheException
  {
    // Boolean write at value node 7.
    Dataholder mValue = new Dataholder(p);
    mInternal.setProperty(ii_hasSetAsMtd, jj_hasSetAsMtd, kk_hasSetAsMtd, 
      0, "hasSetAsMtd", mValue);
  }
  /**
   * Coordinates for the property named ii; the field names join the ii_, jj_ and kk_ prefixes with
   * that name as they stand.
   */
  static private int ii_ii = 8; /* prop ord */
  static private int jj_ii = 0; /* data node, 0-main */
  static private int kk_ii = 8; /* value node */
  static public void checkiiValid(Database aDatabase) throws CacheException
  {
    checkZobjValid(aDatabase, CACHE_CLASS_NAME, "ii",
                   ii_ii, jj_ii, kk_ii);
  }
  public int getii() throws CacheException
  {
    // Int read of property ii.
    return mInternal.getProperty(ii_ii, jj_ii, 
      0, "ii").getIntValue();
  }
  public void setii(int p) throws CacheException
  {
    // Int write at value node 8.
    Dataholder mValue = new Dataholder(p);
    mInternal.setProperty(ii_ii, jj_ii, kk_ii, 
      0, "ii", mValue);
  }
  static private int ii_jj = 9; /* prop ord */
  static private int jj_jj = 0; /* data node, 0-main */
  static private int kk_jj = 9; /* value node */
  static public void checkjjValid(Database aDatabase) throws CacheException
  {
    // Checks the triple 9, 0, 9 for the property named jj.
    checkZobjValid(aDatabase, CACHE_CLASS_NAME, "jj",
                   ii_jj, jj_jj, kk_jj);
  }
  public int getjj() throws CacheException
  {
    // Int read of property jj.
    return mInternal.getProperty(ii_jj, jj_jj, 
      0, "jj").getIntValue();
  }
  public void setjj(int p) throws CacheException
  {
    // Int write at value node 9.
    Dataholder mValue = new Dataholder(p);
    mInternal.setProperty(ii_jj, jj_jj, kk_jj, 
      0, "jj", mValue);
  }
  static private int ii_modFlag = 10; /* prop ord */
  static private int jj_modFlag = 0; /* data node, 0-main */
  static private int kk_modFlag = 10; /* value node */
  static public void checkmodFlagValid(Database aDatabase) throws CacheException
  {
    // Checks the triple 10, 0, 10 for modFlag.
    checkZobjValid(aDatabase, CACHE_CLASS_NAME, "modFlag",
                   ii_modFlag, jj_modFlag, kk_modFlag);
  }
  public int getmodFlag() throws CacheException
  {
    // Int read of modFlag.
    return mInternal.getProperty(ii_modFlag, jj_modFlag, 
      0, "modFlag").getIntValue();
  }
  public void setmodFlag(int p) throws CacheException
  {
    // Int write at value node 10.
    Dataholder mValue = new Dataholder(p);
    mInternal.setProperty(ii_modFlag, jj_modFlag, kk_modFlag, 
      0, "modFlag", mValue);
  }
  /**
   * Unlike the properties above, this one has an ordinal (12) that differs from its value node
   * (11). Both are passed to the server exactly as written.
   */
  static private int ii_prop = 12; /* prop ord */
  static private int jj_prop = 0; /* data node, 0-main */
  static private int kk_prop = 11; /* value node */
  static public void checkpropValid(Database aDatabase) throws CacheException
  {
    // The check sends 12, 0, 11, the same triple that the accessors use.
    checkZobjValid(aDatabase, CACHE_CLASS_NAME, "prop",
                   ii_prop, jj_prop, kk_prop);
  }
  public elemDef getprop() throws CacheException
  {
    // The fourth argument is 1 here, where the scalar getters pass 0, and the result is read as a
    // server object rather than a number.
    com.selberix.cache.CacheObject lTmpCO = mInternal.getProperty(ii_prop, jj_prop, 
      1, "prop").getCacheObject();
    // A null server object comes back as null, so callers must handle a property that holds no
    // object.
    if (lTmpCO == null)
      return null;
    else {
      // The Java wrapper comes from the server object; the cast fails with ClassCastException if
      // that wrapper is not an elemDef.
      return (elemDef)((com.selberix.cache.CacheObject)lTmpCO).newJavaInstance();
    }
  }
  public void setprop(elemDef p) throws CacheException
  {
    // Passes the elemDef wrapper in a Dataholder with the object flag 1, to value node 11.
    Dataholder mValue = new Dataholder(p);
    mInternal.setProperty(ii_prop, jj_prop, kk_prop, 
      1, "prop", mValue);
  }
  static private int ii_relationshipClassifier = 13; /* prop ord */
  static private int jj_relationshipClassifier = 0; /* data node, 0-main */
  static private int kk_relationshipClassifier = 13; /* value node */
  static public void checkrelationshipClassifierValid(Database aDatabase) throws CacheException
  {
    checkZobjValid(aDatabase, CACHE_CLASS_NAME, "relationshipClassifier",
                   ii_relationshipClassifier, jj_relationshipClassifier, kk_relationshipClassifier);
  }
  public int getrelationshipClassifier() throws CacheException
  {
    return mInternal.getProperty(ii_relationshipClassifier, jj_relationshipClassifier, 
      0, "relationshipClassifier").getIntValue();
  }
  public void setrelationshipClassifier(int p) throws CacheException
  {
    Dataholder mValue = new Dataholder(p);
    mInternal.setProperty(ii_relationshipClassifier, jj_relationshipClassifier, kk_relationshipClassifier, 
      0, "relationshipClassifier", mValue);
  }

// mOutMask holds the 1-based position of the by-reference argument
public static int sys_AddJrnObjToSyncSet( Database mDatabase, SyncSet pJrnSyncSet, int pObjectField, Oid pJrnOid, StringHolder pStatus ) throws CacheException
{
  // The array size equals the argument count. mOutMask[0] = 4 flags mParams[3], the status string,
  // as by-reference. The result array then holds the method's return value at index 0 and the
  // updated status at index 1.
  Dataholder[]mParams = new Dataholder[4];
  int[] mOutMask = new int[1];
  mParams[0] = new Dataholder(pJrnSyncSet);
  mParams[1] = new Dataholder(pObjectField);
  mParams[2] = new Dataholder(pJrnOid);
  mParams[3] = com.selberix.cache.Dataholder.create(pStatus.value);
  mOutMask[0] = 4;
  Dataholder[] mResult = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%AddJrnObjToSyncSet", mOutMask, mParams, 0);
  // The holder is updated before the return value is read, so the caller's StringHolder carries
  // the server's status string whenever the call returns normally.
  pStatus.set(mResult[1].getString());
  return mResult[0].getIntValue();
}

/**
 * Each longer overload adds one trailing argument and grows the array by one. Status stays fourth,
 * so the mask stays 4 and results are read the same way.
 */
public static int sys_AddJrnObjToSyncSet( Database mDatabase, SyncSet pJrnSyncSet, int pObjectField, Oid pJrnOid, StringHolder pStatus, SList pFields ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[5];
  int[] mOutMask = new int[1];
  mParams[0] = new Dataholder(pJrnSyncSet);
  mParams[1] = new Dataholder(pObjectField);
  mParams[2] = new Dataholder(pJrnOid);
  mParams[3] = com.selberix.cache.Dataholder.create(pStatus.value);
  mOutMask[0] = 4;
  mParams[4] = new Dataholder(pFields);
  Dataholder[] mResult = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%AddJrnObjToSyncSet", mOutMask, mParams, 0);
  pStatus.set(mResult[1].getString());
  return mResult[0].getIntValue();
}

/**
 * Adds pPrefix at index 5; arguments left out by shorter overloads are simply not sent.
 */
public static int sys_AddJrnObjToSyncSet( Database mDatabase, SyncSet pJrnSyncSet, int pObjectField, Oid pJrnOid, StringHolder pStatus, SList pFields, String pPrefix ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[6];
  int[] mOutMask = new int[1];
  mParams[0] = new Dataholder(pJrnSyncSet);
  mParams[1] = new Dataholder(pObjectField);
  mParams[2] = new Dataholder(pJrnOid);
  mParams[3] = com.selberix.cache.Dataholder.create(pStatus.value);
  mOutMask[0] = 4;
  mParams[4] = new Dataholder(pFields);
  mParams[5] = new Dataholder(pPrefix);
  Dataholder[] mResult = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%AddJrnObjToSyncSet", mOutMask, mParams, 0);
  pStatus.set(mResult[1].getString());
  return mResult[0].getIntValue();
}

/**
 * Adds pFilterFields at index 6.
 */
public static int sys_AddJrnObjToSyncSet( Database mDatabase, SyncSet pJrnSyncSet, int pObjectField, Oid pJrnOid, StringHolder pStatus, SList pFields, String pPrefix, String pFilterFields ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[7];
  int[] mOutMask = new int[1];
  mParams[0] = new Dataholder(pJrnSyncSet);
  mParams[1] = new Dataholder(pObjectField);
  mParams[2] = new Dataholder(pJrnOid);
  mParams[3] = com.selberix.cache.Dataholder.create(pStatus.value);
  mOutMask[0] = 4;
  mParams[4] = new Dataholder(pFields);
  mParams[5] = new Dataholder(pPrefix);
  mParams[6] = new Dataholder(pFilterFields);
  Dataholder[] mResult = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%AddJrnObjToSyncSet", mOutMask, mParams, 0);
  pStatus.set(mResult[1].getString());
  return mResult[0].getIntValue();
}

/**
 * Longest form, with eight arguments; pGroupFields goes last at index 7.
 */
public static int sys_AddJrnObjToSyncSet( Database mDatabase, SyncSet pJrnSyncSet, int pObjectField, Oid pJrnOid, StringHolder pStatus, SList pFields, String pPrefix, String pFilterFields, String pGroupFields ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[8];
  int[] mOutMask = new int[1];
  mParams[0] = new Dataholder(pJrnSyncSet);
  mParams[1] = new Dataholder(pObjectField);
  mParams[2] = new Dataholder(pJrnOid);
  mParams[3] = com.selberix.cache.Dataholder.create(pStatus.value);
  mOutMask[0] = 4;
  mParams[4] = new Dataholder(pFields);
  mParams[5] = new Dataholder(pPrefix);
  mParams[6] = new Dataholder(pFilterFields);
  mParams[7] = new Dataholder(pGroupFields);
  Dataholder[] mResult = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%AddJrnObjToSyncSet", mOutMask, mParams, 0);
  pStatus.set(mResult[1].getString());
  return mResult[0].getIntValue();
}

/**
 * With no by-reference argument, runClassMethod is called without an out mask and returns a single
 * holder, whose int is returned as it is.
 */
public static int sys_AddToSyncSet( Database mDatabase, SyncSet pSyncSet ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[1];
  mParams[0] = new Dataholder(pSyncSet);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%AddToSyncSet", mParams, 0);
  return rc.getIntValue();
}

/**
 * Adds the object handle at index 1; the overloads below each add one more trailing argument.
 */
public static int sys_AddToSyncSet( Database mDatabase, SyncSet pSyncSet, ObjectHandle pObj ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[2];
  mParams[0] = new Dataholder(pSyncSet);
  mParams[1] = new Dataholder(pObj);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%AddToSyncSet", mParams, 0);
  return rc.getIntValue();
}

public static int sys_AddToSyncSet( Database mDatabase, SyncSet pSyncSet, ObjectHandle pObj, int pObjectField ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[3];
  mParams[0] = new Dataholder(pSyncSet);
  mParams[1] = new Dataholder(pObj);
  mParams[2] = new Dataholder(pObjectField);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%AddToSyncSet", mParams, 0);
  return rc.getIntValue();
}

/**
 * pObjectId is sent as an Oid wrapper at index 3.
 */
public static int sys_AddToSyncSet( Database mDatabase, SyncSet pSyncSet, ObjectHandle pObj, int pObjectField, Oid pObjectId ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[4];
  mParams[0] = new Dataholder(pSyncSet);
  mParams[1] = new Dataholder(pObj);
  mParams[2] = new Dataholder(pObjectField);
  mParams[3] = new Dataholder(pObjectId);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%AddToSyncSet", mParams, 0);
  return rc.getIntValue();
}

/**
 * pFields goes at index 4, after the Oid, unlike the journal variant, where it follows the status
 * argument.
 */
public static int sys_AddToSyncSet( Database mDatabase, SyncSet pSyncSet, ObjectHandle pObj, int pObjectField, Oid pObjectId, SList pFields ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[5];
  mParams[0] = new Dataholder(pSyncSet);
  mParams[1] = new Dataholder(pObj);
  mParams[2] = new Dataholder(pObjectField);
  mParams[3] = new Dataholder(pObjectId);
  mParams[4] = new Dataholder(pFields);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%AddToSyncSet", mParams, 0);
  return rc.getIntValue();
}

public static int sys_AddToSyncSet( Database mDatabase, SyncSet pSyncSet, ObjectHandle pObj, int pObjectField, Oid pObjectId, SList pFields, String pPrefix ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[6];
  mParams[0] = new Dataholder(pSyncSet);
  mParams[1] = new Dataholder(pObj);
  mParams[2] = new Dataholder(pObjectField);
  mParams[3] = new Dataholder(pObjectId);
  mParams[4] = new Dataholder(pFields);
  mParams[5] = new Dataholder(pPrefix);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%AddToSyncSet", mParams, 0);
  return rc.getIntValue();
}

public static int sys_AddToSyncSet( Database mDatabase, SyncSet pSyncSet, ObjectHandle pObj, int pObjectField, Oid pObjectId, SList pFields, String pPrefix, String pFilterFields ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[7];
  mParams[0] = new Dataholder(pSyncSet);
  mParams[1] = new Dataholder(pObj);
  mParams[2] = new Dataholder(pObjectField);
  mParams[3] = new Dataholder(pObjectId);
  mParams[4] = new Dataholder(pFields);
  mParams[5] = new Dataholder(pPrefix);
  mParams[6] = new Dataholder(pFilterFields);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%AddToSyncSet", mParams, 0);
  return rc.getIntValue();
}

/**
 * Eight-argument form; the server receives every optional argument, in the same order as the
 * shorter overloads.
 */
public static int sys_AddToSyncSet( Database mDatabase, SyncSet pSyncSet, ObjectHandle pObj, int pObjectField, Oid pObjectId, SList pFields, String pPrefix, String pFilterFields, String pGroupFields ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[8];
  mParams[0] = new Dataholder(pSyncSet);
  mParams[1] = new Dataholder(pObj);
  mParams[2] = new Dataholder(pObjectField);
  mParams[3] = new Dataholder(pObjectId);
  mParams[4] = new Dataholder(pFields);
  mParams[5] = new Dataholder(pPrefix);
  mParams[6] = new Dataholder(pFilterFields);
  mParams[7] = new Dataholder(pGroupFields);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%AddToSyncSet", mParams, 0);
  return rc.getIntValue();
}

/**
 * The boolean is sent as it is; the server's reply is returned as a string.
 */
public static String sys_ClassName( Database mDatabase, boolean pFullName ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[1];
  mParams[0] = new Dataholder(pFullName);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%ClassName", mParams, 0);
  return rc.getString();
}

/**
 * No arguments are sent. Instead of a return value, the result is treated as a status and handed
 * to parseStatus, which decides what the caller sees.
 */
public static void sys_Delete( Database mDatabase ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[0];
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%Delete", mParams, 0);
  mDatabase.parseStatus(rc);
}

/**
 * Deletes by Oid through the server method, unlike the static delete, which uses deleteObject.
 */
public static void sys_Delete( Database mDatabase, Oid pOid ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[1];
  mParams[0] = new Dataholder(pOid);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%Delete", mParams, 0);
  mDatabase.parseStatus(rc);
}

/**
 * Adds a concurrency argument; the status is again given to parseStatus.
 */
public static void sys_Delete( Database mDatabase, Oid pOid, int pConcurrency ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[2];
  mParams[0] = new Dataholder(pOid);
  mParams[1] = new Dataholder(pConcurrency);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%Delete", mParams, 0);
  mDatabase.parseStatus(rc);
}

/**
 * Takes the id as a plain string, where delete and _deleteId take an Id object.
 */
public static void sys_DeleteId( Database mDatabase, String pId ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[1];
  mParams[0] = new Dataholder(pId);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", mParams, 0);
  mDatabase.parseStatus(rc);
}

/**
 * String id plus concurrency, sent in that order.
 */
public static void sys_DeleteId( Database mDatabase, String pId, int pConcurrency ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[2];
  mParams[0] = new Dataholder(pId);
  mParams[1] = new Dataholder(pConcurrency);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", mParams, 0);
  mDatabase.parseStatus(rc);
}

/**
 * Returns the server's reply as an int; this method does not interpret it.
 */
public static int sys_Extends( Database mDatabase, String pClass ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[1];
  mParams[0] = new Dataholder(pClass);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%Extends", mParams, 0);
  return rc.getIntValue();
}

/**
 * Sends no argument at all; the overload below sends the parameter name.
 */
public static String sys_GetParameter( Database mDatabase ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[0];
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", mParams, 0);
  return rc.getString();
}

/**
 * Returns whatever string the server produces for pParam.
 */
public static String sys_GetParameter( Database mDatabase, String pParam ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[1];
  mParams[0] = new Dataholder(pParam);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", mParams, 0);
  return rc.getString();
}

/**
 * Int reply from %IsA for the given full class name.
 */
public static int sys_IsA( Database mDatabase, String pFullCacheClassName ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[1];
  mParams[0] = new Dataholder(pFullCacheClassName);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%IsA", mParams, 0);
  return rc.getIntValue();
}

/**
 * Four arguments in order; the reply is read with getBooleanValue.
 */
public static boolean sys_OnBeforeAddToSync( Database mDatabase, String pInternalClass, ObjectHandle pObject, int pSyncable, String pDescription ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[4];
  mParams[0] = new Dataholder(pInternalClass);
  mParams[1] = new Dataholder(pObject);
  mParams[2] = new Dataholder(pSyncable);
  mParams[3] = new Dataholder(pDescription);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%OnBeforeAddToSync", mParams, 0);
  return rc.getBooleanValue();
}

/**
 * No arguments; the server's string reply is returned.
 */
public static String sys_PackageName( Database mDatabase ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[0];
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%PackageName", mParams, 0);
  return rc.getString();
}

/**
 * Without a cancel holder, nothing is read back apart from the status, which goes to parseStatus.
 */
public static void sys_ResolveConcurrencyConflict( Database mDatabase, Oid pOID, SyncSet pSyncSet, int pDelete ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[3];
  mParams[0] = new Dataholder(pOID);
  mParams[1] = new Dataholder(pSyncSet);
  mParams[2] = new Dataholder(pDelete);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%ResolveConcurrencyConflict", mParams, 0);
  mDatabase.parseStatus(rc);
}

/**
 * mOutMask[0] = 4 flags pCancel, at mParams[3], as by-reference; mResult[1] carries its new value
 * and mResult[0] carries the status.
 */
public static void sys_ResolveConcurrencyConflict( Database mDatabase, Oid pOID, SyncSet pSyncSet, int pDelete, BooleanHolder pCancel ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[4];
  int[] mOutMask = new int[1];
  mParams[0] = new Dataholder(pOID);
  mParams[1] = new Dataholder(pSyncSet);
  mParams[2] = new Dataholder(pDelete);
  mParams[3] = com.selberix.cache.Dataholder.create(pCancel.value);
  mOutMask[0] = 4;
  Dataholder[] mResult = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%ResolveConcurrencyConflict", mOutMask, mParams, 0);
  // pCancel is set before parseStatus runs, so the holder already reflects the server's answer
  // even if status handling then raises.
  pCancel.set(mResult[1].getBooleanValue());
  mDatabase.parseStatus(mResult[0]);
}

public static void sys_SyncObjectIn( Database mDatabase, SyncSet pJrnSyncSet, int pObjectField, ObjectHandleHolder pObject ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[3];
  int[] mOutMask = new int[1];
  mParams[0] = new Dataholder(pJrnSyncSet);
  mParams[1] = new Dataholder(pObjectField);
  // The holder's current object is sent by reference. Its oref is recorded so the reply can be
  // compared with it.
  ObjectHandle pObjectValue = pObject.value;
  // If the holder is empty, the oref stays 0 and a null OREF is sent, so the server gets no
  // object.
  int pObjectOref = 0;
  if(pObjectValue != null) pObjectOref = pObjectValue.getOref();
  // 512 passes the object reference by reference
  if(pObjectValue != null)
    mParams[2] = new Dataholder(Dataholder.OREF, pObjectOref);
  else
    mParams[2] = new Dataholder(Dataholder.OREF, null);
  // 3 flags mParams[2], the object reference, as the by-reference argument; mResult[1] returns it.
  mOutMask[0] = 3;
  Dataholder[] mResult = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%SyncObjectIn", mOutMask, mParams, 0);
  // If the server returns the same oref it was given, the holder keeps its existing Java wrapper.
  // A different object gets a fresh wrapper through newJavaInstance, and a null reply clears the
  // holder.
  com.selberix.cache.CacheObject pObjectCO = mResult[1].getCacheObject();
  if(pObjectCO != null) {
    if(pObjectCO.getOref() != pObjectOref)
      pObject.set((ObjectHandle)pObjectCO.newJavaInstance());
  }
  else
    pObject.set(null);
  // The holder is updated before the status is parsed, matching the order in the cancel form of
  // %ResolveConcurrencyConflict.
  mDatabase.parseStatus(mResult[0]);
}

public static void sys_SyncObjectIn( Database mDatabase, SyncSet pJrnSyncSet, int pObjectField, ObjectHandleHolder pObject, int pDelete ) throws CacheException
{
  // Same flow as the three-argument form; pDelete is appended at index 3.
  Dataholder[]mParams = new Dataholder[4];
  int[] mOutMask = new int[1];
  mParams[0] = new Dataholder(pJrnSyncSet);
  mParams[1] = new Dataholder(pObjectField);
  ObjectHandle pObjectValue = pObject.value;
  int pObjectOref = 0;
  if(pObjectValue != null) pObjectOref = pObjectValue.getOref();
  // 512 passes the object reference by reference
  if(pObjectValue != null)
    mParams[2] = new Dataholder(Dataholder.OREF, pObjectOref);
  else
    mParams[2] = new Dataholder(Dataholder.OREF, null);
  mOutMask[0] = 3;
  // Filled after the mask is set; only the contents of the array matter, as long as it is complete
  // before runClassMethod.
  mParams[3] = new Dataholder(pDelete);
  Dataholder[] mResult = mDatabase.runClassMethod(CACHE_CLASS_NAME, "%SyncObjectIn", mOutMask, mParams, 0);
  com.selberix.cache.CacheObject pObjectCO = mResult[1].getCacheObject();
  if(pObjectCO != null) {
    if(pObjectCO.getOref() != pObjectOref)
      pObject.set((ObjectHandle)pObjectCO.newJavaInstance());
  }
  else
    pObject.set(null);
  mDatabase.parseStatus(mResult[0]);
}

/**
 * Sends no value; the overload below sends one string and returns the server's converted string.
 */
public static String LogicalToOdbc( Database mDatabase ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[0];
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "LogicalToOdbc", mParams, 0);
  return rc.getString();
}

public static String LogicalToOdbc( Database mDatabase, String pValue ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[1];
  mParams[0] = new Dataholder(pValue);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "LogicalToOdbc", mParams, 0);
  return rc.getString();
}

/**
 * Counterpart of LogicalToOdbc with the same two shapes: no argument, or one string value.
 */
public static String OdbcToLogical( Database mDatabase ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[0];
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "OdbcToLogical", mParams, 0);
  return rc.getString();
}

public static String OdbcToLogical( Database mDatabase, String pValue ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[1];
  mParams[0] = new Dataholder(pValue);
  Dataholder rc = mDatabase.runClassMethod(CACHE_CLASS_NAME, "OdbcToLogical", mParams, 0);
  return rc.getString();
}

/**
 * Instance method: runs on the wrapped object through mInternal, so it needs an instance, not just
 * a Database.
 */
public  String propGetObjectId( int aRefNum ) throws CacheException
{
  Dataholder[]mParams = new Dataholder[1];
  mParams[0] = new Dataholder(aRefNum);
  // aRefNum is sent as an int, and the reply is returned as a string without further handling.
  Dataholder rc = mInternal.runInstanceMethod("propGetObjectId", mParams, 0);
  return rc.getString();
}

/**
 * Sends the Oid to the wrapped object's method and gives the returned status to this object's
 * database for parsing.
 */
public void propSetObject( Oid aaReference) throws CacheException
{
  Dataholder[]mParams1 = new Dataholder[1];
  mParams1[0] = new Dataholder(aaReference);
  Dataholder rc = mInternal.runInstanceMethod("propSetObject", mParams1, 0);
  getDatabase().parseStatus(rc);
}

public void propSetObjectId( String aaReference) throws CacheException
{
  Dataholder[]mParams = new Dataholder[1];
  mParams[0] = new Dataholder(aaReference);
  // The string form of propSetObject; its status result is handled the same way.
  Dataholder rc = mInternal.runInstanceMethod("propSetObjectId", mParams, 0);
  getDatabase().parseStatus(rc);
}
};
