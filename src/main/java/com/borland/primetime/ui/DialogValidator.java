package com.borland.primetime.ui;

/**
 * Checks the content of a dialog before it is accepted; a dialog closes by OK only when
 * validateDialog returns true (the validator reports the problem itself).
 */
public interface DialogValidator {
  public boolean validateDialog();
}
