package com.selberix.objects;

/**
 * Facts of the server process a database works with.
 */
public class ObjectServerInfo {

	public long processNumber;
	public int majorObjectVersion;
	public int minorObjectVersion;
	public int majorObjectBuildNumber;

	public int getMajorObjectVersion() {
		return majorObjectVersion;
	}

	public int getMinorObjectVersion() {
		return minorObjectVersion;
	}

	public int getMajorObjectBuildNumber() {
		return majorObjectBuildNumber;
	}
}
