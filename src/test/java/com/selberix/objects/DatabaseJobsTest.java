/*
 * Exercises the object binding against a server reached through the static db and conn of
 * DatabaseFixture. Each test builds Sample.Person, Sample.Address or Sample.Employee objects,
 * saves them, then checks what comes back when they are opened again: by id, oid, query or key, or
 * through a second Database. The helpers person and againId share that db. person sets only the
 * name, which save requires, and againId finds a saved Person by its name. Each test uses its own
 * names, so one lookup by name never meets another test's rows.
 */
package com.selberix.objects;

import com.selberix.DatabaseFixture;
import com.selberix.cache.AbstractCacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.Address;
import com.selberix.classes.Employee;
import com.selberix.classes.Persistent;
import com.selberix.classes.PersistentWrapper;
import com.selberix.classes.Person;
import com.selberix.classes.RegisteredObject;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.pojo.AddressPojo;
import com.selberix.pojo.PersonPojo;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The object binding's jobs, through the Database CacheDatabase.getDatabase returns, against
 * the stand-in.
 */
class DatabaseJobsTest extends DatabaseFixture {

	/**
	 * Builds an unsaved Person with only a name set; without it save fails, as job4GenericMethods
	 * shows with a nameless Person.
	 */
	static Person person( String name ) throws CacheException {
		Person p = new Person( db );
		p.setName( name );
		return p;
	}

	@Test
	void job1OpenAndClose() throws Exception {
		// The Database wraps the fixture's open connection, and closing it must leave that
		// connection open, as the last assert checks.
		Database d = CacheDatabase.getDatabase( conn );
		assertEquals( "Person",d.runClassMethod( "Sample.Person","%ClassName",new Dataholder[0],0 ).getString() );
		d.close();
		// After close, calls through d raise CacheException.
		assertThrows( CacheException.class,() -> d.runClassMethod( "Sample.Person","%ClassName",new Dataholder[0],0 ) );
		assertFalse( conn.isClosed() );
	}

	@Test
	void job2PersistentObjects() throws Exception {
		Person p = person( "Ann" );
		p.setAge( 41 );
		assertNull( p.getId() );
		// The id is null until the first save assigns it; each save raises the version by one, so
		// it reads 1 and then 2.
		p.save();
		Id id = p.getId();
		Oid oid = p.getOid();
		assertEquals( "Sample.Person",oid.getClassName() );
		assertEquals( 1,p.get_Version().intValue() );
		p.save();
		assertEquals( 2,p.get_Version().intValue() );
		assertTrue( Persistent.exists( db,oid ) );
		assertTrue( ((SysDatabase) db).existsObject( "Sample.Person",id ) );
		Person byOid = (Person) Persistent._open( db,oid );
		// Opening by oid yields the proxy of the object already in memory, not a second copy.
		assertSame( p.getProxy(),byOid.getProxy() );
		Person byId = Person.open( db,id,4 );
		assertEquals( 41,byId.getAge().intValue() );
		// The condition mixes =, >, < and <>, with ? bound to 42 from the array; the match is the
		// same in-memory object. A >= condition is expected to be refused, with the condition
		// quoted in the message.
		assertSame( p.getProxy(),((Person) db.openByQuery( "Sample.Person","Name = 'Ann' AND Age > 40 AND Age < ? AND Age <> 7",new Object[] { 42 } ).next()).getProxy() );
		CacheException x = assertThrows( CacheException.class,() -> db.openByQuery( "Sample.Person","Age >= 40" ) );
		assertTrue( x.getMessage().contains( "Can not read the condition 'Age >= 40'" ),x.getMessage() );
		p.setName( "Changed" );
		// _reload throws away the unsaved name change and brings back the stored name.
		p._reload();
		assertEquals( "Ann",p.getName() );
		// NameIdx turns into the list of its values, here ["Ann"], and it is also the best
		// candidate key; opening by it reaches the same oref.
		CandidateKey key = p.getKey( "NameIdx" );
		assertEquals( Arrays.asList( "Ann" ),key.toSysList() );
		assertEquals( "NameIdx",p.getBestCandidateKey().getName() );
		assertEquals( p.getOref(),((SysDatabase) db).openByKey( "Sample.Person",key,1 ).getOref() );
		p.delete();
		assertFalse( Persistent.exists( db,oid ) );
		Employee e = new Employee( db );
		e.setTitle( "Clerk" );
		e.save();
		// The Employee is checked and deleted through PersistentWrapper's static calls, using its
		// internal oid.
		Oid eoid = e.getInternalCacheOid();
		assertTrue( PersistentWrapper.exists( db,eoid ) );
		PersistentWrapper._delete( db,eoid,1 );
		assertFalse( PersistentWrapper.exists( db,eoid ) );
	}

