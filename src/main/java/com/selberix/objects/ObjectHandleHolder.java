package com.selberix.objects;

import com.selberix.classes.ObjectHandle;

/**
 * Holds an object argument that a server method may change.
 */
public class ObjectHandleHolder {

	public ObjectHandle value;

	public ObjectHandleHolder( ObjectHandle value ) {
		this.value = value;
	}

	public void set( ObjectHandle value ) {
		this.value = value;
	}
}
