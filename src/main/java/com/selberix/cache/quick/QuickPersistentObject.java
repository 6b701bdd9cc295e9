/*
 * Keeps one table-backed object in memory: each field's value is read lazily from a loaded row of
 * column values, cached in a per-column array, and written back through a system list when saved.
 * getProperty returns the cached value or builds it from the row, loading the row by id when none
 * is held, with collections, streams, references and embedded objects each built by a helper.
 * setProperty puts the new holder in the same slot. save walks the settable fields in column
 * order, sends their values to the list, creates or updates the row, and then calls invalidate to
 * empty the cache. The inSave flag catches a save that re-enters itself while one is running.
 */
package com.selberix.cache.quick;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.classes.Persistent;
import com.selberix.classes.PersistentWrapper;
import com.selberix.jdbc.QuickStatement;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.Id;
import com.selberix.objects.Logger;
import com.selberix.objects.Oid;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.TypeModifierHelper;
import com.selberix.objects.reflect.TypeModifiers;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the QuickObject for a CacheClass stored in the table
 */
public class QuickPersistentObject extends QuickCacheObject implements Mappings {

    /** cursor with original data */
    private Object mFieldValues;
    /** cached fields values */
    private Object [] mCachedValues;

    /**
     * Load-method code set by the constructors and changed by getProperty when it loads the row by
     * id, and by getCollection once a list or array format has been chosen; getCollection picks
     * its parsing path from this value.
     */
    private int mLoadMethod;

    /**
     * While true, any nested call to save(Object, boolean, boolean) takes the re-entrance branch
     * instead of walking the columns again.
     */
    protected boolean inSave = false;

    /**
     * Constructs new QuickPersistentObject for the table-based CacheClass clazz
     *
     * @param clazz class
     */
    public QuickPersistentObject(TableBasedClass clazz) {
        super(clazz);
        mLoadMethod = 7503;
        // One slot per cached element, indexed by getColumnIndexForSet; getProperty, setProperty
        // and save all address fields through that index.
        mCachedValues = new Object[clazz.getNumberOfCachedElements()];
        mState = 0xff02;
    }

    /**
     * Constructor for object with initial content
     *
     * @param clazz class
     * @param fldValues original object field values
     * @param loadMethod a method of how this object has been loaded
     *        (quick load or embedded load)
     */
    public QuickPersistentObject(TableBasedClass clazz, Object fldValues, int loadMethod) {
        super(clazz);
        // The caller says how fldValues was produced, and getCollection uses that to choose how
        // lists and arrays in the row are parsed.
        mLoadMethod = loadMethod;
        if (Logger.getDebugCache()) {
            Logger.out.println("Loaded object: ");
            logData(fldValues);
        }
        mFieldValues = fldValues;
        mCachedValues = new Object[clazz.getNumberOfCachedElements()];
        mState = 0xff01;
    }

    /**
     * Returns Id of the object
     *
     * @return id of the object
     */
    public Id getId() throws CacheException {
        // The id is read through getProperty, so an id stored by setProperty or setId wins over
        // the one in the row; a holder whose string is null gives a null Id.
        Dataholder dh = getProperty(((ColumnBasedField) mClass.getIdField()));
        String id = dh.getString();

        if (id == null) return null;

        return new Id(id);
    }

    /**
     * Returns oid of the object which is id of the object and
     * class type
     *
     * @return oid of the object
     * @see Id
     * @see Oid
     */
    public Oid getOid() throws CacheException {
        // Same lookup as getId, but the id string is paired with the class name, so one Oid names
        // the object across classes.
        Dataholder dh = getProperty(((ColumnBasedField) mClass.getIdField()));
        String id = dh.getString();

        if (id == null) return null;

        return new Oid(id, mClass.getName());
    }

    public void forceClose() throws CacheException {
        super.forceClose();
        // Dropping the row makes the next getProperty miss reload it by id, as long as the id slot
        // still holds a value.
        mFieldValues = null;
        mState |= 0xff02;
    }

    public synchronized int save(boolean doAll) throws CacheException {

        // A fresh list is built for each call and the save runs as non-head, so it writes its own
        // row; the inner result is discarded and 1 is always returned.
        Object sysList = ((LightDatabase) getDatabase()).createSysList();

        save(sysList, false, doAll);
        return 1;
    }

