package com.borland.primetime.help;

import java.awt.Component;

/**
 * A page of help, shown in the help viewer.
 */
public interface HelpTopic {
  /**
   * Shows the topic; the owner is the component help was asked from (it may be null).
   */
  public void show(Component owner);
}
