package com.selberix.cache.quick;

import com.selberix.cache.jbind.ReadOnlyDatabase;
import com.selberix.cache.jdbcutil.ConnectionUtils;
import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.cache.oldmetadata.QuickCacheClassFactory;
import com.selberix.jdbc.CacheConnection;
import com.selberix.jdbc.CacheResultSet;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.ObjectServerInfo;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheField;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

/**
 * The main entry point to the QuickStart table-based persistence. 
 */
public class QuickDatabase extends LightDatabase
{
	private ReadOnlyDatabase mMetadataConnection = null;
		
	private static final boolean NEW_METADATA_ALLOWED = true;
	//-------------------------------------------------------------------------------------------------//
	// Methods
	//-------------------------------------------------------------------------------------------------//
	
	/**
	 * Opens a connection from a URL, user name and password.
	 * 
	 * @param connectionString JDBC URL of the server and namespace.
	 * @param user user name required by the server to obtain access to the requested namespace.
	 * @param pswd password required by the server to obtain access to the requested namespace.
	 * 
	 * @throws CacheException if the connection cannot be established.
	 */
  public QuickDatabase(
    String connectionString, 
    String user, 
    String pswd) throws CacheException
  {					    
    // The constructor opens this connection itself, so it records this database as the
    // connection's owner before initialisation runs.
    mURL = ConnectionUtils.createURLString(connectionString);
    CacheConnection oConnection = ConnectionUtils.staticInitConnection(mURL, user, pswd);
    
    amIConnectionOwner = true;
	
    initClientDatabase(oConnection);	
  }		

  
	protected QuickDatabase(Connection connection) throws CacheException
	{		
		super(connection);
	}
	
	
	// Sets up the adapter, server info and reflection version for the given connection.
	protected final void onInitDatabase(Connection connection) throws CacheException
	{
		// Any JDBC connection is accepted; one that is not already a CacheConnection is unwrapped
		// through JDBCAdapter.
		CacheConnection oConnection = connection instanceof CacheConnection 
                                  	? (CacheConnection)connection
                                  	: JDBCAdapter.getCacheConnection(connection);
		
		// Order matters here. mAdapter must exist before myAdapter() is cast below, and mInfo must
		// be filled before processNumber is read.
		mAdapter = new QuickDBAdapter(oConnection);
		mInfo = new ObjectServerInfo();
		((JDBCAdapter)myAdapter()).setupServerInfo(mInfo);
				
		mProcess = mInfo.processNumber;  
		
		// This registration is undone in onClose, which unregisters through the adapter's
		// connection.
		oConnection.registerDatabase().register(this);
		
		// Until this assignment mReflectionVersion is 0. Any earlier call to useNewMetadata()
		// therefore takes the old-metadata path.
		mReflectionVersion = ((JDBCAdapter)myAdapter()).getReflectionVersion();
	}

  /**
   * Creates a result set iterator that reads the wire data of a Cache result set.
   */
  protected Iterator getResultSetIterator(ResultSet result_set, TableBasedClass querying_class, int offset)
  {
	  return new CacheResultSetIterator(result_set, querying_class, offset);
  }

  /**
   * Determines the index of the element_key column of a table. With the old metadata
   * this is looked up on the server and cached per table; a child class's table has none, as
   * with the new metadata.
   */
  protected int getKeyColumn(String tableName) throws CacheException
  {
		TableBasedClass cls = (TableBasedClass) mClassMap.get(tableName);
		if(useNewMetadata() || cls != null && cls.isChild())
			return super.getKeyColumn(tableName);
	  
		// Old metadata: the index is cached per table name, so only the first call for a table
		// asks the server.
		Integer column_index = (Integer) mElementKeyMap.get(tableName);
		if (column_index != null)
			return column_index.intValue();
		else
		{
			JDBCAdapter.TableColumnInfo info = (JDBCAdapter.TableColumnInfo) getTableColumnNumbers(tableName, false).get("element_key");
			// Nothing is cached on failure, so a later call for the same table queries the server
			// again.
			if (info == null)
				throw new CacheException("Failed to determine column number for element_key in table " + tableName);

			// A columnForSet of 5 gives index 3.
			int index = info.columnForSet - 2; // convert to an index
			mElementKeyMap.put(tableName, new Integer(index));
			return index;
		}
  }
  