    /**
     * As head (isHead true), only fills sysList for a caller and returns 0 if nothing was sent, 2
     * if a child-table field still needs an update, or 1 otherwise; as non-head it also creates or
     * updates the row and returns 1.
     */
    public synchronized int save(Object sysList, boolean isHead, boolean saveAll) throws CacheException {

        if (inSave) {
            if (isHead)
                {
                    try {
                        // A head reached again during its own save contributes no columns to the
                        // caller's list.
                        SysListProxy.setInteger(sysList, 0);
                    } catch (SQLException sqle) {
                        throw new SystemError("Failed to set number of columns");
                    }
                }

            // An object that already has an id counts as stored: a head returns 0 and a non-head
            // returns 1 without writing anything.
            Id oid = getId();
            if (oid != null)
                {
                    if (isHead)
                        return 0; // not saved
                    else {
                        return 1; // loop save - ignore
                    }
                }

            try {
                // The head case already set the count above; only the non-head case sets it here,
                // before the empty create.
                if (!isHead) {
                    SysListProxy.setInteger(sysList, 0);
                }
            } catch (SQLException sqle) {
                throw new SystemError("Failed to set number of columns");
            }

            // With no id yet, a row is created from the empty list so that the object gets an int
            // id at once; the id is stored without marking the object modified.
            int idVar = ((LightDatabase) getDatabase()).create(mClass, sysList);
            setProperty(mClass.getIdField(), new Dataholder(idVar), false);

            if (isHead) return 0;
            else return 1; // not save parent
        }

        inSave = true;
        // The flag is cleared on every way out, an error too; left set, every later save would
        // take the re-entrance branch above and write nothing.
        try {

        // modified becomes true when any column yields a value; needsUpdate records a child-table
        // field reported as UNCHANGED; parent keeps a child class's parent reference for
        // createChild.
        boolean modified = false;
        boolean needsUpdate = false;
        Object parent = null;
        int column = 0;

        // head: every column; child: every column but ID and PARENT
        int firstColumn = mClass.isChild() ? 2 : 1;

        try {
            SysListProxy.setInteger(sysList, mClass.getNumberOfColumnsForSet() - firstColumn);
        } catch (SQLException sql) {
            throw new SystemError("Failed to set number of columns");
        }

        // column starts at 0 and advances with the iterator, so the list positions match the field
        // order only while the iterator yields fields by ascending set index.
        for (Iterator e = mClass.getAllSettableFieldsIterator(); e.hasNext(); column++) {

            try {
                ColumnBasedField f =  (ColumnBasedField) e.next();

                // Any gap or reordering in the field order throws here rather than writing values
                // into the wrong list positions.
                if (column != f.getColumnIndexForSet()) {
                    throw new SystemError("Expected column " + column + ", instead got " + f.getColumnIndexForSet());
                }

                // The id column gets neither a value nor a placeholder, which matches the count
                // set above.
                if (column == mClass.getIdField().getColumnIndexForSet()) continue;

                // The slot is null if the field was never read or set, UNCHANGED if it was already
                // sent and not set again, or else the holder last read or set.
                Object obj = mCachedValues[column];

                // The version field is read when not cached, and a non-null negative value is
                // replaced by a holder of null before it goes to valueToSave.
                if ("%Version".equals(f.getName())) {
                    if (obj == null)
                        obj = getProperty((ColumnBasedField) f);

                    if (obj != null && obj instanceof Dataholder) {
                        Dataholder dh = (Dataholder) obj;
                        if (dh.getObject() != null && dh.getLongValue() < 0) {
                            obj = Dataholder.create(null);
                        }
                    }
                }

                // The result drives the branches below: null skips the column, UNCHANGED is
                // allowed only for child-table fields, and anything else is sent or, for a child's
                // parent column, kept as parent.
                obj = valueToSave(f, obj, saveAll);

                // A null from valueToSave means there is nothing to send. A placeholder keeps
                // later columns in position, except for child-table fields and the parent column,
                // which have no slot in the list.
                if (obj == null) {
                    if (!f.isChildTable() && !(mClass.isChild() && column == ((ColumnBasedField) mClass.getParentField()).getColumnIndexForSet())) {
                        SysListProxy.setUndefined(sysList);
                    }
                    continue;
                }

                // Set for every non-null result, including UNCHANGED and the parent column, so
                // each of these counts as a change for the return value and the update.
                modified = true;

                // A holder with no object inside becomes a plain null, so the list is given null
                // rather than an empty holder.
                if (obj instanceof Dataholder) {
                    Dataholder mydh = (Dataholder) obj;
                    if (mydh.getObject() == null) {
                        obj = null;
                    }
                }

                // UNCHANGED from a child-table field puts nothing in the list but asks for the
                // second save below; from any other field it is an error.
                if (obj == UNCHANGED) {
                    needsUpdate = true;
                    if (!f.isChildTable()) {
                        throw new SystemError("Unexpected value.");
                    }
                    continue;
                }

                // The parent column's value is kept for createChild and not put in the list,
                // matching the count that left this column out.
                if (mClass.isChild() && column == ((ColumnBasedField) mClass.getParentField()).getColumnIndexForSet()) {
                    if (!f.isObject()) {
                        throw new SystemError("Reference class expected  for parent column: " +
                                              "class: " + mClass.getName() + ", column: " + f.getName());
                    }

                    parent = obj; // relationship
                    continue;
                }

                SysListProxy.setObject(sysList, obj);
                // getProperty treats UNCHANGED as a cache miss, so after this a read rebuilds the
                // value from the row instead of returning the holder that was just sent.
                mCachedValues[column] = UNCHANGED; // dirty tracking

            } catch (SQLException sqle) {
                // Any SQL failure while filling the list becomes a SystemError naming the column,
                // class and id.
                throw new SystemError(sqle, "Failed to set value to col #" + column +
                                      " for Object of class " + mClass.getName() + "; id = " + getId());
            }
        }

        if (isHead) {
            // A head returns before any database write; the caller owns the filled list and writes
            // it.
            inSave = false;
            if (!modified) return 0;
            if (needsUpdate) return 2;
            else return 1;
        }

        // now save info

        LightDatabase db = (LightDatabase) getDatabase();

        Dataholder dh = getProperty(mClass.getIdField());
        // The id comes through getProperty, so an id set during the re-entrance branch is seen
        // here.
        Object id = dh.getObject();

        // A row is created only when there is no id and no loaded row; otherwise a modified object
        // is updated under its Oid, and an unmodified one is left alone.
        if (id == null && mFieldValues == null) { // create
            if (mClass.isChild()) {
                // The child id is returned as a string and kept only in dh, where the needsUpdate
                // path and invalidate use it; the head-class id is registered at once through
                // setId.
                String newId = db.createChild(mClass, parent, sysList);
                dh = new Dataholder(newId);
            }
            else {
                int newId = db.create(mClass, sysList);
                dh = new Dataholder(newId);
                setId(dh);
            }
            modified = true;
        }
        else if (modified) { // update
            db.save(getOid(), sysList);
        }

        // Cleared before the nested save below, which would otherwise hit the re-entrance branch
        // and write nothing.
        inSave = false;

        // With the id now in place, a second full save runs on a new list.
        if (needsUpdate) {
            setId(dh);
            save(saveAll);
        }

        if (modified) {
            // The cache and the row are cleared, keeping only the new or current id, so the next
            // read loads what the database now holds.
            invalidate(dh);
        }

        return 1;
        } finally {
            inSave = false;
        }
    }

