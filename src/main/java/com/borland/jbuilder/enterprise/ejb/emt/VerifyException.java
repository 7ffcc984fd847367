package com.borland.jbuilder.enterprise.ejb.emt;

/**
 * The base class for all verification exceptions.
 *
 */
public class VerifyException extends EmtException {
  /**
   * Base type for verification failures.
   */
  public VerifyException(String msg) {
    super(msg);
  }
  public VerifyException() {
  }
}
