package com.selberix.jdbc;

import com.selberix.StandInFixture;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Wire;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The rules the driver's jobs rest on: protocol versions, the re-send of a lost cursor, batch
 * errors; and the slips mended in the statement and result set code.
 */
class JdbcRulesTest extends StandInFixture {

	/**
	 * The client logs in with protocol 41 and speaks the lower version of a server that has less;
	 * a stream reply it cannot read is an SQLException all the same.
	 */
	@Test
	void protocolVersion() throws Exception {
		try( ServerSocket ss = new ServerSocket( 0,1,InetAddress.getLoopbackAddress() ) ) {
			Thread server = new Thread( () -> {
				try( Socket s = ss.accept() ) {
					Wire.Msg login = Wire.read( s.getInputStream() );
					long sent = login.items.lng();
					Wire.reply( s.getOutputStream(),login,0,new Wire.Items().add( sent == 41 ? 34 : 0 ).add( 1 ).add( "UTF8" ).add( 0 ).add( 9 ) );
					Wire.read( s.getInputStream() );
					// a bytes item that claims 65535 bytes in a body of 5
					s.getOutputStream().write( new byte[] { 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, -1, -1, 0, 0 } );
					Wire.read( s.getInputStream() );
				} catch( Exception ignore ) {
				}
			} );
			server.start();
			try( CacheConnection c = new CacheConnection( "jdbc:selberix://localhost:" + ss.getLocalPort() + "/USER",USER,PASSWORD ) ) {
				assertEquals( 34,c.getProtocolVersion() );
				SQLException e = assertThrows( SQLException.class,
						() -> c.createStatement().executeUpdate( "INSERT INTO T VALUES (1)",Statement.RETURN_GENERATED_KEYS ) );
				assertEquals( "IM001",e.getSQLState() );
				assertThrows( SQLException.class,() -> new RealStream( c,"1",null,0,1,Types.LONGVARBINARY,-1 ).getSize() );
			}
			server.join( 5000 );
		}
	}

	/** A cursor the server has forgotten (404) is prepared again with the direct message. */
	@Test
	void resendLostCursor( @TempDir Path dir ) throws Exception {
		Path log = dir.resolve( "404.log" );
		try( Connection c = connect( log ) ) {
			c.createStatement().executeUpdate( "CREATE TABLE R(ID INT, NAME VARCHAR(9))" );
			PreparedStatement ins = c.prepareStatement( "INSERT INTO R(ID, NAME) VALUES (?, ?)" );
			PreparedStatement q = c.prepareStatement( "SELECT NAME FROM R WHERE ID <= ? ORDER BY ID" );
			for( int i = 1; i <= 2; i++ ) {
				ins.setInt( 1,i );
				ins.setString( 2,"r" + i );
				ins.executeUpdate();
				q.setInt( 1,i );
				assertEquals( i == 1 ? "r1" : "r1 r2",all( q.executeQuery() ) );
			}
			c.createStatement().executeUpdate( "ALTER TABLE R ADD COLUMN X INT" );
			ins.setInt( 1,3 );
			ins.setString( 2,"r3" );
			assertEquals( 1,ins.executeUpdate() );
			q.setInt( 1,3 );
			assertEquals( "r1 r2 r3",all( q.executeQuery() ) );
		}
		// two replies with status 404 (148 1) in the header
		assertEquals( 2,occurrences( Files.readString( log ),"148   1      " ) );
	}

	/**
	 * A call is cached like a query: run again it goes as SU (update type) or SQ (query type),
	 * and when the server has lost its cursor it is sent again directly, with its OUT values and
	 * rows read once.
	 */
	@Test
	void cachedCalls( @TempDir Path dir ) throws Exception {
		Path log = dir.resolve( "calls.log" );
		try( Connection c = connect( log ) ) {
			c.createStatement().executeUpdate( "CREATE TABLE CC(A INT, B INT)" );
			CallableStatement u = c.prepareCall( "{call SCALE(?, ?, ?)}" );
			CallableStatement q = c.prepareCall( "{call TABLE_COLUMNS(?, ?)}" );
			for( int i = 1; i <= 3; i++ ) {
				if( i == 3 ) c.createStatement().executeUpdate( "ALTER TABLE CC ADD COLUMN C INT" );
				u.setDouble( 1,i );
				u.registerOutParameter( 1,Types.DOUBLE );
				u.setDouble( 2,10 );
				u.registerOutParameter( 3,Types.VARCHAR );
				u.execute();
				assertEquals( 10.0 * i,u.getDouble( 1 ) );
				q.setString( 1,"CC" );
				q.registerOutParameter( 2,Types.INTEGER );
				assertEquals( i == 3 ? "A B C" : "A B",all( q.executeQuery() ) );
				assertEquals( i == 3 ? 3 : 2,q.getInt( 2 ) );
			}
		}
		String text = Files.readString( log );
		assertEquals( 2,occurrences( text," 83  85      " ) );
		assertEquals( 2,occurrences( text," 83  81      " ) );
		assertEquals( 2,occurrences( text,"148   1      " ) );
	}

