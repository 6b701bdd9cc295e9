/*
 * Gives Java code a proxy for the server class named in CACHE_CLASS_NAME, making every database
 * call through the Database passed in, cast to SysDatabase. Constructors and the static open,
 * createClientObject and delete methods create, load or remove the server object. An instance then
 * reads and writes properties through the inherited mInternal, finding each property by its name
 * plus a static ii, jj, kk index triple. The sys_ and conversion methods run server class methods
 * through db.runClassMethod, while the capitalised instance methods run server instance methods
 * through mInternal.runInstanceMethod.
 */
package com.selberix.classes.Compiler.LG;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.ObjectHandle;
import com.selberix.classes.RegisteredObject;
import com.selberix.classes.SerialObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;
import com.selberix.objects.reflect.CacheClass;

import java.io.Serializable;

/**
 * Extends SerialObject. Because createClientObject returns a new GenFlags typed as
 * RegisteredObject, SerialObject must itself be a RegisteredObject. All property state lives in
 * the inherited mInternal, not in instance fields of this class.
 */
public class GenFlags extends SerialObject implements Serializable {

	/**
	 * Fixed version number for Java serialization; changing it makes streams written with the old
	 * value fail to deserialize into this class.
	 */
	private static final long serialVersionUID = 2394L;
	
	/**
	 * Server-side class name passed to every factory, delete, check and class-method call below.
	 * It is static but not final, so each call reads whatever value it holds at that moment.
	 */
	private static String CACHE_CLASS_NAME = "%Compiler.LG.GenFlags";
	
	/**
	 * Wraps a CacheObject that has already been created, opened or deserialized;
	 * createClientObject uses this constructor after obtaining the object from SysDatabase.
	 */
	public GenFlags(com.selberix.cache.CacheObject co) throws CacheException {
		super(co);
	}
	
	/**
	 * Creates a new server object, forwarding str to newCacheObject together with the class name.
	 * The cast requires db to be a SysDatabase; any other Database implementation fails with
	 * ClassCastException before a server call is made.
	 */
	public  GenFlags(Database db, String str) throws CacheException {
		super(((com.selberix.cache.SysDatabase)db).newCacheObject(CACHE_CLASS_NAME, str));
	}

	/**
	 * Uses newClientObject instead of newCacheObject and then wraps the result with the
	 * CacheObject constructor, so the returned instance is always a GenFlags, though it is typed
	 * as RegisteredObject.
	 */
	public static RegisteredObject createClientObject(Database db) throws CacheException {
		com.selberix.cache.CacheObject co = ((com.selberix.cache.SysDatabase)db).newClientObject(CACHE_CLASS_NAME);
		return new GenFlags(co);
	}
	
	/**
	 * Rebuilds an object from a serialized byte array. The Java instance comes from
	 * co.newJavaInstance, so its concrete class is chosen there, and the cast throws
	 * ClassCastException if that instance is not a SerialObject.
	 */
	public static SerialObject open(Database db, byte[] serial) throws CacheException {
		com.selberix.cache.CacheObject co = ((com.selberix.cache.SysDatabase)db).deserializeObject(CACHE_CLASS_NAME, serial);
		return (SerialObject)co.newJavaInstance();
	}
	
	/**
	 * Same as the string constructor, but calls the one-argument newCacheObject overload with only
	 * the class name.
	 */
	public GenFlags(Database db) throws CacheException {
		super(((com.selberix.cache.SysDatabase)db).newCacheObject(CACHE_CLASS_NAME));
	}
	
	/**
	 * Underscore alias that forwards to open(db, oid) unchanged, giving callers a uniformly named
	 * entry point.
	 */
	public static RegisteredObject _open(Database db, Oid oid)  throws CacheException {
		return open(db, oid);
	}
	
