/*
 * Wraps one server-side object of the class named in CACHE_CLASS_NAME so Java code can read and
 * write its properties and call its methods. Every accessor goes through the inherited mInternal
 * and addresses a property by static ii, jj and kk numbers plus its name. Object and list values
 * come back as Java wrappers built by newJavaInstance; plain values come back as strings,
 * booleans, ints or an SList. Static methods create, open, delete and validate objects through a
 * Database cast to SysDatabase, and run class methods by name. Instance methods run server methods
 * on the wrapped object, so an instance must wrap a CacheObject before any of them is called.
 */
package com.selberix.classes.Compiler.LG;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.RegisteredObject;
import com.selberix.classes.SerialObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;
import com.selberix.objects.reflect.CacheClass;

import java.util.List;

/**
 * The class declares no instance fields of its own, so each getter fetches its value through
 * mInternal at call time rather than returning a cached copy held here.
 */
public class JavaClassDef extends com.selberix.classes.SerialObject implements java.io.Serializable {

   /**
    * This single name is what every factory, open, delete, class-method and check call below uses
    * to address the server class, so it must match the server class exactly or all of them target
    * the wrong class.
    */
   private static String CACHE_CLASS_NAME = "%Compiler.LG.JavaClassDef";
   /**
    * Java serialization version id; changing it makes streams written with the old value fail to
    * deserialize into this class.
    */
   private static final long serialVersionUID = 7553;

   /**
    * Lets callers get the server class name without building an instance, for example before
    * calling one of the static open or delete methods.
    */
   public static String getCacheClassName() { return CACHE_CLASS_NAME; }
   /**
    * Delegates to the wrapped object, so it needs an instance built by one of the constructors or
    * factories below.
    */
   public CacheClass getCacheClass() throws CacheException { return mInternal.getCacheClass(); }

   /** property ClientClassDef */
   private static int ii_ClientClassDef = 2;
   /**
    * Every property in this class passes 0 as its jj value; it is the second positional argument
    * of both getProperty and setProperty.
    */
   private static int jj_ClientClassDef = 0;
   /**
    * kk is used only by the setter and the matching check method, never by the getter. For object-
    * and list-valued properties it sits one below ii (here 2 and 1); for plain values it equals
    * ii.
    */
   private static int kk_ClientClassDef = 1;
   /**
    * The fourth argument, 1, is what every object- or list-valued getter in this class passes,
    * while plain-valued getters pass 0. The result is read with getCacheObject and then turned
    * into a Java wrapper.
    */
   public MetaClassDef getClientClassDef() throws CacheException {
      CacheObject oref = mInternal.getProperty(ii_ClientClassDef, jj_ClientClassDef, 1, "ClientClassDef").getCacheObject();
      // Returning early keeps newJavaInstance from being called on a null reference, which would
      // throw NullPointerException; the caller gets null for an unset reference. Otherwise the
      // cast throws ClassCastException if the built instance is not a MetaClassDef.
      if (oref == null) return null;
      else return (MetaClassDef)oref.newJavaInstance();
   }
   /**
    * Wraps the value in a Dataholder and writes it with ii=2, jj=0, kk=1 and flag 1.
    * checkClientClassDefValid reads the same three fields, so the accessors and the check stay in
    * step when a number changes.
    */
   public void setClientClassDef(MetaClassDef value) throws CacheException { mInternal.setProperty(ii_ClientClassDef, jj_ClientClassDef, kk_ClientClassDef, 1, "ClientClassDef", new Dataholder(value)); }

   /** property EagerFetchRequired */
   private static int ii_EagerFetchRequired = 3;
   /**
    * Same jj of 0 as every other property here.
    */
   private static int jj_EagerFetchRequired = 0;
   /**
    * kk equals ii (3 and 3), as it does for every plain-valued property in this class.
    */
   private static int kk_EagerFetchRequired = 3;
   /**
    * Flag 0 marks a plain value; the reply is read with getBooleanValue instead of being turned
    * into an object.
    */
   public boolean getEagerFetchRequired() throws CacheException { return mInternal.getProperty(ii_EagerFetchRequired, jj_EagerFetchRequired, 0, "EagerFetchRequired").getBooleanValue(); }
   /**
    * Writes with the same ii, jj and kk that checkEagerFetchRequiredValid passes, again with flag
    * 0.
    */
   public void setEagerFetchRequired(boolean value) throws CacheException { mInternal.setProperty(ii_EagerFetchRequired, jj_EagerFetchRequired, kk_EagerFetchRequired, 0, "EagerFetchRequired", new Dataholder(value)); }

   /** property IdPlaceholder */
   private static int ii_IdPlaceholder = 4;
   private static int jj_IdPlaceholder = 0;
   private static int kk_IdPlaceholder = 4;
   /**
    * Returns the stored text through getString; this class applies no trimming or default of its
    * own.
    */
   public String getIdPlaceholder() throws CacheException { return mInternal.getProperty(ii_IdPlaceholder, jj_IdPlaceholder, 0, "IdPlaceholder").getString(); }
   /**
    * Flag 0 and kk equal to ii (4), the pattern used by every string property below.
    */
   public void setIdPlaceholder(String value) throws CacheException { mInternal.setProperty(ii_IdPlaceholder, jj_IdPlaceholder, kk_IdPlaceholder, 0, "IdPlaceholder", new Dataholder(value)); }

