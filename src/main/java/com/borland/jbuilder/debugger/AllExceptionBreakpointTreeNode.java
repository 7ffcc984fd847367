/*
 * Represents the fixed "all exceptions" breakpoint entry, built for java.lang.Exception, which
 * cannot be removed or modified and returns no save string. Its label comes from a resource string
 * and gains a second resource string as a suffix while the breakpoint is not verified.
 */
package com.borland.jbuilder.debugger;

class AllExceptionBreakpointTreeNode extends ExceptionBreakpointTreeNode {
  private static final String EXCEPTION_CLASS_NAME = "java.lang.Exception";

  public String toString() {
    StringBuffer sb = new StringBuffer(DebugResources.getResourceString(40));
    if (!this.isVerified()) {
      sb.append(DebugResources.getResourceString(413));
    }

    return sb.toString();
  }

  public boolean isRemovable() {
    return false;
  }

  public boolean isModifiable() {
    return false;
  }

  public String createSaveString() {
    return null;
  }

  public AllExceptionBreakpointTreeNode(BreakpointTreeModel model) {
    super("java.lang.Exception", false, true, model);
    this.setAction(3);
  }
}
