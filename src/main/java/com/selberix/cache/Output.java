/*
 * Gives Java access to the server class named by mClassName. Constructors either create a new
 * server object or wrap an existing one, and the superclass keeps it as mInternal. Each instance
 * method packs its arguments into a Dataholder array and calls mInternal.runInstanceMethod. Each
 * static method does the same through db.runClassMethod with the class name. The write and
 * skip-line methods pass the returned holder to the database's parseStatus; the indent methods
 * discard their result.
 */
package com.selberix.cache;

import com.selberix.classes.RegisteredObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.reflect.CacheClass;

import java.io.Serializable;

/**
 * Basic class for doing text output
 */
public abstract class Output extends RegisteredObject
    implements Serializable {

    /**
     * The same name is used by the creating constructor, the field and method checks and every
     * class-method call, so changing it retargets all of them together.
     */
    private static String mClassName = "%Compiler.LG.Output";

    /**
     * Constructor. Don't call directly.
     * @param db database
     */
    public  Output(Database db) throws CacheException {
         	
        // The cast requires db to implement SysDatabase; any other Database fails with
        // ClassCastException before the superclass constructor runs.
        super(((SysDatabase)db).newCacheObject(mClassName));
        
    }

    /**
     * Wraps an already existing server object instead of creating a new one.
     */
    public Output(CacheObject cacheObject) throws CacheException {
        super(cacheObject);
    }

    public static String getCacheClassName() {
        return mClassName;
    }


    @Override
    public CacheClass getCacheClass() throws CacheException {
        // Asks the wrapped object for its class rather than looking up mClassName, so it reports
        // the class the server object actually has.
        return mInternal.getCacheClass();
    }


    /**
     * Checks the fields against mClassName, using Output.class as the Java side.
     */
    public static void checkAllFieldsValid(Database db) throws CacheException {
        checkAllFieldsValid(db, mClassName, Output.class);
    }

    public static void checkAllMethods(Database db) throws CacheException {
        checkAllMethods(db, mClassName, Output.class);
    }

    /**
     * Arguments go into the array in parameter order; the single result holder is read back as a
     * String.
     */
    public static String sys_ClassName(Database db, Boolean mode) throws CacheException {
       Dataholder[] indata = new Dataholder[1];
       indata[0]=new Dataholder(mode); 
       return db.runClassMethod(mClassName, "%ClassName", indata,0).getString();
    }
    /**
     * Passes type 3 and ignores the result, unlike the write methods, which pass 0 and check the
     * result through parseStatus.
     */
    public void sys_DecIndent() throws CacheException {
       Dataholder[] indata = new Dataholder[0]; 
       mInternal.runInstanceMethod("%DecIndent", indata, 3); 
    }
    /**
     * The empty array sends no argument; the overload below sends the parameter name as the only
     * argument.
     */
    public static String sys_GetParameter(Database db) throws CacheException {
       Dataholder[] indata = new Dataholder[0];
       return db.runClassMethod(mClassName, "%GetParameter", indata,0).getString();
    }
    public static String sys_GetParameter(Database db, String parameterName) throws CacheException {
       Dataholder[] indata = new Dataholder[1];
       indata[0]=new Dataholder(parameterName); 
       return db.runClassMethod(mClassName, "%GetParameter", indata,0).getString();
    }
    public void sys_IncIndent() throws CacheException {
       Dataholder[] indata = new Dataholder[0]; 
       mInternal.runInstanceMethod("%IncIndent", indata, 3); 
    }
    public static Integer sys_IsA(Database db, String name) throws CacheException {
       Dataholder[] indata = new Dataholder[1];
       indata[0]=new Dataholder(name); 
       return db.runClassMethod(mClassName, "%IsA", indata,0).getInteger();
    }
    public static String sys_PackageName(Database db) throws CacheException {
       Dataholder[] indata = new Dataholder[0];
       return db.runClassMethod(mClassName, "%PackageName", indata,0).getString();
    }
    public void sys_ResetIndent() throws CacheException {
       Dataholder[] indata = new Dataholder[0]; 
       mInternal.runInstanceMethod("%ResetIndent", indata, 3); 
    }
    /**
     * The Integer is wrapped in a Dataholder like every other argument.
     */
    public void sys_SetIndentSize(Integer spaces) throws CacheException {
       Dataholder[] indata = new Dataholder[1];
       indata[0]=new Dataholder(spaces); 
       mInternal.runInstanceMethod("%SetIndentSize", indata, 3); 
    }
    public void sys_SkipLn() throws CacheException {
       Dataholder __tempData;
      Dataholder[] indata = new Dataholder[0]; 
      __tempData = (mInternal.runInstanceMethod("%SkipLn", indata,0));
      // The returned holder is not given back to the caller; it is handed to parseStatus instead.
      getDatabase().parseStatus(__tempData);      
    }
    public void sys_Write(String string) throws CacheException {
       Dataholder __tempData;
      Dataholder[] indata = new Dataholder[1];
      indata[0]=new Dataholder(string); 
      __tempData = (mInternal.runInstanceMethod("%Write", indata,0));
      getDatabase().parseStatus(__tempData);      
    }
    public void sys_WriteLineNoIndent(String string) throws CacheException {
       Dataholder __tempData;
      Dataholder[] indata = new Dataholder[1];
      indata[0]=new Dataholder(string); 
      __tempData = (mInternal.runInstanceMethod("%WriteLineNoIndent", indata,0));
      getDatabase().parseStatus(__tempData);      
    }
    public void sys_WriteLn(String string) throws CacheException {
       Dataholder __tempData;
      Dataholder[] indata = new Dataholder[1];
      indata[0]=new Dataholder(string); 
      __tempData = (mInternal.runInstanceMethod("%WriteLn", indata,0));
      getDatabase().parseStatus(__tempData);      
    }
    public void sys_WriteNoIndent(String string) throws CacheException {
       Dataholder __tempData;
      Dataholder[] indata = new Dataholder[1];
      indata[0]=new Dataholder(string); 
      __tempData = (mInternal.runInstanceMethod("%WriteNoIndent", indata,0));
      getDatabase().parseStatus(__tempData);      
    }
}