   /** property JavaImplements */
   private static int ii_JavaImplements = 5;
   private static int jj_JavaImplements = 0;
   private static int kk_JavaImplements = 5;
   /**
    * Same plain-string read path as IdPlaceholder, using the numbers 5, 0 and 5.
    */
   public String getJavaImplements() throws CacheException { return mInternal.getProperty(ii_JavaImplements, jj_JavaImplements, 0, "JavaImplements").getString(); }
   /**
    * Writes the string with ii 5, jj 0 and kk 5, matching checkJavaImplementsValid.
    */
   public void setJavaImplements(String value) throws CacheException { mInternal.setProperty(ii_JavaImplements, jj_JavaImplements, kk_JavaImplements, 0, "JavaImplements", new Dataholder(value)); }

   /** property TableDef */
   private static int ii_TableDef = 7;
   private static int jj_TableDef = 0;
   /**
    * Object-valued again, so kk (6) is one below ii (7).
    */
   private static int kk_TableDef = 6;
   /**
    * Same path as getClientClassDef: flag 1, null for an unset reference, otherwise
    * newJavaInstance cast to JavaTableDef.
    */
   public JavaTableDef getTableDef() throws CacheException {
      CacheObject oref = mInternal.getProperty(ii_TableDef, jj_TableDef, 1, "TableDef").getCacheObject();
      // Without this test, an unset TableDef would throw NullPointerException instead of returning
      // null.
      if (oref == null) return null;
      else return (JavaTableDef)oref.newJavaInstance();
   }
   /**
    * Sets the reference directly through mInternal. TableDefSetObject and TableDefSetObjectId
    * further down set it by running server methods and pass the reply to parseStatus instead.
    */
   public void setTableDef(JavaTableDef value) throws CacheException { mInternal.setProperty(ii_TableDef, jj_TableDef, kk_TableDef, 1, "TableDef", new Dataholder(value)); }

   /** property VersionChecking */
   private static int ii_VersionChecking = 8;
   private static int jj_VersionChecking = 0;
   private static int kk_VersionChecking = 8;
   /**
    * Boolean read with flag 0 and numbers 8, 0 and 8.
    */
   public boolean getVersionChecking() throws CacheException { return mInternal.getProperty(ii_VersionChecking, jj_VersionChecking, 0, "VersionChecking").getBooleanValue(); }
   /**
    * Writes the boolean with kk equal to ii (8), matching checkVersionCheckingValid.
    */
   public void setVersionChecking(boolean value) throws CacheException { mInternal.setProperty(ii_VersionChecking, jj_VersionChecking, kk_VersionChecking, 0, "VersionChecking", new Dataholder(value)); }

   /** property columns */
   private static int ii_columns = 10;
   private static int jj_columns = 0;
   /**
    * ii 10 and kk 9: the one-below rule for object- and list-valued properties holds here too.
    */
   private static int kk_columns = 9;
   /**
    * List-valued properties use the object path (flag 1), and this class declares only a getter
    * for each of them. The List is raw, so its elements come back as Object and callers must cast
    * them.
    */
   public List getcolumns() throws CacheException {
      CacheObject oref = mInternal.getProperty(ii_columns, jj_columns, 1, "columns").getCacheObject();
      // Null when the server reports no list object; callers must test for null before iterating.
      if (oref == null) return null;
      else return (List)oref.newJavaInstance();
   }

   /** property foreignKeys */
   private static int ii_foreignKeys = 12;
   private static int jj_foreignKeys = 0;
   /**
    * ii 12 and kk 11, following the same list pattern as columns.
    */
   private static int kk_foreignKeys = 11;
   /**
    * Same null-or-List path as getcolumns, using the numbers 12 and 0.
    */
   public List getforeignKeys() throws CacheException {
      CacheObject oref = mInternal.getProperty(ii_foreignKeys, jj_foreignKeys, 1, "foreignKeys").getCacheObject();
      if (oref == null) return null;
      else return (List)oref.newJavaInstance();
   }

   /** property indices */
   private static int ii_indices = 14;
   private static int jj_indices = 0;
   /**
    * ii 14 and kk 13; ii values are not contiguous (13 is not an ii here), so they must be kept
    * exactly rather than recounted.
    */
   private static int kk_indices = 13;
   /**
    * Same null-or-List path as getcolumns, using ii 14.
    */
   public List getindices() throws CacheException {
      CacheObject oref = mInternal.getProperty(ii_indices, jj_indices, 1, "indices").getCacheObject();
      if (oref == null) return null;
      else return (List)oref.newJavaInstance();
   }

   /** property isChild */
   private static int ii_isChild = 15;
   private static int jj_isChild = 0;
   private static int kk_isChild = 15;
   /**
    * Boolean read with flag 0; numbers 15, 0 and 15.
    */
   public boolean getisChild() throws CacheException { return mInternal.getProperty(ii_isChild, jj_isChild, 0, "isChild").getBooleanValue(); }
   /**
    * Writes with kk equal to ii (15), matching checkisChildValid.
    */
   public void setisChild(boolean value) throws CacheException { mInternal.setProperty(ii_isChild, jj_isChild, kk_isChild, 0, "isChild", new Dataholder(value)); }

   /** property javaClassName */
   private static int ii_javaClassName = 16;
   private static int jj_javaClassName = 0;
   private static int kk_javaClassName = 16;
   /**
    * Plain string read; numbers 16, 0 and 16.
    */
   public String getjavaClassName() throws CacheException { return mInternal.getProperty(ii_javaClassName, jj_javaClassName, 0, "javaClassName").getString(); }
   /**
    * Writes with kk equal to ii (16).
    */
   public void setjavaClassName(String value) throws CacheException { mInternal.setProperty(ii_javaClassName, jj_javaClassName, kk_javaClassName, 0, "javaClassName", new Dataholder(value)); }

