/*
 * Popup action that starts a cross-process breakpoint with an empty origin process, destination
 * process and destination method, with the tree as dialog parent. The model adds nothing and
 * returns null if the node still lacks information after its properties dialog.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class BreakpointTreeAddCrossProcessBreakpointAction extends JBuilderUpdateAction {
             private final BreakpointTree tree;
             public void actionPerformed(ActionEvent e) {
                 tree.getBreakpointTreeModel().createCrossProcessBreakpoint(tree, "", "", "");
               }
            BreakpointTreeAddCrossProcessBreakpointAction(BreakpointTree tree,  int present, String shortText, char mnemonic, String description, Icon icon) {
                super(present, shortText, mnemonic, description, icon);
                this.tree = tree;
                            }
             }
