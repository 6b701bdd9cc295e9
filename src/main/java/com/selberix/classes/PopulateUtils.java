package com.selberix.classes;

import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.StringHolder;

import java.io.Serializable;
import java.sql.Date;

/**
 * Static wrappers around the server class named by CACHE_CLASS_NAME. Each method sends its
 * arguments, in order, to the server method of the same name through the given Database. Arguments
 * are positional, so their order must match the server method's parameter order. The shorter
 * overloads just send fewer arguments.
 */
public class PopulateUtils implements Serializable {

  /**
   * Fixed so that serialized forms stay compatible. Changing it makes instances serialized under
   * the old value fail to deserialize.
   */
  private static final long serialVersionUID = 3902L;

  /**
   * Every call in this class is sent to this name, and it is read on each call, so changing it
   * redirects all of them.
   */
  private static String CACHE_CLASS_NAME = "%Library.PopulateUtils";


  public static String getCacheClassName() {
    return CACHE_CLASS_NAME;
  }

  /**
 *  Returns the next element from a list in a series of these calls.<br>
 *  Each time this is called, given the same list <var>pList</var>,
 *  it will return the next value from the list.<br>
 *  <i>pListPos</i> is an in/out parameter indicating the current position
 *  in the list (not a char pos. but an element number).<br>
 *  This should be passed in an empty string when the first element in a list is needed.
 *  If there are no more elements in the list, then ARRAYELEMENT will return an empty
 *  string and <i>pListpos</i> will be set to -1 to signify that the end of the list
 *  has been reached.
 *  The form of the ListStr is <ListBegin> <SubStr> <ListSeperator> <SubStr>...<ListEnd>
 *  such that a substring is returned each time the ARRAYELEMENT is called. For example, in
 *  a ListStr of {A},{B},{C} the ARRAYELEMENT would take the first pass and return the substring
 *  {A} and set <i>pListPos</i> to {1} (i.e. the value pointed to by pListPos is an integer
 *  indication the next character to be referenced in pList). The second pass would return
 *  {B}. The next element to be read would start after ListSeperator so <i>pListPos</i>
 *  would be {4}, and so on. 
 */
  public static String ArrayElement(Database mDatabase, String pList, StringHolder pListpos) throws CacheException {
    // The int array marks the second argument, the position, as passed by reference. The result
    // array then holds the return value at index 0 and that argument's new value at index 1.
    Dataholder[] pResultHolder = mDatabase.runClassMethod(CACHE_CLASS_NAME,  "ArrayElement",
        new int[] {2},
        new Dataholder[] {new Dataholder(pList), Dataholder.create(pListpos.value)}, 0);
    // The holder is updated in place before the element is returned. Callers pass the same holder
    // to each call so it resumes from the position the previous call left.
    pListpos.set(pResultHolder[1].getString());
    return pResultHolder[0].getString();
  }

  /**
   * No result is read back here. The trailing 3 is what every void call in these classes passes,
   * while calls whose result is used pass 0. Keep this value when adding overloads.
   */
  public static void BuildReferenceSample(Database mDatabase, String pClassName, String pExtentSetName) throws CacheException {
    mDatabase.runClassMethod(CACHE_CLASS_NAME,  "BuildReferenceSample",
        new Dataholder[] {new Dataholder(pClassName), new Dataholder(pExtentSetName)}, 3);
  }

  public static void BuildReferenceSample(Database mDatabase, String pClassName, String pExtentSetName, 
      String pReferenceVal) throws CacheException {
    mDatabase.runClassMethod(CACHE_CLASS_NAME,  "BuildReferenceSample",
        new Dataholder[] {new Dataholder(pClassName), new Dataholder(pExtentSetName), new Dataholder(pReferenceVal)}, 3);
  }

  public static void BuildReferenceSample(Database mDatabase, String pClassName, String pExtentSetName, 
      String pReferenceVal, String pGroupNames) throws CacheException {
    mDatabase.runClassMethod(CACHE_CLASS_NAME,  "BuildReferenceSample",
        new Dataholder[] {new Dataholder(pClassName), new Dataholder(pExtentSetName), new Dataholder(pReferenceVal),
          new Dataholder(pGroupNames)}, 3);
  }

