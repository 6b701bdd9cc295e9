/*
 * Checks the rules that the light binding's jobs rest on. These include how fields map to read and
 * write column numbers and how child-table rows are renumbered. They also cover how collections
 * stored as serial lists or comma-separated text are decoded, and that an unset value leaves a
 * column alone while null clears it. The remaining tests cover proxies, embedded objects and
 * streams around save, delete and close. Some tests build rows directly with SysListProxy and
 * QuickPersistentObject, so the loaders get each form of a collection without a server read.
 */
package com.selberix.cache.quick;

import com.selberix.cache.Dataholder;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheField;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The rules the light binding's jobs rest on: column numbering, child table rows, serial and
 * comma-separated collections, undefined and null values on save; and the mended slips.
 */
class QuickRulesTest extends QuickFixture {

	/**
	 * The write-side counterpart of the fixture's get, since the column a field is written to can
	 * differ from the one it is read from.
	 */
	static int set( TableBasedClass c,String field ) throws CacheException {
		return ((ColumnBasedField) c.getField( field )).getColumnIndexForSet();
	}

	@Test
	void columnNumbersForGetAndSet() throws Exception {
		TableBasedClass person = (TableBasedClass) db.getCacheClass( "Quick.Person" );
		assertEquals( 2,get( person,"Name" ) );
		// Name is read from column 2 but written to column 1, so the two numberings are not
		// interchangeable.
		assertEquals( 1,set( person,"Name" ) );
		// Nicknames, a child-table list, takes the last write column, a number equal to the count
		// of write columns.
		assertEquals( person.getNumberOfColumnsForSet(),set( person,"Nicknames" ) );
		// Element classes of the Places list and the Offices array. Their City column differs
		// between the two, and between read and write.
		TableBasedClass list = db.createQuickCacheClass( (ColumnBasedField) person.getField( "Places" ) );
		TableBasedClass array = db.createQuickCacheClass( (ColumnBasedField) person.getField( "Offices" ) );
		assertEquals( 4,get( list,"City" ) );
		assertEquals( 5,get( array,"City" ) );
		assertEquals( 6,set( list,"City" ) );
		assertEquals( 1,db.getKeyColumn( "Quick.Person_Places" ) );
	}

	@Test
	void childTableRowsAreReplacedInOrder() throws Exception {
		Person p = person( "Ria" );
		p.getNicknames().addAll( Arrays.asList( "a","b","c" ) );
		p.save();
		List nicknames = p.getNicknames();
		nicknames.remove( "a" );
		p.save();
		// Reads the child table directly. After the first of three nicknames is removed and the
		// person saved, keys restart at 1: 1 holds b and 2 holds c, not 2 and 3.
		PreparedStatement ps = db.prepareStatement( "SELECT element_key, Nicknames FROM Quick.Person_Nicknames WHERE Person = ? ORDER BY element_key" );
		ps.setString( 1,p.getId().toString() );
		ResultSet rs = ps.executeQuery();
		List rows = new ArrayList();
		while( rs.next() ) rows.add( rs.getInt( 1 ) + "=" + rs.getString( 2 ) );
		assertEquals( Arrays.asList( "1=b","2=c" ),rows );
	}

	/** An item as a row gives it. */
	static Object item( Object value ) throws Exception {
		// Wraps one value in a fresh list and rewinds it, so the loader reads that value as the
		// row's current item.
		Object l = SysListProxy.createSysList();
		SysListProxy.setObject( l,value );
		SysListProxy.rewind( l );
		return l;
	}

	@Test
	void serialAndCommaSeparatedCollections() throws Exception {
		Object list = db.wrapPrimList( Arrays.asList( "x",null,"z" ) );
		// A serial list keeps its null element in place.
		assertEquals( Arrays.asList( "x",null,"z" ),SerialStorage.getSerialList( db,"%Library.String",256,item( list ),-1 ) );
		// The text 1,2 decodes to the integers 1 and 2 when the element type is INTEGER.
		assertEquals( Arrays.asList( 1,2 ),SerialStorage.getCommaSeparatedSerialList( db,"%Library.Integer",256,item( "1,2" ),Dataholder.INTEGER ) );
		Map m = new HashMap();
		m.put( "k",5 );
		// Both array forms, the serial one and the text k,5, must decode to the map with k mapped
		// to 5.
		assertEquals( m,SerialStorage.getSerialArray( db,"%Library.Integer",256,item( db.wrapPrimArray( m ) ),Dataholder.INTEGER ) );
		assertEquals( m,SerialStorage.getCommaSeparatedSerialArray( db,"%Library.Integer",256,item( "k,5" ),Dataholder.INTEGER ) );
		// Each loader rejects the other form. Comma text given to the serial list loader raises
		// SQLException, and so does a serial list given to the comma array loader.
		assertThrows( java.sql.SQLException.class,() -> SerialStorage.getSerialList( db,"%Library.String",256,item( "x,y" ),-1 ) );
		assertThrows( java.sql.SQLException.class,() -> SerialStorage.getCommaSeparatedSerialArray( db,"%Library.String",256,item( list ),-1 ) );
	}

