package com.selberix.jdbc.preparser;

/**
 * The statement types the preparser gives, and the parameter slots it finds.
 */
public interface StatementTypes {

	/** Anything else: sent as it is, without parameter slots. */
	int OTHER = 0;
	int SELECT = 1;
	int INSERT = 2;
	int UPDATE = 3;
	int DELETE = 4;
	/** {call p(...)} */
	int CALL = 5;
	/** {? = call f(...)} */
	int CALL_WITH_RESULT = 6;
	/** SET OPTION name = value */
	int SET_OPTION = 7;
	int DDL_ALTER_DROP = 9;
	int DDL_OTHER = 10;

	/**
	 * One parameter slot: type '?' a parameter marker, 'c' a literal replaced by a parameter
	 * (value holds it), 'd' a defaulted (empty) argument of a call.
	 */
	public static class Parameter {
		public char type;
		public Object value;
	}
}