	/** A failed parameter set is -3 among the counts; a query offered to a batch is reported once. */
	@Test
	void batchErrors() throws Exception {
		try( Connection c = connect() ) {
			Statement s = c.createStatement();
			s.executeUpdate( "CREATE TABLE BE(ID INT PRIMARY KEY)" );
			PreparedStatement p = c.prepareStatement( "INSERT INTO BE VALUES (?)" );
			for( int id : new int[] { 1, 1, 2 } ) {
				p.setInt( 1,id );
				p.addBatch();
			}
			BatchUpdateException e = assertThrows( BatchUpdateException.class,p::executeBatch );
			assertArrayEquals( new int[] { 1, Statement.EXECUTE_FAILED, 1 },e.getUpdateCounts() );
			s.addBatch( "INSERT INTO BE VALUES (3)" );
			s.addBatch( "SELECT * FROM BE" );
			s.addBatch( "INSERT INTO BE VALUES (4)" );
			e = assertThrows( BatchUpdateException.class,s::executeBatch );
			assertEquals( "24000",e.getSQLState() );
			assertArrayEquals( new int[] { 1 },e.getUpdateCounts() );
			s.addBatch( "SELECT * FROM BE" );
			s.clearBatch();
			s.addBatch( "INSERT INTO BE VALUES (5)" );
			assertArrayEquals( new int[] { 1 },s.executeBatch() );
			assertEquals( "1 2 3 5",all( s.executeQuery( "SELECT ID FROM BE ORDER BY ID" ) ) );
		}
	}

	/** S6: the length given wins over an available() that tells less; a stream without a length is read whole. */
	@Test
	void streamLengthGiven() throws Exception {
		try( Connection c = connect() ) {
			c.createStatement().executeUpdate( "CREATE TABLE SL(B VARBINARY(100))" );
			PreparedStatement p = c.prepareStatement( "INSERT INTO SL VALUES (?)" );
			p.setBinaryStream( 1,new SequenceInputStream( new ByteArrayInputStream( new byte[10] ),new ByteArrayInputStream( new byte[20] ) ),30 );
			p.executeUpdate();
			p.setBinaryStream( 1,new SequenceInputStream( new ByteArrayInputStream( new byte[10] ),new ByteArrayInputStream( new byte[20] ) ) );
			p.executeUpdate();
			assertEquals( "30 30",all( c.createStatement().executeQuery( "SELECT OCTET_LENGTH(B) FROM SL" ) ) );
		}
	}

	/** S3, S4: several results read by executeQuery; a later query of the statement reads its own rows. */
	@Test
	void multipleResults() throws Exception {
		try( Connection c = connect() ) {
			Statement s = c.createStatement();
			s.executeUpdate( "CREATE TABLE MR(A INT, B INT)" );
			assertEquals( "A B",all( s.executeQuery( "{call TABLE_INFO('MR')}" ) ) );
			assertTrue( s.execute( "{call TABLE_INFO('MR')}" ) );
			assertTrue( s.execute( "SELECT 'plain' FROM DUAL" ) );
			assertEquals( "plain",all( s.getResultSet() ) );
		}
	}