  /**
 *  BuildValueSetSQL(<classname>,<fields>,<tablename>,<savefilename>,<filterclause>,<maxrecs>)<br>
 *  Class - the name of the class to retrieve from<br>
 *  Fields - a comma seperated list of properties to include in the table<br>
 *  TableName - provide a name other than the class name if different properties
 *  in the class will make up the same table<br>
 *  SaveFileName - the actual name of the file to save the SQL scripts to
 *  (required for large datasets)<br>
 *  FilterClause - SQL filter clause if only a subset of a classes values
 *  are to be copied into the table<br>
 *  MaxRecs - the maximum number of rows to write into a table (eg 1000000)
 */
  public static void BuildValueSetSQL(Database mDatabase, String pClass, String pFields, String pTablename, String pSaveFileName) throws CacheException {
    // The server result is not returned to the caller; it is handed to parseStatus instead.
    mDatabase.parseStatus(mDatabase.runClassMethod(CACHE_CLASS_NAME,  "BuildValueSetSQL",
        new Dataholder[] {new Dataholder(pClass), new Dataholder(pFields), new Dataholder(pTablename),
          new Dataholder(pSaveFileName)}, 0));
  }

  /**
 *  BuildValueSetSQL(<classname>,<fields>,<tablename>,<savefilename>,<filterclause>,<maxrecs>)<br>
 *  Class - the name of the class to retrieve from<br>
 *  Fields - a comma seperated list of properties to include in the table<br>
 *  TableName - provide a name other than the class name if different properties
 *  in the class will make up the same table<br>
 *  SaveFileName - the actual name of the file to save the SQL scripts to
 *  (required for large datasets)<br>
 *  FilterClause - SQL filter clause if only a subset of a classes values
 *  are to be copied into the table<br>
 *  MaxRecs - the maximum number of rows to write into a table (eg 1000000)
 */
  public static void BuildValueSetSQL(Database mDatabase, String pClass, String pFields, String pTablename, String pSaveFileName, String pFilter) throws CacheException {
    mDatabase.parseStatus(mDatabase.runClassMethod(CACHE_CLASS_NAME,  "BuildValueSetSQL",
        new Dataholder[] {new Dataholder(pClass), new Dataholder(pFields), new Dataholder(pTablename),
          new Dataholder(pSaveFileName), new Dataholder(pFilter)}, 0));
  }

  /**
 *  BuildValueSetSQL(<classname>,<fields>,<tablename>,<savefilename>,<filterclause>,<maxrecs>)<br>
 *  Class - the name of the class to retrieve from<br>
 *  Fields - a comma seperated list of properties to include in the table<br>
 *  TableName - provide a name other than the class name if different properties
 *  in the class will make up the same table<br>
 *  SaveFileName - the actual name of the file to save the SQL scripts to
 *  (required for large datasets)<br>
 *  FilterClause - SQL filter clause if only a subset of a classes values
 *  are to be copied into the table<br>
 *  MaxRecs - the maximum number of rows to write into a table (eg 1000000)
 */
  public static void BuildValueSetSQL(Database mDatabase, String pClass, String pFields, String pTablename, String pSaveFileName, String pFilterClause, int pMaxRecs) throws CacheException {
    // Because arguments are positional, a filter clause must be supplied in order to send
    // pMaxRecs.
    mDatabase.parseStatus(mDatabase.runClassMethod(CACHE_CLASS_NAME,  "BuildValueSetSQL",
        new Dataholder[] {new Dataholder(pClass), new Dataholder(pFields), new Dataholder(pTablename),
          new Dataholder(pSaveFileName), new Dataholder(pFilterClause), new Dataholder(pMaxRecs)}, 0));
  }