    /**
     * Returns all properties for this CacheObject
     *
     * @return properties
     */
    protected Iterator getAllProperties() throws CacheException {
        // Fields with a get index of 0 or less and the id field are left out; the result is keyed
        // by field name in HashMap order, not in column order.
        Map props = new HashMap(mClass.getNumberOfColumnsForSet());
        for (Iterator e = mClass.getAllSettableFieldsIterator(); e.hasNext();) {
            ColumnBasedField f = (ColumnBasedField) e.next();

            // Make sure we are not including any 'internal' fields
            if (f != null && f.getColumnIndexForGet() > 0 &&
                !f.equals(mClass.getIdField())) {
                Dataholder dh = getProperty(f);
                if (dh != null) {
                    // A null holder from getProperty leaves the field out of the result.
                    props.put(f.getName(), dh);
                }
            }
        }

        return props.entrySet().iterator();
    }

    protected void objectDeleted() throws CacheException {
        // Each value is read and then put back without marking the object modified, so every field
        // is in the cache before the row and the id are dropped.
        for (Iterator e = mClass.getAllSettableFieldsIterator(); e.hasNext();) {
            ColumnBasedField f = (ColumnBasedField) e.next();
            // Here the id column is taken to be set index 0.
            if (f.getColumnIndexForSet() == 0)  // id column
                continue;
            Dataholder dh = getProperty(f);
            setProperty(f, dh, false);
        }

        // Clearing the id through setId also removes the old id from the database's object map.
        setId(Dataholder.create(null));

        mFieldValues = null;
        // indicate that the entire object is now modified
        mState |= 0xff02;
    }

