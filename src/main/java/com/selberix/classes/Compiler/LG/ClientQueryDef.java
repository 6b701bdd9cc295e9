/*
 * Java-side proxy for one server class whose name is held in CACHE_CLASS_NAME, reached through a
 * Database connection that every member casts to SysDatabase or calls directly. Constructors and
 * static open, delete and deserialize helpers build or fetch the backing CacheObject, and
 * newJavaInstance turns a fetched object back into a Java wrapper. Instance getters and setters
 * read and write four properties through the inherited mInternal object, each addressed by a fixed
 * triple of static indices. The sys_ and conversion methods pack their arguments into a Dataholder
 * array, run the same-named server class method, and unpack the result and any by-reference
 * values.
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

/**
 * Instances hold no Java fields of their own; all property state lives in the CacheObject given to
 * the superclass, so every accessor is a server round trip that can throw CacheException.
 */
public class ClientQueryDef extends SerialObject implements Serializable {

	/**
	 * Wraps an existing CacheObject as is; the other constructors and createClientObject build one
	 * first and then funnel it through here or straight to the superclass.
	 */
	public ClientQueryDef(CacheObject cache_object) throws CacheException {
		super(cache_object); ///Invoke superclass constructor
	} 

	// public constructors
	public ClientQueryDef(Database database, String instance_id) throws CacheException {
		// Creates a server object of this class bound to the given instance_id; the connection
		// must be a SysDatabase or the cast throws ClassCastException.
		super(((SysDatabase)database).newCacheObject(CACHE_CLASS_NAME, instance_id));
	}
	/**
	 * Returned as RegisteredObject although the concrete type is ClientQueryDef, so callers
	 * needing the typed accessors must cast.
	 */
	public static RegisteredObject createClientObject(Database database) throws CacheException
	{
		CacheObject cache_object = ((SysDatabase)database).newClientObject(CACHE_CLASS_NAME);
		return new ClientQueryDef(cache_object);
	}

	/**
	 * Rebuilds an object from its serialized bytes; newJavaInstance chooses the Java type, and the
	 * cast fails with ClassCastException if that type is not a SerialObject.
	 */
	public static SerialObject open(Database database, byte[] serial_object_data) throws CacheException
	{
		CacheObject cache_object = ((SysDatabase)database).deserializeObject(CACHE_CLASS_NAME, serial_object_data);
		return (SerialObject) cache_object.newJavaInstance();
	}

	/**
	 * Like the instance_id constructor but lets the server side choose the new object's identity.
	 */
	public ClientQueryDef(Database database) throws CacheException {
		super(((SysDatabase)database).newCacheObject(CACHE_CLASS_NAME)); ///Invoke superclass constructor
	}

   /**
    * Underscore alias that only forwards to open with the same arguments.
    */
   public static RegisteredObject _open(Database database, Oid oref) throws CacheException {
		return open(database, oref);
	}

	/**
	 * Opens by the raw data of oref, so only the Oid's content reaches the server, not the Java
	 * object.
	 */
	public static RegisteredObject open(Database database, Oid oref) throws CacheException {
		return (RegisteredObject) ((SysDatabase)database).openCacheObject(CACHE_CLASS_NAME, oref.getData()).newJavaInstance();
	}

   /**
    * Underscore alias for the three-argument open.
    */
   public static RegisteredObject _open(Database database, Oid oref, int concurrency_type) throws CacheException {
		return open(database, oref, concurrency_type);
	}

	/**
	 * concurrency_type is passed through unchecked; its valid values are defined by the server,
	 * not here.
	 */
	public static RegisteredObject open(Database database, Oid oref, int concurrency_type) throws CacheException {
		return  (RegisteredObject) ((SysDatabase)database).openCacheObject(CACHE_CLASS_NAME, oref.getData(), concurrency_type).newJavaInstance();
	}

	/**
	 * Deletes by Id without loading the object first.
	 */
	public static void delete(Database database, Id oid) throws CacheException {
		((SysDatabase)database).deleteObject(CACHE_CLASS_NAME, oid);
	}

	/**
	 * Same as delete(database, oid) with a concurrency setting handed to deleteObject.
	 */
	public static void delete(Database database, Id oid, int concurrency_type) throws CacheException {
		((SysDatabase)database).deleteObject(CACHE_CLASS_NAME, oid, concurrency_type);
	}
	
