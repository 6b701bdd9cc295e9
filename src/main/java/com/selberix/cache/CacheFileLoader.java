/*
 * Moves text and binary content between the local machine and files on the database server.
 * Uploads pick a free server name with createTempFile, write the content in character chunks and
 * return that name. Downloads link a FileBinaryStream to the server path and copy it byte for byte
 * into a local file, and removeFile deletes a server file by name.
 */
package com.selberix.cache;

import com.selberix.MachineInfo;
import com.selberix.classes.File;
import com.selberix.classes.FileBinaryStream;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheInputStream;
import com.selberix.objects.Database;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

public class CacheFileLoader {
    public static String sendFile( Database db, String filename) throws CacheException, IOException {
        // The server name comes from the local base name, so "/tmp/data.txt" gives "data", a time
        // suffix, then ".txt".
        File cf = createTempFile( db, new java.io.File( filename).getName());
        // the local file is closed again, after an error too
        try( FileReader reader = new FileReader( filename)) {
            transfer( reader, cf);
        }
        return cf.get_name();
    }

    public static String sendStream( Database db, Reader reader) throws CacheException, IOException {
        // The reader is not closed on this path; the caller keeps ownership of it.
        File cf = createTempFile( db, MachineInfo.getExeName());
        transfer( reader, cf);
        return cf.get_name();
    }



    /**
     * Copies the server file at remoteLoc to localLoc. transfer closes both streams; the local
     * file is closed here too when linking or copying fails.
     */
    public static void recieveFile( Database db, String remoteLoc, String localLoc) throws CacheException, IOException {
        try( FileOutputStream fos = new FileOutputStream( localLoc)) {
            FileBinaryStream stream = new FileBinaryStream( db);
            stream._linkToFile( remoteLoc);
            CacheInputStream cis = new CacheInputStream( stream);
            transfer( cis, fos);
        }
    }

    public static void removeFile( Database db, String filename) throws CacheException {
         File.delete( db, filename);
    }




    private static void transfer( Reader reader, File cf) throws CacheException, IOException {
        cf.open( "WSN");

        // Reads up to 16000 chars at a time and writes each chunk as a string, stopping when read
        // returns -1 at end of stream.
        char[] chars = new char[0x3E80];
        for( ;;) {
            int size = reader.read( chars);
            if( size < 0) break;
            cf._write( new String( chars, 0, size));
        }
        cf.close();
    }

    private static void transfer( InputStream in, OutputStream out) throws IOException {
        final int len;
        int sz = in.available();
        // An available() of 0 gives a 16000-byte buffer. Otherwise the size is the available count
        // capped by half the free heap and by 1024000; for example, 5000 bytes available gives a
        // 5000-byte buffer.
        if( sz < 1) {
            len = 0x3E80;
        }
        else {
            int max = (int) Math.min( Runtime.getRuntime().freeMemory() / 2, 1024000);
            if( max > 1024000) max = 1024000;
            len = sz > max ? max : sz;
        }
        byte[] buf = new byte[len];
        for( ;;) {
            int sz1 = in.read( buf, 0, len);
            if( sz1 < 0) break;
            out.write( buf, 0, sz1);
        }
        // Both streams are closed here, so callers must not use them afterwards.
        out.flush();
        out.close();
        in.close();
    }

    public static String createTempFileName( Database db, String name) throws CacheException {
        return createTempFile( db, name).get_name();
    }

    public static File createTempFile( Database db, String name) throws CacheException {
        String tost;
        int p = name.lastIndexOf( '.');
        for( ;;) {
            // The suffix is the current milliseconds mod 10000, inserted before the last dot only
            // when that dot is not the first char. At ...1234 ms, "data.txt" gives "data1234.txt"
            // and ".cfg" gives ".cfg1234", and the loop retries until no server file has the name.
            long time = System.currentTimeMillis() % 10000l;
            if( p > 0)
                tost = name.substring( 0, p) + time + name.substring( p);
            else
                tost = name + time;
            if( !File.exists( db, tost)) break;
        }
        // Only the name is set; nothing is opened or written on the server here.
        File cf = new File( db);
        cf.set_name( tost);
        return cf;
    }
}
