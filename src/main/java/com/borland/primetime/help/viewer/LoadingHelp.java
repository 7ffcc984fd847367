package com.borland.primetime.help.viewer;

import java.awt.Frame;

/**
 * Tells the user that the help system is loading, while the help viewer starts.
 */
public interface LoadingHelp {
  /**
   * The frame the help was asked from, or null.
   */
  public Frame getFrame();

  /**
   * Stays shown until clearLoadingHelp is called.
   */
  public void displayLoadingHelp();

  public void clearLoadingHelp();
}
