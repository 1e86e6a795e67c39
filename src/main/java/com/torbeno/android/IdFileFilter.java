/*
 * Filename filter that accepts names ending in ".id". It never consults the owner task or the
 * directory.
 */
package com.torbeno.android;

import java.io.File;
import java.io.FilenameFilter;

class IdFileFilter implements FilenameFilter {
	RegisterPageTask owner;
	IdFileFilter(RegisterPageTask owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(File dir, String filename) {
		return filename.endsWith(".id");
	}
}
