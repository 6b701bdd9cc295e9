package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.StringHolder;
import com.selberix.objects.reflect.CacheClass;

import java.io.Serializable;

/**
 * Java proxy for a server object of this class. Instance methods forward to the server object held
 * in mInternal, and static methods go through the Database.
 */
public class RegisteredObject extends CacheRootObject implements Serializable {

  private  static String CACHE_CLASS_NAME = "%Library.RegisteredObject";
  public RegisteredObject(Database d) throws CacheException {
     // The Database must be a SysDatabase. Any other implementation fails the cast with
     // ClassCastException before any object is created.
     this(((SysDatabase)d).newCacheObject(CACHE_CLASS_NAME));
  }
  public RegisteredObject(CacheObject o) throws CacheException {
     super(o);
  }

  public static String getCacheClassName() {
    return CACHE_CLASS_NAME;
  }

  public CacheClass getCacheClass() throws CacheException {
    return mInternal.getCacheClass();
  }

  public final Object getZRef() throws CacheException {
    return mInternal.getZRef();
  }

  public static void checkAllFieldsValid(Database mDatabase) throws CacheException {
    // Checks use this class name together with RegisteredObject.class. A subclass needs its own
    // call with its own name and class.
    checkAllFieldsValid(mDatabase, CACHE_CLASS_NAME, RegisteredObject.class);
  }

  public static void checkAllMethods(Database mDatabase) throws CacheException {
    checkAllMethods(mDatabase, CACHE_CLASS_NAME, RegisteredObject.class);
  }

  /**
 *  Return the class name of the current object, i.e. this.
 */
  public String _className() throws CacheException {
    return mInternal.runInstanceMethod("%ClassName",  
        new Dataholder[] {}, 0).getString();
  }

  public String _className(Boolean pFullyQualified) throws CacheException {
    return mInternal.runInstanceMethod("%ClassName",  
        new Dataholder[] {new Dataholder(pFullyQualified)}, 0).getString();
  }

  /**
 *  Create a copy of <var>pOriginal</var> <var>oid</var> if <var>qualifier</var> == 2 or a deep copy of <var>pOriginal</var> if <var>qualifier</var> == 1<br>
 *  <var>pOriginal</var>, <var>pOriginalscope</var> avoids cloning the same <var>pOriginal</var> twice and keeps track of clones made so far.<br>
 *  Subclass containing <var>sec</var>, persistencet types (like property arrays, collections and streams) need to override this function.
 */
  public static RegisteredObject _constructClone(Database mDatabase, RegisteredObject mThis) throws CacheException {
    // Makes a shallow clone with a fresh holder, so no clone tracking carries over from earlier
    // calls.
    return mThis.constructClone(false, new StringHolder(null));
  }

  /**
 *  Create a copy of <var>pOriginal</var> <var>oid</var> if <var>qualifier</var> == 2 or a deep copy of <var>pOriginal</var> if <var>qualifier</var> == 1<br>
 *  <var>pOriginal</var>, <var>pOriginalscope</var> avoids cloning the same <var>pOriginal</var> twice and keeps track of clones made so far.<br>
 *  Subclass containing <var>sec</var>, persistencet types (like property arrays, collections and streams) need to override this function.
 */
  public RegisteredObject _constructClone() throws CacheException {
    // Goes through constructClone(), so a subclass that overrides that method also changes this
    // one.
    return constructClone();
  }

  public RegisteredObject constructClone() throws CacheException {
    return constructClone(false, new StringHolder(null));
  }

  /**
 * 
 *  Create a copy of <var>pOriginal</var> <var>oid</var> if <var>qualifier</var> == 2 or a deep copy of <var>pOriginal</var> if <var>qualifier</var> == 1<br>
 *  <var>pOriginal</var>, <var>pOriginalscope</var> avoids cloning the same <var>pOriginal</var> twice and keeps track of clones made so far.<br>
 *  Subclass containing <var>sec</var>, persistencet types (like property arrays, collections and streams) need to override this function.
 */
  public static RegisteredObject _constructClone(Database mDatabase, RegisteredObject mThis, Boolean pDeep, StringHolder pClones) throws CacheException {
    // A null pDeep is treated as false, which gives a shallow clone.
    return mThis.constructClone((pDeep == null) ? false : pDeep.booleanValue(), pClones);
  }

