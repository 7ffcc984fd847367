/*
 * Enables, in every process, each breakpoint node handed to actionForEachNode. The virtual machine
 * passed to isEnableable comes from the tracker, or is null when the tracker is null. Nodes that
 * are not enableable stay as they are.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.sun.jdi.VirtualMachine;

class BreakpointTreeEnableAction extends SelectedNodesAction {
             private final DebugJavaProcessTracker tracker;
             public void actionForEachNode(DebugTreeNode node) {
                        BreakpointTreeNode breakpoint = (BreakpointTreeNode) node;
                        VirtualMachine vm = (tracker != null ? tracker.virtualMachine() : null);
                        if (breakpoint.isEnableable(vm)) {
                          breakpoint.enableBreakpointAllProcesses(true);
                        }
                      }
            BreakpointTreeEnableAction(DebugJavaProcessTracker tracker,  DebugTree explicitTree, JBProject project, String shortText, String description) {
                super(explicitTree, project, shortText, description);
                this.tracker = tracker;
                            }
             }
