package com.borland.primetime.util;

/**
 * Thrown when an internal condition that must hold does not.
 */
public class AssertionException extends RuntimeException
{
  /**
   * Unchecked, so no throws clause is needed where it is raised; this form carries no message.
   */
  public AssertionException() {
    super();
  }

  public AssertionException(String message) {
    super(message);
  }
}
