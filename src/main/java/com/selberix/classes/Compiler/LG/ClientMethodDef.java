/*
 * Binds a Java object to the server class named in CACHE_CLASS_NAME and forwards every read, write
 * and call to it through the Database handle. Constructors and the static open, create and delete
 * helpers cast the Database to SysDatabase to obtain or remove the underlying CacheObject. Each
 * instance then reads and writes properties through the inherited mInternal, using a fixed triple
 * of static indexes per property. Static wrappers pack their arguments into a Dataholder array,
 * name the server method and call runClassMethod; instance wrappers do the same through
 * mInternal.runInstanceMethod. By-reference arguments travel in holder objects whose value is
 * written back from the second element of the returned array.
 */
package com.selberix.classes.Compiler.LG;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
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

import java.io.Serializable;
import java.util.List;

/**
 * Extends SerialObject, so the bound server object is reached through the inherited mInternal and
 * getDatabase. Every constructor hands a CacheObject to super, so no instance exists without one.
 */
public class ClientMethodDef extends SerialObject implements Serializable {

    /**
     * Server class name used as the key in every SysDatabase and runClassMethod call below. It is
     * static but not final, so reassigning it would redirect all instances and static helpers of
     * this class at once.
     */
    private static String CACHE_CLASS_NAME = "%Compiler.LG.ClientMethodDef";

    /**
     * Wraps a CacheObject that has already been obtained, without contacting the server again;
     * createClientObject ends here after getting its object.
     */
    public ClientMethodDef (CacheObject cacheObject) throws CacheException {
        super(cacheObject);
    }

    /**
     * Asks SysDatabase for a new server object under the given id string. The cast throws
     * ClassCastException if the Database passed in is not a SysDatabase, and the same holds for
     * every helper below that casts.
     */
    public ClientMethodDef (Database database, String _id) throws CacheException {
        super(((SysDatabase)database).newCacheObject(CACHE_CLASS_NAME, _id));
    }

    /**
     * Unlike the constructors, gets its object from newClientObject and returns it typed as
     * RegisteredObject, so callers must cast back to ClientMethodDef.
     */
    public static RegisteredObject createClientObject(Database database) throws CacheException{
        CacheObject cacheObject = ((SysDatabase)database).newClientObject(CACHE_CLASS_NAME);
        return new ClientMethodDef(cacheObject);
    }

    /**
     * Rebuilds an instance from serialized bytes. The concrete Java type comes from
     * newJavaInstance, not from this class, and the cast throws if that result is not a
     * SerialObject.
     */
    public static SerialObject open(Database database, byte[] _id) throws CacheException {
        CacheObject cacheObject = ((SysDatabase)database).deserializeObject(CACHE_CLASS_NAME, _id);
        return (SerialObject)cacheObject.newJavaInstance();
    }

    /**
     * Creates a new server object with no id, in contrast to the id-taking constructor above.
     */
    public ClientMethodDef (Database database) throws CacheException {
        super(((SysDatabase)database).newCacheObject(CACHE_CLASS_NAME));
    }

    /**
     * Underscore alias that only delegates to open(Database, Oid), with identical behaviour.
     */
    public static RegisteredObject _open(Database database, Oid _id) throws CacheException {
        return open(database, _id);
    }

    /**
     * Unwraps the Oid to its raw data for openCacheObject, then builds the Java wrapper with
     * newJavaInstance and casts it to RegisteredObject.
     */
    public static RegisteredObject open(Database database, Oid _id) throws CacheException {
        CacheObject cacheObject = ((SysDatabase)database).openCacheObject(CACHE_CLASS_NAME, _id.getData());
        return (RegisteredObject) cacheObject.newJavaInstance();
    }

    /**
     * Underscore alias that only delegates to the three-argument open.
     */
    public static RegisteredObject _open(Database database, Oid _id, int concurrency) throws CacheException {
        return open(database, _id, concurrency);
    }

    /**
     * Same as the two-argument open, but passes the concurrency value through unchanged; its
     * meaning is left to openCacheObject.
     */
    public static RegisteredObject open(Database database, Oid _id, int concurrency) throws CacheException {
        CacheObject cacheObject = ((SysDatabase)database).openCacheObject(CACHE_CLASS_NAME, _id.getData(), concurrency);
        return (RegisteredObject) cacheObject.newJavaInstance();
    }

    /**
     * Removes the stored object with this Id directly through SysDatabase, without opening an
     * instance first.
     */
    public static void delete(Database database, Id _id) throws CacheException {
        ((SysDatabase)database).deleteObject(CACHE_CLASS_NAME, _id);
    }

    /**
     * Concurrency-taking variant of delete; the value goes straight to deleteObject.
     */
    public static void delete(Database database, Id _id, int concurrency) throws CacheException {
        ((SysDatabase)database).deleteObject(CACHE_CLASS_NAME, _id, concurrency);
    }

