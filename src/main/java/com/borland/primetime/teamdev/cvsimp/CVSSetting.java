/*
 * String keys for CVS settings; the CvsAutosaveEnabled key matches the project "team" property
 * that CVSRunner reads.
 */
package com.borland.primetime.teamdev.cvsimp;

public class CVSSetting {
  public static final String CvsRemoteShell   = "CvsRemoteShell";
  public static final String CvsShowConsole   = "CvsShowConsole";

  /**
   * A stored value of exactly "0" makes CVSRunner ask before each save.
   */
  public static final String CvsAutosaveEnabled = "CvsAutosaveEnabled";

  public static final String CvsBranch   = "CvsBranch";
  public static final String CvsModule   = "CvsModule";
  public static final String CvsRepository   = "CvsRepository";
  public static final String CvsUsername   = "CvsUsername";
  public static final String CvsServer   = "CvsServer";
  public static final String CvsAccessMethod   = "CvsAccessMethod";
}