    /**
     * Makes new map entry
     *
     * @param dhId new id of the current object
     * @see Mappings
     */
    protected void setId(Dataholder dhId) throws CacheException {
        // Stores a new id and keeps the database's class-and-id map in step: the old id's entry is
        // removed and the new id is added with this object.
        ColumnBasedField idField = (ColumnBasedField) mClass.getIdField();
        String className = mClass.getName();

        LightDatabase db = (LightDatabase) getDatabase();
        Dataholder dh = getProperty(idField);
        // An equal holder means the map already holds this object under that id, so nothing
        // changes.
        if (dh != null && dh.equals(dhId)) return; // no change

        if (dh != null) {
            String oldId = dh.getString();
            if (oldId != null) {
                db.removeFromMap(className, oldId);
            }
        }

        setProperty(idField, dhId, false);

        // A null holder or a holder with a null string clears the id without adding any map entry.
        if (dhId != null && dhId.getString() != null) {
            db.addToMap(this, null, className, dhId.getString());
        }
    }

    /**
     * Purges cache and invalidates current object
     *
     * @param dh id of the object to keep; if null, the current id is kept
     */
    protected void invalidate(Dataholder dh) throws CacheException {
        if (dh == null)
            dh = getProperty(mClass.getIdField());

        mFieldValues = null;
        for (int i = 0; i < mCachedValues.length; i++) mCachedValues[i] = null;

        // Putting only the id back lets the next getProperty reload the row by id.
        setProperty(mClass.getIdField(), dh, false);

        mState |= 0xff02;
    }

    /**
     * Returns property (field) of the object
     *
     * @return field of this object
     */
    public Dataholder getProperty(int dhScope, int dhFinalType, int dhType, String name) throws CacheException {

        // Resolves the field by name, scope and final type, then goes through the column-based
        // lookup.
        ColumnBasedField field = (ColumnBasedField) mClass.getField(name, dhScope, dhFinalType);
        return getProperty(field);
    }

    /**
     * Returns a value for the specified field and stores it locally
     *
     * @param field field for which value needs to be returned
     * @return property value
     */
    protected Dataholder getProperty(ColumnBasedField field) throws CacheException {

        // Lookup order: a cached holder, then the loaded row, then the row loaded by id, then an
        // empty value when there is no row at all.
        int column = field.getColumnIndexForSet();
        Object obj = mCachedValues[column];

        // UNCHANGED counts as a miss, so a value already sent is rebuilt from the row.
        if (obj != null && obj != UNCHANGED) {
            return (Dataholder) obj;
        }

        if (mFieldValues == null) { // load
            int idColumn = ((ColumnBasedField) mClass.getIdField()).getColumnIndexForSet();
            Dataholder idValue = (Dataholder) mCachedValues[idColumn];
            // The row is loaded only when a non-null id is cached; a new object without an id
            // never queries the database here.
            if (idValue != null && idValue.getObject() != null) {

                mFieldValues = ((LightDatabase) getDatabase()).loadObject(idValue.getString(), mClass);
                mLoadMethod = 7502;
                mState |= 0xff01;
            }
        }


        // The get index counts from 1 in the row, so index 3 reads item 2; a negative index is
        // allowed only for fields stored in a child table.
        int getColumn = field.getColumnIndexForGet();

        if (field.isEmbedded()) {
            obj = getEmbeddedObject(field);
        }
        else {
            if (getColumn < 0 && field.getChildTableName() == null) { // bad
                throw new CacheException("Property " + field.getName() + " of class " +
                                          mClass.getName() + " can not be accessed "
                                          + "with Quick interface");
            }

            // With no row, a collection field gets a new empty collection and any other field gets
            // an empty holder, so a new object's reads never touch the database.
            if (mFieldValues == null && field.getCollectionType() != 0) {
                // collections in relationships
                obj = SerialStorage.newCollection(field);
            }
            else if (mFieldValues == null) {
                // empty
                obj = new Dataholder();
            }
            else if (field.isCollection() || field.isStream()) {
                try {
                    obj = getCollection(field);
                }
                catch (SQLException sql) {
                    throw new CacheException(sql, "Failed to get collection or stream for field " +
                                             field.getName());
                }
            }
            else if (field.isObject()) {
                obj = getReferenceObject(field, getColumn);
            }
            else {  // regular scalar
                try {
                    // Scalars are wrapped as they were read; any conversion is left to the
                    // Dataholder.
                    Object item = SysListProxy.getWrappedItem(mFieldValues, getColumn - 1);
                    obj = new Dataholder(Dataholder.WRAPPED, item);
                } catch (ArrayIndexOutOfBoundsException aioobe) {
                    aioobe.printStackTrace();
                    // incorrect layout of query, e.g. no sub array was created
                    // Handle gracefully
                } catch (SQLException sql) {
                    throw new CacheException(sql, "Failed to get property " +
                                             field.getName());
                }
            }
        }
        // Whatever was built is cached, so later reads return it until setProperty, invalidate or
        // save replaces it.
        mCachedValues[column] = obj;
        return (Dataholder) obj;
    }

