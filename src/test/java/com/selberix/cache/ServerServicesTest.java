/*
 * Tests three server services through the shared Database: the Output writer with its indentation,
 * CacheDirectClassBuilder, and CacheFileLoader. Each test drives the service and then checks the
 * result through an independent path: the output stream's text, the class dictionary and
 * CacheClass metadata, or the file's existence and content.
 */
package com.selberix.cache;

import com.selberix.DatabaseFixture;
import com.selberix.classes.CPPStoredProc;
import com.selberix.classes.Dictionary.ClassDefinition;
import com.selberix.classes.File;
import com.selberix.jdbc.CacheConnection;
import com.selberix.objects.BooleanHolder;
import com.selberix.objects.CacheDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.reflect.CacheClass;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.StringReader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Output, the class builder and the file loader through the Database CacheDatabase.getDatabase
 * returns, against the stand-in.
 */
class ServerServicesTest extends DatabaseFixture {

	/** The caller's output class: its text is the server object's Stream. */
	static class Lines extends Output {
		/**
		 * Takes a new server-side output object from the Output base.
		 */
		Lines( Database db ) throws CacheException {
			super( db );
		}

		String text() throws Exception {
			// Reads the object's Stream property and returns its full text.
			return DatabaseFixture.text( mInternal.getProperty( 3,0,1,"Stream" ).getCacheObject() );
		}
	}

	@Test
	void job6Output() throws Exception {
		assertEquals( "Output",Output.sys_ClassName( db,Boolean.FALSE ) );
		assertEquals( 1,Output.sys_IsA( db,"%Library.RegisteredObject" ).intValue() );
		assertEquals( "%Compiler.LG",Output.sys_PackageName( db ) );
		// Trace: the first WriteLn sets the text at level 0. IncIndent then makes "int x;" start
		// with four spaces, and SkipLn ends that line. SetIndentSize(2) makes "int y;" start with
		// only two spaces at the same level. After DecIndent, the two NoIndent calls finish the
		// last line as "} // A" followed by a newline.
		Lines out = new Lines( db );
		out.sys_WriteLn( "class A {" );
		out.sys_IncIndent();
		out.sys_Write( "int x;" );
		out.sys_SkipLn();
		out.sys_SetIndentSize( 2 );
		out.sys_WriteLn( "int y;" );
		out.sys_DecIndent();
		out.sys_WriteNoIndent( "}" );
		out.sys_WriteLineNoIndent( " // A" );
		assertEquals( "class A {\n    int x;\n  int y;\n} // A\n",out.text() );
	}

