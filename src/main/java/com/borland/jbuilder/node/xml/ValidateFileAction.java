package com.borland.jbuilder.node.xml;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.node.FileNode;

import javax.swing.Icon;

/**
 * Action to validate a file.
 *
 */
class ValidateFileAction extends BrowserAction {
  /** The file node to validate when action is invoked. */
  private final FileNode fileNode;

  /**
   * Validate the contained XML node or DTD node.
   * @param browser the active browser
   */
  public void actionPerformed(Browser browser) {
    // The node is fixed at construction, so this always validates that file, whatever the browser
    // currently shows.
    XmlUtilsManager.getValidator().validate(browser, fileNode);
  }

  /**
   * The node is stored as given and is what actionPerformed validates later.
   */
  ValidateFileAction(FileNode fileNode, String actionName, char mnemonic, String shortText, Icon icon) {
    super(actionName, mnemonic, shortText, icon);
    this.fileNode = fileNode;
  }
}
