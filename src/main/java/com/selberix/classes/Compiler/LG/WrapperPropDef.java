/*
 * Mirrors the server class named by CACHE_CLASS_NAME as a Java object. Each instance wraps the
 * server object held in the inherited mInternal, and static helpers act on the class as a whole
 * through a Database that is cast to SysDatabase. Property accessors read and write fields by the
 * index triple kept in the matching ii_, jj_ and kk_ statics, or route through server instance
 * methods such as countSet instead. The sys_ methods and the instance-method wrappers share one
 * pattern: pack arguments into a Dataholder array, call the server method by name, copy any
 * by-reference results back into the caller's holders, then either return the converted value or
 * hand a status result to parseStatus. The last two methods build a batched SQL insert by
 * threading one batch object through repeated addToBatchInsert calls and then passing it to
 * executeBatchInsert.
 */
package com.selberix.classes.Compiler.LG;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.classes.GlobalBinaryStream;
import com.selberix.classes.ObjectHandle;
import com.selberix.classes.Persistent;
import com.selberix.classes.RegisteredObject;
import com.selberix.jdbc.CacheConnection;
import com.selberix.jdbc.QuickStatement;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.ByteArrayHolder;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheQuery;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.IntegerHolder;
import com.selberix.objects.Oid;
import com.selberix.objects.SList;
import com.selberix.objects.StatusCodeHolder;
import com.selberix.objects.StringHolder;
import com.selberix.objects.reflect.CacheClass;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class WrapperPropDef extends Persistent {

    /**
     * Fixed serialization version; if it changes, instances serialized under the old value no
     * longer deserialize into this class.
     */
    private static final long serialVersionUID =57L;
    /**
     * Every static call, open, delete, existence check and server method call in this class names
     * the server class through this one string, so all of them target the same server class.
     */
    private static String CACHE_CLASS_NAME = "%Compiler.LG.WrapperPropDef";

    /** Constructor for internal mapping, wraps an existing Cache object. */
    public WrapperPropDef(CacheObject mInternal) throws CacheException {
        // Hands the already existing server object to Persistent, which keeps it as mInternal; no
        // server call is made here.
        super(mInternal);
    }

    /**
     * Asks the database for the object of this class stored under strID and wraps it; the cast
     * means a Database that is not a SysDatabase fails with ClassCastException before any server
     * work.
     */
    public WrapperPropDef(Database returned, String strID) throws CacheException {
        super(((SysDatabase)returned).newCacheObject(CACHE_CLASS_NAME, strID));
    }

    /**
     * Same as the id constructor but requests a fresh object of the class with no id, so it has no
     * stored identity until it is saved.
     */
    public WrapperPropDef(Database returned) throws CacheException {
        super(((SysDatabase)returned).newCacheObject(CACHE_CLASS_NAME));
    }
    

    /** Static interface to bulk creation of objects. */
    public static void createObjects(Database returned, Collection objects) throws CacheException {
        returned.createObjects(CACHE_CLASS_NAME, objects);
    }

        /**
         * Underscore alias that only forwards to open with the same arguments, so both names
         * behave identically.
         */
        public static RegisteredObject _open(Database returned, Id id) throws CacheException {
            return open(returned, id);
          }

        /**
         * Opens by Id, turning it into the id string with toString, and converts the returned
         * server object with newJavaInstance; the cast to RegisteredObject holds only if the
         * server returns a registered object.
         */
        public static RegisteredObject open(Database returned, Id id) throws CacheException {
                return (RegisteredObject) ((SysDatabase) returned).openCacheObject(CACHE_CLASS_NAME, id.toString()).newJavaInstance();
        }

        /**
         * Alias for the locking open; lockType is forwarded unchanged.
         */
        public static RegisteredObject _open(Database returned, Id id, int lockType) throws CacheException {
            return open(returned, id, lockType);
          }

        /**
         * Like the plain Id open, but passes lockType so the server opens the object under that
         * lock setting.
         */
        public static RegisteredObject open(Database returned, Id id, int lockType) throws CacheException {
                return (RegisteredObject) ((SysDatabase) returned).openCacheObject(CACHE_CLASS_NAME, id.toString(), lockType).newJavaInstance();
        }

        /**
         * Alias that forwards to the Oid open.
         */
        public static RegisteredObject _open(Database returned, Oid oref) throws CacheException {
            return open(returned, oref);
          }

        /**
         * Opens by object reference, sending oref.getData() rather than a string id, so the server
         * receives the raw reference data.
         */
        public static RegisteredObject open(Database returned, Oid oref) throws CacheException {
                return (RegisteredObject) ((SysDatabase) returned).openCacheObject(CACHE_CLASS_NAME, oref.getData()).newJavaInstance();
        }

        public static RegisteredObject _open(Database returned, Oid oref, int lockType) throws CacheException {
            return open(returned, oref, lockType);
          }

        /**
         * Oid open with a lock type; the data source is oref.getData() as in the unlocked variant.
         */
        public static RegisteredObject open(Database returned, Oid oref, int lockType) throws CacheException {
                return (RegisteredObject) ((SysDatabase) returned).openCacheObject(CACHE_CLASS_NAME, oref.getData(), lockType).newJavaInstance();
        }
        /**
         * Returns an iterator over objects of this class that match the where clause, with
         * parameters bound in array order; the result is cast to Iterator, so the database must
         * return one.
         */
        public static Iterator openByQuery(Database returned, String where, Object[] parameters) throws CacheException {
            return (Iterator) returned.openByQuery(CACHE_CLASS_NAME, where, parameters);
          }

        /**
         * Parameterless form of the query open, for where clauses with no placeholders.
         */
        public static Iterator openByQuery(Database returned, String where) throws CacheException {
            return (Iterator) returned.openByQuery(CACHE_CLASS_NAME, where);
          }

        /** Static interface to bulk storing of objects. */
        public static void saveObjects(Database db, Collection objectsToSave) throws CacheException {
                // Bulk save forwarded to the database with the class name; the collection is
                // passed as is.
                db.saveObjects(CACHE_CLASS_NAME, objectsToSave);
        }

        /** Static interface to deleting an object by id. */
        public static void delete(Database returned, Id _id) throws CacheException {
                ((SysDatabase) returned).deleteObject( CACHE_CLASS_NAME, _id);
        }

        /**
         * Deletes by Id under the given lockType; unlike the plain delete this picks the lock
         * behaviour explicitly.
         */
        public static void delete(Database returned, Id _id, int lockType) throws CacheException {
                ((SysDatabase) returned).deleteObject( CACHE_CLASS_NAME, _id, lockType);
        }

        /**
         * Alias that forwards to delete without a lock type.
         */
        public static void _deleteId(Database returned, Id _id) throws CacheException {
            delete(returned, _id);
          }

        /**
         * Alias that forwards to the locking delete.
         */
        public static void _deleteId(Database returned, Id _id, int lockType) throws CacheException {
            delete(returned, _id, lockType);
          }

        /**
         * Asks the database whether an object of this class exists under id; the cast requires a
         * SysDatabase.
         */
        public static boolean exists(Database db, Id id) throws CacheException {
            return ((SysDatabase)db).existsObject( CACHE_CLASS_NAME, id);
        }

        /**
         * Boxes the result of exists so callers that need an object type get Boolean.TRUE or
         * Boolean.FALSE.
         */
        public static Boolean _existsId(Database db, Id id) throws CacheException {
            return Boolean.valueOf( WrapperPropDef.exists(db, id));
        }

        /** @return Full name of underlying Cache class associated with this Java class  */
        public static String getCacheClassName() {
                return CACHE_CLASS_NAME;
        }

        /** @return CacheClass object associated with this JavaBean */
        public CacheClass getCacheClass() throws CacheException {
                // Reads the class description from the wrapped server object, so it needs an
                // instance rather than a Database.
                return mInternal.getCacheClass();
        }

        /**
         * Runs the inherited field check against this Java class and the server class name, so the
         * Java accessors can be compared with the server definition.
         */
        public static void checkAllFieldsValid(Database dbase )throws CacheException {
            checkAllFieldsValid( dbase, CACHE_CLASS_NAME, WrapperPropDef.class );
        }

        /**
         * Oid form of exists; it calls the inherited three-argument exists with the class name,
         * not the Id overload above.
         */
        public static boolean exists(Database returned, Oid oref) throws CacheException {
            return exists(returned, oref, CACHE_CLASS_NAME);
       }

        /**
         * Runs the inherited method check for this Java class against the server class, as
         * checkAllFieldsValid does for fields.
         */
        public static void checkAllMethods(Database dbase) throws CacheException {
                checkAllMethods( dbase, CACHE_CLASS_NAME, WrapperPropDef.class );
        }

        /**
         * Index triple for the property "class"; getters pass the first two numbers to
         * getProperty, setters pass all three to setProperty, and checkZobjValid receives all
         * three.
         */
        private static int ii__class = 2, jj__class = 0, kk__class = 2;

        /**
         * Checks the stored triple for "class" against the server definition; the name string must
         * match the server property name exactly.
         */
        public static void check_classValid(Database returned)throws CacheException {
                String ZobjName = "class";
                checkZobjValid( returned, CACHE_CLASS_NAME, ZobjName, ii__class, jj__class, kk__class );
        }
        /**
         * Reads "class" by its triple and returns it as a String; the fourth argument 0 matches
         * the other plain-value getters here, while the object-valued prop getter passes 1.
         */
        public String get_class() throws CacheException {
                return (java.lang.String) mInternal.getProperty(ii__class, jj__class, 0, "class").getString();
        }


        /**
         * Wraps the value in a Dataholder and writes it directly with setProperty; no server
         * method runs for this field.
         */
        public void set_class(String val)  throws CacheException {
                Dataholder _val;
                _val = new Dataholder(val);
                mInternal.setProperty(ii__class, jj__class, kk__class, 0, "class", _val);
        }

        /**
         * Triple for "count"; this field is read with getProperty but written through the server
         * method countSet.
         */
        private static int ii_count = -1, jj_count = 0, kk_count = 0;

        public static void checkcountValid(Database returned)throws CacheException {
                String ZobjName = "count";
                checkZobjValid( returned, CACHE_CLASS_NAME, ZobjName, ii_count, jj_count, kk_count );
        }
        /**
         * Reads "count" by its triple and converts it to an int with getIntValue.
         */
        public int getcount() throws CacheException {
                return (int) mInternal.getProperty(ii_count, jj_count, 0, "count").getIntValue();
        }

        /**
         * Does not write the property directly: it calls countSet on the server, so the server
         * method decides how the value is stored and its status is checked there.
         */
        public void setcount(int val) throws CacheException {
         this.countSet( val );
        }

        /**
         * Triple for "dynamic", read and written directly like "class".
         */
        private static int ii_dynamic = 3, jj_dynamic = 0, kk_dynamic = 3;

        public static void checkdynamicValid(Database returned)throws CacheException {
                String ZobjName = "dynamic";
                checkZobjValid( returned, CACHE_CLASS_NAME, ZobjName, ii_dynamic, jj_dynamic, kk_dynamic );
        }
        /**
         * Reads "dynamic" as a String from the wrapped object.
         */
        public String getdynamic() throws CacheException {
                return (java.lang.String) mInternal.getProperty(ii_dynamic, jj_dynamic, 0, "dynamic").getString();
        }


        /**
         * Writes "dynamic" directly through setProperty with all three indices.
         */
        public void setdynamic(String val)  throws CacheException {
                Dataholder _val;
                _val = new Dataholder(val);
                mInternal.setProperty(ii_dynamic, jj_dynamic, kk_dynamic, 0, "dynamic", _val);
        }

        /**
         * Triple for "hasGet"; read directly, written through hasGetSet.
         */
        private static int ii_hasGet = -1, jj_hasGet = 0, kk_hasGet = 0;

        public static void checkhasGetValid(Database returned)throws CacheException {
                String ZobjName = "hasGet";
                checkZobjValid( returned, CACHE_CLASS_NAME, ZobjName, ii_hasGet, jj_hasGet, kk_hasGet );
        }
        /**
         * Reads "hasGet" and converts it with getBooleanValue.
         */
        public boolean gethasGet() throws CacheException {
                return (boolean) mInternal.getProperty(ii_hasGet, jj_hasGet, 0, "hasGet").getBooleanValue();
        }

        /**
         * Routes the write to the server method hasGetSet, whose status goes through parseStatus.
         */
        public void sethasGet(boolean val) throws CacheException {
         this.hasGetSet( val );
        }

        /**
         * Triple for "hasGetAsMtd"; both its getter and setter call server methods rather than
         * getProperty or setProperty.
         */
        private static int ii_hasGetAsMtd = -2, jj_hasGetAsMtd = 0, kk_hasGetAsMtd = 4;

        public static void checkhasGetAsMtdValid(Database returned)throws CacheException {
                String ZobjName = "hasGetAsMtd";
                checkZobjValid( returned, CACHE_CLASS_NAME, ZobjName, ii_hasGetAsMtd, jj_hasGetAsMtd, kk_hasGetAsMtd );
        }
        /**
         * Reads the value by running hasGetAsMtdGet on the server instead of reading the property
         * slot.
         */
        public String gethasGetAsMtd() throws CacheException {
         return this.hasGetAsMtdGet( );
        }

        /**
         * Writes by running hasGetAsMtdSet on the server.
         */
        public void sethasGetAsMtd(String val) throws CacheException {
         this.hasGetAsMtdSet( val );
        }

        /**
         * Triple for "hasSet"; read directly, written through hasSetSet.
         */
        private static int ii_hasSet = -1, jj_hasSet = 0, kk_hasSet = 0;

        public static void checkhasSetValid(Database returned)throws CacheException {
                String ZobjName = "hasSet";
                checkZobjValid( returned, CACHE_CLASS_NAME, ZobjName, ii_hasSet, jj_hasSet, kk_hasSet );
        }
        /**
         * Reads "hasSet" as a boolean from the wrapped object.
         */
        public boolean gethasSet() throws CacheException {
                return (boolean) mInternal.getProperty(ii_hasSet, jj_hasSet, 0, "hasSet").getBooleanValue();
        }

        /**
         * Routes the write to hasSetSet on the server rather than setProperty.
         */
        public void sethasSet(boolean val) throws CacheException {
         this.hasSetSet( val );
        }

        /**
         * Triple for "hasSetAsMtd"; like hasGetAsMtd, both directions go through server methods.
         */
        private static int ii_hasSetAsMtd = -2, jj_hasSetAsMtd = 0, kk_hasSetAsMtd = 5;

        public static void checkhasSetAsMtdValid(Database returned)throws CacheException {
                String ZobjName = "hasSetAsMtd";
                checkZobjValid( returned, CACHE_CLASS_NAME, ZobjName, ii_hasSetAsMtd, jj_hasSetAsMtd, kk_hasSetAsMtd );
        }
        /**
         * Reads by running hasSetAsMtdGet on the server.
         */
        public String gethasSetAsMtd() throws CacheException {
         return this.hasSetAsMtdGet( );
        }

        /**
         * Writes by running hasSetAsMtdSet on the server.
         */
        public void sethasSetAsMtd(String val) throws CacheException {
         this.hasSetAsMtdSet( val );
        }

        /**
         * Triple for the property named "i", read and written directly.
         */
        private static int ii_i = 6, jj_i = 0, kk_i = 6;

        public static void checkiValid(Database returned)throws CacheException {
                String ZobjName = "i";
                checkZobjValid( returned, CACHE_CLASS_NAME, ZobjName, ii_i, jj_i, kk_i );
        }
        /**
         * Reads property "i" as a String.
         */
        public String geti() throws CacheException {
                return (java.lang.String) mInternal.getProperty(ii_i, jj_i, 0, "i").getString();
        }


        /**
         * Writes property "i" directly with all three indices.
         */
        public void seti(String val)  throws CacheException {
                Dataholder _val;
                _val = new Dataholder(val);
                mInternal.setProperty(ii_i, jj_i, kk_i, 0, "i", _val);
        }

        /**
         * Triple for property "ii"; read directly, written through iiSet.
         */
        private static int ii_ii = -1, jj_ii = 0, kk_ii = 0;

        public static void checkiiValid(Database returned)throws CacheException {
                String ZobjName = "ii";
                checkZobjValid( returned, CACHE_CLASS_NAME, ZobjName, ii_ii, jj_ii, kk_ii );
        }
        /**
         * Reads property "ii" and converts it to an int.
         */
        public int getii() throws CacheException {
                return (int) mInternal.getProperty(ii_ii, jj_ii, 0, "ii").getIntValue();
        }

        /**
         * Routes the write to iiSet on the server.
         */
        public void setii(int val) throws CacheException {
         this.iiSet( val );
        }

        /**
         * Triple for property "jj"; read directly, written through jjSet.
         */
        private static int ii_jj = -1, jj_jj = 0, kk_jj = 0;

        public static void checkjjValid(Database returned)throws CacheException {
                String ZobjName = "jj";
                checkZobjValid( returned, CACHE_CLASS_NAME, ZobjName, ii_jj, jj_jj, kk_jj );
        }
        /**
         * Reads property "jj" as an int.
         */
        public int getjj() throws CacheException {
                return (int) mInternal.getProperty(ii_jj, jj_jj, 0, "jj").getIntValue();
        }

        /**
         * Routes the write to jjSet on the server.
         */
        public void setjj(int val) throws CacheException {
         this.jjSet( val );
        }

        /**
         * Triple for "modFlag"; read directly, written through modFlagSet.
         */
        private static int ii_modFlag = -1, jj_modFlag = 0, kk_modFlag = 0;

        public static void checkmodFlagValid(Database returned)throws CacheException {
                String ZobjName = "modFlag";
                checkZobjValid( returned, CACHE_CLASS_NAME, ZobjName, ii_modFlag, jj_modFlag, kk_modFlag );
        }
        /**
         * Reads "modFlag" as an int.
         */
        public int getmodFlag() throws CacheException {
                return (int) mInternal.getProperty(ii_modFlag, jj_modFlag, 0, "modFlag").getIntValue();
        }

        /**
         * Routes the write to modFlagSet on the server.
         */
        public void setmodFlag(int val) throws CacheException {
         this.modFlagSet( val );
        }

        /**
         * Triple for "prop", whose value is an object reference rather than a plain value.
         */
        private static int ii_prop = 8, jj_prop = 0, kk_prop = 7;

        public static void checkpropValid(Database returned)throws CacheException {
                String ZobjName = "prop";
                checkZobjValid( returned, CACHE_CLASS_NAME, ZobjName, ii_prop, jj_prop, kk_prop );
        }
        /**
         * Reads "prop" with fourth argument 1 and takes it as a server object rather than a
         * converted value.
         */
        public WrapperElem getprop() throws CacheException {
            CacheObject _val = mInternal.getProperty(ii_prop, jj_prop, 1, "prop").getCacheObject();
            // An unset reference comes back as null and is returned as null; otherwise the server
            // object is wrapped and cast to WrapperElem, which fails if the server object maps to
            // another Java class.
            return (_val == null)? null : (WrapperElem) _val.newJavaInstance();
        }

        /**
         * Wraps the WrapperElem in a Dataholder and stores it with fourth argument 1, matching the
         * object read in getprop; passing null stores whatever a null Dataholder carries.
         */
        public void setprop(WrapperElem arg1)  throws CacheException {
                Dataholder _val;
                _val = new Dataholder(arg1);
                mInternal.setProperty(ii_prop, jj_prop, kk_prop, 1, "prop", _val);
        }

        /**
         * Runs the server class method "%1Check" with no arguments; the status result goes through
         * parseStatus, so any failure is reported there and this method itself returns nothing.
         */
        public static void sys_1Check(Database database)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[0];
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%1Check", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * Same "%1Check" call with one string argument; omitted trailing arguments are simply not
         * sent.
         */
        public static void sys_1Check(Database database, String arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%1Check", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * Same "%1Check" call with both arguments; the argument order in the array matches the
         * parameter order.
         */
        public static void sys_1Check(Database database, String arg1, boolean arg2)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[2];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%1Check", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * Calls "%BMEBuilt" with arg1 as a by-reference argument; the boolean result is returned
         * and no status is parsed.
         */
        public static boolean sys_BMEBuilt(Database database, StringHolder arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                        // byrefArgs lists the 1-based positions of by-reference arguments; here 1
                        // marks args[0] as by-reference.
                        int[] byrefArgs = new int[1];
                            // Dataholder.create is used for by-reference values, taking the
                            // holder's current value as the input sent to the server.
                            args[0] = Dataholder.create(arg1.value);
                            byrefArgs[0] = 1;
                        // This overload returns an array: element 0 is the method result and the
                        // following elements are the by-reference values in byrefArgs order.
                        Dataholder[] _retval = database.runClassMethod(CACHE_CLASS_NAME, "%BMEBuilt", byrefArgs, args, 0);
                        // Writes the returned by-reference value back into the caller's holder
                        // before the result is returned.
                        arg1.set(_retval[1].getString());
                        return(_retval[0].getBooleanValue());
                }

        /**
         * Runs "%BuildIndices" with no arguments; the status result is checked through
         * parseStatus.
         */
        public static void sys_BuildIndices(Database database)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[0];
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * "%BuildIndices" with a list argument, wrapped as one Dataholder.
         */
        public static void sys_BuildIndices(Database database, SList arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * "%BuildIndices" with a list and one flag; each overload adds one more trailing argument.
         */
        public static void sys_BuildIndices(Database database, SList arg1, boolean arg2)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[2];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * "%BuildIndices" with all three arguments, sent in parameter order.
         */
        public static void sys_BuildIndices(Database database, SList arg1, boolean arg2, boolean arg3)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[3];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                            args[2] = new Dataholder(arg3);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * Runs "%CheckUnique" and checks its status.
         */
        public static void sys_CheckUnique(Database database)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[0];
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%CheckUnique", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * "%CheckUnique" with a list argument; status is checked the same way.
         */
        public static void sys_CheckUnique(Database database, SList arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%CheckUnique", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * Runs "%ClassName" with one flag and returns its string result directly; no status check
         * applies.
         */
        public static String sys_ClassName(Database database, boolean arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%ClassName", args, 0);
                        return( _retval.getString());
                }

        /**
         * Runs "%Delete" with no arguments and checks the status; it is a class method, so it acts
         * on no particular wrapper instance.
         */
        public static void sys_Delete(Database database)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[0];
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%Delete", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * "%Delete" with an object reference; the Oid is wrapped whole rather than turned into
         * data first.
         */
        public static void sys_Delete(Database database, Oid arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%Delete", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * "%Delete" with an object reference and an int, sent in that order.
         */
        public static void sys_Delete(Database database, Oid arg1, int arg2)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[2];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%Delete", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * Calls "%DeleteExtent" with an int followed by two by-reference strings; byrefArgs holds
         * 2 and 3, the 1-based positions of args[1] and args[2].
         */
        public static void sys_DeleteExtent(Database database, int arg1, StringHolder arg2, StringHolder arg3)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[3];
                        int[] byrefArgs = new int[2];
                            args[0] = new Dataholder(arg1);
                            args[1] = Dataholder.create(arg2.value);
                            byrefArgs[0] = 2;
                            args[2] = Dataholder.create(arg3.value);
                            byrefArgs[1] = 3;
                        Dataholder[] _retval = database.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", byrefArgs, args, 0);
                        // Both holders are filled from the reply before the status check, so they
                        // carry the returned values even if parseStatus then raises.
                        arg2.set(_retval[1].getString());
                        arg3.set(_retval[2].getString());
                        // Only element 0 of the reply is the status; elements 1 and 2 are the
                        // by-reference outputs already copied out.
                        database.parseStatus(_retval[0]);
                        return;
                }

        /**
         * Runs "%DeleteId" with a string id and checks the status.
         */
        public static void sys_DeleteId(Database database, String arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * "%DeleteId" with an id and an int, in that order.
         */
        public static void sys_DeleteId(Database database, String arg1, int arg2)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[2];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * Runs "%Exists" with no arguments and returns its boolean result directly, without a
         * status check.
         */
        public static boolean sys_Exists(Database database)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[0];
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%Exists", args, 0);
                        return(_retval.getBooleanValue());
                }

        /**
         * "%Exists" with an object reference; the reply is read as a boolean.
         */
        public static boolean sys_Exists(Database database, Oid arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%Exists", args, 0);
                        return(_retval.getBooleanValue());
                }

        /**
         * Runs "%ExistsId" with a string id and returns the boolean reply.
         */
        public static boolean sys_ExistsId(Database database, String arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%ExistsId", args, 0);
                        return(_retval.getBooleanValue());
                }

        /**
         * Runs "%Extends" with a class name and returns the reply as an int rather than a boolean.
         */
        public static int sys_Extends(Database database, String arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%Extends", args, 0);
                        return(_retval.getIntValue());
                }

        /**
         * Runs "%GUID" for an object reference and returns the reply as a string.
         */
        public static String sys_GUID(Database database, Oid arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%GUID", args, 0);
                        return( _retval.getString());
                }

        /**
         * Runs "%GUIDSet" with an object reference and returns the string reply.
         */
        public static String sys_GUIDSet(Database database, Oid arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%GUIDSet", args, 0);
                        return( _retval.getString());
                }

        /**
         * "%GUIDSet" with an extra string argument after the reference.
         */
        public static String sys_GUIDSet(Database database, Oid arg1, String arg2)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[2];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%GUIDSet", args, 0);
                        return( _retval.getString());
                }

        /**
         * Runs "%GetLock" with a string and returns the reply as an int, with no status parsing.
         */
        public static int sys_GetLock(Database database, String arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%GetLock", args, 0);
                        return(_retval.getIntValue());
                }

        /**
         * "%GetLock" with an extra flag; the int reply is returned unchanged.
         */
        public static int sys_GetLock(Database database, String arg1, boolean arg2)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[2];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%GetLock", args, 0);
                        return(_retval.getIntValue());
                }

        /**
         * Runs "%GetParameter" with no arguments and returns the string reply.
         */
        public static String sys_GetParameter(Database database)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[0];
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", args, 0);
                        return( _retval.getString());
                }

        /**
         * "%GetParameter" with a name argument.
         */
        public static String sys_GetParameter(Database database, String arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", args, 0);
                        return( _retval.getString());
                }

        /**
         * Runs "%InsertBatch" with a list and returns the reply converted with getSList.
         */
        public static SList sys_InsertBatch(Database database, SList arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%InsertBatch", args, 0);
                        return( _retval.getSList());
                }

        /**
         * "%InsertBatch" with a list and an int.
         */
        public static SList sys_InsertBatch(Database database, SList arg1, int arg2)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[2];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%InsertBatch", args, 0);
                        return( _retval.getSList());
                }

        /**
         * "%InsertBatch" with a list, an int and a flag, in parameter order.
         */
        public static SList sys_InsertBatch(Database database, SList arg1, int arg2, boolean arg3)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[3];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                            args[2] = new Dataholder(arg3);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%InsertBatch", args, 0);
                        return( _retval.getSList());
                }

        /**
         * Runs "%IsA" with a class name and returns the int reply.
         */
        public static int sys_IsA(Database database, String arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%IsA", args, 0);
                        return(_retval.getIntValue());
                }

        /**
         * Runs "%KillExtent" with no arguments and checks the status; no arguments limit what it
         * acts on.
         */
        public static void sys_KillExtent(Database database)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[0];
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%KillExtent", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * Calls "%LoadFromMemory" with a string followed by two by-reference strings; as in
         * sys_DeleteExtent the holders are filled before the status is checked.
         */
        public static void sys_LoadFromMemory(Database database, String arg1, StringHolder arg2, StringHolder arg3)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[3];
                        int[] byrefArgs = new int[2];
                            args[0] = new Dataholder(arg1);
                            args[1] = Dataholder.create(arg2.value);
                            byrefArgs[0] = 2;
                            args[2] = Dataholder.create(arg3.value);
                            byrefArgs[1] = 3;
                        Dataholder[] _retval = database.runClassMethod(CACHE_CLASS_NAME, "%LoadFromMemory", byrefArgs, args, 0);
                        arg2.set(_retval[1].getString());
                        arg3.set(_retval[2].getString());
                        database.parseStatus(_retval[0]);
                        return;
                }

        /**
         * Runs "%LockExtent" and checks its status.
         */
        public static void sys_LockExtent(Database database)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[0];
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%LockExtent", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * "%LockExtent" with a flag.
         */
        public static void sys_LockExtent(Database database, boolean arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%LockExtent", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * Runs "%LockId" for a string id and checks the status.
         */
        public static void sys_LockId(Database database, String arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%LockId", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * "%LockId" with an id and a flag.
         */
        public static void sys_LockId(Database database, String arg1, boolean arg2)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[2];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%LockId", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * Runs "%OnBeforeAddToSync" with four arguments in parameter order and returns the boolean
         * reply without a status check.
         */
        public static boolean sys_OnBeforeAddToSync(Database database, String arg1, ObjectHandle arg2, int arg3, String arg4)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[4];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                            args[2] = new Dataholder(arg3);
                            args[3] = new Dataholder(arg4);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%OnBeforeAddToSync", args, 0);
                        return(_retval.getBooleanValue());
                }

        /**
         * Runs "%PackageName" and returns the string reply.
         */
        public static String sys_PackageName(Database database)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[0];
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%PackageName", args, 0);
                        return( _retval.getString());
                }

        /**
         * Runs "%PurgeIndices" with no arguments and checks the status.
         */
        public static void sys_PurgeIndices(Database database)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[0];
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%PurgeIndices", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * "%PurgeIndices" with a list argument.
         */
        public static void sys_PurgeIndices(Database database, SList arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%PurgeIndices", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * "%PurgeIndices" with a list and a flag.
         */
        public static void sys_PurgeIndices(Database database, SList arg1, boolean arg2)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[2];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%PurgeIndices", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * Calls "%SaveDirect" with by-reference arguments at positions 1 and 3 and a plain list at
         * position 2.
         */
        public static void sys_SaveDirect(Database database, StringHolder arg1, SList arg2, ByteArrayHolder arg3)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[3];
                        int[] byrefArgs = new int[2];
                            // args[0] carries the string holder's value in; byrefArgs[0] = 1 marks
                            // it as by-reference.
                            args[0] = Dataholder.create(arg1.value);
                            byrefArgs[0] = 1;
                            args[1] = new Dataholder(arg2);
                            args[2] = Dataholder.create(arg3.value);
                            // Position 3 is args[2], the byte holder; the list at args[1] is sent
                            // by value and gets no reply slot.
                            byrefArgs[1] = 3;
                        Dataholder[] _retval = database.runClassMethod(CACHE_CLASS_NAME, "%SaveDirect", byrefArgs, args, 0);
                        // Reply element 1 belongs to the first by-reference argument and element 2
                        // to the second, so arg1 takes a string and arg3 takes bytes.
                        arg1.set(_retval[1].getString());
                        arg3.set(_retval[2].getBytes());
                        database.parseStatus(_retval[0]);
                        return;
                }

        /**
         * Same as the three-argument form with an int appended as args[3]; it is not by-reference,
         * so the reply indices stay the same.
         */
        public static void sys_SaveDirect(Database database, StringHolder arg1, SList arg2, ByteArrayHolder arg3, int arg4)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[4];
                        int[] byrefArgs = new int[2];
                            args[0] = Dataholder.create(arg1.value);
                            byrefArgs[0] = 1;
                            args[1] = new Dataholder(arg2);
                            args[2] = Dataholder.create(arg3.value);
                            byrefArgs[1] = 3;
                            args[3] = new Dataholder(arg4);
                        Dataholder[] _retval = database.runClassMethod(CACHE_CLASS_NAME, "%SaveDirect", byrefArgs, args, 0);
                        arg1.set(_retval[1].getString());
                        arg3.set(_retval[2].getBytes());
                        database.parseStatus(_retval[0]);
                        return;
                }

        /**
         * Runs "%SortBegin" and checks its status.
         */
        public static void sys_SortBegin(Database database)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[0];
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * "%SortBegin" with a list argument.
         */
        public static void sys_SortBegin(Database database, SList arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * "%SortBegin" with a list and an int.
         */
        public static void sys_SortBegin(Database database, SList arg1, int arg2)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[2];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%SortBegin", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * Runs "%SortEnd" and checks its status.
         */
        public static void sys_SortEnd(Database database)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[0];
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * "%SortEnd" with a list argument.
         */
        public static void sys_SortEnd(Database database, SList arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * "%SortEnd" with a list and an int.
         */
        public static void sys_SortEnd(Database database, SList arg1, int arg2)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[2];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%SortEnd", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * Runs "%UnlockExtent" and checks its status.
         */
        public static void sys_UnlockExtent(Database database)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[0];
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%UnlockExtent", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * "%UnlockExtent" with one flag.
         */
        public static void sys_UnlockExtent(Database database, boolean arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%UnlockExtent", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * "%UnlockExtent" with two flags, in parameter order.
         */
        public static void sys_UnlockExtent(Database database, boolean arg1, boolean arg2)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[2];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%UnlockExtent", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * Runs "%UnlockId" for a string id and checks the status.
         */
        public static void sys_UnlockId(Database database, String arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%UnlockId", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * "%UnlockId" with an id and a flag.
         */
        public static void sys_UnlockId(Database database, String arg1, boolean arg2)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[2];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%UnlockId", args, 0);
                        database.parseStatus(_retval);
                        return;
                }

        /**
         * "%UnlockId" with an id and two flags.
         */
        public static void sys_UnlockId(Database database, String arg1, boolean arg2, boolean arg3)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[3];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                            args[2] = new Dataholder(arg3);
                        Dataholder _retval = database.runClassMethod(CACHE_CLASS_NAME, "%UnlockId", args, 0);
                        database.parseStatus(_retval);
                        return;
                }
        /**
         * Runs the server instance method "Count" on the wrapped object and returns the reply as
         * an int.
         */
        public int Count()
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[0];
                        Dataholder _retval = mInternal.runInstanceMethod("Count", args, 0);
                        return(_retval.getIntValue());
                }

        /**
         * Runs "GetAt" on the wrapped object with an int argument; the trailing 1 matches the
         * other calls here that return an object.
         */
        public WrapperPropDef GetAt(int arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = mInternal.runInstanceMethod("GetAt", args, 1);
                        CacheObject _obj = _retval.getCacheObject();
                        // A null server object gives null; otherwise it is wrapped and cast to
                        // WrapperPropDef, which fails if it maps to another Java class.
                        return(_obj==null) ? null : (com.selberix.classes.Compiler.LG.WrapperPropDef)(com.selberix.classes.Compiler.LG.WrapperPropDef)_obj.newJavaInstance();
                }
        /**
         * Runs "GetNext" with arg1 as an in/out int: its current value is sent and replaced by the
         * returned one.
         */
        public WrapperPropDef GetNext(IntegerHolder arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                        int[] byrefArgs = new int[1];
                            // byrefArgs[0] = 1 marks the first argument as by-reference so the
                            // server returns its new value in reply element 1.
                            args[0] = Dataholder.create(arg1.value);
                            byrefArgs[0] = 1;
                        Dataholder[] _retval = mInternal.runInstanceMethod("GetNext", byrefArgs, args, 1);
                        // The holder is updated before the returned object is checked, so a null
                        // result still leaves the new int in arg1.
                        arg1.set(_retval[1].getIntValue());
                        CacheObject _obj = _retval[0].getCacheObject();
                        return(_obj==null) ? null : (com.selberix.classes.Compiler.LG.WrapperPropDef)(com.selberix.classes.Compiler.LG.WrapperPropDef)_obj.newJavaInstance();
                }
        /**
         * Runs "IDKEYCheck" on the wrapped object with a string and an int and returns the boolean
         * reply.
         */
        public boolean IDKEYCheck(String arg1, int arg2)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[2];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                        Dataholder _retval = mInternal.runInstanceMethod("IDKEYCheck", args, 0);
                        return(_retval.getBooleanValue());
                }
        /**
         * Runs "IDKEYExists" with a plain string and a by-reference string at position 2; the
         * holder is updated before the boolean is returned.
         */
        public boolean IDKEYExists(String arg1, StringHolder arg2)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[2];
                        int[] byrefArgs = new int[1];
                            args[0] = new Dataholder(arg1);
                            args[1] = Dataholder.create(arg2.value);
                            byrefArgs[0] = 2;
                        Dataholder[] _retval = mInternal.runInstanceMethod("IDKEYExists", byrefArgs, args, 0);
                        arg2.set(_retval[1].getString());
                        return(_retval[0].getBooleanValue());
                }
        /**
         * Runs "IDKEYOpen"; unlike the other status-bearing calls, its status comes back through
         * the arg3 holder and is not passed to parseStatus, so the caller must inspect arg3.
         */
        public ObjectHandle IDKEYOpen(String arg1, int arg2, StatusCodeHolder arg3)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[3];
                        int[] byrefArgs = new int[1];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                            args[2] = Dataholder.create(arg3.value);
                            // Position 3 marks args[2], the status holder, as the single
                            // by-reference argument.
                            byrefArgs[0] = 3;
                        Dataholder[] _retval = mInternal.runInstanceMethod("IDKEYOpen", byrefArgs, args, 1);
                        // The status is read with getStatusCode into arg3 before the object is
                        // wrapped; a null object yields null.
                        arg3.set(_retval[1].getStatusCode());
                        CacheObject _obj = _retval[0].getCacheObject();
                        return(_obj==null) ? null : (com.selberix.classes.ObjectHandle)(com.selberix.classes.ObjectHandle)_obj.newJavaInstance();
                }
        /**
         * Runs "MakeFrom" on the wrapped object with a PropWrapper and an int; the status goes
         * through the database this object belongs to.
         */
        public void MakeFrom(PropWrapper arg1, int arg2)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[2];
                            args[0] = new Dataholder(arg1);
                            args[1] = new Dataholder(arg2);
                        Dataholder _retval = mInternal.runInstanceMethod("MakeFrom", args, 0);
                        // getDatabase supplies the database of the wrapped object, since instance
                        // methods have no Database parameter.
                        getDatabase().parseStatus(_retval);
                        return;
                }
        /**
         * Server-side setter for "count", also used by setcount; the status is checked after the
         * call.
         */
        public void countSet(int arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = mInternal.runInstanceMethod("countSet", args, 0);
                        getDatabase().parseStatus(_retval);
                        return;
                }
        /**
         * Server-side getter for "hasGetAsMtd", used by gethasGetAsMtd; it returns the string
         * reply with no status check.
         */
        public String hasGetAsMtdGet()
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[0];
                        Dataholder _retval = mInternal.runInstanceMethod("hasGetAsMtdGet", args, 0);
                        return( _retval.getString());
                }
        /**
         * Server-side setter for "hasGetAsMtd", used by sethasGetAsMtd; the status is checked.
         */
        public void hasGetAsMtdSet(String arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = mInternal.runInstanceMethod("hasGetAsMtdSet", args, 0);
                        getDatabase().parseStatus(_retval);
                        return;
                }
        /**
         * Server-side setter for "hasGet", used by sethasGet.
         */
        public void hasGetSet(boolean arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = mInternal.runInstanceMethod("hasGetSet", args, 0);
                        getDatabase().parseStatus(_retval);
                        return;
                }
        /**
         * Server-side getter for "hasSetAsMtd", used by gethasSetAsMtd.
         */
        public String hasSetAsMtdGet()
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[0];
                        Dataholder _retval = mInternal.runInstanceMethod("hasSetAsMtdGet", args, 0);
                        return( _retval.getString());
                }
        /**
         * Server-side setter for "hasSetAsMtd", used by sethasSetAsMtd.
         */
        public void hasSetAsMtdSet(String arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = mInternal.runInstanceMethod("hasSetAsMtdSet", args, 0);
                        getDatabase().parseStatus(_retval);
                        return;
                }
        /**
         * Server-side setter for "hasSet", used by sethasSet.
         */
        public void hasSetSet(boolean arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = mInternal.runInstanceMethod("hasSetSet", args, 0);
                        getDatabase().parseStatus(_retval);
                        return;
                }
        /**
         * Server-side setter for property "ii", used by setii.
         */
        public void iiSet(int arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = mInternal.runInstanceMethod("iiSet", args, 0);
                        getDatabase().parseStatus(_retval);
                        return;
                }
        /**
         * Runs the server instance method "init" with no arguments and checks its status.
         */
        public void init()
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[0];
                        Dataholder _retval = mInternal.runInstanceMethod("init", args, 0);
                        getDatabase().parseStatus(_retval);
                        return;
                }
        /**
         * Server-side setter for property "jj", used by setjj.
         */
        public void jjSet(int arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = mInternal.runInstanceMethod("jjSet", args, 0);
                        getDatabase().parseStatus(_retval);
                        return;
                }
        /**
         * Server-side setter for "modFlag", used by setmodFlag.
         */
        public void modFlagSet(int arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        Dataholder _retval = mInternal.runInstanceMethod("modFlagSet", args, 0);
                        getDatabase().parseStatus(_retval);
                        return;
                }
        /**
         * Runs "send" on the wrapped object; the reply is not read and no status is parsed, so a
         * server-side failure is not reported here.
         */
        public void send()
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[0];
                        mInternal.runInstanceMethod("send", args, 3);
                        return;
                }
        /**
         * Runs "serialize" with a GlobalBinaryStream argument; as with send, the reply is
         * discarded and no status check happens.
         */
        public void serialize(GlobalBinaryStream arg1)
                        throws CacheException
                {
                        Dataholder[] args = new Dataholder[1];
                            args[0] = new Dataholder(arg1);
                        mInternal.runInstanceMethod("serialize", args, 3);
                        return;
                }
        /**
         * Builds a query object for the extent query; the name uses the SQL form with an
         * underscore, not the dotted class name.
         */
        public static CacheQuery query_Extent(Database database)
                        throws CacheException
                {
                    return new CacheQuery(database, "%Compiler_LG.WrapperPropDef_Extent", 0, 0);
                }

        /**
         * Appends one row to a batch insert and returns the batch; pass null on the first call and
         * the returned object on later calls, then give it to executeBatchInsert.
         */
        public static Object addToBatchInsert(Object _batch, Connection conn, String c0, String c1, String c2, String c3, String c4) throws SQLException
                {
                // The batch is created only on the first call; later calls reuse the one passed
                // in, so the encoding settings come from the first connection seen.
                if (_batch == null)
                {
                        // Defaults used when conn is null: Unicode on and no locale.
                        boolean       _unicode = true;
                        String        _locale = null;
                        CacheConnection _cconn = null;
                        // With a connection, the server's Unicode mode and locale replace the
                        // defaults so the batch encodes strings to match the server.
                        if (conn != null)
                        {
                                try
                                {
                                        // A connection that cannot be unwrapped throws
                                        // CacheException, which is turned into an SQLException so
                                        // callers only handle SQL errors.
                                        _cconn = JDBCAdapter.getCacheConnection( conn );
                                        _unicode = _cconn.isServerUnicode();
                                        _locale = _cconn.getServerLocale();
                                }
                                catch (CacheException e)
                                {
                                        throw new SQLException("Connection is not a CacheConnection.");
                                }
                        }
                        _batch = new QuickStatement.Batch(_unicode,_locale);
                }
                // Casting here means a non-null _batch of another type fails with
                // ClassCastException.
                QuickStatement.Batch _b = (QuickStatement.Batch)_batch;
                // Each record starts with the integer 7 and then the five column values c0 to c4,
                // in parameter order.
                SysListProxy.setInteger(_b.list,7);
                SysListProxy.setString (_b.list,c0);
                SysListProxy.setString (_b.list,c1);
                SysListProxy.setString (_b.list,c2);
                SysListProxy.setString (_b.list,c3);
                SysListProxy.setString (_b.list,c4);

                // Two undefined markers follow the five strings, so every record written here has
                // the same eight-entry layout.
                SysListProxy.setUndefined( _b.list );
                SysListProxy.setUndefined( _b.list );
                // flushRecord closes this row in the batch, so the next call starts a new record.
                _b.flushRecord();

                // The same batch object is returned for the caller to pass into the next call.
                return _b;
                }

        /**
         * Runs the collected batch against the "%Compiler_LG" schema and "WrapperPropDef" table on
         * conn; returnCodes is forwarded as given.
         */
        public static List executeBatchInsert(Connection conn, Object _batch, int returnCodes) throws SQLException
                {
                Object _result = QuickStatement.Batch.execute("%Compiler_LG","WrapperPropDef",4,_batch,conn,returnCodes);
                // Wraps the raw execution result in an SList so callers get it as a List.
                return new SList(_result);
                }

}