    /**
     * Alias that only delegates to delete(Database, Id).
     */
    public static void _deleteId(Database database, Id _id) throws CacheException {
        delete(database, _id);
    }

    /**
     * Alias that only delegates to the concurrency-taking delete.
     */
    public static void _deleteId(Database database, Id _id, int concurrency) throws CacheException {
        delete(database, _id, concurrency);
    }

    /**
     * Static accessor, so callers can get the server class name without an instance.
     */
    public static String getCacheClassName() {
        return CACHE_CLASS_NAME;
    }

    /**
     * Asks the bound object for its class description, so it needs an instance, unlike
     * getCacheClassName.
     */
    public CacheClass getCacheClass() throws CacheException {
        return mInternal.getCacheClass();
    }

    /**
     * Supplies this class's server name and Java Class object to the inherited three-argument
     * checkAllFieldsValid.
     */
    public static void checkAllFieldsValid(Database database) throws CacheException {
        checkAllFieldsValid(database, CACHE_CLASS_NAME, ClientMethodDef.class);
    }

    /**
     * Supplies this class's server name and Java Class object to the inherited three-argument
     * checkAllMethods.
     */
    public static void checkAllMethods(Database database) throws CacheException {
        checkAllMethods(database, CACHE_CLASS_NAME, ClientMethodDef.class);
    }

    /**
     * Index triple for the args property, read by check_argsValid and get_args. The first and
     * third numbers differ here (2 and 1), and this class defines no setter for the property.
     */
    private static int ii__args = 2, jj__args = 0, kk__args = 1;

    /**
     * Hands the server class name, the server property name and the args index triple to the
     * inherited checkZobjValid.
     */
    public static void check_argsValid(Database database) throws CacheException {
        checkZobjValid(database, CACHE_CLASS_NAME,  "args", ii__args, jj__args, kk__args);
    }

    /** get _args */
    public List get_args() throws CacheException {
        // Reads args with the first two indexes and a type flag of 1, the same flag get_res uses,
        // while the scalar getters pass 0. The server-side name is "args", even though the Java
        // accessor has a leading underscore.
        Dataholder dh = mInternal.getProperty(ii__args, jj__args, 1, "args");
        CacheObject co = dh.getCacheObject();
        // A missing value yields null instead of an empty List; otherwise the List is whatever
        // newJavaInstance builds, unchecked as to element type.
        return co == null ? null : (List)co.newJavaInstance();
    }

    /**
     * The first and third indexes are equal here (3 and 3), as they are for every property down to
     * methodName; only args and res have differing pairs.
     */
    private static int ii_conflictingSignature = 3, jj_conflictingSignature = 0, kk_conflictingSignature = 3;

    /**
     * Same check as for args, using the conflictingSignature triple.
     */
    public static void checkconflictingSignatureValid(Database database) throws CacheException {
        checkZobjValid(database, CACHE_CLASS_NAME,  "conflictingSignature", ii_conflictingSignature,
                jj_conflictingSignature, kk_conflictingSignature);
    }

    /** get conflictingSignature */
    public boolean getconflictingSignature() throws CacheException {
        // The getter passes only the first two indexes and flag 0. The third index is read only by
        // the setter and the check method, so a change to any field in the triple affects all
        // three together.
        Dataholder dh = mInternal.getProperty(ii_conflictingSignature, jj_conflictingSignature, 0, "conflictingSignature");
        return (boolean)dh.getBooleanValue();
    }

    /** set conflictingSignature */
    public void setconflictingSignature(boolean newValue) throws CacheException {
        // Wraps the primitive in a Dataholder and writes it using all three indexes from the
        // shared static fields.
        Dataholder dh = new Dataholder(newValue);
        mInternal.setProperty(ii_conflictingSignature, jj_conflictingSignature, kk_conflictingSignature, 0, "conflictingSignature", dh);
    }

    /**
     * Index triple for firstDefaultArg, shared by its check, getter and setter.
     */
    private static int ii_firstDefaultArg = 4, jj_firstDefaultArg = 0, kk_firstDefaultArg = 4;

    public static void checkfirstDefaultArgValid(Database database) throws CacheException {
        checkZobjValid(database, CACHE_CLASS_NAME,  "firstDefaultArg", ii_firstDefaultArg,
                jj_firstDefaultArg, kk_firstDefaultArg);
    }

    /** get firstDefaultArg */
    public int getfirstDefaultArg() throws CacheException {
        // Returns the stored value through getIntValue; no range is checked here on read.
        Dataholder dh = mInternal.getProperty(ii_firstDefaultArg, jj_firstDefaultArg, 0, "firstDefaultArg");
        return (int)dh.getIntValue();
    }

    /** set firstDefaultArg */
    public void setfirstDefaultArg(int newValue) throws CacheException {
        // Any int is sent as given, including zero and negatives, because the setter does no range
        // check before the write.
        Dataholder dh = new Dataholder(newValue);
        mInternal.setProperty(ii_firstDefaultArg, jj_firstDefaultArg, kk_firstDefaultArg, 0, "firstDefaultArg", dh);
    }

