/*
 * Accepts file names whose extension matches one in a list, ignoring case; a null or empty list
 * accepts every name.
 */
package com.fenvalio.maps;

import java.io.File;
import java.io.FilenameFilter;

public class ExtensionFilter implements FilenameFilter{
	
	private String extensions[];
	
	public ExtensionFilter( String[] extension) {
		extensions = extension;
	}

	@Override
	public boolean accept(File dir, String name) {
		if((extensions == null) || (extensions.length == 0))
			return true;

		int idx = name.lastIndexOf('.');
		// Names without a dot, or starting with one like ".map", are rejected.
		if(idx > 0){
			for(int i = 0;  i< extensions.length; i++){
				if(name.substring(idx+1).compareToIgnoreCase(extensions[i]) == 0){
					return true;
				}
			}
		}
		
		return false;
	}
}
