/*
 * Builds and edits class definitions directly in a Database through the Dictionary definition
 * objects, answering the inherited builder API. A class is opened with createEmptyClass, which
 * replaces any stored class of that name, or with loadExistingClass; both reset the pending XData
 * and the Java projection block. The returned object then drives the property, parameter, index,
 * key, XData and method calls. The last class, property and method touched are kept in fields, so
 * a call given null, and each numeric define operation, acts on that current object. saveClass
 * writes the pending XData, then the class, then the Java block.
 */
package com.selberix.cache;

import com.selberix.classes.Compiler.LG.JavaBlock;
import com.selberix.classes.Dictionary.ClassDefinition;
import com.selberix.classes.Dictionary.ForeignKeyDefinition;
import com.selberix.classes.Dictionary.IndexDefinition;
import com.selberix.classes.Dictionary.MethodDefinition;
import com.selberix.classes.Dictionary.ParameterDefinition;
import com.selberix.classes.Dictionary.PropertyDefinition;
import com.selberix.classes.Dictionary.XDataDefinition;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.ObjectServerInfo;

import java.io.Writer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CacheDirectClassBuilder extends CacheClassBuilder.InternalAPI {
    private Database mDB;
    /**
     * Current class, property and method. Most methods replace them from a non-null argument and
     * fall back to them on null, and the define operations act only on them.
     */
    private ClassDefinition cdef;
    private PropertyDefinition pdef;
    private MethodDefinition mdef;
    /**
     * Holds only the most recently requested XData block, which is the one saveClass saves.
     */
    private XDataDefinition xData;
    /**
     * Created lazily by getClientProjectionSettings and cleared whenever a class is opened through
     * createEmptyClass or loadExistingClass.
     */
    private JavaBlock javaBlock;

    public CacheDirectClassBuilder( Database db) {
        mDB = db;
    }

    public Object createEmptyClass( String className) throws Exception {
        // Overwrite mode deletes any stored class of this name and starts a fresh definition,
        // which then gets ProcedureBlock switched on.
        newClassDefinition( className, true);
        cdef.setProcedureBlock( Boolean.TRUE);
        return cdef;
    }

    public Object loadExistingClass( String className) throws Exception {
        // Without overwrite, a stored class is opened with its members as stored and its
        // ProcedureBlock left as found; only a missing class is created new.
        newClassDefinition( className, false);
        return cdef;
    }

    public void useProcedureBlock( Object classDef, boolean value) throws Exception {
        // A non-null classDef becomes the current class, while null reuses the class from the
        // previous call. The other class-level methods follow the same pattern.
        if (classDef != null) cdef = (ClassDefinition) classDef;
        cdef.setProcedureBlock( new Boolean( value));
    }

    public void addSuper( Object classDef, String superclass) throws Exception {
        if (classDef != null) cdef = (ClassDefinition) classDef;
        String existingSuper = cdef.getSuper();
        // Supers form a comma list, and the new name is appended only if absent. With "A, B"
        // stored, adding "B" changes nothing and adding "C" gives "A, B,C".
        if (existingSuper == null || existingSuper.length() == 0) {
            cdef.setSuper( superclass);
        } else if (!Arrays.asList( existingSuper.split( "\\s*,\\s*")).contains( superclass)) {
            cdef.setSuper( existingSuper + "," + superclass);
        }
    }

    public void defineIsPersistent( Object classDef) throws Exception {
        if (classDef != null) cdef = (ClassDefinition) classDef;
        cdef.setClassType( "persistent");
    }

    public void defineIsSerial( Object classDef) throws Exception {
        if (classDef != null) cdef = (ClassDefinition) classDef;
        cdef.setClassType( "serial");
    }

    public void defineIsDatatype( Object classDef) throws Exception {
        if (classDef != null) cdef = (ClassDefinition) classDef;
        cdef.setClassType( "datatype");
    }

    public void defineIsAbstract( Object classDef) throws Exception {
        if (classDef != null) cdef = (ClassDefinition) classDef;
        cdef.setAbstract( new Boolean( true));
    }

    public void defineSystem( Object classDef, int type) throws Exception {
        if (classDef != null) cdef = (ClassDefinition) classDef;
        // The int code is stored as its decimal text, so 3 becomes "3".
        cdef.setSystem( String.valueOf( type));
    }

    public Object createParameter( Object classDef, String name, String value) throws Exception {
        // The three overloads differ only in the type tag and in how the value becomes text; for
        // example, true is stored as "true" with type BOOLEAN.
        return createClassParameter( classDef, name, value, "STRING");
    }

    public Object createParameter( Object classDef, String name, int value) throws Exception {
        return createClassParameter( classDef, name, String.valueOf( value), "INTEGER");
    }

    public Object createParameter( Object classDef, String name, boolean value) throws Exception {
        return createClassParameter( classDef, name, String.valueOf( value), "BOOLEAN");
    }

    public Object createClassParameter( Object classDef, String name, Object value, String type) throws Exception {
        if (classDef != null) cdef = (ClassDefinition) classDef;
        // This local ParameterDefinition shadows the pdef field, so creating a parameter leaves
        // the current property unchanged.
        ParameterDefinition pdef = null;
        // A parameter with the same name is reused, so repeating the call updates its default and
        // type instead of adding a second parameter.
        List plist = cdef.getParameters().asList();
        for (Iterator it = plist.iterator(); it.hasNext();) {
            ParameterDefinition pd = (ParameterDefinition) it.next();
            if (name.equals( pd.getName())) {
                pdef = pd;
                break;
            }
        }
        // A new parameter is attached to the class through setparent and starts as not final.
        if (pdef == null) {
            pdef = new ParameterDefinition( mDB);
            pdef.setName( name);
            pdef.setparent( cdef);
            pdef.setFinal( Boolean.FALSE);
        }
        // A null value clears the default rather than storing the text "null".
        if (value == null) {
            pdef.setDefault( null);
        } else {
            pdef.setDefault( value.toString());
        }
        pdef.setType( type);
        return pdef;
    }


    public void addPropertyParameter( Object prop, String pname, Object val) throws Exception {
        // A null prop uses the current property. The value goes into its parameter map as given,
        // so define stores MAXLEN and JAVATYPE as strings and CLASSNAME as the Integer 1.
        if (prop != null) pdef = (PropertyDefinition) prop;
        Map params = pdef.getParameters();
        params.put( pname, val);
    }

    public Object createProperty( Object classDef, String name) throws Exception {
        // The inherited mMapper, when present, rewrites the name through replaceUnderscores;
        // createMethod does the same.
        if (mMapper != null) name = mMapper.replaceUnderscores( name);
        if (classDef != null) cdef = (ClassDefinition) classDef;
        // This always makes a new property attached to the current class, with no lookup of an
        // existing one of this name, unlike define(SINGLE_PROPERTY, name). The new property
        // becomes the current property and is returned.
        define( SINGLE_PROPERTY);
        define( PROPERTY_NAME, name);
        return pdef;
    }

    public Object createIndex( Object classDef, String name, String sqlName, String type, boolean pkey, boolean unique, String prop) throws Exception {
        if (classDef != null) cdef = (ClassDefinition) classDef;
        IndexDefinition idef = new IndexDefinition( mDB);
        idef.setName( name);
        idef.setparent( cdef);
        // The type argument goes to setProperties and prop goes to setType. prop is applied only
        // when non-empty, so null or "" leaves the index type unset.
        idef.setProperties( type);
        idef.setPrimaryKey( new Boolean( pkey));
        idef.setUnique( new Boolean( unique));
        idef.setSqlName( sqlName);
        if( prop != null && prop.length()>0 )
        idef.setType( prop);
        return idef;
    }

    public Object createIDKey( Object classDef, String name, String sqlName, String type) throws Exception {
        if (classDef != null) cdef = (ClassDefinition) classDef;
        // Drop any existing IdKey index before defining the new one
        for (Iterator it = cdef.getIndices().entrySet().iterator(); it.hasNext();) {
            IndexDefinition idef = (IndexDefinition) ((Map.Entry) it.next()).getValue();
            // Entries are removed through the iterator, so they can be dropped mid-walk without a
            // ConcurrentModificationException.
            if (idef.getIdKey())
                it.remove();
        }
        IndexDefinition idef = new IndexDefinition( mDB);
        idef.setName( name);
        idef.setparent( cdef);
        idef.setProperties( type);
        // An IdKey index is always marked unique; the primary-key flag is not touched here.
        idef.setIdKey( Boolean.TRUE);
        idef.setUnique( Boolean.TRUE);
        idef.setSqlName( sqlName);
        return idef;
    }

    public Object createForeignKey( Object classDef, String name, String propName, String refClass, String refObj) throws Exception {
        if (classDef != null) cdef = (ClassDefinition) classDef;
        ForeignKeyDefinition fkdef = new ForeignKeyDefinition( mDB);
        fkdef.setName( name);
        fkdef.setparent( cdef);
        fkdef.setProperties( propName);
        fkdef.setReferencedClass( refClass);
        fkdef.setReferencedKey( refObj);
        return fkdef;
    }

    public Writer createXData( Object classDef, String name) throws Exception {
        if (classDef != null) cdef = (ClassDefinition) classDef;
        List xlist = cdef.getXDatas().asList();
        boolean found = false;
        Iterator xitr = xlist.iterator();
        while (xitr.hasNext()) {
            xData = (XDataDefinition) xitr.next();
            if (name.equals( xData.getName())) {
                found = true;
                break;
            }
        }
        // When no name matches, the last block seen by the loop is dropped in favour of a new
        // block attached to the class.
        if (!found) {
            xData = new XDataDefinition( mDB);
            xData.setparent( cdef );
            xData.setName( name);
        }
        // Callers write the XData content into this writer; saveClass later saves xData.
        return xData.getDataOut();
    }

    public Object getClientProjectionSettings( Object clientProjection) throws Exception {
        // The argument is cast to ClassDefinition and becomes the current class, while null keeps
        // the current one. The same JavaBlock comes back on every call until another class is
        // opened.
        if (clientProjection != null) cdef = (ClassDefinition) clientProjection;

        if (javaBlock == null) {
            javaBlock = new JavaBlock( mDB);
        }
        return javaBlock;
    }

    public void defineType( Object prop, String classname) throws Exception {
        // There is no null fallback here: a null prop sets the current property to null and the
        // call throws NullPointerException. defineIsList, defineIsArray, defineIsTransient and
        // defineIsRequired behave the same way.
        pdef = (PropertyDefinition) prop;
        pdef.setType( classname);
    }

    public void defineIsList( Object prop) throws Exception {
        pdef = (PropertyDefinition) prop;
        pdef.setCollection( "list");
    }

    public void defineIsArray( Object prop) throws Exception {
        pdef = (PropertyDefinition) prop;
        pdef.setCollection( "array");
    }

    public void defineIsTransient( Object prop, boolean val) throws Exception {
        pdef = (PropertyDefinition) prop;
        pdef.setTransient( new Boolean( val));
    }

    public void defineIsRequired( Object prop, boolean val) throws Exception {
        pdef = (PropertyDefinition) prop;
        pdef.setRequired( new Boolean( val));
    }

    public void defineRelationship( Object prop, String cardinality, String inverse) throws Exception {
        // Unlike defineType, a null prop falls back to the current property.
        if (prop != null) pdef = (PropertyDefinition) prop;
        pdef.setRelationship( Boolean.TRUE);
        pdef.setCardinality( cardinality);
        pdef.setInverse( inverse);
    }

    public Object createMethod( Object classDef, String name) throws Exception {
        if (mMapper != null) name = mMapper.replaceUnderscores( name);
        // classDef becomes the current class even when it is null. The new method lives only in a
        // local, so the mdef field changes only in the method setters that receive it.
        cdef = (ClassDefinition) classDef;
        MethodDefinition mdef = new MethodDefinition( mDB);
        mdef.setName( name);
        mdef.setparent( cdef );
        return mdef;
    }

    public void defineReturnType( Object method, String returnType) throws Exception {
        // As with the property setters, a null method sets mdef to null and throws
        // NullPointerException. defineIsStatic, defineBody and defineArguments behave the same
        // way.
        mdef = (MethodDefinition) method;
        mdef.setReturnType( returnType);
    }

    public void defineIsFinal( Object param, boolean val) throws Exception {
        // Both methods and class parameters take a final flag, but only a method updates mdef. Any
        // other type throws an Exception naming its class, and a null param throws
        // NullPointerException at getClass.
        if (param instanceof MethodDefinition) {
            mdef = (MethodDefinition) param;
            mdef.setFinal( new Boolean( val));
        } else if (param instanceof ParameterDefinition) {
            ((ParameterDefinition) param).setFinal( new Boolean( val));
        } else {
            throw new Exception( "Unsupported type: " + param.getClass().getName());
        }
    }

    public void defineIsStatic( Object method, boolean val) throws Exception {
        mdef = (MethodDefinition) method;
        mdef.setClassMethod( new Boolean( val));
    }

    public void defineBody( Object method, String body) throws Exception {
        mdef = (MethodDefinition) method;
        // The body is written to the method's implementation writer and flushed before returning,
        // so no text stays buffered in the writer.
        Writer w = mdef.getImplementationOut();
        w.write( body);
        w.flush();
    }

    public void defineArguments( Object method, String[] params, String[] types, boolean[] byRef, String[] defVals) throws Exception {
        mdef = (MethodDefinition) method;
        // Each entry is an optional '&', then type:name, then an optional =default. For params
        // {"a","b"}, types {"%Integer","%String"}, byRef {false,true} and defVals {"5",null}, the
        // spec is "%Integer:a=5,&%String:b".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < params.length; i++) {
            // byRef and defVals may be null. types, and byRef and defVals when given, must be at
            // least as long as params.
            if (byRef != null && byRef[i]) {
                sb.append( '&');
            }
            sb.append( types[i]).append( ':').append( params[i]);
            if (defVals != null && defVals[i] != null) {
                sb.append( '=').append( defVals[i]);
            }
            // Commas go only between entries, so an empty params array yields an empty spec.
            if (i < params.length - 1) {
                sb.append( ',');
            }
        }
        mdef.setFormalSpec( sb.toString());
    }

    public Object saveClass( Object classDef) throws Exception {
        if (classDef != null) cdef = (ClassDefinition) classDef;
        // Saves in this order: the pending XData, then the class, then the Java block under the
        // class name. The method always returns null.
        if (xData != null) xData.save();
        cdef.save();
        if (javaBlock != null) {
            javaBlock.sys_Save( cdef.getName());
        }
        return null;
    }

    public ObjectServerInfo getServerVersion() throws CacheException {
        return mDB.getServerInfo();
    }

    public void define( int op) throws Exception {
        switch (op) {
            case CLASS_END:
                // CLASS_END saves only the class, not the pending XData or Java block that
                // saveClass also writes.
                cdef.save();
                break;
            case SINGLE_PROPERTY:
                // The new property has no name yet; PROPERTY_NAME sets it.
                newPropertyDefinition();
                break;
            case ARRAY_PROPERTY:
                newPropertyDefinition();
                defineIsArray( pdef);
                break;
            case LIST_PROPERTY:
                newPropertyDefinition();
                defineIsList( pdef);
                break;
            case RELATIONSHIP:
                newPropertyDefinition();
                pdef.setRelationship( Boolean.TRUE);
                break;
            case TYPE_PERSISTENT:
                defineIsPersistent( cdef);
                break;
            case TYPE_SERIAL:
                defineIsSerial( cdef);
                break;
            case PROPERTY_END:
                // Releases the property reference.
                pdef.release();
                break;
            case COLLECTION_WITH_CLASSNAME:
                // Stored as the Integer 1 in the current property's parameter map.
                addPropertyParameter( null, "CLASSNAME", new Integer( 1));
                break;
            // Unknown codes are ignored without error; the other define switches do the same.
            default :
        }
    }

    public void define( int op, int param1) throws Exception {

    }

    public void define( int op, Set classes) throws Exception {
        switch (op) {
            case ALLOWEDEXCEPTIONS:
                // Called only so the JavaBlock exists; null keeps the current class.
                getClientProjectionSettings( null);
                List allowed = javaBlock.getAllowedExceptions();
                for (Iterator it = classes.iterator(); it.hasNext();) {
                    // Each element must be a Class, or a ClassCastException is thrown. Its binary
                    // name is appended to the block's allowed list.
                    Class exception = (Class) it.next();
                    allowed.add( exception.getName());
                }
                break;
            default :

        }
    }

    public void define( int op, String param1) throws Exception {
        switch (op) {
            case NAME:
                // Naming must go through createEmptyClass or loadExistingClass, which also reset
                // the per-class state, so this code always throws.
                throw new IllegalArgumentException( "Use createEmptyClass() method instead.");
            case JAVAPACKAGE:
                getClientProjectionSettings( null);
                javaBlock.getPackage().setImplementation( param1);
                break;
            case SINGLE_PROPERTY:
                // Unlike the no-argument forms, these first look for a stored property of this
                // name and reuse it, creating one only when it is absent.
                getPropertyDefinition( param1);
                break;
            case ARRAY_PROPERTY:
                getPropertyDefinition( param1);
                defineIsArray( pdef);
                break;
            case LIST_PROPERTY:
                getPropertyDefinition( param1);
                defineIsList( pdef);
                break;
            case RELATIONSHIP:
                getPropertyDefinition( param1);
                pdef.setRelationship( Boolean.TRUE);
                break;
            case SUPER:
                // Replaces the whole superclass list, whereas addSuper appends to it.
                cdef.setSuper( param1);
                break;
            case PROPERTY_NAME:
                // Renames the current property; with no property yet, this throws
                // NullPointerException.
                pdef.setName( param1);
                break;
            case PROPERTY_TYPE:
                defineType( pdef, param1);
                break;
            case PROPERTY_CLIENT_NAME:
                pdef.setClientName( param1);
                break;
            case PROPERTY_MAXLEN:
                addPropertyParameter( null, "MAXLEN", param1);
                break;
            case CLASS_CLIENT_NAME:
                cdef.setClientName( param1);
                break;
            case CLASS_SQL_NAME:
                cdef.setSqlTableName( param1);
                break;
            case PROPERTY_JAVA_TYPE:
                addPropertyParameter( null, "JAVATYPE", param1);
                break;
            default :
        }
    }


    private void newPropertyDefinition() throws CacheException {
        // No name is set here; define(PROPERTY_NAME) supplies it in createProperty.
        pdef = new PropertyDefinition( mDB);
        pdef.setparent( cdef);
    }

    /**
     * The stored id is "Class||Property", for example "Sample.Person||Name". An existing property
     * is taken from the class's list, and one missing from the list raises CacheException.
     * Otherwise a new property named name is attached to the class.
     */
    private void getPropertyDefinition( String name) throws CacheException {
        Id id = new Id( cdef.getName() + "||" + name);
        if (PropertyDefinition.exists( mDB, id)) {
            List plist = cdef.getProperties().asList();
            // pdef is reset first so that a property left over from an earlier call cannot get
            // past the not-found check below.
            pdef = null;
            for (Iterator it = plist.iterator(); it.hasNext();) {
                PropertyDefinition p = (PropertyDefinition) it.next();
                if (name.equals( p.getName())) {
                    pdef = p;
                    break;
                }
            }
            if (pdef == null) throw new CacheException( "Property " + name + " is not found in class " + cdef.getName());
        } else {
            pdef = new PropertyDefinition( mDB);
            pdef.setparent( cdef);
            pdef.setName( name);
        }
    }

    /**
     * With overwrite false an existing class is opened as is. With overwrite true it is deleted
     * before a fresh one is started. The JavaBlock and the pending XData are cleared so settings
     * from the previous class are not carried into this one.
     */
    private void newClassDefinition( String className, boolean overwrite) throws Exception {
        javaBlock = null;
        xData = null;
        // Existence is checked under the normalized name, while NameSet below receives className
        // exactly as passed.
        Id id = new Id( ClassDefinition.NormalizeClassname( mDB, className));
        if (ClassDefinition.exists( mDB, id)) {
            if (!overwrite) {
                cdef = (ClassDefinition) ClassDefinition.open( mDB, id);
                return;
            }
            ClassDefinition.delete( mDB, id);
        }
        cdef = new ClassDefinition( mDB);
        cdef.NameSet( className);
    }


}
