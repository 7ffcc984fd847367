/*
 * Popup action that starts an exception breakpoint with an empty exception name. It breaks on
 * caught but not on uncaught exceptions, with the tree as dialog parent. An incomplete node gets
 * the model's properties dialog and is kept only once it is complete.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class BreakpointTreeAddExceptionBreakpointAction extends JBuilderUpdateAction {
             private final BreakpointTree tree;
             public void actionPerformed(ActionEvent e) {
                 tree.getBreakpointTreeModel().createExceptionBreakpoint(tree, "", true, false);
               }
            BreakpointTreeAddExceptionBreakpointAction(BreakpointTree tree,  int selected_single, String shortText, char mnemonic, String description, Icon icon) {
                super(selected_single, shortText, mnemonic, description, icon);
                this.tree = tree;
                            }
             }
