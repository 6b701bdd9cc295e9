package com.selberix.objects;

/**
 * Holds a boolean argument that a server method may change.
 */
public class BooleanHolder {

	public boolean value;

	public BooleanHolder( boolean value ) {
		this.value = value;
	}

	public void set( boolean value ) {
		this.value = value;
	}
}
