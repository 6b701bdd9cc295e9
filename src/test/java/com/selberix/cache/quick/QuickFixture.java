package com.selberix.cache.quick;

import com.selberix.StandInFixture;
import com.selberix.classes.RelationshipObject;
import com.selberix.objects.CacheException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import java.util.List;

/**
 * Base of the light binding's tests: a QuickDatabase on the stand-in for the tests of a class.
 */
abstract class QuickFixture extends StandInFixture {

	static QuickDatabase db;

	@BeforeAll
	static void openQuickDatabase() throws Exception {
		db = new QuickDatabase( url(),USER,PASSWORD );
	}

	@AfterAll
	static void closeQuickDatabase() throws Exception {
		db.close();
	}

	/** A database of its own: what it reads comes from the server, not from another's objects. */
	static QuickDatabase other() throws CacheException {
		return new QuickDatabase( url(),USER,PASSWORD );
	}

	/** A new, unsaved person of db with the name given. */
	static Person person( String name ) throws CacheException {
		Person p = new Person( db );
		p.setName( name );
		return p;
	}

	/** The column the field is read from. */
	static int get( TableBasedClass c,String field ) throws CacheException {
		return ((ColumnBasedField) c.getField( field )).getColumnIndexForGet();
	}

	/** The person's jobs, the children side of the Job relationship. */
	static List jobs( Person p ) throws CacheException {
		return ((RelationshipObject) p.get( "Jobs",35 )).asList();
	}
}