    /**
     * Index triple for isClassMtd, shared by its check, getter and setter.
     */
    private static int ii_isClassMtd = 5, jj_isClassMtd = 0, kk_isClassMtd = 5;

    public static void checkisClassMtdValid(Database database) throws CacheException {
        checkZobjValid(database, CACHE_CLASS_NAME,  "isClassMtd", ii_isClassMtd,
                jj_isClassMtd, kk_isClassMtd);
    }

    /** get isClassMtd */
    public boolean getisClassMtd() throws CacheException {
        // Reads with flag 0, like the other scalar properties, and converts through
        // getBooleanValue.
        Dataholder dh = mInternal.getProperty(ii_isClassMtd, jj_isClassMtd, 0, "isClassMtd");
        return (boolean)dh.getBooleanValue();
    }

    /** set isClassMtd */
    public void setisClassMtd(boolean newValue) throws CacheException {
        // Wraps the boolean and writes it with the full triple.
        Dataholder dh = new Dataholder(newValue);
        mInternal.setProperty(ii_isClassMtd, jj_isClassMtd, kk_isClassMtd, 0, "isClassMtd", dh);
    }

    /**
     * Index triple for isSpecialMethod, shared by its check, getter and setter.
     */
    private static int ii_isSpecialMethod = 6, jj_isSpecialMethod = 0, kk_isSpecialMethod = 6;

    public static void checkisSpecialMethodValid(Database database) throws CacheException {
        checkZobjValid(database, CACHE_CLASS_NAME,  "isSpecialMethod", ii_isSpecialMethod,
                jj_isSpecialMethod, kk_isSpecialMethod);
    }

    /** get isSpecialMethod */
    public boolean getisSpecialMethod() throws CacheException {
        // Reads with flag 0 and converts through getBooleanValue.
        Dataholder dh = mInternal.getProperty(ii_isSpecialMethod, jj_isSpecialMethod, 0, "isSpecialMethod");
        return (boolean)dh.getBooleanValue();
    }

    /** set isSpecialMethod */
    public void setisSpecialMethod(boolean newValue) throws CacheException {
        // Wraps the boolean and writes it with the full triple.
        Dataholder dh = new Dataholder(newValue);
        mInternal.setProperty(ii_isSpecialMethod, jj_isSpecialMethod, kk_isSpecialMethod, 0, "isSpecialMethod", dh);
    }

    /**
     * Index triple for methodName, shared by its check, getter and setter.
     */
    private static int ii_methodName = 7, jj_methodName = 0, kk_methodName = 7;

    public static void checkmethodNameValid(Database database) throws CacheException {
        checkZobjValid(database, CACHE_CLASS_NAME,  "methodName", ii_methodName,
                jj_methodName, kk_methodName);
    }

    /** get methodName */
    public String getmethodName() throws CacheException {
        // Reads with flag 0 and returns the Dataholder string as is.
        Dataholder dh = mInternal.getProperty(ii_methodName, jj_methodName, 0, "methodName");
        return (String)dh.getString();
    }

    /** set methodName */
    public void setmethodName(String newValue) throws CacheException {
        // No null or empty check is made before the string is wrapped and sent.
        Dataholder dh = new Dataholder(newValue);
        mInternal.setProperty(ii_methodName, jj_methodName, kk_methodName, 0, "methodName", dh);
    }

    /**
     * The res triple is 9, 0, 8, so the getter (which uses 9 and 0) and the setter (which also
     * passes 8) do not share one number. The two values must be kept as distinct fields, not
     * merged.
     */
    private static int ii__res = 9, jj__res = 0, kk__res = 8;

    public static void check_resValid(Database database) throws CacheException {
        checkZobjValid(database, CACHE_CLASS_NAME,  "res", ii__res, jj__res, kk__res);
    }

    /** get _res */
    public elemDef get_res() throws CacheException {
        // Reads with type flag 1, as the object-valued args property does, and receives a
        // CacheObject rather than a scalar.
        Dataholder dh = mInternal.getProperty(ii__res, jj__res, 1, "res");
        CacheObject co = dh.getCacheObject();
        // A missing value gives null; otherwise the wrapper built by newJavaInstance is cast to
        // elemDef.
        return co == null ? null : (elemDef)co.newJavaInstance();
    }

    /** set _res */
    public void set_res(elemDef newValue) throws CacheException {
        // Wraps the elemDef object itself in a Dataholder and writes it with flag 1. A null
        // argument is not checked before the write.
        Dataholder dh = new Dataholder(newValue);
        mInternal.setProperty(ii__res, jj__res, kk__res, 1, "res", dh);
    }

