/*
 * Lets the user replace the reference held by a node's variable by typing an expression. The
 * expression is evaluated in the debugged process's suspended thread against the variable's
 * declared type, and the resulting object reference goes through the node's applyValue, which
 * writes it to the debuggee and refreshes the views.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.Strings;
import com.sun.jdi.ObjectReference;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

class ReferenceTreeNodeEditReferenceAction extends JBuilderUpdateAction {
    private final ReferenceTreeNode node;
    private final DebugJavaProcessTracker dbjavatracker;
    private final DebugTree dbtree;

    public void actionPerformed(ActionEvent actionevent) {
        String typeName = ReferenceTreeNode.accessVariable(node).getType().name();
        // Only the simple type name appears in the prompt, e.g. "String" for "java.lang.String".
        int j = typeName.lastIndexOf('.');
        if (j != -1)
            typeName = typeName.substring(j + 1);
        // Message type 3 is JOptionPane.QUESTION_MESSAGE; a cancelled dialog returns null and
        // nothing happens.
        String input = JOptionPane.showInputDialog(Browser.getActiveBrowser(), Strings.format(
                DebugResources.getResourceString(189), typeName), DebugResources.getResourceString(103), 3);

        if (input != null) {
            try {
                DebugJavaProcess dbjavaprocess = dbjavatracker.getDebugJavaProcess();
                // Evaluation errors and a result that is not an object reference, which fails the
                // cast, are swallowed and leave the variable unchanged.
                ObjectReference objectreference = (ObjectReference)
                        dbjavaprocess.getJavaEvaluator().evaluate(input, dbjavaprocess.getSuspendedThread(),
                                ReferenceTreeNode.accessVariable(node).getType());
                ReferenceTreeNode.accessApplyValue(node, dbjavatracker, dbtree, objectreference);
            } catch (Exception e) {

            }

        }
    }

    ReferenceTreeNodeEditReferenceAction(ReferenceTreeNode refnode, DebugJavaProcessTracker dbjavatracker, DebugTree dbtree, int flag, String shortText, char mnemonic, String longText) {
        super(flag, shortText, mnemonic, longText);
        node = refnode;
        this.dbjavatracker = dbjavatracker;
        this.dbtree = dbtree;
    }
}
