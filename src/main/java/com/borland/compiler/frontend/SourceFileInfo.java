/*
 * Groups a source file's path, names, class and package references, storage and date in plain
 * fields; toString yields only canonicalPath.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.symtab.Name;

/**
 * Prints as its canonical path alone.
 */
class SourceFileInfo {
  String canonicalPath;

  int stamp;

  Name name;

  Name packageName;

  Name[] classDefs;

  Name[] packageRefs;

  Storage storage;

  long date;

  public String toString() {
    return canonicalPath;
  }
}
