package com.borland.primetime.vfs;

/**
 * Thrown when a write operation is not possible because the resource is read only.
 */
public class ReadOnlyException extends VFSException {
  /**
   * message is passed unchanged as the exception message.
   */
  public ReadOnlyException(final String message) {
    super(message);
  }

  public ReadOnlyException() {
    super();
  }
}
