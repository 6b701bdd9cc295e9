package com.selberix;

/**
 * Version facts of the client, as printed at the top of a wire log.
 */
public final class VersionInfo {

	private static final String CLIENT_VERSION = "1.0";
	private static final String JDBC_VERSION = "4.2";

	private VersionInfo() {
	}

	/**
	 * The jar or class folder this class was loaded from.
	 */
	public static String getJarFileName() {
		try {
			return VersionInfo.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		} catch( Exception e ) {
			return "unknown";
		}
	}

	public static String getClientVersion() {
		return CLIENT_VERSION;
	}

	/**
	 * When the class was compiled, taken from the time of its class file.
	 */
	public static String compiledAt() {
		try {
			java.net.URL u = VersionInfo.class.getResource( "VersionInfo.class" );
			long t = u.openConnection().getLastModified();
			return new java.util.Date( t ).toString();
		} catch( Exception e ) {
			return "unknown";
		}
	}

	public static String getJDBCVersion() {
		return JDBC_VERSION;
	}
}
