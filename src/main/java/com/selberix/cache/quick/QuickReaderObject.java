/*
 * Holds character data in memory for a quick cache object. A writer appends into the supplied
 * CharArrayWriter, and a reader serves the supplied Reader until the first write, then a
 * CharArrayReader built from every character written. Both inner classes share the outer mIS and
 * mOS fields: each write sets mIS to null, and the reader's check rebuilds it on the next read,
 * ready or mark. The reader and writer are created on first request and then reused, and
 * newJavaInstance hands out that reader. Rewind, seek and tell throw.
 */
package com.selberix.cache.quick;

import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheReader;
import com.selberix.objects.CacheWriter;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Reader;

class QuickReaderObject extends QuickCacheObject {
    /**
     * Current source for reads; starts as the constructor's Reader, becomes null after any write
     * or reader close, and is recreated from mOS by check.
     */
    private Reader mIS;
    /**
     * Receives every write; a rebuilt reader serves its full contents from the first character.
     */
    private CharArrayWriter mOS;
    private QuickCacheWriter mOut = null;
    private QuickCacheReader mIn = null;


    public QuickReaderObject(TableBasedClass tbc, Reader inputStream, CharArrayWriter outputStream) {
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
     * Returns the shared reader rather than a new object, so repeated calls get the same instance
     * and share its read position.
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

    public CacheReader getIn() throws CacheException {
        if (mIn == null) mIn = new QuickCacheReader();
        return mIn;
    }

    public CacheWriter getOut() throws CacheException {
        if (mOut == null) mOut = new QuickCacheWriter();
        return mOut;
    }



    /**
     * Returns null until getOut has created the writer, even if that writer has not written
     * anything yet; after that it returns the shared reader.
     */
    protected Reader getInForSetting() throws CacheException{
        if (mOut == null)
            return null; //if nothing was written - return always null stream
        else
            return getIn();
    }


    class QuickCacheWriter extends CacheWriter {

        public QuickCacheWriter() throws CacheException {
            super(null);
        }

        public void rewind() throws CacheException {
            throw new CacheException("Operation is not supported by Light connection");
        }

        public void write(char[] charray) throws IOException {
            mOS.write(charray);
            mIS = null; //if something is written - streams are no longer in sync
                        //and input stream is no longer valid
        }

        public void write(char[] charray, int startIndex, int numChars) throws IOException {
            mOS.write(charray, startIndex, numChars);
            mIS = null; //if something is written - streams are no longer in sync
                        //and input stream is no longer valid
        }


        public void close() throws IOException {
        }

        public void flush() throws IOException {
           mOS.flush();
        }


    }


    class QuickCacheReader extends CacheReader {

        public QuickCacheReader() throws CacheException {
            super(null);
        }

        /**
         * Makes a single read call, so it may return fewer than numChars characters; with numChars
         * 10 and 4 characters left it returns a 4-character string, and at end of data it returns
         * an empty string.
         */
        public synchronized String read(int numChars) throws IOException {
            char[] buf = new char[numChars];
            // Must run before the read, so that a null mIS left by a write or close is replaced by
            // a reader over everything written.
            check();
            int nRead = mIS.read(buf);
            if (nRead > 0)
                return new String(buf, 0, nRead);
            else
                return "";
        }

        public int read(char[] buf, int offset, int numChars) throws IOException {
            check();
            return mIS.read(buf, offset, numChars);
        }

        public boolean ready() throws IOException {
            check();
            return mIS.ready();
        }

        /**
         * With no current reader it reports true, because check would build a CharArrayReader,
         * which supports marking.
         */
        public boolean markSupported() {
            if (mIS == null) return true;
            return mIS.markSupported();
        }


        /**
         * Does not call check, because a freshly rebuilt reader would have no mark to return to.
         */
        public synchronized void reset() throws IOException {
            if (mIS == null)
                throw new IOException("Either nothing was marked or write occured afterwards");

            mIS.reset();
        }

        public synchronized void mark(int l) throws IOException {
            check();
            mIS.mark(l);

        }

        /**
         * Only drops the current reader; a later read rebuilds one from mOS and starts again at
         * the first written character.
         */
        public void close() {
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

        // rebuilds the reader from everything written so far
        private void check() {
            // The copy is taken now, so characters written later are seen only after that write
            // sets mIS to null again.
            if (mIS == null) mIS = new CharArrayReader(mOS.toCharArray());
        }

    }


}
