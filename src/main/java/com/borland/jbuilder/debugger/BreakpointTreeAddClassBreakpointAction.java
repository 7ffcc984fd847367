/*
 * Popup action that asks the tree's model to create a class breakpoint with an empty class name,
 * with the tree as dialog parent. The model shows its properties dialog when the node lacks
 * information, and keeps the node only if it is complete afterwards.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class BreakpointTreeAddClassBreakpointAction extends JBuilderUpdateAction {
             private final BreakpointTree tree;
             public void actionPerformed(ActionEvent e) {
                 tree.getBreakpointTreeModel().createClassBreakpoint(tree, "");
               }
            BreakpointTreeAddClassBreakpointAction(BreakpointTree tree,  int selected_single, String shortText, char mnemonic, String description, Icon icon) {
                super(selected_single, shortText, mnemonic, description, icon);
                this.tree = tree;
                            }
             }
