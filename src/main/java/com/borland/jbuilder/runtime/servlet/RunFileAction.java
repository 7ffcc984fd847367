/*
 * Browser action that, when performed, runs the file node it was built with through
 * JspRunner.runFileNode, passing the browser that triggered it.
 */
package com.borland.jbuilder.runtime.servlet;

import com.borland.jbuilder.runtime.JspRunner;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.node.FileNode;

import javax.swing.Icon;

/**
 * Browser action that runs the given file node through JspRunner.runFileNode.
 */
class RunFileAction extends BrowserAction {
  /**
   * Fixed at construction, so each action instance always runs the same node.
   */
  private final FileNode fileNode;

  public void actionPerformed(Browser browser) {
    JspRunner.runFileNode(browser, fileNode, false);
  }

  RunFileAction(FileNode fileNode, String name, char mnemonic, String shortDesc, Icon icon) {
    // Name, mnemonic, short description and icon are handed to BrowserAction unchanged.
    super(name, mnemonic, shortDesc, icon);
    this.fileNode = fileNode;
  }
}