  public JDBCAdapter.TableInfo getTableColumnNumbers(String tableName, boolean serialMaybe)
      throws CacheServerException, SystemError
  {
      return ((JDBCAdapter)myAdapter()).getTableColumnNumbers(tableName, serialMaybe);
  }

  public JDBCAdapter.TableInfo getSerialState(String className)
  	throws CacheServerException
  {
      return ((JDBCAdapter)myAdapter()).getSerialStateInfo(className);
  }
  
  public static JDBCAdapter.TableInfo getEmptyTableInfo()
    
  {
    return JDBCAdapter.TableInfo.getEmpty();
  }
    
  public String getInverseRelated(String className, String propName)
  	throws CacheServerException
  {
      return ((JDBCAdapter)myAdapter()).getInverseRelated(className, propName);
  }
  
  protected static boolean isSysOrefSupported() {
    return true;   
  }

  protected void removeFromCache(int oRef)
  {
    return;   
  }
  

  protected byte[] getClassMethods(String cls)
  	throws CacheException
  {
    return ((JDBCAdapter)myAdapter()).getClassMethods(cls);
  }
    
  protected byte[] getQueryProcInfo(String cls, String query)
  	throws CacheException
  {
    return ((JDBCAdapter)myAdapter()).getQueryProcInfo(cls, query);
  }
  
  protected String getJavaPackage(String  cls)
  	throws CacheException
  {
    return ((JDBCAdapter)myAdapter()).getJavaPackage(cls);
  }

  
  /**
   * Get the Cache-defined type of a class.	
   */
  public String getClassType(String cls)
      throws CacheException
  {
    return ((JDBCAdapter)myAdapter()).getClassType(cls);
  }

  /**
   * Get the ReadOnlyDatabase that represents this database.
   * It is created on first use over the same connection as this database.
   * @return the ReadOnlyDatabase that represents this database
   * @throws CacheException
   */
  public ReadOnlyDatabase getReadOnlyDatabase() throws CacheException 
  {
	  // The first call creates the ReadOnlyDatabase over this connection and returns it directly.
	  // Later calls return whatever that instance's getReadOnlyDatabase() yields.
	  if(mMetadataConnection == null)
	  {
		  mMetadataConnection = new ReadOnlyDatabase(myConnection(), this, true);
		  return mMetadataConnection;
	  }
	  else
		  return mMetadataConnection.getReadOnlyDatabase();
  }
  
  public JDBCAdapter getAdapter()
  {
	  return (JDBCAdapter) myAdapter();
  }

  protected boolean serverSupportsBulk() 
  {
	  // Versions 4.x give false and 6.x give true. Any 5.1 or later gives true, and 5.0 gives true
	  // only from build 1910.
	  if(mInfo.getMajorObjectVersion() < 5)
		  return false;
	  
	  if(mInfo.getMajorObjectVersion() > 5)
		  return true;
	  
	  if(mInfo.getMinorObjectVersion() >= 1)
		  return true;
	  
	  // 5.0 servers support it from build 1910 on
	  if(mInfo.getMajorObjectBuildNumber() > 1909)
		  return true;
	  
	  return false;	  
  }
  
  /**
   * Versions 5.0 and 4.0 give true, while 5.1 and 6.0 give false. Any major version up to 5 with a
   * minor of 1 or more also gives false.
   */
  protected boolean commaSeparatedCollectionsInRS()
  {
	  if(mInfo.getMajorObjectVersion() > 5)
		  return false;
	  
	  if(mInfo.getMinorObjectVersion() >= 1)
		  return false;
	  
	  return true;
  }
  
  protected final boolean isServerUnicode()
  {
	  return  ((CacheConnection) myConnection()).isServerUnicode();
  }

