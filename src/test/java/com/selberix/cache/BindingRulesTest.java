/*
 * Tests of the object binding's base rules, run on the shared connection and Database from
 * DatabaseFixture. They cover Dataholder conversions and list packing, status parsing, the layout
 * of by-reference method replies, and reference counts on shared proxies. The POJO test opens its
 * own Database on the same connection, so closing it at the end leaves the shared db open for the
 * other tests.
 */
package com.selberix.cache;

import com.selberix.DatabaseFixture;
import com.selberix.classes.Person;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheDatabase;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.Database;
import com.selberix.objects.Oid;
import com.selberix.objects.ReferenceCountingException;
import com.selberix.objects.SList;
import com.selberix.pojo.AddressPojo;
import com.selberix.pojo.PersonPojo;
import com.selberix.pojo.runtime.DetachedObjectsManager;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The rules the object binding's jobs rest on: value conversions, the layout of method
 * replies, status decoding, reference counts, and the POJO mapping's bookkeeping.
 */
class BindingRulesTest extends DatabaseFixture {

	@Test
	void dataholderConversions() throws Exception {
		// Equality goes by value, so an int and its decimal string compare equal.
		assertEquals( new Dataholder( 42 ),new Dataholder( "42" ) );
		// A decimal string read as an int gives 2 for 2.47.
		assertEquals( 2,new Dataholder( "2.47" ).getIntValue() );
		// The empty string reads as false and "1" reads as true.
		assertFalse( new Dataholder( "" ).getBooleanValue() );
		assertTrue( new Dataholder( "1" ).getBooleanValue() );
		assertNull( new Dataholder().getInteger() );
		assertEquals( java.sql.Date.valueOf( "2024-01-02" ),new Dataholder( "2024-01-02" ).getDate() );
		// A long asked for as type "int" comes back as an Integer.
		assertEquals( Integer.valueOf( 7 ),new Dataholder( 7L ).getObject( "int" ) );
		Object list = SysListProxy.createSysList();
		Oid oid = new Oid( "3","Sample.Person" );
		SList sl = new SList();
		sl.addAll( Arrays.asList( "a",5L ) );
		// An Oid, a nested list and a null are packed in this order into one list. The list is
		// then rebuilt from its bytes and read back in the same order with the matching getter for
		// each.
		new Dataholder( oid ).stuff( list );
		new Dataholder( sl ).stuff( list );
		new Dataholder().stuff( list );
		Object read = SysListProxy.createSysList( SysListProxy.getBinaryData( list ) );
		assertEquals( oid,new Oid( SysListProxy.getByte( read ) ) );
		assertEquals( "[a, 5]",new SList( SysListProxy.getSysList( read ) ).toString() );
		assertNull( SysListProxy.getObject( read ) );
	}

	@Test
	void statusDecoding() throws Exception {
		// Status 1 passes both as an int and as a string.
		db.parseStatus( new Dataholder( 1 ) );
		db.parseStatus( new Dataholder( "1" ) );
		// A list status whose first item is 0, followed by the code and the message text, makes
		// parseStatus throw, and the exception message is that text.
		Object st = SysListProxy.createSysList();
		SysListProxy.setInteger( st,0 );
		SysListProxy.setString( st,"5001" );
		SysListProxy.setString( st,"ERROR #5001: broken" );
		CacheServerException e = assertThrows( CacheServerException.class,
				() -> db.parseStatus( new Dataholder( SysListProxy.getBinaryData( st ) ) ) );
		assertEquals( "ERROR #5001: broken",e.getMessage() );
	}

	@Test
	void byRefResultLayout() throws Exception {
		// Argument index 2 is passed by reference. The reply has two entries: the first is null,
		// and the second holds a positive job number.
		Dataholder[] r = db.runClassMethod( "%Library.CPPStoredProc","getJobNumber",new int[] { 2 },
				new Dataholder[] { new Dataholder(),new Dataholder( 0 ) },3 );
		assertEquals( 2,r.length );
		assertTrue( r[0].isNull() );
		assertTrue( r[1].getLongValue() > 0 );
	}

	@Test
	void referenceCounts() throws Exception {
		Person a = new Person( db );
		a.setName( "Kit" );
		Person b = new Person( db );
		b.setName( "Lou" );
		a.setSpouse( b );
		// Both gets return wrappers over the same internal object that b wraps, so all three share
		// one reference count.
		Person b1 = a.getSpouse();
		Person b2 = a.getSpouse();
		AbstractCacheObject o = (AbstractCacheObject) b.getProxy();
		assertSame( o,b2.getProxy() );
		o.decreaseReferenceCount();
		o.decreaseReferenceCount();
		// After two manual decrements, a third one throws ReferenceCountingException instead of
		// going lower.
		assertThrows( ReferenceCountingException.class,o::decreaseReferenceCount );
		b.release();
		b1.release();
		// The object stays open until the last of the three wrappers is released.
		assertFalse( o.isClosed() );
		b2.release();
		assertTrue( o.isClosed() );
	}

	@Test
	void pojoMappingBookkeeping() throws Exception {
		Database d = CacheDatabase.getDatabase( conn );
		Person p = new Person( d );
		p.setName( "Max" );
		Person s = new Person( d );
		s.setName( "Ned" );
		p.setSpouse( s );
		p.save();
		// the field's POJO with the spouse's id is updated in place, not replaced
		PersonPojo owner = new PersonPojo();
		PersonPojo sp = new PersonPojo();
		sp.id = s.getId().toString();
		owner.setSpouse( sp );
		// owner already holds a POJO whose id matches the spouse, so copyTo fills that instance
		// and does not replace it.
		p.copyTo( owner,new HashMap(),true );
		assertSame( sp,owner.getSpouse() );
		assertEquals( "Ned",sp.getName() );
		// registering the object with a second POJO drops the first pair
		DetachedObjectsManager m = ((SysDatabase) d).getDetachedObjectsManager();
		PersonPojo first = new PersonPojo();
		m.register( p,first );
		m.register( p,owner );
		// Once p is registered with owner, purging first finds nothing, and purging owner returns
		// p's Oid.
		assertNull( m.purge( first ) );
		assertEquals( p.getOid(),m.purge( owner ) );
		assertEquals( 0x20,m.getCacheType() );
		// setCacheType throws IllegalStateException at this point.
		assertThrows( IllegalStateException.class,() -> m.setCacheType( 0x10 ) );
		// a new serial value holding a persistent reference is copied without tracking
		PersonPojo withHome = (PersonPojo) p.detach( true );
		AddressPojo home = new AddressPojo();
		home.City = "Rome";
		home.Owner = new PersonPojo();
		home.Owner.setName( "Oz" );
		withHome.setHome( home );
		// The new Address POJO's Owner is itself a new POJO, and attach still turns it into a
		// server Person reachable through the serial Home.
		p.attach( withHome,true );
		assertEquals( "Oz",((Person) p.getHome().getField( "Owner" )).getName() );
		d.close();
	}
}
