/*
 * Key names under which VSS settings are kept as project auto properties, read elsewhere as
 * getAutoProperty("team", key).
 */
package com.borland.primetime.teamdev.vssimp;

public class VSSSetting {
  public VSSSetting() {
  }

  public final static String VssPassword = "VssPassword";
  public final static String VssAutosaveEnabled = "VssAutosaveEnabled";
  public final static String VssUsername = "VssUsername";
  public final static String VssDatabaseLoc = "VssDatabaseLoc";
  public final static String VssModuleName = "VssModuleName";
  public final static String VssCommandShellLoc = "VssCommandShellLoc";

}
