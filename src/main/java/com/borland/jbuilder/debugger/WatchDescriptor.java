/*
 * Describes one watch and how it is saved and restored. A symbol watch holds only an expression
 * and description; other watches also record the class, method, signature, thread and thread group
 * where they were set, plus a reference flag. createSaveString writes a "1"/"0" symbol flag, the
 * expression and the description, plus those six extra fields for non-symbol watches.
 * createFromString reads the same layout back and adds the watch to a WatchTreeModel. Display
 * options (array range, hex, null exclusion) default to off with no range, and WatchTreeNode
 * applies them to its value node.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.info.JBuilderInfo;
import com.sun.jdi.Location;
import com.sun.jdi.StackFrame;
import com.sun.jdi.TypeComponent;

import java.util.ArrayList;

public class WatchDescriptor implements Cloneable {
  private boolean jspDebug;
  private boolean excludeNullValue;
  private boolean displayInHex;
  /**
   * -1 in the start field means no array range is set; WatchTreeNode applies the range only when
   * start is not -1.
   */
  private int arrayDisplayEnd;
  private int arrayDisplayStart;
  private boolean referenceWatch;
  private boolean symbolWatch;
  private String threadGroupName;
  private String threadName;
  private String methodSignature;
  private String methodName;
  private String className;
  private String description;
  private String expression;

  /**
   * Save strings with fewer than three fields and entries with an empty expression are ignored.
   * Symbol watches need only the first three fields; other watches are restored only when
   * JBuilderInfo.isProEnabled() is true.
   */
  public static void createFromString(String[] saveStrings, WatchTreeModel watchTreeModel) {
    if (saveStrings.length >= getMinFieldCount()) {
      boolean isSymbolWatch = "1".equals(saveStrings[0]);
      String expression = saveStrings[1];
      String description = saveStrings[2];
      if (!expression.equals("")) {
        if (isSymbolWatch) {
          watchTreeModel.addWatch(new WatchDescriptor(expression, description), null);
        } else if (JBuilderInfo.isProEnabled()) {
          String className = saveStrings[3];
          String methodName = saveStrings[4];
          String methodSignature = saveStrings[5];
          String threadName = saveStrings[6];
          String threadGroupName = saveStrings[7];
          boolean isReferenceWatch = "1".equals(saveStrings[8]);
          // A non-symbol watch is added only when class, method and signature are all non-empty;
          // thread names may be empty.
          if (!className.equals("") && !methodName.equals("") && !methodSignature.equals("")) {
            watchTreeModel.addWatch(new WatchDescriptor(expression, description, className, methodName, methodSignature, threadName, threadGroupName, isReferenceWatch), null);
          }
        }
      }
    }
  }

  private static int getFullFieldCount() {
    return 9;
  }

  private static int getMinFieldCount() {
    return 3;
  }

  /**
   * An empty expression produces null instead of a save string. Otherwise a symbol watch yields
   * three fields and any other watch nine, in the order createFromString reads them; for example
   * "1", "x", "d" for a symbol watch on x.
   */
  public String createSaveString() {
    if (getExpr().equals("")) {
      return null;
    } else {
      ArrayList list = new ArrayList();
      list.add(this.isSymbolWatch() ? "1" : "0");
      list.add(this.getExpr());
      list.add(this.getDescription());
      if (!this.isSymbolWatch()) {
        list.add(this.getClassName());
        list.add(this.getMethodName());
        list.add(this.getMethodSignature());
        list.add(this.getThreadName());
        list.add(this.getThreadGroupName());
        list.add(this.isReferenceWatch() ? "1" : "0");
      }

      return DebugSaveTreeNode.buildSaveString(list);
    }
  }

  public boolean getJspDebug() {
    return this.jspDebug;
  }

  public void setJspDebug(boolean b) {
    this.jspDebug = b;
  }

  public boolean getExcludeNullValue() {
    return this.excludeNullValue;
  }

  public void setExcludeNullValue(boolean b) {
    this.excludeNullValue = b;
  }

  public boolean getDisplayInHex() {
    return this.displayInHex;
  }

  public void setDisplayInHex(boolean b) {
    this.displayInHex = b;
  }

  public int[] getArrayDisplayRange() {
    return new int[]{this.arrayDisplayStart, this.arrayDisplayEnd};
  }

  public void setArrayDisplayRange(int start, int end) {
    this.arrayDisplayStart = start;
    this.arrayDisplayEnd = end;
  }

  public void setReferenceWatch(boolean isReferenceWatch) {
    this.referenceWatch = isReferenceWatch;
  }

  public void setExpression(String expr) {
    this.expression = expr;
  }

  /**
   * null becomes the empty string, while an empty string is replaced by a resource string, so an
   * empty description passed in here is not stored as empty.
   */
  public void setDescription(String descr) {
    if (descr == null) {
      descr = "";
    } else if (descr.equals("")) {
      descr = DebugResources.getResourceString(427);
    }

    this.description = descr;
  }

  public boolean isReferenceWatch() {
    return this.referenceWatch;
  }

  public boolean isSymbolWatch() {
    return this.symbolWatch;
  }

  public String getThreadGroupName() {
    return this.threadGroupName;
  }

  public String getThreadName() {
    return this.threadName;
  }

  public String getMethodSignature() {
    return this.methodSignature;
  }

  public String getMethodName() {
    return this.methodName;
  }

  public String getClassName() {
    return this.className;
  }

  public String getDescription() {
    return this.description;
  }

  public String getExpr() {
    return this.expression;
  }

  /**
   * Non-symbol expressions that start with "this" are qualified with the class name: class "a.B"
   * and expression "this.x" give "a.B.this.x". Symbol watches, and other expressions, are returned
   * unchanged.
   */
  public String getExprEx() {
    return !this.symbolWatch && this.expression.startsWith("this") ? this.className + '.' + this.expression : this.expression;
  }

  /**
   * The copy comes from clone, a shallow field copy that shares the string fields, and then only
   * the expression is replaced. The catch branch instead builds a new descriptor from the listed
   * fields.
   */
  public WatchDescriptor duplicate(String expression) {
    WatchDescriptor newDescriptor;
    try {
      newDescriptor = (WatchDescriptor)this.clone();
    } catch (CloneNotSupportedException e) {
      newDescriptor = new WatchDescriptor();
      if (!this.symbolWatch) {
        newDescriptor.className = this.className;
        newDescriptor.methodName = this.methodName;
        newDescriptor.methodSignature = this.methodSignature;
        newDescriptor.threadName = this.threadName;
        newDescriptor.threadGroupName = this.threadGroupName;
      }

      newDescriptor.symbolWatch = this.symbolWatch;
      newDescriptor.referenceWatch = this.referenceWatch;
      newDescriptor.arrayDisplayStart = this.arrayDisplayStart;
      newDescriptor.arrayDisplayEnd = this.arrayDisplayEnd;
      newDescriptor.displayInHex = this.displayInHex;
      newDescriptor.excludeNullValue = this.excludeNullValue;
      newDescriptor.jspDebug = this.jspDebug;
    }

    newDescriptor.expression = expression;
    return newDescriptor;
  }

  /**
   * Captures the frame's context: the declaring type's name, the method's name and JDI signature,
   * and the names of the frame's thread and thread group. The expression is not set here, and the
   * description is set directly to the empty string without going through setDescription.
   */
  public WatchDescriptor(StackFrame selectedFrame) {
    super();
    this.arrayDisplayStart = -1;
    this.arrayDisplayEnd = -1;
    this.displayInHex = false;
    this.excludeNullValue = false;
    this.jspDebug = false;
    Location location = selectedFrame.location();
    TypeComponent typeComponent = (TypeComponent)location.method();
    this.className = location.declaringType().name();
    this.methodName = typeComponent.name();
    this.methodSignature = typeComponent.signature();
    this.threadName = selectedFrame.thread().name();
    this.threadGroupName = selectedFrame.thread().threadGroup().name();
    this.symbolWatch = false;
    this.referenceWatch = false;
    this.description = "";
  }

  public WatchDescriptor(String expr, String description, String className, String methodName, String methodSig, String threadName, String threadGroupName, boolean isReferenceWatch) {
    super();
    this.arrayDisplayStart = -1;
    this.arrayDisplayEnd = -1;
    this.displayInHex = false;
    this.excludeNullValue = false;
    this.jspDebug = false;
    this.expression = expr;
    this.className = className;
    this.methodName = methodName;
    this.methodSignature = methodSig;
    this.threadName = threadName;
    this.threadGroupName = threadGroupName;
    this.symbolWatch = false;
    this.referenceWatch = isReferenceWatch;
    this.setDescription(description);
  }

  /**
   * Symbol-watch form: only expression and description are set; context fields stay null.
   */
  public WatchDescriptor(String expr, String description) {
    super();
    this.arrayDisplayStart = -1;
    this.arrayDisplayEnd = -1;
    this.displayInHex = false;
    this.excludeNullValue = false;
    this.jspDebug = false;
    this.expression = expr;
    this.symbolWatch = true;
    this.referenceWatch = false;
    this.setDescription(description);
  }

  /**
   * Empty symbol watch; until an expression is set, createSaveString returns null for it.
   */
  public WatchDescriptor() {
    super();
    this.arrayDisplayStart = -1;
    this.arrayDisplayEnd = -1;
    this.displayInHex = false;
    this.excludeNullValue = false;
    this.jspDebug = false;
    this.expression = "";
    this.description = "";
    this.symbolWatch = true;
  }
}
