/*
 * Toggles hexadecimal display for the elements of an array node. It flips the node's flag, copies
 * it into the node's watch descriptor, then discards and rebuilds the children so each new element
 * node picks up the setting.
 */
package com.borland.jbuilder.debugger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReferenceTreeNodeArrayDisplayInHexAction extends AbstractAction {
    private final ReferenceTreeNode node;
    private final DebugJavaProcessTracker dbjavatracker;
    private final DebugTree dbtree;

    public void actionPerformed(ActionEvent e) {
        ReferenceTreeNode.assignDisplayInHex(node, !ReferenceTreeNode.accessDisplayInHex(node));
        ReferenceTreeNode.accessWatchDescriptor(node).setDisplayInHex(ReferenceTreeNode.accessDisplayInHex(node));

        node.resetNodes();
        dbjavatracker.updateTreeNode(node, dbtree);
    }

    ReferenceTreeNodeArrayDisplayInHexAction(ReferenceTreeNode refnode, DebugJavaProcessTracker dbjavatracker, DebugTree dbtree) {
        node = refnode;
        this.dbjavatracker = dbjavatracker;
        this.dbtree = dbtree;
        // Labels are chosen from the node's state when the action is built, offering the switch
        // away from the current mode.
        putValue("ShortDescription",
                (ReferenceTreeNode.accessDisplayInHex(node) ? DebugResources.getResourceString(357) :
                        DebugResources.getResourceString(362)));
        putValue("LongDescription",
                (ReferenceTreeNode.accessDisplayInHex(node) ? DebugResources.getResourceString(356) :
                        DebugResources.getResourceString(361)));
    }
}
