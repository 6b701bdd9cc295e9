/*
 * Holds byte data in memory for a quick cache object. An output stream appends into the supplied
 * ByteArrayOutputStream, and an input stream serves the supplied InputStream until the first
 * write, then a ByteArrayInputStream over every byte written. The inner classes share the outer
 * mIS and mOS fields: a write sets mIS to null, and check rebuilds it on the next read, available
 * or mark. Both streams are created on first request and reused, and newJavaInstance returns the
 * input stream. Rewind, seek and tell throw.
 */
package com.selberix.cache.quick;

import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheInputStream;
import com.selberix.objects.CacheOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class QuickStreamObject extends QuickCacheObject {
    /**
     * Current source for reads; starts as the constructor's stream, becomes null after any write
     * or close, and is recreated from mOS by check.
     */
    private InputStream mIS;
    /**
     * Receives every write; a rebuilt input stream serves all of it from the first byte.
     */
    private ByteArrayOutputStream mOS;
    private QuickCacheOutputStream mOut = null;
    private QuickCacheInputStream mIn = null;


    public QuickStreamObject(TableBasedClass tbc, InputStream inputStream, ByteArrayOutputStream outputStream) {
        super(tbc);
        mIS = inputStream;
        mOS = outputStream;

    }

    public Dataholder getProperty(int collOid, int oid, int index, String sqlName) throws CacheException {
        return null;
    }

    public void setProperty(int collOid, int oid, int index, int sqlType, String namespace, Dataholder data) throws CacheException {
    }


    /**
     * Returns the shared input stream, so every caller gets the same instance and read position.
     */
    public Object newJavaInstance() throws CacheException {
        return getIn();
    }

    public Object newJavaInstance(boolean isDeep) throws CacheException {
        return this.newJavaInstance();
    }

    public int save(boolean isDeep) throws CacheException {
        return 0;
    }

    public CacheInputStream getIn() throws CacheException {
        if (mIn == null) mIn = new QuickCacheInputStream();
        return mIn;
    }

    public CacheOutputStream getOut() throws CacheException {
        if (mOut == null) mOut = new QuickCacheOutputStream();
        return mOut;
    }



    /**
     * Returns null until getOut has created the output stream, whether or not it has written
     * anything; after that it returns the shared input stream.
     */
    protected InputStream getInForSetting() throws CacheException{
        if (mOut == null)
            return null; //if nothing was written - return always null stream
        else
            return getIn();
    }


    class QuickCacheOutputStream extends CacheOutputStream {

        public QuickCacheOutputStream() throws CacheException {
            super(null);
        }

        public void rewind() throws CacheException {
            throw new CacheException("Operation is not supported by Light connection");
        }

        public void write(byte[] b) throws IOException {
            mOS.write(b);
            mIS = null; //if something is written - streams are no longer in sync
                        //and input stream is no longer valid


        }

        public void close() throws IOException {
        }

        public void flush() throws IOException {
           mOS.flush();
        }


    }


    class QuickCacheInputStream extends CacheInputStream {

        public QuickCacheInputStream() throws CacheException {
            super(null);
        }

        /**
         * Makes a single read call, so the result may be short; with numBytes 8 and 3 bytes left
         * it copies the 3 bytes into a new 3-byte array, a full read returns buf itself, and end
         * of data gives an empty array.
         */
        public synchronized byte[] read(int numBytes) throws IOException {
            byte[] buf = new byte[numBytes];
            check();
            int nRead = mIS.read(buf);
            if (nRead > 0) {
                if (nRead == numBytes) {
                    return buf;
                } else {
                    byte[] result = new byte[nRead];
                    System.arraycopy(buf, 0, result, 0, nRead);
                    return result;
                }
            } else {
                return new byte[0];
            }
        }

        public int read(byte[] b, int offset, int numBytes) throws IOException {
            check();
            return mIS.read(b, offset, numBytes);
        }

        /**
         * After a write this counts from the start of all written data, not from where reading had
         * reached before.
         */
        public int available() throws IOException {
            check();
            return mIS.available();
        }

        /**
         * With no current stream it reports true, because check would build a
         * ByteArrayInputStream, which supports marking.
         */
        public boolean markSupported() {
            if (mIS == null) return true;
            return mIS.markSupported();
        }


        /**
         * Does not call check, because a freshly rebuilt stream would have no mark to return to.
         */
        public synchronized void reset() throws IOException {
            if (mIS == null)
                throw new IOException("Either nothing was marked or write occured afterwards");

            mIS.reset();
        }

        public synchronized void mark(int l) {
            check();
            mIS.mark(l);

        }

        /**
         * Only drops the current stream; a later read rebuilds one from mOS, starting again at the
         * first written byte.
         */
        public void close() throws IOException {
            mIS = null;
        }


        public void rewind() throws CacheException {
            throw new CacheException("Operation is not supported with Light connection");
        }

        public void seek(long position) throws IOException {
            throw new IOException("Operation is not supported with Light connection");
        }

        public synchronized long tell() {
            throw new RuntimeException("Operation is not supported with Light connection");
        }

        // rebuilds the input stream from everything written so far
        private void check() {
            // The copy is taken now, so bytes written later are seen only after that write sets
            // mIS to null again.
            if (mIS == null) mIS = new ByteArrayInputStream(mOS.toByteArray());
        }

    }


}
