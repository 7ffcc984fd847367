package com.borland.sanctuary.lm.mgr;

public class SlipException extends Exception {
  public static final String MISSING_LICENSE = Messages.get(10);
  public static final String MISSING_LICENSE_FILE = Messages.get(9);
  public static final String CORRUPTED_LICENSE = Messages.get(5);
  public static final String CORRUPTED_DEF_LICENSE = Messages.get(3);
  public static final String CORRUPTED_LICENSE_FILE = Messages.get(4);
  public static final String CORRUPTED_LIC_KEY_FILE = Messages.get(6);
  public static final String FOREIGN_FILE = Messages.get(11);
  public static final String CANT_CLOSE = Messages.get(1);
  public static final String CANT_SAVE= Messages.get(2);
  public static final String EXPIRED_LICENSE = Messages.get(7);
  public static final String NONIMPORTABLE = Messages.get(8);
  public static final String WRONG_LICENSE = Messages.get(0);
  public static final String WRONG_PLATFORM = Messages.get(12);

  public SlipException (String message) {
    super(message);
  }
public SlipException(){}
}
