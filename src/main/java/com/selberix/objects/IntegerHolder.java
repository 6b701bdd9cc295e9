package com.selberix.objects;

/**
 * An in/out argument of a server method: the value is sent, and the method's new value is set
 * back into it.
 */
public class IntegerHolder {

	public int value;

	public IntegerHolder() {
	}

	public IntegerHolder( int value ) {
		this.value = value;
	}

	public void set( int value ) {
		this.value = value;
	}
}
