package com.borland.jbuilder.debugger;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.node.FileNode;
import com.sun.jdi.VirtualMachine;

/**
 * A one-off line breakpoint. It is never saved, never drawn in the gutter and never disabled by
 * the configuration; only its verified and valid flags are kept.
 */
public class TemporaryLineBreakpointTreeNode extends LineBreakpointTreeNode implements OptionlessBreakpoint {

  public TemporaryLineBreakpointTreeNode(String sourceName, int linenum, FileNode fnode,
                                         BreakpointTreeModel model) {
    super(sourceName, linenum, fnode, model);
  }

  public boolean isBreakpointDisabledForCurrentConfiguration() {
    return false;
  }


  /**
   * Null: a temporary breakpoint has no saved form.
   */
  public String createSaveString() {
    //Do Nothing
    return null;
  }

  /**
   * Always false, so it never matches by class name.
   */
  public boolean equalsClassName(int lineno, String className) {
    return false;

  }

  /**
   * Any exception from removing it in the VM is dropped, so delete never throws to the caller.
   */
  public void delete(VirtualMachine vm) {
    try {
      super.delete(vm);
    }
    catch (Exception ex) {
      //do Nothing
    }
  }

  protected void checkFileName(EditorPane ed) {
    //Do Nothing
  }

  public boolean markLine(boolean addBP, Gutter gutter, boolean bp) {
    //Do Nothing
    return false;
  }
  public void updateLineMark() {
    //Do Nothing
  }
  public void clearVisualBreakpoint(Gutter gutter) {
    //Do Nothing
  }

  /**
   * Temporary Breakpoints are never visually displayed in the editor.
   * Hence this method should be empty with no implementation.
   */
  public void updateVisualBreakpoint() {
  }

  public void indicateVerifiedBreakpoint() {
    setVerified(true);
  }

  public void indicateValidBreakpoint(boolean valid) {
    setValid(valid);
  }

  protected void addBrowserListener() {
    //Do Nothing
  }

}
