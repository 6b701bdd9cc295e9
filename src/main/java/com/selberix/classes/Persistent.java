package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.CandidateKey;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;
import com.selberix.objects.SList;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheClass;

import java.util.Map;

/**
 * This class is the superclass of all the Cache database
 * persistent objects.
 *
 */

public class Persistent extends RegisteredObject {

	public Persistent(CacheObject thisObj) throws CacheException {
		super(thisObj);
	}

	public static RegisteredObject _open(Database base, Oid oid)
		throws CacheException {
		// The server class opened is always this file's CACHE_CLASS_NAME. Base must be a
		// SysDatabase or the cast throws ClassCastException.
		return (RegisteredObject) ((SysDatabase)base).openCacheObject(CACHE_CLASS_NAME,
			oid.getData()).newJavaInstance();
	}

	public static RegisteredObject _open(Database base, Oid oid, int flags)
		throws CacheException {
		// Same as the two-argument form, with flags handed on to openCacheObject.
		return (RegisteredObject) ((SysDatabase)base).openCacheObject(CACHE_CLASS_NAME,
			oid.getData(), flags).newJavaInstance();
	}

public Oid getOid() throws CacheException {
    return mInternal.getOid();
}

public Oid _oid() throws CacheException {
    return mInternal.getOid();
}

public Id getId() throws CacheException {
    return mInternal.getId();
}

public Id _id() throws CacheException {
    return mInternal.getId();
}

public CandidateKey getKey(String keyName)
    throws CacheException {
    CacheClass cls = getCacheClass();
    CandidateKey key = cls.createKey(keyName);
    // A null key from createKey is reported as a CacheException naming both the key and the class.
    if (key == null)
        throw new CacheException("No key with name "+keyName+
                                 " is defined in class "+cls.getName());
    key.setFromObject(this);
    return key;
}

    // Get appropriate key for lookup

public CandidateKey getBestCandidateKey()
    throws CacheException {
    CacheClass cls = getCacheClass();
    // Unlike getKey, having no key is not an error: null is returned to the caller unfilled.
    CandidateKey key = cls.createBestCandidateKey();
    if (key != null) {
        key.setFromObject(this);
    }
    return key;
}

/**
 * Save persistent object on current Cache
 */
public int save() throws CacheException {
    // Keep-alive is requested on every connection except a light one, where the object is saved
    // with keepAlive false.
    return save(!(getDatabase().isLightConnection()));
}

/**
 * Save persistent object on current Cache
 * @param keepAlive passed on to the underlying save
 * @throws SystemError if the object was closed while the save was running
 */
 public int save(boolean keepAlive) throws CacheException {
     // The object reference is captured before the save so that a change during the save can be
     // detected. An unchanged or non-positive reference lets the save result through.
     int oref = getOref();
     int ret = mInternal.save(keepAlive);

     // Only a positive starting reference is compared. If it differs afterwards, the object was
     // closed while the server saved it, and the save result is replaced by a SystemError showing
     // old/new references.
     if (oref > 0 &&
     oref != getOref()) {
         throw new SystemError("Object closed before save completed: "+
                               oref+"/"+getOref());
     }
     return ret;
}

public int _save()
    throws CacheException {
    return save();
}

        // Extension
    private static int versionNode = 2;
    private static int versionSlot = 0;
    private static int versionSub  = 2;

    // Initialize Extension
    public static void check_VersionValid(Database base)
        throws CacheException
    {
        // The node, slot and sub values checked here are the same static fields the %Version
        // accessors use, so changing one affects the check and both accessors.
        checkZobjValid(base, CACHE_CLASS_NAME, "%Version", versionNode, versionSlot, versionSub);
    }

    // Accessor for Extension
    public Integer get_Version()
        throws CacheException
    {
        // The read passes 0 in place of versionSub and casts the result to Integer.
        return (Integer) mInternal.getProperty(versionNode, versionSlot, 0, "%Version").getInteger();
    }

    // Modifier for Extension
    public void set_Version( Integer _version )
        throws CacheException
    {
        Dataholder _versionH = new Dataholder(_version);
        // Unlike the read, the write passes versionSub as well.
        mInternal.setProperty(versionNode, versionSlot, versionSub, 0, "%Version", _versionH);
    }

