/*
 * Popup action that starts a line breakpoint with no class name, line -1, no file and no gutter.
 * Whatever the node lacks is asked for through the model's properties dialog.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Icon;

class BreakpointTreeAddLineBreakpointAction extends JBuilderUpdateAction {
             private final BreakpointTree tree;
             public void actionPerformed(ActionEvent e) {
                 // The (Url) cast selects the Url overload of createLineBreakpoint rather than the
                 // FileNode one.
                 tree.getBreakpointTreeModel().createLineBreakpoint((Component) tree, "",
                                                               -1, (Url) null, (Gutter) null);
               }
            BreakpointTreeAddLineBreakpointAction(BreakpointTree tree,  int selected, String shortText, char mnemonic, String description, Icon icon) {
                super(selected, shortText, mnemonic, description, icon);
                this.tree = tree;
                              
                 // Enabled from construction whatever the model holds, unlike the enable-all,
                 // disable-all and remove-all actions.
                 setEnabled(true);
               
                            }
             }
