package com.selberix.objects;

/**
 * Holds a SList argument that a server method may change.
 */
public class SysListHolder {

	public SList value;

	public SysListHolder( SList value ) {
		this.value = value;
	}

	public void set( SList value ) {
		this.value = value;
	}
}
