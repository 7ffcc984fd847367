/*
 * Contract for a keymap: display name and descriptions, registering and removing its keystrokes,
 * start and stop editing hooks, a default button action, and an information panel.
 */
package com.borland.jbuilder.insight.java;

import javax.swing.JPanel;

public interface JavaInsightKeymap  {
  
  public String getDisplayName();
  public String getShortDescription();
  public String getLongDescription();
  public void registerJavaInsightKeyStrokes();
  public void unregisterJavaInsightKeyStrokes();
  public boolean stopEditing(boolean fromEnter);
  public void startEditing();
  public void defaultButtonAction();
  public JPanel getInformationPanel();

}
