/*
 * Pairs an output stream with a File in two plain fields.
 */
package com.borland.compiler.frontend;

import java.io.File;
import java.io.OutputStream;

class VmtFile {
  OutputStream stream;

  File file;
}
