/*
 * Asks the user for a new index window for an array node and applies it. The dialog shows the
 * current window as inclusive "start-end", and accepted text is stored on the node and its watch
 * descriptor with an exclusive end before the children are rebuilt and the tree node updated.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.Browser;
import com.sun.jdi.ArrayReference;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class ReferenceTreeNodeArrayDisplayRangeAction extends AbstractAction {
    private final ReferenceTreeNode node;
    private final DebugJavaProcessTracker dbjavatracker;
    private final DebugTree dbtree;

    public void actionPerformed(ActionEvent e) {
        try {
            int i = ((ArrayReference) ReferenceTreeNode.accessObjectReference(node)).length();
            // The shown end is clamped to the array length; with 30 elements and the default end
            // 50 the dialog proposes "0-29".
            int j = (ReferenceTreeNode.accessArrayRangeEnd(node) > i ? i : ReferenceTreeNode.accessArrayRangeEnd(node));
            String range = String.valueOf(ReferenceTreeNode.accessArrayRangeStart(node));
            range += "-" + (j - 1);

            String message = DebugResources.getResourceString(38);
            String title = DebugResources.getResourceString(36);

            String result = (String)
                    JOptionPane.showInputDialog(Browser.getActiveBrowser(),
                            message, title, JOptionPane.QUESTION_MESSAGE, null, null, range);

            if (result != null) {
                // Accepts "x-y" or a single index: "10-20" stores start 10 and end 21, while "7"
                // stores start 7 and end 8.
                int k = result.indexOf('-');
                int x = Integer.parseInt(k == -1 ? result.trim() : result.substring(0, k).trim());
                int y = Integer.parseInt(k == -1 ? result.trim() : result.substring(k + 1).trim());

                // Negative starts and reversed ranges are ignored; an end past the array is kept
                // and later clamped when the children are built.
                if (x >= 0 && y >= x) {
                    ReferenceTreeNode.assignArrayRangeStart(node, x);
                    ReferenceTreeNode.assignArrayRangeEnd(node, y + 1);
                    ReferenceTreeNode.accessWatchDescriptor(node).setArrayDisplayRange(
                            ReferenceTreeNode.accessArrayRangeStart(node), ReferenceTreeNode.accessArrayRangeEnd(node));
                    // Discarding the children forces createArrayNodes to run again with the new
                    // window.
                    node.resetNodes();
                    dbjavatracker.updateTreeNode(node, dbtree);
                }

            }

        } catch (Exception ex) {
        }

    }

    ReferenceTreeNodeArrayDisplayRangeAction(ReferenceTreeNode refnode, DebugJavaProcessTracker dbjavatracker, DebugTree dbtree) {
        node = refnode;
        this.dbjavatracker = dbjavatracker;
        this.dbtree = dbtree;
        putValue("ShortDescription", DebugResources.getResourceString(37));
        putValue("LongDescription", DebugResources.getResourceString(35));
    }
}
