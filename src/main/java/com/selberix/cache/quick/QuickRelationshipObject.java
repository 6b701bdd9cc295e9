/*
 * Exposes the collection held by the parent class as a RelationshipObject tied to this object's
 * database; newJavaInstance casts that collection to List, so it must be one.
 */
package com.selberix.cache.quick;

import com.selberix.classes.RelationshipObject;
import com.selberix.objects.CacheException;

import java.util.List;

public class QuickRelationshipObject extends QuickCollectionObject{

    public QuickRelationshipObject(TableBasedClass implClass, Object collectionOref) {
        super(implClass, collectionOref);
    }

    public Object newJavaInstance() throws CacheException {
        return new RelationshipObject((List) mCollection, getDatabase());
    }
}