    /** invoke sys_AddJrnObjToSyncSet */
    public static int sys_AddJrnObjToSyncSet(Database database, SyncSet _set, int _flags, Oid _oref, StringHolder _statsString)  throws CacheException {
        // Packs four inputs in server argument order: set, flags, oref, then the holder's current
        // statsString value, which goes in by reference.
        Dataholder inputArgs[] = new Dataholder[4];
        int[] outArgs = new int[1];
        inputArgs[0] = new Dataholder(_set);
        inputArgs[1] = new Dataholder(_flags);
        inputArgs[2] = new Dataholder(_oref);
        inputArgs[3] = Dataholder.create(_statsString.value);
        // outArgs lists the 1-based positions of by-reference arguments. statsString sits at
        // inputArgs index 3, so its position is 4. With outArgs given, runClassMethod returns an
        // array: element 0 holds the method's return value and element 1 the argument's new value,
        // as the following lines read them.
        outArgs[0] = 4;
        Dataholder[] dh = database.runClassMethod(CACHE_CLASS_NAME, "%AddJrnObjToSyncSet", outArgs, inputArgs, 0);
        // Writes the server's updated string back into the caller's holder; the int return code
        // comes separately from element 0.
        _statsString.set(dh[1].getString());
        int result = dh[0].getIntValue();
        return result;
    }

    /** invoke sys_AddJrnObjToSyncSet */
    public static int sys_AddJrnObjToSyncSet(Database database, SyncSet _set, int _flags, Oid _oref, StringHolder _statsString, SList _includeList)  throws CacheException {
        // Same as the four-argument form, with the include list appended as the fifth input. The
        // by-reference position stays 4, because the extra argument comes after statsString.
        Dataholder inputArgs[] = new Dataholder[5];
        int[] outArgs = new int[1];
        inputArgs[0] = new Dataholder(_set);
        inputArgs[1] = new Dataholder(_flags);
        inputArgs[2] = new Dataholder(_oref);
        inputArgs[3] = Dataholder.create(_statsString.value);
        // Setting outArgs before filling inputArgs[4] does no harm, since both arrays are only
        // read once runClassMethod is called.
        outArgs[0] = 4;
        inputArgs[4] = new Dataholder(_includeList);
        Dataholder[] dh = database.runClassMethod(CACHE_CLASS_NAME, "%AddJrnObjToSyncSet", outArgs, inputArgs, 0);
        _statsString.set(dh[1].getString());
        int result = dh[0].getIntValue();
        return result;
    }

    /** invoke sys_AddJrnObjToSyncSet */
    public static int sys_AddJrnObjToSyncSet(Database database, SyncSet _set, int _flags, Oid _oref, StringHolder _statsString, SList _includeList, String _userParameter)  throws CacheException {
        // Appends userParameter as a sixth input. The shorter overloads simply send fewer
        // elements, leaving the trailing arguments out of the call.
        Dataholder inputArgs[] = new Dataholder[6];
        int[] outArgs = new int[1];
        inputArgs[0] = new Dataholder(_set);
        inputArgs[1] = new Dataholder(_flags);
        inputArgs[2] = new Dataholder(_oref);
        inputArgs[3] = Dataholder.create(_statsString.value);
        outArgs[0] = 4;
        inputArgs[4] = new Dataholder(_includeList);
        inputArgs[5] = new Dataholder(_userParameter);
        Dataholder[] dh = database.runClassMethod(CACHE_CLASS_NAME, "%AddJrnObjToSyncSet", outArgs, inputArgs, 0);
        _statsString.set(dh[1].getString());
        int result = dh[0].getIntValue();
        return result;
    }

    /** invoke sys_AddJrnObjToSyncSet */
    public static int sys_AddJrnObjToSyncSet(Database database, SyncSet _set, int _flags, Oid _oref, StringHolder _statsString, SList _includeList, String _userParameter, String _isRef)  throws CacheException {
        // Appends isRef as a seventh input; outArgs and the read-back of dh[1] are unchanged from
        // the shorter forms.
        Dataholder inputArgs[] = new Dataholder[7];
        int[] outArgs = new int[1];
        inputArgs[0] = new Dataholder(_set);
        inputArgs[1] = new Dataholder(_flags);
        inputArgs[2] = new Dataholder(_oref);
        inputArgs[3] = Dataholder.create(_statsString.value);
        outArgs[0] = 4;
        inputArgs[4] = new Dataholder(_includeList);
        inputArgs[5] = new Dataholder(_userParameter);
        inputArgs[6] = new Dataholder(_isRef);
        Dataholder[] dh = database.runClassMethod(CACHE_CLASS_NAME, "%AddJrnObjToSyncSet", outArgs, inputArgs, 0);
        _statsString.set(dh[1].getString());
        int result = dh[0].getIntValue();
        return result;
    }

