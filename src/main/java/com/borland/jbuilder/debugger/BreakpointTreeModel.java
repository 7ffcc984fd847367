/*
 * Keeps the project's breakpoints in one ArrayList. That list is both the data behind the tree and
 * what every bulk operation walks. The root node builds its children from the list, and the create
 * and delete methods call rebuildModel() after changing it. Removal always clears the gutter mark
 * and deletes the breakpoint in every process before the node leaves the list. A catch-all
 * exception node is added at construction and survives deleteAllBreakpoints. The tracker, when
 * set, supplies the virtual machine.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.JspFileNode;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.editor.GutterMark;
import com.borland.primetime.ide.GutterIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.ui.LazyTreeNode;
import com.borland.primetime.util.Platform;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.NodeViewMap;
import com.sun.jdi.Field;
import com.sun.jdi.VirtualMachine;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Implements a model for breakpoints. The root node will contain all the breakpoints.
 */
public class BreakpointTreeModel extends DebugSaveTreeModel {
  private JBProject       project;
  /**
   * Null until setTracker is called, and while it is null getVirtualMachine returns null.
   */
  private DebugJavaProcessTracker tracker = null;
  /**
   * BreakpointTreeNode objects in display order; the root copies them in this order.
   */
  private ArrayList breakpoints = new ArrayList();

  /**
   * Returns the live list, not a copy, so changes made through it show up in the tree.
   */
  static ArrayList getBreakpointNodes(BreakpointTreeModel treeModel) {
    return treeModel.breakpoints;
  }

  /**
   * A null array does nothing, and entries that parse to no fields are skipped. The first field
   * selects the type. Type 0, line, is always restored. Types 1 to 3 (exception, method, class)
   * require the Pro check. Type 4, cross-process, also requires the Enterprise check. Any other
   * type is dropped.
   */
  public void addFromArray(String[] breakpointSelectStringArray) {
    if (breakpointSelectStringArray == null)
      return;

    int count = breakpointSelectStringArray.length;
    for (int curEntry = 0; curEntry < count; curEntry++) {
      ArrayList breakpointInfoArray = DebugSaveTreeNode.parseSaveString(breakpointSelectStringArray[curEntry]);
      if (breakpointInfoArray.size() <= 0)
        continue;

      String[] breakpointInfoStringArray = (String[]) breakpointInfoArray.toArray(new String[breakpointInfoArray.size()]);
      int breakpointType = BreakpointTreeNode.getBreakpointType(breakpointInfoStringArray[0]);
      switch (breakpointType) {
      case 0:
        LineBreakpointTreeNode.createFromString(breakpointInfoStringArray, this);
        // Ends this entry, since nothing follows the switch inside the loop.
        continue;
      default:
        if (JBuilderInfo.isProEnabled()) {
          switch (breakpointType) {
          case 1:
            ExceptionBreakpointTreeNode.createFromString(breakpointInfoStringArray, this);
            break;
          case 2:
            MethodBreakpointTreeNode.createFromString(breakpointInfoStringArray, this);
            break;
          case 3:
            ClassBreakpointTreeNode.createFromString(breakpointInfoStringArray, this);
            break;
          default:
            if (JBuilderInfo.isEnterpriseEnabled()) {
              switch (breakpointType) {
              case 4:
                  CrossProcessBreakpointTreeNode.createFromString(breakpointInfoStringArray, this);
                  break;
                }
            }
          }
        }
      }
    }
  }

  /**
   * The catch-all exception node counts too.
   */
  public boolean haveBreakpoints() {
    return getBreakpointList().size() > 0;
  }

  /**
   * For each breakpoint, reset() runs before cleanUp(vm).
   */
  public void resetBreakpoints(VirtualMachine vm) {
    int count = breakpoints.size();
    for (int i = 0; i < count; i++) {
      BreakpointTreeNode breakpoint = (BreakpointTreeNode) breakpoints.get(i);
      breakpoint.reset();
      breakpoint.cleanUp(vm);
    }
  }

  public String getClassNameFromLine(Gutter gutter, int lineNum) {
    return DebugJavaProcessTracker.getClassNameFromLine(gutter.getEditor(), lineNum);
  }

