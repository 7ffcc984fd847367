/*
 * Popup action with no behaviour of its own: it forwards the event to the tree's delete action.
 * The Delete keystroke without modifiers is stored under the "Accelerator" property.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class BreakpointTreeRemoveAction extends JBuilderUpdateAction {
             private final BreakpointTree tree;
             public void actionPerformed(ActionEvent e) {
                        tree.getDeleteAction().actionPerformed(e);
                      }
            BreakpointTreeRemoveAction(BreakpointTree tree,  int selected, String shortText, char mnemonic, String description) {
                super(selected, shortText, mnemonic, description);
                this.tree = tree;
                          putValue("Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
                      }
             }
