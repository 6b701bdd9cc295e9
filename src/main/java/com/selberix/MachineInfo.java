package com.selberix;

/**
 * Facts of the client machine.
 */
public final class MachineInfo {

	private MachineInfo() {
	}

	/**
	 * Base name of this client program, used to name temporary files on the server.
	 */
	public static String getExeName() {
		return "java.tmp";
	}
}
