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
import com.selberix.objects.reflect.CacheClass;

/**
 * Wrapper class for Persistent that exposes the internal Cache OID and ID
 * under separate accessor names.
 *
 */

public class PersistentWrapper extends RegisteredObject {

	public PersistentWrapper(CacheObject thisObj) throws CacheException {
		super(thisObj);
	}

	public static RegisteredObject _open(Database base, Oid oid) throws CacheException {
		// The opened class is always CACHE_CLASS_NAME, whatever subclass calls it. Base must be a
		// SysDatabase or the cast throws ClassCastException.
		return (RegisteredObject) ((SysDatabase)base).openCacheObject(CACHE_CLASS_NAME, oid.getData()).newJavaInstance();
	}

	public static RegisteredObject _open(Database base, Oid oid, int flags) throws CacheException {
		return (RegisteredObject) ((SysDatabase)base).openCacheObject(CACHE_CLASS_NAME, oid.getData(), flags).newJavaInstance();
	}

/**
 * Returns the same value as _oid(); this class exposes it as getInternalCacheOid rather than
 * getOid.
 */
public Oid getInternalCacheOid() throws CacheException {
    return mInternal.getOid();
}

public Oid _oid() throws CacheException {
    return mInternal.getOid();
}

/**
 * Returns the same value as _id(), exposed as getInternalCacheId rather than getId.
 */
public Id getInternalCacheId() throws CacheException {
    return mInternal.getId();
}

public Id _id() throws CacheException {
    return mInternal.getId();
}

public CandidateKey getKey(String keyName)
    throws CacheException {
    CacheClass cls = getCacheClass();
    // A null key from createKey becomes a CacheException naming the key and the class.
    CandidateKey key = cls.createKey(keyName);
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
    // When the class has no candidate key, null is returned without being filled.
    CandidateKey key = cls.createBestCandidateKey();
    if (key != null) {
        key.setFromObject(this);
    }
    return key;
}

public int save() throws CacheException {
    // keepAlive is false only on a light connection.
    return save(!(getDatabase().isLightConnection()));
}

 public int save(boolean keepAlive) throws CacheException {
     // Unlike Persistent.save(boolean), this does not compare the object reference before and
     // after the save; the server result is returned as is.
     return mInternal.save(keepAlive);
}

public int _save()
    throws CacheException {
    return save();
}

// Wrapper to return Boolean instead of boolean

public static Boolean _exists(Database base, Oid oid) throws CacheException {
    return new Boolean(exists(base, oid));
}

public static boolean exists(Database base, Oid oid) throws CacheException {
    return ((SysDatabase)base).existsObject(oid);
}

// Variant for extended classes that maps a non-extended Oid to an extended OID before
// checking if the object exists.

protected static boolean exists(Database base, Oid oid, String pojoClassName) throws CacheException {

        // A null or empty class name is treated as blank and replaced by pojoClassName, keeping
        // the id.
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

public static void _delete(Database base, Oid oid) throws CacheException {
    delete(base, oid);
}

public static void delete(Database base, Oid oid) throws CacheException {
    ((SysDatabase)base).deleteObject(oid);
}

public void delete() throws CacheException {
    mInternal.delete();
}

public static void _delete(Database base, Oid oid, Integer concurrency) throws CacheException {
    // Parameters go in the order oid, then concurrency.
    Dataholder[] params = new Dataholder[2];
    params[0] = new Dataholder(oid);
    params[1] = new Dataholder(concurrency);

    Dataholder stat = base.runClassMethod(CACHE_CLASS_NAME, "%Delete", params, 0);
    // The server status is passed to parseStatus rather than ignored.
    base.parseStatus(stat);
}

/**
 * Downgrades the concurrency setting for this object.
 * @throws com.selberix.objects.CacheException if server exception
 */
public void _downgradeConcurrency(Integer newConcurrency) throws	CacheException {
	Dataholder[] params = new Dataholder[1];
	params[0] = new Dataholder(newConcurrency);
	// Both overloads send one argument; they differ only in the Dataholder constructor used.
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
	// An empty array, not null, stands for no arguments.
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
	// The result is read as an integer; no status check is made.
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

public static String getCacheClassName() {
    return CACHE_CLASS_NAME;
}


}