    /** invoke sys_AddJrnObjToSyncSet */
    public static int sys_AddJrnObjToSyncSet(Database database, SyncSet _set, int _flags, Oid _oref, StringHolder _statsString, SList _includeList, String _userParameter, String _isRef, String _origSearchTable)  throws CacheException {
        // Longest form: appends origSearchTable as the eighth input, with the same single
        // by-reference slot at position 4.
        Dataholder inputArgs[] = new Dataholder[8];
        int[] outArgs = new int[1];
        inputArgs[0] = new Dataholder(_set);
        inputArgs[1] = new Dataholder(_flags);
        inputArgs[2] = new Dataholder(_oref);
        inputArgs[3] = Dataholder.create(_statsString.value);
        outArgs[0] = 4;
        inputArgs[4] = new Dataholder(_includeList);
        inputArgs[5] = new Dataholder(_userParameter);
        inputArgs[6] = new Dataholder(_isRef);
        inputArgs[7] = new Dataholder(_origSearchTable);
        Dataholder[] dh = database.runClassMethod(CACHE_CLASS_NAME, "%AddJrnObjToSyncSet", outArgs, inputArgs, 0);
        _statsString.set(dh[1].getString());
        int result = dh[0].getIntValue();
        return result;
    }

    /** invoke sys_AddToSyncSet */
    public static int sys_AddToSyncSet(Database database, SyncSet _set)  throws CacheException {
        // No argument is by reference here, so the form of runClassMethod without outArgs is used,
        // and a single Dataholder comes back and is read as an int.
        Dataholder inputArgs[] = new Dataholder[1];
        inputArgs[0] = new Dataholder(_set);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%AddToSyncSet", inputArgs, 0);
        int result = dh.getIntValue();
        return result;
    }

    /** invoke sys_AddToSyncSet */
    public static int sys_AddToSyncSet(Database database, SyncSet _set, ObjectHandle _obj)  throws CacheException {
        // Each longer overload appends one more argument in the same order. Here obj comes second
        // and oref fourth, unlike sys_AddJrnObjToSyncSet, where oref is third.
        Dataholder inputArgs[] = new Dataholder[2];
        inputArgs[0] = new Dataholder(_set);
        inputArgs[1] = new Dataholder(_obj);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%AddToSyncSet", inputArgs, 0);
        int result = dh.getIntValue();
        return result;
    }

    /** invoke sys_AddToSyncSet */
    public static int sys_AddToSyncSet(Database database, SyncSet _set, ObjectHandle _obj, int _flags)  throws CacheException {
        // Adds flags as the third input; otherwise the same as the two-argument form.
        Dataholder inputArgs[] = new Dataholder[3];
        inputArgs[0] = new Dataholder(_set);
        inputArgs[1] = new Dataholder(_obj);
        inputArgs[2] = new Dataholder(_flags);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%AddToSyncSet", inputArgs, 0);
        int result = dh.getIntValue();
        return result;
    }

    /** invoke sys_AddToSyncSet */
    public static int sys_AddToSyncSet(Database database, SyncSet _set, ObjectHandle _obj, int _flags, Oid _oref)  throws CacheException {
        // Adds oref as the fourth input, wrapped as an Oid.
        Dataholder inputArgs[] = new Dataholder[4];
        inputArgs[0] = new Dataholder(_set);
        inputArgs[1] = new Dataholder(_obj);
        inputArgs[2] = new Dataholder(_flags);
        inputArgs[3] = new Dataholder(_oref);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%AddToSyncSet", inputArgs, 0);
        int result = dh.getIntValue();
        return result;
    }

    /** invoke sys_AddToSyncSet */
    public static int sys_AddToSyncSet(Database database, SyncSet _set, ObjectHandle _obj, int _flags, Oid _oref, SList _includeList)  throws CacheException {
        // Adds the include list as the fifth input.
        Dataholder inputArgs[] = new Dataholder[5];
        inputArgs[0] = new Dataholder(_set);
        inputArgs[1] = new Dataholder(_obj);
        inputArgs[2] = new Dataholder(_flags);
        inputArgs[3] = new Dataholder(_oref);
        inputArgs[4] = new Dataholder(_includeList);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%AddToSyncSet", inputArgs, 0);
        int result = dh.getIntValue();
        return result;
    }

    /** invoke sys_AddToSyncSet */
    public static int sys_AddToSyncSet(Database database, SyncSet _set, ObjectHandle _obj, int _flags, Oid _oref, SList _includeList, String _userParameter)  throws CacheException {
        // Adds userParameter as the sixth input.
        Dataholder inputArgs[] = new Dataholder[6];
        inputArgs[0] = new Dataholder(_set);
        inputArgs[1] = new Dataholder(_obj);
        inputArgs[2] = new Dataholder(_flags);
        inputArgs[3] = new Dataholder(_oref);
        inputArgs[4] = new Dataholder(_includeList);
        inputArgs[5] = new Dataholder(_userParameter);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%AddToSyncSet", inputArgs, 0);
        int result = dh.getIntValue();
        return result;
    }

