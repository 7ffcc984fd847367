/*
 * Popup action that disables every breakpoint in the tree's model, which then rebuilds. Its
 * enabled state is fixed at construction from whether the model's list is non-empty. The popup
 * builds a new instance each time, so this is a snapshot taken when the menu is built.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class BreakpointTreeDisableAllAction extends JBuilderUpdateAction {
             private final BreakpointTree tree;
             public void actionPerformed(ActionEvent e) {
                               tree.getBreakpointTreeModel().enableAllBreakpoints(false);
                             }
            BreakpointTreeDisableAllAction(BreakpointTree tree,  int breakpoint_, String shortText, char mnemonic, String description, Icon icon) {
                super(breakpoint_, shortText, mnemonic, description, icon);
                this.tree = tree;
                              setEnabled(tree.getBreakpointTreeModel().haveBreakpoints());
                            }
             }
