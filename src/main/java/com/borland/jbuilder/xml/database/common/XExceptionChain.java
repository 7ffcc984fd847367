package com.borland.jbuilder.xml.database.common;

import java.io.Serializable;

/**
 * One link of the list of exceptions that an XChainedException was caused by, innermost last.
 */
public class XExceptionChain implements Serializable {
  private Throwable exception;
  private XExceptionChain next;

  /**
   * next is null on the last link.
   */
  public XExceptionChain(Throwable exception, XExceptionChain next) {
    this.exception = exception;
    this.next = next;
  }

  public Throwable getException() {
    return exception;
  }

  public XExceptionChain getNext() {
    return next;
  }
}
