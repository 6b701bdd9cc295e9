/*
 * Runs whole-job scenarios of the light binding through QuickDatabase: opening and closing, class
 * metadata by two paths and two reflection versions, create/open/change/delete, candidate keys,
 * every collection kind, embedded objects, streams, queries, bulk calls and the read-only
 * database. Most tests write through the shared db and read back through a second database from
 * other(), so asserted values come from the server rather than from db's cached objects. Each
 * second database is closed in a finally block.
 */
package com.selberix.cache.quick;

import com.selberix.cache.SysDatabase;
import com.selberix.cache.jbind.ReadOnlyDatabase;
import com.selberix.classes.RelationshipObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.CandidateKey;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;
import com.selberix.objects.reflect.CacheField;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The light binding's jobs, through QuickDatabase against the stand-in.
 */
class QuickJobsTest extends QuickFixture {

	/**
	 * Adds SSN and age to the fixture's unsaved person. Each call in this class passes a different
	 * SSN, so a lookup by the SSN key finds only that test's row.
	 */
	static Person person( String name,String ssn,int age ) throws CacheException {
		Person p = person( name );
		p.setSSN( ssn );
		p.setAge( age );
		return p;
	}

	@Test
	void job1OpenAndClose() throws Exception {
		QuickDatabase d = other();
		// Kept so that after close the test can check that the underlying JDBC connection was
		// closed along with the database.
		Connection c = d.myConnection();
		assertTrue( d.isLightConnection() );
		assertEquals( 5,d.getServerInfo().getMajorObjectVersion() );
		assertEquals( 10,d.getReflectionVersion() );
		d.close();
		assertTrue( c.isClosed() );
	}

	@Test
	void job2ClassMetadataOnBothPaths() throws Exception {
		TableBasedClass byName = (TableBasedClass) db.getCacheClass( "Quick.Person" );
		// The same class built a second way, from its table, so the loop below can compare it with
		// the by-name metadata.
		TableBasedClass byTable = db.createQuickCacheClassByTable( "Quick.Person",false );
		int version = server.reflectionVersion;
		// The reflection version is lowered only while the next database opens and is restored at
		// once. So old sees 9, while every database opened later sees the default again.
		server.reflectionVersion = 9;
		QuickDatabase old = other();
		server.reflectionVersion = version;
		try {
			assertEquals( 9,old.getReflectionVersion() );
			TableBasedClass oldByName = (TableBasedClass) old.getCacheClass( "Quick.Person" );
			TableBasedClass oldByTable = old.createQuickCacheClassByTable( "Quick.Person",false );
			// All four metadata objects, from both build paths and both reflection versions, must
			// agree on name, table, column numbers, child table, key and collection type. byName
			// serves as the reference for the two counts.
			for( TableBasedClass c : new TableBasedClass[] { byName, byTable, oldByName, oldByTable } ) {
				assertEquals( "Quick.Person",c.getName() );
				assertEquals( "Person",c.getTableName() );
				assertEquals( 0,c.getIdField().getColumnIndexForSet() );
				assertEquals( 3,get( c,"SSN" ) );
				assertEquals( byName.getNumberOfColumnsForSet(),c.getNumberOfColumnsForSet() );
				assertEquals( byName.getNumberOfCachedElements(),c.getNumberOfCachedElements() );
				assertEquals( "Quick.Person_Places",c.getField( "Places" ).getChildTableName() );
				assertEquals( "SSN",c.createKey( "SSNKey" ).getProperties()[0] );
				assertEquals( 0x13,c.getField( "Jobs" ).getCollectionType() );
			}
			// Job is a child class, so the job below is added through the person's Jobs and saved
			// with the person rather than on its own.
			TableBasedClass job = (TableBasedClass) old.getCacheClass( "Quick.Staff.Job" );
			assertTrue( job.isChild() );
			Person p = person( "Olga","100-00-0001",70 );
			jobs( p ).add( new Job( db,"judge" ) );
			p.save();
			// Written through db and read through the version-9 database: that older path must
			// load both the person and its child job from the server.
			assertEquals( "Olga",Person.open( old,p.getId().toString() ).getName() );
			assertEquals( "judge",((Job) jobs( Person.open( old,p.getId().toString() ) ).get( 0 )).getTitle() );
		} finally {
			old.close();
		}
	}

