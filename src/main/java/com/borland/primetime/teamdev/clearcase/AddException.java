/*
 * A checked exception that carries only a message and adds no fields or behavior.
 */
package com.borland.primetime.teamdev.clearcase;

public class AddException extends Exception {
  public AddException(String message) {
    super(message);
  }
}
