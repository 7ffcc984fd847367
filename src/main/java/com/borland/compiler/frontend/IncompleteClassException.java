/*
 * An unchecked Error whose only addition is a constructor that takes a message.
 */
package com.borland.compiler.frontend;

class IncompleteClassException extends Error {
  public IncompleteClassException(String message) {
    super(message);
  }
}