	@Test
	void job3CreateOpenChangeDelete() throws Exception {
		Person p = person( "Ann","100-00-0003",41 );
		assertNull( p.getId() );
		p.save();
		Id id = p.getId();
		assertNotNull( id );
		Person same = Person.open( db,id.toString() );
		// Opening a saved id on the database that already holds it returns the very proxy held,
		// not a second copy.
		assertSame( p.getProxy(),same.getProxy() );
		same.setAge( 42 );
		same.save();
		QuickDatabase d = other();
		try {
			Person read = Person.open( d,id.toString() );
			assertEquals( "Ann",read.getName() );
			assertEquals( 42,read.getAge().intValue() );
			read.delete();
			// After delete the row is gone on the server and the local object has lost its id.
			assertFalse( d.existsObject( "Quick.Person",id ) );
			assertNull( read.getId() );
			// Opening an id that has no row throws rather than returning null.
			assertThrows( CacheException.class,() -> Person.open( db,"424242" ) );
		} finally {
			d.close();
		}
	}

	@Test
	void job4CandidateKeys() throws Exception {
		Person bea = person( "Bea","100-00-0004",30 );
		bea.save();
		TableBasedClass cls = (TableBasedClass) db.getCacheClass( "Quick.Person" );
		// Two keys of the class, each filled in slot 0 with the saved person's value: SSNKey by
		// SSN and NameKey by name.
		CandidateKey pk = cls.createKey( "SSNKey" );
		pk.setValue( 0,"100-00-0004" );
		CandidateKey name = cls.createKey( "NameKey" );
		name.setValue( 0,"Bea" );
		assertEquals( pk.getName(),cls.createBestCandidateKey().getName() );
		assertEquals( "Bea",((Person) db.openByKey( "Quick.Person",pk,0 ).newJavaInstance()).getName() );
		assertEquals( 30,((Person) db.openByKey( "Quick.Person",name,0 ).newJavaInstance()).getAge().intValue() );
		assertTrue( db.existsObject( "Quick.Person",pk ) );
		// Deleting by the name key removes the row and clears the id of the proxy db already
		// holds. After that, exists and delete report false for either key, and openByKey returns
		// null.
		assertTrue( db.deleteObject( "Quick.Person",name ) );
		assertNull( bea.getId() );
		assertFalse( db.existsObject( "Quick.Person",pk ) );
		assertFalse( db.deleteObject( "Quick.Person",pk ) );
		assertFalse( db.deleteObject( "Quick.Person",name ) );
		assertNull( db.openByKey( "Quick.Person",pk,0 ) );
	}

