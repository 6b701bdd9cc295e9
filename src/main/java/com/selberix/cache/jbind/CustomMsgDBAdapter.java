/*
 * Turns object-binding operations into custom binary messages sent over a JDBC connection, and
 * returns the server's raw reply bytes. Most public operations build a list buffer through
 * SysListProxy, either fresh or seeded from caller bytes and then advanced with skipAll. They
 * write fields in a fixed order and hand the encoded bytes, with a two-byte message ID, to
 * sendCustomMessage. That method forwards to the CacheConnection, updates the call and time
 * counters, and can log the server transaction level. The constructor reads the unicode flag,
 * locale and protocol version once, and these values shape every later message. SQLExceptions are
 * rewrapped as CacheServerException, CacheException or SystemError, with text naming the
 * operation.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.Dataholder;
import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.jdbc.CacheConnection;
import com.selberix.jdbc.StreamHelper;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.Logger;
import com.selberix.objects.Oid;
import com.selberix.objects.SystemError;

import java.io.InputStream;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

class CustomMsgDBAdapter extends JDBCAdapter
  implements DBAdapter
{
  /**
   * Markers written as plain integers by stuffArgs2 and by the transaction-level probe in
   * sendCustomMessage.
   */
  private static final int TYPE_LIT = 4;
  private static final int TYPE_VOID = -1;
  private static final int TYPE_OBJ = 0;
  private static final int TYPE_LVC = 12;
  /**
   * Final and set to true, so initDb and runMethodRO always send true in this slot.
   */
  private final boolean mDebugServer = true;

  /**
   * Set only in the constructor; initDb and runMethodRO send it as mVersion + 0.001 rather than
   * the bare value.
   */
  private double mVersion;
  static final double mVersionStable = 2.09D;
  static final double mVersionNewProt = 3.02D;
  static final double mVersionNoOid = 3.02D;
  static final double mVersionWithOid = 2.16D;
  /**
   * Mirrors the constructor's protocol check: for example, protocol version 31 gives false, and 32
   * or more gives true.
   */
  boolean mNewServer = false;

  private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

  /**
   * Both locale fields are read once at construction and written by setServerLocale before the
   * string fields in runMethod, runMethodRO and setProperty.
   */
  private boolean mIsUnicode;
  private String mServerLocale;

  /**
   * Two-byte message IDs passed as msgId to sendCustomMessage; each public operation uses exactly
   * one of them for its main message.
   */
  private static final byte[] MSG_INIT_DB = { 'B', '0' };
  private static final byte[] MSG_DESTROY_DB = { 'B', '1' };
  private static final byte[] MSG_INC_REF_CNT = { 'B', '5' };
  private static final byte[] MSG_DEC_REF_CNT = { 'B', '6' };
  private static final byte[] MSG_RUN_FUNC = { 'B', '7' };
  private static final byte[] MSG_RUN_PROC = { 'B', '8' };
  private static final byte[] MSG_OPEN_OBJ = { 'B', '9' };
  private static final byte[] MSG_OPENID_OBJ = { 'B', 'G' };
  private static final byte[] MSG_DEL_OBJ = { 'B', 'A' };
  private static final byte[] MSG_TRANSACTION = { 'B', 'B' };
  private static final byte[] MSG_INIT_P_LST = { 'B', 'C' };
  private static final byte[] MSG_INIT_P_ARR = { 'B', 'D' };
  private static final byte[] MSG_INIT_O_LST = { 'B', 'E' };
  private static final byte[] MSG_INIT_O_ARR = { 'B', 'F' };

  private static final byte[] MSG_GET_PROP = { 'B', 'H' };
  private static final byte[] MSG_SET_PROP = { 'B', 'I' };
  private static final byte[] MSG_DEC_STATUS = { 'B', 'J' };
  private static final byte[] MSG_SYNC = { 'B', 'M' };

  private static final byte[] MSG_GET_P_LST = { 'M', '1' };
  private static final byte[] MSG_GET_P_ARR = { 'M', '2' };
  private static final byte[] MSG_GET_O_LST = { 'M', '3' };
  private static final byte[] MSG_GET_O_ARR = { 'M', '4' };
  private static final byte[] MSG_PUT_P_LST = { 'M', '5' };
  private static final byte[] MSG_PUT_P_ARR = { 'M', '6' };
  private static final byte[] MSG_PUT_O_LST = { 'M', '7' };
  private static final byte[] MSG_PUT_O_ARR = { 'M', '8' };
  private static final byte[] MSG_BULK_LOAD = { 'M', '9' };

  private static final byte[] MSG_LOAD_RO_ID = { 'L', 'I' };
  private static final byte[] MSG_LOAD_RO_OID = { 'L', 'O' };
  private static final byte[] MSG_LOAD_RO_Q = { 'L', 'Q' };
  private static final byte[] MSG_LOAD_RO_EX = { 'L', 'E' };
  private static final byte[] MSG_EXP_DDL = { 'E', 'D' };

  /**
   * Each myConnection call casts the stored connection, so a connection that is not a
   * CacheConnection makes construction fail with CacheServerException.
   */
  public CustomMsgDBAdapter(Connection c) throws CacheException {
    super(c);
    this.mIsUnicode = myConnection().isServerUnicode();
    this.mServerLocale = myConnection().getServerLocale();

    // The threshold is 32: for example, protocol 31 selects mVersionWithOid (2.16), and protocol
    // 32 or higher selects mVersionNewProt (3.02).
    if (myConnection().getProtocolVersion() < 32) {
      this.mVersion = mVersionWithOid;
      this.mNewServer = false;
    } else {
      this.mVersion = mVersionNewProt;
      this.mNewServer = true;
    }
  }

  public boolean isNewServer()
  {
    return this.mNewServer;
  }

  public final double getVersion() {
    return this.mVersion;
  }

  public Connection getConnection() {
    return this.mConnection;
  }

  /**
   * Turns a ClassCastException into CacheServerException; a null connection passes the cast and is
   * returned as null.
   */
  private CacheConnection myConnection()
    throws CacheServerException
  {
    try
    {
      return (CacheConnection)this.mConnection;
    } catch (ClassCastException e) {
      throw new CacheServerException(e, "Unrecognized JDBC driver");
    }
  }

  public CallableStatement prepareCall(String sql) throws CacheServerException
  {
    // Delegates to the inherited two-argument overload with the stored connection.
    return prepareCall(this.mConnection, sql);
  }

  public Statement createStatement() throws CacheException {
    try {
      return this.mConnection.createStatement();
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to create SQL statement.");
    }
  }

  public PreparedStatement prepareStatement(String sql)
    throws CacheServerException
  {
    try
    {
      return this.mConnection.prepareStatement(sql);
    } catch (SQLException e) {
      // The failing SQL text is put into the message through the inherited sqlErrorText helper.
      throw new CacheServerException(sqlErrorText("Failed to prepare SQL statement: " + sql, e));
    }
  }

  public byte[] initDb(boolean binding, int logLevel)
    throws CacheException
  {
    try
    {
      // Field order is the message layout: version + 0.001, logLevel, the constant true, then
      // mDebugServer.
      Object buf = SysListProxy.createSysList();
      SysListProxy.setDouble(buf, this.mVersion + 0.001D);
      SysListProxy.setInteger(buf, logLevel);
      SysListProxy.setBoolean(buf, true);
      SysListProxy.setBoolean(buf, this.mDebugServer);

      return sendCustomMessage(MSG_INIT_DB, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to initialize database connection");
    }
  }

  public byte[] destroyDb(boolean binding, int oid, byte[] loc)
    throws CacheServerException
  {
    try
    {
      // The caller's loc bytes become the message body exactly as given, with no list encoding
      // added here.
      return sendCustomMessage(MSG_DESTROY_DB, loc);
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to close database connection");
    }
  }

  public byte[] runMethod(int classID, String oid, String methodName, int[] paramTypes, Dataholder[] params, boolean function, byte[] loc, boolean isStatic, int protocolVersion)
    throws CacheException
  {
    // The function flag picks the message ID; the argument layout is chosen separately by
    // protocolVersion.
    byte[] messageId;
    if (function)
      messageId = MSG_RUN_FUNC;
    else {
      messageId = MSG_RUN_PROC;
    }
    try
    {
      // The buffer is seeded from loc and advanced with skipAll before any write, so classID, oid
      // and methodName are written after that step.
      Object buf = SysListProxy.createSysList(loc, false);
      SysListProxy.skipAll(buf);
      SysListProxy.setServerLocale(buf, this.mIsUnicode, this.mServerLocale);
      SysListProxy.setInteger(buf, classID);
      SysListProxy.setString(buf, oid);
      SysListProxy.setString(buf, methodName);

      // Protocol 1 uses stuffArgs1 and protocol 2 uses stuffArgs2; any other value throws
      // SystemError before a message is sent, and the SQLException catch below does not intercept
      // it.
      switch (protocolVersion) {
      case 1:
        stuffArgs1(buf, params, paramTypes, isStatic);
        break;
      case 2:
        stuffArgs2(buf, params, paramTypes, isStatic, function);
        break;
      default:
        throw new SystemError("Uknown protocol for arguments: " + protocolVersion);
      }

      return sendCustomMessage(messageId, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to run method " + methodName + " on object <" + oid + ">." + classID);
    }
  }

  public byte[] runMethodRO(String clsName, String methodName, int[] paramTypes, Dataholder[] params, boolean function)
    throws CacheException
  {
    try
    {
      // Starts from a fresh buffer, unlike runMethod, and puts locale, version and the two flags
      // ahead of the call fields.
      Object buf = SysListProxy.createSysList();
      SysListProxy.setServerLocale(buf, this.mIsUnicode, this.mServerLocale);
      SysListProxy.setDouble(buf, this.mVersion + 0.001D);
      SysListProxy.setBoolean(buf, true);
      SysListProxy.setBoolean(buf, this.mDebugServer);
      // -1 fills the class-ID slot that runMethod fills with classID; the class is named instead
      // by clsName.
      SysListProxy.setInteger(buf, -1);
      SysListProxy.setString(buf, clsName);
      SysListProxy.setString(buf, methodName);
      // isStatic is fixed at true, so a function here always gets return marker TYPE_OBJ (0) and a
      // procedure gets TYPE_VOID (-1).
      stuffArgs2(buf, params, paramTypes, true, function);

      return sendCustomMessage(MSG_LOAD_RO_EX, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to run class method " + methodName + " on class " + clsName);
    }
  }

  /**
   * Layout: isStatic flag, argument count, each argument value, type count, each type, then the
   * count of arguments of type OREF or OBJECT and their positions. For types [x, OREF, y, OBJECT] this
   * writes count 2 and positions 2 and 4.
   */
  private static void stuffArgs1(Object buf, Dataholder[] params, int[] paramTypes, boolean isStatic)
    throws SQLException, CacheException
  {
    SysListProxy.setBoolean(buf, isStatic);
    SysListProxy.setInteger(buf, params.length);

    // Each Dataholder writes its own value through stuff. The argument count and the type count
    // are written separately, so arrays of different lengths are sent as given.
    for (int i = 0; i < params.length; i++)
      params[i].stuff(buf);
    SysListProxy.setInteger(buf, paramTypes.length);

    for (int i = 0; i < paramTypes.length; i++) {
      SysListProxy.setInteger(buf, paramTypes[i]);
    }
    int numByRef;
    // With no parameters this writes a count of 0 and no positions.
    numByRef = 0;
    for (int i = 0; i < params.length; i++) {
      if ((params[i].getType() == Dataholder.OREF) || (params[i].getType() == Dataholder.OBJECT))
        numByRef++;
    }
    SysListProxy.setInteger(buf, numByRef);

    // 1-based positions of the by-reference arguments
    for (int i = 0; i < params.length; i++) {
      if ((params[i].getType() == Dataholder.OREF) || (params[i].getType() == Dataholder.OBJECT)) {
        SysListProxy.setInteger(buf, i + 1);
      }
    }
  }

  /**
   * Return marker: a static function sends TYPE_OBJ (0), a non-static function sends TYPE_LIT (4),
   * and a procedure sends TYPE_VOID (-1). Each argument is then preceded by its own marker, 0 for
   * types OREF and OBJECT and 4 for all others.
   */
  private static void stuffArgs2(Object buf, Dataholder[] params, int[] paramTypes, boolean isStatic, boolean function)
    throws SQLException, CacheException
  {
    // Worked example: a procedure with arguments of types [OREF, other] writes -1, then 2, then 0
    // and the first value, then 4 and the second value, then the paramTypes list.
    int typeMarker;
    if (function)
    {
      if (isStatic) {
        typeMarker = TYPE_OBJ;
      } else {
        typeMarker = TYPE_LIT;
      }
    } else {
      typeMarker = TYPE_VOID;
    }
    SysListProxy.setInteger(buf, typeMarker);
    SysListProxy.setInteger(buf, params.length);

    for (int i = 0; i < params.length; i++) {
      int type;
      if ((params[i].getType() == Dataholder.OREF) || (params[i].getType() == Dataholder.OBJECT))
        type = TYPE_OBJ;
      else
        type = TYPE_LIT;
      SysListProxy.setInteger(buf, type);
      params[i].stuff(buf);
    }

    // Unlike stuffArgs1, there is no by-reference position list; the markers written per argument
    // carry that information.
    SysListProxy.setInteger(buf, paramTypes.length);
    for (int i = 0; i < paramTypes.length; i++)
      SysListProxy.setInteger(buf, paramTypes[i]);
  }

  public byte[] deleteObj(byte[] oid, int logLevel)
    throws CacheException
  {
    // Only negative log levels are replaced by 1; a level of 0 is sent unchanged.
    if (logLevel < 0) logLevel = 1;
    try
    {
      Object buf = SysListProxy.createSysList();
      SysListProxy.setByte(buf, oid);
      SysListProxy.setInteger(buf, logLevel);

      return sendCustomMessage(MSG_DEL_OBJ, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      // The failure text is built by parsing the same oid bytes as an Oid, to report its class
      // name and id.
      Oid _oid = new Oid(oid);
      throw new CacheServerException(e, "Failed to delete object of class " + _oid.getClassName() + " with id " + _oid.getId());
    }
  }

  public byte[] openObj(byte[] oid, int flag, int logLevel, byte[] loc)
    throws CacheException
  {
    // A negative flag becomes 1; logLevel is sent exactly as given.
    if (flag < 0) flag = 1;
    try
    {
      Object buf = SysListProxy.createSysList(loc);
      SysListProxy.skipAll(buf);
      SysListProxy.setByte(buf, oid);
      SysListProxy.setInteger(buf, flag);
      SysListProxy.setInteger(buf, logLevel);

      return sendCustomMessage(MSG_OPEN_OBJ, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      Oid _oid = new Oid(oid);
      throw new CacheServerException(e, "Failed to open object of class " + _oid.getClassName() + " with id " + _oid.getId());
    }
  }

  public byte[] sync(byte[] loc)
    throws CacheServerException
  {
    // No skipAll and no extra fields here, so the body is just the loc-seeded buffer re-encoded.
    // This call sits outside the try block because the compiler allows it there only if it throws
    // no SQLException.
    Object buf = SysListProxy.createSysList(loc);
    try
    {
      return sendCustomMessage(MSG_SYNC, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to synchronize with server");
    }
  }

  public byte[] openIdObj(String className, String oid, int flag, int logLevel, byte[] loc)
    throws CacheException
  {
    // Same flag defaulting as openObj, but the object is named by class name and id strings
    // instead of oid bytes.
    if (flag < 0) flag = 1;
    try
    {
      Object buf = SysListProxy.createSysList(loc);
      SysListProxy.skipAll(buf);
      SysListProxy.setString(buf, className);
      SysListProxy.setString(buf, oid);
      SysListProxy.setInteger(buf, flag);
      SysListProxy.setInteger(buf, logLevel);

      return sendCustomMessage(MSG_OPENID_OBJ, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to open object by id of class " + className + " with id " + oid);
    }
  }

  public byte[] getProperty(byte[] oid, int oref, String prop, boolean pos_index)
    throws CacheException
  {
    // A null oid is rejected before any encoding; setProperty has no such check.
    if (oid == null)
      throw new SystemError("Data is null!");
    try
    {
      // The oid bytes seed the buffer, and the new fields follow after skipAll.
      Object buf = SysListProxy.createSysList(oid);
      SysListProxy.skipAll(buf);
      SysListProxy.setInteger(buf, oref);
      SysListProxy.setString(buf, prop);
      SysListProxy.setBoolean(buf, pos_index);

      return sendCustomMessage(MSG_GET_PROP, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to get property " + prop + " of oref " + oref);
    }
  }

  public byte[] exportDDL(Object cls, Object hnd, Object is_server_loc)
    throws CacheException
  {
    // The three arguments are added as nested lists in the order cls, hnd, is_server_loc.
    Object buf = SysListProxy.createSysList();
    try
    {
      SysListProxy.setSysList(buf, cls);
      SysListProxy.setSysList(buf, hnd);
      SysListProxy.setSysList(buf, is_server_loc);
      return sendCustomMessage(MSG_EXP_DDL, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to export DDL. ");
    }
  }

  public byte[] setProperty(byte[] oid, int oref, String prop, boolean pos_index, Dataholder val)
    throws CacheException
  {
    try
    {
      Object buf = SysListProxy.createSysList(oid);
      SysListProxy.skipAll(buf);
      // The locale is written before oref and prop, and the value is written last by val.stuff.
      SysListProxy.setServerLocale(buf, this.mIsUnicode, this.mServerLocale);
      SysListProxy.setInteger(buf, oref);
      SysListProxy.setString(buf, prop);
      SysListProxy.setBoolean(buf, pos_index);
      val.stuff(buf);

      return sendCustomMessage(MSG_SET_PROP, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to set property " + prop + " of oref " + oref);
    }
  }

  public void increaseServerReferenceCount(int oref)
    throws CacheException
  {
    try
    {
      Object buf = SysListProxy.createSysList();
      SysListProxy.setInteger(buf, oref);
      // The server reply is discarded; only a failure is reported.
      sendCustomMessage(MSG_INC_REF_CNT, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to increase reference count for oref " + oref);
    }
  }

  public void decreaseServerReferenceCount(int oref, int count)
    throws CacheException
  {
    try
    {
      Object buf = SysListProxy.createSysList();
      SysListProxy.setInteger(buf, oref);
      SysListProxy.setInteger(buf, count);
      // count follows oref, matching the order that decreaseServerReferenceCount's parameters
      // arrive in.
      sendCustomMessage(MSG_DEC_REF_CNT, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to decrease reference count for oref " + oref + " by " + count);
    }
  }

  public byte[] getListElements(int oref, int offset, int count)
    throws CacheException
  {
    try
    {
      Object buf = SysListProxy.createSysList();
      SysListProxy.setInteger(buf, oref);
      SysListProxy.setInteger(buf, offset);
      SysListProxy.setInteger(buf, count);
      // The order is oref, offset, count, and the reply bytes are returned undecoded.
      return sendCustomMessage(MSG_GET_P_LST, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to get elements of list with oref " + oref);
    }
  }

  public void putListElements(int oref, Collection elements)
    throws CacheException
  {
    try
    {
      Object buf = SysListProxy.createSysList();
      SysListProxy.setInteger(buf, oref);
      // The size is taken before iterating, so the collection must not change during the call, or
      // the count would not match the elements written.
      SysListProxy.setInteger(buf, elements.size());
      for (Iterator it = elements.iterator(); it.hasNext(); ) {
        // Dataholder.create wraps each raw element so it can write itself into the buffer.
        Dataholder dh = Dataholder.create(it.next());
        dh.stuff(buf);
      }
      sendCustomMessage(MSG_PUT_P_LST, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to add elements to list with oref " + oref);
    }
  }

  public byte[] putObjListElements(Object is)
    throws CacheException
  {
    try
    {
      // The caller supplies a fully built list; it is only encoded and sent.
      return sendCustomMessage(MSG_PUT_O_LST, SysListProxy.getBinaryData(is));
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to add elements to list.");
    }
  }

  public byte[] getArrayElements(int oref, String prefix, int offset, int count)
    throws CacheException
  {
    try
    {
      Object buf = SysListProxy.createSysList();
      SysListProxy.setInteger(buf, oref);
      SysListProxy.setString(buf, prefix);
      SysListProxy.setInteger(buf, offset);
      SysListProxy.setInteger(buf, count);
      // Unlike the other getters, this one decodes the reply: it wraps the reply in a list and
      // returns its first item as bytes, not the whole reply.
      return SysListProxy.getByte(SysListProxy.createSysList(sendCustomMessage(MSG_GET_P_ARR, SysListProxy.getBinaryData(buf))));
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to get elements of array with oref " + oref);
    }
  }

  public byte[] getObjectListElements(byte[] loc, int oref, int from, int to)
    throws CacheException
  {
    try
    {
      // Seeded from loc like the other object-level requests; from and to follow oref in that
      // order.
      Object buf = SysListProxy.createSysList(loc);
      SysListProxy.skipAll(buf);
      SysListProxy.setInteger(buf, oref);
      SysListProxy.setInteger(buf, from);
      SysListProxy.setInteger(buf, to);
      return sendCustomMessage(MSG_GET_O_LST, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to get elements of list with oref " + oref);
    }
  }

  public byte[] getObjectArrayElements(byte[] loc, int oref, String ask_for_subs, int from, int to)
    throws CacheException
  {
    try
    {
      // ask_for_subs is written as a string between oref and the from/to range.
      Object buf = SysListProxy.createSysList(loc);
      SysListProxy.skipAll(buf);
      SysListProxy.setInteger(buf, oref);
      SysListProxy.setString(buf, ask_for_subs);
      SysListProxy.setInteger(buf, from);
      SysListProxy.setInteger(buf, to);
      return sendCustomMessage(MSG_GET_O_ARR, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to get elements of array with oref " + oref);
    }
  }

  public void putArrElements(int oref, Map elements)
    throws CacheException
  {
    try
    {
      Object buf = SysListProxy.createSysList();
      SysListProxy.setInteger(buf, oref);
      // Example: a one-entry map {k=v} writes oref, 1, then v, then k.
      SysListProxy.setInteger(buf, elements.size());
      // each entry is sent as value followed by key
      for (Iterator it = elements.entrySet().iterator(); it.hasNext(); ) {
        Map.Entry e = (Map.Entry)it.next();
        Dataholder dh = Dataholder.create(e.getValue());
        dh.stuff(buf);
        dh = Dataholder.create(e.getKey());
        dh.stuff(buf);
      }
      sendCustomMessage(MSG_PUT_P_ARR, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to put elements into array with oref " + oref);
    }
  }

  public byte[] putObjArrElements(Object buf)
    throws CacheException
  {
    try
    {
      // Sends a caller-built list with the same error text as putObjListElements.
      return sendCustomMessage(MSG_PUT_O_ARR, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new CacheServerException(e, "Failed to add elements to list.");
    }
  }

  public byte[] transactionControl(byte[] loc, int cmd)
    throws CacheException
  {
    try
    {
      Object buf = SysListProxy.createSysList(loc);
      SysListProxy.skipAll(buf);
      SysListProxy.setInteger(buf, cmd);
      return sendCustomMessage(MSG_TRANSACTION, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      // Failures here surface as SystemError rather than CacheServerException.
      throw new SystemError(e, "Failed to issue transaction control command");
    }
  }

  public byte[] decomposeStatus(byte[] statc)
    throws CacheException
  {
    try
    {
      Object buf = SysListProxy.createSysList();
      SysListProxy.setByte(buf, statc);
      // A second string field follows the status bytes; it is always written as "".
      SysListProxy.setString(buf, "");

      return sendCustomMessage(MSG_DEC_STATUS, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new SystemError(e, "Failed to decompose status");
    }
  }

  public void sendBinaryStream(String PreviousResOref, InputStream is, int oref)
    throws CacheException
  {
    try
    {
      // Goes through StreamHelper on the cast connection instead of sendCustomMessage, so stream
      // transfers are not added to the call counters or timings.
      StreamHelper.sendBinaryStream(myConnection(), PreviousResOref, is, oref);
    }
    catch (SQLException e)
    {
      throw new CacheException(e, "Failed to write binary stream with oref " + PreviousResOref);
    }
  }

  public void sendCharacterStream(String PreviousResOref, Reader r, int oref)
    throws CacheException
  {
    try
    {
      StreamHelper.sendCharacterStream(myConnection(), PreviousResOref, r, oref);
    } catch (SQLException e) {
      // Failures surface as plain CacheException with the same wording as the binary-stream
      // method.
      throw new CacheException(e, "Failed to write binary stream with oref " + PreviousResOref);
    }
  }

  public byte[] bulkLoad(byte[] loc, String className, String propList, Object[] conditions)
    throws CacheException
  {
    try
    {
      Object buf = SysListProxy.createSysList(loc);
      SysListProxy.skipAll(buf);
      SysListProxy.setString(buf, className);
      SysListProxy.setString(buf, propList);
      // A null conditions array is sent the same way as an empty one: count 0 and no condition
      // items.
      if (conditions != null) {
        SysListProxy.setInteger(buf, conditions.length);
        for (int i = 0; i < conditions.length; i++)
          SysListProxy.setObject(buf, conditions[i]);
      }
      else {
        SysListProxy.setInteger(buf, 0);
      }
      return sendCustomMessage(MSG_BULK_LOAD, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new CacheException(e, "Failed to load objects of class " + className + " by query \"" + propList + "\"");
    }
  }

  public byte[] bulkLoadRO(String clsName, String propList, Object[] conditions)
    throws CacheException
  {
    try
    {
      // Same layout as bulkLoad, but built on a fresh buffer with no loc prefix.
      Object buf = SysListProxy.createSysList();
      SysListProxy.setString(buf, clsName);
      SysListProxy.setString(buf, propList);
      if (conditions != null) {
        SysListProxy.setInteger(buf, conditions.length);
        for (int i = 0; i < conditions.length; i++)
          SysListProxy.setObject(buf, conditions[i]);
      }
      else {
        SysListProxy.setInteger(buf, 0);
      }
      return sendCustomMessage(MSG_LOAD_RO_Q, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new CacheException(e, "Failed to load objects of class " + clsName + " by query \"" + propList + "\"");
    }
  }

  public byte[] loadReadOnly(String clsName, String id)
    throws CacheException
  {
    try
    {
      // This overload names the object by an id string; the byte[] overload below sends the oid
      // bytes under a different message ID.
      Object buf = SysListProxy.createSysList();
      SysListProxy.setString(buf, clsName);
      SysListProxy.setString(buf, id);

      return sendCustomMessage(MSG_LOAD_RO_ID, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      throw new CacheException(e, "Failed to load object of class " + clsName + " and id = " + id);
    }
  }

  public byte[] loadReadOnly(String clsName, byte[] oid)
    throws CacheException
  {
    try
    {
      Object buf = SysListProxy.createSysList();
      SysListProxy.setString(buf, clsName);
      SysListProxy.setByte(buf, oid);

      return sendCustomMessage(MSG_LOAD_RO_OID, SysListProxy.getBinaryData(buf));
    } catch (SQLException e) {
      // The failure text parses the oid bytes with Oid to show them in readable form.
      throw new CacheException(e, "Failed to load object of class " + clsName + " and oid = " + new Oid(oid));
    }
  }

  public void fillInput(byte[] data)
    throws CacheException
  {
    // Always throws; no message is sent.
    throw new SystemError("Server version does not support this call");
  }

  public byte[] getOutput()
    throws CacheException
  {
    // Always throws; no message is sent.
    throw new SystemError("Server version does not support this call");
  }

  public boolean isConnectionClosed()
    throws CacheServerException
  {
    // A null connection counts as closed without querying the driver.
    if (this.mConnection == null) return true;
    try {
      return this.mConnection.isClosed();
    } catch (SQLException e) {
      throw new CacheServerException(e);
    }
  }

  private byte[] sendCustomMessage(byte[] msgId, byte[] msg)
    throws SQLException, CacheServerException
  {
    // A null profile-flag array means no per-slot accounting; otherwise the counter arrays are
    // indexed in step with the flags.
    int profCount = this.mProfileFlag == null ? 0 : this.mProfileFlag.length;
    // Only the main send is timed. Example: a call taking 5 ms with flags [true, false] adds 1 and
    // 5 to the totals and to slot 0 only.
    long start = System.currentTimeMillis();
    byte[] res = myConnection().sendCustomMessage(msgId, msg);
    long finish = System.currentTimeMillis();
    this.mNumCalls += 1;
    this.mElapsedTime += finish - start;
    // Each slot whose flag is set gets this call's count and duration, so overlapping profiling
    // slots each record the same call.
    for (int i = 0; i < profCount; i++)
      if (this.mProfileFlag[i]) {
        this.mNumCallsArray[i] += 1;
        this.mElapsedTimeArray[i] += finish - start;
      }
    // ask the server for its transaction level after each message
    if (Logger.logTransactionState()) {
      String mid = new String(msgId);
      Object buf = SysListProxy.createSysList();
      SysListProxy.setInteger(buf, 0);
      SysListProxy.setInteger(buf, 0);
      SysListProxy.setInteger(buf, 0);
      SysListProxy.setInteger(buf, TYPE_LIT);
      // The probe goes straight to the connection, so it is neither timed nor counted. Its reply
      // is parsed as a list whose first item is a nested list holding the level as its first
      // integer.
      Object resp = SysListProxy.getSysList(SysListProxy.createSysList(myConnection().sendCustomMessage(MSG_TRANSACTION, SysListProxy.getBinaryData(buf)), false));

      int tl = SysListProxy.getInteger(resp);
      Logger.out.println("After Message " + mid + " $tlevel = " + tl);
    }
    // The result of the main message is returned, not the probe reply.
    return res;
  }

  private static int oldType2newType(int oldType)
  {
    // Maps 1 to TYPE_OBJ, 0 to TYPE_LIT and 3 to TYPE_VOID; every other input, 2 included, reaches
    // the IllegalArgumentException.
    switch (oldType) {
    case 1:
      return TYPE_OBJ;
    case 0:
      return TYPE_LIT;
    case 3:
      return TYPE_VOID;
    case 2:
    }
    throw new IllegalArgumentException("Unknown type: " + oldType);
  }
}
