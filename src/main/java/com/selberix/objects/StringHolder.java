package com.selberix.objects;

/**
 * An in/out argument of a server method: the value is sent, and the method's new value is set
 * back into it.
 */
public class StringHolder {

	public String value;

	public StringHolder() {
	}

	public StringHolder( String value ) {
		this.value = value;
	}

	public void set( String value ) {
		this.value = value;
	}
}
