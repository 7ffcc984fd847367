/*
 * Disables, in every process, each breakpoint node handed to actionForEachNode. Each node is cast
 * to BreakpointTreeNode and checked with isEnableable against the tracker's current virtual
 * machine, or against null when no tracker was given. Nodes that fail the check are left
 * unchanged.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.sun.jdi.VirtualMachine;

class BreakpointTreeDisableAction extends SelectedNodesAction {
             private final DebugJavaProcessTracker tracker;
             public void actionForEachNode(DebugTreeNode node) {
                        BreakpointTreeNode breakpoint = (BreakpointTreeNode) node;
                        VirtualMachine vm = (tracker != null ? tracker.virtualMachine() : null);
                        if (breakpoint.isEnableable(vm)) {
                          breakpoint.enableBreakpointAllProcesses(false);
                        }
                      }
            BreakpointTreeDisableAction(DebugJavaProcessTracker tracker,  DebugTree explicitTree, JBProject project, String shortText, String description) {
                super(explicitTree, project, shortText, description);
                this.tracker = tracker;
                            }
             }
