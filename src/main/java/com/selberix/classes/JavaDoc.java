/*
 * Exposes a server-side class, named by CACHE_CLASS_NAME, to Java code. Instances wrap a
 * CacheObject kept by the RegisteredObject superclass, and static methods forward calls to class
 * methods of that server class through Database.runClassMethod. The sys_ methods pack their
 * arguments into Dataholder arrays and unwrap a single string or int result. Every gen method has
 * the same calling shape: a class name, then a stream passed by reference through an
 * ObjectHandleHolder, then further strings; after the call the holder is brought in line with the
 * stream the server returned. Static methods keep no state of their own and use only the constant
 * class name and the Database passed in.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;

/**
 * Java proxy for the server class; instance behaviour comes from RegisteredObject, which receives
 * the wrapped CacheObject in every constructor below, while the static methods work without any
 * instance.
 */
public class JavaDoc
extends com.selberix.classes.RegisteredObject
implements java.io.Serializable {

	/**
	 * Server class name used by the two creating constructors, getCacheClassName, the check
	 * helpers and every runClassMethod call in this class, so changing it retargets all of them at
	 * once.
	 */
	private static String CACHE_CLASS_NAME = "%Library.JavaDoc";

	/**
	 * Wraps an object that already exists on the server; nothing is created or looked up, the
	 * given CacheObject is handed straight to the superclass.
	 */
	public JavaDoc (CacheObject internal)
	throws CacheException {
	  super(internal);
	}


	/**
	 * Asks the database to create a new server object of CACHE_CLASS_NAME, passing className
	 * through as a second argument to newCacheObject, and wraps the result.
	 */
	public JavaDoc (com.selberix.objects.Database db, java.lang.String className)
	throws CacheException {
	  // The cast means db must be a SysDatabase at runtime; any other Database implementation
	  // fails here with a ClassCastException before anything is created.
	  super(((SysDatabase)db).newCacheObject(CACHE_CLASS_NAME, className));
	}

	/**
	 * Same as the two-argument constructor but without the extra class name, so newCacheObject
	 * receives only CACHE_CLASS_NAME; the same SysDatabase cast applies.
	 */
	public JavaDoc (com.selberix.objects.Database db)
	throws CacheException {
	  super(((SysDatabase)db).newCacheObject(CACHE_CLASS_NAME));
	}

	/**
	 * Static accessor so callers can get the server class name without building an instance or
	 * opening a database.
	 */
	public static String getCacheClassName() {
	  return CACHE_CLASS_NAME;
	}

	/**
	 * Reads the class metadata from the wrapped object held in mInternal rather than from
	 * CACHE_CLASS_NAME, so it reflects whatever object the instance actually wraps.
	 */
	@Override
	public CacheClass getCacheClass() throws CacheException {
	  return mInternal.getCacheClass();
	}


	/**
	 * Delegates to the inherited three-argument check, pairing the server class name with this
	 * Java class so the superclass can compare the two; any mismatch surfaces as the
	 * CacheException it throws.
	 */
	public static void checkAllFieldsValid(com.selberix.objects.Database db)
	throws com.selberix.objects.CacheException {

	checkAllFieldsValid(db, CACHE_CLASS_NAME, com.selberix.classes.JavaDoc.class);
	}

	/**
	 * Same pairing as checkAllFieldsValid, but for methods; the work is done entirely by the
	 * inherited overload.
	 */
	public static void checkAllMethods(com.selberix.objects.Database db)
	throws com.selberix.objects.CacheException {

	checkAllMethods(db, CACHE_CLASS_NAME, com.selberix.classes.JavaDoc.class);
	}

	/**
	 * Calls the server class method %ClassName with one boolean argument and returns its result as
	 * a string.
	 */
	public static java.lang.String sys_ClassName(com.selberix.objects.Database db, boolean full)
	throws com.selberix.objects.CacheException {

	  // Argument array sized to the one parameter the server method receives; the position in the
	  // array is the parameter position on the server.
	  com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[1];
	  callArgs[0] = new com.selberix.cache.Dataholder(full);
	  // The trailing 0 is passed unchanged on every sys_ call here; the returned Dataholder is
	  // converted with getString, so the server result is read as text.
	  return db.runClassMethod(CACHE_CLASS_NAME, "%ClassName", callArgs, 0).getString();
	}

	/**
	 * Calls %Extends with one class name and returns the result through getIntValue, so callers
	 * get an int rather than a boolean and must compare it themselves.
	 */
	public static int sys_Extends(com.selberix.objects.Database db, java.lang.String class1)
	throws com.selberix.objects.CacheException {

	  com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[1];
	  callArgs[0] = new com.selberix.cache.Dataholder(class1);
	  return db.runClassMethod(CACHE_CLASS_NAME, "%Extends", callArgs, 0).getIntValue();
	}

	/**
	 * No-argument form of %GetParameter: an empty Dataholder array is sent, so the server method
	 * runs with no parameters.
	 */
	public static java.lang.String sys_GetParameter(com.selberix.objects.Database db)
	throws com.selberix.objects.CacheException {

	  // A zero-length array is still built because runClassMethod takes an array in every case;
	  // passing null instead is not what the other calls do.
	  com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[0];
	  return db.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", callArgs, 0).getString();
	}

	/**
	 * One-argument form of %GetParameter; p travels as the single by-value argument and the result
	 * is read as a string.
	 */
	public static java.lang.String sys_GetParameter(com.selberix.objects.Database db, java.lang.String p)
	throws com.selberix.objects.CacheException {

	  com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[1];
	  callArgs[0] = new com.selberix.cache.Dataholder(p);
	  return db.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", callArgs, 0).getString();
	}

	/**
	 * Calls %IsA with one class name; like sys_Extends, the answer comes back as an int through
	 * getIntValue.
	 */
	public static int sys_IsA(com.selberix.objects.Database db, java.lang.String class1)
	throws com.selberix.objects.CacheException {

	  com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[1];
	  callArgs[0] = new com.selberix.cache.Dataholder(class1);
	  return db.runClassMethod(CACHE_CLASS_NAME, "%IsA", callArgs, 0).getIntValue();
	}

	/**
	 * Calls %PackageName with no arguments and returns the string result.
	 */
	public static java.lang.String sys_PackageName(com.selberix.objects.Database db)
	throws com.selberix.objects.CacheException {

	  com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[0];
	  return db.runClassMethod(CACHE_CLASS_NAME, "%PackageName", callArgs, 0).getString();
	}




  /**
   * Runs the server method genCheckAllFieldsValid with className, the stream held in out, out2 and
   * indent. Only out is by reference: on return the holder keeps its Java object if the server
   * handed back the same stream, gets a new Java wrapper if it handed back a different one, and is
   * cleared if it handed back none. out2 and indent are sent by value and nothing from them is
   * read back.
   */
  public static void genCheckAllFieldsValid(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    // Four slots, one per server parameter: 0 className, 1 the stream, 2 out2, 3 indent.
    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    // Per-call flag array given to the by-reference overload of runClassMethod; its single entry
    // is set just before the call.
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	// Reads the current stream from the holder; out itself must not be null, since out.value is
	// dereferenced here with no check.
	ObjectHandle obj = out.value;
   	// Keeps the stream's object reference number so it can be compared with the one that comes
   	// back; 0 is used when the holder is empty.
   	int objref = (obj == null ? 0 : obj.getOref());
	// A present stream is sent as an OREF holding its reference number, for example 5 for a stream
	// whose getOref returns 5.
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		// An empty holder is still sent as an OREF-typed argument, with a null value, so slot 1
		// keeps its type either way.
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	// The flag is set on every path, after slot 1 is filled, so the call is always made through
   	// the by-reference overload whether or not a stream was present.
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	// This overload returns an array of Dataholder; element 1, matching the stream's slot in
	// callArgs, holds the stream as it stands after the server call and is read as a CacheObject.
	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genCheckAllFieldsValid",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    // A null result means the server left no stream, so the holder is cleared in the else branch
    // below.
    if (ret != null) {
       	// Same reference number means the server wrote into the stream it was given, so the
       	// existing Java object already wraps it. Example: 5 sent and 5 returned leaves out
       	// untouched; 5 sent and 9 returned replaces it.
       	if (ret.getOref() != objref) {
       		// A different server object gets a fresh Java instance; the cast means it must be a
       		// GlobalCharacterStream, or a ClassCastException is thrown after the server call has
       		// already run.
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	// Clearing here means callers must check out.value for null after the call, even if they
    	// passed a stream in.
    	out.set(null);
    }
  }


  /**
   * Same four-argument, one-reference shape as genCheckAllFieldsValid, aimed at the server method
   * genCheckAllMethods; the stream in out is updated, replaced or cleared by the same rules.
   */
  public static void genCheckAllMethods(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	// As in every gen method, the flag goes in before the call and slot 1 is the only argument
   	// read back.
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genCheckAllMethods",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genCheckPropNameValid with five arguments; it differs from the four-argument methods only
   * by the extra out3 string placed between out2 and indent.
   */
  public static void genCheckPropNameValid(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String out3,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    // Five slots: 0 className, 1 the stream, 2 out2, 3 out3, 4 indent; the stream stays in slot 1,
    // so reading element 1 of the result still matches.
    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[5];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(out3);
    // indent moves to slot 4 here; keeping it last matches the parameter order the server method
    // receives, so adding a parameter means shifting it again.
    callArgs[4] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genCheckPropNameValid",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genConstructorCacheObject with the standard four arguments; the stream in out is
   * reconciled afterwards by comparing reference numbers.
   */
  public static void genConstructorCacheObject(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	// Element 1 of the returned array corresponds to slot 1 in callArgs, the only by-reference
	// argument.
	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genConstructorCacheObject",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genConstructorDatabaseArg with the standard four arguments and the same by-reference
   * handling of out.
   */
  public static void genConstructorDatabaseArg(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genConstructorDatabaseArg",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genCreateKey with five arguments. The server receives both className in slot 0 and a
   * separate classname string in slot 2; the two are independent parameters and are not checked
   * against each other.
   */
  public static void genCreateKey(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String classname,
                                         java.lang.String out3,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[5];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    // classname sits where out2 sits in the four-argument methods, with out3 and indent after it.
    callArgs[2] = new com.selberix.cache.Dataholder(classname);
    callArgs[3] = new com.selberix.cache.Dataholder(out3);
    callArgs[4] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genCreateKey",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Same five-argument layout as genCreateKey (className, stream, classname, out3, indent), sent
   * to the server method genCreateKeyWithValue.
   */
  public static void genCreateKeyWithValue(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String classname,
                                         java.lang.String out3,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[5];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(classname);
    callArgs[3] = new com.selberix.cache.Dataholder(out3);
    callArgs[4] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genCreateKeyWithValue",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    // A null result clears out even when a stream was passed in; a same-number result leaves the
    // caller's object in place.
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genCreateObjects with the standard four arguments; only the stream in out can change on
   * return.
   */
  public static void genCreateObjects(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	// The whole post-call update depends on element 1 being the stream slot; if arguments are
	// reordered, the index read here has to move with them.
	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genCreateObjects",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genDeleteWithId with the standard four arguments and updates out from the returned
   * stream.
   */
  public static void genDeleteWithId(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genDeleteWithId",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genDeleteWithIdAndConcurrency; argument layout and handling of out match genDeleteWithId
   * exactly.
   */
  public static void genDeleteWithIdAndConcurrency(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genDeleteWithIdAndConcurrency",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genExistsWithId with the standard four arguments; out is kept, replaced or cleared by
   * comparing reference numbers.
   */
  public static void genExistsWithId(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genExistsWithId",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genExistsWithOid with the same four arguments and the same update of out as
   * genExistsWithId.
   */
  public static void genExistsWithOid(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	// An empty holder yields 0 here, so a returned stream whose reference number is also 0 would
   	// be treated as the same object and no wrapper would be created.
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genExistsWithOid",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genGetCacheClass with the standard four arguments and by-reference stream handling.
   */
  public static void genGetCacheClass(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genGetCacheClass",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genGetCacheClassName with the standard four arguments; the update of out follows the same
   * three cases.
   */
  public static void genGetCacheClassName(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genGetCacheClassName",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genGetMethod with seven arguments: className, the stream, then property, type, collection
   * and shortname, with indent last. All strings after the stream are sent by value.
   */
  public static void genGetMethod(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String property,
                                         java.lang.String type,
                                         java.lang.String collection,
                                         java.lang.String shortname,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    // Seven slots: 0 className, 1 the stream, 2 property, 3 type, 4 collection, 5 shortname, 6
    // indent.
    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[7];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(property);
    callArgs[3] = new com.selberix.cache.Dataholder(type);
    callArgs[4] = new com.selberix.cache.Dataholder(collection);
    callArgs[5] = new com.selberix.cache.Dataholder(shortname);
    callArgs[6] = new com.selberix.cache.Dataholder(indent);

	// The trailing 3 is the same in every gen method, whatever the argument count (4, 5 or 7), so
	// it does not follow the size of callArgs.
	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genGetMethod",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genOpenByKey with the standard four arguments and the usual reconciliation of out.
   */
  public static void genOpenByKey(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genOpenByKey",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genOpenByKeyAndConcurrency; same layout and out handling as genOpenByKey.
   */
  public static void genOpenByKeyAndConcurrency(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genOpenByKeyAndConcurrency",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genOpenByQuery with the standard four arguments, updating out from element 1 of the
   * result.
   */
  public static void genOpenByQuery(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genOpenByQuery",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genOpenByQueryWithArgs; it takes exactly the same four Java parameters as genOpenByQuery,
   * so the difference lies only in the server method called.
   */
  public static void genOpenByQueryWithArgs(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genOpenByQueryWithArgs",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genOpenWithId with the standard four arguments and the usual by-reference stream
   * handling.
   */
  public static void genOpenWithId(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genOpenWithId",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genOpenWithIdAndConcurrency; layout and handling of out match genOpenWithId.
   */
  public static void genOpenWithIdAndConcurrency(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genOpenWithIdAndConcurrency",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genOpenWithOid with the standard four arguments; the stream in out is kept, replaced or
   * cleared afterwards.
   */
  public static void genOpenWithOid(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genOpenWithOid",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genOpenWithOidAndConcurrency with the same four arguments and the same update of out as
   * genOpenWithOid.
   */
  public static void genOpenWithOidAndConcurrency(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genOpenWithOidAndConcurrency",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genSaveObjects with the standard four arguments; nothing but the stream in out is
   * returned to the caller.
   */
  public static void genSaveObjects(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String out2,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[4];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(out2);
    callArgs[3] = new com.selberix.cache.Dataholder(indent);

	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genSaveObjects",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


  /**
   * Runs genSetMethod with the same seven-argument layout as genGetMethod (className, stream,
   * property, type, collection, shortname, indent), differing only in the server method name.
   */
  public static void genSetMethod(com.selberix.objects.Database db,
                                         java.lang.String className,
                                         com.selberix.objects.ObjectHandleHolder out,
                                         java.lang.String property,
                                         java.lang.String type,
                                         java.lang.String collection,
                                         java.lang.String shortname,
                                         java.lang.String indent)
  throws com.selberix.objects.CacheException {

    com.selberix.cache.Dataholder[] callArgs = new com.selberix.cache.Dataholder[7];
    int[] refFlags = new int[1];

    callArgs[0] = new com.selberix.cache.Dataholder(className);

	ObjectHandle obj = out.value;
   	int objref = (obj == null ? 0 : obj.getOref());
	if (obj != null) {
		callArgs[1] = new Dataholder(Dataholder.OREF, objref);
	} else {
		callArgs[1] = new Dataholder(Dataholder.OREF, null);
   	}
   	refFlags[0] = 2;
    callArgs[2] = new com.selberix.cache.Dataholder(property);
    callArgs[3] = new com.selberix.cache.Dataholder(type);
    callArgs[4] = new com.selberix.cache.Dataholder(collection);
    callArgs[5] = new com.selberix.cache.Dataholder(shortname);
    callArgs[6] = new com.selberix.cache.Dataholder(indent);

	// As elsewhere, only element 1 is read from the returned array, so the by-value property,
	// type, collection and shortname strings are never read back.
	com.selberix.cache.CacheObject ret = db.runClassMethod(CACHE_CLASS_NAME, "genSetMethod",
										   	  refFlags,
                                          	  callArgs, 3)[1].getCacheObject();
    // Same three outcomes as in every gen method: null clears out, the same reference number keeps
    // it, and a different one installs a new GlobalCharacterStream wrapper.
    if (ret != null) {
       	if (ret.getOref() != objref) {
       		out.set((GlobalCharacterStream) ret.newJavaInstance());
       	}
    } else {
    	out.set(null);
    }
  }


}
