/*
 * Runs the generated proxies' jobs on the db and conn of DatabaseFixture. The tests cover the
 * PopulateUtils generators and the CPPStoredProc class methods, both as static wrappers and as SQL
 * stored procedures. They also cover JavaDoc text written into one stream, the Compiler.LG and
 * SYNC generator objects, and WrapperPropDef's extent operations. The rest covers layout and
 * method checks, by-reference arguments, server error statuses and the mapping of server classes
 * to proxies. Server errors surface as CacheServerException or SQLException, and their messages
 * are matched by substring.
 */
package com.selberix.classes;

import com.selberix.DatabaseFixture;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.Compiler.LG.ClientMethodDef;
import com.selberix.classes.Compiler.LG.GenFlags;
import com.selberix.classes.Compiler.LG.JavaBlock;
import com.selberix.classes.Compiler.LG.JavaClassDef;
import com.selberix.classes.Compiler.LG.JavaTableDef;
import com.selberix.classes.Compiler.LG.ClientPropDef;
import com.selberix.classes.Compiler.LG.ClientQueryDef;
import com.selberix.classes.Compiler.LG.WrapperPropDef;
import com.selberix.classes.SYNC.SyncSet;
import com.selberix.objects.BooleanHolder;
import com.selberix.objects.CacheDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.CacheQuery;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.ObjectHandleHolder;
import com.selberix.objects.Oid;
import com.selberix.objects.SList;
import com.selberix.objects.StringHolder;
import org.junit.jupiter.api.Test;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Date;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The generated proxies' jobs through the Database CacheDatabase.getDatabase returns, against
 * the stand-in.
 */
class ProxyJobsTest extends DatabaseFixture {

	@Test
	void job1PopulateUtils() throws Exception {
		// Ten rounds of random values. Integer gets its bounds as 20,10 and Currency as 10,20, and
		// either result must lie within 10 to 20 inclusive.
		for( int i = 0; i < 10; i++ ) {
			int n = PopulateUtils.Integer( db,20,10 );
			assertTrue( n >= 10 && n <= 20,"Integer " + n );
			int c = PopulateUtils.Currency( db,10,20 );
			assertTrue( c >= 10 && c <= 20,"Currency " + c );
		}
		assertEquals( 7,PopulateUtils._String( db,7 ).length() );
		// A name must be letters, a comma, letters, a space, one capital and a dot.
		assertTrue( PopulateUtils.Name( db ).matches( "[A-Za-z]+,[A-Za-z]+ [A-Z]\\." ) );
		Date d = PopulateUtils.Date( db,Date.valueOf( "2000-06-15" ),1 );
		// The random date must fall within about a year of the base date, with a day's margin on
		// each side.
		assertTrue( d.after( Date.valueOf( "1999-06-14" ) ) && d.before( Date.valueOf( "2001-06-16" ) ),d.toString() );
		StringHolder pos = new StringHolder( "" );
		StringBuilder seen = new StringBuilder();
		// pos is a cursor that ArrayElement updates. After each element it holds that element's
		// 1-based index, giving North1East2South3. At the end the call returns an empty string and
		// sets pos to -1, which ends the loop.
		for( String e; !(e = PopulateUtils.ArrayElement( db,"North,East,South",pos )).isEmpty(); ) seen.append( e ).append( pos.value );
		assertEquals( "North1East2South3",seen.toString() );
		assertEquals( "-1",pos.value );
		CacheServerException x = assertThrows( CacheServerException.class,
				() -> PopulateUtils.BuildValueSetSQL( db,"No.Such","Name","T","out.sql" ) );
		assertTrue( x.getMessage().contains( "'No.Such' does not exist" ),x.getMessage() );
	}