	/**
	 * Alias that forwards to delete; both _deleteId overloads add no behaviour.
	 */
	public static void _deleteId(Database database, Id oid) throws CacheException {
		delete(database, oid);
	}

	public static void _deleteId(Database database, Id oid, int concurrency_type) throws CacheException {
		delete(database, oid, concurrency_type);
	}
	
	public static String getCacheClassName() {
		return CACHE_CLASS_NAME;
	}
	
	/**
	 * Single source of the server class name; every static helper and each runClassMethod call
	 * reads it through getCacheClassName or directly.
	 */
	private static String CACHE_CLASS_NAME = "%Compiler.LG.ClientQueryDef";
 
	/**
	 * Reads the class description from the wrapped object, so it needs a live instance, unlike the
	 * static helpers.
	 */
	@Override
	public CacheClass getCacheClass() throws CacheException{
		return mInternal.getCacheClass();
	}

	/**
	 * Compares the server class against ClientQueryDef.class through the inherited checker,
	 * reporting any mismatch as CacheException.
	 */
	public static void checkAllFieldsValid(Database database) throws CacheException {
		checkAllFieldsValid(database, CACHE_CLASS_NAME, ClientQueryDef.class);
	}

	/**
	 * Method counterpart of checkAllFieldsValid, run against the same class pair.
	 */
	public static void checkAllMethods(Database database) throws CacheException {
		checkAllMethods(database, CACHE_CLASS_NAME, ClientQueryDef.class);
	}

	/**
	 * Index triple for defaultArgs; getters send ii and jj, setters send all three. In each of the
	 * four properties jj is 0 and kk equals ii, for example 1, 0, 1 here.
	 */
	private static int ii_defaultArgs = 1;
	private static int jj_defaultArgs = 0;
	private static int kk_defaultArgs = 1;

	/**
	 * Checks that the server still places defaultArgs at the indices stored above; run it before
	 * trusting the accessors if the server class may have changed.
	 */
	public static void checkdefaultArgsValid(Database connection) throws CacheException {
		checkZobjValid(connection, CACHE_CLASS_NAME, "defaultArgs", ii_defaultArgs, jj_defaultArgs , kk_defaultArgs );
	}

	/**
	 * Passes 0 where the setter passes kk, and converts the result with getSList, so the server
	 * value must be convertible to a list.
	 */
	public SList getdefaultArgs() throws CacheException {
		return mInternal.getProperty(ii_defaultArgs,jj_defaultArgs,0,"defaultArgs").getSList();
	}
	
	/**
	 * Wraps value in a Dataholder and writes it at once; there is no local buffering, so each set
	 * is one server call.
	 */
	public void setdefaultArgs(SList value) throws CacheException {
		Dataholder dataholder = new Dataholder(value);
		mInternal.setProperty(ii_defaultArgs,jj_defaultArgs,kk_defaultArgs,0,"defaultArgs",dataholder);
	}
	
	/**
	 * Index triple for numParams: 2, 0, 2.
	 */
	private static int ii_numParams = 2;
	private static int jj_numParams = 0;
	private static int kk_numParams = 2;

	public static void checknumParamsValid(Database connection) throws CacheException {
		checkZobjValid(connection, CACHE_CLASS_NAME, "numParams", ii_numParams, jj_numParams , kk_numParams );
	}

	/**
	 * Reads numParams through getIntValue, so the stored value must convert to an int.
	 */
	public int getnumParams() throws CacheException {
		return mInternal.getProperty(ii_numParams,jj_numParams,0,"numParams").getIntValue();
	}
	
	public void setnumParams(int value) throws CacheException {
		Dataholder dataholder = new Dataholder(value);
		mInternal.setProperty(ii_numParams,jj_numParams,kk_numParams,0,"numParams",dataholder);
	}
	
	/**
	 * Index triple for queryName: 3, 0, 3; storedProcName below uses 4, 0, 4.
	 */
	private static int ii_queryName = 3;
	private static int jj_queryName = 0;
	private static int kk_queryName = 3;

	public static void checkqueryNameValid(Database connection) throws CacheException {
		checkZobjValid(connection, CACHE_CLASS_NAME, "queryName", ii_queryName, jj_queryName , kk_queryName );
	}

