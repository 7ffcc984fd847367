/*
 * A SanctuaryException subtype that carries an optional message and adds no fields or behaviour of
 * its own.
 */
package com.borland.sanctuary.srs.v5.common;

public class InvalidKeyPairException extends SanctuaryException {

  public InvalidKeyPairException(String message) {
    super(message);
  }

  public InvalidKeyPairException() {
  }
}