	@Test
	void job3Properties() throws Exception {
		Person p = person( "Bob" );
		p.setAge( 30 );
		Person s = person( "Sue" );
		p.setSpouse( s );
		Address a = new Address( db );
		a.setCity( "Lyon" );
		p.setHome( a );
		p.getFavoriteColors().addAll( Arrays.asList( "red","blue" ) );
		p.getRatings().put( "math",5 );
		// Saving p also stores the spouse and the address; the reopened q below can read both.
		p.save();
		// getField returns typed values, an Integer for Age and a Person for Spouse, while
		// getString returns text.
		assertEquals( "Bob",p.getField( "Name" ) );
		assertEquals( Integer.valueOf( 30 ),p.getField( "Age" ) );
		assertEquals( "30",p.getString( "Age" ) );
		assertEquals( "Sue",((Person) p.getField( "Spouse" )).getName() );
		// All three are released, so every read below goes through the freshly opened q.
		p.release();
		s.release();
		a.release();
		Person q = Person.open( db,againId( "Bob" ),1 );
		assertEquals( "Lyon",q.getHome().getCity() );
		assertEquals( Arrays.asList( "red","blue" ),q.getFavoriteColors() );
		assertEquals( "5",String.valueOf( q.getRatings().get( "math" ) ) );
		assertEquals( "Sue",q.getSpouse().getName() );
		assertThrows( CacheException.class,() -> q.getField( "Nope" ) );
	}

	@Test
	void job3StreamProperties() throws Exception {
		Employee e = new Employee( db );
		CacheClass c = db.getCacheClass( "Sample.Employee" );
		// The bytes include a zero, a byte above 0x7f and 0xff, and the notes hold non-ASCII
		// letters, so any byte or character lost on the way fails the comparisons.
		byte[] photo = { 0,'G',(byte) 0xe9,(byte) 0xff };
		c.getField( "Photo" ).set( e,new ByteArrayInputStream( photo ) );
		c.getField( "Notes" ).set( e,"Grüße" );
		assertArrayEquals( photo,((InputStream) c.getField( "Photo" ).get( e )).readAllBytes() );
		StringWriter notes = new StringWriter();
		((Reader) c.getField( "Notes" ).get( e )).transferTo( notes );
		assertEquals( "Grüße",notes.toString() );
		((CacheInputStream) c.getField( "Photo" ).get( e )).rewind();
		((CacheReader) c.getField( "Notes" ).get( e )).rewind();
		// Both streams were read to the end and then rewound, so copyTo below can take their whole
		// content again.
		EmployeePojo pojo = new EmployeePojo();
		// The POJO exposes its buffers only through getPhotoOut and getNotesOut, so the asserts
		// below show copyTo writing the stream content into those.
		e.copyTo( pojo,new java.util.HashMap(),true );
		assertArrayEquals( photo,pojo.photo.toByteArray() );
		assertEquals( "Grüße",pojo.notes.toString() );
	}

	/** A POJO of Sample.Employee that takes the streams' content into its own. */
	public static class EmployeePojo {
		public String title;
		/**
		 * The buffers are final and owned by the POJO; copyTo fills them but does not replace
		 * them.
		 */
		final java.io.ByteArrayOutputStream photo = new java.io.ByteArrayOutputStream();
		final StringWriter notes = new StringWriter();

		public java.io.OutputStream getPhotoOut() {
			return photo;
		}

		public Writer getNotesOut() {
			return notes;
		}
	}

	/**
	 * Returns the id of the first Person that the query matches by name; it works after the object
	 * has been released, or after it was saved through a second Database.
	 */
	static Id againId( String name ) throws CacheException {
		Object found = db.openByQuery( "Sample.Person","Name = ?",new Object[] { name } ).next();
		return ((Person) found).getId();
	}

	@Test
	void job4GenericMethods() throws Exception {
		Person p = person( "Cid" );
		assertEquals( "Person",p._className() );
		assertEquals( "Sample.Person",p._className( Boolean.TRUE ) );
		assertEquals( "Sample",p._packageName() );
		// %IsA and %Extends answer 1 or 0; %GetParameter returns the parameter as text, "100" for
		// EXTENTSIZE.
		assertEquals( 1,db.runClassMethod( "Sample.Person","%IsA",new Dataholder[] { new Dataholder( "%Library.Persistent" ) },0 ).getIntValue() );
		assertEquals( 0,db.runClassMethod( "Sample.Person","%Extends",new Dataholder[] { new Dataholder( "Sample.Address" ) },0 ).getIntValue() );
		assertEquals( "100",db.runClassMethod( "Sample.Person","%GetParameter",new Dataholder[] { new Dataholder( "EXTENTSIZE" ) },0 ).getString() );
		assertEquals( 1,RegisteredObject._isA( db,"%Library.RegisteredObject" ).intValue() );
		// A new, unsaved Person reports itself as modified, 1.
		assertEquals( 1,p._isModified().intValue() );
		p._validateObject();
		p._normalizeObject();
		StringHolder clones = new StringHolder( "" );
		// The holder comes back as "original oref,clone oref", and the clone has an oref of its
		// own.
		Person c = (Person) p.constructClone( true,clones );
		assertEquals( "Cid",c.getName() );
		assertNotEquals( p.getOref(),c.getOref() );
		assertEquals( p.getOref() + "," + c.getOref(),clones.value );
		assertEquals( "Hello, Cid",p.Greet() );
		Person.checkAllFieldsValid( db );
		Person.checkAllMethods( db );
		// A nameless Person fails both save and _validateObject(1) on the server, with the
		// required-property message.
		CacheServerException e = assertThrows( CacheServerException.class,() -> new Person( db ).save() );
		assertTrue( e.getMessage().contains( "Sample.Person::Name' required" ),e.getMessage() );
		e = assertThrows( CacheServerException.class,() -> new Person( db )._validateObject( 1 ) );
		assertTrue( e.getMessage().contains( "Sample.Person::Name' required" ),e.getMessage() );
	}