	/** A row of Quick.Person (id 1) with the two inline collections given. */
	static Object row( TableBasedClass cls,Object colors,Object scores ) throws Exception {
		Object row = SysListProxy.createSysList();
		// Fills every write column in order from 1. The Colors and Scores columns get the given
		// values, column 1 gets the id 1, and all other columns get null.
		for( int col = 1; col <= cls.getNumberOfColumnsForSet(); col++ )
			SysListProxy.setObject( row,col == get( cls,"Colors" ) ? colors : col == get( cls,"Scores" ) ? scores : col == 1 ? "1" : null );
		return row;
	}

	@Test
	void loadMethodsProbeTheFormOfCollections() throws Exception {
		TableBasedClass cls = (TableBasedClass) db.getCacheClass( "Quick.Person" );
		List colors = Arrays.asList( "red","blue" );
		Map scores = new HashMap();
		scores.put( "m",7 );
		Object serialColors = db.wrapPrimList( colors );
		Object serialScores = db.wrapPrimArray( scores );
		Person serial = new Person( new QuickPersistentObject( cls,row( cls,serialColors,serialScores ),7506 ) );
		assertEquals( scores,serial.getScores() );
		assertEquals( colors,serial.getColors() );
		// Both collections as comma-separated text, so the loaders must tell the form from the
		// value itself.
		Person comma = new Person( new QuickPersistentObject( cls,row( cls,"red,blue","m,7" ),7506 ) );
		assertEquals( colors,comma.getColors() );
		assertEquals( scores,comma.getScores() );
		// One text column and one serial column in the same row, so each column's form is probed
		// on its own.
		Person mixed = new Person( new QuickPersistentObject( cls,row( cls,"red,blue",serialScores ),7502 ) );
		assertEquals( colors,mixed.getColors() );
		assertEquals( scores,mixed.getScores() );
	}

	/** A child class's rows: created under their parent, one changed alone (its parent never read), read back, one deleted. */
	@Test
	void childClassRowsUnderTheirParent() throws Exception {
		Person p = person( "Vic" );
		Job cook = new Job( db,"cook" );
		jobs( p ).addAll( Arrays.asList( cook,new Job( db,"baker" ) ) );
		p.save();
		cook.setTitle( "chef" );
		// Only the job's own save can carry the new title, since the other database must then read
		// chef.
		cook.save();
		QuickDatabase other = other();
		try {
			List read = jobs( Person.open( other,p.getId().toString() ) );
			assertEquals( 2,read.size() );
			assertEquals( "chef",((Job) read.get( 0 )).getTitle() );
			((Job) read.get( 0 )).delete();
		} finally {
			other.close();
		}
		// db's view of the jobs after the other database deleted the first one: one is left, the
		// baker.
		List left = jobs( p );
		assertEquals( 1,left.size() );
		assertEquals( "baker",((Job) left.get( 0 )).getTitle() );
	}

	@Test
	void undefinedLeavesAColumnAndNullClearsIt() throws Exception {
		Person p = person( "Sam" );
		p.setAge( 30 );
		p.setSSN( "200-00-0001" );
		p.save();
		String id = p.getId().toString();
		QuickDatabase other = other();
		try {
			// q is opened before p's age change and then changes only Name. Saving q therefore
			// writes Name and leaves Age as p saved it, 31. Setting SSN to null on q and saving
			// again clears that column.
			Person q = Person.open( other,id );
			q.setName( "Samuel" );
			p.setAge( 31 );
			p.save();
			q.save();
			q.setSSN( null );
			q.save();
			// Checks the stored row itself through SQL, not through either proxy.
			PreparedStatement ps = db.prepareStatement( "SELECT Name, Age, SSN FROM Quick.Person WHERE ID = ?" );
			ps.setString( 1,id );
			ResultSet rs = ps.executeQuery();
			rs.next();
			assertEquals( "Samuel",rs.getString( 1 ) );
			assertEquals( 31,rs.getInt( 2 ) );
			assertNull( rs.getString( 3 ) );
		} finally {
			other.close();
		}
	}