	/**
	 * Reads queryName as a String through the same fixed-index path as the other getters.
	 */
	public String getqueryName() throws CacheException {
		return mInternal.getProperty(ii_queryName,jj_queryName,0,"queryName").getString();
	}
	
	public void setqueryName(String value) throws CacheException {
		Dataholder dataholder = new Dataholder(value);
		mInternal.setProperty(ii_queryName,jj_queryName,kk_queryName,0,"queryName",dataholder);
	}
	
	private static int ii_storedProcName = 4;
	private static int jj_storedProcName = 0;
	private static int kk_storedProcName = 4;

	public static void checkstoredProcNameValid(Database connection) throws CacheException {
		checkZobjValid(connection, CACHE_CLASS_NAME, "storedProcName", ii_storedProcName, jj_storedProcName , kk_storedProcName );
	}

	public String getstoredProcName() throws CacheException {
		return mInternal.getProperty(ii_storedProcName,jj_storedProcName,0,"storedProcName").getString();
	}
	
	public void setstoredProcName(String value) throws CacheException {
		Dataholder dataholder = new Dataholder(value);
		mInternal.setProperty(ii_storedProcName,jj_storedProcName,kk_storedProcName,0,"storedProcName",dataholder);
	}
	
	/**
	 * Shortest overload of %AddJrnObjToSyncSet; the longer overloads add sfn, ooid, cln and xpc in
	 * that order at parms[4] and beyond, and every one shares the by-reference handling of type.
	 */
	public static int sys_AddJrnObjToSyncSet(Database connection, SyncSet syncSet, int destinationOffset, Oid oref, StringHolder type) throws CacheException{
		Dataholder[] parms = new Dataholder[4];
		int[] outargs = new int[1];
		parms[0] = new Dataholder(syncSet);
		parms[1] = new Dataholder(destinationOffset);
		parms[2] = new Dataholder(oref);
		// Dataholder.create is used for type's current value, unlike the constructor used for the
		// plain arguments, since this slot is sent out and read back.
		parms[3] = Dataholder.create(type.value);
		// outargs holds 4, which matches type's position counted from one, parms[3]; the server's
		// updated value of that argument comes back in results[1].
		outargs[0] = 4; 
		// The array-returning runClassMethod overload is used because the call yields the return
		// value plus the by-reference value.
		Dataholder[] results = connection.runClassMethod(getCacheClassName(), "%AddJrnObjToSyncSet",outargs, parms, 0);
		// type is updated before the return value is read, so the caller's holder changes even if
		// results[0] then fails to convert to an int.
		type.set(results[1].getString());
		return results[0].getIntValue();

	}
	
	public static int sys_AddJrnObjToSyncSet(Database connection, SyncSet syncSet, int destinationOffset, Oid oref, StringHolder type, SList sfn) throws CacheException{
		Dataholder[] parms = new Dataholder[5];
		int[] outargs = new int[1];
		parms[0] = new Dataholder(syncSet);
		parms[1] = new Dataholder(destinationOffset);
		parms[2] = new Dataholder(oref);
		parms[3] = Dataholder.create(type.value);
		// Same out-argument position as the four-argument form, because sfn and later extras are
		// appended after type and never shift it.
		outargs[0] = 4; 
		parms[4] = new Dataholder(sfn);
		Dataholder[] results = connection.runClassMethod(getCacheClassName(), "%AddJrnObjToSyncSet",outargs, parms, 0);
		type.set(results[1].getString());
		return results[0].getIntValue();

	}
	
	public static int sys_AddJrnObjToSyncSet(Database connection, SyncSet syncSet, int destinationOffset, Oid oref, StringHolder type, SList sfn, String ooid) throws CacheException{
		Dataholder[] parms = new Dataholder[6];
		int[] outargs = new int[1];
		parms[0] = new Dataholder(syncSet);
		parms[1] = new Dataholder(destinationOffset);
		parms[2] = new Dataholder(oref);
		parms[3] = Dataholder.create(type.value);
		outargs[0] = 4; 
		parms[4] = new Dataholder(sfn);
		parms[5] = new Dataholder(ooid);
		Dataholder[] results = connection.runClassMethod(getCacheClassName(), "%AddJrnObjToSyncSet",outargs, parms, 0);
		type.set(results[1].getString());
		return results[0].getIntValue();

	}
	