  /**
 * 
 *  Create a copy of <var>pOriginal</var> <var>oid</var> if <var>qualifier</var> == 2 or a deep copy of <var>pOriginal</var> if <var>qualifier</var> == 1<br>
 *  <var>pOriginal</var>, <var>pOriginalscope</var> avoids cloning the same <var>pOriginal</var> twice and keeps track of clones made so far.<br>
 *  Subclass containing <var>sec</var>, persistencet types (like property arrays, collections and streams) need to override this function.
 */
  public RegisteredObject constructClone(boolean pDeep, StringHolder pClones) throws CacheException {
    // The int array marks the second argument, pClones, as passed by reference. The result array
    // then holds the clone at index 0 and the new pClones value at index 1.
    Dataholder[] pResultHolder = mInternal.runInstanceMethod("%ConstructClone", new int[] {2},
        new Dataholder[] {new Dataholder(pDeep), new Dataholder(pClones.value)}, 1);
    // pClones is written back so the same holder can be passed to later clone calls, letting
    // objects already cloned be reused as described above.
    pClones.set(pResultHolder[1].getString());
    CacheObject pResult = pResultHolder[0].getCacheObject();
    // A null server result returns null. Otherwise the Java wrapper is cast to RegisteredObject,
    // which throws ClassCastException if newJavaInstance yields another type.
    return (pResult == null) ? null : (RegisteredObject)pResult.newJavaInstance();
  }

  /**
 *  Return 1 if <var>Classname</var> if the current class is a <var>%classname</var> instance.
 */
  public static Integer _isA(Database mDatabase, String pClassname) throws CacheException {
    // Because this method is static, it always asks about this class's name, never the runtime
    // class of an instance.
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "%IsA",
        new Dataholder[] {new Dataholder(pClassname)}, 0).getInteger();
  }

  /**
 *  Returns 1 if the this is modified
 */
  public Integer _isModified() throws CacheException {
    return mInternal.runInstanceMethod("%IsModified",  
        new Dataholder[] {}, 0).getInteger();
  }

  /**
 *  Handles application specific normalization of the current object, if any.<br>
 *  Currently any of the user defined NORMALIZE callback methods defined for a
 *  persistent class will be callbed from this one location.
 */
  public void _normalizeObject() throws CacheException {
    // The server's status comes back (return type 0) and a failing one is thrown, as in _reload.
    getDatabase().parseStatus(mInternal.runInstanceMethod("%NormalizeObject",  
        new Dataholder[] {}, 0));
  }

  /**
 *  Return the the package name portion of the current object's class name, i.e. this.
 */
  public String _packageName() throws CacheException {
    return mInternal.runInstanceMethod("%PackageName",  
        new Dataholder[] {}, 0).getString();
  }

  /**
 *  Handles application specific validation of the current object, if any.<br>
 *  Currently any of the user defined VALIDATIONCODE callback methods defined for a
 *  persistent class will be callbed from this one location.
 */
  public void _validateObject() throws CacheException {
    getDatabase().parseStatus(mInternal.runInstanceMethod("%ValidateObject",  
        new Dataholder[] {}, 0));
  }

  /**
 *  Handles application specific validation of the current object, if any.<br>
 *  Currently any of the user defined VALIDATIONCODE callback methods defined for a
 *  persistent class will be callbed from this one location.
 */
  public void _validateObject(Integer pConcurrency) throws CacheException {
    getDatabase().parseStatus(mInternal.runInstanceMethod("%ValidateObject",  
        new Dataholder[] {new Dataholder(pConcurrency)}, 0));
  }

}
