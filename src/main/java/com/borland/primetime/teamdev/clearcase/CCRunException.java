/*
 * A checked exception that carries only a message and adds no fields or behavior.
 */
package com.borland.primetime.teamdev.clearcase;

public class CCRunException extends Exception {
  public CCRunException(String message) {
    super(message);
  }
}
