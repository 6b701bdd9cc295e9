package com.selberix.objects;

/**
 * Facts of the server process a database works with.
 */
public class ObjectServerInfo {

	public long processNumber;
	public int majorObjectVersion;
	public int minorObjectVersion;
	public int majorObjectBuildNumber;

	/**
	 * Takes the version numbers from the server's version text, "major.minor ... Build n".
	 */
	public void setVersion( String versionText ) {
		String text = versionText == null ? "" : versionText;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile( "(\\d+)\\.(\\d+)" ).matcher( text );
		if( m.find() ) {
			majorObjectVersion = Integer.parseInt( m.group( 1 ) );
			minorObjectVersion = Integer.parseInt( m.group( 2 ) );
		}
		m = java.util.regex.Pattern.compile( "Build (\\d+)" ).matcher( text );
		if( m.find() ) majorObjectBuildNumber = Integer.parseInt( m.group( 1 ) );
	}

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
