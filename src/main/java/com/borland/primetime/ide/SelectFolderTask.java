/*
 * Runnable that selects a stored folder node in a browser's project view.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.FolderNode;

class SelectFolderTask
    implements Runnable {

  private final Browser browser;
  private final FolderNode folder;

  public void run() {
    browser.getProjectView().setSelectedNode(folder);
  }

  SelectFolderTask(Browser browser, FolderNode folder) {
    this.browser = browser;
    this.folder = folder;
  }
}
