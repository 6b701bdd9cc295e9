/*
 * Runs each job of the JDBC driver end to end. Every test opens a CacheConnection through the
 * fixture's connect, issues SQL, and checks rows, update counts, SQLStates and, where connect is
 * given a log path, the logged wire traffic. Tests create their own tables, and several use
 * SYSTEM_RANGE(a, b) to get the rows a to b without a table. The helpers count, text, bytes,
 * xaConnection and xid build the values and wrappers the tests need.
 */
package com.selberix.jdbc;

import com.selberix.StandInFixture;
import com.selberix.cache.jdbcutil.ConnectionUtils;
import com.selberix.objects.CacheException;
import com.selberix.transaction.xa.CacheXAResource;
import org.apache.activemq.command.XATransactionId;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The jobs of the JDBC driver, each through a CacheConnection as ConnectionUtils opens it,
 * against the server stand-in.
 */
class JdbcJobsTest extends StandInFixture {

	private static int count( Connection c,String sql ) throws SQLException {
		// The result of next is not checked, so the query must return a row; the value comes from
		// the first column.
		ResultSet rs = c.createStatement().executeQuery( sql );
		rs.next();
		return rs.getInt( 1 );
	}

	/** Job 1: open and close, also through DriverManager; a refused login is an SQLException. */
	@Test
	void login() throws Exception {
		CacheConnection c = connect();
		assertFalse( c.isClosed() );
		assertEquals( 41,c.getProtocolVersion() );
		c.close();
		assertTrue( c.isClosed() );
		// A wrong password through the constructor is an SQLException with SQLState 28000, while
		// staticInitConnection reports it as a CacheException.
		SQLException e = assertThrows( SQLException.class,() -> new CacheConnection( ConnectionUtils.createURLString( url() ),USER,"wrong" ) );
		assertEquals( "28000",e.getSQLState() );
		assertThrows( CacheException.class,() -> ConnectionUtils.staticInitConnection( url(),USER,"wrong" ) );
		// README's way: DriverManager finds the driver by its URL
		String readme = "jdbc:selberix://localhost:" + port + "/USER";
		try( Connection d = DriverManager.getConnection( readme,USER,PASSWORD ) ) {
			assertEquals( 1,count( d,"SELECT 1 FROM DUAL" ) );
		}
		e = assertThrows( SQLException.class,() -> DriverManager.getConnection( readme,USER,"wrong" ) );
		assertEquals( "28000",e.getSQLState() );
	}

	/** Job 2: forward-only rows across fetch batches, column metadata and numbers, conversions, wasNull. */
	@Test
	void forwardOnly() throws Exception {
		try( Connection c = connect() ) {
			// 250 rows need more than one fetch batch, so next must request more rows mid-loop. Q
			// is X/4 as a decimal (row 3 gives 0.75), M is NULL only on row 2, and D is 2020-01-01
			// plus X days, so row 1 is 2020-01-02.
			ResultSet rs = c.createStatement().executeQuery(
					"SELECT X, 'n' || X AS NAME, CAST(X AS DECIMAL(10,2)) / 4 AS Q, CASE WHEN X = 2 THEN NULL ELSE X END AS M,"
							+ " DATEADD(DAY, X, DATE '2020-01-01') AS D, X > 100 AS BIG FROM SYSTEM_RANGE(1, 250)" );
			ResultSetMetaData md = rs.getMetaData();
			assertEquals( 6,md.getColumnCount() );
			assertEquals( "NAME",md.getColumnLabel( 2 ) );
			assertEquals( Types.DATE,md.getColumnType( 5 ) );
			// The query has 6 columns, so 0 and 7 are out of range and report S1002, even before
			// next.
			for( int col : new int[] { 0, 7 } ) assertEquals( "S1002",assertThrows( SQLException.class,() -> rs.getString( col ) ).getSQLState() );
			assertEquals( "S1002",assertThrows( SQLException.class,() -> rs.getObject( 7 ) ).getSQLState() );
			int n = 0;
			while( rs.next() ) {
				n++;
				assertEquals( n,rs.getLong( 1 ) );
				assertEquals( "n" + n,rs.getString( "NAME" ) );
				assertEquals( String.valueOf( n ),rs.getString( 1 ) );
				assertEquals( new BigDecimal( n ).divide( new BigDecimal( 4 ) ).doubleValue(),rs.getBigDecimal( 3 ).doubleValue() );
				assertEquals( n > 100,rs.getBoolean( 6 ) );
				assertEquals( java.sql.Date.valueOf( java.time.LocalDate.of( 2020,1,1 ).plusDays( n ) ),rs.getDate( 5 ) );
				// On row 2 getInt returns 0 for the NULL, and only wasNull tells it apart from a
				// real value.
				rs.getInt( 4 );
				assertEquals( n == 2,rs.wasNull() );
			}
			assertEquals( 250,n );
			assertFalse( rs.next() );
		}
	}

