/*
 * Both entry points only construct an IntlSwingSupport and discard it; initOpenTool ignores its
 * version bytes.
 */
package com.borland.jbuilder;

import com.borland.dbswing.IntlSwingSupport;

public class IntlSwing {
  public static void localizeSwingResources() {
    new IntlSwingSupport();
  }

  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    localizeSwingResources();
  }
}