	public static int sys_AddJrnObjToSyncSet(Database connection, SyncSet syncSet, int destinationOffset, Oid oref, StringHolder type, SList sfn, String ooid, String cln) throws CacheException{
		Dataholder[] parms = new Dataholder[7];
		int[] outargs = new int[1];
		parms[0] = new Dataholder(syncSet);
		parms[1] = new Dataholder(destinationOffset);
		parms[2] = new Dataholder(oref);
		parms[3] = Dataholder.create(type.value);
		outargs[0] = 4; 
		parms[4] = new Dataholder(sfn);
		parms[5] = new Dataholder(ooid);
		parms[6] = new Dataholder(cln);
		Dataholder[] results = connection.runClassMethod(getCacheClassName(), "%AddJrnObjToSyncSet",outargs, parms, 0);
		type.set(results[1].getString());
		return results[0].getIntValue();

	}
	
	public static int sys_AddJrnObjToSyncSet(Database connection, SyncSet syncSet, int destinationOffset, Oid oref, StringHolder type, SList sfn, String ooid, String cln, String xpc) throws CacheException{
		Dataholder[] parms = new Dataholder[8];
		int[] outargs = new int[1];
		parms[0] = new Dataholder(syncSet);
		parms[1] = new Dataholder(destinationOffset);
		parms[2] = new Dataholder(oref);
		parms[3] = Dataholder.create(type.value);
		outargs[0] = 4; 
		parms[4] = new Dataholder(sfn);
		parms[5] = new Dataholder(ooid);
		parms[6] = new Dataholder(cln);
		parms[7] = new Dataholder(xpc);
		Dataholder[] results = connection.runClassMethod(getCacheClassName(), "%AddJrnObjToSyncSet",outargs, parms, 0);
		type.set(results[1].getString());
		return results[0].getIntValue();

	}
	
	/**
	 * %AddToSyncSet overloads grow one trailing argument at a time, from oref through jrnOp, and
	 * none has by-reference arguments, so the single-result runClassMethod is used and its int is
	 * returned directly.
	 */
	public static int sys_AddToSyncSet(Database connection, SyncSet syncSet) throws CacheException{
		Dataholder[] parms = new Dataholder[1];
		parms[0] = new Dataholder(syncSet);
		
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%AddToSyncSet",parms, 0);
		
		return result.getIntValue();
	}

	/**
	 * oref is an ObjectHandle here, whereas the journal variant above takes an Oid.
	 */
	public static int sys_AddToSyncSet(Database connection, SyncSet syncSet, ObjectHandle oref) throws CacheException{
		Dataholder[] parms = new Dataholder[2];
		parms[0] = new Dataholder(syncSet);
		parms[1] = new Dataholder(oref);
		
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%AddToSyncSet",parms, 0);
		
		return result.getIntValue();
	}

	public static int sys_AddToSyncSet(Database connection, SyncSet syncSet, ObjectHandle oref, int destinationOffset) throws CacheException{
		Dataholder[] parms = new Dataholder[3];
		parms[0] = new Dataholder(syncSet);
		parms[1] = new Dataholder(oref);
		parms[2] = new Dataholder(destinationOffset);
		
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%AddToSyncSet",parms, 0);
		
		return result.getIntValue();
	}

	public static int sys_AddToSyncSet(Database connection, SyncSet syncSet, ObjectHandle oref, int destinationOffset, Oid key) throws CacheException{
		Dataholder[] parms = new Dataholder[4];
		parms[0] = new Dataholder(syncSet);
		parms[1] = new Dataholder(oref);
		parms[2] = new Dataholder(destinationOffset);
		parms[3] = new Dataholder(key);
		
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%AddToSyncSet",parms, 0);
		
		return result.getIntValue();
	}

	public static int sys_AddToSyncSet(Database connection, SyncSet syncSet, ObjectHandle oref, int destinationOffset, Oid key, SList pProc) throws CacheException{
		Dataholder[] parms = new Dataholder[5];
		parms[0] = new Dataholder(syncSet);
		parms[1] = new Dataholder(oref);
		parms[2] = new Dataholder(destinationOffset);
		parms[3] = new Dataholder(key);
		parms[4] = new Dataholder(pProc);
		
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%AddToSyncSet",parms, 0);
		
		return result.getIntValue();
	}

