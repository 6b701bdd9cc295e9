package com.selberix.jdbc;

/**
 * Table operations of the light layer.
 */
public class QuickStatement {

	public static class ChildTableRow {
	}
}