    /**
     * Sets a field of the specified object
     *
     * @param name field name
     * @param field field to set
     */
    public void setProperty(int dhScope, int dhFinalType, int dhOrigFinalType, int dhType, String name, Dataholder field) throws CacheException {
        ColumnBasedField f = (ColumnBasedField) mClass.getField(name, dhScope, dhFinalType);
        // The public setter always marks the object modified, unlike the internal calls made by
        // save, setId and invalidate.
        setProperty(f, field, true);
    }

    /**
     * Sets a field of the specified object
     *
     * @param f field
     * @param field field to set
     */
    protected void setProperty(ColumnBasedField f, Dataholder field, boolean markAsModified) throws CacheException {
        if (markAsModified) {
            mState |= 0xff10;
        }

        // Embedded fields other than the id are attached to this owner and collections go through
        // setCollection; whichever branch runs, the holder ends up in the field's slot.
        if (f.isEmbedded() && !f.equals(mClass.getIdField())) {
            setEmbeddedObject(f, field);
        }
        else if (f.getCollectionType() != 0) {
            setCollection(f, field);
        }

        int column = f.getColumnIndexForSet();
        mCachedValues[column] = field;  // dirty tracking
    }

    private void setEmbeddedObject(ColumnBasedField f, Dataholder field) throws CacheException {
        // A holder with no cache object still sets up the embedded field but attaches nothing.
        QuickEmbeddedObject obj = (QuickEmbeddedObject) field.getCacheObject();

        // The embedded field is set up on first use, so f.getType() below returns its class.
        if (!f.isEmbeddedSetUp()) {
            mClass.setupEmbeddedField(f);
        }
        TableBasedClass fclass = (TableBasedClass) f.getType();

        if (obj != null) {
            obj.onSetStore(this, f, fclass);
        }
    }

    private Dataholder getReferenceObject(ColumnBasedField f, int column) throws CacheException {

        String id = null;
        try {
            // The reference is stored as an id string at the 1-based get column.
            id = SysListProxy.getString(mFieldValues, column - 1);
        } catch (SQLException sql) {
            throw new CacheException(sql, "Can not get id of object at field " + f.getName());
        }
        if (id == null) { // null reference
            return new Dataholder();
        }

        // A non-null id is opened through the database by the field's type name, so the referenced
        // object is not built from this row.
        CacheObject obj = getDatabase().openCacheObject(f.getTypeName(), id);
        return new Dataholder(obj);
    }

    private void setCollection(ColumnBasedField f, Dataholder field) throws CacheException {
        int column = f.getColumnIndexForSet();
        mCachedValues[column] = field;  // dirty tracking
    }

