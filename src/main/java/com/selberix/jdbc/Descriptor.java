package com.selberix.jdbc;

/**
 * What the server tells of a column or parameter.
 */
class Descriptor {
	protected String name;
	protected int type;
	protected int precision;
	protected int scale;
	protected int nullable;
}
