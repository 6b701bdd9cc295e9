package com.selberix.objects;

/**
 * Holds a byte[] argument that a server method may change.
 */
public class ByteArrayHolder {

	public byte[] value;

	public ByteArrayHolder( byte[] value ) {
		this.value = value;
	}

	public void set( byte[] value ) {
		this.value = value;
	}
}