	@Test
	void job5Collections() throws Exception {
		Person friend = person( "Cleo","100-00-0051",20 );
		Person p = person( "Dan","100-00-0050",50 );
		// Every collection kind is filled before the first save: lists and arrays of data types,
		// of serial Addresses and of persistent references.
		p.getColors().addAll( Arrays.asList( "red","green" ) );
		p.getScores().put( "math",7 );
		p.getVisits().add( new Address( db,"1 Main St","Rome" ) );
		p.getNicknames().addAll( Arrays.asList( "D","Danny" ) );
		p.getRatings().put( "x",3 );
		// The friend is never saved explicitly, so saving p must also store it for the later read
		// of its name to succeed.
		p.getFriends().add( friend );
		p.getMentors().put( "first",friend );
		p.getPlaces().add( new Address( db,"2 High St","Oslo" ) );
		p.getOffices().put( "hq",new Address( db,"3 Low St","Bern" ) );
		p.save();
		// Each pet is saved on its own, after p, with p as its owner. The pets are reached again
		// below only through the person's Pets relationship.
		new Pet( db,"Rex",p ).save();
		new Pet( db,"Tom",p ).save();
		QuickDatabase d = other();
		try {
			Person read = Person.open( d,p.getId().toString() );
			assertEquals( Arrays.asList( "red","green" ),read.getColors() );
			assertEquals( 7,((Number) read.getScores().get( "math" )).intValue() );
			assertEquals( "Rome",((Address) read.getVisits().get( 0 )).getCity() );
			assertEquals( Arrays.asList( "D","Danny" ),read.getNicknames() );
			assertEquals( 3,((Number) read.getRatings().get( "x" )).intValue() );
			assertEquals( "Cleo",((Person) read.getFriends().get( 0 )).getName() );
			assertEquals( "Cleo",((Person) read.getMentors().get( "first" )).getName() );
			assertEquals( "Oslo",((Address) read.getPlaces().get( 0 )).getCity() );
			assertEquals( "Bern",((Address) read.getOffices().get( "hq" )).getCity() );
			List names = new ArrayList();
			for( Object pet : ((RelationshipObject) read.get( "Pets",29 )).asList() ) names.add( ((Pet) pet).getName() );
			// Sorted before comparing, since the test does not rely on the order the relationship
			// returns.
			names.sort( null );
			assertEquals( Arrays.asList( "Rex","Tom" ),names );
		} finally {
			d.close();
		}
	}

	@Test
	void job6EmbeddedObject() throws Exception {
		Person p = person( "Eve","100-00-0006",33 );
		p.setHome( new Address( db,"4 Elm St","Lima" ) );
		p.save();
		QuickDatabase d = other();
		try {
			Person read = Person.open( d,p.getId().toString() );
			assertEquals( "Lima",read.getHome().getCity() );
			// Changing the embedded city and saving the owning person writes the change, while the
			// street keeps its loaded value.
			read.getHome().setCity( "Quito" );
			read.save();
			assertEquals( "4 Elm St",read.getHome().getStreet() );
		} finally {
			d.close();
		}
		// A fresh database, so the city is read from the server after read's save.
		d = other();
		try {
			assertEquals( "Quito",Person.open( d,p.getId().toString() ).getHome().getCity() );
		} finally {
			d.close();
		}
	}

	@Test
	void job7Streams() throws Exception {
		Person p = person( "Finn","100-00-0007",7 );
		CacheField photo = db.getCacheClass( "Quick.Person" ).getField( "Photo" );
		CacheField notes = db.getCacheClass( "Quick.Person" ).getField( "Notes" );
		byte[] image = new byte[20000];
		// Each byte is the low byte of its index, so the values run 0 to 255 and repeat. A
		// truncated or reordered copy then fails assertArrayEquals.
		for( int i = 0; i < image.length; i++ ) image[i] = (byte) i;
		// Stream properties are set through CacheField reflection objects rather than typed
		// setters.
		photo.set( p,new ByteArrayInputStream( image ) );
		notes.set( p,new StringReader( "a note" ) );
		p.save();
		QuickDatabase d = other();
		try {
			Person read = Person.open( d,p.getId().toString() );
			CacheField readPhoto = d.getCacheClass( "Quick.Person" ).getField( "Photo" );
			CacheField readNotes = d.getCacheClass( "Quick.Person" ).getField( "Notes" );
			assertArrayEquals( image,((InputStream) readPhoto.get( read )).readAllBytes() );
			char[] text = new char[100];
			// A single read into a 100-char buffer. n is the count it returned, used to cut the
			// string.
			int n = ((Reader) readNotes.get( read )).read( text );
			assertEquals( "a note",new String( text,0,n ) );
		} finally {
			d.close();
		}
	}

