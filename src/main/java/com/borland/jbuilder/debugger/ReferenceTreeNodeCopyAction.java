/*
 * Menu action that, when fired, stores the object reference held by its reference tree node as the
 * shared last reference, leaving the node's variable itself unchanged.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

class ReferenceTreeNodeCopyAction extends JBuilderUpdateAction {
  private final ReferenceTreeNode referenceNode;

  public void actionPerformed(ActionEvent actionEvent) {
    ReferenceTreeNode.assignLastReference( ReferenceTreeNode.accessObjectReference(referenceNode) );
  }

  ReferenceTreeNodeCopyAction(ReferenceTreeNode referenceNode, int id, String text, char mnemonic, String helpText) {
    super(id, text, mnemonic, helpText);
    this.referenceNode = referenceNode;
  }
}
