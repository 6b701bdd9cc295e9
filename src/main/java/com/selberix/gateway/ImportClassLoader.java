package com.selberix.gateway;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Lists the classes a jar holds.
 */
class ImportClassLoader {

	private final String jar;

	private ImportClassLoader( String jar ) {
		this.jar = jar;
	}

	static ImportClassLoader newInstance( String jar ) {
		return new ImportClassLoader( jar );
	}

	/**
	 * The binary names of the classes in the jar (module-info and package-info left out).
	 */
	String[] getAllClassNames() throws IOException {
		ArrayList names = new ArrayList();
		JarFile file = new JarFile( jar );
		try {
			for( Enumeration e = file.entries(); e.hasMoreElements(); ) {
				String name = ((JarEntry) e.nextElement()).getName();
				if( !name.endsWith( ".class" ) || name.endsWith( "module-info.class" )
						|| name.endsWith( "package-info.class" ) ) continue;
				names.add( name.substring( 0,name.length() - 6 ).replace( '/','.' ) );
			}
		} finally {
			file.close();
		}
		return (String[]) names.toArray( new String[names.size()] );
	}
}