   /** property javaIClassName */
   private static int ii_javaIClassName = 17;
   private static int jj_javaIClassName = 0;
   private static int kk_javaIClassName = 17;
   /**
    * Plain string read; numbers 17, 0 and 17.
    */
   public String getjavaIClassName() throws CacheException { return mInternal.getProperty(ii_javaIClassName, jj_javaIClassName, 0, "javaIClassName").getString(); }
   public void setjavaIClassName(String value) throws CacheException { mInternal.setProperty(ii_javaIClassName, jj_javaIClassName, kk_javaIClassName, 0, "javaIClassName", new Dataholder(value)); }

   /** property javaPClassName */
   private static int ii_javaPClassName = 18;
   private static int jj_javaPClassName = 0;
   private static int kk_javaPClassName = 18;
   /**
    * Plain string read; numbers 18, 0 and 18.
    */
   public String getjavaPClassName() throws CacheException { return mInternal.getProperty(ii_javaPClassName, jj_javaPClassName, 0, "javaPClassName").getString(); }
   public void setjavaPClassName(String value) throws CacheException { mInternal.setProperty(ii_javaPClassName, jj_javaPClassName, kk_javaPClassName, 0, "javaPClassName", new Dataholder(value)); }

   /** property javaPackage */
   private static int ii_javaPackage = 19;
   private static int jj_javaPackage = 0;
   private static int kk_javaPackage = 19;
   /**
    * Plain string read; numbers 19, 0 and 19.
    */
   public String getjavaPackage() throws CacheException { return mInternal.getProperty(ii_javaPackage, jj_javaPackage, 0, "javaPackage").getString(); }
   public void setjavaPackage(String value) throws CacheException { mInternal.setProperty(ii_javaPackage, jj_javaPackage, kk_javaPackage, 0, "javaPackage", new Dataholder(value)); }

   /** property methods */
   private static int ii_methods = 22;
   private static int jj_methods = 0;
   /**
    * ii jumps from 19 to 22 here, and kk is 21, one below, as for the other lists.
    */
   private static int kk_methods = 21;
   /**
    * Same null-or-List path as getcolumns, using ii 22.
    */
   public List getmethods() throws CacheException {
      CacheObject oref = mInternal.getProperty(ii_methods, jj_methods, 1, "methods").getCacheObject();
      if (oref == null) return null;
      else return (List)oref.newJavaInstance();
   }

   /** property name */
   private static int ii_name = 23;
   private static int jj_name = 0;
   private static int kk_name = 23;
   /**
    * Plain string read; numbers 23, 0 and 23.
    */
   public String getname() throws CacheException { return mInternal.getProperty(ii_name, jj_name, 0, "name").getString(); }
   public void setname(String value) throws CacheException { mInternal.setProperty(ii_name, jj_name, kk_name, 0, "name", new Dataholder(value)); }

   /** property parent */
   private static int ii_parent = 24;
   private static int jj_parent = 0;
   private static int kk_parent = 24;
   /**
    * Plain string read; numbers 24, 0 and 24.
    */
   public String getparent() throws CacheException { return mInternal.getProperty(ii_parent, jj_parent, 0, "parent").getString(); }
   public void setparent(String value) throws CacheException { mInternal.setProperty(ii_parent, jj_parent, kk_parent, 0, "parent", new Dataholder(value)); }

   /** property parentClass */
   private static int ii_parentClass = 25;
   private static int jj_parentClass = 0;
   private static int kk_parentClass = 25;
   /**
    * Plain string read; numbers 25, 0 and 25.
    */
   public String getparentClass() throws CacheException { return mInternal.getProperty(ii_parentClass, jj_parentClass, 0, "parentClass").getString(); }
   public void setparentClass(String value) throws CacheException { mInternal.setProperty(ii_parentClass, jj_parentClass, kk_parentClass, 0, "parentClass", new Dataholder(value)); }

   /** property properties */
   private static int ii_properties = 29;
   private static int jj_properties = 0;
   /**
    * ii jumps from 25 to 29, with kk 28, one below, as for the other lists.
    */
   private static int kk_properties = 28;
   /**
    * Same null-or-List path as getcolumns, using ii 29.
    */
   public List getproperties() throws CacheException {
      CacheObject oref = mInternal.getProperty(ii_properties, jj_properties, 1, "properties").getCacheObject();
      if (oref == null) return null;
      else return (List)oref.newJavaInstance();
   }

   /** property rowIdColumn */
   private static int ii_rowIdColumn = 30;
   private static int jj_rowIdColumn = 0;
   private static int kk_rowIdColumn = 30;
   /**
    * Read through getIntValue with flag 0, so an int comes back directly with no wrapper object;
    * numbers 30, 0 and 30.
    */
   public int getrowIdColumn() throws CacheException { return mInternal.getProperty(ii_rowIdColumn, jj_rowIdColumn, 0, "rowIdColumn").getIntValue(); }
   /**
    * Writes the int with kk equal to ii (30).
    */
   public void setrowIdColumn(int value) throws CacheException { mInternal.setProperty(ii_rowIdColumn, jj_rowIdColumn, kk_rowIdColumn, 0, "rowIdColumn", new Dataholder(value)); }

   /** property rowIdJDBCCode */
   private static int ii_rowIdJDBCCode = 31;
   private static int jj_rowIdJDBCCode = 0;
   private static int kk_rowIdJDBCCode = 31;
   /**
    * Int read with flag 0; numbers 31, 0 and 31.
    */
   public int getrowIdJDBCCode() throws CacheException { return mInternal.getProperty(ii_rowIdJDBCCode, jj_rowIdJDBCCode, 0, "rowIdJDBCCode").getIntValue(); }
   public void setrowIdJDBCCode(int value) throws CacheException { mInternal.setProperty(ii_rowIdJDBCCode, jj_rowIdJDBCCode, kk_rowIdJDBCCode, 0, "rowIdJDBCCode", new Dataholder(value)); }