	/** Job 3: scroll-insensitive positioning. */
	@Test
	void scrollInsensitive() throws Exception {
		try( Connection c = connect() ) {
			ResultSet rs = c.createStatement( ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY )
					.executeQuery( "SELECT X FROM SYSTEM_RANGE(1, 230)" );
			// With 230 rows: last gives 230; absolute(120) then previous gives 119; relative(-100)
			// gives 19; absolute(-2) counts from the end, giving 229; absolute(231) is past the
			// end, so false.
			assertTrue( rs.isBeforeFirst() );
			assertTrue( rs.last() );
			assertEquals( 230,rs.getInt( 1 ) );
			assertTrue( rs.isLast() );
			assertTrue( rs.absolute( 120 ) );
			assertEquals( 120,rs.getInt( 1 ) );
			assertTrue( rs.previous() );
			assertEquals( 119,rs.getInt( 1 ) );
			assertTrue( rs.relative( -100 ) );
			assertEquals( 19,rs.getInt( 1 ) );
			assertTrue( rs.absolute( -2 ) );
			assertEquals( 229,rs.getInt( 1 ) );
			assertTrue( rs.first() );
			assertTrue( rs.isFirst() );
			assertTrue( rs.next() );
			assertEquals( 2,rs.getInt( 1 ) );
			rs.afterLast();
			assertTrue( rs.isAfterLast() );
			assertTrue( rs.previous() );
			assertEquals( 230,rs.getInt( 1 ) );
			assertFalse( rs.absolute( 231 ) );
		}
	}

	/** Job 4: updates and DDL with update counts; generated keys. */
	@Test
	void updatesAndKeys() throws Exception {
		try( Connection c = connect() ) {
			Statement s = c.createStatement();
			// IDs 1, 2 and 3 go to a, b and c; the update where ID > 1 then hits 2 rows; d gets 4,
			// e 5 and f 6.
			assertEquals( 0,s.executeUpdate( "CREATE TABLE K(ID INT AUTO_INCREMENT PRIMARY KEY, NAME VARCHAR(20))" ) );
			assertEquals( 3,s.executeUpdate( "INSERT INTO K(NAME) VALUES ('a'), ('b'), ('c')" ) );
			assertFalse( s.execute( "UPDATE K SET NAME = 'x' WHERE ID > 1" ) );
			assertEquals( 2,s.getUpdateCount() );
			assertEquals( 1,s.executeUpdate( "INSERT INTO K(NAME) VALUES ('d')",Statement.RETURN_GENERATED_KEYS ) );
			ResultSet keys = s.getGeneratedKeys();
			assertTrue( keys.next() );
			assertEquals( 4,keys.getInt( 1 ) );
			PreparedStatement p = c.prepareStatement( "INSERT INTO K(NAME) VALUES (?)",new String[] { "ID" } );
			p.setString( 1,"e" );
			assertEquals( 1,p.executeUpdate() );
			keys = p.getGeneratedKeys();
			assertTrue( keys.next() );
			assertEquals( 5,keys.getInt( "ID" ) );
			// the key column asked for goes with that update only
			assertEquals( 1,s.executeUpdate( "INSERT INTO K(NAME) VALUES ('f')",new String[] { "ID" } ) );
			// The updates after it ask for no keys and must still report the plain counts 0 and 1.
			assertEquals( 0,s.executeUpdate( "CREATE TABLE K2(N INT)" ) );
			assertEquals( 1,s.executeUpdate( "INSERT INTO K2 VALUES (1)" ) );
			assertEquals( 1,s.executeUpdate( "DELETE FROM K WHERE NAME = 'a'" ) );
			// Six rows inserted and a deleted leave 5.
			assertEquals( 5,count( c,"SELECT COUNT(*) FROM K" ) );
		}
	}