	@Test
	void job2StoredProcClassMethods() throws Exception {
		// The class type comes back as text. GenFlags is serial here, while the next test gets
		// persistent for WrapperPropDef.
		assertEquals( "serial",CPPStoredProc.getClassType( db,null,"%Compiler.LG.GenFlags" ) );
		assertTrue( CPPStoredProc.getSupers( db,null,"%Compiler.LG.WrapperPropDef" ).contains( "%Library.Persistent" ) );
		BooleanHolder there = new BooleanHolder( false );
		// One holder serves both calls, so the second call must overwrite the first call's true
		// with false.
		CPPStoredProc.getClassExists( db,null,"Sample.Person",there );
		assertTrue( there.value );
		CPPStoredProc.getClassExists( db,null,"No.Such",there );
		assertFalse( there.value );
		ObjectHandleHolder def = new ObjectHandleHolder();
		// The JavaClassDef comes back through an object handle holder. The server reports 8
		// properties for Sample.Person.
		CPPStoredProc.getJavaClassDef( db,"Sample.Person",def );
		JavaClassDef j = (JavaClassDef) def.value;
		assertEquals( "com.selberix.classes.Person",j.getjavaClassName() );
		assertNotNull( j.getTableDef() );
		assertEquals( "Person",j.gettableName() );
		assertTrue( j.getsupers().contains( "%Library.Persistent" ) );
		assertEquals( 8,j.getproperties().size() );
	}

	@Test
	void job2StoredProceduresOverSql() throws Exception {
		// The return value takes parameter 1 here, so the inputs start at 2. getClassExists
		// instead takes its inputs at 1 and 2 and its output at 3.
		CallableStatement type = CPPStoredProc.prepare_CPPStoredProc_getClassType( db );
		type.setString( 2,null );
		type.setString( 3,"%Compiler.LG.WrapperPropDef" );
		type.execute();
		assertEquals( "persistent",type.getString( 1 ) );
		CallableStatement exists = CPPStoredProc.prepare_CPPStoredProc_getClassExists( db );
		exists.setString( 1,null );
		exists.setString( 2,"Sample.Person" );
		exists.execute();
		assertTrue( exists.getBoolean( 3 ) );
		CallableStatement supers = CPPStoredProc.prepare_CPPStoredProc_getSupers( db );
		supers.setString( 2,null );
		supers.setString( 3,"Sample.Person" );
		supers.execute();
		// The supers come back as list bytes, which SList decodes.
		assertEquals( Arrays.asList( "%Library.Persistent","%Library.RegisteredObject" ),new SList( supers.getBytes( 1 ) ) );
		CallableStatement files = CPPStoredProc.prepare_CPPStoredProc_getJavaFileName( db );
		files.setString( 1,null );
		files.setString( 2,"Sample.Person" );
		files.setString( 3,"java" );
		files.execute();
		// getJavaFileName's fifth parameter carries the interface name.
		assertEquals( "com.selberix.classes.IPerson",files.getString( 5 ) );
		CallableStatement valid = CPPStoredProc.prepare_CPPStoredProc_ValidateClass( db );
		valid.setString( 1,null );
		valid.setString( 2,"No.Such" );
		// A missing class makes execute throw SQLException carrying the server message.
		SQLException x = assertThrows( SQLException.class,valid::execute );
		assertTrue( x.getMessage().contains( "'No.Such' does not exist" ),x.getMessage() );
	}

	@Test
	void job3JavaDocGenerators() throws Exception {
		ObjectHandleHolder out = new ObjectHandleHolder();
		// The first generator fills out with a new stream. The second appends to that same stream,
		// so out.value stays the same object.
		JavaDoc.genGetCacheClassName( db,"Sample.Person",out,"Person","  " );
		GlobalCharacterStream s = (GlobalCharacterStream) out.value;
		JavaDoc.genGetMethod( db,"Sample.Person",out,"Age","Integer","","Years","" );
		assertSame( s,out.value );
		// both texts in the one stream, from the arguments the server took and Age's numbers (4, 0)
		String t = text( s.getProxy() );
		assertTrue( t.startsWith( "  " ) && t.contains( "Sample.Person" ),t );
		assertTrue( t.contains( "Age" ) && t.contains( "Integer" ) && t.contains( "Years" ) && t.contains( "4, 0" ),t );
	}

