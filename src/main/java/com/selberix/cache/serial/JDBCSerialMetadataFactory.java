/*
 * Builds a class's serial-state layout as a binary list from server metadata, in the format
 * FullSerialStorageInfo reads: the projected Java class name, the property count, then one
 * five-item sublist per property. The slot order comes from getSerialStateFull. The element and
 * collection bits come from the class-properties word that matches each property by name.
 * getSerialInfo is the public entry point and rethrows any CacheException as an SQLException.
 */
package com.selberix.cache.serial;

import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.SList;
import com.selberix.objects.reflect.TypeModifiers;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server how a class's serial state is laid out, through the database's JDBCAdapter
 * (stored procedures %Library.CPPStoredProc_*): getSerialStateFull gives the stored
 * properties in their order as name:type, getClassProperties their type words, getClassType and
 * getJavaPackage the Java class of the projection.
 */
public class JDBCSerialMetadataFactory extends SerialMetadataFactory implements TypeModifiers {

    private final JDBCAdapter mAdapter;

    public JDBCSerialMetadataFactory(SysDatabase database, JDBCAdapter adapter) {
        super(database);
        mAdapter = adapter;
    }

    public byte[] getSerialInfo(String name) throws SQLException {
        try {
            return serialInfo(name);
        } catch (CacheException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    private byte[] serialInfo(String name) throws SQLException, CacheException {
        String classType = mAdapter.getClassType(name);
        // A null or empty class type makes the result null instead of a layout.
        if (classType == null || classType.length() == 0) return null;
        String pkg = mAdapter.getJavaPackage(name);
        String slots = mAdapter.getSerialStateFull(name);
        SList props = new SList(mAdapter.getClassProperties(name));
        Map words = new HashMap();
        for (int i = 0; i < props.size(); i++) {
            SList p = (SList) props.get(i);
            // Maps each property name (item 0) to the integer at item 5, which is masked further
            // down into element type and collection bits.
            words.put(p.get(0), new Integer(Dataholder.create(p.get(5)).getIntValue()));
        }
        // A null or empty slot string gives zero elements; "Name:%String,Age:%Integer" gives two,
        // with Name at position 1 and Age at position 2.
        String[] elements = slots == null || slots.length() == 0 ? new String[0] : slots.split(",");
        Object info = SysListProxy.createSysList();
        // For the name "A.B.Person" and package "x.y" this writes "x.y.Person"; a name with no dot
        // is kept whole, because lastIndexOf returns -1 and adding 1 gives 0.
        SysListProxy.setString(info, "datatype".equals(classType) ? pkg : pkg + "." + name.substring(name.lastIndexOf('.') + 1));
        SysListProxy.setInteger(info, elements.length);
        for (int i = 0; i < elements.length; i++) {
            String[] e = elements[i].split(":");
            Integer word = (Integer) words.get(e[0]);
            // A slot with no matching property word gets 0, so both its element type and its
            // collection bits are written as 0.
            int w = word == null ? 0 : word.intValue();
            Object element = SysListProxy.createSysList();
            SysListProxy.setString(element, e[0]);
            SysListProxy.setString(element, e.length > 1 ? e[1] : null);
            SysListProxy.setInteger(element, i + 1);
            SysListProxy.setInteger(element, w & ELEMENT_TYPE);
            SysListProxy.setInteger(element, w & COLLECTION_TYPE);
            SysListProxy.setSysList(info, element);
        }
        return SysListProxy.getBinaryData(info);
    }
}
