package com.borland.primetime.vfs;

import java.io.IOException;

/**
 * Extends IOException, so callers catching IOException also catch it.
 */
public class VFSException extends IOException {

  /**
   * Construct an exception with the given message.
   */
  public VFSException(String message) {
    super(message);
  }

  public VFSException() {
  }
}