    /** invoke sys_AddToSyncSet */
    public static int sys_AddToSyncSet(Database database, SyncSet _set, ObjectHandle _obj, int _flags, Oid _oref, SList _includeList, String _userParameter, String _isRef)  throws CacheException {
        // Adds isRef as the seventh input.
        Dataholder inputArgs[] = new Dataholder[7];
        inputArgs[0] = new Dataholder(_set);
        inputArgs[1] = new Dataholder(_obj);
        inputArgs[2] = new Dataholder(_flags);
        inputArgs[3] = new Dataholder(_oref);
        inputArgs[4] = new Dataholder(_includeList);
        inputArgs[5] = new Dataholder(_userParameter);
        inputArgs[6] = new Dataholder(_isRef);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%AddToSyncSet", inputArgs, 0);
        int result = dh.getIntValue();
        return result;
    }

    /** invoke sys_AddToSyncSet */
    public static int sys_AddToSyncSet(Database database, SyncSet _set, ObjectHandle _obj, int _flags, Oid _oref, SList _includeList, String _userParameter, String _isRef, String _origSearchTable)  throws CacheException {
        // Longest form, with origSearchTable as the eighth input; still no by-reference argument.
        Dataholder inputArgs[] = new Dataholder[8];
        inputArgs[0] = new Dataholder(_set);
        inputArgs[1] = new Dataholder(_obj);
        inputArgs[2] = new Dataholder(_flags);
        inputArgs[3] = new Dataholder(_oref);
        inputArgs[4] = new Dataholder(_includeList);
        inputArgs[5] = new Dataholder(_userParameter);
        inputArgs[6] = new Dataholder(_isRef);
        inputArgs[7] = new Dataholder(_origSearchTable);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%AddToSyncSet", inputArgs, 0);
        int result = dh.getIntValue();
        return result;
    }

    /** invoke sys_ClassName */
    public static String sys_ClassName(Database database, boolean _fullname)  throws CacheException {
        // Passes the boolean flag and returns the server's string unchanged.
        Dataholder inputArgs[] = new Dataholder[1];
        inputArgs[0] = new Dataholder(_fullname);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%ClassName", inputArgs, 0);
        String result = dh.getString();
        return result;
    }

    /** invoke sys_Delete */
    public static void sys_Delete(Database database)  throws CacheException {
        // Calls %Delete with an empty argument array. The returned Dataholder is a status, which
        // is handed to parseStatus instead of being returned.
        Dataholder inputArgs[] = new Dataholder[0];
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%Delete", inputArgs, 0);
        database.parseStatus(dh);
    }

    /** invoke sys_Delete */
    public static void sys_Delete(Database database, Oid _queueId)  throws CacheException {
        // Sends the queue id as an Oid. sys_DeleteId sends it as a String and calls %DeleteId
        // instead.
        Dataholder inputArgs[] = new Dataholder[1];
        inputArgs[0] = new Dataholder(_queueId);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%Delete", inputArgs, 0);
        database.parseStatus(dh);
    }

    /** invoke sys_Delete */
    public static void sys_Delete(Database database, Oid _queueId, int _concurrency)  throws CacheException {
        // Appends concurrency after the Oid; the status handling is the same as in the shorter
        // form.
        Dataholder inputArgs[] = new Dataholder[2];
        inputArgs[0] = new Dataholder(_queueId);
        inputArgs[1] = new Dataholder(_concurrency);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%Delete", inputArgs, 0);
        database.parseStatus(dh);
    }

    /** invoke sys_DeleteId */
    public static void sys_DeleteId(Database database, String _queueId)  throws CacheException {
        // Sends the id as a String to %DeleteId and passes the status to parseStatus.
        Dataholder inputArgs[] = new Dataholder[1];
        inputArgs[0] = new Dataholder(_queueId);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", inputArgs, 0);
        database.parseStatus(dh);
    }

    /** invoke sys_DeleteId */
    public static void sys_DeleteId(Database database, String _queueId, int _concurrency)  throws CacheException {
        // Appends concurrency after the String id.
        Dataholder inputArgs[] = new Dataholder[2];
        inputArgs[0] = new Dataholder(_queueId);
        inputArgs[1] = new Dataholder(_concurrency);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", inputArgs, 0);
        database.parseStatus(dh);
    }

    /** invoke sys_Extends */
    public static int sys_Extends(Database database, String _className)  throws CacheException {
        // The server result is returned as an int, not converted to a boolean.
        Dataholder inputArgs[] = new Dataholder[1];
        inputArgs[0] = new Dataholder(_className);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%Extends", inputArgs, 0);
        int result = dh.getIntValue();
        return result;
    }

    /** invoke sys_GetParameter */
    public static String sys_GetParameter(Database database)  throws CacheException {
        // Sends no argument; whatever the server returns for an absent parameter name is passed
        // back as a string.
        Dataholder inputArgs[] = new Dataholder[0];
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", inputArgs, 0);
        String result = dh.getString();
        return result;
    }

    /** invoke sys_GetParameter */
    public static String sys_GetParameter(Database database, String _param)  throws CacheException {
        // Sends the parameter name and returns the string result with no status check.
        Dataholder inputArgs[] = new Dataholder[1];
        inputArgs[0] = new Dataholder(_param);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", inputArgs, 0);
        String result = dh.getString();
        return result;
    }

