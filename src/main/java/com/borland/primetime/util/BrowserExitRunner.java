/*
 * Runnable that fires the browser-exit action, passing a null Browser.
 */
package com.borland.primetime.util;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserWindow;

class BrowserExitRunner implements Runnable {
  public void run() {
    BrowserWindow.ACTION_BrowserExit.actionPerformed((Browser) null);
  }

}
