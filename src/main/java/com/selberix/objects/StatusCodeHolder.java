package com.selberix.objects;

/**
 * An in/out argument of a server method: the value is sent, and the method's new value is set
 * back into it.
 */
public class StatusCodeHolder {

	public byte[] value;

	public StatusCodeHolder() {
	}

	public StatusCodeHolder( byte[] value ) {
		this.value = value;
	}

	public void set( byte[] value ) {
		this.value = value;
	}
}