  public LineBreakpointTreeNode[] findLineBreakpoints(Url url, int lineNum) {
    if (url == null)
      return null;
    String fileName = url.getFile();
    ArrayList lineBreakpoints = new ArrayList();
    boolean found = false;

    int count = breakpoints.size();
    for (int i = 0; i < count; i++) {
      BreakpointTreeNode node = (BreakpointTreeNode) breakpoints.get(i);
      if ((node instanceof LineBreakpointTreeNode) &&
          ((LineBreakpointTreeNode) node).equalsFileName(lineNum, fileName)) {
        found = true;
        lineBreakpoints.add(node);
      }
    }
    LineBreakpointTreeNode[] lineBreakpointArray = null;
    if (found) {
      lineBreakpointArray = (LineBreakpointTreeNode[]) lineBreakpoints.toArray(new LineBreakpointTreeNode[lineBreakpoints.size()]);
    }
    return lineBreakpointArray;
  }
  
  /**
   * Works only for debuggable text files; when several breakpoints share the line, only the first
   * one's read-only properties are shown.
   */
  public void showLineBreakpointProperties(Gutter gutter, int lineNum) {
    EditorPane editorPane = gutter.getEditor();
    FileNode fileNode = NodeViewMap.getNode(editorPane);
    if (fileNode == null || !(DebugInfoManager.isDebuggableTextFileNode(fileNode)))
      return;
    LineBreakpointTreeNode[] lineBreakpointArray = findLineBreakpoints(((TextFileNode) fileNode).getUrl(), lineNum);
    if (lineBreakpointArray != null) {
      lineBreakpointArray[0].showBreakpointPropertiesReadOnly(gutter.getEditor(),
                                                                          DebugResources.getResourceString(77));
    }
  }

  public void toggleBreakpoint(Gutter gutter, int lineNum) {
    EditorPane editorPane = gutter.getEditor();
    FileNode fileNode = NodeViewMap.getNode(editorPane);
    if (fileNode == null || !(DebugInfoManager.isDebuggableTextFileNode(fileNode)))
      return;
    Url fileUrl = ((TextFileNode) fileNode).getUrl();
    LineBreakpointTreeNode[] lineBreakpointArray = findLineBreakpoints(fileUrl, lineNum);

    if (lineBreakpointArray == null) {
      if ((fileNode instanceof JavaFileNode) ||
          (fileNode instanceof JspFileNode)) {
        String className = getClassNameFromLine(gutter, lineNum);
        if ((className != null) && (!className.equals("")))
          createLineBreakpoint(editorPane, className, lineNum, fileUrl, gutter);
      } else
        createLineBreakpoint(editorPane, "", lineNum, fileUrl, gutter);
    } else {
      for (int i = 0; i < lineBreakpointArray.length; i++) {
        removeBreakpoint(lineBreakpointArray[i], gutter);
      }
    }
  }

  /**
   * Removes line breakpoints in this file whose checkLineChanged() reports true.
   */
  public void linesChanged(Gutter gutter, String fileName) {
    synchronized (breakpoints) {
      int count = breakpoints.size();
      for (int i = 0; i < count; i++) {
        BreakpointTreeNode node = (BreakpointTreeNode) breakpoints.get(i);
        if (node instanceof LineBreakpointTreeNode) {
          LineBreakpointTreeNode lineBreakpoint = (LineBreakpointTreeNode) node;
          if (fileName.equals(lineBreakpoint.getFileName())) {
            if (lineBreakpoint.checkLineChanged()) {
              removeBreakpoint(lineBreakpoint, gutter);
              // Removal shifts later entries left, so both values drop by one to revisit the same
              // index. Example: in [A,B,C], removing B at i=1 sets i back to 0, and the next pass
              // reads C at 1. Without this, C would be skipped.
              count--;
              i--;
            }
          }
        }
      }
    }
  }

  public void lineClicked(Gutter gutter, int lineNum, MouseEvent mouseEvent) {
    // A click with the platform's special modifier shows properties; any other click toggles the
    // breakpoint.
    if (Platform.isSpecialDown(mouseEvent)) {
      showLineBreakpointProperties(gutter, lineNum);
    }
    else {
      toggleBreakpoint(gutter, lineNum);
    }
  }

  public BreakpointTreeModel(JBProject project_) {
    // An inner node bound to this model cannot be created before the superclass constructor
    // returns, so a placeholder root is passed and then replaced by setRoot.
    super(new LazyTreeNode());
    setRoot(new LazyTreeNode() {
        // Copies the list as it is whenever this runs.
        public TreeNode[] createNodes() {
          if (getBreakpointNodes(BreakpointTreeModel.this) == null)
            return EMPTY_NODES;
          TreeNode[] nodes = new TreeNode[getBreakpointNodes(BreakpointTreeModel.this).size()];
          for (int i = 0; i < nodes.length; i++) {
            nodes[i] = (BreakpointTreeNode) getBreakpointNodes(BreakpointTreeModel.this).get(i);
          }
          return nodes;
        }
      }
    );
    this.project = project_;
    // A fresh model therefore starts with one entry.
    breakpoints.add(new AllExceptionBreakpointTreeNode(this));
  }
  