	/** Job 5: a statement batch; a failing statement is a BatchUpdateException with the counts before it. */
	@Test
	void statementBatch() throws Exception {
		try( Connection c = connect() ) {
			Statement s = c.createStatement();
			s.executeUpdate( "CREATE TABLE B(ID INT PRIMARY KEY)" );
			s.addBatch( "INSERT INTO B VALUES (1)" );
			s.addBatch( "INSERT INTO B VALUES (2), (3)" );
			// One count per statement: 1 row, then 2 rows from a two-row VALUES.
			assertArrayEquals( new int[] { 1, 2 },s.executeBatch() );
			s.addBatch( "INSERT INTO B VALUES (4)" );
			s.addBatch( "INSERT INTO B VALUES (1)" );
			s.addBatch( "INSERT INTO B VALUES (5)" );
			// Inserting 1 again breaks the primary key. The counts stop at the one success before
			// it, for 4, and 5 after it is not inserted, leaving rows 1 to 4.
			BatchUpdateException e = assertThrows( BatchUpdateException.class,s::executeBatch );
			assertArrayEquals( new int[] { 1 },e.getUpdateCounts() );
			assertEquals( "23505",e.getSQLState() );
			assertEquals( 4,count( c,"SELECT COUNT(*) FROM B" ) );
		}
	}

	/** Job 6: prepared statements, parameter-set batches, a cached cursor reused, a boolean parameter. */
	@Test
	void prepared() throws Exception {
		try( Connection c = connect() ) {
			c.createStatement().executeUpdate( "CREATE TABLE P(ID INT PRIMARY KEY, NAME VARCHAR(20), V DOUBLE, D DATE)" );
			PreparedStatement ins = c.prepareStatement( "INSERT INTO P VALUES (?, ?, ?, ?)" );
			// Rows 1 to 3 go as one batch with V NULL on row 2; row 4 is sent alone afterwards
			// with D NULL.
			for( int i = 1; i <= 3; i++ ) {
				ins.setInt( 1,i );
				ins.setString( 2,"p" + i );
				if( i == 2 ) ins.setNull( 3,Types.DOUBLE );
				else ins.setObject( 3,i * 1.5 );
				ins.setDate( 4,java.sql.Date.valueOf( "2021-03-0" + i ) );
				ins.addBatch();
			}
			assertArrayEquals( new int[] { 1, 1, 1 },ins.executeBatch() );
			ins.setInt( 1,4 );
			ins.setString( 2,"p4" );
			ins.setDouble( 3,6 );
			ins.setNull( 4,Types.DATE );
			assertEquals( 1,ins.executeUpdate() );
			PreparedStatement q = c.prepareStatement( "SELECT NAME, V, D FROM P WHERE ID = ?" );
			for( int i = 1; i <= 4; i++ ) {
				q.setInt( 1,i );
				ResultSet rs = q.executeQuery();
				assertTrue( rs.next() );
				assertEquals( "p" + i,rs.getString( 1 ) );
				// V is 1.5, NULL, 4.5 and 6.0 for IDs 1 to 4; getDouble gives 0 for the NULL, told
				// apart by wasNull.
				assertEquals( i == 2 ? 0 : i * 1.5,rs.getDouble( 2 ) );
				assertEquals( i == 2,rs.wasNull() );
				assertEquals( i == 4 ? null : java.sql.Date.valueOf( "2021-03-0" + i ),rs.getDate( 3 ) );
				assertFalse( rs.next() );
			}
			// a second statement of the same text takes over the cursor the first one left
			PreparedStatement q2 = c.prepareStatement( "SELECT NAME, V, D FROM P WHERE ID = ?" );
			q2.setInt( 1,3 );
			ResultSet rs = q2.executeQuery();
			assertTrue( rs.next() );
			assertEquals( "p3",rs.getString( 1 ) );
			// OPEN is computed as V IS NULL, so only p2 matches the true parameter.
			c.createStatement().executeUpdate( "ALTER TABLE P ADD COLUMN OPEN BOOLEAN AS (V IS NULL)" );
			PreparedStatement b = c.prepareStatement( "SELECT NAME FROM P WHERE OPEN = ?" );
			b.setBoolean( 1,true );
			rs = b.executeQuery();
			assertTrue( rs.next() );
			assertEquals( "p2",rs.getString( 1 ) );
		}
	}