	public static int sys_AddToSyncSet(Database connection, SyncSet syncSet, ObjectHandle oref, int destinationOffset, Oid key, SList pProc, String apiType) throws CacheException{
		Dataholder[] parms = new Dataholder[6];
		parms[0] = new Dataholder(syncSet);
		parms[1] = new Dataholder(oref);
		parms[2] = new Dataholder(destinationOffset);
		parms[3] = new Dataholder(key);
		parms[4] = new Dataholder(pProc);
		parms[5] = new Dataholder(apiType);
		
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%AddToSyncSet",parms, 0);
		
		return result.getIntValue();
	}

	public static int sys_AddToSyncSet(Database connection, SyncSet syncSet, ObjectHandle oref, int destinationOffset, Oid key, SList pProc, String apiType, String jnrSet) throws CacheException{
		Dataholder[] parms = new Dataholder[7];
		parms[0] = new Dataholder(syncSet);
		parms[1] = new Dataholder(oref);
		parms[2] = new Dataholder(destinationOffset);
		parms[3] = new Dataholder(key);
		parms[4] = new Dataholder(pProc);
		parms[5] = new Dataholder(apiType);
		parms[6] = new Dataholder(jnrSet);
		
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%AddToSyncSet",parms, 0);
		
		return result.getIntValue();
	}

	public static int sys_AddToSyncSet(Database connection, SyncSet syncSet, ObjectHandle oref, int destinationOffset, Oid key, SList pProc, String apiType, String jnrSet, String jrnOp) throws CacheException{
		Dataholder[] parms = new Dataholder[8];
		parms[0] = new Dataholder(syncSet);
		parms[1] = new Dataholder(oref);
		parms[2] = new Dataholder(destinationOffset);
		parms[3] = new Dataholder(key);
		parms[4] = new Dataholder(pProc);
		parms[5] = new Dataholder(apiType);
		parms[6] = new Dataholder(jnrSet);
		parms[7] = new Dataholder(jrnOp);
		
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%AddToSyncSet",parms, 0);
		
		return result.getIntValue();
	}

/**
 * fullname is sent as a boolean; the server decides how the returned class name differs with it.
 */
public static String sys_ClassName(Database connection, boolean fullname) throws CacheException{
		Dataholder[] parms = new Dataholder[1];
		parms[0] = new Dataholder(fullname);
		
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%ClassName",parms, 0);
		
		return result.getString();
	}
	
	/**
	 * Zero-argument form still builds an empty parms array, since runClassMethod always takes one.
	 */
	public static void sys_Delete(Database connection) throws CacheException{
		Dataholder[] parms = new Dataholder[0];
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%Delete",parms, 0);
		
		// The status result is handed to parseStatus rather than returned, so the delete helpers
		// give the caller no value.
		connection.parseStatus(result);
		
		return;
	}

	/**
	 * Overloads differ only by adding oid and then concurrency; all three route the status through
	 * parseStatus.
	 */
	public static void sys_Delete(Database connection, Oid oid) throws CacheException{
		Dataholder[] parms = new Dataholder[1];
		parms[0] = new Dataholder(oid);
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%Delete",parms, 0);
		connection.parseStatus(result);
		return;
	}

	public static void sys_Delete(Database connection, Oid oid, int concurrency) throws CacheException{
		Dataholder[] parms = new Dataholder[2];
		parms[0] = new Dataholder(oid);
		parms[1] = new Dataholder(concurrency);
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%Delete",parms, 0);
		connection.parseStatus(result);
		return;
	}

	/**
	 * Deletes by a String id, whereas delete above takes an Id object and goes through
	 * SysDatabase.deleteObject instead.
	 */
	public static void sys_DeleteId(Database connection, String id) throws CacheException{
		Dataholder[] parms = new Dataholder[1];
		parms[0] = new Dataholder(id);
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%DeleteId",parms, 0);
		connection.parseStatus(result);
		return;
	}