    // Wrapper to return Boolean instead of boolean

/**
 * Determine if persistent object with given object id exists on Cache
 * @param base database-connection where to look for object
 * @param oid id of persistent object that is to be tested
 * @return false if object deleted, true otherwise
 */
public static Boolean _exists(Database base, Oid oid) throws CacheException {
    // A new Boolean is allocated on every call.
    return new Boolean(exists(base, oid));
}

public static boolean exists(Database base, Oid oid) throws CacheException {
    return ((SysDatabase)base).existsObject(oid);
}

// Variant for extended classes that maps a non-extended Oid to an extended OID before
// checking if the object exists.

protected static boolean exists(Database base, Oid oid, String pojoClassName) throws CacheException {

    // Both a null and an empty class name count as blank. Only then is a new Oid built from the
    // same id and the given pojo class name.
    String cacheClassName = oid.getClassName();
    // If the class name in the oid is blank, then it's in generic Persistent format
    // so we should convert it.
    if (cacheClassName == null || cacheClassName.equals("")) {
        // Convert it to a cache oid by adding the given class name.
        Oid newOid = new Oid(oid.getId(), pojoClassName);
        return ((SysDatabase)base).existsObject(newOid);
    }
    else {
        // The oid already carries a class name, so we can just check it directly.
        return ((SysDatabase)base).existsObject(oid);
    }
}

/**
 * Delete persistent object with given object id from generic Cache object
 * @param base database-connection of Cache object
 * @param oid id of persistent object that is to be deleted
 * @throws CacheException
 */
public static void _delete(Database base, Oid oid) throws CacheException {
    delete(base, oid);
}

public static void delete(Database base, Oid oid) throws CacheException {
    ((SysDatabase)base).deleteObject(oid);
}

/**
 * Delete this persistent object
 * @throws CacheException if the delete fails
 */
public void delete() throws CacheException {
    mInternal.delete();
}

public static void _delete(Database base, Oid oid, Integer concurrency) throws CacheException {
    // Parameters go in the order oid, then concurrency, as %Delete receives them.
    Dataholder[] params = new Dataholder[2];
    params[0] = new Dataholder(oid);
    params[1] = new Dataholder(concurrency);

    Dataholder stat = base.runClassMethod(CACHE_CLASS_NAME, "%Delete", params, 0);
    // The returned status is handed to parseStatus rather than ignored; the concurrency, reload
    // and index methods do the same.
    base.parseStatus(stat);
}

/**
 * Downgrades the concurrency setting for this object.
 * @throws com.selberix.objects.CacheException if server exception
 */
public void _downgradeConcurrency(Integer newConcurrency) throws	CacheException {
	Dataholder[] params = new Dataholder[1];
	params[0] = new Dataholder(newConcurrency);
	// The Integer and int overloads build the same one-argument call; only the Dataholder
	// constructor chosen differs.
	Dataholder stat = mInternal.runInstanceMethod("%DowngradeConcurrency", params, 0);
	getDatabase().parseStatus(stat);
}

/**
 * Downgrades the concurrency setting for this object.
 * @throws com.selberix.objects.CacheException if server exception
 */
public void _downgradeConcurrency(int newConcurrency) throws CacheException {
	Dataholder[] params = new Dataholder[1];
	params[0] = new Dataholder(newConcurrency);
	Dataholder stat = mInternal.runInstanceMethod("%DowngradeConcurrency", params, 0);
	getDatabase().parseStatus(stat);
}

/**
 * Upgrades the concurrency setting for this object.
 * @param newConcurrency the new concurrency setting
 *
 * @throws com.selberix.objects.CacheException if server exception
 */
public void _upgradeConcurrency(Integer newConcurrency) throws CacheException {
	Dataholder[] params = new Dataholder[1];
	params[0] = new Dataholder(newConcurrency);
	Dataholder stat = mInternal.runInstanceMethod("%UpgradeConcurrency", params, 0);
	getDatabase().parseStatus(stat);

}

/**
 * Upgrades the concurrency setting for this object.
 * @param newConcurrency the new concurrency setting
 *
 * @throws com.selberix.objects.CacheException if server exception
 */
public void _upgradeConcurrency(int newConcurrency) throws CacheException {
	Dataholder[] params = new Dataholder[1];
	params[0] = new Dataholder(newConcurrency);
	Dataholder stat = mInternal.runInstanceMethod("%UpgradeConcurrency", params, 0);
	getDatabase().parseStatus(stat);
}

/**
 * Invoke the Cache %Reload method to reload the data from storage
 * into this Java Persistent Object.
 */
public void _reload() throws CacheException {
	// An empty array, not null, is passed when the server method takes no arguments.
	Dataholder[] params = new Dataholder[0];
	Dataholder stat = mInternal.runInstanceMethod("%Reload", params, 0);
	getDatabase().parseStatus(stat);
}


/**
 * Update the indices on all the persistent Java Objects
 * by invoking the %BuildIndices method of the Cache Persistent Object
 */
public static void _buildIndices(Database base) throws CacheException {
    Dataholder[] params = new Dataholder[0];
    Dataholder stat = base.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", params, 0);
    base.parseStatus(stat);
}

/**
 * Update the indices on all the persistent Java Objects
 * by invoking the %BuildIndices method of the Cache Persistent Object
 *
 * @param inList SList argument passed to %BuildIndices
 */
public static void _buildIndices(Database base, SList inList) throws CacheException {
    Dataholder[] params = new Dataholder[1];
	params[0] = new Dataholder(inList);
	Dataholder stat = base.runClassMethod(CACHE_CLASS_NAME, "%BuildIndices", params, 0);
	base.parseStatus(stat);
}

/**
 * Journal an Object
 * @param Mode Integer argument passed to JournalObject
 * @return Integer result of the server method
 */
public Integer JournalObject(Integer Mode) throws CacheException {
	Dataholder[] params = new Dataholder[1];
	params[0] = new Dataholder(Mode);
	// The result is read as an integer and no status is checked, unlike the concurrency methods.
	Dataholder ret = mInternal.runInstanceMethod("JournalObject", params, 0);
	return (Integer)ret.getInteger();
}

/**
 * Journal an Object
 * @param Mode Integer argument passed to JournalObject
 * @param Force Integer argument passed to JournalObject
 * @return Integer result of the server method
 */
public Integer JournalObject(Integer Mode, Integer Force) throws CacheException {
	Dataholder[] params = new Dataholder[2];
	params[0] = new Dataholder(Mode);
	params[1] = new Dataholder(Force);
	Dataholder ret = mInternal.runInstanceMethod("JournalObject", params, 0);
	return (Integer)ret.getInteger();
}

// Initialization for this particular class

private static String CACHE_CLASS_NAME = "%Library.Persistent";

/**
 * Always returns "%Library.Persistent", the name every _open, %Delete and %BuildIndices call here
 * uses.
 */
public static String getCacheClassName() {
    return CACHE_CLASS_NAME;
}


