/*
 * Adds a watch on the variable behind a node. It clears the reference-watch flag on the node's
 * watch descriptor, then creates the watch from a duplicate of that descriptor with the same
 * expression, passing the node's own variable.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.primetime.ide.Browser;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class ReferenceTreeNodeWatchVariableAction extends JBuilderUpdateAction {
    private final ReferenceTreeNode node;
    private final DebugJavaProcessTracker dbjavatracker;

    public void actionPerformed(ActionEvent e) {
        // The flag is cleared on the node's own descriptor before that descriptor is duplicated.
        ReferenceTreeNode.accessWatchDescriptor(node).setReferenceWatch(false);
        dbjavatracker.createWatch(Browser.getActiveBrowser(), ReferenceTreeNode.accessWatchDescriptor(node).duplicate(
                ReferenceTreeNode.accessWatchDescriptor(node).getExpr()), ReferenceTreeNode.accessVariable(node));
    }

    ReferenceTreeNodeWatchVariableAction(ReferenceTreeNode refnode, DebugJavaProcessTracker dbjavatracker, int flag, String shortText, char mnemonic, String longText, Icon icon) {
        super(flag, shortText, mnemonic, longText, icon);
        node = refnode;
        this.dbjavatracker = dbjavatracker;
    }
}
