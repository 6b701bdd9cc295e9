package com.selberix.cache.quick;

import com.selberix.StandInFixture;
import com.selberix.objects.CacheException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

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
}
