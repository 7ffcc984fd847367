/*
 * Checked exception carrying an optional message; InvalidKeyPairException extends it.
 */
package com.borland.sanctuary.srs.v5.common;

public class SanctuaryException extends Exception {
  public SanctuaryException(String message) {
    super(message);
  }

  public SanctuaryException() {
  }
}
