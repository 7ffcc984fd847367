/*
 * Holds a serial and an authKey string; the constructor sets them once, and the getters only read
 * them back.
 */
package com.borland.sanctuary.srs.v5.common;

public class KeyPair {

  private boolean isValid() {
    return ( true );
  }

  public String getAuthKey() {
    return ( authKey );
  }

  public String getSerial() {
    return ( serial );
  }

  /**
   * Neither argument is checked, so a null passes straight through to the getters.
   */
  public KeyPair(String serial, String authKey) {
    this.serial = serial;
    this.authKey = authKey;
  }

  private String serial;
  private String authKey;
}
