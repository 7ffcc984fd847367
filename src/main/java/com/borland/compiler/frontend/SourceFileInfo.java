package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.symtab.Name;

/**
 * Prints as its text field alone.
 */
class SourceFileInfo {
  String text;

  int index;

  Name signatureName;

  Name packageName;

  Name[] paramNames;

  Name[] throwsNames;

  Storage storage;

  long flags;

  public String toString() {
    return text;
  }
}
