/*
 * Exposes the server class %Library.CPPStoredProc to Java in two ways: static wrappers that pack
 * their arguments into Dataholder arrays and run the server class method of the same name through
 * Database.runClassMethod, and prepare_ methods that build JDBC CallableStatements for the
 * matching SQL stored procedures. Instances wrap a single server object through the
 * RegisteredObject base, and the only shared state is the class-name constant. By-reference
 * arguments travel inside holder objects: the holder's current value is sent, and its 1-based
 * argument position is listed in outargnums. The returned array has the method's return value at
 * index 0, followed by the out values in outargnums order. Each wrapper copies those values back
 * into the holders and only then passes the return value to dbs.parseStatus. An object
 * out-argument is re-wrapped only when the server hands back a different object reference.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.Compiler.LG.ClientMakeDef;
import com.selberix.classes.Compiler.LG.JavaClassDef;
import com.selberix.classes.Compiler.LG.MetaClassDef;
import com.selberix.classes.Compiler.LG.WrapperClassDef;
import com.selberix.objects.BooleanHolder;
import com.selberix.objects.ByteArrayHolder;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.IntegerHolder;
import com.selberix.objects.ObjectHandleHolder;
import com.selberix.objects.SList;
import com.selberix.objects.StringHolder;
import com.selberix.objects.SysListHolder;
import com.selberix.objects.reflect.CacheClass;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * Provides access to registered object %Library.CPPStoredProc
 */

