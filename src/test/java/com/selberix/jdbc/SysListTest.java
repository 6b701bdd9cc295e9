package com.selberix.jdbc;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.SQLException;
import java.sql.Timestamp;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The rules of the wire list that the gateway's messages rest on.
 */
class SysListTest {

	private static final byte[] Y1 = { 'Y', '1' };

	private static byte[] message( SysList l,int count ) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		l.dumpData( out,count );
		return out.toByteArray();
	}

	/** writeHeader starts a new message; the header and the items as they travel. */
	@Test
	void messageBytes() throws Exception {
		SysList l = new SysList();
		l.set( "dropped" );
		l.writeHeader( 7,Y1 );
		l.set( -2 );
		l.set( "é" );
		l.setUndefined();
		byte[] expected = { 25, 0, 0, 0, 3, 0, 0, 0, 7, 0, 0, 0, 'Y', '1',
				4, 8, 0, 0, 0, -2, -1, -1, -1, -1, -1, -1, -1,
				2, 2, 0, 0, 0, (byte) 0xc3, (byte) 0xa9,
				0, 0, 0, 0, 0 };
		assertArrayEquals( expected,message( l,3 ) );
	}

	/** InStream reads one message at a time, returns its type, and tells the end of the stream. */
	@Test
	void inStreamReadsOneMessage() throws Exception {
		SysList l = new SysList();
		l.writeHeader( 0,Y1 );
		l.set( 2.5 );
		byte[] first = message( l,0 );
		l.writeHeader( 0,new byte[] { 'Y', 'T' } );
		l.set( "ts" );
		byte[] second = message( l,0 );
		byte[] both = new byte[first.length + second.length];
		System.arraycopy( first,0,both,0,first.length );
		System.arraycopy( second,0,both,first.length,second.length );

		InStream in = new InStream( new ByteArrayInputStream( both ),null );
		assertEquals( 1,in.readHeader() );
		assertEquals( 2.5,in.wire.getDouble() );
		assertTrue( in.wire.isEnd() );
		assertEquals( 36,in.readHeader() );
		assertEquals( "ts",in.wire.getString() );
		SQLException e = assertThrows( SQLException.class,in::readHeader );
		assertEquals( "Server closed communication device",e.getMessage() );
	}

	/** Readers convert between item kinds; wrappers read undefined and null as null. */
	@Test
	void readersAndWrappers() throws Exception {
		SysList l = new SysList();
		l.set( 5 );
		l.set( 2.0 );
		l.set( "12" );
		l.setUndefined();
		l.setNull();
		l.set( 0 );
		l.set( "true" );
		l.set( new byte[] { 7 } );
		l.rewind();
		assertEquals( "5",SysListProxy.getString( l ) );
		assertEquals( "2",SysListProxy.getString( l ) );
		assertEquals( 12,SysListProxy.getInteger( l ) );
		assertNull( SysListProxy.getIntegerWrapper( l ) );
		assertNull( SysListProxy.getBooleanWrapper( l ) );
		assertEquals( Integer.valueOf( 0 ),SysListProxy.getIntegerWrapper( l ) );
		assertTrue( SysListProxy.getBoolean( l ) );
		assertArrayEquals( new byte[] { 7 },SysListProxy.getByte( l ) );
		assertThrows( SysList.NoMoreDataException.class,() -> SysListProxy.getString( l ) );
	}

	/** Wrapper setters write null for null; dates travel as their JDBC escape text. */
	@Test
	void writers() throws Exception {
		SysList l = new SysList();
		SysListProxy.setIntegerWrapper( l,null );
		SysListProxy.setFloatWrapper( l,1.5f );
		SysListProxy.setBoolean( l,true );
		SysListProxy.setSQLTimestamp( l,Timestamp.valueOf( "2024-02-29 13:14:15.5" ) );
		SysListProxy.setString( l,null );
		l.rewind();
		assertNull( SysListProxy.getLongWrapper( l ) );
		assertEquals( 1.5,SysListProxy.getDouble( l ) );
		assertEquals( 1,SysListProxy.getInteger( l ) );
		assertEquals( "2024-02-29 13:14:15.5",l.getString() );
		assertNull( SysListProxy.getString( l ) );
		assertTrue( l.isNull && l.isEnd() );
	}

	/** One offset: a write after a read replaces the rest; reset keeps the header. */
	@Test
	void oneOffsetAndReset() throws Exception {
		SysList l = new SysList();
		l.writeHeader( 0,Y1 );
		l.set( "a" );
		l.set( "b" );
		l.set( "c" );
		l.rewind();
		l.getString();
		l.set( "x" );
		l.rewind();
		assertEquals( "a",l.getString() );
		assertEquals( "x",l.getString() );
		assertTrue( l.isEnd() );
		l.reset();
		assertArrayEquals( new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 'Y', '1' },message( l,0 ) );
	}

	/** A list travels as one item inside another. */
	@Test
	void nestedLists() throws Exception {
		SysList inner = new SysList();
		inner.set( 1 );
		inner.set( "two" );
		SysList l = new SysList();
		l.setSysList( inner );
		l.set( "after" );
		l.rewind();
		SysList back = l.getSysList();
		assertEquals( 1,back.getInt() );
		assertEquals( "two",back.getString() );
		assertTrue( back.isEnd() );
		assertEquals( "after",l.getString() );
		l.rewind();
		assertEquals( "two",SysListProxy.getString( l.getObject(),1 ) );
	}
}