	/** Job 7: callable statements with IN, OUT, INOUT, a return value, a result set, several results. */
	@Test
	void callable() throws Exception {
		try( Connection c = connect() ) {
			c.createStatement().executeUpdate( "CREATE TABLE CT(A INT PRIMARY KEY, B VARCHAR(10))" );
			CallableStatement cs = c.prepareCall( "{call SCALE(?, ?, ?)}" );
			cs.setDouble( 1,2.5 );
			// Parameter 1 is both set and registered, so it is INOUT; with 2.5 and 4 the test
			// expects 10.0 back in it, and as text in parameter 3.
			cs.registerOutParameter( 1,Types.DOUBLE );
			cs.setDouble( 2,4 );
			cs.registerOutParameter( 3,Types.VARCHAR );
			assertFalse( cs.execute() );
			assertEquals( 10.0,cs.getDouble( 1 ) );
			assertEquals( 10.0,Double.parseDouble( cs.getString( 3 ) ) );
			// In the {? = call ...} form the return value is parameter 1, so the argument -7 is
			// parameter 2.
			CallableStatement f = c.prepareCall( "{? = call ABS(?)}" );
			f.registerOutParameter( 1,Types.INTEGER );
			f.setInt( 2,-7 );
			f.execute();
			assertEquals( 7,f.getInt( 1 ) );
			CallableStatement q = c.prepareCall( "{call TABLE_COLUMNS(?, ?)}" );
			q.setString( 1,"CT" );
			q.registerOutParameter( 2,Types.INTEGER );
			ResultSet rs = q.executeQuery();
			assertTrue( rs.next() );
			assertEquals( "A",rs.getString( 1 ) );
			assertTrue( rs.next() );
			assertEquals( "B",rs.getString( 1 ) );
			assertFalse( rs.next() );
			// The OUT count is read after the rows: 2, one for each column of CT.
			assertEquals( 2,q.getInt( 2 ) );
			Statement s = c.createStatement();
			assertTrue( s.execute( "{call TABLE_INFO('CT')}" ) );
			rs = s.getResultSet();
			assertTrue( rs.next() );
			assertEquals( "A",rs.getString( 1 ) );
			assertTrue( s.getMoreResults() );
			rs = s.getResultSet();
			assertTrue( rs.next() );
			assertTrue( rs.getString( 1 ).startsWith( "PRIMARY_KEY" ) );
			assertFalse( s.getMoreResults() );
			// getMoreResults false with update count -1 means no results remain, as JDBC defines.
			assertEquals( -1,s.getUpdateCount() );
		}
	}

	/** Job 8: an updatable result set updates, inserts and deletes rows. */
	@Test
	void updatable() throws Exception {
		try( Connection c = connect() ) {
			Statement s = c.createStatement();
			s.executeUpdate( "CREATE TABLE U(NAME VARCHAR(20), V INT)" );
			s.executeUpdate( "INSERT INTO U VALUES ('a', 1), ('b', 2), ('c', 3)" );
			// Ordered by V the rows are a1, b2, c3. Row 1 becomes A10, b is deleted and d4
			// inserted, so ordered again the table reads c3, d4, A10.
			ResultSet rs = c.createStatement( ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE )
					.executeQuery( "SELECT NAME, V FROM U ORDER BY V" );
			assertTrue( rs.next() );
			rs.updateString( 1,"A" );
			rs.updateInt( "V",10 );
			rs.updateRow();
			assertTrue( rs.absolute( 2 ) );
			assertEquals( "b",rs.getString( 1 ) );
			rs.deleteRow();
			rs.moveToInsertRow();
			rs.updateString( 1,"d" );
			rs.updateInt( 2,4 );
			rs.insertRow();
			rs.moveToCurrentRow();
			assertEquals( "c3 d4 A10",all( s.executeQuery( "SELECT NAME || V FROM U ORDER BY V" ) ) );
		}
	}