	@Test
	void job4GeneratorObjects() throws Exception {
		GenFlags f = new GenFlags( db );
		f.setJava( true );
		f.setCompiledMethods( 3 );
		JavaBlock b = new JavaBlock( db );
		b.getAllowedExceptions().add( "java.io.IOException" );
		f.setJavaBlock( b );
		// After setJava(true), the derived type reads java and the language type reads 1.
		assertEquals( "java",f.getgenerationType() );
		assertEquals( 1,f.GetLanguageType() );
		// These two server methods are only run here. Their results are not checked.
		f.GetImplShortName( "Sample.Person" );
		f.Contains( "a","a,b" );
		Oid oid = f.getProxy().getOid();
		// Opening by oid yields a second proxy with its own oref but the same values, including
		// the nested JavaBlock's list.
		GenFlags byOid = (GenFlags) GenFlags.open( db,oid );
		assertNotEquals( f.getOref(),byOid.getOref() );
		assertEquals( 3,byOid.getCompiledMethods() );
		assertEquals( Arrays.asList( "java.io.IOException" ),byOid.getJavaBlock().getAllowedExceptions() );
		// The serial state bytes rebuild the object as well.
		GenFlags bySerial = (GenFlags) GenFlags.open( db,(byte[]) f.getProxy().getSerialState( null ) );
		assertTrue( bySerial.getJava() );
		ClientQueryDef q = new ClientQueryDef( db );
		SList defaults = new SList();
		defaults.add( "a" );
		// An empty string element must survive the set and get.
		defaults.add( "" );
		q.setdefaultArgs( defaults );
		assertEquals( defaults,q.getdefaultArgs() );
		JavaClassDef j = new JavaClassDef( db );
		JavaTableDef t = (JavaTableDef) ((SysDatabase) db).newCacheObject( "%Compiler.LG.JavaTableDef" ).newJavaInstance();
		// TableDef is set first by oid and then by id, and TableDefGetObjectId returns the id set
		// last.
		j.TableDefSetObject( t.getProxy().getOid() );
		assertNotNull( j.getTableDef() );
		j.GetMetaDataSize();
		j.TableDefSetObjectId( "7" );
		assertEquals( "7",j.TableDefGetObjectId() );
		SyncSet set = (SyncSet) ((SysDatabase) db).newCacheObject( "%SYNC.SyncSet" ).newJavaInstance();
		ClientMethodDef m = new ClientMethodDef( db );
		m.setmethodName( "Run" );
		// Adding one object to the sync set returns entry number 1. SyncObjectIn reads that entry
		// back as a new proxy, and entry 2, never added, raises a server error.
		assertEquals( 1,ClientMethodDef.sys_AddToSyncSet( db,set,m ) );
		ObjectHandleHolder in = new ObjectHandleHolder();
		ClientMethodDef.sys_SyncObjectIn( db,set,1,in );
		ClientMethodDef got = (ClientMethodDef) in.value;
		assertEquals( "Run",got.getmethodName() );
		assertNotEquals( m.getOref(),got.getOref() );
		CacheServerException x = assertThrows( CacheServerException.class,() -> ClientMethodDef.sys_SyncObjectIn( db,set,2,in ) );
		assertTrue( x.getMessage().contains( "No entry 2" ),x.getMessage() );
	}

