package com.selberix.objects;

import com.selberix.classes.ObjectHandle;

/**
 * An in/out object argument of a server method: the object is sent, and the object the method
 * leaves there is set back into it.
 */
public class ObjectHandleHolder {

	public ObjectHandle value;

	public ObjectHandleHolder() {
	}

	public ObjectHandleHolder( ObjectHandle value ) {
		this.value = value;
	}

	public void set( ObjectHandle value ) {
		this.value = value;
	}
}
