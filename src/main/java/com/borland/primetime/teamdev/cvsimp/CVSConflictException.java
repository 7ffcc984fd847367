/*
 * Exception naming either one conflicting file or several; which constructor was used sets the
 * mode, and getMessage formats the matching path text into resource message 103.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.util.Strings;

import java.io.File;

public class CVSConflictException extends Exception {
	File file;
	File[] files;
	boolean multiple=false;

	/**
	 * In the several-file mode each absolute path is followed by a space, so the list ends with a
	 * space; getFile returns null in that mode.
	 */
	public String getMessage() {
		if (multiple) {
			StringBuffer fl=new StringBuffer();
			for (int i=0; i<files.length; i++) {
				fl.append(files[i].getAbsolutePath()).append(" ");
			}
			return Strings.format(ResourceStrings.getMessage(103), fl.toString());
		}
		else return Strings.format(ResourceStrings.getMessage(103), file.getAbsolutePath());
	}

	public File getFile() { return file; }

	public CVSConflictException(File[] files) {
		this.files=files;
		multiple=true;
	}
	public CVSConflictException(File file) {
		this.file=file;
	}
}
