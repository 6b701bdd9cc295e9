/*
 * Field metadata for a table-backed cache class: it maps a property to a column position for reads
 * and writes, or to a serial-storage slot when the field is embedded. The constructor resolves
 * either the slot or the column indices once, and the index getters retry the column calculation
 * lazily while an index is still negative. get and set accept only ObjectHandle targets and go
 * through the handle's proxy CacheObject and a Dataholder; literal properties use holder type 0
 * and object properties use type 1. Stream properties are written into the writer or output stream
 * that the proxy's stream object exposes.
 */
package com.selberix.cache.quick;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.metadata.AbstractCacheField;
import com.selberix.classes.Compiler.LG.JavaPropDef;
import com.selberix.classes.ObjectHandle;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheModifier;
import com.selberix.objects.reflect.CacheSerialStorageMetadata;
import com.selberix.objects.reflect.SQLColumn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Date;

abstract class QuickCacheField extends AbstractCacheField implements Mappings, ColumnBasedField{

  protected LightDatabase mDB;
  private int mColumnIdxForGet             = -1;
  protected int mColumnIdxForSet             = -1;
  /**
   * Taken from the serial storage element and -1 until one is found. getSerialStorageIndex
   * subtracts one, so a stored 3 is reported as 2 and an unset field is reported as -2.
   */
  private int mSerialStorageIdx;
  /**
   * Cache for isEmbedded; null means it has not been computed yet.
   */
  private Boolean mEmbedded = null;

  QuickCacheField(QuickCacheClassNew cc, JavaPropDef jpd, boolean embedded)
                                                                        throws CacheException {
    super(cc, jpd);
    mSerialStorageIdx = -1;
    mDB = (LightDatabase)cc.getDatabase();
    init(embedded);
  }

  private void init(boolean embedded) {
    if (embedded) {
      initEmbedded();
    } else {
      initNormal();
    }
    checkColumnIndices();
  }

  /**
   * Derives the read and write offsets from the SQL column number, depending on the declaring
   * class. With column 5, an array child table gives get 4 and set 5, a list child table gives get
   * 3 and set 5, a child class gives get 6 and set 5, and any other class gives get 5 and set 4.
   * If the field is unmapped or has no column, both stay as they were.
   */
  private void checkColumnIndices() {
    if(!isMappedToTable()) return;
    SQLColumn col = getSQLColumn();
    if(col == null) return;
    CacheClass  cls = getDeclaringCacheClass();
    if (cls instanceof ChildTableClass) {
      ChildTableClass subt = (ChildTableClass)cls;
      if(subt.isArray()){
        mColumnIdxForGet = col.getNumber() - 1;
        mColumnIdxForSet = col.getNumber();
      } else
      if(subt.isList()){
        mColumnIdxForGet = col.getNumber() - 2;
        mColumnIdxForSet = col.getNumber();
      }
    } else if (cls.isChild()){
      mColumnIdxForGet = col.getNumber() + 1;
      mColumnIdxForSet = col.getNumber();
    } else {
      mColumnIdxForGet = col.getNumber();
      mColumnIdxForSet = col.getNumber() - 1;
    }
  }

  private void initNormal() {
  }

  private void initEmbedded() {
    CacheClass parentClass = getDeclaringCacheClass();
    QuickCacheClassNew m = (QuickCacheClassNew)parentClass;
    CacheSerialStorageMetadata.SerialStorageElement el = m.getSerialElementByName(getName());
    if (el == null) return;
    mSerialStorageIdx = el.getIndex();
  }

  public CacheField cloneForColumn(SQLColumn col, QuickCacheClassNew cc)
                                                      throws CacheException {
    QuickCacheField f = (QuickCacheField)super.cloneForColumn(col, cc);
    // Resetting both indices makes the getters recompute them from the new column on first use.
    f.mColumnIdxForGet = -1;
    f.mColumnIdxForSet = -1;
    return  f;
  }

  protected CacheField cloneForSerialElement(CacheSerialStorageMetadata.SerialStorageElement se,
                                             QuickCacheClassNew klass)
                                                          throws CacheException {
    QuickCacheField f = (QuickCacheField)cloneFor(klass);
    f.mSerialStorageIdx = se.getIndex();
    return f;
  }

  protected CacheField cloneForChildTable(QuickCacheClassNew klass, int columnIdx)
                                                          throws CacheException {
    QuickCacheField f = (QuickCacheField)cloneFor(klass);
    // Only the write index comes from the caller. The read index keeps whatever cloneFor carried
    // over and is recomputed only while it is negative.
    f.mColumnIdxForSet = columnIdx;
    return f;
  }


  public int getColumnIndexForGet() throws CacheException {
    if (mColumnIdxForGet < 0 && isMappedToTable())
      checkColumnIndices();
    return mColumnIdxForGet;
  }

  public final int getColumnIndexForSet() throws CacheException {
    if (mColumnIdxForSet < 0 && isMappedToTable())
      checkColumnIndices();
    // After the lazy retry, a calculated property with no column is rejected unless it is
    // SQL-computed; a SQL-computed one returns -1.
    if ( mColumnIdxForSet < 0 && isCalculated() && !isSQLComputed())
      throw new CacheException("Calculated property must be also SQLComputed" +
           " to be usable from Light Java Binding. " + "Property: " +
            getName() +
                     " of class " + getDeclaringCacheClass().getName());
    return mColumnIdxForSet;
  }

