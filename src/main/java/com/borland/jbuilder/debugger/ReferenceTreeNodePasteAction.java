/*
 * Applies the shared last reference from ReferenceTreeNode to a node's variable. The tracker is
 * found from the variable's virtual machine and the tree argument is null; the slot itself may
 * hold null, which is then passed to setValue.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

class ReferenceTreeNodePasteAction extends JBuilderUpdateAction {
    private final ReferenceTreeNode node;

    public void actionPerformed(ActionEvent e) {
        DebugJavaProcessTracker dbjavatracker = DebugJavaProcessTracker.findTracker(ReferenceTreeNode.accessVariable(node).virtualMachine());
        ReferenceTreeNode.accessApplyValue(node, dbjavatracker, null, ReferenceTreeNode.accessLastReference());
    }

    ReferenceTreeNodePasteAction(ReferenceTreeNode refnode, int flag, String shortText, char mnemonic, String longText) {
        super(flag, shortText, mnemonic, longText);
        node = refnode;
    }
}
