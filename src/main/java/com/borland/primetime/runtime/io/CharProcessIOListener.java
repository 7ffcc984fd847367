package com.borland.primetime.runtime.io;

/** Extends ProcessIOListener, and listens for output notifications from CharProcessIOHandler.
  * See CharProcessIOHandler for more information.
  **/
public interface CharProcessIOListener extends ProcessIOListener {
  /**
   * Only buffer[off..off+length) holds new characters, and the buffer is reused afterwards.
   */
  public void processOutput(CharProcessIOHandler source, char[] buffer, int off, int length, boolean isError);
}
