package com.selberix.cache.serial;

import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.SList;
import com.selberix.objects.reflect.TypeModifiers;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server how a class's serial state is laid out, through the stored procedures
 * %Library.CPPStoredProc_* on the connection of the database: getSerialStateFull gives the stored
 * properties in their order as name:type, getClassProperties their type words, getClassType and
 * getJavaPackage the Java class of the projection.
 */
public class JDBCSerialMetadataFactory extends SerialMetadataFactory implements TypeModifiers {

    private final Connection mConnection;

    public JDBCSerialMetadataFactory(SysDatabase database, Connection connection) {
        super(database);
        mConnection = connection;
    }

    private Object call(String sql, int type, Object[] args) throws SQLException {
        CallableStatement cs = mConnection.prepareCall(sql);
        try {
            cs.registerOutParameter(1, type);
            for (int i = 0; i < args.length; i++) {
                if (args[i] == null) cs.setNull(i + 2, Types.VARCHAR);
                else cs.setObject(i + 2, args[i]);
            }
            cs.execute();
            return type == Types.VARBINARY ? (Object) cs.getBytes(1) : cs.getString(1);
        } finally {
            cs.close();
        }
    }

    public byte[] getSerialInfo(String name) throws SQLException {
        String classType = (String) call("{? =  call %Library.CPPStoredProc_getClassType(? , ?) }", Types.VARCHAR, new Object[] { null, name });
        if (classType == null || classType.length() == 0) return null;
        String pkg = (String) call("{? =  call %Library.CPPStoredProc_getJavaPackage(? , ?) }", Types.VARCHAR, new Object[] { null, name });
        String slots = (String) call("{? =  call %Library.CPPStoredProc_getSerialStateFull(? , ? , ?) }", Types.VARCHAR,
                                     new Object[] { null, name, null });
        SList props = new SList(call("{? =  call %Library.CPPStoredProc_getClassProperties(? , ? , ? , ?) }", Types.VARBINARY,
                                     new Object[] { null, name, null, new Integer(1) }));
        Map words = new HashMap();
        for (int i = 0; i < props.size(); i++) {
            SList p = (SList) props.get(i);
            words.put(p.get(0), new Integer(Dataholder.create(p.get(5)).getIntValue()));
        }
        String[] elements = slots == null || slots.length() == 0 ? new String[0] : slots.split(",");
        Object info = SysListProxy.createSysList();
        SysListProxy.setString(info, "datatype".equals(classType) ? pkg : pkg + "." + name.substring(name.lastIndexOf('.') + 1));
        SysListProxy.setInteger(info, elements.length);
        for (int i = 0; i < elements.length; i++) {
            String[] e = elements[i].split(":");
            Integer word = (Integer) words.get(e[0]);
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