	/** S5, S7, S9: a return value the procedure has not, a batch with a defaulted argument, a scrollable call. */
	@Test
	void callShapes() throws Exception {
		try( Connection c = connect() ) {
			CallableStatement cs = c.prepareCall( "{? = call SCALE(?, ?, ?)}" );
			cs.setDouble( 2,3 );
			cs.registerOutParameter( 2,Types.DOUBLE );
			cs.setDouble( 3,2 );
			cs.registerOutParameter( 4,Types.VARCHAR );
			assertEquals( 0,cs.executeUpdate() );
			assertEquals( 6.0,cs.getDouble( 2 ) );
			assertNull( cs.getObject( 1 ) );
			CallableStatement batch = c.prepareCall( "{call SCALE(?, ?, )}" );
			for( int i = 1; i <= 2; i++ ) {
				batch.setDouble( 1,i );
				batch.setDouble( 2,i );
				batch.addBatch();
			}
			assertArrayEquals( new int[] { 0, 0 },batch.executeBatch() );
			c.createStatement().executeUpdate( "CREATE TABLE CS3(A INT, B INT, C INT)" );
			CallableStatement scroll = c.prepareCall( "{call TABLE_COLUMNS(?, ?)}",ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY );
			scroll.setString( 1,"CS3" );
			scroll.registerOutParameter( 2,Types.INTEGER );
			ResultSet rs = scroll.executeQuery();
			assertTrue( rs.last() );
			assertEquals( "C",rs.getString( 1 ) );
			assertTrue( rs.previous() );
			assertEquals( "B",rs.getString( 1 ) );
			assertEquals( 3,scroll.getInt( 2 ) );
		}
	}

	/** S10: statements of the same text keep their own parameter values. */
	@Test
	void sameTextOwnValues() throws Exception {
		try( Connection c = connect() ) {
			PreparedStatement a = c.prepareStatement( "SELECT ? FROM DUAL" );
			PreparedStatement b = c.prepareStatement( "SELECT ? FROM DUAL" );
			a.setString( 1,"a" );
			b.setString( 1,"b" );
			assertEquals( "a",all( a.executeQuery() ) );
			assertEquals( "b",all( b.executeQuery() ) );
		}
	}

	/** S12, S13, S14: pending float values, the scale of updateObject, deleteRow on a forward-only result. */
	@Test
	void updatableSlips() throws Exception {
		try( Connection c = connect() ) {
			Statement s = c.createStatement();
			s.executeUpdate( "CREATE TABLE US(NAME VARCHAR(9), D DECIMAL(10,2), F REAL)" );
			s.executeUpdate( "INSERT INTO US VALUES ('a', 1, 1), ('b', 2, 2), ('c', 3, 3)" );
			ResultSet rs = c.createStatement( ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE )
					.executeQuery( "SELECT NAME, D, F FROM US ORDER BY NAME" );
			assertTrue( rs.next() );
			rs.updateFloat( 3,2.5f );
			assertEquals( 2.5f,rs.getFloat( 3 ) );
			rs.cancelRowUpdates();
			rs.updateObject( 2,new BigDecimal( "1.239" ),1 );
			rs.updateRow();
			assertEquals( "1.20",all( s.executeQuery( "SELECT D FROM US WHERE NAME = 'a'" ) ) );
			rs = c.createStatement( ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_UPDATABLE )
					.executeQuery( "SELECT NAME, D FROM US ORDER BY NAME" );
			assertTrue( rs.next() );
			rs.deleteRow();
			assertTrue( rs.next() );
			assertEquals( "b",rs.getString( 1 ) );
			assertTrue( rs.next() );
			assertEquals( "c",rs.getString( 1 ) );
			assertFalse( rs.next() );
			assertEquals( "b c",all( s.executeQuery( "SELECT NAME FROM US ORDER BY NAME" ) ) );
		}
	}

	/** Pending values of an updatable result set: set by a name in any case, a stream or NULL, read back before the row is written. */
	@Test
	void pendingValues() throws Exception {
		try( Connection c = connect() ) {
			Statement s = c.createStatement();
			s.executeUpdate( "CREATE TABLE PV(NAME VARCHAR(9), N INT)" );
			ResultSet rs = c.createStatement( ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE )
					.executeQuery( "SELECT NAME, N FROM PV" );
			rs.moveToInsertRow();
			rs.updateString( "name","b" );
			rs.updateInt( "n",2 );
			assertEquals( "b",rs.getString( 1 ) );
			rs.insertRow();
			assertEquals( "b2",all( s.executeQuery( "SELECT NAME || N FROM PV" ) ) );
			rs.updateBinaryStream( 1,new ByteArrayInputStream( new byte[] { 'c' } ),1 );
			assertEquals( 'c',rs.getBinaryStream( 1 ).read() );
			rs.updateObject( 2,7,0 );
			assertEquals( 7,rs.getObject( 2 ) );
			rs.updateNull( 2 );
			assertEquals( 0,rs.getInt( 2 ) );
		}
	}
}