  /**
 *  Get a random date between today minus <var>pYearsVariance</var> and today plus next <var>pYearsVariance</var> years.
 */
  public static String CDate(Database mDatabase) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "CDate",
        new Dataholder[] {}, 0).getString();
  }

  /**
 *  Get a random date between today minus <var>pYearsVariance</var> and today plus next <var>pYearsVariance</var> years.
 */
  public static String CDate(Database mDatabase, int pYearsVariance) throws CacheException {
    // CDate sends the variance first and today second. Date takes the reverse order, today first.
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "CDate",
        new Dataholder[] {new Dataholder(pYearsVariance)}, 0).getString();
  }

  /**
 *  Get a random date between today minus <var>pYearsVariance</var> and today plus next <var>pYearsVariance</var> years.
 */
  public static String CDate(Database mDatabase, int pYearsVariance, Date pToday) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "CDate",
        new Dataholder[] {new Dataholder(pYearsVariance), new Dataholder(pToday)}, 0).getString();
  }

  /**
 *  Get a random date between today minus <var>pYearsVariance</var> and today plus next <var>pYearsVariance</var> years.
 */
  public static String CDate(Database mDatabase, int pYearsVariance, Date pToday, Date pFormat) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "CDate",
        new Dataholder[] {new Dataholder(pYearsVariance), new Dataholder(pToday), new Dataholder(pFormat)}, 0).getString();
  }

  /**
 *  Get a random city name.
 */
  public static String City(Database mDatabase) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "City",
        new Dataholder[] {}, 0).getString();
  }

  /**
 *  Get a company name
 */
  public static String Company(Database mDatabase) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Company",
        new Dataholder[] {}, 0).getString();
  }

  /**
 *  This returns a unique number as a $increment of this method each time the method is called.
 */
  public static String Counter(Database mDatabase) throws CacheException {
    // Each call advances a counter kept on the server, so repeated calls return different values
    // and a retried call uses up another number.
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Counter",
        new Dataholder[] {}, 0).getString();
  }

  /**
 *  This returns a unique number as a $increment of this method each time the method is called.
 */
  public static String Counter(Database mDatabase, String pUniqueKey) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Counter",
        new Dataholder[] {new Dataholder(pUniqueKey)}, 0).getString();
  }

  /**
 *  This returns a unique number as a $increment of this method each time the method is called.
 */
  public static String Counter(Database mDatabase, String pUniqueKey, int pResetKey) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Counter",
        new Dataholder[] {new Dataholder(pUniqueKey), new Dataholder(pResetKey)}, 0).getString();
  }

  /**
 *  Return the $justify($fnumber(<var>pMin</var>) + ((<var>pMax</var> - <var>pMin</var>) * $random(101) / 100, 2) to <var>pWidth</var> chars wide
 */
  public static int Currency(Database mDatabase) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Currency",
        new Dataholder[] {}, 0).getIntValue();
  }

  /**
 *  Return the $justify($fnumber(<var>pMin</var>) + ((<var>pMax</var> - <var>pMin</var>) * $random(101) / 100, 2) to <var>pWidth</var> chars wide
 */
  public static int Currency(Database mDatabase, int pMax) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Currency",
        new Dataholder[] {new Dataholder(pMax)}, 0).getIntValue();
  }

  /**
 *  Return the $justify($fnumber(<var>pMin</var>) + ((<var>pMax</var> - <var>pMin</var>) * $random(101) / 100, 2) to <var>pWidth</var> chars wide
 */
  public static int Currency(Database mDatabase, int pMin, int pMax) throws CacheException {
    // As with Integer and Float, the maximum goes first and the minimum second. By the formula
    // above, pMin 10, pMax 20 and a draw of 50 give 10 + 10 * 50 / 100 = 15.
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Currency",
        new Dataholder[] {new Dataholder(pMax), new Dataholder(pMin)}, 0).getIntValue();
  }

  /**
 *  Get a random date between today minus <var>pYearsVariance</var> and today plus next <var>pYearsVariance</var> years.
 */
  public static Date Date(Database mDatabase) throws CacheException {
    // The result is read back as a java.sql.Date through getDate, whereas CDate reads its result
    // as a String.
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Date",
        new Dataholder[] {}, 0).getDate();
  }

  /**
 *  Get a random date between today minus <var>pYearsVariance</var> and today plus next <var>pYearsVariance</var> years.
 */
  public static Date Date(Database mDatabase, Date pToday) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Date",
        new Dataholder[] {new Dataholder(pToday)}, 0).getDate();
  }

  /**
 *  Get a random date between today minus <var>pYearsVariance</var> and today plus next <var>pYearsVariance</var> years.
 */
  public static Date Date(Database mDatabase, Date pToday, int pYearsVariance) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Date",
        new Dataholder[] {new Dataholder(pToday), new Dataholder(pYearsVariance)}, 0).getDate();
  }

  /**
 *  Retrieve values in a named extent. Currently only works
 *  with numeric values.
 *  pMax = total number of values in the extent
 *  pExtentID is the record number to retrieve from the extent
 */
  public static String ExtentValue(Database mDatabase, int pMax, int pExtentID) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "ExtentValue",
        new Dataholder[] {new Dataholder(pMax), new Dataholder(pExtentID)}, 0).getString();
  }

  /**
 *  Get a random first name.
 */
  public static String FirstName(Database mDatabase) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "FirstName",
        new Dataholder[] {}, 0).getString();
  }

  /**
 *  Get a random first name for the gender specified by <var>pValue</var> if <var>gender</var> has a ':male', ':female' or ':asis' in its value string
 */
  public static String FirstName(Database mDatabase, String pValue) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "FirstName",
        new Dataholder[] {new Dataholder(pValue)}, 0).getString();
  }

  /**
 *  Return the $justify($fnumber(<var>pMin</var>) + ((<var>pMax</var> - <var>pMin</var>) * $random(1000001) / 1000000, <var>pDecimal</var>) to <var>pWidth</var> chars wide
 */
  public static int Float(Database mDatabase) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Float",
        new Dataholder[] {}, 0).getIntValue();
  }

  /**
 *  Return the $justify($fnumber(<var>pMin</var>) + ((<var>pMax</var> - <var>pMin</var>) * $random(1000001) / 1000000, <var>pDecimal</var>) to <var>pWidth</var> chars wide
 */
  public static int Float(Database mDatabase, double pMax) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Float",
        new Dataholder[] {new Dataholder(pMax)}, 0).getIntValue();
  }

  /**
 *  Return the $justify($fnumber(<var>pMin</var>) + ((<var>pMax</var> - <var>pMin</var>) * $random(1000001) / 1000000, <var>pDecimal</var>) to <var>pWidth</var> chars wide
 */
  public static int Float(Database mDatabase, double pMax, double pMin) throws CacheException {
    // Float sends the maximum first and the minimum second. Swapping them changes which bound the
    // server receives in each position.
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Float",
        new Dataholder[] {new Dataholder(pMax), new Dataholder(pMin)}, 0).getIntValue();
  }

  /**
 *  Return the $justify($fnumber(<var>pMin</var>) + ((<var>pMax</var> - <var>pMin</var>) * $random(1000001) / 1000000, <var>pDecimal</var>) to <var>pWidth</var> chars wide
 */
  public static int Float(Database mDatabase, double pMax, double pMin, int pDecimal) throws CacheException {
    // By the formula above, pMin 1, pMax 3 and a draw of 500000 give 1 + 2 * 500000 / 1000000 = 2.
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Float",
        new Dataholder[] {new Dataholder(pMax), new Dataholder(pMin), new Dataholder(pDecimal)}, 0).getIntValue();
  }

  /**
 *  Return a random integer between 0 and 999
 */
  public static int Integer(Database mDatabase) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Integer",
        new Dataholder[] {}, 0).getIntValue();
  }

  /**
 *  Return a random integer between 0 and 999
 */
  public static int Integer(Database mDatabase, int pMax) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Integer",
        new Dataholder[] {new Dataholder(pMax)}, 0).getIntValue();
  }

  /**
 *  Return a random integer between 0 and 999
 */
  public static int Integer(Database mDatabase, int pMax, int pMin) throws CacheException {
    // As with Float, the maximum goes first and the minimum second.
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Integer",
        new Dataholder[] {new Dataholder(pMax), new Dataholder(pMin)}, 0).getIntValue();
  }

  /**
 *  Get a random last name.
 */
  public static String LastName(Database mDatabase) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "LastName",
        new Dataholder[] {}, 0).getString();
  }

  /**
 *  Get a phrase with a random verb, adjective and noun
 */
  public static String Mission(Database mDatabase) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Mission",
        new Dataholder[] {}, 0).getString();
  }

  /**
 *  Generate a random name from the gender and simulated realistic string provided
 *  in <var>pValue</var>
 */
  public static String Name(Database mDatabase) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Name",
        new Dataholder[] {}, 0).getString();
  }

  /**
 *  Generate a random name from the gender and simulated realistic string provided
 *  in <var>pValue</var>
 */
  public static String Name(Database mDatabase, String pValue) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Name",
        new Dataholder[] {new Dataholder(pValue)}, 0).getString();
  }

  /**
 *  Generate a US social security number in old format (xxx-xx-xxxx)
 */
  public static String SSN(Database mDatabase) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "SSN",
        new Dataholder[] {}, 0).getString();
  }

  /**
 *  Get a random name for a street.
 */
  public static String Street(Database mDatabase) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Street",
        new Dataholder[] {}, 0).getString();
  }

  /**
 *  Return a string of <var>pLength</var> number of characters
 */
  public static String _String(Database mDatabase) throws CacheException {
    // The server method called is String; only the Java name carries the leading underscore.
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "String",
        new Dataholder[] {}, 0).getString();
  }

  /**
 *  Return a string of <var>pLength</var> number of characters
 */
  public static String _String(Database mDatabase, int pLength) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "String",
        new Dataholder[] {new Dataholder(pLength)}, 0).getString();
  }

  /**
 *  Get a random randomly separated syllable set between one and
 *  <var>pSyllables</var> syllables long.
 */
  public static String Syllable(Database mDatabase) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Syllable",
        new Dataholder[] {}, 0).getString();
  }

  /**
 *  Get a random randomly separated syllable set between one and
 *  <var>pSyllables</var> syllables long.
 */
  public static String Syllable(Database mDatabase, int pVarSyllables) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Syllable",
        new Dataholder[] {new Dataholder(pVarSyllables)}, 0).getString();
  }

  /**
 *  Get a timestamp between $h's hour and minute passed in.
 */
  public static String TimeStamp(Database mDatabase, int pHours, int pMinutes) throws CacheException {
    // Hours and minutes are both required here; there is no shorter overload.
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "TimeStamp",
        new Dataholder[] {new Dataholder(pHours), new Dataholder(pMinutes)}, 0).getString();
  }

  /**
 *  Get a random title.
 */
  public static String Title(Database mDatabase) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "Title",
        new Dataholder[] {}, 0).getString();
  }

  /**
 *  Get a random USPhone number.
 */
  public static String USPhone(Database mDatabase) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "USPhone",
        new Dataholder[] {}, 0).getString();
  }

  /**
 *  Get a random US State.
 */
  public static String USState(Database mDatabase) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "USState",
        new Dataholder[] {}, 0).getString();
  }

  /**
 *  Get a random US zip code.
 */
  public static String USZip(Database mDatabase) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "USZip",
        new Dataholder[] {}, 0).getString();
  }

  /**
 *  Populate a property with values from $g(@pValueList@(<n>))
 *  return the value to pValue and increment <var>pValueList</var>.
 *  Callers initially call ValueList with <var>pValueList</var> = "" to set ^@pValueList@
 */
  public static String ValueList(Database mDatabase, String pValueList) throws CacheException {
    // Each call with the same pValueList returns the next value, because the position advances
    // between calls as described above.
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "ValueList",
        new Dataholder[] {new Dataholder(pValueList)}, 0).getString();
  }

  /**
 *  Return a string up to <var>pWidth</var> -1 characters wide, if default width is 10 char;
 *  hence a string of <var>pWidth</var> -1 characters
 */
  public static String VarString(Database mDatabase) throws CacheException {
    // By the description above, the default width of 10 gives a string of up to 9 characters.
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "VarString",
        new Dataholder[] {}, 0).getString();
  }

  /**
 *  Return a string up to <var>pWidth</var> -1 characters wide, if default width is 10 char;
 *  hence a string of <var>pWidth</var> -1 characters
 */
  public static String VarString(Database mDatabase, int pWidth) throws CacheException {
    return mDatabase.runClassMethod(CACHE_CLASS_NAME,  "VarString",
        new Dataholder[] {new Dataholder(pWidth)}, 0).getString();
  }

}
