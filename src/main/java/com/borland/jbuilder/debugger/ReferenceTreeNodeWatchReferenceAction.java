/*
 * Adds a watch on the object a node currently refers to, rather than on the variable that holds
 * it. It marks the node's watch descriptor as a reference watch, then creates the watch from a
 * duplicate of that descriptor with the same expression and the WatchReferenceVariable supplied at
 * construction.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.primetime.ide.Browser;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class ReferenceTreeNodeWatchReferenceAction extends JBuilderUpdateAction {
    private final ReferenceTreeNode node;
    private final DebugJavaProcessTracker dbjavatracker;
    private final Variable wv;

    public void actionPerformed(ActionEvent e) {
        // The flag is set on the node's own descriptor before that descriptor is duplicated.
        ReferenceTreeNode.accessWatchDescriptor(node).setReferenceWatch(true);
        dbjavatracker.createWatch(Browser.getActiveBrowser(), ReferenceTreeNode.accessWatchDescriptor(node).duplicate(
                ReferenceTreeNode.accessWatchDescriptor(node).getExpr()), wv);
    }

    ReferenceTreeNodeWatchReferenceAction(ReferenceTreeNode refnode, DebugJavaProcessTracker dbjavatracker, Variable variable, int flag, String shortText, char mnemonic, String longText, Icon icon) {
        super(flag, shortText, mnemonic, longText, icon);
        node = refnode;
        this.dbjavatracker = dbjavatracker;
        wv = variable;
    }
}