	@Test
	void job8OpenByQuery() throws Exception {
		person( "Gus","100-00-0008",88 ).save();
		person( "Hal","100-00-0009",89 ).save();
		List names = new ArrayList();
		// Ages 88 and 89 lie strictly between the two bind values 87 and 90. No other person saved
		// in these tests has an age in that range, so exactly two names come back.
		for( Iterator i = db.openByQuery( "Quick.Person","Age > ? AND Age < ?",new Object[] { 87, 90 } ); i.hasNext(); )
			names.add( ((Person) i.next()).getName() );
		names.sort( null );
		assertEquals( Arrays.asList( "Gus","Hal" ),names );
	}

	@Test
	void job9BulkCreateAndSave() throws Exception {
		List people = Arrays.asList( person( "Ida","100-00-0091",91 ),person( "Jon","100-00-0092",91 ) );
		// Both people are unsaved, and createObjects must give each of them an id.
		db.createObjects( "Quick.Person",people );
		for( Object o : people ) assertNotNull( ((Person) o).getId() );
		for( Object o : people ) ((Person) o).setAge( 92 );
		// saveObjects writes the changed ages of both, so the other database reads 92 for each.
		db.saveObjects( "Quick.Person",people );
		QuickDatabase d = other();
		try {
			for( Object o : people ) assertEquals( 92,Person.open( d,((Person) o).getId().toString() ).getAge().intValue() );
		} finally {
			d.close();
		}
	}

	@Test
	void job10ReadOnlyDatabaseAndSerialObjects() throws Exception {
		Person p = person( "Kim","100-00-0010",10 );
		p.setHome( new Address( db,"5 Oak St","Kyiv" ) );
		p.getColors().add( "blue" );
		p.getScores().put( "a",1 );
		p.save();
		Pet pet = new Pet( db,"Rex",p );
		pet.save();
		ReadOnlyDatabase ro = db.getReadOnlyDatabase();
		// The read-only database is built once and returned again on later calls.
		assertSame( ro,db.getReadOnlyDatabase() );
		Person read = (Person) ro.openCacheObject( "Quick.Person",p.getId().toString() ).newJavaInstance();
		assertEquals( "Kim",read.getName() );
		assertEquals( "Kyiv",read.getHome().getCity() );
		// The embedded home is serial, not persistent, and has no oid of its own.
		assertFalse( read.getHome().getCacheClass().isPersistent() );
		assertEquals( Arrays.asList( "blue" ),read.getColors() );
		assertEquals( "1",String.valueOf( read.getScores().get( "a" ) ) );
		// Writes through an object of the read-only database throw.
		assertThrows( UnsupportedOperationException.class,() -> read.setName( "Other" ) );
		assertEquals( new Oid( p.getId().toString(),"Quick.Person" ),read.getOid() );
		assertNull( read.getHome().getProxy().getOid() );
		assertTrue( read.get( "Pets",29 ) instanceof RelationshipObject );
		// Opening the pet read-only still resolves its owner reference to a Person.
		assertEquals( "Kim",((Pet) ro.openCacheObject( "Quick.Pet",pet.getId().toString() ).newJavaInstance()).getOwner().getName() );
		Iterator i = ro.openByQuery( "Quick.Person","Name = ?",new Object[] { "Kim" } );
		Person found = (Person) i.next();
		assertEquals( 10,found.getAge().intValue() );
		assertEquals( read.getOid(),found.getOid() );
		SysDatabase sys = ro;
		// getSerialState gives a list whose first item is the serial bytes. Deserializing those
		// bytes through the read-only database rebuilds the Address.
		byte[] state = (byte[]) new com.selberix.objects.SList( read.getHome().getProxy().getSerialState( null ) ).get( 0 );
		assertEquals( "5 Oak St",((Address) sys.deserializeObject( "Quick.Address",state ).newJavaInstance()).getStreet() );
	}
}
