/*
 * Carries a failure message plus a type code, which is one of the three constants below.
 */
package com.borland.primetime.teamdev.cvsimp;

public class CVSHelperException extends Exception {
  public CVSHelperException(String msg, int type) {
    super(msg);
    this.type = type;
  }
  public int type;
  public final static int INVALID_REPOSITORY = 0;
  public final static int INVALID_MODULE = 1;
  public final static int TIMEOUT = 2;
}
