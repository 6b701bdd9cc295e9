package com.selberix.objects;

/**
 * Holds a String argument that a server method may change.
 */
public class StringHolder {

	public String value;

	public StringHolder( String value ) {
		this.value = value;
	}

	public void set( String value ) {
		this.value = value;
	}
}