    /**
     * Builds a collection or stream holder: values come either from this row's item at the get
     * column or from child-table rows fetched by this object's id, and are then parsed by the
     * collection type and the load method.
     */
    private Dataholder getCollection(ColumnBasedField f) throws CacheException, SQLException {

        QuickCollectionObject obj = null;

        int column = f.getColumnIndexForGet();

        int type = f.getCollectionType();
        String elementTypeName = f.getElementTypeName();
        String childTableName = f.getChildTableName();

        Object listSource = null;
        if (childTableName == null) {
            listSource = SysListProxy.getWrappedItem(mFieldValues, column - 1);
        } else {
            // A child table that is not a relationship has its class set up in the database the
            // first time it is read.
            if (!f.isRelationship()){
                final LightDatabase db = (LightDatabase)getDatabase();
                if(!db.isClassRegistered(childTableName)){
                    // first time usage of this child table - complete it's initialization
                    db.createQuickCacheClass(f);
                }
            }
        }
        int ct = f.getElementType();

        // A value of -1 means elements are kept as read. Conversion applies only to data-type
        // elements (DATATYPE) whose type name does not end in "String".
        int elementIntType = -1;
        // Example: elements whose type name ends in "String", or any stream field, keep
        // elementIntType at -1, and their values are used as read.
        if (!TypeModifierHelper.isStream(type) && ct == TypeModifiers.DATATYPE &&
            elementTypeName != null && !elementTypeName.endsWith("String")) { // special case
            elementIntType = Dataholder.toIntType(getDatabase().getCacheClass(elementTypeName).getJavaClassName());
        }

        TableBasedClass elementClass = (TableBasedClass) f.getType();

        Object col = null;

        // List rows may come wrapped as child-table rows, in which case only their data is used.
        if (childTableName != null && f.isList()) { // list
            ArrayList array = getListOfReferencesAsChildTable(f, ct);
            List plainList = new ArrayList(array.size());

            for (Iterator i = array.iterator(); i.hasNext();) {
                Object myRow = i.next();
                Object elem = myRow;

                if (myRow instanceof QuickStatement.ChildTableRow) {
                    myRow = ((QuickStatement.ChildTableRow)myRow).data;
                    elem = myRow;
                }

                processRefListElem(plainList,  f, elementTypeName, ct, elementIntType, elem);
            }

            col = plainList;

        } else if (childTableName != null && type == TypeModifiers.COLLECTION_PC_RELATIONSHIP) { // bag
            ArrayList array = getListOfReferencesAsChildTable(f, ct);
            List plainList = new ArrayList(array.size());

            for (Iterator i = array.iterator(); i.hasNext();) {
                QuickStatement.ChildTableRow row = (QuickStatement.ChildTableRow)i.next();
                processRefListElem(plainList,  f, elementTypeName, ct, elementIntType, row.data);
            }

            col = plainList;

        } else if (childTableName != null && type == TypeModifiers.COLLECTION_OM_RELATIONSHIP) { // 1-N

            // One-to-many collections are not read from this row but found by a query on the
            // element class.
            col = getMany(f, elementTypeName);

        } else if (childTableName != null && type == TypeModifiers.COLLECTION_ARRAY) { // array

            HashMap array = getArrayOfReferencesAsChildTable(f, ct);
            HashMap array2 = new HashMap(array.size());

            for (Iterator i = array.entrySet().iterator(); i.hasNext();) {

                Map.Entry entry = (Map.Entry) i.next();
                Object value = entry.getValue();
                Object key = null;
                Object value2 = null;
                Object data = null;

                if (value instanceof QuickStatement.ChildTableRow) {
                    QuickStatement.ChildTableRow row = (QuickStatement.ChildTableRow)value;
                    // When the child table's key column is 0, the row data becomes the map key and
                    // the fetched map key becomes the value; otherwise both stay as fetched.
                    int keyColumn = ((LightDatabase)getDatabase()).getKeyColumn(childTableName);
                    key = (keyColumn == 0)? row.data : entry.getKey();
                    value2 = (keyColumn == 0)? entry.getKey() : row.data;
                    data = row.data;
                }
                else {
                    key = entry.getKey();
                    value2 = value;
                    data = value2;
                }

                // Values are converted by element type: data types by elementIntType, persistent
                // ones opened by id, serial ones built from their rewound row.
                switch (ct) {
                case TypeModifiers.DATATYPE:
                    if (elementIntType > 0) {
                        value2 = Dataholder.create(value2).getObject(elementIntType);
                    }

                    array2.put(key, value2);
                    break;
                case TypeModifiers.PERSISTENT:
                    array2.put(key, getObjectInCollection(value2.toString(), elementTypeName));
                    break;
                case TypeModifiers.SERIAL:
                    SysListProxy.rewind(value2);
                    array2.put(key, getObjectInCollection(value2, elementTypeName, childTableName));
                    break;
                default:
                    throw new CacheException("Unsupported collection element type");
                }
            }
            col = array2;

        } else if (f.isList() && mLoadMethod == 7506) {
            // Quick list
            try {
                col = SerialStorage.getSerialList(getDatabase(), elementTypeName, ct, listSource, elementIntType);
                mLoadMethod = 7502;
            } catch (Exception ex) {
                SysListProxy.rewind(listSource);
                col = SerialStorage.getCommaSeparatedSerialList(getDatabase(), elementTypeName, ct, listSource, elementIntType);
                mLoadMethod = 7501;
            }

        } else if (f.isList() && mLoadMethod == 7502) {
            // embedded list
            try {
                col = SerialStorage.getSerialList(getDatabase(), elementTypeName, ct, listSource, elementIntType);
            } catch (SQLException ioe) {
                // Only an "Incorrect list" failure falls back to comma-separated parsing; any other
                // is passed on.
                if (ioe.getMessage() != null && ioe.getMessage().startsWith("Incorrect list")) {
                    SysListProxy.rewind(listSource);
                    col = SerialStorage.getCommaSeparatedSerialList(getDatabase(), elementTypeName, ct, listSource, elementIntType);
                } else throw ioe;
            }
        } else if (f.isList() && mLoadMethod == 7501) {
           col = SerialStorage.getCommaSeparatedSerialList(getDatabase(), elementTypeName, ct, listSource, elementIntType);

        } else if (type == TypeModifiers.COLLECTION_ARRAY && mLoadMethod == 7501) {
           col = SerialStorage.getCommaSeparatedSerialArray(getDatabase(), elementTypeName, ct, listSource, elementIntType); // array

        } else if (type == TypeModifiers.COLLECTION_ARRAY && mLoadMethod == 7506) {

            try {
                col = SerialStorage.getCommaSeparatedSerialArray(getDatabase(), elementTypeName, ct, listSource, elementIntType); // array
                mLoadMethod = 7501;
            } catch (Exception ex) {
                SysListProxy.rewind(listSource);
                col = SerialStorage.getSerialArray(getDatabase(), elementTypeName, ct, listSource, elementIntType); // array
                mLoadMethod = 7502;
            }
        } else if (type == TypeModifiers.COLLECTION_ARRAY && mLoadMethod == 7502) {
            col = SerialStorage.getSerialArray(getDatabase(), elementTypeName, ct, listSource, elementIntType); // array

        } else if (type == TypeModifiers.TYPE_B_STREAM) { // stream

            InputStream is = null;
            try {
                is = ((LightDatabase)getDatabase()).getJDBCBinaryStream(listSource);
            } catch (SQLException ex) {
                is = null;
            }

            QuickStreamObject qso =
                new QuickStreamObject(elementClass,
                                      is, // InputStream (read)
                                      new ByteArrayOutputStream());
            return new Dataholder(qso);

        } else if (type == TypeModifiers.TYPE_C_STREAM) {
            Reader reader =((LightDatabase)getDatabase()).
                getJDBCCharacterStream(listSource);
            QuickReaderObject qro = new QuickReaderObject(
                                       elementClass,
                                       reader,
                                       new CharArrayWriter());
            return new Dataholder(qro);

        } else {
            throw new CacheException("Unsupported collection type: " + type);
        }
        // Relationship fields are wrapped so as to keep relationship behaviour; all others become
        // plain collection objects over the same col.
        obj = f.isRelationship() ?
            new QuickRelationshipObject(elementClass, col) :
            new QuickCollectionObject(elementClass, col);

        return new Dataholder(obj);
    }

