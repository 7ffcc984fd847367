package com.borland.primetime.util;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A print stream with nowhere to go: everything written to it is dropped. Subclasses override
 * write to catch the output themselves.
 */
public class DummyPrintStream extends PrintStream
{
  public DummyPrintStream() {
    // Both writes are overridden so that bulk writes are dropped at once rather than passed on
    // byte by byte.
    super(new OutputStream() {
      public void write(int b) {
      }

      public void write(byte[] b, int off, int len) {
      }
    });
  }
}
