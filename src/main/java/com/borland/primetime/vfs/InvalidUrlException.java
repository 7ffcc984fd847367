package com.borland.primetime.vfs;

/**
 * Thrown when a URL is invalid.
 */
public class InvalidUrlException extends VFSException {
  /**
   * The url text becomes the exception message.
   */
  public InvalidUrlException(final String url) {
    super(url);
  }

  public InvalidUrlException() {
    super();
  }
}