	private static String text( int n ) {
		StringBuilder sb = new StringBuilder();
		// Five characters per round, é, a, b, c and a digit 0-9, cut to exactly n; text(7) is
		// "éabc0éa", so the data holds a non-ASCII character.
		for( int i = 0; sb.length() < n; i++ ) sb.append( "éabc" ).append( i % 10 );
		return sb.substring( 0,n );
	}

	private static byte[] bytes( int n ) {
		byte[] b = new byte[n];
		// The byte cast wraps: i = 37 gives 259, which is stored as 3.
		for( int i = 0; i < n; i++ ) b[i] = (byte) (i * 7);
		return b;
	}

	/** Job 9: stream columns larger than one chunk read as streams, Blob and Clob. */
	@Test
	void readStreams() throws Exception {
		String text = text( 700_000 );
		byte[] data = bytes( 600_000 );
		try( Connection c = connect() ) {
			c.createStatement().executeUpdate( "CREATE TABLE L(ID INT, T CLOB, B BLOB)" );
			PreparedStatement p = c.prepareStatement( "INSERT INTO L VALUES (1, ?, ?)" );
			p.setString( 1,text );
			p.setBytes( 2,data );
			p.executeUpdate();
			ResultSet rs = c.createStatement().executeQuery( "SELECT T, B, T FROM L" );
			assertTrue( rs.next() );
			Reader r = rs.getCharacterStream( 1 );
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[100_000];
			// read returns -1 at the end of the stream; until then each chunk of up to 100 000
			// chars is appended.
			for( int n; (n = r.read( buf )) >= 0; ) sb.append( buf,0,n );
			assertEquals( text,sb.toString() );
			assertArrayEquals( data,rs.getBinaryStream( 2 ).readAllBytes() );
			InputStream ascii = rs.getAsciiStream( 3 );
			// Only the byte count is checked: one byte per character, so é counts as one.
			assertEquals( text.length(),ascii.readAllBytes().length );
			Clob clob = rs.getClob( 1 );
			assertEquals( text.length(),clob.length() );
			// Clob positions are 1-based, so position 600 000 is index 599 999.
			assertEquals( text.substring( 599_999,600_009 ),clob.getSubString( 600_000,10 ) );
			// Starting position 500 001 is index 500 000, and the 1-based result is the 0-based
			// index plus one.
			assertEquals( text.indexOf( "c7é",500_000 ) + 1,clob.position( "c7é",500_001 ) );
			Blob blob = rs.getBlob( 2 );
			assertEquals( data.length,blob.length() );
			// Position 550 001 holds data[550 000] and the next holds data[550 001].
			assertArrayEquals( new byte[] { data[550_000], data[550_001] },blob.getBytes( 550_001,2 ) );
			// bytes(n) starts 0, 7, 14, so the pattern is found at position 1.
			assertEquals( 1,blob.position( new byte[] { 0, 7, 14 },1 ) );
			assertEquals( text,rs.getString( 3 ) );
		}
	}

	/** Job 10: stream parameters, inline the first time and in chunks once the types are known. */
	@Test
	void sendStreams( @TempDir Path dir ) throws Exception {
		Path log = dir.resolve( "chunks.log" );
		String text = text( 1_100_000 );
		byte[] data = bytes( 1_200_000 );
		try( Connection c = connect( log ) ) {
			c.createStatement().executeUpdate( "CREATE TABLE W(ID INT, T CLOB, A CLOB, B BLOB)" );
			PreparedStatement p = c.prepareStatement( "INSERT INTO W VALUES (?, ?, ?, ?)" );
			for( int id = 1; id <= 2; id++ ) {
				p.setInt( 1,id );
				// New readers and streams are made each pass because an execution consumes them.
				p.setCharacterStream( 2,new StringReader( text ),text.length() );
				p.setAsciiStream( 3,new ByteArrayInputStream( "plain ascii".getBytes() ),11 );
				p.setBinaryStream( 4,new ByteArrayInputStream( data ),data.length );
				assertEquals( 1,p.executeUpdate() );
			}
			ResultSet rs = c.createStatement().executeQuery( "SELECT T, A, B FROM W ORDER BY ID" );
			for( int id = 1; id <= 2; id++ ) {
				assertTrue( rs.next() );
				assertEquals( text,rs.getString( 1 ) );
				assertEquals( "plain ascii",rs.getString( 2 ) );
				assertArrayEquals( data,rs.getBytes( 3 ) );
			}
		}
		// the first execution sends the streams inline, the second the binary one as 3 WB chunks of at most 500 000
		assertEquals( 3,occurrences( Files.readString( log )," 87  66      " ),"WB chunks" );
	}

