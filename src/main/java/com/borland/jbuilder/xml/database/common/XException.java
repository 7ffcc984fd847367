package com.borland.jbuilder.xml.database.common;

/**
 * The exception the XML database beans and wizards report their failures with; the dialog
 * XExceptionDialog shows it with the exceptions it was caused by.
 */
public class XException extends XChainedException {

  public XException(String message) {
    super(message);
  }

  /**
   * A null cause gives a null chain, the same as the one-argument constructor.
   */
  public XException(String message, Throwable cause) {
    super(message, cause);
  }
}