	@Test
	void job5WrapperPropDefExtent() throws Exception {
		WrapperPropDef a = new WrapperPropDef( db ), b = new WrapperPropDef( db );
		a.seti( "Name" );
		b.seti( "Age" );
		// Both objects are saved in one call, which gives a its id.
		WrapperPropDef.createObjects( db,Arrays.asList( a,b ) );
		Id id = a.getId();
		assertTrue( WrapperPropDef.exists( db,id ) );
		assertEquals( "Name",((WrapperPropDef) WrapperPropDef.open( db,id )).geti() );
		b.set_class( "Sample.Person" );
		// Only b is saved again, now with its class set, so the query on i = Age finds exactly
		// that one row.
		WrapperPropDef.saveObjects( db,Arrays.asList( b ) );
		Iterator it = WrapperPropDef.openByQuery( db,"i = ?",new Object[] { "Age" } );
		assertEquals( "Sample.Person",((WrapperPropDef) it.next()).get_class() );
		assertFalse( it.hasNext() );
		// The first call starts from null and returns the batch that the next call extends.
		// executeBatchInsert then sends both rows and returns their two ids.
		Object batch = WrapperPropDef.addToBatchInsert( null,conn,"Sample.Address","","","","City" );
		batch = WrapperPropDef.addToBatchInsert( batch,conn,"Sample.Address","","","","Street" );
		List ids = WrapperPropDef.executeBatchInsert( conn,batch,1 );
		assertEquals( 2,ids.size() );
		assertTrue( WrapperPropDef.sys_ExistsId( db,String.valueOf( ids.get( 1 ) ) ) );
		SList row = new SList(), rows = new SList();
		row.addAll( Arrays.asList( "Sample.Address","","","","Zip" ) );
		rows.add( row );
		// Takes rows as a list of lists, one value per column, and returns one id per row.
		assertEquals( 1,WrapperPropDef.sys_InsertBatch( db,rows ).size() );
		// With a deleted, the extent lists four rows in insertion order: b, the two batch rows and
		// the inserted row.
		WrapperPropDef.delete( db,id );
		assertFalse( WrapperPropDef.sys_ExistsId( db,id.toString() ) );
		CacheQuery q = WrapperPropDef.query_Extent( db );
		// The extent query is run by its name as a stored procedure call.
		ResultSet rs = db.prepareCall( "{call " + q.getQueryName() + "()}" ).executeQuery();
		StringBuilder seen = new StringBuilder();
		while( rs.next() ) seen.append( rs.getString( "class" ) ).append( '.' ).append( rs.getString( "i" ) ).append( ' ' );
		assertEquals( "Sample.Person.Age Sample.Address.City Sample.Address.Street Sample.Address.Zip ",seen.toString() );
		StringHolder deleted = new StringHolder( "" ), failed = new StringHolder( "" );
		// Deleting the whole extent reports the count of deleted rows as text, 4 here.
		WrapperPropDef.sys_DeleteExtent( db,0,deleted,failed );
		assertEquals( "4",deleted.value );
		assertFalse( WrapperPropDef.sys_ExistsId( db,String.valueOf( ids.get( 0 ) ) ) );
	}

	/** A proxy whose layout does not fit the server's. */
	static class OldGenFlags extends SerialObject {
		OldGenFlags( com.selberix.cache.CacheObject o ) throws CacheException {
			super( o );
		}

		/**
		 * Declares CPP at 3/0/3. The server holds it at 2/0/2, so the field check below fails with
		 * both positions in its message.
		 */
		public static void checkCPPValid( Database db ) throws CacheException {
			checkZobjValid( db,"%Compiler.LG.GenFlags","CPP",3,0,3 );
		}

		/**
		 * Having this method makes checkAllMethods look up %Rebuild on the server. That lookup
		 * fails because %Rebuild does not exist.
		 */
		public static void sys_Rebuild() {
		}
	}

	@Test
	void job9LayoutChecks() throws Exception {
		// Every generated proxy must pass the field check against the server.
		GenFlags.checkAllFieldsValid( db );
		ClientMethodDef.checkAllFieldsValid( db );
		ClientPropDef.checkAllFieldsValid( db );
		ClientQueryDef.checkAllFieldsValid( db );
		JavaClassDef.checkAllFieldsValid( db );
		// checkAllMethods is static on each class, so it is called by reflection with null as
		// receiver.
		for( Class c : new Class[] { GenFlags.class,ClientMethodDef.class,ClientPropDef.class,ClientQueryDef.class,JavaClassDef.class,
				CPPStoredProc.class,JavaDoc.class } )
			c.getMethod( "checkAllMethods",Database.class ).invoke( null,db );
		CacheException x = assertThrows( CacheException.class,() -> CacheGeneric.checkAllFieldsValid( db,"%Compiler.LG.GenFlags",OldGenFlags.class ) );
		assertTrue( x.getMessage().contains( "is at 2/0/2 on the server, not at 3/0/3" ),x.getMessage() );
		x = assertThrows( CacheException.class,() -> CacheGeneric.checkAllMethods( db,"%Compiler.LG.GenFlags",OldGenFlags.class ) );
		assertTrue( x.getMessage().contains( "%Rebuild does not exist" ),x.getMessage() );
	}