    // Overrides from RegisteredObject

        /**
         * Attach ourselves to the given pojo.  If we have a defined OID,
         * the pojo is registered before attaching; otherwise it is
         * registered after attaching.
         * 
         * @param obj Object to attach.
         * @param recurse Whether to attach sub-refs.
         */
    @Override
    public void attach(Object obj, boolean recurse)
        throws Exception
    {
        // The pojo must be registered exactly once. With a defined OID it is registered before
        // super.attach, otherwise only after it; this flag prevents the second call.
        boolean registered = false;

        // If we have a defined oid, we can immediately register the object.
        Oid oid = getOid();
        // A null OID and an undefined OID are treated alike, and both postpone registration until
        // after the attach.
        if ((oid != null) && (!oid.undefined())) {
            // We have an OID so immediately register.
            registerPojo(obj);
            registered = true;
        }

        
        // Now do the attach.
        super.attach(obj, recurse);

        if (!registered) {
            // No defined OID (usually a new object), so register
            // the object with the manager after the attach.
            registerPojo(obj);
        }
    }
    
        /**
         * We must override detach so that we can re-register the new pojo in our
         * object manager.
         * 
         * @param recurse Whether to descend into refs.
         * @return The detached pojo.
         */
    @Override
    public Object detach(boolean recurse)
        throws Exception
    {
        // The superclass produces the pojo, so it can only be registered after super.detach
        // returns it.
        Object obj = super.detach(recurse);

        // Now register the new object with the manager.
        registerPojo(obj);
        return obj;
    }

        /**
         * The version with params lets us handle recursions.
         * @param done Map of those we've already done.
         * @param recurse Whether to descend into refs.
         * @return The detached pojo.
         */
    @Override
    protected Object detach(Map done, boolean recurse)
        throws Exception
    {
        // Same ordering as detach(boolean): the pojo built by the recursive detach is registered
        // once it exists. The done map is passed through unchanged.
        Object obj = super.detach(done, recurse);
        
        // Now register the new object with the manager.
        registerPojo(obj);
        return obj;
    }

        // Register the pojo with the detached objects manager.
    private final void registerPojo(Object obj)
        throws CacheException
    {
        ((SysDatabase) getDatabase()).getDetachedObjectsManager().register(this, obj);        
    }


}
