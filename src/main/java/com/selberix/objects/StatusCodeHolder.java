package com.selberix.objects;

/**
 * Holds a byte[] argument that a server method may change.
 */
public class StatusCodeHolder {

	public byte[] value;

	public StatusCodeHolder( byte[] value ) {
		this.value = value;
	}

	public void set( byte[] value ) {
		this.value = value;
	}
}