	/**
	 * Opens an existing object by the raw data of oid, so a null oid fails with
	 * NullPointerException at getData. The result is whatever newJavaInstance builds, cast to
	 * RegisteredObject.
	 */
	public static RegisteredObject open(Database db, Oid oid)  throws CacheException {
		com.selberix.cache.CacheObject co = ((com.selberix.cache.SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, oid.getData());
		RegisteredObject val = (RegisteredObject) co.newJavaInstance();
		return val;
	}


	/**
	 * Alias for the three-argument open that passes concurrency through untouched.
	 */
	public static RegisteredObject _open(Database db, Oid oid, int concurrency)  throws CacheException {
		return open(db, oid, concurrency);
	}

	
	/**
	 * Like open(db, oid), but forwards concurrency to openCacheObject; this method does not check
	 * its value.
	 */
	public static RegisteredObject open(Database db, Oid oid, int concurrency)  throws CacheException {
		com.selberix.cache.CacheObject co = ((com.selberix.cache.SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, oid.getData(), concurrency);
		RegisteredObject val = (RegisteredObject) co.newJavaInstance();
		return val;
	}

	
	/**
	 * Removes the stored object with the given Id through SysDatabase.deleteObject. This path
	 * takes an Id directly, whereas sys_Delete and sys_DeleteId take an Oid or a String and go
	 * through a server class method.
	 */
	public static void delete(Database db, Id id) throws CacheException {
		((com.selberix.cache.SysDatabase)db).deleteObject(CACHE_CLASS_NAME, id);
	}

	/**
	 * Variant of delete that takes concurrency; the int is handed to deleteObject unchanged.
	 */
	public static void delete(Database db, Id id, int concurrency) throws CacheException {
		((com.selberix.cache.SysDatabase)db).deleteObject(CACHE_CLASS_NAME, id, concurrency);
	}
	
	/**
	 * Alias that forwards to delete(db, id).
	 */
	public static void _deleteId(Database db, Id id) throws CacheException {
		delete(db, id);
	}
	
	/**
	 * Alias whose third parameter i is the concurrency value passed on to delete(db, id,
	 * concurrency).
	 */
	public static void _deleteId(Database db, Id id, int i) throws CacheException {
		delete(db, id, i);
	}

	/**
	 * Returns the current value of CACHE_CLASS_NAME, the same name every server call in this class
	 * uses.
	 */
	public static String getCacheClassName() {
		return CACHE_CLASS_NAME;
	}
	
	/**
	 * Asks the wrapped mInternal object for its class description instead of resolving
	 * CACHE_CLASS_NAME through a Database.
	 */
	@Override
	public CacheClass getCacheClass() throws CacheException {
		return mInternal.getCacheClass();
	}
	
	/**
	 * Passes the server class name and GenFlags.class to the inherited three-argument overload,
	 * which does the actual checking.
	 */
	public static void checkAllFieldsValid(Database db) throws CacheException {
		checkAllFieldsValid(db, CACHE_CLASS_NAME, GenFlags.class); 
	}

	/**
	 * Counterpart of checkAllFieldsValid for methods, again fixed to GenFlags.class and the
	 * current CACHE_CLASS_NAME.
	 */
	public static void checkAllMethods(Database db) throws CacheException {
		 checkAllMethods(db, CACHE_CLASS_NAME, GenFlags.class); 
	}


		

   	 /**
   	  * Each property has an ii, jj, kk triple. Getters pass ii and jj, while setters and the check
   	  * method pass all three. jj is 0 for every property here, and ii equals kk for all but
   	  * JavaBlock, so the BulkInsertGeneration setter sends 1, 0, 1.
   	  */
   	 private static int ii_BulkInsertGeneration = 1;
	 private static int jj_BulkInsertGeneration = 0;
	 private static int kk_BulkInsertGeneration = 1;
	
    /**
     * Sends the property name and the same triple the accessors use to the inherited
     * checkZobjValid. If an index field is edited, this check and the accessors change together.
     */
    public static void checkBulkInsertGenerationValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "BulkInsertGeneration", ii_BulkInsertGeneration, jj_BulkInsertGeneration, kk_BulkInsertGeneration);
	}
    
   /**
    * The literal 0 after jj is used by every scalar getter, and 1 by the three object-valued ones
    * (JavaBlock, SingleMethodCache, SinglePropertyCache). The returned Dataholder is converted
    * with getBooleanValue.
    */
   public boolean getBulkInsertGeneration() throws CacheException {
       return mInternal.getProperty(ii_BulkInsertGeneration, jj_BulkInsertGeneration, 0, "BulkInsertGeneration").getBooleanValue();
   }