	public static void sys_DeleteId(Database connection, String id, int concurrency) throws CacheException{
		Dataholder[] parms = new Dataholder[2];
		parms[0] = new Dataholder(id);
		parms[1] = new Dataholder(concurrency);
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%DeleteId",parms, 0);
		connection.parseStatus(result);
		return;
	}

/**
 * Returns the server's answer as an int, not a Java boolean.
 */
public static int sys_Extends(Database connection, String classname) throws CacheException{
		Dataholder[] parms = new Dataholder[1];
		parms[0] = new Dataholder(classname);
		
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%Extends",parms, 0);
		
		return result.getIntValue();
	}

/**
 * Overload with no param sends an empty argument array and returns whatever string the server
 * gives for that case.
 */
public static String sys_GetParameter(Database connection) throws CacheException{
		Dataholder[] parms = new Dataholder[0];
		
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%GetParameter",parms, 0);
		
		return result.getString();
	}

	public static String sys_GetParameter(Database connection, String param) throws CacheException{
		Dataholder[] parms = new Dataholder[1];
		parms[0] = new Dataholder(param);
		
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%GetParameter",parms, 0);
		
		return result.getString();
	}

	/**
	 * Same int-result pattern as sys_Extends, under a different server method name.
	 */
	public static int sys_IsA(Database connection, String classname) throws CacheException{
				Dataholder[] parms = new Dataholder[1];
		parms[0] = new Dataholder(classname);
		
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%IsA",parms, 0);
		
		return result.getIntValue();
	}
	
	/**
	 * The only helper returning a Java boolean from a plain result, converted by getBooleanValue.
	 */
	public static boolean sys_OnBeforeAddToSync(Database connection,String oid, ObjectHandle oref, int syncSetId, String destOff) throws CacheException{
		Dataholder[] parms = new Dataholder[4];
		
		parms[0] = new Dataholder(oid);
		parms[1] = new Dataholder(oref);
		parms[2] = new Dataholder(syncSetId);
		parms[3] = new Dataholder(destOff);
		
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%OnBeforeAddToSync",parms, 0);
		
		return result.getBooleanValue();
	}

	public static String sys_PackageName(Database connection) throws CacheException{
		Dataholder[] parms = new Dataholder[0];
		
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%PackageName",parms, 0);
		
		return result.getString();
	}

	/**
	 * Status-only form; the overload below adds a by-reference flag.
	 */
	public static void sys_ResolveConcurrencyConflict(Database connection,Oid oref, SyncSet syncSetId, int concurrency) throws CacheException{
		Dataholder[] parms = new Dataholder[3];
		parms[0] = new Dataholder(oref);
		parms[1] = new Dataholder(syncSetId);
		parms[2] = new Dataholder(concurrency);
		Dataholder result = connection.runClassMethod(getCacheClassName(), "%ResolveConcurrencyConflict",parms, 0);
		connection.parseStatus(result);
		return;
	}

	public static void sys_ResolveConcurrencyConflict(Database connection,Oid oref, SyncSet syncSetId, int concurrency, BooleanHolder b) throws CacheException{
		Dataholder[] parms = new Dataholder[4];
		int[] outargs = new int[1];
		parms[0] = new Dataholder(oref);
		parms[1] = new Dataholder(syncSetId);
		parms[2] = new Dataholder(concurrency);
		// b's current value is sent through Dataholder.create so that the server can return a new
		// one.
		parms[3] = Dataholder.create(b.value);
		// 4 matches b's position counted from one, parms[3], and its new value arrives in
		// results[1].
		outargs[0] = 4;
		Dataholder[] results = connection.runClassMethod(getCacheClassName(), "%ResolveConcurrencyConflict",outargs, parms, 0);
		
		// b is set before the status is parsed, so it already holds the server's value when
		// parseStatus is reached.
		b.set(results[1].getBooleanValue());
		
		connection.parseStatus(results[0]);
		return;
	}

