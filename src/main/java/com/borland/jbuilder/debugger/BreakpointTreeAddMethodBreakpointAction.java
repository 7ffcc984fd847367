/*
 * Popup action that starts a method breakpoint with an empty class name, method name and
 * signature, with the tree as dialog parent. The model prompts for missing details and adds the
 * breakpoint only if the node is then complete.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class BreakpointTreeAddMethodBreakpointAction extends JBuilderUpdateAction {
             private final BreakpointTree tree;
             public void actionPerformed(ActionEvent e) {
                 tree.getBreakpointTreeModel().createMethodBreakpoint(tree, "", "", "");
               }
            BreakpointTreeAddMethodBreakpointAction(BreakpointTree tree,  int breakpoint_, String shortText, char mnemonic, String description, Icon icon) {
                super(breakpoint_, shortText, mnemonic, description, icon);
                this.tree = tree;
                            }
             }