	@Test
	void job7ClassBuilder() throws Exception {
		// Test.Other is built and saved by its own builder first, so loading it again later works.
		CacheDirectClassBuilder other = new CacheDirectClassBuilder( db );
		other.defineIsPersistent( other.createEmptyClass( "Test.Other" ) );
		other.saveClass( null );
		CacheDirectClassBuilder b = new CacheDirectClassBuilder( db );
		Object cls = b.createEmptyClass( "Test.Built" );
		// After these three addSuper calls, the saved super list reads "Sample.Person,Person" with
		// no third entry, as checked below.
		b.addSuper( cls,"Sample.Person" );
		b.addSuper( cls,"Person" );
		b.addSuper( null,"Sample.Person" );
		b.defineIsPersistent( null );
		b.createParameter( cls,"EXTENTSIZE",50 );
		Object code = b.createProperty( cls,"Code" );
		b.defineType( code,"%Library.String" );
		b.defineIsRequired( code,true );
		b.addPropertyParameter( code,"MAXLEN",Integer.valueOf( 20 ) );
		b.defineIsList( b.createProperty( cls,"Tags" ) );
		b.defineType( b.createProperty( cls,"Friend" ),"Sample.Person" );
		b.createIndex( cls,"CodeIdx","CodeIdx","Code",false,true,"" );
		// Two ID keys on the same property; createBestCandidateKey later picks Key2.
		b.createIDKey( cls,"Key1","Key1","Code" );
		b.createIDKey( cls,"Key2","Key2","Code" );
		b.createForeignKey( cls,"FriendFK","Friend","Sample.Person","NameIdx" );
		Writer x = b.createXData( cls,"Config" );
		x.write( "<config/>" );
		x.flush();
		Object m = b.createMethod( cls,"Hello" );
		b.defineReturnType( m,"%String" );
		b.defineIsStatic( m,true );
		b.defineArguments( m,new String[] { "a","b" },new String[] { "%String","%Integer" },new boolean[] { true,false },
				new String[] { null,"5" } );
		b.defineBody( m," quit \"hi\"" );
		// JAVAPACKAGE makes the Java class name com.example.built.Built. Test.Other gets no
		// JAVAPACKAGE, so its Java class name falls back to com.selberix.classes.Other.
		b.define( ClassGenerationConstants.JAVAPACKAGE,"com.example.built" );
		b.saveClass( cls );
		// Reloads the saved class, selects Code, and retypes it; afterwards its Java type reads
		// java.lang.Integer.
		b.loadExistingClass( "Test.Built" );
		b.define( ClassGenerationConstants.SINGLE_PROPERTY,"Code" );
		b.define( ClassGenerationConstants.PROPERTY_TYPE,"%Library.Integer" );
		b.saveClass( null );
		// A second connection adds the property Late and saves it.
		CacheConnection conn2 = connect();
		Database db2 = CacheDatabase.getDatabase( conn2 );
		CacheDirectClassBuilder b2 = new CacheDirectClassBuilder( db2 );
		b2.loadExistingClass( "Test.Built" );
		b2.createProperty( null,"Late" );
		b2.saveClass( null );
		db2.close();
		conn2.close();
		// b keeps the definition it loaded before that save, so selecting Late through b fails
		// with "not found".
		CacheException gone = assertThrows( CacheException.class,() -> b.define( ClassGenerationConstants.SINGLE_PROPERTY,"Late" ) );
		assertEquals( "Property Late is not found in class Test.Built",gone.getMessage() );
		// An invalid class name is rejected with the server's ERROR #5001 message.
		CacheException bad = assertThrows( CacheException.class,() -> b.createEmptyClass( "Bx.Bad Name!" ) );
		assertEquals( "ERROR #5001: Invalid class name 'Bx.Bad Name!'",bad.getMessage() );
		b.loadExistingClass( "Test.Other" );
		b.saveClass( null );

		assertEquals( "Sample.Person,Person",((ClassDefinition) ClassDefinition.open( db,new Id( "Test.Built" ) )).getSuper() );
		CacheClass k = db.getCacheClass( "Test.Built" );
		assertEquals( "com.example.built.Built",k.getJavaClassName() );
		assertEquals( "java.lang.Integer",k.getField( "Code" ).getJavaTypeName() );
		assertTrue( k.getField( "Tags" ).isList() );
		assertEquals( "Key2",k.createBestCandidateKey().getName() );
		assertEquals( "com.selberix.classes.Other",db.getCacheClass( "Test.Other" ).getJavaClassName() );
		BooleanHolder found = new BooleanHolder();
		CPPStoredProc.MethodExists( db,null,"Test.Built","Hello",found );
		assertTrue( found.value );
		// The EXTENTSIZE parameter set above comes back as the string "50".
		assertEquals( "50",db.runClassMethod( "Test.Built","%GetParameter",new Dataholder[] { new Dataholder( "EXTENTSIZE" ) },0 ).getString() );
	}

	@Test
	void job8FileTransfer( @TempDir Path dir ) throws Exception {
		StringBuilder content = new StringBuilder();
		// Builds 3000 numbered lines so the file round trip checks a file of many lines, not a
		// single one.
		for( int i = 0; i < 3000; i++ ) content.append( "line " ).append( i ).append( '\n' );
		Path local = dir.resolve( "data.txt" );
		Files.write( local,content.toString().getBytes( "UTF-8" ) );
		// The server name keeps the local base name and extension, with digits inserted before the
		// dot.
		String remote = CacheFileLoader.sendFile( db,local.toString() );
		assertTrue( remote.matches( "data\\d+\\.txt" ),remote );
		assertTrue( File.exists( db,remote ) );
		Path back = dir.resolve( "back.txt" );
		CacheFileLoader.recieveFile( db,remote,back.toString() );
		assertEquals( content.toString(),new String( Files.readAllBytes( back ),"UTF-8" ) );
		CacheFileLoader.removeFile( db,remote );
		assertFalse( File.exists( db,remote ) );
		// Removing a file that is already gone throws a server exception whose message contains
		// "Can not delete file".
		CacheServerException e = assertThrows( CacheServerException.class,() -> CacheFileLoader.removeFile( db,remote ) );
		assertTrue( e.getMessage().contains( "Can not delete file" ),e.getMessage() );
		assertTrue( CacheFileLoader.createTempFileName( db,"notes" ).matches( "notes\\d+" ) );
		String s = CacheFileLoader.sendStream( db,new StringReader( "abc" ) );
		// A stream sent without a file name is stored under a java<digits>.tmp name.
		assertTrue( s.matches( "java\\d+\\.tmp" ),s );
	}
}