	@Test
	void byRefObjectsKeepTheirHandle() throws Exception {
		ObjectHandleHolder def = new ObjectHandleHolder();
		CPPStoredProc.getJavaClassDef( db,"Sample.Person",def );
		// The holder keeps its first object. The second call fills that same object with the other
		// class's data instead of replacing it.
		ObjectHandle first = def.value;
		CPPStoredProc.getJavaClassDef( db,"Sample.Address",def );
		assertSame( first,def.value );
		assertEquals( "Address",((JavaClassDef) def.value).getshortJavaClassName() );
		StringHolder err = new StringHolder( "" );
		// This variant reports a missing class through err and a null holder instead of throwing.
		CPPStoredProc.getJavaClassDef1( db,"No.Such",def,"",err );
		assertNull( def.value );
		assertEquals( "Class 'No.Such' does not exist",err.value );
		StringHolder sup = new StringHolder( "" ), intf = new StringHolder( "" );
		// The superclass and interface names come back through two string holders.
		CPPStoredProc.getJavaFileName( db,null,"Sample.Person","java",sup,intf );
		assertEquals( "com.selberix.classes.Persistent",sup.value );
		assertEquals( "com.selberix.classes.IPerson",intf.value );
	}

	@Test
	void statusErrorsBecomeExceptions() throws Exception {
		ObjectHandleHolder def = new ObjectHandleHolder();
		// The whole server status text becomes the exception message.
		CacheServerException x = assertThrows( CacheServerException.class,() -> CPPStoredProc.getJavaClassDef( db,"No.Such",def ) );
		assertEquals( "ERROR #5351: Class 'No.Such' does not exist",x.getMessage() );
		// GenFlags is not persistent, so deleting by id is refused by the server.
		x = assertThrows( CacheServerException.class,() -> GenFlags.sys_DeleteId( db,"1" ) );
		assertTrue( x.getMessage().contains( "is not persistent" ),x.getMessage() );
		BooleanHolder found = new BooleanHolder( true );
		// The call throws, yet it has first overwritten the holder's true with false.
		x = assertThrows( CacheServerException.class,() -> CPPStoredProc.MethodExists( db,null,"No.Such","Run",found ) );
		assertFalse( found.value );
	}

	@Test
	void serverClassesMapToTheirProxies() throws Exception {
		// Each server class name paired with the Java class its proxy must be. Most sit under
		// com.selberix.classes after the server package with the % dropped.
		// %Library.FileBinaryStream maps to the plain package, and Output maps to
		// com.selberix.cache.
		String[][] names = { { "%Compiler.LG.elemDef","com.selberix.classes.Compiler.LG.elemDef" },
				{ "%SYNC.SyncSet","com.selberix.classes.SYNC.SyncSet" },
				{ "%Dictionary.ClassDefinition","com.selberix.classes.Dictionary.ClassDefinition" },
				{ "%Library.FileBinaryStream","com.selberix.classes.FileBinaryStream" },
				{ "%Compiler.LG.Output","com.selberix.cache.Output" } };
		for( String[] n : names ) assertEquals( n[1],db.getCacheClass( n[0] ).getJavaClass().getName() );
		for( String c : new String[] { "ClientMakeDef","JavaTableDef","MetaClassDef","PropWrapper","WrapperClassDef","WrapperElem","JavaPropDef" } ) {
			// A new object of each listed Compiler.LG class comes back as the proxy class with the
			// same short name.
			Object o = ((SysDatabase) db).newCacheObject( "%Compiler.LG." + c ).newJavaInstance();
			assertEquals( "com.selberix.classes.Compiler.LG." + c,o.getClass().getName() );
		}
	}
}
