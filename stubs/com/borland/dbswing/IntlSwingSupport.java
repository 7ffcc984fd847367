// Stand-in for com.borland.dbswing.IntlSwingSupport of the maker's dbSwing (data-aware Swing) library, which cannot be had:
// installed the translated texts of Swing's dialogs; the JDK's Swing now carries its own, so nothing is left to install.
package com.borland.dbswing;

public class IntlSwingSupport {
  public IntlSwingSupport() {
  }
}
