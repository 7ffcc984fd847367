/*
 * Carries a license error message for slip and key handling. The constants hold message texts
 * fetched by index from ResourceStrings once, when the class is initialized, and a caller picks a
 * message by passing one of them to the constructor.
 */
package com.borland.sanctuary.lm.mgr;

public class SlipException extends Exception {
  public static final String MISSING_LICENSE = ResourceStrings.getMessage(10);
  public static final String MISSING_LICENSE_FILE = ResourceStrings.getMessage(9);
  public static final String CORRUPTED_LICENSE = ResourceStrings.getMessage(5);
  public static final String CORRUPTED_DEF_LICENSE = ResourceStrings.getMessage(3);
  public static final String CORRUPTED_LICENSE_FILE = ResourceStrings.getMessage(4);
  public static final String CORRUPTED_LIC_KEY_FILE = ResourceStrings.getMessage(6);
  public static final String FOREIGN_FILE = ResourceStrings.getMessage(11);
  public static final String CANT_CLOSE = ResourceStrings.getMessage(1);
  public static final String CANT_SAVE= ResourceStrings.getMessage(2);
  public static final String EXPIRED_LICENSE = ResourceStrings.getMessage(7);
  public static final String NONIMPORTABLE = ResourceStrings.getMessage(8);
  public static final String WRONG_LICENSE = ResourceStrings.getMessage(0);
  public static final String WRONG_PLATFORM = ResourceStrings.getMessage(12);

  public SlipException (String message) {
    super(message);
  }
/**
 * The no-argument form leaves the message null.
 */
public SlipException(){}
}
