package com.selberix.objects;

/**
 * An in/out argument of a server method: the value is sent, and the method's new value is set
 * back into it.
 */
public class BooleanHolder {

	public boolean value;

	public BooleanHolder() {
	}

	public BooleanHolder( boolean value ) {
		this.value = value;
	}

	public void set( boolean value ) {
		this.value = value;
	}
}