    /** invoke sys_IsA */
    public static int sys_IsA(Database database, String _className)  throws CacheException {
        // Like sys_Extends, returns the raw int result.
        Dataholder inputArgs[] = new Dataholder[1];
        inputArgs[0] = new Dataholder(_className);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%IsA", inputArgs, 0);
        int result = dh.getIntValue();
        return result;
    }

    /** invoke sys_OnBeforeAddToSync */
    public static boolean sys_OnBeforeAddToSync(Database database, String _class, ObjectHandle _oref, int _oid, String _userParameter)  throws CacheException {
        // Unlike most wrappers here, reads the result as a boolean. oid is sent as an int, while
        // the other methods send Oid objects.
        Dataholder inputArgs[] = new Dataholder[4];
        inputArgs[0] = new Dataholder(_class);
        inputArgs[1] = new Dataholder(_oref);
        inputArgs[2] = new Dataholder(_oid);
        inputArgs[3] = new Dataholder(_userParameter);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%OnBeforeAddToSync", inputArgs, 0);
        boolean result = dh.getBooleanValue();
        return result;
    }

    /** invoke sys_PackageName */
    public static String sys_PackageName(Database database)  throws CacheException {
        // Sends no arguments and returns the string result directly.
        Dataholder inputArgs[] = new Dataholder[0];
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%PackageName", inputArgs, 0);
        String result = dh.getString();
        return result;
    }