public class CPPStoredProc extends RegisteredObject
implements Serializable {

    /**
     * Serialization version for this Serializable wrapper; changing it makes previously serialized
     * instances fail to deserialize against this class.
     */
    private static final long serialVersionUID = 3260L;
    /**
     * Server class name sent by every runClassMethod call in this class and used by the
     * constructors and check methods. The SQL strings in the prepare_ methods spell the name out
     * literally, so changing this field does not reach them.
     */
    private static String CACHE_CLASS_NAME = "%Library.CPPStoredProc";

    /**
     * Wraps a CacheObject handle the caller already holds by handing it straight to the
     * RegisteredObject base; no server class name is involved.
     */
    public CPPStoredProc(CacheObject arg) throws CacheException {
        super(arg);
    }

    /**
     * Opens the existing server object with the given id. The cast means dbs must really be a
     * SysDatabase; any other Database implementation fails with a ClassCastException before
     * anything is sent to the server.
     */
    public CPPStoredProc(Database dbs, String id) throws CacheException {
        super(((SysDatabase) dbs).newCacheObject(CPPStoredProc.CACHE_CLASS_NAME, id));
    }

    /**
     * Asks the SysDatabase for a new object of the bound server class, with no id, and wraps it.
     * The same SysDatabase cast requirement applies as in the id constructor.
     */
    public CPPStoredProc(Database dbs) throws CacheException {
        super(((SysDatabase) dbs).newCacheObject(CPPStoredProc.CACHE_CLASS_NAME));
    }

    /**
     * Get cache class name that this class binds to 
     */
    public static String getCacheClassName() {
        // Static, so callers can get the bound name without an instance; it is the same string
        // every wrapper below sends to the server.
        return CPPStoredProc.CACHE_CLASS_NAME;
    }

    /**
     * Get the CacheClass that describes the class type
     */
    public CacheClass getCacheClass() throws CacheException {
        // Delegates to the inherited mInternal handle, so the description comes from the server
        // object this instance wraps rather than from the class-name constant.
        return mInternal.getCacheClass();
    }

    // Check if there have been any updates/changes to field assignment mapping from java to cache side
    public static void checkAllFieldsValid(Database dbs) throws CacheException {
        // Passes both the server class name and this Java class to the inherited static overload,
        // so the base can compare the two sides' field mappings over a live connection.
        checkAllFieldsValid(dbs, CPPStoredProc.CACHE_CLASS_NAME, CPPStoredProc.class);
    }
    // Check if there have been any updates/changes to method assignment mapping from java to cache side
    public static void checkAllMethods(Database dbs) throws CacheException {
        // Same as the field check but for methods, again pairing the server class name with
        // CPPStoredProc.class.
        checkAllMethods(dbs, CPPStoredProc.CACHE_CLASS_NAME, CPPStoredProc.class);
    }


    // Wrapper methods dispatching calls to the server-side class methods

    public static String sys_ClassName(Database dbs, boolean fullname) throws CacheException {
        // Java names starting with sys_ map to server methods whose names start with %, here
        // %ClassName. The holder array always has one slot per server argument, which is the Java
        // parameter count minus dbs. No out-arguments are declared, so the single returned
        // Dataholder is the method's return value, read here as a string.
        Dataholder holders[] = new Dataholder[1];
        holders[0] = new Dataholder(fullname);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "%ClassName", holders, 0);
        return (result.getString());
    }

    /**
     * Calls %Extends with a class name. The answer comes back as a raw int rather than a boolean,
     * so any truth test is left to the caller.
     */
    public static int sys_Extends(Database dbs, String fullname) throws CacheException {
        Dataholder holders[] = new Dataholder[1];
        holders[0] = new Dataholder(fullname);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "%Extends", holders, 0);
        return (result.getIntValue());
    }

    /**
     * A zero-length holder array: %GetParameter is called with no arguments at all, not with a
     * null name. The overload below sends the name.
     */
    public static String sys_GetParameter(Database dbs) throws CacheException {
        Dataholder holders[] = new Dataholder[0];
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "%GetParameter", holders, 0);
        return (result.getString());
    }

    /**
     * Sends parmname as the only argument to %GetParameter and returns the string reply unchanged.
     */
    public static String sys_GetParameter(Database dbs, String parmname) throws CacheException {
        Dataholder holders[] = new Dataholder[1];
        holders[0] = new Dataholder(parmname);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "%GetParameter", holders, 0);
        return (result.getString());
    }

    /**
     * Calls %IsA with a class name; like sys_Extends, the result is handed back as a raw int.
     */
    public static int sys_IsA(Database dbs, String classname) throws CacheException {
        Dataholder holders[] = new Dataholder[1];
        holders[0] = new Dataholder(classname);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "%IsA", holders, 0);
        return (result.getIntValue());
    }

    /**
     * Calls %PackageName with no arguments and returns the string reply.
     */
    public static String sys_PackageName(Database dbs) throws CacheException {
        Dataholder holders[] = new Dataholder[0];
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "%PackageName", holders, 0);
        return (result.getString());
    }

    /**
     * Calls GetOpenedObjects with no arguments and returns the reply as a byte array, matching the
     * binary return type registered in prepare_CPPStoredProc_GetOpenedObjects.
     */
    public static byte[] GetOpenedObjects(Database dbs) throws CacheException {
        Dataholder holders[] = new Dataholder[0];
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "GetOpenedObjects", holders, 0);
        return (result.getBytes());
    }

    /**
     * Sends the SQLProcContext as the single argument. The reply is data rather than a status, so
     * parseStatus is not applied to it, unlike the void wrappers.
     */
    public static String GetZV(Database dbs, SQLProcContext ctx) throws CacheException {
        Dataholder holders[] = new Dataholder[1];
        holders[0] = new Dataholder(ctx);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "GetZV", holders, 0);
        return (result.getString());
    }

    /**
     * Status is a by-reference argument: its current value is sent at position 4, and the server's
     * value is copied back into it. The method's own return value is treated as a status and
     * checked last.
     */
    public static void IsDerivedFrom(Database dbs, SQLProcContext ctx, String iName, String tName, BooleanHolder Status) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ctx);
        holders[1] = new Dataholder(iName);
        holders[2] = new Dataholder(tName);
        // Dataholder.create wraps the holder's current value; outargnums uses 1-based argument
        // positions, so the 4 on the next line refers to holders[3].
        holders[3] = Dataholder.create(Status.value);
        outargnums[0] = 4;
        // This runClassMethod overload takes outargnums and returns an array; calls without
        // out-arguments use the overload that returns a single Dataholder.
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "IsDerivedFrom", outargnums, holders, 0);
        // With one out-argument the reply has two entries: index 0 is the return status and index
        // 1 is Status's new value. Because it is copied before parseStatus runs, Status is already
        // updated if the status check throws.
        Status.set(result_and_outargs[1].getBooleanValue());
        // parseStatus gets the method's return value; the yes/no answer the caller wants lives in
        // Status, not here.
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Same shape as IsDerivedFrom, but calls MethodDefined with a class name and a method name.
     * The boolean answer arrives through Status at position 4, and the return value is parsed as a
     * status.
     */
    public static void MethodDefined(Database dbs, SQLProcContext ctx, String iName, String mname, BooleanHolder Status) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ctx);
        holders[1] = new Dataholder(iName);
        holders[2] = new Dataholder(mname);
        holders[3] = Dataholder.create(Status.value);
        outargnums[0] = 4;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "MethodDefined", outargnums, holders, 0);
        Status.set(result_and_outargs[1].getBooleanValue());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Same four-argument pattern for MethodExists. Only Status is written back; ctx, iName and
     * mname are sent by value and left untouched.
     */
    public static void MethodExists(Database dbs, SQLProcContext ctx, String iName, String mname, BooleanHolder Status) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ctx);
        holders[1] = new Dataholder(iName);
        holders[2] = new Dataholder(mname);
        holders[3] = Dataholder.create(Status.value);
        outargnums[0] = 4;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "MethodExists", outargnums, holders, 0);
        Status.set(result_and_outargs[1].getBooleanValue());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * No out-arguments: the only reply is the return value, which goes straight to
     * dbs.parseStatus. The method's whole outcome is therefore whether that check throws.
     */
    public static void ValidateClass(Database dbs, SQLProcContext ctx, String cName) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        holders[0] = new Dataholder(ctx);
        holders[1] = new Dataholder(cName);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "ValidateClass", holders, 0);
        dbs.parseStatus(result);
    }

    /**
     * Two-argument form of cobjexport. The later optional arguments are simply not sent, and the
     * return value is treated as a status.
     */
    public static void cobjexport(Database dbs, String className, String dirname) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        holders[0] = new Dataholder(className);
        holders[1] = new Dataholder(dirname);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "cobjexport", holders, 0);
        dbs.parseStatus(result);
    }

    /**
     * Appends buildal as argument 3. Server arguments are positional, so each longer overload only
     * adds to the end and never reorders the earlier ones.
     */
    public static void cobjexport(Database dbs, String className, String dirname, String buildal) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        holders[0] = new Dataholder(className);
        holders[1] = new Dataholder(dirname);
        holders[2] = new Dataholder(buildal);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "cobjexport", holders, 0);
        dbs.parseStatus(result);
    }

    /**
     * Appends exportmeth as argument 4, after className, dirname and buildal.
     */
    public static void cobjexport(Database dbs, String className, String dirname, String buildal, String exportmeth) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        holders[0] = new Dataholder(className);
        holders[1] = new Dataholder(dirname);
        holders[2] = new Dataholder(buildal);
        holders[3] = new Dataholder(exportmeth);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "cobjexport", holders, 0);
        dbs.parseStatus(result);
    }

    /**
     * Full five-argument cobjexport, sending className, dirname, buildal, exportmeth and sub in
     * that order. Like the shorter forms it returns nothing, and failures surface only through
     * parseStatus.
     */
    public static void cobjexport(Database dbs, String className, String dirname, String buildal, String exportmeth, String sub) throws CacheException {
        Dataholder holders[] = new Dataholder[5];
        holders[0] = new Dataholder(className);
        holders[1] = new Dataholder(dirname);
        holders[2] = new Dataholder(buildal);
        holders[3] = new Dataholder(exportmeth);
        holders[4] = new Dataholder(sub);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "cobjexport", holders, 0);
        dbs.parseStatus(result);
    }

    /**
     * Like cobjexport, but the first argument is a file name and the server method is
     * cobjexportCollection. This is the shortest form, with two arguments.
     */
    public static void cobjexportCollection(Database dbs, String fileName, String dirname) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        holders[0] = new Dataholder(fileName);
        holders[1] = new Dataholder(dirname);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "cobjexportCollection", holders, 0);
        dbs.parseStatus(result);
    }

    /**
     * Appends buildal as argument 3.
     */
    public static void cobjexportCollection(Database dbs, String fileName, String dirname, String buildal) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        holders[0] = new Dataholder(fileName);
        holders[1] = new Dataholder(dirname);
        holders[2] = new Dataholder(buildal);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "cobjexportCollection", holders, 0);
        dbs.parseStatus(result);
    }

    /**
     * Appends exportmeth as argument 4.
     */
    public static void cobjexportCollection(Database dbs, String fileName, String dirname, String buildal, String exportmeth) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        holders[0] = new Dataholder(fileName);
        holders[1] = new Dataholder(dirname);
        holders[2] = new Dataholder(buildal);
        holders[3] = new Dataholder(exportmeth);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "cobjexportCollection", holders, 0);
        dbs.parseStatus(result);
    }

    /**
     * Five-argument form. Its argument order mirrors the five-argument cobjexport, differing only
     * in the leading fileName and the server method called.
     */
    public static void cobjexportCollection(Database dbs, String fileName, String dirname, String buildal, String exportmeth, String sub) throws CacheException {
        Dataholder holders[] = new Dataholder[5];
        holders[0] = new Dataholder(fileName);
        holders[1] = new Dataholder(dirname);
        holders[2] = new Dataholder(buildal);
        holders[3] = new Dataholder(exportmeth);
        holders[4] = new Dataholder(sub);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "cobjexportCollection", holders, 0);
        dbs.parseStatus(result);
    }

    /**
     * meta is both input and output at position 1, the only argument. Its current list is sent,
     * and the list from reply index 1 replaces it.
     */
    public static void constructLGMeta(Database dbs, SysListHolder meta) throws CacheException {
        Dataholder holders[] = new Dataholder[1];
        int outargnums[] = new int[1];
        holders[0] = Dataholder.create(meta.value);
        outargnums[0] = 1;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "constructLGMeta", outargnums, holders, 0);
        // The holder is replaced before parseStatus runs, so it reflects the server's value even
        // when the status check throws.
        meta.set(result_and_outargs[1].getSList());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Sends four plain strings and returns the raw byte reply. No status is parsed, so the bytes
     * are passed through as they arrive.
     */
    public static byte[] ddlExport(Database dbs, String className, String option, String hst, String pwd) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        holders[0] = new Dataholder(className);
        holders[1] = new Dataholder(option);
        holders[2] = new Dataholder(hst);
        holders[3] = new Dataholder(pwd);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "ddlExport", holders, 0);
        return (result.getBytes());
    }

    /**
     * list is the by-reference argument at position 2, so the reply has the status at index 0 and
     * the list at index 1.
     */
    public static void getClassDependencies(Database dbs, String className, SysListHolder list) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        holders[1] = Dataholder.create(list.value);
        outargnums[0] = 2;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassDependencies", outargnums, holders, 0);
        list.set(result_and_outargs[1].getSList());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds language as argument 3. It is assigned after outargnums is set, but only the final
     * array contents matter, so the order of these setup lines is free.
     */
    public static void getClassDependencies(Database dbs, String className, SysListHolder list, int language) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        holders[1] = Dataholder.create(list.value);
        outargnums[0] = 2;
        holders[2] = new Dataholder(language);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassDependencies", outargnums, holders, 0);
        list.set(result_and_outargs[1].getSList());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Appends inverse as argument 4. The out-argument position stays 2 in every
     * getClassDependencies overload.
     */
    public static void getClassDependencies(Database dbs, String className, SysListHolder list, int language, boolean inverse) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        holders[1] = Dataholder.create(list.value);
        outargnums[0] = 2;
        holders[2] = new Dataholder(language);
        holders[3] = new Dataholder(inverse);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassDependencies", outargnums, holders, 0);
        list.set(result_and_outargs[1].getSList());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Longest form, appending upC as argument 5. Example: a call with className, list, 3, true and
     * false sends five server arguments, and only list, at position 2, is written back.
     */
    public static void getClassDependencies(Database dbs, String className, SysListHolder list, int language, boolean inverse, boolean upC) throws CacheException {
        Dataholder holders[] = new Dataholder[5];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        holders[1] = Dataholder.create(list.value);
        outargnums[0] = 2;
        holders[2] = new Dataholder(language);
        holders[3] = new Dataholder(inverse);
        holders[4] = new Dataholder(upC);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassDependencies", outargnums, holders, 0);
        list.set(result_and_outargs[1].getSList());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * flag is the out-argument at position 3, after the context and the class name. Its copy-back
     * precedes the status check.
     */
    public static void getClassExists(Database dbs, SQLProcContext Ctx, String className, BooleanHolder flag) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(className);
        holders[2] = Dataholder.create(flag.value);
        outargnums[0] = 3;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassExists", outargnums, holders, 0);
        flag.set(result_and_outargs[1].getBooleanValue());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * davc is an in/out object argument at position 4. Its current handle, if any, is sent by
     * oref. Afterwards the holder keeps its existing Java object when the server returns the same
     * oref, gets a new ClientMakeDef wrapper when a different object comes back, and is cleared
     * when no object comes back.
     */
    public static void getClassMakeDef(Database dbs, String className, String language, String source, ObjectHandleHolder davc) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        holders[1] = new Dataholder(language);
        holders[2] = new Dataholder(source);
        // The holder's ObjectHandle is read once, so the same handle serves both for the value
        // sent and for the comparison after the call.
        ObjectHandle oh = davc.value;
        // 0 stands for no handle and is used only in the comparison below; in that case the value
        // actually sent is an OREF holder carrying null.
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            // An existing object is sent by its oref, so the server works on the same object the
            // caller holds.
            holders[3] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[3] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 4;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassMakeDef", outargnums, holders, 0);
        // Reply index 1 is davc's new value, the only out-argument.
        CacheObject dspd = result_and_outargs[1].getCacheObject();
        if (dspd != null) {
            // Example: a handle with oref 5 passed in and oref 5 returned leaves davc untouched,
            // so the caller's Java object stays in use; oref 9 returned builds a fresh wrapper.
            // With no handle sent, oref is 0, so any returned object whose oref is not 0 gets
            // wrapped.
            if (dspd.getOref() != oref) {
               // The cast expects the Java instance built for the returned server object to be a
               // ClientMakeDef; any other class raises ClassCastException here.
               davc.set((ClientMakeDef) dspd.newJavaInstance());
            }
        } else {
            // No object came back, so the holder is cleared, dropping any handle the caller passed
            // in.
            davc.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds flag as argument 5, while davc stays at position 4 and keeps the same keep, replace or
     * clear handling.
     */
    public static void getClassMakeDef(Database dbs, String className, String language, String source, ObjectHandleHolder davc, int flag) throws CacheException {
        Dataholder holders[] = new Dataholder[5];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        holders[1] = new Dataholder(language);
        holders[2] = new Dataholder(source);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[3] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[3] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 4;
        holders[4] = new Dataholder(flag);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassMakeDef", outargnums, holders, 0);
        CacheObject dspd = result_and_outargs[1].getCacheObject();
        if (dspd != null) {
            if (dspd.getOref() != oref) {
                davc.set((ClientMakeDef) dspd.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds upC as argument 6. The handling of davc's object is identical to the shorter overloads.
     */
    public static void getClassMakeDef(Database dbs, String className, String language, String source, ObjectHandleHolder davc, int flag, boolean upC) throws CacheException {
        Dataholder holders[] = new Dataholder[6];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        holders[1] = new Dataholder(language);
        holders[2] = new Dataholder(source);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[3] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[3] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 4;
        holders[4] = new Dataholder(flag);
        holders[5] = new Dataholder(upC);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassMakeDef", outargnums, holders, 0);
        CacheObject dspd = result_and_outargs[1].getCacheObject();
        if (dspd != null) {
            if (dspd.getOref() != oref) {
                davc.set((ClientMakeDef) dspd.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Returns the method list directly from the reply as an SList. There is no status parsing,
     * because the return value carries the data.
     */
    public static SList getClassMethods(Database dbs, SQLProcContext Ctx, String className) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(className);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassMethods", holders, 0);
        return (result.getSList());
    }

    /**
     * Adds language as argument 3.
     */
    public static SList getClassMethods(Database dbs, SQLProcContext Ctx, String className, int language) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(className);
        holders[2] = new Dataholder(language);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassMethods", holders, 0);
        return (result.getSList());
    }

    /**
     * Adds inherit as an int argument 4, whereas getClassProperties sends its inherit as a
     * boolean. This four-input form lines up with the four input markers in
     * prepare_CPPStoredProc_getClassMethods.
     */
    public static SList getClassMethods(Database dbs, SQLProcContext Ctx, String className, int language, int inherit) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(className);
        holders[2] = new Dataholder(language);
        holders[3] = new Dataholder(inherit);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassMethods", holders, 0);
        return (result.getSList());
    }

    /**
     * Property counterpart of getClassMethods: context and class name in, and the list comes back
     * as the return SList.
     */
    public static SList getClassProperties(Database dbs, SQLProcContext Ctx, String className) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(className);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassProperties", holders, 0);
        return (result.getSList());
    }

    /**
     * Adds language as argument 3.
     */
    public static SList getClassProperties(Database dbs, SQLProcContext Ctx, String className, int language) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(className);
        holders[2] = new Dataholder(language);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassProperties", holders, 0);
        return (result.getSList());
    }

    /**
     * Adds a boolean inherit as argument 4. This four-input form matches
     * prepare_CPPStoredProc_getClassProperties.
     */
    public static SList getClassProperties(Database dbs, SQLProcContext Ctx, String className, int language, boolean inherit) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(className);
        holders[2] = new Dataholder(language);
        holders[3] = new Dataholder(inherit);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassProperties", holders, 0);
        return (result.getSList());
    }

    /**
     * Query counterpart of getClassMethods, returning the list as the reply's SList.
     */
    public static SList getClassQueries(Database dbs, SQLProcContext Ctx, String className) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(className);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassQueries", holders, 0);
        return (result.getSList());
    }

    /**
     * Adds language as argument 3. This is the longest form and matches the three input markers in
     * prepare_CPPStoredProc_getClassQueries.
     */
    public static SList getClassQueries(Database dbs, SQLProcContext Ctx, String className, int language) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(className);
        holders[2] = new Dataholder(language);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassQueries", holders, 0);
        return (result.getSList());
    }

    /**
     * Same layout as getClassDependencies: className goes in, list is in/out at position 2, and
     * the return value is parsed as a status.
     */
    public static void getClassReferences(Database dbs, String className, SysListHolder list) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        holders[1] = Dataholder.create(list.value);
        outargnums[0] = 2;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassReferences", outargnums, holders, 0);
        list.set(result_and_outargs[1].getSList());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds language as argument 3.
     */
    public static void getClassReferences(Database dbs, String className, SysListHolder list, int language) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        holders[1] = Dataholder.create(list.value);
        outargnums[0] = 2;
        holders[2] = new Dataholder(language);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassReferences", outargnums, holders, 0);
        list.set(result_and_outargs[1].getSList());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds upC as argument 4; this is the longest getClassReferences form.
     */
    public static void getClassReferences(Database dbs, String className, SysListHolder list, int language, boolean upC) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        holders[1] = Dataholder.create(list.value);
        outargnums[0] = 2;
        holders[2] = new Dataholder(language);
        holders[3] = new Dataholder(upC);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassReferences", outargnums, holders, 0);
        list.set(result_and_outargs[1].getSList());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Returns the class type string straight from the reply; there are no out-arguments.
     */
    public static String getClassType(Database dbs, SQLProcContext Ctx, String className) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(className);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassType", holders, 0);
        return (result.getString());
    }

    /**
     * flag at position 3 receives the server's boolean, and the status is checked after the
     * copy-back.
     */
    public static void getClassUpToDate(Database dbs, SQLProcContext Ctx, String className, BooleanHolder flag) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(className);
        holders[2] = Dataholder.create(flag.value);
        outargnums[0] = 3;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassUpToDate", outargnums, holders, 0);
        flag.set(result_and_outargs[1].getBooleanValue());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * list at position 2 receives the package's class list.
     */
    public static void getClassesForPackage(Database dbs, String pkg, SysListHolder list) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(pkg);
        holders[1] = Dataholder.create(list.value);
        outargnums[0] = 2;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassesForPackage", outargnums, holders, 0);
        list.set(result_and_outargs[1].getSList());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds flgs as argument 3, leaving list at position 2.
     */
    public static void getClassesForPackage(Database dbs, String pkg, SysListHolder list, int flgs) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(pkg);
        holders[1] = Dataholder.create(list.value);
        outargnums[0] = 2;
        holders[2] = new Dataholder(flgs);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassesForPackage", outargnums, holders, 0);
        list.set(result_and_outargs[1].getSList());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds upC as argument 4.
     */
    public static void getClassesForPackage(Database dbs, String pkg, SysListHolder list, int flgs, boolean upC) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(pkg);
        holders[1] = Dataholder.create(list.value);
        outargnums[0] = 2;
        holders[2] = new Dataholder(flgs);
        holders[3] = new Dataholder(upC);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClassesForPackage", outargnums, holders, 0);
        list.set(result_and_outargs[1].getSList());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * dspd is the in/out object argument at position 3. A returned object with a different oref
     * becomes a new WrapperClassDef wrapper, the same oref keeps the caller's object, and no
     * object clears the holder.
     */
    public static void getClientClassDefForProp(Database dbs, String ClassName, String property, ObjectHandleHolder dspd) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ClassName);
        holders[1] = new Dataholder(property);
        ObjectHandle oh = dspd.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[2] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[2] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 3;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClientClassDefForProp", outargnums, holders, 0);
        // Here dspd names the holder parameter and dspc the returned server object, the reverse of
        // the names used in getClassMakeDef.
        CacheObject dspc = result_and_outargs[1].getCacheObject();
        if (dspc != null) {
            if (dspc.getOref() != oref) {
               dspd.set((WrapperClassDef) dspc.newJavaInstance());
            }
        } else {
            dspd.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds language as argument 4, after the object argument at position 3.
     */
    public static void getClientClassDefForProp(Database dbs, String ClassName, String property, ObjectHandleHolder dspd, int language) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ClassName);
        holders[1] = new Dataholder(property);
        ObjectHandle oh = dspd.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[2] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[2] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 3;
        holders[3] = new Dataholder(language);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClientClassDefForProp", outargnums, holders, 0);
        CacheObject dspc = result_and_outargs[1].getCacheObject();
        if (dspc != null) {
            if (dspc.getOref() != oref) {
               dspd.set((WrapperClassDef) dspc.newJavaInstance());
            }
        } else {
            dspd.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds inherit as argument 5.
     */
    public static void getClientClassDefForProp(Database dbs, String ClassName, String property, ObjectHandleHolder dspd, int language, boolean inherit) throws CacheException {
        Dataholder holders[] = new Dataholder[5];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ClassName);
        holders[1] = new Dataholder(property);
        ObjectHandle oh = dspd.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[2] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[2] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 3;
        holders[3] = new Dataholder(language);
        holders[4] = new Dataholder(inherit);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getClientClassDefForProp", outargnums, holders, 0);
        CacheObject dspc = result_and_outargs[1].getCacheObject();
        if (dspc != null) {
            if (dspc.getOref() != oref) {
               dspd.set((WrapperClassDef) dspc.newJavaInstance());
            }
        } else {
            dspd.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * getCountMethods has only this overload. count is in/out at position 3, and language and inh
     * follow as arguments 4 and 5. The count is copied into the holder before the status check.
     */
    public static void getCountMethods(Database dbs, SQLProcContext ctx, String className, IntegerHolder count, int language, boolean inh) throws CacheException {
        Dataholder holders[] = new Dataholder[5];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ctx);
        holders[1] = new Dataholder(className);
        holders[2] = Dataholder.create(count.value);
        outargnums[0] = 3;
        holders[3] = new Dataholder(language);
        holders[4] = new Dataholder(inh);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getCountMethods", outargnums, holders, 0);
        // The int copied into count always comes from reply index 1, the only out-argument,
        // whatever language or inh were sent.
        count.set(result_and_outargs[1].getIntValue());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * count at position 3 receives the number of properties; this form sends no language argument.
     */
    public static void getCountProperties(Database dbs, SQLProcContext ctx, String className, IntegerHolder count) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ctx);
        holders[1] = new Dataholder(className);
        holders[2] = Dataholder.create(count.value);
        outargnums[0] = 3;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getCountProperties", outargnums, holders, 0);
        count.set(result_and_outargs[1].getIntValue());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds language as argument 4.
     */
    public static void getCountProperties(Database dbs, SQLProcContext ctx, String className, IntegerHolder count, int language) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ctx);
        holders[1] = new Dataholder(className);
        holders[2] = Dataholder.create(count.value);
        outargnums[0] = 3;
        holders[3] = new Dataholder(language);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getCountProperties", outargnums, holders, 0);
        count.set(result_and_outargs[1].getIntValue());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds inherit as argument 5.
     */
    public static void getCountProperties(Database dbs, SQLProcContext ctx, String className, IntegerHolder count, int language, boolean inherit) throws CacheException {
        Dataholder holders[] = new Dataholder[5];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ctx);
        holders[1] = new Dataholder(className);
        holders[2] = Dataholder.create(count.value);
        outargnums[0] = 3;
        holders[3] = new Dataholder(language);
        holders[4] = new Dataholder(inherit);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getCountProperties", outargnums, holders, 0);
        count.set(result_and_outargs[1].getIntValue());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * The query count lands in count at position 3.
     */
    public static void getCountQueries(Database dbs, SQLProcContext ctx, String className, IntegerHolder count) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ctx);
        holders[1] = new Dataholder(className);
        holders[2] = Dataholder.create(count.value);
        outargnums[0] = 3;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getCountQueries", outargnums, holders, 0);
        count.set(result_and_outargs[1].getIntValue());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds language as argument 4.
     */
    public static void getCountQueries(Database dbs, SQLProcContext ctx, String className, IntegerHolder count, int language) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ctx);
        holders[1] = new Dataholder(className);
        holders[2] = Dataholder.create(count.value);
        outargnums[0] = 3;
        holders[3] = new Dataholder(language);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getCountQueries", outargnums, holders, 0);
        count.set(result_and_outargs[1].getIntValue());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Two out-arguments, ejbname at position 3 and OBJmeth at position 4. The reply lists them in
     * outargnums order after the status, so index 1 is ejbname and index 2 is OBJmeth.
     */
    public static void getEJBClassName(Database dbs, SQLProcContext ctx, String iName, StringHolder ejbname, IntegerHolder OBJmeth) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[2];
        holders[0] = new Dataholder(ctx);
        holders[1] = new Dataholder(iName);
        holders[2] = Dataholder.create(ejbname.value);
        outargnums[0] = 3;
        holders[3] = Dataholder.create(OBJmeth.value);
        outargnums[1] = 4;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getEJBClassName", outargnums, holders, 0);
        // Reading index 1 as a string and index 2 as an int relies on outargnums being {3, 4};
        // reordering outargnums would swap what lands in each holder.
        ejbname.set(result_and_outargs[1].getString());
        OBJmeth.set(result_and_outargs[2].getIntValue());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Three plain arguments; the string result is the reply's return value.
     */
    public static String getInverse(Database dbs, SQLProcContext ctx, String className, String propName) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        holders[0] = new Dataholder(ctx);
        holders[1] = new Dataholder(className);
        holders[2] = new Dataholder(propName);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getInverse", holders, 0);
        return (result.getString());
    }

    /**
     * davc is the object argument at position 2. The returned JavaClassDef replaces the holder
     * only when its oref differs from the one sent.
     */
    public static void getJavaClassDef(Database dbs, String className, ObjectHandleHolder davc) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaClassDef", outargnums, holders, 0);
        CacheObject dscjclass = result_and_outargs[1].getCacheObject();
        if (dscjclass != null) {
            if (dscjclass.getOref() != oref) {
               davc.set((JavaClassDef) dscjclass.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds upC as argument 3.
     */
    public static void getJavaClassDef(Database dbs, String className, ObjectHandleHolder davc, boolean upC) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(upC);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaClassDef", outargnums, holders, 0);
        CacheObject dscjclass = result_and_outargs[1].getCacheObject();
        if (dscjclass != null) {
            if (dscjclass.getOref() != oref) {
                davc.set((JavaClassDef) dscjclass.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds meth as argument 4.
     */
    public static void getJavaClassDef(Database dbs, String className, ObjectHandleHolder davc, boolean upC, boolean meth) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(upC);
        holders[3] = new Dataholder(meth);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaClassDef", outargnums, holders, 0);
        CacheObject dscjclass = result_and_outargs[1].getCacheObject();
        if (dscjclass != null) {
            if (dscjclass.getOref() != oref) {
                davc.set((JavaClassDef) dscjclass.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds exportMethod as argument 5.
     */
    public static void getJavaClassDef(Database dbs, String className, ObjectHandleHolder davc, boolean upC, boolean meth, String exportMethod) throws CacheException {
        Dataholder holders[] = new Dataholder[5];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(upC);
        holders[3] = new Dataholder(meth);
        holders[4] = new Dataholder(exportMethod);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaClassDef", outargnums, holders, 0);
        CacheObject dscjclass = result_and_outargs[1].getCacheObject();
        if (dscjclass != null) {
            if (dscjclass.getOref() != oref) {
                davc.set((JavaClassDef) dscjclass.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds all as argument 6.
     */
    public static void getJavaClassDef(Database dbs, String className, ObjectHandleHolder davc, boolean upC, boolean meth, String exportMethod, boolean all) throws CacheException {
        Dataholder holders[] = new Dataholder[6];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(upC);
        holders[3] = new Dataholder(meth);
        holders[4] = new Dataholder(exportMethod);
        holders[5] = new Dataholder(all);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaClassDef", outargnums, holders, 0);
        CacheObject dscjclass = result_and_outargs[1].getCacheObject();
        if (dscjclass != null) {
            if (dscjclass.getOref() != oref) {
                davc.set((JavaClassDef) dscjclass.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds the by-reference byte buffer ddz at position 7. outargnums becomes {2, 7}, so the reply
     * carries the status, the class definition object and the bytes at indices 0, 1 and 2.
     */
    public static void getJavaClassDef(Database dbs, String className, ObjectHandleHolder davc, boolean upC, boolean meth, String exportMethod, boolean all, ByteArrayHolder ddz) throws CacheException {
        Dataholder holders[] = new Dataholder[7];
        int outargnums[] = new int[2];
        holders[0] = new Dataholder(className);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(upC);
        holders[3] = new Dataholder(meth);
        holders[4] = new Dataholder(exportMethod);
        holders[5] = new Dataholder(all);
        holders[6] = Dataholder.create(ddz.value);
        outargnums[1] = 7;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaClassDef", outargnums, holders, 0);
        CacheObject dscjclass = result_and_outargs[1].getCacheObject();
        if (dscjclass != null) {
            if (dscjclass.getOref() != oref) {
                davc.set((JavaClassDef) dscjclass.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        // ddz is filled from reply index 2, the second out-argument, after davc has been settled.
        ddz.set(result_and_outargs[2].getBytes());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds filterInheritedProps as argument 8. It is not an out-argument, so outargnums stays {2,
     * 7}.
     */
    public static void getJavaClassDef(Database dbs, String className, ObjectHandleHolder davc, boolean upC, boolean meth, String exportMethod, boolean all, ByteArrayHolder ddz, boolean filterInheritedProps) throws CacheException {
        Dataholder holders[] = new Dataholder[8];
        int outargnums[] = new int[2];
        holders[0] = new Dataholder(className);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(upC);
        holders[3] = new Dataholder(meth);
        holders[4] = new Dataholder(exportMethod);
        holders[5] = new Dataholder(all);
        holders[6] = Dataholder.create(ddz.value);
        outargnums[1] = 7;
        holders[7] = new Dataholder(filterInheritedProps);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaClassDef", outargnums, holders, 0);
        CacheObject dscjclass = result_and_outargs[1].getCacheObject();
        if (dscjclass != null) {
            if (dscjclass.getOref() != oref) {
                davc.set((JavaClassDef) dscjclass.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        ddz.set(result_and_outargs[2].getBytes());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Longest getJavaClassDef form, appending useAlt as argument 9. Example: ten Java parameters
     * map to nine server arguments, because dbs itself is not sent.
     */
    public static void getJavaClassDef(Database dbs, String className, ObjectHandleHolder davc, boolean upC, boolean meth, String exportMethod, boolean all, ByteArrayHolder ddz, boolean filterInheritedProps, boolean useAlt) throws CacheException {
        Dataholder holders[] = new Dataholder[9];
        int outargnums[] = new int[2];
        holders[0] = new Dataholder(className);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(upC);
        holders[3] = new Dataholder(meth);
        holders[4] = new Dataholder(exportMethod);
        holders[5] = new Dataholder(all);
        holders[6] = Dataholder.create(ddz.value);
        outargnums[1] = 7;
        holders[7] = new Dataholder(filterInheritedProps);
        holders[8] = new Dataholder(useAlt);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaClassDef", outargnums, holders, 0);
        CacheObject dscjclass = result_and_outargs[1].getCacheObject();
        if (dscjclass != null) {
            if (dscjclass.getOref() != oref) {
                davc.set((JavaClassDef) dscjclass.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        ddz.set(result_and_outargs[2].getBytes());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Calls the separate server method getJavaClassDef1. exportMethod moves to argument 3 and an
     * in/out errString sits at position 4, so outargnums is {2, 4}.
     */
    public static void getJavaClassDef1(Database dbs, String className, ObjectHandleHolder davc, String exportMethod, StringHolder errString) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[2];
        holders[0] = new Dataholder(className);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(exportMethod);
        holders[3] = Dataholder.create(errString.value);
        outargnums[1] = 4;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaClassDef1", outargnums, holders, 0);
        CacheObject dscjclass = result_and_outargs[1].getCacheObject();
        if (dscjclass != null) {
            if (dscjclass.getOref() != oref) {
                    davc.set((JavaClassDef) dscjclass.newJavaInstance());
                }
        } else {
            davc.set(null);
        }
        // errString is read from reply index 2 and written whether or not davc ended up cleared;
        // the status is still checked last.
        errString.set(result_and_outargs[2].getString());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds converterEx as argument 5.
     */
    public static void getJavaClassDef1(Database dbs, String className, ObjectHandleHolder davc, String exportMethod, StringHolder errString, boolean converterEx) throws CacheException {
        Dataholder holders[] = new Dataholder[5];
        int outargnums[] = new int[2];
        holders[0] = new Dataholder(className);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(exportMethod);
        holders[3] = Dataholder.create(errString.value);
        outargnums[1] = 4;
        holders[4] = new Dataholder(converterEx);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaClassDef1", outargnums, holders, 0);
        CacheObject dscjclass = result_and_outargs[1].getCacheObject();
        if (dscjclass != null) {
            if (dscjclass.getOref() != oref) {
                   davc.set((JavaClassDef) dscjclass.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        // The same copy-back order as the shorter form: davc first, then errString, then the
        // status check.
        errString.set(result_and_outargs[2].getString());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds validate as argument 6. The two out-arguments stay at positions 2 and 4.
     */
    public static void getJavaClassDef1(Database dbs, String className, ObjectHandleHolder davc, String exportMethod, StringHolder errString,
                                        boolean converterEx, boolean validate) throws CacheException {
        Dataholder holders[] = new Dataholder[6];
        int outargnums[] = new int[2];
        holders[0] = new Dataholder(className);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(exportMethod);
        holders[3] = Dataholder.create(errString.value);
        outargnums[1] = 4;
        holders[4] = new Dataholder(converterEx);
        holders[5] = new Dataholder(validate);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaClassDef1", outargnums, holders, 0);
        CacheObject dscjclass = result_and_outargs[1].getCacheObject();
        if (dscjclass != null) {
            if (dscjclass.getOref() != oref) {
                davc.set((JavaClassDef) dscjclass.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        errString.set(result_and_outargs[2].getString());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Looks up the definition by table name. The object argument at position 2 follows the same
     * keep, replace or clear rule as in getJavaClassDef.
     */
    public static void getJavaClassDefByTable(Database dbs, String tname, ObjectHandleHolder davc) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(tname);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaClassDefByTable", outargnums, holders, 0);
        CacheObject dscjclass = result_and_outargs[1].getCacheObject();
        if (dscjclass != null) {
            if (dscjclass.getOref() != oref) {
                davc.set((JavaClassDef) dscjclass.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds the boolean flags as argument 3.
     */
    public static void getJavaClassDefByTable(Database dbs, String tname, ObjectHandleHolder davc, boolean flags) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(tname);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(flags);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaClassDefByTable", outargnums, holders, 0);
        CacheObject dscjclass = result_and_outargs[1].getCacheObject();
        if (dscjclass != null) {
            if (dscjclass.getOref() != oref) {
                davc.set((JavaClassDef) dscjclass.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds inher as argument 4.
     */
    public static void getJavaClassDefByTable(Database dbs, String tname, ObjectHandleHolder davc, boolean flags, boolean inher) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(tname);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(flags);
        holders[3] = new Dataholder(inher);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaClassDefByTable", outargnums, holders, 0);
        CacheObject dscjclass = result_and_outargs[1].getCacheObject();
        if (dscjclass != null) {
            if (dscjclass.getOref() != oref) {
                davc.set((JavaClassDef) dscjclass.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds cname as argument 5.
     */
    public static void getJavaClassDefByTable(Database dbs, String tname, ObjectHandleHolder davc, boolean flags, boolean inher, String cname) throws CacheException {
        Dataholder holders[] = new Dataholder[5];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(tname);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(flags);
        holders[3] = new Dataholder(inher);
        holders[4] = new Dataholder(cname);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaClassDefByTable", outargnums, holders, 0);
        CacheObject dscjclass = result_and_outargs[1].getCacheObject();
        if (dscjclass != null) {
            if (dscjclass.getOref() != oref) {
                davc.set((JavaClassDef) dscjclass.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds isAll as argument 6.
     */
    public static void getJavaClassDefByTable(Database dbs, String tname, ObjectHandleHolder davc, boolean flags, boolean inher, String cname, boolean isAll) throws CacheException {
        Dataholder holders[] = new Dataholder[6];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(tname);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(flags);
        holders[3] = new Dataholder(inher);
        holders[4] = new Dataholder(cname);
        holders[5] = new Dataholder(isAll);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaClassDefByTable", outargnums, holders, 0);
        CacheObject dscjclass = result_and_outargs[1].getCacheObject();
        if (dscjclass != null) {
            if (dscjclass.getOref() != oref) {
                davc.set((JavaClassDef) dscjclass.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds ddz at position 7 as a second out-argument, read from reply index 2 just as in
     * getJavaClassDef.
     */
    public static void getJavaClassDefByTable(Database dbs, String tname, ObjectHandleHolder davc, boolean flags, boolean inher, String cname, boolean isAll, ByteArrayHolder ddz) throws CacheException {
        Dataholder holders[] = new Dataholder[7];
        int outargnums[] = new int[2];
        holders[0] = new Dataholder(tname);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(flags);
        holders[3] = new Dataholder(inher);
        holders[4] = new Dataholder(cname);
        holders[5] = new Dataholder(isAll);
        holders[6] = Dataholder.create(ddz.value);
        outargnums[1] = 7;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaClassDefByTable", outargnums, holders, 0);
        CacheObject dscjclass = result_and_outargs[1].getCacheObject();
        if (dscjclass != null) {
            if (dscjclass.getOref() != oref) {
                davc.set((JavaClassDef) dscjclass.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        ddz.set(result_and_outargs[2].getBytes());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds filterInheritedProps as argument 8.
     */
    public static void getJavaClassDefByTable(Database dbs, String tname, ObjectHandleHolder davc, boolean flags, boolean inher, String cname, boolean isAll, ByteArrayHolder ddz, boolean filterInheritedProps) throws CacheException {
        Dataholder holders[] = new Dataholder[8];
        int outargnums[] = new int[2];
        holders[0] = new Dataholder(tname);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(flags);
        holders[3] = new Dataholder(inher);
        holders[4] = new Dataholder(cname);
        holders[5] = new Dataholder(isAll);
        holders[6] = Dataholder.create(ddz.value);
        outargnums[1] = 7;
        holders[7] = new Dataholder(filterInheritedProps);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaClassDefByTable", outargnums, holders, 0);
        CacheObject dscjclass = result_and_outargs[1].getCacheObject();
        if (dscjclass != null) {
            if (dscjclass.getOref() != oref) {
                davc.set((JavaClassDef) dscjclass.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        ddz.set(result_and_outargs[2].getBytes());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds useAlt as argument 9. From position 6 on, this method and getJavaClassDef line up: all
     * or isAll, ddz, filterInheritedProps, useAlt.
     */
    public static void getJavaClassDefByTable(Database dbs, String tname, ObjectHandleHolder davc, boolean flags, boolean inher, String cname, boolean isAll, ByteArrayHolder ddz, boolean filterInheritedProps, boolean useAlt) throws CacheException {
        Dataholder holders[] = new Dataholder[9];
        int outargnums[] = new int[2];
        holders[0] = new Dataholder(tname);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(flags);
        holders[3] = new Dataholder(inher);
        holders[4] = new Dataholder(cname);
        holders[5] = new Dataholder(isAll);
        holders[6] = Dataholder.create(ddz.value);
        outargnums[1] = 7;
        holders[7] = new Dataholder(filterInheritedProps);
        holders[8] = new Dataholder(useAlt);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaClassDefByTable", outargnums, holders, 0);
        CacheObject dscjclass = result_and_outargs[1].getCacheObject();
        if (dscjclass != null) {
            if (dscjclass.getOref() != oref) {
                davc.set((JavaClassDef) dscjclass.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        ddz.set(result_and_outargs[2].getBytes());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * superName and possibleIntfName are out-arguments 4 and 5, returned at reply indices 1 and 2.
     * language is sent as a string here.
     */
    public static void getJavaFileName(Database dbs, SQLProcContext Ctx, String iName, String language, StringHolder superName, StringHolder possibleIntfName) throws CacheException {
        Dataholder holders[] = new Dataholder[5];
        int outargnums[] = new int[2];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(iName);
        holders[2] = new Dataholder(language);
        holders[3] = Dataholder.create(superName.value);
        outargnums[0] = 4;
        holders[4] = Dataholder.create(possibleIntfName.value);
        outargnums[1] = 5;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaFileName", outargnums, holders, 0);
        // The index-to-holder mapping follows outargnums {4, 5}: superName first, then
        // possibleIntfName.
        superName.set(result_and_outargs[1].getString());
        possibleIntfName.set(result_and_outargs[2].getString());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * stmt is the object argument at position 2, and a newly returned object is wrapped as a
     * GlobalCharacterStream. database and Password follow as plain arguments 3 and 4.
     */
    public static void getJavaLanguageMethods(Database dbs, String ClassName, ObjectHandleHolder stmt, String database, String Password) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ClassName);
        ObjectHandle oh = stmt.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(database);
        holders[3] = new Dataholder(Password);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaLanguageMethods", outargnums, holders, 0);
        CacheObject rslt = result_and_outargs[1].getCacheObject();
        if (rslt != null) {
            if (rslt.getOref() != oref) {
               // The cast expects a GlobalCharacterStream; a returned object whose Java instance
               // is of another class raises ClassCastException.
               stmt.set((GlobalCharacterStream) rslt.newJavaInstance());
            }
        } else {
            stmt.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Returns the package string directly, with no status parsing.
     */
    public static String getJavaPackage(Database dbs, SQLProcContext Ctx, String className) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(className);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaPackage", holders, 0);
        return (result.getString());
    }

    /**
     * flag at position 3 receives the boolean result; language is sent as a string.
     */
    public static void getJavaSuperClassName(Database dbs, SQLProcContext Ctx, String language, BooleanHolder flag) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(language);
        holders[2] = Dataholder.create(flag.value);
        outargnums[0] = 3;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJavaSuperClassName", outargnums, holders, 0);
        flag.set(result_and_outargs[1].getBooleanValue());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * JobNum at position 2 receives an int.
     */
    public static void getJobNumber(Database dbs, SQLProcContext Ctx, IntegerHolder JobNum) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(Ctx);
        holders[1] = Dataholder.create(JobNum.value);
        outargnums[0] = 2;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getJobNumber", outargnums, holders, 0);
        JobNum.set(result_and_outargs[1].getIntValue());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Both arguments are by reference: widget at position 1 and propagateMeta at position 2, read
     * back from reply indices 1 and 2.
     */
    public static void getLGMeta(Database dbs, SysListHolder widget, StringHolder propagateMeta) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        int outargnums[] = new int[2];
        holders[0] = Dataholder.create(widget.value);
        outargnums[0] = 1;
        holders[1] = Dataholder.create(propagateMeta.value);
        outargnums[1] = 2;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getLGMeta", outargnums, holders, 0);
        // widget is set from reply index 1 and propagateMeta from index 2, in the order of
        // outargnums {1, 2}.
        widget.set(result_and_outargs[1].getSList());
        propagateMeta.set(result_and_outargs[2].getString());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * davc at position 2; a newly returned object is wrapped as a MetaClassDef.
     */
    public static void getMetaClassDef(Database dbs, String className, ObjectHandleHolder davc) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getMetaClassDef", outargnums, holders, 0);
        CacheObject dspd = result_and_outargs[1].getCacheObject();
        if (dspd != null) {
            if (dspd.getOref() != oref) {
               davc.set((MetaClassDef) dspd.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds language as argument 3.
     */
    public static void getMetaClassDef(Database dbs, String className, ObjectHandleHolder davc, int language) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(language);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getMetaClassDef", outargnums, holders, 0);
        CacheObject dspd = result_and_outargs[1].getCacheObject();
        if (dspd != null) {
            if (dspd.getOref() != oref) {
               davc.set((MetaClassDef) dspd.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds translate as argument 4.
     */
    public static void getMetaClassDef(Database dbs, String className, ObjectHandleHolder davc, int language, boolean translate) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(language);
        holders[3] = new Dataholder(translate);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getMetaClassDef", outargnums, holders, 0);
        CacheObject dspd = result_and_outargs[1].getCacheObject();
        if (dspd != null) {
            if (dspd.getOref() != oref) {
               davc.set((MetaClassDef) dspd.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * newTypes at position 2 receives a string.
     */
    public static void getNewClassMethods(Database dbs, String ClassName, StringHolder newTypes) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ClassName);
        holders[1] = Dataholder.create(newTypes.value);
        outargnums[0] = 2;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getNewClassMethods", outargnums, holders, 0);
        newTypes.set(result_and_outargs[1].getString());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds method_type as argument 3.
     */
    public static void getNewClassMethods(Database dbs, String ClassName, StringHolder newTypes, int method_type) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ClassName);
        holders[1] = Dataholder.create(newTypes.value);
        outargnums[0] = 2;
        holders[2] = new Dataholder(method_type);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getNewClassMethods", outargnums, holders, 0);
        newTypes.set(result_and_outargs[1].getString());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds newSignature as an int argument 4; getNewClassProperties sends its newSignature as a
     * boolean.
     */
    public static void getNewClassMethods(Database dbs, String ClassName, StringHolder newTypes, int method_type, int newSignature) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ClassName);
        holders[1] = Dataholder.create(newTypes.value);
        outargnums[0] = 2;
        holders[2] = new Dataholder(method_type);
        holders[3] = new Dataholder(newSignature);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getNewClassMethods", outargnums, holders, 0);
        newTypes.set(result_and_outargs[1].getString());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Property counterpart of getNewClassMethods, with newTypes at position 2.
     */
    public static void getNewClassProperties(Database dbs, String ClassName, StringHolder newTypes) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ClassName);
        holders[1] = Dataholder.create(newTypes.value);
        outargnums[0] = 2;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getNewClassProperties", outargnums, holders, 0);
        newTypes.set(result_and_outargs[1].getString());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds prop_type as argument 3.
     */
    public static void getNewClassProperties(Database dbs, String ClassName, StringHolder newTypes, int prop_type) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ClassName);
        holders[1] = Dataholder.create(newTypes.value);
        outargnums[0] = 2;
        holders[2] = new Dataholder(prop_type);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getNewClassProperties", outargnums, holders, 0);
        newTypes.set(result_and_outargs[1].getString());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds the boolean newSignature as argument 4.
     */
    public static void getNewClassProperties(Database dbs, String ClassName, StringHolder newTypes, int prop_type, boolean newSignature) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ClassName);
        holders[1] = Dataholder.create(newTypes.value);
        outargnums[0] = 2;
        holders[2] = new Dataholder(prop_type);
        holders[3] = new Dataholder(newSignature);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getNewClassProperties", outargnums, holders, 0);
        newTypes.set(result_and_outargs[1].getString());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Query counterpart of getNewClassMethods, with newTypes at position 2.
     */
    public static void getNewClassQueries(Database dbs, String ClassName, StringHolder newTypes) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ClassName);
        holders[1] = Dataholder.create(newTypes.value);
        outargnums[0] = 2;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getNewClassQueries", outargnums, holders, 0);
        newTypes.set(result_and_outargs[1].getString());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds method_type as argument 3.
     */
    public static void getNewClassQueries(Database dbs, String ClassName, StringHolder newTypes, int method_type) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(ClassName);
        holders[1] = Dataholder.create(newTypes.value);
        outargnums[0] = 2;
        holders[2] = new Dataholder(method_type);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getNewClassQueries", outargnums, holders, 0);
        newTypes.set(result_and_outargs[1].getString());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * The holder parameter named result sits at position 2, and a newly returned object is wrapped
     * as a GlobalCharacterStream. The local l_result keeps the returned object apart from that
     * holder.
     */
    public static void getPackageTree(Database dbs, String pkg, ObjectHandleHolder result, boolean detailed) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(pkg);
        ObjectHandle oh = result.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(detailed);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getPackageTree", outargnums, holders, 0);
        CacheObject l_result = result_and_outargs[1].getCacheObject();
        if (l_result != null) {
            if (l_result.getOref() != oref) {
                result.set((GlobalCharacterStream) l_result.newJavaInstance());
            }
        } else {
            result.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Three plain arguments; the query information comes back as the return SList.
     */
    public static SList getQueryInfo(Database dbs, SQLProcContext Ctx, String iName, String qName) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(iName);
        holders[2] = new Dataholder(qName);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getQueryInfo", holders, 0);
        return (result.getSList());
    }

    /**
     * Returns the string reply with no status parsing.
     */
    public static String getSerialState(Database dbs, SQLProcContext Ctx, String iName) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(iName);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getSerialState", holders, 0);
        return (result.getString());
    }

    /**
     * Two-argument form of getSerialStateFull.
     */
    public static String getSerialStateFull(Database dbs, SQLProcContext Ctx, String iName) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(iName);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getSerialStateFull", holders, 0);
        return (result.getString());
    }

    /**
     * Adds problemObject as argument 3, matching the three input markers in
     * prepare_CPPStoredProc_getSerialStateFull.
     */
    public static String getSerialStateFull(Database dbs, SQLProcContext Ctx, String iName, boolean problemObject) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(iName);
        holders[2] = new Dataholder(problemObject);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getSerialStateFull", holders, 0);
        return (result.getString());
    }

    /**
     * dict is the sole argument and is by reference at position 1, so its current list is sent and
     * then replaced.
     */
    public static void getStaticDictionary(Database dbs, SysListHolder dict) throws CacheException {
        Dataholder holders[] = new Dataholder[1];
        int outargnums[] = new int[1];
        holders[0] = Dataholder.create(dict.value);
        outargnums[0] = 1;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getStaticDictionary", outargnums, holders, 0);
        dict.set(result_and_outargs[1].getSList());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * packages at position 2 receives the subpackage list.
     */
    public static void getSubPackages(Database dbs, String pkg, SysListHolder packages) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(pkg);
        holders[1] = Dataholder.create(packages.value);
        outargnums[0] = 2;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getSubPackages", outargnums, holders, 0);
        packages.set(result_and_outargs[1].getSList());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * flag at position 3 and superName at position 4 are both written back, from reply indices 1
     * and 2.
     */
    public static void getSuperIsRegistered(Database dbs, SQLProcContext Ctx, String className, BooleanHolder flag, StringHolder superName) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[2];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(className);
        holders[2] = Dataholder.create(flag.value);
        outargnums[0] = 3;
        holders[3] = Dataholder.create(superName.value);
        outargnums[1] = 4;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getSuperIsRegistered", outargnums, holders, 0);
        // Both holders are set before parseStatus, so they are updated even if the status check
        // throws.
        flag.set(result_and_outargs[1].getBooleanValue());
        superName.set(result_and_outargs[2].getString());
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Returns the list of supers directly as an SList.
     */
    public static SList getSupers(Database dbs, SQLProcContext Ctx, String className) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        holders[0] = new Dataholder(Ctx);
        holders[1] = new Dataholder(className);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getSupers", holders, 0);
        return (result.getSList());
    }

    /**
     * Sends no arguments and returns the int reply.
     */
    public static int getVersion(Database dbs) throws CacheException {
        Dataholder holders[] = new Dataholder[0];
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getVersion", holders, 0);
        return (result.getIntValue());
    }

    /**
     * davc at position 2; a newly returned object is wrapped as a WrapperClassDef.
     */
    public static void getWrapperClassDef(Database dbs, String className, ObjectHandleHolder davc) throws CacheException {
        Dataholder holders[] = new Dataholder[2];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getWrapperClassDef", outargnums, holders, 0);
        CacheObject dspd = result_and_outargs[1].getCacheObject();
        if (dspd != null) {
            if (dspd.getOref() != oref) {
               davc.set((WrapperClassDef) dspd.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds language as argument 3.
     */
    public static void getWrapperClassDef(Database dbs, String className, ObjectHandleHolder davc, int language) throws CacheException {
        Dataholder holders[] = new Dataholder[3];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(language);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getWrapperClassDef", outargnums, holders, 0);
        CacheObject dspd = result_and_outargs[1].getCacheObject();
        if (dspd != null) {
            if (dspd.getOref() != oref) {
               davc.set((WrapperClassDef) dspd.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Adds translate as argument 4.
     */
    public static void getWrapperClassDef(Database dbs, String className, ObjectHandleHolder davc, int language, boolean translate) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        int outargnums[] = new int[1];
        holders[0] = new Dataholder(className);
        ObjectHandle oh = davc.value;
        int oref = (oh == null) ? 0 : oh.getOref();
        if (oh != null) {
            holders[1] = new Dataholder(Dataholder.OREF, oref);
        } else {
            holders[1] = new Dataholder(Dataholder.OREF, null);
        }
        outargnums[0] = 2;
        holders[2] = new Dataholder(language);
        holders[3] = new Dataholder(translate);
        Dataholder result_and_outargs[] = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "getWrapperClassDef", outargnums, holders, 0);
        CacheObject dspd = result_and_outargs[1].getCacheObject();
        if (dspd != null) {
            if (dspd.getOref() != oref) {
               davc.set((WrapperClassDef) dspd.newJavaInstance());
            }
        } else {
            davc.set(null);
        }
        dbs.parseStatus(result_and_outargs[0]);
    }

    /**
     * Sends mkdef as a plain input object rather than by reference, so this method writes nothing
     * back to it. Only the status return matters.
     */
    public static void setClassMakeDef(Database dbs, String ClassName, String language, String source,
                                       ClientMakeDef mkdef) throws CacheException {
        Dataholder holders[] = new Dataholder[4];
        holders[0] = new Dataholder(ClassName);
        holders[1] = new Dataholder(language);
        holders[2] = new Dataholder(source);
        holders[3] = new Dataholder(mkdef);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "setClassMakeDef", holders, 0);
        dbs.parseStatus(result);
    }

    /**
     * Adds sourceMaxLen as argument 5.
     */
    public static void setClassMakeDef(Database dbs, String ClassName, String language, String source,
                                       ClientMakeDef mkdef, int sourceMaxLen) throws CacheException {
        Dataholder holders[] = new Dataholder[5];
        holders[0] = new Dataholder(ClassName);
        holders[1] = new Dataholder(language);
        holders[2] = new Dataholder(source);
        holders[3] = new Dataholder(mkdef);
        holders[4] = new Dataholder(sourceMaxLen);
        Dataholder result = dbs.runClassMethod(CPPStoredProc.CACHE_CLASS_NAME, "setClassMakeDef", holders, 0);
        dbs.parseStatus(result);
    }

    /**
     * Returns an unexecuted CallableStatement for the GetOpenedObjects procedure; the caller owns
     * it, including closing it. In the escape syntax {? = call ...}, parameter 1 is the return
     * value, registered with java.sql.Types code -2 (BINARY) to match the byte array the direct
     * wrapper returns.
     */
    public static CallableStatement prepare_CPPStoredProc_GetOpenedObjects(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            // The procedure name is written literally in the SQL text rather than built from
            // CACHE_CLASS_NAME.
            stmt = dbs.prepareCall("{? =  call %Library.CPPStoredProc_GetOpenedObjects() }");
            stmt.registerOutParameter(1, -2);
        }
        catch (SQLException dse) {
            // prepare_CPPStoredProc_ValidateClass calls dbs.prepareCall with no catch, which shows
            // prepareCall throws no SQLException, so only registerOutParameter can raise one
            // inside this try. That exception is wrapped with the procedure's name.
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_GetOpenedObjects");
        }

        return stmt;
    }

    /**
     * Parameter 1 is the return value, registered as VARCHAR (12). Parameter 2, the context, must
     * be set by the caller before execution.
     */
    public static CallableStatement prepare_CPPStoredProc_GetZV(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{? =  call %Library.CPPStoredProc_GetZV(?) }");
            stmt.registerOutParameter(1, 12);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_GetZV");
        }

        return stmt;
    }

    /**
     * No return marker here: the four markers are ctx, iName, tName and Status, and only index 4
     * is registered as an out parameter, as BIT (-7), mirroring the BooleanHolder in
     * IsDerivedFrom.
     */
    public static CallableStatement prepare_CPPStoredProc_IsDerivedFrom(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{ call %Library.CPPStoredProc_IsDerivedFrom(? , ? , ? , ?) }");
            stmt.registerOutParameter(4, -7);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_IsDerivedFrom");
        }

        return stmt;
    }

    /**
     * Same layout as the IsDerivedFrom statement: four parameters, with a BIT out parameter at
     * index 4.
     */
    public static CallableStatement prepare_CPPStoredProc_MethodDefined(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{ call %Library.CPPStoredProc_MethodDefined(? , ? , ? , ?) }");
            stmt.registerOutParameter(4, -7);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_MethodDefined");
        }

        return stmt;
    }

    /**
     * MethodExists statement, again with a BIT out parameter at index 4.
     */
    public static CallableStatement prepare_CPPStoredProc_MethodExists(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{ call %Library.CPPStoredProc_MethodExists(? , ? , ? , ?) }");
            stmt.registerOutParameter(4, -7);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_MethodExists");
        }

        return stmt;
    }

    /**
     * ValidateClass yields only a status and no out value, so nothing is registered and the
     * prepared call is returned without a try block.
     */
    public static CallableStatement prepare_CPPStoredProc_ValidateClass(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        stmt = dbs.prepareCall("{ call %Library.CPPStoredProc_ValidateClass(? , ?) }");
        return stmt;
    }

    /**
     * The BINARY return sits at index 1, so the four inputs take indices 2 to 5, one higher than
     * their positions in the direct wrapper.
     */
    public static CallableStatement prepare_CPPStoredProc_ddlExport(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{? =  call %Library.CPPStoredProc_ddlExport(? , ? , ? , ?) }");
            stmt.registerOutParameter(1, -2);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_ddlExport");
        }

        return stmt;
    }

    /**
     * Three markers; index 3, the exists flag, is registered as BIT.
     */
    public static CallableStatement prepare_CPPStoredProc_getClassExists(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{ call %Library.CPPStoredProc_getClassExists(? , ? , ?) }");
            stmt.registerOutParameter(3, -7);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_getClassExists");
        }

        return stmt;
    }

    /**
     * Four inputs follow the BINARY return, matching the longest getClassMethods wrapper: ctx,
     * className, language, inherit.
     */
    public static CallableStatement prepare_CPPStoredProc_getClassMethods(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{? =  call %Library.CPPStoredProc_getClassMethods(? , ? , ? , ?) }");
            stmt.registerOutParameter(1, -2);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_getClassMethods");
        }

        return stmt;
    }

    /**
     * Four inputs follow the BINARY return, matching the four-argument getClassProperties wrapper.
     */
    public static CallableStatement prepare_CPPStoredProc_getClassProperties(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{? =  call %Library.CPPStoredProc_getClassProperties(? , ? , ? , ?) }");
            stmt.registerOutParameter(1, -2);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_getClassProperties");
        }

        return stmt;
    }

    /**
     * Three inputs follow the BINARY return, matching the three-argument getClassQueries wrapper.
     */
    public static CallableStatement prepare_CPPStoredProc_getClassQueries(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{? =  call %Library.CPPStoredProc_getClassQueries(? , ? , ?) }");
            stmt.registerOutParameter(1, -2);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_getClassQueries");
        }

        return stmt;
    }

    /**
     * A VARCHAR return followed by the ctx and className inputs.
     */
    public static CallableStatement prepare_CPPStoredProc_getClassType(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{? =  call %Library.CPPStoredProc_getClassType(? , ?) }");
            stmt.registerOutParameter(1, 12);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_getClassType");
        }

        return stmt;
    }

    /**
     * BIT out parameter at index 3 for the up-to-date flag.
     */
    public static CallableStatement prepare_CPPStoredProc_getClassUpToDate(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{ call %Library.CPPStoredProc_getClassUpToDate(? , ? , ?) }");
            stmt.registerOutParameter(3, -7);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_getClassUpToDate");
        }

        return stmt;
    }

    /**
     * Two out parameters: index 3 as VARCHAR (12) and index 4 as INTEGER (4), matching the
     * StringHolder and IntegerHolder of getEJBClassName.
     */
    public static CallableStatement prepare_CPPStoredProc_getEJBClassName(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{ call %Library.CPPStoredProc_getEJBClassName(? , ? , ? , ?) }");
            stmt.registerOutParameter(3, 12);
            stmt.registerOutParameter(4, 4);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_getEJBClassName");
        }

        return stmt;
    }

    /**
     * A VARCHAR return followed by three inputs.
     */
    public static CallableStatement prepare_CPPStoredProc_getInverse(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{? =  call %Library.CPPStoredProc_getInverse(? , ? , ?) }");
            stmt.registerOutParameter(1, 12);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_getInverse");
        }

        return stmt;
    }

    /**
     * Indices 4 and 5 are both VARCHAR out parameters, the two names getJavaFileName writes back.
     */
    public static CallableStatement prepare_CPPStoredProc_getJavaFileName(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{ call %Library.CPPStoredProc_getJavaFileName(? , ? , ? , ? , ?) }");
            stmt.registerOutParameter(4, 12);
            stmt.registerOutParameter(5, 12);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_getJavaFileName");
        }

        return stmt;
    }

    /**
     * A VARCHAR return followed by ctx and className.
     */
    public static CallableStatement prepare_CPPStoredProc_getJavaPackage(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{? =  call %Library.CPPStoredProc_getJavaPackage(? , ?) }");
            stmt.registerOutParameter(1, 12);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_getJavaPackage");
        }

        return stmt;
    }

    /**
     * BIT out parameter at index 3.
     */
    public static CallableStatement prepare_CPPStoredProc_getJavaSuperClassName(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{ call %Library.CPPStoredProc_getJavaSuperClassName(? , ? , ?) }");
            stmt.registerOutParameter(3, -7);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_getJavaSuperClassName");
        }

        return stmt;
    }

    /**
     * INTEGER out parameter at index 2 for the job number; index 1 is the context input.
     */
    public static CallableStatement prepare_CPPStoredProc_getJobNumber(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{ call %Library.CPPStoredProc_getJobNumber(? , ?) }");
            stmt.registerOutParameter(2, 4);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_getJobNumber");
        }

        return stmt;
    }

    /**
     * A BINARY return followed by three inputs, matching getQueryInfo's list result.
     */
    public static CallableStatement prepare_CPPStoredProc_getQueryInfo(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{? =  call %Library.CPPStoredProc_getQueryInfo(? , ? , ?) }");
            stmt.registerOutParameter(1, -2);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_getQueryInfo");
        }

        return stmt;
    }

    /**
     * A VARCHAR return followed by two inputs.
     */
    public static CallableStatement prepare_CPPStoredProc_getSerialState(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{? =  call %Library.CPPStoredProc_getSerialState(? , ?) }");
            stmt.registerOutParameter(1, 12);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_getSerialState");
        }

        return stmt;
    }

    /**
     * A VARCHAR return with three inputs, matching the longer getSerialStateFull form.
     */
    public static CallableStatement prepare_CPPStoredProc_getSerialStateFull(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{? =  call %Library.CPPStoredProc_getSerialStateFull(? , ? , ?) }");
            stmt.registerOutParameter(1, 12);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_getSerialStateFull");
        }

        return stmt;
    }

    /**
     * The single marker is both the argument and the out parameter, registered as BINARY for the
     * dictionary list.
     */
    public static CallableStatement prepare_CPPStoredProc_getStaticDictionary(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{ call %Library.CPPStoredProc_getStaticDictionary(?) }");
            stmt.registerOutParameter(1, -2);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_getStaticDictionary");
        }

        return stmt;
    }

    /**
     * Index 3 is BIT for the flag and index 4 is VARCHAR for the superclass name.
     */
    public static CallableStatement prepare_CPPStoredProc_getSuperIsRegistered(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{ call %Library.CPPStoredProc_getSuperIsRegistered(? , ? , ? , ?) }");
            stmt.registerOutParameter(3, -7);
            stmt.registerOutParameter(4, 12);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_getSuperIsRegistered");
        }

        return stmt;
    }

    /**
     * A BINARY return followed by two inputs.
     */
    public static CallableStatement prepare_CPPStoredProc_getSupers(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{? =  call %Library.CPPStoredProc_getSupers(? , ?) }");
            stmt.registerOutParameter(1, -2);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_getSupers");
        }

        return stmt;
    }

    /**
     * No inputs; index 1 is the INTEGER return.
     */
    public static CallableStatement prepare_CPPStoredProc_getVersion(Database dbs) throws CacheException {
        CallableStatement stmt = null;
        try {
            stmt = dbs.prepareCall("{? =  call %Library.CPPStoredProc_getVersion() }");
            stmt.registerOutParameter(1, 4);
        }
        catch (SQLException dse) {
            throw new CacheException(dse, "Failed to prepare stored procedure CPPStoredProc_getVersion");
        }

        return stmt;
    }
}