  public void setProject(JBProject project_) {
    this.project = project_;
  }
  
  public JBProject getProject() {
    return this.project;
  }

  public VirtualMachine getVirtualMachine() {
    VirtualMachine vm = null;
    if (tracker != null)
      vm = tracker.virtualMachine();
    return vm;
  }

  public DebugJavaProcessTracker getTracker() {
    return tracker;
  }  

  public void setTracker(DebugJavaProcessTracker tracker_) {
    tracker = tracker_;
  }

  /**
   * The live list, not a copy.
   */
  public List getBreakpointList() {
    return breakpoints;
  }  

  /**
   * Changes each breakpoint in all processes, then rebuilds once.
   */
  public void enableAllBreakpoints(boolean enable) {
    int count = breakpoints.size();
    for (int i = 0; i < count; i++) {
      ((BreakpointTreeNode) breakpoints.get(i)).enableBreakpointAllProcesses(enable);
    }
    rebuildModel();
  }

  /**
   * Keeps AllExceptionBreakpointTreeNode entries; if there are several, only the last one seen is
   * kept. Example: [catch-all, line, method] becomes [catch-all], with the line and method
   * breakpoints unmarked and deleted from all processes.
   */
  public void deleteAllBreakpoints() {
    BreakpointTreeNode allExceptionBreakpoint = null;
    int count = breakpoints.size();
    for (int i = 0; i < count; i++) {
      BreakpointTreeNode breakpoint = ((BreakpointTreeNode) breakpoints.get(i));
      if (breakpoint instanceof AllExceptionBreakpointTreeNode) {
        allExceptionBreakpoint = breakpoint;
        // continue so that we won't delete the catch-all exception breakpoint
      } else {
        //dispose of any visual breakpoints
        breakpoint.clearVisualBreakpoint(null);
        breakpoint.deleteBreakpointAllProcesses();
      }
    }

    breakpoints.clear();
    if (allExceptionBreakpoint != null) {
      breakpoints.add(allExceptionBreakpoint);
    } 
    rebuildModel();
  }

  public void disconnectAllBreakpoints(VirtualMachine vm) {
    int count = breakpoints.size();
    for (int i = 0; i < count; i++) {
      BreakpointTreeNode breakpoint = ((BreakpointTreeNode) breakpoints.get(i));
      breakpoint.disconnect(vm);
    }
  }

  public void connectAllBreakpoints(VirtualMachine vm) {
    int count = breakpoints.size();
    for (int i = 0; i < count; i++) {
      BreakpointTreeNode breakpoint = ((BreakpointTreeNode) breakpoints.get(i));
      breakpoint.connect(vm);
    }
  }

  /**
   * The gutter mark, which may be null, and the per-process breakpoints are removed before the
   * node leaves the list and the tree is rebuilt.
   */
  private void removeBreakpoint(BreakpointTreeNode breakpointNode, Gutter gutter) {
    // dispose of any visual breakpoints
    breakpointNode.clearVisualBreakpoint(gutter);
    breakpointNode.deleteBreakpointAllProcesses();
    breakpoints.remove(breakpointNode);
    rebuildModel();
  }

  /**
   * Passes no gutter.
   */
  public void deleteBreakpoint(BreakpointTreeNode breakpointNode) {
    removeBreakpoint(breakpointNode, null);
  }

  /**
   * Gutter mark drawn with the execution-line icon at a fixed display priority.
   */
  public static class ExecLineMark extends GutterMark {
    public ExecLineMark() {
      super(true, GutterIcons.ICON_EXECLINE);
    }

    public int getDisplayPriority() {
      return 800;
    }
  }

  /**
   * An incomplete node first gets the editable properties dialog. If it is still incomplete, null
   * is returned and nothing is added. Otherwise the node is connected in every process, appended
   * and rebuilt, and it is marked in the gutter only when it has no line mark yet.
   */
  private LineBreakpointTreeNode addLineBreakpoint(Component parent, LineBreakpointTreeNode breakpointNode, Gutter gutter) {
    if (!breakpointNode.hasAllNecessaryInfo())
      breakpointNode.showBreakpointProperties(parent, DebugResources.getResourceString(20));
    if (breakpointNode.hasAllNecessaryInfo()) {
      breakpointNode.connectBreakpointAllProcesses();
      breakpoints.add(breakpointNode);
      rebuildModel();
      if (breakpointNode.getLineMark() == null)
        // there is no visual breakpoint on this line
        breakpointNode.markLine(true, gutter, false);
    }
    else {
      breakpointNode = null;
    }
    return breakpointNode;
  }

