/*
 * Window listener that ends the whole JVM with status 0 as soon as the window starts closing.
 */
package com.borland.jbuilder.runtime;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class UnitTestCloseListener extends WindowAdapter {
  public void windowClosing(WindowEvent e) {
    System.exit(0);
  }
  UnitTestCloseListener() {
  }

}