	/**
	 * Sends oref's current handle by reference and may replace the holder's content with the
	 * object the server returns; the overload below adds a concurrency argument at parms[3] and
	 * otherwise matches this one step for step.
	 */
	public static void sys_SyncObjectIn(Database connection,SyncSet syncSetId, int pn, ObjectHandleHolder oref) throws CacheException{
		Dataholder[] parms = new Dataholder[3];
		int[] outargs = new int[1];
		parms[0] = new Dataholder(syncSetId);
		parms[1] = new Dataholder(pn);
		
		// An empty holder is allowed; it is sent as an OREF-typed Dataholder with a null value.
		ObjectHandle oh = oref.value;
		
		// 512 is the OREF value type code
		int oh_oref = oh==null?0:oh.getOref();
		if (oh != null)
			parms[2] = new Dataholder(Dataholder.OREF,oh_oref);
		else
			parms[2] = new Dataholder(Dataholder.OREF,null);
		
		
		// 3 matches oref's position counted from one, parms[2]; results[1] carries the object the
		// server ends with.
		outargs[0] = 3;
		Dataholder[] results = connection.runClassMethod(getCacheClassName(), "%SyncObjectIn",outargs, parms, 0);
		
		// A null here means the server left no object, and the holder is cleared below.
		CacheObject co_oref = results[1].getCacheObject();
		
		if (co_oref != null)
		{
			// only replace the holder's value when a different object came back
			if (co_oref.getOref() != oh_oref)
			{
				// newJavaInstance picks the Java class; the cast throws ClassCastException if that
				// class is not an ObjectHandle.
				ObjectHandle oh_out = (ObjectHandle) co_oref.newJavaInstance();
				
				oref.set(oh_out);
			}
		}
		else
			oref.set(null);
		
		// Status is checked only after the holder has been updated, so a failure reported here
		// still leaves the holder changed.
		connection.parseStatus(results[0]);
		
		return;
	}

	public static void sys_SyncObjectIn(Database connection,SyncSet syncSetId, int pn, ObjectHandleHolder oref, int concurrency) throws CacheException{
		Dataholder[] parms = new Dataholder[4];
		int[] outargs = new int[1];
		parms[0] = new Dataholder(syncSetId);
		parms[1] = new Dataholder(pn);
		
		ObjectHandle oh = oref.value;
		
		// 512 is the OREF value type code
		int oh_oref = oh==null?0:oh.getOref();
		if (oh != null)
			parms[2] = new Dataholder(Dataholder.OREF,oh_oref);
		else
			parms[2] = new Dataholder(Dataholder.OREF,null);
		
		outargs[0] = 3;
		// concurrency is set after outargs is filled and does not change the out-argument
		// position, which stays 3.
		parms[3] = new Dataholder(concurrency);
		Dataholder[] results = connection.runClassMethod(getCacheClassName(), "%SyncObjectIn",outargs, parms, 0);
		
		CacheObject co_oref = results[1].getCacheObject();
		
		if (co_oref != null)
		{
			// only replace the holder's value when a different object came back
			if (co_oref.getOref() != oh_oref)
			{
				ObjectHandle oh_out = (ObjectHandle) co_oref.newJavaInstance();
				
				oref.set(oh_out);
			}
		}
		else
			oref.set(null);
		
		connection.parseStatus(results[0]);
		
		return;
	}

/**
 * The no-argument form leaves the value to the server's default; the one below sends it as a
 * String.
 */
public static String LogicalToOdbc(Database connection) throws CacheException{
		Dataholder[] parms = new Dataholder[0];
		
		Dataholder result = connection.runClassMethod(getCacheClassName(), "LogicalToOdbc",parms, 0);
		
		return result.getString();
	}

	/**
	 * Converts through the server method of the same name and returns its result as a String with
	 * no local checks.
	 */
	public static String LogicalToOdbc(Database connection, String value) throws CacheException{
		Dataholder[] parms = new Dataholder[1];
		parms[0] = new Dataholder(value);
		
		Dataholder result = connection.runClassMethod(getCacheClassName(), "LogicalToOdbc",parms, 0);
		
		return result.getString();
	}

/**
 * Reverse of LogicalToOdbc, with the same no-argument and String-argument pair.
 */
public static String OdbcToLogical(Database connection) throws CacheException{
		Dataholder[] parms = new Dataholder[0];
		
		Dataholder result = connection.runClassMethod(getCacheClassName(), "OdbcToLogical",parms, 0);
		
		return result.getString();
	}

	/**
	 * Returns the server's converted string; any conversion failure surfaces as CacheException
	 * from runClassMethod.
	 */
	public static String OdbcToLogical(Database connection, String value) throws CacheException{
		Dataholder[] parms = new Dataholder[1];
		parms[0] = new Dataholder(value);
		
		Dataholder result = connection.runClassMethod(getCacheClassName(), "OdbcToLogical",parms, 0);
		
		return result.getString();
	}

}