	@Test
	void deletedObjectLeavesTheIdentityMap() throws Exception {
		Person p = person( "Tia" );
		p.save();
		p.delete();
		// After delete p has no id. Opening the text null must throw, so nothing is still mapped
		// under it.
		assertThrows( CacheException.class,() -> db.openCacheObject( "Quick.Person","null" ) );
		// Saving the deleted object again gives it a new id, and opening that id returns p's own
		// proxy.
		p.save();
		assertSame( p.getProxy(),Person.open( db,p.getId().toString() ).getProxy() );
	}

	@Test
	void twoProxiesOfOneIdAreOneKey() throws Exception {
		Person p = person( "Wes" );
		p.save();
		// Closing the object drops it from db, so opening the id again builds a new proxy. The two
		// proxies are distinct objects yet equal as set keys.
		db.closeObject( p.getProxy().getOid() );
		Object again = Person.open( db,p.getId().toString() ).getProxy();
		assertNotSame( p.getProxy(),again );
		assertEquals( 1,new HashSet<>( List.of( p.getProxy(),again ) ).size() );
	}

	@Test
	void saveAfterAFailedSave() throws Exception {
		person( "Yan" ).save();
		Person p = person( "Yan" );
		// The first save already used this name, so saving a second person with it fails. After
		// renaming, the same object must still save, and another database reads the new name.
		assertThrows( CacheException.class,p::save );
		p.setName( "Yves" );
		p.save();
		QuickDatabase other = other();
		try {
			assertEquals( "Yves",Person.open( other,p.getId().toString() ).getName() );
		} finally {
			other.close();
		}
	}

	@Test
	void embeddedObjectHeldLocally() throws Exception {
		// A client-side Address not yet on the server: a field never set reads as null.
		Address a = new Address( db.newClientObject( "Quick.Address" ) );
		a.setStreet( "6 Ash St" );
		assertNull( db.getCacheClass( "Quick.Address" ).getField( "City" ).get( a ) );
		Address s = new Address( db,"7 Fir St","Riga" );
		((QuickEmbeddedObject) s.getProxy()).getAllProperties();
		s.setCity( "Tartu" );
		assertEquals( "Tartu",s.getCity() );
	}

	@Test
	void embeddedObjectOfAStoredRow() throws Exception {
		Person p = person( "Xia" );
		p.setHome( new Address( db,"8 Oak St","Oslo" ) );
		p.save();
		Address home = p.getHome();
		((QuickEmbeddedObject) home.getProxy()).getSerialState( null );
		home.setCity( "Bergen" );
		assertEquals( "Bergen",home.getCity() );
	}

	@Test
	void streamsAreCopiedToTheirEnd() throws Exception {
		Person p = person( "Uma" );
		CacheField photo = db.getCacheClass( "Quick.Person" ).getField( "Photo" );
		CacheField notes = db.getCacheClass( "Quick.Person" ).getField( "Notes" );
		// available returns 0 here and ready returns false below. A copy that stopped on those
		// would store nothing, yet all 3 bytes and all 5 chars must arrive.
		photo.set( p,new ByteArrayInputStream( new byte[] { 1, 2, 3 } ) {
			public synchronized int available() {
				return 0;
			}
		} );
		notes.set( p,new StringReader( "notes" ) {
			public boolean ready() {
				return false;
			}
		} );
		p.save();
		QuickDatabase other = other();
		try {
			Person q = Person.open( other,p.getId().toString() );
			assertEquals( 3,((InputStream) photo.get( q )).readAllBytes().length );
			// The notes are read, then a name change is saved on q. The notes must survive, since
			// db reads all 5 chars afterwards.
			notes.get( q );
			q.setName( "Uma B" );
			q.save();
			char[] text = new char[10];
			assertEquals( 5,((Reader) notes.get( Person.open( db,p.getId().toString() ) )).read( text ) );
		} finally {
			other.close();
		}
	}
}
