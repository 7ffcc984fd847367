/*
 * Exception for a library Jar that cannot be found; the message is resource string 109 formatted
 * with the Jar name, while the library name is kept only for getLibraryName.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.primetime.util.Strings;

import java.io.FileNotFoundException;

/**
 * Thrown when a Jar file associated with a library can't be found.
 */
public class LibraryJarNotFoundException extends FileNotFoundException {
  private String jarFile;
  private String libraryName;

  public String getJarFile() {
    return jarFile;
  }

  public String getLibraryName() {
    return libraryName;
  }

  public LibraryJarNotFoundException(String jarFile, String libraryName) {
    super(Strings.format(ArchiveStrings.getString(109), jarFile));
    this.jarFile = jarFile;
    this.libraryName = libraryName;
  }
}