  public LineBreakpointTreeNode createLineBreakpoint(Component parent, String className, int lineNum, FileNode node, Gutter gutter) {
    LineBreakpointTreeNode breakpointNode = new LineBreakpointTreeNode(className, lineNum, node, this);
    return addLineBreakpoint(parent, breakpointNode, gutter);
  }

  public LineBreakpointTreeNode createLineBreakpoint(Component parent, String className, int lineNum, Url url, Gutter gutter) {
    LineBreakpointTreeNode breakpointNode = new LineBreakpointTreeNode(className, lineNum, url, this);
    return addLineBreakpoint(parent, breakpointNode, gutter);
  }
  
  /**
   * Appended without the information check, dialog or connect step used by the other create
   * methods.
   */
  public void createFieldBreakpoint(Field field) {
    FieldBreakpointTreeNode breakpointNode = new FieldBreakpointTreeNode(field, this);
    breakpoints.add(breakpointNode);
    rebuildModel();
  }

  /**
   * The dialog appears only when information is missing. The node is connected, appended and
   * rebuilt only if it is complete after the dialog; otherwise null is returned.
   */
  public ExceptionBreakpointTreeNode createExceptionBreakpoint(Component parent, String exceptionName, boolean breakOnCaught, boolean breakOnUncaught) {
    ExceptionBreakpointTreeNode breakpointNode = new ExceptionBreakpointTreeNode(exceptionName, breakOnCaught, breakOnUncaught, this);
    if (!breakpointNode.hasAllNecessaryInfo())
      breakpointNode.showBreakpointProperties(parent, DebugResources.getResourceString(16));
    if (breakpointNode.hasAllNecessaryInfo()) {
      breakpointNode.connectBreakpointAllProcesses();
      breakpoints.add(breakpointNode);
      rebuildModel();
    }
    else {
      breakpointNode = null;
    }
    return breakpointNode;
  }

  /**
   * Same flow as createExceptionBreakpoint, with its own dialog title.
   */
  public CrossProcessBreakpointTreeNode createCrossProcessBreakpoint(Component parent, String originProcessName, String destProcess, String destMethodname) {
    CrossProcessBreakpointTreeNode breakpointNode = new CrossProcessBreakpointTreeNode(originProcessName, destProcess, destMethodname, this);
    if (!breakpointNode.hasAllNecessaryInfo())
      breakpointNode.showBreakpointProperties(parent, DebugResources.getResourceString(11));
    if (breakpointNode.hasAllNecessaryInfo()) {
      breakpointNode.connectBreakpointAllProcesses();
      breakpoints.add(breakpointNode);
      rebuildModel();
    }
    else {
      breakpointNode = null;
    }
    return breakpointNode;
  }

  /**
   * Same flow as createExceptionBreakpoint, with its own dialog title.
   */
  public MethodBreakpointTreeNode createMethodBreakpoint(Component parent, String className, String methodName, String methodSignature) {
    MethodBreakpointTreeNode breakpointNode = new MethodBreakpointTreeNode(className, methodName, methodSignature, this);
    if (!breakpointNode.hasAllNecessaryInfo())
      breakpointNode.showBreakpointProperties(parent, DebugResources.getResourceString(24));
    if (breakpointNode.hasAllNecessaryInfo()) {
      breakpointNode.connectBreakpointAllProcesses();
      breakpoints.add(breakpointNode);
      rebuildModel();
    }
    else {
      breakpointNode = null;
    }
    return breakpointNode;
  }

  /**
   * Same flow as createExceptionBreakpoint, with its own dialog title.
   */
  public ClassBreakpointTreeNode createClassBreakpoint(Component parent, String className) {
    ClassBreakpointTreeNode breakpointNode = new ClassBreakpointTreeNode(className, this);
    if (!breakpointNode.hasAllNecessaryInfo())
      breakpointNode.showBreakpointProperties(parent, DebugResources.getResourceString(7));
    if (breakpointNode.hasAllNecessaryInfo()) {
      breakpointNode.connectBreakpointAllProcesses();
      breakpoints.add(breakpointNode);
      rebuildModel();
    }
    else {
      breakpointNode = null;
    }
    return breakpointNode;
  }
}