    /** invoke sys_ResolveConcurrencyConflict */
    public static void sys_ResolveConcurrencyConflict(Database database, Oid _svrOref, SyncSet _set, int _isDelete)  throws CacheException {
        // isDelete is passed as an int rather than a boolean, and the result is treated as a
        // status.
        Dataholder inputArgs[] = new Dataholder[3];
        inputArgs[0] = new Dataholder(_svrOref);
        inputArgs[1] = new Dataholder(_set);
        inputArgs[2] = new Dataholder(_isDelete);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "%ResolveConcurrencyConflict", inputArgs, 0);
        database.parseStatus(dh);
    }

    /** invoke sys_ResolveConcurrencyConflict */
    public static void sys_ResolveConcurrencyConflict(Database database, Oid _svrOref, SyncSet _set, int _isDelete, BooleanHolder _continue)  throws CacheException {
        // continue is the only by-reference argument, at inputArgs index 3, so outArgs[0] is 4 and
        // the updated flag comes back in dh[1].
        Dataholder inputArgs[] = new Dataholder[4];
        int[] outArgs = new int[1];
        inputArgs[0] = new Dataholder(_svrOref);
        inputArgs[1] = new Dataholder(_set);
        inputArgs[2] = new Dataholder(_isDelete);
        inputArgs[3] = Dataholder.create(_continue.value);
        outArgs[0] = 4;
        Dataholder[] dh = database.runClassMethod(CACHE_CLASS_NAME, "%ResolveConcurrencyConflict", outArgs, inputArgs, 0);
        // Writes the flag back before the status in dh[0] is examined, so the holder carries the
        // server's answer whatever parseStatus then does.
        _continue.set(dh[1].getBooleanValue());
        database.parseStatus(dh[0]);
    }

    /** invoke sys_SyncObjectIn */
    public static void sys_SyncObjectIn(Database database, SyncSet _set, int _queueId, ObjectHandleHolder _obj)  throws CacheException {
        // Sends set and queueId by value; the object argument is prepared separately below.
        Dataholder inputArgs[] = new Dataholder[3];
        int[] outArgs = new int[1];
        inputArgs[0] = new Dataholder(_set);
        inputArgs[1] = new Dataholder(_queueId);
        // Sends the holder's current object by its oref number rather than as a Java object. A
        // null holder value is sent as an OREF-typed null and remembered as oref 0.
        ObjectHandle oldObj = _obj.value;
        int oldOref = (oldObj == null) ? 0 : oldObj.getOref();
        if (oldObj != null) {
            inputArgs[2] = new Dataholder(Dataholder.OREF, oldOref);
        } else {
            inputArgs[2] = new Dataholder(Dataholder.OREF, null);
        }
        // The object argument sits at inputArgs index 2, so its 1-based position 3 is marked as
        // by-reference.
        outArgs[0] = 3;
        Dataholder[] dh = database.runClassMethod(CACHE_CLASS_NAME, "%SyncObjectIn", outArgs, inputArgs, 0);
        // Example: if the holder had an object with oref 12 and the server returns oref 12, the
        // holder keeps the same Java instance. If the server returns 15, a new wrapper is built
        // and stored. If no object comes back, the holder is set to null.
        CacheObject co = dh[1].getCacheObject();
        if (co != null) {
            if (co.getOref() != oldOref) _obj.set((ObjectHandle)co.newJavaInstance());
        } else {
            _obj.set(null);
        }
        // The status is parsed only after the holder has been updated.
        database.parseStatus(dh[0]);
    }

    /** invoke sys_SyncObjectIn */
    public static void sys_SyncObjectIn(Database database, SyncSet _set, int _queueId, ObjectHandleHolder _obj, int _ref)  throws CacheException {
        // Same as the three-argument form, with ref appended as the fourth input after the
        // by-reference position.
        Dataholder inputArgs[] = new Dataholder[4];
        int[] outArgs = new int[1];
        inputArgs[0] = new Dataholder(_set);
        inputArgs[1] = new Dataholder(_queueId);
        ObjectHandle oldObj = _obj.value;
        int oldOref = (oldObj == null) ? 0 : oldObj.getOref();
        if (oldObj != null) {
            inputArgs[2] = new Dataholder(Dataholder.OREF, oldOref);
        } else {
            inputArgs[2] = new Dataholder(Dataholder.OREF, null);
        }
        outArgs[0] = 3;
        inputArgs[3] = new Dataholder(_ref);
        Dataholder[] dh = database.runClassMethod(CACHE_CLASS_NAME, "%SyncObjectIn", outArgs, inputArgs, 0);
        CacheObject co = dh[1].getCacheObject();
        if (co != null) {
            if (co.getOref() != oldOref) _obj.set((ObjectHandle)co.newJavaInstance());
        } else {
            _obj.set(null);
        }
        database.parseStatus(dh[0]);
    }

    /** invoke FilterAndTransform */
    public void FilterAndTransform(String _methodName, PropWrapper _pw, GenFlags _gf)  throws CacheException {
        // Runs on the bound server object through mInternal instead of by class name, and uses the
        // instance's getDatabase to parse the returned status.
        Dataholder inputArgs[] = new Dataholder[3];
        inputArgs[0] = new Dataholder(_methodName);
        inputArgs[1] = new Dataholder(_pw);
        inputArgs[2] = new Dataholder(_gf);
        Dataholder dh = mInternal.runInstanceMethod("FilterAndTransform", inputArgs, 0);
        getDatabase().parseStatus(dh);
    }

    /** invoke LogicalToOdbc */
    public static String LogicalToOdbc(Database database)  throws CacheException {
        // Class-method conversion wrapper; this overload sends an empty argument array.
        Dataholder inputArgs[] = new Dataholder[0];
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "LogicalToOdbc", inputArgs, 0);
        String result = dh.getString();
        return result;
    }

    /** invoke LogicalToOdbc */
    public static String LogicalToOdbc(Database database, String _d)  throws CacheException {
        // Sends the single string argument and returns the converted string unchanged.
        Dataholder inputArgs[] = new Dataholder[1];
        inputArgs[0] = new Dataholder(_d);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "LogicalToOdbc", inputArgs, 0);
        String result = dh.getString();
        return result;
    }

    /** invoke OdbcToLogical */
    public static String OdbcToLogical(Database database)  throws CacheException {
        // Opposite-direction wrapper; this overload sends an empty argument array.
        Dataholder inputArgs[] = new Dataholder[0];
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "OdbcToLogical", inputArgs, 0);
        String result = dh.getString();
        return result;
    }

    /** invoke OdbcToLogical */
    public static String OdbcToLogical(Database database, String _d)  throws CacheException {
        // Sends the single string argument and returns the converted string unchanged.
        Dataholder inputArgs[] = new Dataholder[1];
        inputArgs[0] = new Dataholder(_d);
        Dataholder dh = database.runClassMethod(CACHE_CLASS_NAME, "OdbcToLogical", inputArgs, 0);
        String result = dh.getString();
        return result;
    }

    /** invoke resGetObjectId */
    public String resGetObjectId(int _nodeNo)  throws CacheException {
        // Instance call that passes nodeNo as its only argument and returns the string result
        // directly, with no status check.
        Dataholder inputArgs[] = new Dataholder[1];
        inputArgs[0] = new Dataholder(_nodeNo);
        Dataholder dh = mInternal.runInstanceMethod("resGetObjectId", inputArgs, 0);
        String result = dh.getString();
        return result;
    }

    /** invoke resSetObject */
    public void resSetObject(Oid _id)  throws CacheException {
        // Sends the Oid to the instance method and checks the returned status. resSetObjectId
        // below sends a String id instead.
        Dataholder inputArgs[] = new Dataholder[1];
        inputArgs[0] = new Dataholder(_id);
        Dataholder dh = mInternal.runInstanceMethod("resSetObject", inputArgs, 0);
        getDatabase().parseStatus(dh);
    }

    /** invoke resSetObjectId */
    public void resSetObjectId(String _id)  throws CacheException {
        // String-id counterpart of resSetObject; the status result also goes to parseStatus.
        Dataholder inputArgs[] = new Dataholder[1];
        inputArgs[0] = new Dataholder(_id);
        Dataholder dh = mInternal.runInstanceMethod("resSetObjectId", inputArgs, 0);
        getDatabase().parseStatus(dh);
    }

}