   /** property rowIdType */
   private static int ii_rowIdType = 32;
   private static int jj_rowIdType = 0;
   private static int kk_rowIdType = 32;
   /**
    * Plain string read; numbers 32, 0 and 32.
    */
   public String getrowIdType() throws CacheException { return mInternal.getProperty(ii_rowIdType, jj_rowIdType, 0, "rowIdType").getString(); }
   public void setrowIdType(String value) throws CacheException { mInternal.setProperty(ii_rowIdType, jj_rowIdType, kk_rowIdType, 0, "rowIdType", new Dataholder(value)); }

   /** property schemaName */
   private static int ii_schemaName = 33;
   private static int jj_schemaName = 0;
   private static int kk_schemaName = 33;
   /**
    * Plain string read; numbers 33, 0 and 33.
    */
   public String getschemaName() throws CacheException { return mInternal.getProperty(ii_schemaName, jj_schemaName, 0, "schemaName").getString(); }
   public void setschemaName(String value) throws CacheException { mInternal.setProperty(ii_schemaName, jj_schemaName, kk_schemaName, 0, "schemaName", new Dataholder(value)); }

   /** property serialState */
   private static int ii_serialState = 34;
   private static int jj_serialState = 0;
   private static int kk_serialState = 34;
   /**
    * Unlike the List properties, this one uses flag 0 and getSList, so it follows the plain-value
    * path and kk equals ii (34).
    */
   public com.selberix.objects.SList getserialState() throws CacheException { return mInternal.getProperty(ii_serialState, jj_serialState, 0, "serialState").getSList(); }
   /**
    * Writes the SList wrapped in a Dataholder with kk 34 and flag 0.
    */
   public void setserialState(com.selberix.objects.SList value) throws CacheException { mInternal.setProperty(ii_serialState, jj_serialState, kk_serialState, 0, "serialState", new Dataholder(value)); }

   /** property shortJavaClassName */
   private static int ii_shortJavaClassName = 35;
   private static int jj_shortJavaClassName = 0;
   private static int kk_shortJavaClassName = 35;
   /**
    * Plain string read; numbers 35, 0 and 35.
    */
   public String getshortJavaClassName() throws CacheException { return mInternal.getProperty(ii_shortJavaClassName, jj_shortJavaClassName, 0, "shortJavaClassName").getString(); }
   public void setshortJavaClassName(String value) throws CacheException { mInternal.setProperty(ii_shortJavaClassName, jj_shortJavaClassName, kk_shortJavaClassName, 0, "shortJavaClassName", new Dataholder(value)); }

   /** property shortJavaIClassName */
   private static int ii_shortJavaIClassName = 36;
   private static int jj_shortJavaIClassName = 0;
   private static int kk_shortJavaIClassName = 36;
   /**
    * Plain string read; numbers 36, 0 and 36.
    */
   public String getshortJavaIClassName() throws CacheException { return mInternal.getProperty(ii_shortJavaIClassName, jj_shortJavaIClassName, 0, "shortJavaIClassName").getString(); }
   public void setshortJavaIClassName(String value) throws CacheException { mInternal.setProperty(ii_shortJavaIClassName, jj_shortJavaIClassName, kk_shortJavaIClassName, 0, "shortJavaIClassName", new Dataholder(value)); }

   /** property shortJavaPClassName */
   private static int ii_shortJavaPClassName = 37;
   private static int jj_shortJavaPClassName = 0;
   private static int kk_shortJavaPClassName = 37;
   /**
    * Plain string read; numbers 37, 0 and 37.
    */
   public String getshortJavaPClassName() throws CacheException { return mInternal.getProperty(ii_shortJavaPClassName, jj_shortJavaPClassName, 0, "shortJavaPClassName").getString(); }
   public void setshortJavaPClassName(String value) throws CacheException { mInternal.setProperty(ii_shortJavaPClassName, jj_shortJavaPClassName, kk_shortJavaPClassName, 0, "shortJavaPClassName", new Dataholder(value)); }

   /** property supers */
   private static int ii_supers = 39;
   private static int jj_supers = 0;
   /**
    * ii 39 and kk 38: the last list-valued property, again one below.
    */
   private static int kk_supers = 38;
   /**
    * Same null-or-List path as getcolumns, using ii 39.
    */
   public List getsupers() throws CacheException {
      CacheObject oref = mInternal.getProperty(ii_supers, jj_supers, 1, "supers").getCacheObject();
      if (oref == null) return null;
      else return (List)oref.newJavaInstance();
   }

   /** property systemJavaClassName */
   private static int ii_systemJavaClassName = 40;
   private static int jj_systemJavaClassName = 0;
   private static int kk_systemJavaClassName = 40;
   /**
    * Plain string read; numbers 40, 0 and 40.
    */
   public String getsystemJavaClassName() throws CacheException { return mInternal.getProperty(ii_systemJavaClassName, jj_systemJavaClassName, 0, "systemJavaClassName").getString(); }
   public void setsystemJavaClassName(String value) throws CacheException { mInternal.setProperty(ii_systemJavaClassName, jj_systemJavaClassName, kk_systemJavaClassName, 0, "systemJavaClassName", new Dataholder(value)); }

