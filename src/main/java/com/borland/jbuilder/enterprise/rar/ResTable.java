/*
 * A resource bundle of English user-interface strings for the resource adapter archive feature,
 * stored as one array and looked up by numeric position rather than by key. Entries with {0} or
 * {1} are message patterns whose placeholders the caller fills in. Entries 24 to 26 are
 * consecutive pieces of one sentence, the first two ending in a space. Single-letter entries sit
 * directly after the label they pair with.
 */
package com.borland.jbuilder.enterprise.rar;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

  private static final String[] entries = {
      /* 0  */ "Add",
      /* 1  */ "A",
      /* 2  */ "Archive Node",
      /* 3  */ "Archive Nodes",
      /* 4  */ "Archive",
      /* 5  */ "Bad Path",
      /* 6  */ "Cannot Add File",
      /* 7  */ "Content",
      /* 8  */ "Connector",
      /* 9  */ "External Files",
      /* 10 */ "File",
      /* 11 */ "Include",
      /* 12 */ "Invalid characters in path \"{0}\"",
      /* 13 */ "The JAR file {0} is controlled by the Archive node {1}",
      /* 14 */ "Missing standard deployment descriptor {0}",
      /* 15 */ "The path for the requested archive \"{0}\" is blank",
      /* 16 */ "The path for \"{0}\" is blank",
      /* 17 */ "Path In Archive",
      /* 18 */ "The path \"{0}\" is used for more than one file",
      /* 19 */ "The path \"{0}\" is used for more than one JAR",
      /* 20 */ "The path name \"{0}\" is used for both an Archive node and an external file; it can be used only once in the archive.",
      /* 21 */ "Resource adapter archives contain connector implementations (as JAR archives), plus their platform-dependent libraries and documentation.",
      /* 22 */ "Resource Adapter (RAR)",
      /* 23 */ "Archived files and deployment descriptor",
      /* 24 */ "Select the desired JAR archive nodes from this project; plus any external ",
      /* 25 */ "files, including other archives, native libraries, documentation, and the ",
      /* 26 */ "required ra.xml deployment descriptor.",
      /* 27 */ "Remove",
      /* 28 */ "R",
      /* 29 */ "Specify archive content",
  };

  /**
   * Hands the array to the inherited strings field that index lookups read, so inserting or
   * reordering entries shifts every index used elsewhere.
   */
  public ResTable() {
    this.strings = entries;
  }

}