    /**
     * Adds one element to plainList after converting it by its element type; PERSISTENT elements
     * must arrive as id strings or the cast throws.
     */
    private void processRefListElem(List plainList, ColumnBasedField f, String elementTypeName, int ct, int elementIntType, Object elem) throws CacheException, SQLException {
        switch (ct) {
        case TypeModifiers.DATATYPE:

            if (elementIntType > 0) {
                elem = Dataholder.create(elem).getObject(elementIntType);
            }

            plainList.add(elem);
            break;
        case TypeModifiers.PERSISTENT:
            plainList.add(getObjectInCollection(((String)elem), elementTypeName));
            break;
        case TypeModifiers.SERIAL:
            // A serial element is rewound first so that its fields are read from the start.
            SysListProxy.rewind(elem);
            plainList.add(getObjectInCollection(elem, elementTypeName, f.getChildTableName()));
            break;
        default:
            throw new CacheException("Unsupported collection element type");
        }
    }

    /**
     * Finds the objects whose inverse field holds this object's id, using a "<column> = ?" filter
     * on that field's SQL column.
     */
    private List getMany(final ColumnBasedField f, final String className) throws CacheException{
        final ArrayList ret = new ArrayList();
        final String inverseFieldName = f.getInverseFieldName();
        final String sql = getDatabase().getCacheClass(className).getField(inverseFieldName)
                                         .getSQLColumn().getName()+" = ? ";
        final String[] parameters = {getId().toString()};
        final Iterator i = ((LightDatabase)getDatabase()).openByQuery(className, sql, parameters);
        // Each result's inverse field is set to this same object without marking it modified, so
        // the back reference points here instead of loading another copy.
        final Dataholder dh = new Dataholder(this);
        while(i.hasNext()){
            final Object a = i.next();
            if(a instanceof PersistentWrapper){
                final PersistentWrapper pw = (PersistentWrapper)a;
                final ColumnBasedField field = (ColumnBasedField) (pw.getCacheClass().getField(inverseFieldName));
                ((QuickPersistentObject)pw.getProxy()).setProperty(field,dh,false);
            }else{
                final Persistent p = (Persistent)a;
                final ColumnBasedField field = (ColumnBasedField) (p.getCacheClass().getField(inverseFieldName));
                ((QuickPersistentObject) p.getProxy()).setProperty(field,
                                                                  dh, false);
            }
            ret.add(a);
        }

        return ret;
    }

