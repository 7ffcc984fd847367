/*
 * Signals an unreadable class file as a kind of IOException.
 */
package com.borland.jbuilder.jot.cls;

import java.io.IOException;

public class ClsFileError extends IOException {
  ClsFileError(String m) {
    super(m);
  }

  ClsFileError() {
    super();
  }
}