  protected final String getServerLocale()
  {
	  return  ((CacheConnection) myConnection()).getServerLocale();
  }
  
	protected void onClose() 
	{		
	     ((CacheConnection)mAdapter.getConnection()).registerDatabase().unregister(this);
	}

	public int getReflectionVersion() 
	{
		return mReflectionVersion;
	}
	private int mReflectionVersion;

	private boolean useNewMetadata() 
	{
		// Reflection versions 10 and above select the QuickCacheClassNew classes; lower versions
		// go through QuickCacheClassFactory.
		return getReflectionVersion() >= 10;
	}
	
	public TableBasedClass createQuickCacheClass(String className, boolean forceRebuild) throws CacheException
	{
		if(useNewMetadata())
			return new QuickCacheClassNew(this, className, forceRebuild, false);
		else
			return QuickCacheClassFactory.createQuickCacheClass(this, className);		
	}
	  
	public TableBasedClass createQuickCacheClassByTable(String tableName, boolean forceRebuild) throws CacheException
	{
		if(useNewMetadata())
			return new QuickCacheClassNew(this, tableName, forceRebuild, true);
		else
			return QuickCacheClassFactory.createQuickCacheClassByTable(this, tableName);
	}
	
	protected TableBasedClass createQuickCacheClass(ColumnBasedField field) throws CacheException
	{
		TableBasedClass newClass = null;
		if(useNewMetadata())
		{
			// With new metadata the element type's class must be a QuickCacheClassNew, or this
			// cast fails.
			QuickCacheClassNew parent = (QuickCacheClassNew) getCacheClass(field.getElementTypeName());
			newClass = new ChildTableClass(this, parent, field.getChildTableMetadata(), field.getCollectionType());
		}
		else
			newClass = createQuickCacheClass(field.getElementTypeName(), 
												field.getChildTableName(), 
												field.getCollectionType());

		// Both branches register the child class under the child table name, replacing any class
		// already stored under that name.
		mClassMap.put(field.getChildTableName(), newClass);

		return newClass;
	}

	public TableBasedClass createQuickCacheClass(String elementClassName, 
														String childTableName, 
														int collectionType)	
	throws CacheException
	{
		// Only the old-metadata path may reach this; with new metadata the child class is built
		// from the field's child table metadata instead.
		if(useNewMetadata())
			throw new CacheException("Never should have been called.");
		else
			return QuickCacheClassFactory.createQuickCacheClass(this, elementClassName, 
                                                		childTableName, 
                                                		collectionType);
	}

	public CacheField createCacheField(String memberName, 
			String dtype, 
			String typeName, String collection, 
			int ii, 
			int jj, 
			int flags) 
	{
		// Like the method above, this is valid only with old metadata.
		if(useNewMetadata())
			throw new UnsupportedOperationException("Never should have been called.");
		else
			return QuickCacheClassFactory.createCacheField(this, 
				memberName, 
				dtype, 
				typeName, collection, 
				ii, 
				jj, 
				flags);
	}
	
	
  /**
   * Retrieve the current TX level for this connection.		
   */	
  public int transactionLevel() throws CacheException
  {
	// Only 0 or 1 is reported: 1 whenever auto-commit is off, with no nesting depth.
	int nLevel = 0;
      
    CacheConnection oConn = (CacheConnection)myConnection();
    try 
      {
	 	if (!oConn.getAutoCommit()) nLevel = 1; 
      }
	  catch(SQLException e)
      {
	 	throw new CacheException(e, "Failed to determine transaction level.");
      }
      
      return nLevel; 
  }

	private class CacheResultSetIterator extends ResultSetIterator
	{
		public CacheResultSetIterator(ResultSet resultSet, TableBasedClass qClass, int mode)
		{
			super(resultSet, qClass, mode);
		}
	
		protected Object getWire() throws SQLException
		{
			// The iterator must be given a CacheResultSet, or this cast throws ClassCastException.
			return ((CacheResultSet) mRS).getWire();
	   	}	
		
	}
}