   /** property systemJavaIClassName */
   private static int ii_systemJavaIClassName = 41;
   private static int jj_systemJavaIClassName = 0;
   private static int kk_systemJavaIClassName = 41;
   /**
    * Plain string read; numbers 41, 0 and 41.
    */
   public String getsystemJavaIClassName() throws CacheException { return mInternal.getProperty(ii_systemJavaIClassName, jj_systemJavaIClassName, 0, "systemJavaIClassName").getString(); }
   public void setsystemJavaIClassName(String value) throws CacheException { mInternal.setProperty(ii_systemJavaIClassName, jj_systemJavaIClassName, kk_systemJavaIClassName, 0, "systemJavaIClassName", new Dataholder(value)); }

   /** property systemJavaPClassName */
   private static int ii_systemJavaPClassName = 42;
   private static int jj_systemJavaPClassName = 0;
   private static int kk_systemJavaPClassName = 42;
   /**
    * Plain string read; numbers 42, 0 and 42.
    */
   public String getsystemJavaPClassName() throws CacheException { return mInternal.getProperty(ii_systemJavaPClassName, jj_systemJavaPClassName, 0, "systemJavaPClassName").getString(); }
   public void setsystemJavaPClassName(String value) throws CacheException { mInternal.setProperty(ii_systemJavaPClassName, jj_systemJavaPClassName, kk_systemJavaPClassName, 0, "systemJavaPClassName", new Dataholder(value)); }

   /** property systemShortJavaClassName */
   private static int ii_systemShortJavaClassName = 43;
   private static int jj_systemShortJavaClassName = 0;
   private static int kk_systemShortJavaClassName = 43;
   /**
    * Plain string read; numbers 43, 0 and 43.
    */
   public String getsystemShortJavaClassName() throws CacheException { return mInternal.getProperty(ii_systemShortJavaClassName, jj_systemShortJavaClassName, 0, "systemShortJavaClassName").getString(); }
   public void setsystemShortJavaClassName(String value) throws CacheException { mInternal.setProperty(ii_systemShortJavaClassName, jj_systemShortJavaClassName, kk_systemShortJavaClassName, 0, "systemShortJavaClassName", new Dataholder(value)); }

   /** property systemShortJavaIClassName */
   private static int ii_systemShortJavaIClassName = 44;
   private static int jj_systemShortJavaIClassName = 0;
   private static int kk_systemShortJavaIClassName = 44;
   /**
    * Plain string read; numbers 44, 0 and 44.
    */
   public String getsystemShortJavaIClassName() throws CacheException { return mInternal.getProperty(ii_systemShortJavaIClassName, jj_systemShortJavaIClassName, 0, "systemShortJavaIClassName").getString(); }
   public void setsystemShortJavaIClassName(String value) throws CacheException { mInternal.setProperty(ii_systemShortJavaIClassName, jj_systemShortJavaIClassName, kk_systemShortJavaIClassName, 0, "systemShortJavaIClassName", new Dataholder(value)); }

   /** property systemShortJavaPClassName */
   private static int ii_systemShortJavaPClassName = 45;
   private static int jj_systemShortJavaPClassName = 0;
   private static int kk_systemShortJavaPClassName = 45;
   /**
    * Plain string read; numbers 45, 0 and 45.
    */
   public String getsystemShortJavaPClassName() throws CacheException { return mInternal.getProperty(ii_systemShortJavaPClassName, jj_systemShortJavaPClassName, 0, "systemShortJavaPClassName").getString(); }
   public void setsystemShortJavaPClassName(String value) throws CacheException { mInternal.setProperty(ii_systemShortJavaPClassName, jj_systemShortJavaPClassName, kk_systemShortJavaPClassName, 0, "systemShortJavaPClassName", new Dataholder(value)); }

   /** property tableName */
   private static int ii_tableName = 46;
   private static int jj_tableName = 0;
   private static int kk_tableName = 46;
   /**
    * Plain string read; numbers 46, 0 and 46.
    */
   public String gettableName() throws CacheException { return mInternal.getProperty(ii_tableName, jj_tableName, 0, "tableName").getString(); }
   public void settableName(String value) throws CacheException { mInternal.setProperty(ii_tableName, jj_tableName, kk_tableName, 0, "tableName", new Dataholder(value)); }

   /** property typeId */
   private static int ii_typeId = 47;
   private static int jj_typeId = 0;
   private static int kk_typeId = 47;
   /**
    * Int read with flag 0; numbers 47, 0 and 47.
    */
   public int gettypeId() throws CacheException { return mInternal.getProperty(ii_typeId, jj_typeId, 0, "typeId").getIntValue(); }
   public void settypeId(int value) throws CacheException { mInternal.setProperty(ii_typeId, jj_typeId, kk_typeId, 0, "typeId", new Dataholder(value)); }

   /** property xColumn */
   private static int ii_xColumn = 48;
   private static int jj_xColumn = 0;
   private static int kk_xColumn = 48;
   /**
    * Int read with flag 0; numbers 48, 0 and 48, the highest ii in this class.
    */
   public int getxColumn() throws CacheException { return mInternal.getProperty(ii_xColumn, jj_xColumn, 0, "xColumn").getIntValue(); }
   /**
    * Writes the int with kk equal to ii (48), matching checkxColumnValid.
    */
   public void setxColumn(int value) throws CacheException { mInternal.setProperty(ii_xColumn, jj_xColumn, kk_xColumn, 0, "xColumn", new Dataholder(value)); }

   /**
    * Hands the server class name and this class literal to the inherited overload, so the check
    * can compare this wrapper with the server class.
    */
   public static void checkAllFieldsValid(Database db) throws CacheException { checkAllFieldsValid(db, CACHE_CLASS_NAME, JavaClassDef.class); }
   /**
    * Same delegation as checkAllFieldsValid, but to the inherited method check.
    */
   public static void checkAllMethods(Database db) throws CacheException { checkAllMethods(db, CACHE_CLASS_NAME, JavaClassDef.class); }

