/*
 * Popup action that sets a field breakpoint on the field behind a primitive tree node, and keeps
 * itself disabled while the tracker cannot create field breakpoints.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class PrimitiveFieldBreakpointAction extends JBuilderUpdateAction {
  public void actionPerformed(ActionEvent e)
  {
    // The cast relies on getPopupActionGroup, which adds this action only for FieldVariable nodes.
    tracker.createFieldBreakpoint(((FieldVariable)PrimitiveTreeNode.getVariable(node)).getField());
  }

  public void update(Object obj)
  {
    super.update(obj);
    // This only narrows the superclass result: an action already disabled stays disabled, and an
    // enabled one is disabled when the tracker reports no field-breakpoint support.
    if(isEnabled())
      setEnabled(tracker.canCreateFieldBreakpoints());
  }

  PrimitiveFieldBreakpointAction(PrimitiveTreeNode primitivetreenode, DebugJavaProcessTracker debugjavaprocesstracker, int i, String shortText, char mnemonic, String longText, Icon icon)
  {
    super(i, shortText, mnemonic, longText, icon);
    node = primitivetreenode;
    tracker = debugjavaprocesstracker;
  }

  private final PrimitiveTreeNode node;
  private final DebugJavaProcessTracker tracker;
}
