package com.selberix.objects;

/**
 * Holds a int argument that a server method may change.
 */
public class IntegerHolder {

	public int value;

	public IntegerHolder( int value ) {
		this.value = value;
	}

	public void set( int value ) {
		this.value = value;
	}
}
