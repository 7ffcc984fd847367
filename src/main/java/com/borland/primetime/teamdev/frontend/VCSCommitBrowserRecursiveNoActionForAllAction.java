/*
 * Menu action that applies the disabled ignore state to the directory node selected in the
 * browser's tree through applyIgnoreState. It is enabled only when that node has children.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.tree.DefaultMutableTreeNode;

class VCSCommitBrowserRecursiveNoActionForAllAction extends UpdateAction {

    private final VCSCommitBrowser browser;

    public void actionPerformed(ActionEvent e) 
    {
        // A tree selection must exist, because the selection path is used without a null check.
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)VCSCommitBrowser.getDirTree(browser).getSelectionPath().getLastPathComponent();
        // Passing false selects the disabling behaviour of applyIgnoreState for this node.
        VCSCommitBrowser.applyIgnoreState(browser, selectedNode, false);
    }

    public void update(Object source) 
    {
        // A node without children disables the action; it reads the same selection path as
        // actionPerformed.
        setEnabled(((DefaultMutableTreeNode)VCSCommitBrowser.getDirTree(browser).getSelectionPath().getLastPathComponent()).getChildCount() > 0);
    }

    VCSCommitBrowserRecursiveNoActionForAllAction(VCSCommitBrowser browser, String name, char mnemonic, String description)
    {
        super(name, mnemonic, description);
        this.browser = browser;
    }
}
