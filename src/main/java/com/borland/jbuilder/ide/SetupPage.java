/*
 * Lets Setup read a page's description text and setup panel.
 */
package com.borland.jbuilder.ide;

import javax.swing.JPanel;

public interface SetupPage {
  String getDescription();
  JPanel createSetupPanel();
}