	/** Job 11: transactions. */
	@Test
	void transactions() throws Exception {
		try( Connection c = connect(); Connection other = connect() ) {
			c.createStatement().executeUpdate( "CREATE TABLE TX(ID INT)" );
			c.setAutoCommit( false );
			assertFalse( c.getAutoCommit() );
			c.createStatement().executeUpdate( "INSERT INTO TX VALUES (1)" );
			// Rollback drops row 1 and row 2 is committed, so the other connection sees exactly
			// one row.
			c.rollback();
			assertEquals( 0,count( c,"SELECT COUNT(*) FROM TX" ) );
			c.createStatement().executeUpdate( "INSERT INTO TX VALUES (2)" );
			c.commit();
			c.setAutoCommit( true );
			assertEquals( 1,count( other,"SELECT COUNT(*) FROM TX" ) );
		}
	}

	/** The XAConnection around a CacheConnection that CacheXAResource takes it from. */
	private static XAConnection xaConnection( CacheConnection c ) {
		// Only getConnection returns something; close and the listener methods do nothing, and
		// getXAResource returns null.
		return new XAConnection() {
			public XAResource getXAResource() {
				return null;
			}

			public Connection getConnection() {
				return c;
			}

			public void close() {
			}

			public void addConnectionEventListener( ConnectionEventListener l ) {
			}

			public void removeConnectionEventListener( ConnectionEventListener l ) {
			}

			public void addStatementEventListener( StatementEventListener l ) {
			}

			public void removeStatementEventListener( StatementEventListener l ) {
			}
		};
	}

	private static Xid xid( int n ) {
		// Format 1, branch qualifier {1} and a one-byte global id n. Ids with the same n have
		// equal contents but are distinct objects, with no equals or hashCode of their own.
		return new Xid() {
			public int getFormatId() {
				return 1;
			}

			public byte[] getGlobalTransactionId() {
				return new byte[] { (byte) n };
			}

			public byte[] getBranchQualifier() {
				return new byte[] { 1 };
			}

			public String toString() {
				return "xid" + n;
			}
		};
	}

	/** Job 12: an XA branch committed in two phases, another rolled back, one named by equal Xids of a transaction manager. */
	@Test
	void xa() throws Exception {
		try( CacheConnection c = connect() ) {
			c.createStatement().executeUpdate( "CREATE TABLE XT(ID INT)" );
			CacheXAResource xa = new CacheXAResource( xaConnection( c ),USER,PASSWORD );
			Xid one = xid( 1 );
			xa.start( one,XAResource.TMNOFLAGS );
			c.createStatement().executeUpdate( "INSERT INTO XT VALUES (1)" );
			xa.end( one,XAResource.TMSUCCESS );
			assertEquals( XAResource.XA_OK,xa.prepare( one ) );
			// false asks for two-phase commit, after the prepare above returned XA_OK.
			xa.commit( one,false );
			Xid two = xid( 2 );
			xa.start( two,XAResource.TMNOFLAGS );
			c.createStatement().executeUpdate( "INSERT INTO XT VALUES (2)" );
			xa.end( two,XAResource.TMSUCCESS );
			xa.rollback( two );
			assertEquals( 1,count( c,"SELECT COUNT(*) FROM XT" ) );
			// xid 3 was never started, so ending it is an XAException.
			assertThrows( javax.transaction.xa.XAException.class,() -> xa.end( xid( 3 ),XAResource.TMSUCCESS ) );
			// Three separate XATransactionId objects are built from equal contents; end and
			// rollback must find the branch that start began.
			xa.start( new XATransactionId( xid( 4 ) ),XAResource.TMNOFLAGS );
			xa.end( new XATransactionId( xid( 4 ) ),XAResource.TMSUCCESS );
			xa.rollback( new XATransactionId( xid( 4 ) ) );
		}
	}