	@Test
	void job5PersistentServices() throws Exception {
		Person p = person( "Dee" );
		p.save();
		p._downgradeConcurrency( 0 );
		// The concurrency may drop to 0 and then rise to 4, but a later request for 2 is refused
		// as a lowering.
		p._upgradeConcurrency( 4 );
		CacheServerException e = assertThrows( CacheServerException.class,() -> p._upgradeConcurrency( 2 ) );
		assertTrue( e.getMessage().contains( "can not be lowered" ) );
		Persistent._buildIndices( db );
		assertEquals( 1,p.JournalObject( 1 ).intValue() );
		Oid oid = p.getOid();
		// Deleting by oid removes the object, and deleting the same oid a second time raises
		// CacheServerException.
		Persistent._delete( db,oid,2 );
		assertFalse( Persistent.exists( db,oid ) );
		assertThrows( CacheServerException.class,() -> Persistent._delete( db,oid,2 ) );
	}

	@Test
	void job6Lifetime() throws Exception {
		Person a = person( "Eve" );
		// Casting to a superclass returns the same object; casting to the unrelated
		// Sample.Employee throws.
		assertSame( a,a.castTo( db.getCacheClass( "%Library.Persistent" ) ) );
		assertThrows( CacheClassCastException.class,() -> a.castTo( db.getCacheClass( "Sample.Employee" ) ) );
		Person b = person( "Fay" );
		a.setSpouse( b );
		int bOref = b.getOref();
		b.release();
		// b was released, but a still refers to it, so getSpouse returns an object with the same
		// oref, 624's bOref.
		Person b2 = a.getSpouse();
		assertEquals( bOref,b2.getOref() );
		AbstractCacheObject internal = (AbstractCacheObject) b2.getProxy();
		a.setSpouse( null );
		// Once the spouse link is cleared, releaseInternal(true) closes the proxy. Its getOref and
		// a second release then throw ObjectClosedException, and the server answers Invalid oref
		// for the old number.
		b2.releaseInternal( true );
		assertThrows( ObjectClosedException.class,() -> internal.getOref() );
		assertThrows( ObjectClosedException.class,() -> b2.releaseInternal( false ) );
		CacheServerException gone = assertThrows( CacheServerException.class,
				() -> ((SysDatabase) db).getCacheObjectUnsafe( "Sample.Person",bOref ).runInstanceMethod( "%ClassName",new Dataholder[0],0 ) );
		assertTrue( gone.getMessage().contains( "Invalid oref" ),gone.getMessage() );
		a._close();
		assertThrows( ObjectClosedException.class,() -> a.getOref() );
	}

	@Test
	void job7Pojos() throws Exception {
		Person p = person( "Gus" );
		p.setAge( 50 );
		p.setSpouse( person( "Hal" ) );
		Address a = new Address( db );
		a.setCity( "Oslo" );
		p.setHome( a );
		p.getFavoriteColors().add( "green" );
		p.save();
		// A deep detach copies the spouse, the home and the collections into the POJO, with the id
		// as text; a shallow detach still carries Age.
		PersonPojo pojo = (PersonPojo) p.detach( true );
		assertEquals( "Gus",pojo.getName() );
		assertEquals( p.getId().toString(),pojo.id );
		assertEquals( "Hal",pojo.getSpouse().getName() );
		assertEquals( "Oslo",pojo.getHome().City );
		assertEquals( Arrays.asList( "green" ),pojo.getFavoriteColors() );
		PersonPojo shallow = (PersonPojo) p.detach( false );
		assertEquals( 50,shallow.getAge().intValue() );
		pojo.setName( "Gus2" );
		pojo.getSpouse().setName( "Hal2" );
		pojo.getFavoriteColors().add( "gold" );
		PersonPojo friend = new PersonPojo();
		friend.setName( "Ivy" );
		pojo.setFriends( new java.util.ArrayList( Arrays.asList( friend ) ) );
		// Attaching writes back the new name, the spouse's new name, the added colour and a new
		// friend; after save, a second Database reads them.
		p.attach( pojo,true );
		p.save();
		Database d2 = CacheDatabase.getDatabase( connect() );
		Person q = Person.open( d2,againId( "Gus2" ),1 );
		assertEquals( "Hal2",q.getSpouse().getName() );
		assertEquals( Arrays.asList( "green","gold" ),q.getFavoriteColors() );
		assertNotNull( againId( "Ivy" ) );
		PersonPojo copy = new PersonPojo();
		// copyTo fills a fresh POJO from the reopened object.
		q.copyTo( copy,new java.util.HashMap(),true );
		assertEquals( "Gus2",copy.getName() );
	}
}
