package com.borland.primetime.util;

/**
 * Thrown by a listener or a page to refuse a change that is about to happen (closing, renaming,
 * leaving a wizard page...). The message, when there is one, tells the user why.
 */
public class VetoException extends Exception
{
  /**
   * Without a message the refusal gives the user no reason.
   */
  public VetoException() {
    super();
  }

  public VetoException(String message) {
    super(message);
  }
}