  public final int getSerialStorageIndex() {
    return mSerialStorageIdx - 1;
  }

  /**
   * Collections are never embedded. Otherwise the column's embedded-object flag decides, and a
   * field with no column counts as not embedded; the result is cached after the first call.
   */
  public final boolean isEmbedded() {
    if (mEmbedded == null) {
      if(isCollection()){
        mEmbedded = new Boolean(false);
      } else
    if(getSQLColumn() == null) mEmbedded = new Boolean(false);
    else mEmbedded = new Boolean(getSQLColumn().isForEmbeddedObject());
    }
    return mEmbedded.booleanValue();
  }

  public final Object get(int index) throws CacheException  {
    throw new CacheException("Not supported in this implementation.");
  }

  public final Object get(Object obj) throws CacheException  {
   // Reading a transient non-collection field returns null without touching the proxy.
   if (isTransient() && !isCollection()) return null;
     if(obj instanceof ObjectHandle) {
       CacheObject proxy = ((ObjectHandle)obj).getProxy();
       boolean isLiteral = CacheModifier.isLiteral(getModifiers());
       int dhType = isLiteral? 0 : 1;
       Dataholder dh = proxy.getProperty(getII(), getJJ(), dhType, mName);
       if(isLiteral){
         return dh.getObject(getJavaTypeDHType());
       } else {
         CacheObject co = dh.getCacheObject();
         // An object property becomes a lazily created Java instance; if the holder has no cache
         // object, the result is null.
         return co == null? null : co.newJavaInstance(true);
        }
     }
     throw new CacheException("Can not get field value on object of type " +
                              obj.getClass().getName());
  }

  public final void set(int index, Object obj) throws CacheException {
    throw new CacheException("Not supported in this implementation.");
  }

  public final void set(Object obj, Object val) throws CacheException {
    if (isTransient() && !isCollection()) return;
    Dataholder dh = null;
    if(obj instanceof ObjectHandle) {
      CacheObject proxy = ((ObjectHandle)obj).getProxy();
      int dhType = 0;
      if(CacheModifier.isLiteral(getModifiers()))
        dhType = 0;
      else dhType = 1;
      // A handle passed to an object property is stored as an OBJECT holder wrapping that handle's
      // proxy.
      if((dhType == 1) && (val instanceof ObjectHandle)){
        ObjectHandle hndl = (ObjectHandle)val;
         dh = new Dataholder(Dataholder.OBJECT, hndl.getProxy());
      } else if (Date.class.getName().equals(mJavaTypeName)){
         dh = Dataholder.create(val);
         // The value is first converted by create and then rebuilt as a DATE holder from the
         // resulting date.
         dh = new Dataholder(Dataholder.DATE, dh.getDate());
      } else if (isStream()) {
         try {
           if (val instanceof Reader)
             setReader(proxy, (Reader)val);
           else if (val instanceof InputStream) {
             setBStream(proxy, (InputStream) val);
           } else if (val instanceof String)
             getWriter(proxy).write((String)val);
           else if (val instanceof byte[])
             getBStream(proxy).write((byte[])val);
           else if (val instanceof char[])
             getWriter(proxy).write((char[])val);
           return;
         } catch (IOException ex) {
           throw new CacheException(ex, "Failed to read/write property " + getDeclaringCacheClass().getName()
                                                                    + "." + mName);
         }
       } else {
         dh = Dataholder.create(val);
       }
       proxy.setProperty(getII(), getJJ(), getKK(), dhType, mName, dh);
       return;
     }
     throw new CacheException("Can not set field value on object of type " +
                              obj.getClass().getName());
  }

  private Writer getWriter(CacheObject co) throws CacheException {
    Dataholder dh = co.getProperty(getII(), getJJ(), 1, mName);
    // The object-typed property must hold a QuickReaderObject, whose writer receives the
    // characters.
    QuickReaderObject o = (QuickReaderObject)dh.getCacheObject();
    return o.getOut();
  }

  /**
   * Copies in 8192-char chunks until the reader's end. Neither side is closed.
   */
  private void setReader(CacheObject co, Reader r)
                 throws CacheException, IOException {

    Writer out = getWriter(co);
    while(true) {
      char buff[] = new char[8192];
      int len = r.read(buff);
      if (len < 0) break;
      out.write(buff, 0 , len);
    }
  }

  private OutputStream getBStream(CacheObject co) throws CacheException {
    Dataholder dh = co.getProperty(getII(), getJJ(), 1, mName);
    // The object-typed property must hold a QuickStreamObject, whose output stream receives the
    // bytes.
    QuickStreamObject o = (QuickStreamObject)dh.getCacheObject();
    return o.getOut();
  }

  private void setBStream(CacheObject co, InputStream r)
                 throws CacheException, IOException {
    OutputStream out = getBStream(co);
    byte buff[] = new byte[8192];
    // Copying runs until the stream's end.
    while(true){
      int len = r.read(buff);
      if (len < 0) break;
      out.write(buff, 0, len);
    }
  }
}
