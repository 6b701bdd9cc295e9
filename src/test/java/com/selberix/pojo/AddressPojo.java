package com.selberix.pojo;

/**
 * Test POJO of the serial Sample.Address.
 */
public class AddressPojo {
	public static final String CACHE_CLASS_NAME = "Sample.Address";
	public String Street;
	public String City;
	public PersonPojo Owner;
}