    /**
     * Boxes the boolean in a Dataholder and writes it with the full triple; the same 0 flag as in
     * the getter follows kk.
     */
    public void setBulkInsertGeneration(boolean val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_BulkInsertGeneration, jj_BulkInsertGeneration, kk_BulkInsertGeneration, 0, "BulkInsertGeneration", b);
   }
   	 /**
   	  * CPP uses 2 for both ii and kk, continuing the numbering one above BulkInsertGeneration.
   	  */
   	 private static int ii_CPP = 2;
	 private static int jj_CPP = 0;
	 private static int kk_CPP = 2;
	
    public static void checkCPPValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "CPP", ii_CPP, jj_CPP, kk_CPP);
	}
    
   public boolean getCPP() throws CacheException {
       return mInternal.getProperty(ii_CPP, jj_CPP, 0, "CPP").getBooleanValue();
   }

    public void setCPP(boolean val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_CPP, jj_CPP, kk_CPP, 0, "CPP", b);
   }
   	 /**
   	  * CacheJavaClassDef takes index 3 for both reads and writes.
   	  */
   	 private static int ii_CacheJavaClassDef = 3;
	 private static int jj_CacheJavaClassDef = 0;
	 private static int kk_CacheJavaClassDef = 3;
	
    public static void checkCacheJavaClassDefValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "CacheJavaClassDef", ii_CacheJavaClassDef, jj_CacheJavaClassDef, kk_CacheJavaClassDef);
	}
    
   public boolean getCacheJavaClassDef() throws CacheException {
       return mInternal.getProperty(ii_CacheJavaClassDef, jj_CacheJavaClassDef, 0, "CacheJavaClassDef").getBooleanValue();
   }

    public void setCacheJavaClassDef(boolean val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_CacheJavaClassDef, jj_CacheJavaClassDef, kk_CacheJavaClassDef, 0, "CacheJavaClassDef", b);
   }
   	 /**
   	  * CheckUpToDate is one of seven properties whose ii is -1 and whose kk is 0. Exactly those
   	  * seven have a getter and a check method here but no setter, so this proxy can only read
   	  * them.
   	  */
   	 private static int ii_CheckUpToDate = -1;
	 private static int jj_CheckUpToDate = 0;
	 private static int kk_CheckUpToDate = 0;
	
    public static void checkCheckUpToDateValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "CheckUpToDate", ii_CheckUpToDate, jj_CheckUpToDate, kk_CheckUpToDate);
	}
    
   /**
    * Still passes -1 as the ii index; what getProperty does with that value is decided inside
    * mInternal, not here.
    */
   public boolean getCheckUpToDate() throws CacheException {
       return mInternal.getProperty(ii_CheckUpToDate, jj_CheckUpToDate, 0, "CheckUpToDate").getBooleanValue();
   }

   	 /**
   	  * CompiledMethods takes index 4 after CacheJavaClassDef's 3, because CheckUpToDate between
   	  * them has no positive index.
   	  */
   	 private static int ii_CompiledMethods = 4;
	 private static int jj_CompiledMethods = 0;
	 private static int kk_CompiledMethods = 4;
	
    public static void checkCompiledMethodsValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "CompiledMethods", ii_CompiledMethods, jj_CompiledMethods, kk_CompiledMethods);
	}
    
   /**
    * Integer-valued, unlike the boolean flags around it: the getter reads the Dataholder with
    * getIntValue, and the setter boxes an int.
    */
   public int getCompiledMethods() throws CacheException {
       return mInternal.getProperty(ii_CompiledMethods, jj_CompiledMethods, 0, "CompiledMethods").getIntValue();
   }

    public void setCompiledMethods(int val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_CompiledMethods, jj_CompiledMethods, kk_CompiledMethods, 0, "CompiledMethods", b);
   }
   	 /**
   	  * Dynamic is a boolean flag at index 5 for both ii and kk.
   	  */
   	 private static int ii_Dynamic = 5;
	 private static int jj_Dynamic = 0;
	 private static int kk_Dynamic = 5;
	
    public static void checkDynamicValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "Dynamic", ii_Dynamic, jj_Dynamic, kk_Dynamic);
	}
    
   public boolean getDynamic() throws CacheException {
       return mInternal.getProperty(ii_Dynamic, jj_Dynamic, 0, "Dynamic").getBooleanValue();
   }

    public void setDynamic(boolean val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_Dynamic, jj_Dynamic, kk_Dynamic, 0, "Dynamic", b);
   }
   	 /**
   	  * EJB is a boolean flag at index 6.
   	  */
   	 private static int ii_EJB = 6;
	 private static int jj_EJB = 0;
	 private static int kk_EJB = 6;
	
    public static void checkEJBValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "EJB", ii_EJB, jj_EJB, kk_EJB);
	}
    
   public boolean getEJB() throws CacheException {
       return mInternal.getProperty(ii_EJB, jj_EJB, 0, "EJB").getBooleanValue();
   }

    public void setEJB(boolean val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_EJB, jj_EJB, kk_EJB, 0, "EJB", b);
   }
   	 /**
   	  * ExcludeJavaMethods is stored as an int at index 7, not as a boolean.
   	  */
   	 private static int ii_ExcludeJavaMethods = 7;
	 private static int jj_ExcludeJavaMethods = 0;
	 private static int kk_ExcludeJavaMethods = 7;
	
    public static void checkExcludeJavaMethodsValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "ExcludeJavaMethods", ii_ExcludeJavaMethods, jj_ExcludeJavaMethods, kk_ExcludeJavaMethods);
	}
    
   public int getExcludeJavaMethods() throws CacheException {
       return mInternal.getProperty(ii_ExcludeJavaMethods, jj_ExcludeJavaMethods, 0, "ExcludeJavaMethods").getIntValue();
   }

    public void setExcludeJavaMethods(int val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_ExcludeJavaMethods, jj_ExcludeJavaMethods, kk_ExcludeJavaMethods, 0, "ExcludeJavaMethods", b);
   }
   	 /**
   	  * ExcludeSpecials is also an int property, at index 8.
   	  */
   	 private static int ii_ExcludeSpecials = 8;
	 private static int jj_ExcludeSpecials = 0;
	 private static int kk_ExcludeSpecials = 8;
	
    public static void checkExcludeSpecialsValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "ExcludeSpecials", ii_ExcludeSpecials, jj_ExcludeSpecials, kk_ExcludeSpecials);
	}
    
   /**
    * Reads the stored int property. The capitalised GetExcludeSpecials further down is a different
    * call: it runs a server instance method and returns a boolean.
    */
   public int getExcludeSpecials() throws CacheException {
       return mInternal.getProperty(ii_ExcludeSpecials, jj_ExcludeSpecials, 0, "ExcludeSpecials").getIntValue();
   }

    public void setExcludeSpecials(int val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_ExcludeSpecials, jj_ExcludeSpecials, kk_ExcludeSpecials, 0, "ExcludeSpecials", b);
   }
   	 /**
   	  * ExcludeStatics, unlike its two neighbours, is a boolean, at index 9.
   	  */
   	 private static int ii_ExcludeStatics = 9;
	 private static int jj_ExcludeStatics = 0;
	 private static int kk_ExcludeStatics = 9;
	
    public static void checkExcludeStaticsValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "ExcludeStatics", ii_ExcludeStatics, jj_ExcludeStatics, kk_ExcludeStatics);
	}
    
   public boolean getExcludeStatics() throws CacheException {
       return mInternal.getProperty(ii_ExcludeStatics, jj_ExcludeStatics, 0, "ExcludeStatics").getBooleanValue();
   }

    public void setExcludeStatics(boolean val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_ExcludeStatics, jj_ExcludeStatics, kk_ExcludeStatics, 0, "ExcludeStatics", b);
   }
   	 /**
   	  * IsInterface is a boolean flag at index 10.
   	  */
   	 private static int ii_IsInterface = 10;
	 private static int jj_IsInterface = 0;
	 private static int kk_IsInterface = 10;
	
    public static void checkIsInterfaceValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "IsInterface", ii_IsInterface, jj_IsInterface, kk_IsInterface);
	}
    
   public boolean getIsInterface() throws CacheException {
       return mInternal.getProperty(ii_IsInterface, jj_IsInterface, 0, "IsInterface").getBooleanValue();
   }

    public void setIsInterface(boolean val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_IsInterface, jj_IsInterface, kk_IsInterface, 0, "IsInterface", b);
   }
   	 /**
   	  * IsPojo is read-only in this class, with ii -1 and kk 0 like CheckUpToDate; the positive
   	  * numbering resumes at 11 with IsPojoImplementation.
   	  */
   	 private static int ii_IsPojo = -1;
	 private static int jj_IsPojo = 0;
	 private static int kk_IsPojo = 0;
	
    public static void checkIsPojoValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "IsPojo", ii_IsPojo, jj_IsPojo, kk_IsPojo);
	}
    
   public boolean getIsPojo() throws CacheException {
       return mInternal.getProperty(ii_IsPojo, jj_IsPojo, 0, "IsPojo").getBooleanValue();
   }

   	 private static int ii_IsPojoImplementation = 11;
	 private static int jj_IsPojoImplementation = 0;
	 private static int kk_IsPojoImplementation = 11;
	
    public static void checkIsPojoImplementationValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "IsPojoImplementation", ii_IsPojoImplementation, jj_IsPojoImplementation, kk_IsPojoImplementation);
	}
    
   public boolean getIsPojoImplementation() throws CacheException {
       return mInternal.getProperty(ii_IsPojoImplementation, jj_IsPojoImplementation, 0, "IsPojoImplementation").getBooleanValue();
   }

    public void setIsPojoImplementation(boolean val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_IsPojoImplementation, jj_IsPojoImplementation, kk_IsPojoImplementation, 0, "IsPojoImplementation", b);
   }
   	 /**
   	  * Java uses index 12; the next property breaks the ii-equals-kk pattern.
   	  */
   	 private static int ii_Java = 12;
	 private static int jj_Java = 0;
	 private static int kk_Java = 12;
	
    public static void checkJavaValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "Java", ii_Java, jj_Java, kk_Java);
	}
    
   public boolean getJava() throws CacheException {
       return mInternal.getProperty(ii_Java, jj_Java, 0, "Java").getBooleanValue();
   }

    public void setJava(boolean val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_Java, jj_Java, kk_Java, 0, "Java", b);
   }
   	 /**
   	  * JavaBlock is the one property whose indices differ: ii is 14 for reads, while kk is 13 for
   	  * writes and checks. Editing one of these fields does not change the other.
   	  */
   	 private static int ii_JavaBlock = 14;
	 private static int jj_JavaBlock = 0;
	 private static int kk_JavaBlock = 13;
	
    public static void checkJavaBlockValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "JavaBlock", ii_JavaBlock, jj_JavaBlock, kk_JavaBlock);
	}
    
   /**
    * Object-valued read: passes 1 instead of 0 and takes the CacheObject out of the Dataholder.
    * When there is none it returns null rather than building an instance; otherwise
    * newJavaInstance decides the class, and the cast fails with ClassCastException if that class
    * is not a JavaBlock.
    */
   public JavaBlock getJavaBlock() throws CacheException {
       com.selberix.cache.Dataholder val = mInternal.getProperty(ii_JavaBlock, jj_JavaBlock, 1, "JavaBlock");
       com.selberix.cache.CacheObject co = val.getCacheObject();
       if (co == null) {
          return null;
       }
       return (JavaBlock) co.newJavaInstance();
   }

   
    /**
     * Wraps the JavaBlock in a Dataholder and writes it with flag 1, using kk 13; the method has
     * no null check of its own.
     */
    public void setJavaBlock(JavaBlock val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_JavaBlock, jj_JavaBlock, kk_JavaBlock, 1, "JavaBlock", b);
   }
   	 /**
   	  * JavaDoc is another read-only flag with ii -1. Index 15 is not used by any property in this
   	  * class.
   	  */
   	 private static int ii_JavaDoc = -1;
	 private static int jj_JavaDoc = 0;
	 private static int kk_JavaDoc = 0;
	
    public static void checkJavaDocValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "JavaDoc", ii_JavaDoc, jj_JavaDoc, kk_JavaDoc);
	}
    
   public boolean getJavaDoc() throws CacheException {
       return mInternal.getProperty(ii_JavaDoc, jj_JavaDoc, 0, "JavaDoc").getBooleanValue();
   }

   	 /**
   	  * MethodList, PropList and QueryList are String properties, read with getString and written
   	  * from a String. This class does not parse their contents.
   	  */
   	 private static int ii_MethodList = 16;
	 private static int jj_MethodList = 0;
	 private static int kk_MethodList = 16;
	
    public static void checkMethodListValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "MethodList", ii_MethodList, jj_MethodList, kk_MethodList);
	}
    
   public String getMethodList() throws CacheException {
       return mInternal.getProperty(ii_MethodList, jj_MethodList, 0, "MethodList").getString();
   }

    public void setMethodList(String val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_MethodList, jj_MethodList, kk_MethodList, 0, "MethodList", b);
   }
   	 /**
   	  * ProjectEAR is a boolean flag at index 17.
   	  */
   	 private static int ii_ProjectEAR = 17;
	 private static int jj_ProjectEAR = 0;
	 private static int kk_ProjectEAR = 17;
	
    public static void checkProjectEARValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "ProjectEAR", ii_ProjectEAR, jj_ProjectEAR, kk_ProjectEAR);
	}
    
   public boolean getProjectEAR() throws CacheException {
       return mInternal.getProperty(ii_ProjectEAR, jj_ProjectEAR, 0, "ProjectEAR").getBooleanValue();
   }

    public void setProjectEAR(boolean val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_ProjectEAR, jj_ProjectEAR, kk_ProjectEAR, 0, "ProjectEAR", b);
   }
   	 private static int ii_PropList = 18;
	 private static int jj_PropList = 0;
	 private static int kk_PropList = 18;
	
    public static void checkPropListValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "PropList", ii_PropList, jj_PropList, kk_PropList);
	}
    
   public String getPropList() throws CacheException {
       return mInternal.getProperty(ii_PropList, jj_PropList, 0, "PropList").getString();
   }

    public void setPropList(String val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_PropList, jj_PropList, kk_PropList, 0, "PropList", b);
   }
   	 private static int ii_QueryList = 19;
	 private static int jj_QueryList = 0;
	 private static int kk_QueryList = 19;
	
    public static void checkQueryListValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "QueryList", ii_QueryList, jj_QueryList, kk_QueryList);
	}
    
   public String getQueryList() throws CacheException {
       return mInternal.getProperty(ii_QueryList, jj_QueryList, 0, "QueryList").getString();
   }

    public void setQueryList(String val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_QueryList, jj_QueryList, kk_QueryList, 0, "QueryList", b);
   }
   	 /**
   	  * SavedMethodClass and SavedPropertyClass hold strings at indices 20 and 21, stored and
   	  * returned as-is.
   	  */
   	 private static int ii_SavedMethodClass = 20;
	 private static int jj_SavedMethodClass = 0;
	 private static int kk_SavedMethodClass = 20;
	
    public static void checkSavedMethodClassValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "SavedMethodClass", ii_SavedMethodClass, jj_SavedMethodClass, kk_SavedMethodClass);
	}
    
   public String getSavedMethodClass() throws CacheException {
       return mInternal.getProperty(ii_SavedMethodClass, jj_SavedMethodClass, 0, "SavedMethodClass").getString();
   }

    public void setSavedMethodClass(String val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_SavedMethodClass, jj_SavedMethodClass, kk_SavedMethodClass, 0, "SavedMethodClass", b);
   }
   	 private static int ii_SavedPropertyClass = 21;
	 private static int jj_SavedPropertyClass = 0;
	 private static int kk_SavedPropertyClass = 21;
	
    public static void checkSavedPropertyClassValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "SavedPropertyClass", ii_SavedPropertyClass, jj_SavedPropertyClass, kk_SavedPropertyClass);
	}
    
   public String getSavedPropertyClass() throws CacheException {
       return mInternal.getProperty(ii_SavedPropertyClass, jj_SavedPropertyClass, 0, "SavedPropertyClass").getString();
   }

    public void setSavedPropertyClass(String val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_SavedPropertyClass, jj_SavedPropertyClass, kk_SavedPropertyClass, 0, "SavedPropertyClass", b);
   }
   	 /**
   	  * SingleMethodCache and SinglePropertyCache are object-valued properties at indices 22 and
   	  * 23, so their accessors pass 1 instead of 0.
   	  */
   	 private static int ii_SingleMethodCache = 22;
	 private static int jj_SingleMethodCache = 0;
	 private static int kk_SingleMethodCache = 22;
	
    public static void checkSingleMethodCacheValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "SingleMethodCache", ii_SingleMethodCache, jj_SingleMethodCache, kk_SingleMethodCache);
	}
    
   /**
    * Same pattern as getJavaBlock, but the built instance is cast to the general ObjectHandle
    * type; a missing object yields null.
    */
   public ObjectHandle getSingleMethodCache() throws CacheException {
       com.selberix.cache.Dataholder val = mInternal.getProperty(ii_SingleMethodCache, jj_SingleMethodCache, 1, "SingleMethodCache");
       com.selberix.cache.CacheObject co = val.getCacheObject();
       if (co == null) {
          return null;
       }
       return (ObjectHandle) co.newJavaInstance();
   }

   
    /**
     * Writes any ObjectHandle with flag 1; nothing narrower than ObjectHandle is enforced here.
     */
    public void setSingleMethodCache(ObjectHandle val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_SingleMethodCache, jj_SingleMethodCache, kk_SingleMethodCache, 1, "SingleMethodCache", b);
   }
   	 private static int ii_SinglePropertyCache = 23;
	 private static int jj_SinglePropertyCache = 0;
	 private static int kk_SinglePropertyCache = 23;
	
    public static void checkSinglePropertyCacheValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "SinglePropertyCache", ii_SinglePropertyCache, jj_SinglePropertyCache, kk_SinglePropertyCache);
	}
    
   /**
    * Mirrors getSingleMethodCache for index 23, returning null when the Dataholder carries no
    * CacheObject.
    */
   public ObjectHandle getSinglePropertyCache() throws CacheException {
       com.selberix.cache.Dataholder val = mInternal.getProperty(ii_SinglePropertyCache, jj_SinglePropertyCache, 1, "SinglePropertyCache");
       com.selberix.cache.CacheObject co = val.getCacheObject();
       if (co == null) {
          return null;
       }
       return (ObjectHandle) co.newJavaInstance();
   }

   
    public void setSinglePropertyCache(ObjectHandle val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_SinglePropertyCache, jj_SinglePropertyCache, kk_SinglePropertyCache, 1, "SinglePropertyCache", b);
   }
   	 /**
   	  * TreatStreamsAsObjects is stored as an int at index 24.
   	  */
   	 private static int ii_TreatStreamsAsObjects = 24;
	 private static int jj_TreatStreamsAsObjects = 0;
	 private static int kk_TreatStreamsAsObjects = 24;
	
    public static void checkTreatStreamsAsObjectsValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "TreatStreamsAsObjects", ii_TreatStreamsAsObjects, jj_TreatStreamsAsObjects, kk_TreatStreamsAsObjects);
	}
    
   /**
    * Integer property read through getIntValue. GetTreatStreamsAsObjects below instead runs a
    * server method and returns a boolean.
    */
   public int getTreatStreamsAsObjects() throws CacheException {
       return mInternal.getProperty(ii_TreatStreamsAsObjects, jj_TreatStreamsAsObjects, 0, "TreatStreamsAsObjects").getIntValue();
   }

    public void setTreatStreamsAsObjects(int val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_TreatStreamsAsObjects, jj_TreatStreamsAsObjects, kk_TreatStreamsAsObjects, 0, "TreatStreamsAsObjects", b);
   }
   	 /**
   	  * UseDeepestBase is read-only, with ii -1 and kk 0.
   	  */
   	 private static int ii_UseDeepestBase = -1;
	 private static int jj_UseDeepestBase = 0;
	 private static int kk_UseDeepestBase = 0;
	
    public static void checkUseDeepestBaseValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "UseDeepestBase", ii_UseDeepestBase, jj_UseDeepestBase, kk_UseDeepestBase);
	}
    
   public boolean getUseDeepestBase() throws CacheException {
       return mInternal.getProperty(ii_UseDeepestBase, jj_UseDeepestBase, 0, "UseDeepestBase").getBooleanValue();
   }

   	 /**
   	  * UseNames is a boolean at index 25; indices 26 and 27 follow for the two POJO rule flags.
   	  */
   	 private static int ii_UseNames = 25;
	 private static int jj_UseNames = 0;
	 private static int kk_UseNames = 25;
	
    public static void checkUseNamesValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "UseNames", ii_UseNames, jj_UseNames, kk_UseNames);
	}
    
   public boolean getUseNames() throws CacheException {
       return mInternal.getProperty(ii_UseNames, jj_UseNames, 0, "UseNames").getBooleanValue();
   }

    public void setUseNames(boolean val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_UseNames, jj_UseNames, kk_UseNames, 0, "UseNames", b);
   }
   	 private static int ii_UsePojoRulesForEvenGenTypes = 26;
	 private static int jj_UsePojoRulesForEvenGenTypes = 0;
	 private static int kk_UsePojoRulesForEvenGenTypes = 26;
	
    public static void checkUsePojoRulesForEvenGenTypesValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "UsePojoRulesForEvenGenTypes", ii_UsePojoRulesForEvenGenTypes, jj_UsePojoRulesForEvenGenTypes, kk_UsePojoRulesForEvenGenTypes);
	}
    
   public boolean getUsePojoRulesForEvenGenTypes() throws CacheException {
       return mInternal.getProperty(ii_UsePojoRulesForEvenGenTypes, jj_UsePojoRulesForEvenGenTypes, 0, "UsePojoRulesForEvenGenTypes").getBooleanValue();
   }

    public void setUsePojoRulesForEvenGenTypes(boolean val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_UsePojoRulesForEvenGenTypes, jj_UsePojoRulesForEvenGenTypes, kk_UsePojoRulesForEvenGenTypes, 0, "UsePojoRulesForEvenGenTypes", b);
   }
   	 private static int ii_UsePojoRulesForInterfaces = 27;
	 private static int jj_UsePojoRulesForInterfaces = 0;
	 private static int kk_UsePojoRulesForInterfaces = 27;
	
    public static void checkUsePojoRulesForInterfacesValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "UsePojoRulesForInterfaces", ii_UsePojoRulesForInterfaces, jj_UsePojoRulesForInterfaces, kk_UsePojoRulesForInterfaces);
	}
    
   public boolean getUsePojoRulesForInterfaces() throws CacheException {
       return mInternal.getProperty(ii_UsePojoRulesForInterfaces, jj_UsePojoRulesForInterfaces, 0, "UsePojoRulesForInterfaces").getBooleanValue();
   }

    public void setUsePojoRulesForInterfaces(boolean val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_UsePojoRulesForInterfaces, jj_UsePojoRulesForInterfaces, kk_UsePojoRulesForInterfaces, 0, "UsePojoRulesForInterfaces", b);
   }
   	 /**
   	  * display is the last settable property, at index 28. Its accessor names keep the lowercase
   	  * spelling of the property name string.
   	  */
   	 private static int ii_display = 28;
	 private static int jj_display = 0;
	 private static int kk_display = 28;
	
    public static void checkdisplayValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "display", ii_display, jj_display, kk_display);
	}
    
   public boolean getdisplay() throws CacheException {
       return mInternal.getProperty(ii_display, jj_display, 0, "display").getBooleanValue();
   }

    public void setdisplay(boolean val) throws CacheException {
		Dataholder b = new Dataholder(val);
	    mInternal.setProperty(ii_display, jj_display, kk_display, 0, "display", b);
   }
   	 /**
   	  * documaticHost, documaticPort and generationType close the list as read-only String
   	  * properties, each with ii -1 and kk 0. documaticPort is returned as a String, not an int.
   	  */
   	 private static int ii_documaticHost = -1;
	 private static int jj_documaticHost = 0;
	 private static int kk_documaticHost = 0;
	
    public static void checkdocumaticHostValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "documaticHost", ii_documaticHost, jj_documaticHost, kk_documaticHost);
	}
    
   public String getdocumaticHost() throws CacheException {
       return mInternal.getProperty(ii_documaticHost, jj_documaticHost, 0, "documaticHost").getString();
   }

   	 private static int ii_documaticPort = -1;
	 private static int jj_documaticPort = 0;
	 private static int kk_documaticPort = 0;
	
    public static void checkdocumaticPortValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "documaticPort", ii_documaticPort, jj_documaticPort, kk_documaticPort);
	}
    
   public String getdocumaticPort() throws CacheException {
       return mInternal.getProperty(ii_documaticPort, jj_documaticPort, 0, "documaticPort").getString();
   }

   	 private static int ii_generationType = -1;
	 private static int jj_generationType = 0;
	 private static int kk_generationType = 0;
	
    public static void checkgenerationTypeValid(Database db) throws CacheException {
	 checkZobjValid( db,  CACHE_CLASS_NAME, "generationType", ii_generationType, jj_generationType, kk_generationType);
	}
    
   public String getgenerationType() throws CacheException {
       return mInternal.getProperty(ii_generationType, jj_generationType, 0, "generationType").getString();
   }

	 /**
	  * Builds a one-element argument array holding the boolean, runs the server class method
	  * %ClassName with flag 0 and reads the result with getString. Like the other sys_ methods, it
	  * goes through db.runClassMethod and needs no instance.
	  */
	 public static String sys_ClassName( Database db,   boolean object)  throws CacheException {
     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( object);

	Dataholder retval = db.runClassMethod(CACHE_CLASS_NAME, "%ClassName", arr, 0);
	return retval.getString();
	}

		
	 /**
	  * Runs %Delete with no arguments and gives the returned Dataholder to db.parseStatus. The
	  * method returns nothing, so a caller learns of a failed status only if parseStatus throws.
	  */
	 public static void sys_Delete( Database db)  throws CacheException {
     Dataholder arr[] = new Dataholder[0];

	Dataholder retval = db.runClassMethod(CACHE_CLASS_NAME, "%Delete", arr, 0);
			db.parseStatus(retval);

	}

	 /**
	  * The three sys_Delete overloads call the same %Delete name and differ only in how many
	  * arguments arr holds; here the Oid is the single argument.
	  */
	 public static void sys_Delete( Database db,   Oid oid)  throws CacheException {
     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( oid);

	Dataholder retval = db.runClassMethod(CACHE_CLASS_NAME, "%Delete", arr, 0);
			db.parseStatus(retval);

	}

	 /**
	  * Arguments go into arr in the same order as this method's parameters: oid first, then
	  * concurrency.
	  */
	 public static void sys_Delete( Database db,   Oid oid,   int concurrency)  throws CacheException {
     Dataholder arr[] = new Dataholder[2];

     arr[0] = new Dataholder( oid);
     arr[1] = new Dataholder( concurrency);

	Dataholder retval = db.runClassMethod(CACHE_CLASS_NAME, "%Delete", arr, 0);
			db.parseStatus(retval);

	}

	 /**
	  * Deletes by a String id through the %DeleteId class method, unlike delete(db, Id), which
	  * calls SysDatabase.deleteObject. The status is handled as in sys_Delete.
	  */
	 public static void sys_DeleteId( Database db,   String id)  throws CacheException {
     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( id);

	Dataholder retval = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", arr, 0);
			db.parseStatus(retval);

	}

	 /**
	  * Adds concurrency after id and hands the status to parseStatus, as the other delete wrappers
	  * do.
	  */
	 public static void sys_DeleteId( Database db,   String id,   int concurrency)  throws CacheException {
     Dataholder arr[] = new Dataholder[2];

     arr[0] = new Dataholder( id);
     arr[1] = new Dataholder( concurrency);

	Dataholder retval = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", arr, 0);
			db.parseStatus(retval);

	}

	 /**
	  * Returns the %Extends result as an int via getIntValue rather than as a boolean.
	  */
	 public static int sys_Extends( Database db,   String name)  throws CacheException {
     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( name);

	Dataholder retval = db.runClassMethod(CACHE_CLASS_NAME, "%Extends", arr, 0);
	return retval.getIntValue();
	}

	 /**
	  * Zero-argument %GetParameter; the overload below also sends a parameter name.
	  */
	 public static String sys_GetParameter( Database db)  throws CacheException {
     Dataholder arr[] = new Dataholder[0];

	Dataholder retval = db.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", arr, 0);
	return retval.getString();
	}

	 public static String sys_GetParameter( Database db,   String parameter)  throws CacheException {
     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( parameter);

	Dataholder retval = db.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", arr, 0);
	return retval.getString();
	}

	 /**
	  * Reads the %IsA result as an int, matching sys_Extends.
	  */
	 public static int sys_IsA( Database db,   String name)  throws CacheException {
     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( name);

	Dataholder retval = db.runClassMethod(CACHE_CLASS_NAME, "%IsA", arr, 0);
	return retval.getIntValue();
	}

	 /**
	  * Packs four arguments in declaration order (filename, realObj, processed, recordId) and
	  * reads a boolean back; realObj may be any ObjectHandle.
	  */
	 public static boolean sys_OnBeforeAddToSync( Database db,    String filename,   ObjectHandle realObj,   int processed,    String recordId)  throws CacheException {
     Dataholder arr[] = new Dataholder[4];

     arr[0] = new Dataholder( filename);
     arr[1] = new Dataholder( realObj);
     arr[2] = new Dataholder( processed);
     arr[3] = new Dataholder( recordId);

	Dataholder retval = db.runClassMethod(CACHE_CLASS_NAME, "%OnBeforeAddToSync", arr, 0);
	return retval.getBooleanValue();
	}

	 /**
	  * Runs %PackageName with an empty argument array and returns its String result.
	  */
	 public static String sys_PackageName( Database db)  throws CacheException {
     Dataholder arr[] = new Dataholder[0];

	Dataholder retval = db.runClassMethod(CACHE_CLASS_NAME, "%PackageName", arr, 0);
	return retval.getString();
	}

	/**
	 * Instance methods run on the wrapped object through mInternal.runInstanceMethod; the void
	 * ones pass 3 as the last argument and ignore its return value. Java strings are immutable and
	 * nothing is returned, so any value the server places in value or foundIn never reaches the
	 * caller.
	 */
	public void Contains( String value,  String foundIn) throws CacheException {

     Dataholder arr[] = new Dataholder[2];

     arr[0] = new Dataholder( value);
     arr[1] = new Dataholder( foundIn);

	mInternal.runInstanceMethod("Contains", arr, 3);
	}

	/**
	 * Runs the server Dump method with no arguments; nothing it produces is returned to Java.
	 */
	public void Dump( ) throws CacheException {

     Dataholder arr[] = new Dataholder[0];

	mInternal.runInstanceMethod("Dump", arr, 3);
	}

	/**
	 * As with Contains, the String is sent in but the method has no result, so the caller's lval
	 * is unchanged after the call.
	 */
	public void GetEagerFetchRequired( String lval) throws CacheException {

     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( lval);

	mInternal.runInstanceMethod("GetEagerFetchRequired", arr, 3);
	}

	public void GetException( String lFKDescription) throws CacheException {

     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( lFKDescription);

	mInternal.runInstanceMethod("GetException", arr, 3);
	}

	/**
	 * Value-returning instance methods pass 0 instead of 3 and read the Dataholder. This one
	 * returns a boolean and differs from the int property getter getExcludeSpecials only by the
	 * case of its first letter.
	 */
	public boolean GetExcludeSpecials( ) throws CacheException {

     Dataholder arr[] = new Dataholder[0];

	Dataholder retval = mInternal.runInstanceMethod("GetExcludeSpecials", arr, 0);
	return retval.getBooleanValue();
	}

	public void GetExtends( String name) throws CacheException {

     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( name);

	mInternal.runInstanceMethod("GetExtends", arr, 3);
	}

	public void GetIdPlaceholder( String lIdPlaceHolder) throws CacheException {

     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( lIdPlaceHolder);

	mInternal.runInstanceMethod("GetIdPlaceholder", arr, 3);
	}

	/**
	 * One of several name-lookup methods that send a className but return void, so the Java side
	 * receives no name from them.
	 */
	public void GetImplShortName( String className) throws CacheException {

     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( className);

	mInternal.runInstanceMethod("GetImplShortName", arr, 3);
	}

	public void GetImplements( String lList) throws CacheException {

     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( lList);

	mInternal.runInstanceMethod("GetImplements", arr, 3);
	}

	public void GetInterfaceShortName( String className) throws CacheException {

     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( className);

	mInternal.runInstanceMethod("GetInterfaceShortName", arr, 3);
	}

	/**
	 * This is not the property accessor getJavaBlock: it runs the server method GetJavaBlock with
	 * one String and returns nothing.
	 */
	public void GetJavaBlock( String lFKDescription) throws CacheException {

     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( lFKDescription);

	mInternal.runInstanceMethod("GetJavaBlock", arr, 3);
	}

	/**
	 * Passes 0 like the other value-returning instance methods and reads the result with
	 * getIntValue.
	 */
	public int GetLanguageType( ) throws CacheException {

     Dataholder arr[] = new Dataholder[0];

	Dataholder retval = mInternal.runInstanceMethod("GetLanguageType", arr, 0);
	return retval.getIntValue();
	}

	public void GetPackageImplName( String className) throws CacheException {

     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( className);

	mInternal.runInstanceMethod("GetPackageImplName", arr, 3);
	}

	public void GetPackageInterfaceName( String className) throws CacheException {

     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( className);

	mInternal.runInstanceMethod("GetPackageInterfaceName", arr, 3);
	}

	public void GetPackagePojoName( String className) throws CacheException {

     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( className);

	mInternal.runInstanceMethod("GetPackagePojoName", arr, 3);
	}

	public void GetPojoShortName( String className) throws CacheException {

     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( className);

	mInternal.runInstanceMethod("GetPojoShortName", arr, 3);
	}

	public void GetProjectionMode( String className) throws CacheException {

     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( className);

	mInternal.runInstanceMethod("GetProjectionMode", arr, 3);
	}

	public void GetResolveNameCollisions( String className) throws CacheException {

     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( className);

	mInternal.runInstanceMethod("GetResolveNameCollisions", arr, 3);
	}

	/**
	 * Returns a boolean from the server method, whereas getTreatStreamsAsObjects reads the stored
	 * int property.
	 */
	public boolean GetTreatStreamsAsObjects( ) throws CacheException {

     Dataholder arr[] = new Dataholder[0];

	Dataholder retval = mInternal.runInstanceMethod("GetTreatStreamsAsObjects", arr, 0);
	return retval.getBooleanValue();
	}

	public void GetUseSameNames( String className) throws CacheException {

     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( className);

	mInternal.runInstanceMethod("GetUseSameNames", arr, 3);
	}

	 /**
	  * Static conversion helpers: each runs a class method of the same name with flag 0 and
	  * returns the result as a String. This overload sends an empty argument array.
	  */
	 public static String LogicalToOdbc( Database db)  throws CacheException {
     Dataholder arr[] = new Dataholder[0];

	Dataholder retval = db.runClassMethod(CACHE_CLASS_NAME, "LogicalToOdbc", arr, 0);
	return retval.getString();
	}

	 /**
	  * Sends s as the only argument.
	  */
	 public static String LogicalToOdbc( Database db,   String s)  throws CacheException {
     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( s);

	Dataholder retval = db.runClassMethod(CACHE_CLASS_NAME, "LogicalToOdbc", arr, 0);
	return retval.getString();
	}

	 /**
	  * Reverse direction of LogicalToOdbc, with the same zero- and one-argument forms.
	  */
	 public static String OdbcToLogical( Database db)  throws CacheException {
     Dataholder arr[] = new Dataholder[0];

	Dataholder retval = db.runClassMethod(CACHE_CLASS_NAME, "OdbcToLogical", arr, 0);
	return retval.getString();
	}

	 /**
	  * Sends o as the only argument and returns the server's String result.
	  */
	 public static String OdbcToLogical( Database db,   String o)  throws CacheException {
     Dataholder arr[] = new Dataholder[1];

     arr[0] = new Dataholder( o);

	Dataholder retval = db.runClassMethod(CACHE_CLASS_NAME, "OdbcToLogical", arr, 0);
	return retval.getString();
	}

}