   /**
    * Each check method passes its property name and the same ii, jj and kk fields its accessors
    * use. Here that is 2, 0 and 1, so a mismatch between these numbers and the server shows up
    * here rather than only when the getter runs.
    */
   public static void checkClientClassDefValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "ClientClassDef", ii_ClientClassDef, jj_ClientClassDef, kk_ClientClassDef); }
   public static void checkEagerFetchRequiredValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "EagerFetchRequired", ii_EagerFetchRequired, jj_EagerFetchRequired, kk_EagerFetchRequired); }
   public static void checkIdPlaceholderValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "IdPlaceholder", ii_IdPlaceholder, jj_IdPlaceholder, kk_IdPlaceholder); }
   public static void checkJavaImplementsValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "JavaImplements", ii_JavaImplements, jj_JavaImplements, kk_JavaImplements); }
   /**
    * Passes 7, 0 and 6, the object-property triple used by getTableDef and setTableDef.
    */
   public static void checkTableDefValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "TableDef", ii_TableDef, jj_TableDef, kk_TableDef); }
   public static void checkVersionCheckingValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "VersionChecking", ii_VersionChecking, jj_VersionChecking, kk_VersionChecking); }
   /**
    * Checks a list property; it gets a kk value (9) even though this class declares only a getter
    * for columns.
    */
   public static void checkcolumnsValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "columns", ii_columns, jj_columns, kk_columns); }
   public static void checkforeignKeysValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "foreignKeys", ii_foreignKeys, jj_foreignKeys, kk_foreignKeys); }
   public static void checkindicesValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "indices", ii_indices, jj_indices, kk_indices); }
   /**
    * Plain-valued checks such as this one pass kk equal to ii (15 here).
    */
   public static void checkisChildValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "isChild", ii_isChild, jj_isChild, kk_isChild); }
   public static void checkjavaClassNameValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "javaClassName", ii_javaClassName, jj_javaClassName, kk_javaClassName); }
   public static void checkjavaIClassNameValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "javaIClassName", ii_javaIClassName, jj_javaIClassName, kk_javaIClassName); }
   public static void checkjavaPClassNameValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "javaPClassName", ii_javaPClassName, jj_javaPClassName, kk_javaPClassName); }
   public static void checkjavaPackageValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "javaPackage", ii_javaPackage, jj_javaPackage, kk_javaPackage); }
   /**
    * Passes 22, 0 and 21 for the methods list.
    */
   public static void checkmethodsValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "methods", ii_methods, jj_methods, kk_methods); }
   public static void checknameValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "name", ii_name, jj_name, kk_name); }
   public static void checkparentValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "parent", ii_parent, jj_parent, kk_parent); }
   public static void checkparentClassValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "parentClass", ii_parentClass, jj_parentClass, kk_parentClass); }
   public static void checkpropertiesValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "properties", ii_properties, jj_properties, kk_properties); }
   public static void checkrowIdColumnValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "rowIdColumn", ii_rowIdColumn, jj_rowIdColumn, kk_rowIdColumn); }
   public static void checkrowIdJDBCCodeValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "rowIdJDBCCode", ii_rowIdJDBCCode, jj_rowIdJDBCCode, kk_rowIdJDBCCode); }
   public static void checkrowIdTypeValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "rowIdType", ii_rowIdType, jj_rowIdType, kk_rowIdType); }
   public static void checkschemaNameValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "schemaName", ii_schemaName, jj_schemaName, kk_schemaName); }
   /**
    * Passes 34, 0 and 34; serialState is checked as a plain value, like its accessors.
    */
   public static void checkserialStateValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "serialState", ii_serialState, jj_serialState, kk_serialState); }
   public static void checkshortJavaClassNameValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "shortJavaClassName", ii_shortJavaClassName, jj_shortJavaClassName, kk_shortJavaClassName); }
   public static void checkshortJavaIClassNameValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "shortJavaIClassName", ii_shortJavaIClassName, jj_shortJavaIClassName, kk_shortJavaIClassName); }
   public static void checkshortJavaPClassNameValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "shortJavaPClassName", ii_shortJavaPClassName, jj_shortJavaPClassName, kk_shortJavaPClassName); }
   /**
    * Passes 39, 0 and 38 for the supers list.
    */
   public static void checksupersValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "supers", ii_supers, jj_supers, kk_supers); }
   public static void checksystemJavaClassNameValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "systemJavaClassName", ii_systemJavaClassName, jj_systemJavaClassName, kk_systemJavaClassName); }
   public static void checksystemJavaIClassNameValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "systemJavaIClassName", ii_systemJavaIClassName, jj_systemJavaIClassName, kk_systemJavaIClassName); }
   public static void checksystemJavaPClassNameValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "systemJavaPClassName", ii_systemJavaPClassName, jj_systemJavaPClassName, kk_systemJavaPClassName); }
   public static void checksystemShortJavaClassNameValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "systemShortJavaClassName", ii_systemShortJavaClassName, jj_systemShortJavaClassName, kk_systemShortJavaClassName); }
   public static void checksystemShortJavaIClassNameValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "systemShortJavaIClassName", ii_systemShortJavaIClassName, jj_systemShortJavaIClassName, kk_systemShortJavaIClassName); }
   public static void checksystemShortJavaPClassNameValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "systemShortJavaPClassName", ii_systemShortJavaPClassName, jj_systemShortJavaPClassName, kk_systemShortJavaPClassName); }
   public static void checktableNameValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "tableName", ii_tableName, jj_tableName, kk_tableName); }
   public static void checktypeIdValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "typeId", ii_typeId, jj_typeId, kk_typeId); }
   /**
    * Passes 48, 0 and 48, the last property triple in this class.
    */
   public static void checkxColumnValid(Database db) throws CacheException { checkZobjValid(db, CACHE_CLASS_NAME, "xColumn", ii_xColumn, jj_xColumn, kk_xColumn); }

   /**
    * Wraps an existing CacheObject as it is, with no database call.
    */
   public JavaClassDef(CacheObject _mInternal) throws CacheException { super(_mInternal); }
   /**
    * Asks the database for a new object of the server class. The cast throws ClassCastException if
    * db is not a SysDatabase, as in every static method below that casts.
    */
   public JavaClassDef(Database db) throws CacheException { super(((SysDatabase) db).newCacheObject(CACHE_CLASS_NAME)); }
   /**
    * Same as the constructor above but also passes the oid string to newCacheObject.
    */
   public JavaClassDef(Database db, String oid) throws CacheException { super(((SysDatabase) db).newCacheObject(CACHE_CLASS_NAME, oid)); }

   /**
    * Builds the object with newClientObject instead of newCacheObject and returns it already
    * wrapped as a JavaClassDef.
    */
   public static RegisteredObject createClientObject(Database db) throws CacheException { return new JavaClassDef(((SysDatabase) db).newClientObject(CACHE_CLASS_NAME)); }
   /**
    * Rebuilds an object from serialized bytes on the database side, then casts the Java instance
    * to SerialObject.
    */
   public static SerialObject open(Database db, byte[] data) throws CacheException { return (SerialObject)((SysDatabase) db).deserializeObject(CACHE_CLASS_NAME, data).newJavaInstance(); }
   /**
    * Plain alias that forwards to open with the same arguments.
    */
   public static RegisteredObject _open(Database db, Oid oid) throws CacheException { return open(db, oid); }
   /**
    * Passes the raw oid bytes from getData to openCacheObject; the result is typed only as
    * RegisteredObject, so callers cast it back to JavaClassDef.
    */
   public static RegisteredObject open(Database db, Oid oid) throws CacheException { return (RegisteredObject)((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, oid.getData()).newJavaInstance(); }
   /**
    * Alias that forwards to the flags overload of open.
    */
   public static RegisteredObject _open(Database db, Oid oid, int flags) throws CacheException { return open(db, oid, flags); }
   /**
    * Same as open(db, oid), but forwards the caller's flags unchanged to openCacheObject.
    */
   public static RegisteredObject open(Database db, Oid oid, int flags) throws CacheException { return (RegisteredObject)((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME, oid.getData(), flags).newJavaInstance(); }
   /**
    * Alias that forwards to delete with the same arguments.
    */
   public static void _deleteId(Database db, Id id) throws CacheException { delete(db, id); }
   /**
    * Deletes by Id through the database, not by running a server method as sys_DeleteId does.
    */
   public static void delete(Database db, Id id) throws CacheException { ((SysDatabase)db).deleteObject(CACHE_CLASS_NAME, id); }
   public static void _deleteId(Database db, Id id, int flags) throws CacheException { delete(db, id, flags); }
   /**
    * Same as delete(db, id), but forwards the caller's flags unchanged.
    */
   public static void delete(Database db, Id id, int flags) throws CacheException { ((SysDatabase)db).deleteObject(CACHE_CLASS_NAME, id, flags); }
   /**
    * Runs the server class method by name with one boolean argument and returns its reply as a
    * string. Every class-method call here passes 0 as the last argument.
    */
   public static String sys_ClassName(Database db, boolean AllowSystem) throws CacheException { return db.runClassMethod(CACHE_CLASS_NAME, "%ClassName", new Dataholder[]{new Dataholder(AllowSystem)}, 0).getString(); }
   /**
    * Same call pattern with an empty argument array.
    */
   public static String sys_PackageName(Database db) throws CacheException { return db.runClassMethod(CACHE_CLASS_NAME, "%PackageName", new Dataholder[]{}, 0).getString(); }
   /**
    * Passes the reply to parseStatus and returns nothing, the pattern every sys_Delete and
    * sys_DeleteId overload follows.
    */
   public static void sys_Delete(Database db, Oid id) throws CacheException { db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%Delete", new Dataholder[]{new Dataholder(id)}, 0)); }
   /**
    * Adds noswizzle as a second argument after the oid.
    */
   public static void sys_Delete(Database db, Oid id, int noswizzle) throws CacheException { db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%Delete", new Dataholder[]{new Dataholder(id), new Dataholder(noswizzle)}, 0)); }
   /**
    * Sends an empty argument array, leaving the choice of target to the server method.
    */
   public static void sys_Delete(Database db) throws CacheException { db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%Delete", new Dataholder[]{}, 0)); }
   /**
    * Deletes by id string; the reply goes to parseStatus.
    */
   public static void sys_DeleteId(Database db, String id) throws CacheException { db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", new Dataholder[]{new Dataholder(id)}, 0)); }
   public static void sys_DeleteId(Database db, String id, int noswizzle) throws CacheException { db.parseStatus(db.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", new Dataholder[]{new Dataholder(id), new Dataholder(noswizzle)}, 0)); }
   /**
    * Returns the server's reply as an int rather than a boolean.
    */
   public static int sys_Extends(Database db, String classname) throws CacheException { return db.runClassMethod(CACHE_CLASS_NAME, "%Extends", new Dataholder[]{new Dataholder(classname)}, 0).getIntValue(); }
   /**
    * Same int reply pattern as sys_Extends, for the IsA check.
    */
   public static int sys_IsA(Database db, String classname) throws CacheException { return db.runClassMethod(CACHE_CLASS_NAME, "%IsA", new Dataholder[]{new Dataholder(classname)}, 0).getIntValue(); }
   public static String sys_GetParameter(Database db) throws CacheException { return db.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", new Dataholder[]{}, 0).getString(); }
   /**
    * Sends the parameter name as the only argument; the no-argument overload above sends none.
    */
   public static String sys_GetParameter(Database db, String parameterName) throws CacheException { return db.runClassMethod(CACHE_CLASS_NAME, "%GetParameter", new Dataholder[]{new Dataholder(parameterName)}, 0).getString(); }
   /**
    * Wraps all four arguments in Dataholders, in order, and reads the reply as a boolean.
    */
   public static boolean sys_OnBeforeAddToSync(Database db, String tableName, com.selberix.classes.ObjectHandle objRef, int flags, String extent) throws CacheException { return db.runClassMethod(CACHE_CLASS_NAME, "%OnBeforeAddToSync", new Dataholder[]{new Dataholder(tableName), new Dataholder(objRef), new Dataholder(flags), new Dataholder(extent)}, 0).getBooleanValue(); }
   public static String LogicalToOdbc(Database db) throws CacheException { return db.runClassMethod(CACHE_CLASS_NAME, "LogicalToOdbc", new Dataholder[]{}, 0).getString(); }
   /**
    * The overloads with and without Type differ only in whether Type is sent as an argument.
    */
   public static String LogicalToOdbc(Database db, String Type) throws CacheException { return db.runClassMethod(CACHE_CLASS_NAME, "LogicalToOdbc", new Dataholder[]{new Dataholder(Type)}, 0).getString(); }
   public static String OdbcToLogical(Database db) throws CacheException { return db.runClassMethod(CACHE_CLASS_NAME, "OdbcToLogical", new Dataholder[]{}, 0).getString(); }
   /**
    * Mirror of LogicalToOdbc with the same two argument forms.
    */
   public static String OdbcToLogical(Database db, String Type) throws CacheException { return db.runClassMethod(CACHE_CLASS_NAME, "OdbcToLogical", new Dataholder[]{new Dataholder(Type)}, 0).getString(); }
   /**
    * Runs on the wrapped object with last argument 3 and returns nothing to the caller.
    */
   public void CleanUp(GenFlags GenerateFlags) throws CacheException { mInternal.runInstanceMethod("CleanUp", new Dataholder[]{new Dataholder(GenerateFlags)}, 3); }
   /**
    * Also uses last argument 3; the reply is not returned.
    */
   public void GetMetaDataSize() throws CacheException { mInternal.runInstanceMethod("GetMetaDataSize", new Dataholder[]{}, 3); }
   /**
    * Same as the overload above, with internalType sent as the only argument.
    */
   public void GetMetaDataSize(boolean internalType) throws CacheException { mInternal.runInstanceMethod("GetMetaDataSize", new Dataholder[]{new Dataholder(internalType)}, 3); }
   /**
    * Asks the server for the id of the ClientClassDef reference and returns it as a string.
    */
   public String ClientClassDefGetObjectId() throws CacheException { return mInternal.runInstanceMethod("ClientClassDefGetObjectId", new Dataholder[]{}, 0).getString(); }
   /**
    * Sends updateOID as the only argument; otherwise the same as the overload above.
    */
   public String ClientClassDefGetObjectId(int updateOID) throws CacheException { return mInternal.runInstanceMethod("ClientClassDefGetObjectId", new Dataholder[]{new Dataholder(updateOID)}, 0).getString(); }
   /**
    * Sets the reference through a server method and checks the reply with parseStatus on the
    * owning database, instead of writing through setProperty.
    */
   public void ClientClassDefSetObject(Oid value) throws CacheException { Dataholder res = mInternal.runInstanceMethod("ClientClassDefSetObject", new Dataholder[]{new Dataholder(value)}, 0); getDatabase().parseStatus(res); }
   /**
    * Same as ClientClassDefSetObject, but takes the id as a string.
    */
   public void ClientClassDefSetObjectId(String value) throws CacheException { Dataholder res = mInternal.runInstanceMethod("ClientClassDefSetObjectId", new Dataholder[]{new Dataholder(value)}, 0); getDatabase().parseStatus(res); }
   /**
    * TableDef counterpart of ClientClassDefGetObjectId.
    */
   public String TableDefGetObjectId() throws CacheException { return mInternal.runInstanceMethod("TableDefGetObjectId", new Dataholder[]{}, 0).getString(); }
   public String TableDefGetObjectId(int updateOID) throws CacheException { return mInternal.runInstanceMethod("TableDefGetObjectId", new Dataholder[]{new Dataholder(updateOID)}, 0).getString(); }
   /**
    * TableDef counterpart of ClientClassDefSetObject; the reply goes to parseStatus.
    */
   public void TableDefSetObject(Oid value) throws CacheException { Dataholder res = mInternal.runInstanceMethod("TableDefSetObject", new Dataholder[]{new Dataholder(value)}, 0); getDatabase().parseStatus(res); }
   /**
    * Same as TableDefSetObject, but takes the id as a string.
    */
   public void TableDefSetObjectId(String value) throws CacheException { Dataholder res = mInternal.runInstanceMethod("TableDefSetObjectId", new Dataholder[]{new Dataholder(value)}, 0); getDatabase().parseStatus(res); }
}
