/*
 * Popup action that enables every breakpoint in the tree's model, which then rebuilds. Whether the
 * action is enabled is decided once, in the constructor, from whether the model's list has any
 * entries.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class BreakpointTreeEnableAllAction extends JBuilderUpdateAction {
             private final BreakpointTree tree;
             public void actionPerformed(ActionEvent e) {
                               tree.getBreakpointTreeModel().enableAllBreakpoints(true);
                             }
            BreakpointTreeEnableAllAction(BreakpointTree tree,  int breakpoint_, String shortText, char mnemonic, String description, Icon icon) {
                super(breakpoint_, shortText, mnemonic, description, icon);
                this.tree = tree;
                              setEnabled(tree.getBreakpointTreeModel().haveBreakpoints());
                            }
             }
