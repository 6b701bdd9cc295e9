package com.selberix.objects;

/**
 * An in/out argument of a server method: the value is sent, and the method's new value is set
 * back into it.
 */
public class SysListHolder {

	public SList value;

	public SysListHolder() {
	}

	public SysListHolder( SList value ) {
		this.value = value;
	}

	public void set( SList value ) {
		this.value = value;
	}
}
