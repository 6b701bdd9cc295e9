/*
 * Wraps a plain Java collection as a CacheObject that has no properties or persistence of its own:
 * property reads return null, writes are ignored, save returns 0, and newJavaInstance returns the
 * wrapped collection whatever laziness is requested.
 */
package com.selberix.cache.quick;

import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;

public class QuickCollectionObject extends QuickCacheObject   {
  protected Object mCollection;

  public QuickCollectionObject(TableBasedClass klass, Object co){
    super(klass);
    mCollection = co;
  }

  public Dataholder getProperty(int a, int b, int c, String p_name) throws CacheException  {
      return null;
    }

    public void setProperty(int a, int b, int c, int d, String p_name, Dataholder dh) throws CacheException  {
      return;
    }


    public Object newJavaInstance() throws CacheException {
      return mCollection;
    }

    public Object newJavaInstance(boolean b) throws CacheException {
      return newJavaInstance();
    }

    public int save(boolean b) throws CacheException {
        return 0;
      }

    public String toString(){
      // A missing collection prints as "NULL".
      return mCollection == null? "NULL":mCollection.toString();
    }
}
