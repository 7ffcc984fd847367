package com.borland.jbuilder.xml.database.common;

import java.sql.SQLException;

/**
 * An exception that keeps the exceptions it was caused by, so that they can be shown one after
 * the other. A cause that is itself chained brings its own chain along; an SQLException brings
 * the exceptions linked by getNextException.
 */
public class XChainedException extends Exception {
  private XExceptionChain chain;

  /**
   * With no cause, the chain stays null.
   */
  public XChainedException(String message) {
    super(message);
  }

  public XChainedException(String message, Throwable cause) {
    super(message, cause);
    // The first link is the direct cause itself. The links after it come from that cause.
    chain = chainOf(cause);
  }

  private static XExceptionChain chainOf(Throwable ex) {
    if (ex == null)
      return null;
    XExceptionChain next;
    // A chained cause's existing chain is reused as it is, not walked again.
    if (ex instanceof XChainedException)
      next = ((XChainedException) ex).getExceptionChain();
    else if (ex instanceof SQLException)
      next = chainOf(((SQLException) ex).getNextException());
    else
      next = chainOf(ex.getCause());
    return new XExceptionChain(ex, next);
  }

  public XExceptionChain getExceptionChain() {
    return chain;
  }
}
