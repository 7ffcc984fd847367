/*
 * Stand-in for LookAndFeelSupport of the outside runtime library com.fourthpass.runtimejb, which
 * can't be had: each member does what the JDK call it wraps does.
 */
package com.fourthpass.runtimejb;

import javax.swing.UIManager;

public class LookAndFeelSupport
{
  /** UIManager.setLookAndFeel by class name. */
  public static void setLookAndFeel(String className) throws Exception
  {
    UIManager.setLookAndFeel(className);
  }
}