    /**
     * Retrieves the rows of the child table that stores the given collection field.
     *
     * @param field collection field
     * @param type element type of the collection
     * @return ArrayList with one element per row in the child table,
     * or an empty ArrayList if this object has no id.
     */
    private ArrayList getListOfReferencesAsChildTable(ColumnBasedField field, int type) throws CacheException {

        String tableName = field.getChildTableName();
        Id id = getId();
        // An object with no id has no child rows yet, so an empty list is returned without a
        // query.
        if (id == null) return new ArrayList();

        return ((LightDatabase) getDatabase()).getListOfReferencesAsChildTable(tableName,
                                                       id.toString(),
                                                       12,
                                                       12,
                                                       type);
    }

    /**
     * Retrieves the rows of the child table that stores the given array field.
     *
     * @param field array field
     * @param type element type of the array
     * @return HashMap from the key element of each row to the row data,
     * or an empty HashMap if this object has no id.
     */
    private HashMap getArrayOfReferencesAsChildTable(ColumnBasedField field, int type) throws CacheException {

        String childTableName = field.getChildTableName();
        Id id = getId();
        // As with lists, no id means no query and an empty map.
        if (id == null) return new HashMap();

        return ((LightDatabase) getDatabase()).getArrayOfReferencesAsChildTable(childTableName,
                                                           id.toString(),
                                                           12,
                                                           12,
                                                           type);
    }

    private Object getObjectInCollection(byte[] oid, String clname) throws CacheException {
        // Delegates to SerialStorage, which opens the object from its byte id.
        return SerialStorage.getObjectInCollection(getDatabase(), oid, clname);
    }

    private Object getObjectInCollection(Object oid, String clazz, String tableName) throws CacheException {
        TableBasedClass cls = (TableBasedClass) ((LightDatabase)getDatabase()).getCacheClass(clazz, tableName);

        // A serial element is built straight from its row data with load method 7502, not opened
        // from the database, and a new Java instance is returned.
        return new QuickPersistentObject(cls, oid, 7502).newJavaInstance(true);
    }

    private Object getObjectInCollection(String oid, String clazz) throws CacheException {
        // Opens the element by class and id through the database, then returns a new Java instance
        // of it.
        CacheObject obj = getDatabase().openCacheObject(clazz, oid);
        return obj.newJavaInstance(true);
    }

    /**
     * Returns embedded object
     */
    private Dataholder getEmbeddedObject(ColumnBasedField f) throws CacheException {
        if (!f.isEmbeddedSetUp()) {
            mClass.setupEmbeddedField(f);
        }
        TableBasedClass clazz = (TableBasedClass) f.getType();
        // Each call creates a new embedded wrapper over this owner and field; getProperty caches
        // it, so repeated reads share one.
        QuickEmbeddedObject obj = new QuickEmbeddedObject(clazz, this, f);

        return new Dataholder(obj);
    }

    // optional for debugging
    private static void logData(Object fieldValues) {
        // Prints each item of the list with a number counting from 1 after rewinding it; an SQL
        // failure is printed, not thrown.
        try{
            int column = 1;
                SysListProxy.rewind(fieldValues);
                while (!SysListProxy.atEnd(fieldValues)) {
                    Logger.out.println("\t" + column + ":\t" + SysListProxy.getObject(fieldValues));
                    column++;
            }
        } catch(SQLException sqle) {
            Logger.out.println("Exception caught "+sqle.getMessage())                 ;
        }
    }
}
