/*
 * Menu action that stores the node's object reference as the shared last reference and then
 * applies null values to the node through the tracker of its variable's virtual machine.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

class ReferenceTreeNodeCutAction extends JBuilderUpdateAction {
  private final ReferenceTreeNode referenceNode;

  public void actionPerformed(ActionEvent actionEvent) {
    ReferenceTreeNode.assignLastReference( ReferenceTreeNode.accessObjectReference(referenceNode) );
    // The tracker is looked up from the variable's virtual machine and passed into the apply call.
    DebugJavaProcessTracker tracker = DebugJavaProcessTracker.findTracker( ReferenceTreeNode.accessVariable(referenceNode).virtualMachine() );
    ReferenceTreeNode.accessApplyValue(referenceNode, tracker, null, null);
  }

  ReferenceTreeNodeCutAction(ReferenceTreeNode referenceNode, int id, String text, char mnemonic, String helpText) {
    super(id, text, mnemonic, helpText);
    this.referenceNode = referenceNode;
  }
}