	/** Job 13: the wire traffic logged with header, values and text of each message. */
	@Test
	void wireLog( @TempDir Path dir ) throws Exception {
		Path log = dir.resolve( "wire.log" );
		try( Connection c = connect( log ) ) {
			c.createStatement().executeQuery( "SELECT 'LOGGED' FROM DUAL" ).close();
		}
		String s = Files.readString( log );
		assertTrue( s.contains( "Client Version:" ) );
		assertTrue( s.contains( "Sent: [Job number = " ) );
		assertTrue( s.contains( "Received: [Job number = " ) );
		assertTrue( java.util.regex.Pattern.compile( "Sent: \\[Job number = \\d+\\]" ).matcher( s ).find(),"the job number the login gave" );
		assertTrue( s.contains( "68  81" ),"the header's type bytes D Q" );
		assertTrue( s.contains( "     .....LOGGED" + System.lineSeparator() ),"the row's value in the text column" );
	}

	/** Job 14: statement settings reach the server and take effect, a query timeout on its query only. */
	@Test
	void settings( @TempDir Path dir ) throws Exception {
		Path log = dir.resolve( "fetch.log" );
		try( Connection c = connect( log ) ) {
			Statement s = c.createStatement();
			// maxRows 7 stops the 50-row query after 7 rows.
			s.setMaxRows( 7 );
			ResultSet rs = s.executeQuery( "SELECT X FROM SYSTEM_RANGE(1, 50)" );
			int n = 0;
			while( rs.next() ) n++;
			assertEquals( 7,n );
			s.setMaxRows( 0 );
			// maxFieldSize 3 cuts the 6-character string to abc and the 5 bytes to 3.
			s.setMaxFieldSize( 3 );
			rs = s.executeQuery( "SELECT 'abcdef', X'0102030405' FROM DUAL" );
			rs.next();
			assertEquals( "abc",rs.getString( 1 ) );
			assertEquals( 3,rs.getBytes( 2 ).length );
			s.setMaxFieldSize( 0 );
			s.setFetchSize( 40 );
			rs = s.executeQuery( "SELECT X FROM SYSTEM_RANGE(1, 180)" );
			for( n = 0; rs.next(); n++ ) ;
			assertEquals( 180,n );
			// after the first 100 rows, batches of 40: 140, 180
			String traffic = Files.readString( log );
			assertEquals( 2,occurrences( traffic,"70  68 " ),"two FD requests" );
			// A 1 s limit on s; summing three billion rows is expected to exceed it and end with
			// SQLState 57014.
			s.setQueryTimeout( 1 );
			SQLException e = assertThrows( SQLException.class,() -> s.executeQuery( "SELECT SUM(X) FROM SYSTEM_RANGE(1, 3000000000)" ) );
			assertEquals( "57014",e.getSQLState() );
			// an update after it (here 1.5 s long) runs with no timeout
			Statement u = c.createStatement();
			u.executeUpdate( "CREATE ALIAS PAUSE FOR 'java.lang.Thread.sleep'" );
			// PAUSE(5) sleeps 5 ms per row, and 300 rows give 1.5 s, longer than the 1 s set on s,
			// yet u must finish.
			assertEquals( 0,u.executeUpdate( "CREATE TABLE PAUSED AS SELECT X FROM SYSTEM_RANGE(1, 300) WHERE PAUSE(5) IS NULL" ) );
		}
	}

	/** Job 15: the server calls the client's Java binding while a statement waits for its reply; the console is the caller's after it. */
	@Test
	void javaBinding() throws Exception {
		// The console is saved here and restored in finally, so a failed check cannot leave
		// System.out changed for later tests.
		PrintStream out = System.out;
		try( Connection c = connect() ) {
			CallableStatement cs = c.prepareCall( "{call JAVA_WORDS(?, ?)}" );
			cs.setString( 1,"one two three four" );
			cs.registerOutParameter( 2,Types.INTEGER );
			cs.execute();
			// With "one two three four" as input, the OUT parameter is expected to be 4.
			assertEquals( 4,cs.getInt( 2 ) );
			assertSame( out,System.out,"the caller's console after the detach" );
			ResultSet rs = c.createStatement().executeQuery( "SELECT 1 FROM DUAL" );
			assertTrue( rs.next() );
		} finally {
			System.setOut( out );
		}
	}
}
