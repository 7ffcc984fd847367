package com.borland.jbuilder.java;

import com.borland.compiler.storage.SilentLog;

/**
 * BufferedLog is a specialized subclass of SilentLog for buffered
 * logging of messages from the compiler.
 */
public class BufferedLog extends SilentLog {

  public BufferedLog() {
  }
}
