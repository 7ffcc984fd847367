package com.borland.primetime.runtime.io;

/** Extends ProcessIOListener and listens for output notifications
  * from ByteProcessIOHandler (which delivers a byte and length pair in the
  * processOutput method).
  * See ByteProcessIOHandler.
  */
public interface ByteProcessIOListener extends ProcessIOListener {
  /**
   * Only data[off..off+length) is valid, and the array is reused after the call returns.
   */
  public void processOutput(ByteProcessIOHandler source, byte[] buffer, int off, int length, boolean isError);
}
