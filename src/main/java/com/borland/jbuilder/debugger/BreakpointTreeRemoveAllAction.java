/*
 * Popup action that asks the model to delete all breakpoints except the catch-all exception node.
 * It is enabled only if the model's list had entries when the action was constructed, which
 * happens each time the popup is built.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class BreakpointTreeRemoveAllAction extends JBuilderUpdateAction {
             private final BreakpointTree tree;
             public void actionPerformed(ActionEvent e) {
                               tree.getBreakpointTreeModel().deleteAllBreakpoints();
                             }
            BreakpointTreeRemoveAllAction(BreakpointTree tree,  int breakpoint_, String shortText, char mnemonic, String description, Icon icon) {
                super(breakpoint_, shortText, mnemonic, description, icon);
                this.tree = tree;
                              setEnabled(tree.getBreakpointTreeModel().haveBreakpoints());
                            }
             }
