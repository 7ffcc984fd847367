/*
 * Holds the names, source location, message, trace and outcome of one test or test class for the
 * result tree. Its label is the display name if set, otherwise the method name, otherwise the
 * class name.
 */
package com.borland.jbuilder.unittest.utils;

/**
 * Class for test result tree node
 */

class TestTreeNode {
  String displayName = "";
  String className = "";
  String methodName = "";
  String message = "";
  String trace = "";
  String packageName = "";
  String fileName = "";
  int line = -1;

  /**
   * Holds one of the constants below and starts as NOT_RUN.
   */
  int status = 0;

  static final int ERROR = 3;
  static final int FAILURE = 2;
  static final int SUCCESS = 1;
  static final int NOT_RUN = 0;

  public boolean failed() {
    return status == FAILURE || status == ERROR;
  }

  public boolean error() {
    return status == ERROR;
  }

  public boolean succeeded() {
    return status == SUCCESS;
  }

  /**
   * For example, an empty display name and the method testAdd give the label "testAdd()".
   */
  public String toString() {
    if (displayName.length() > 0) {
      return displayName;
    }
    else {
      if (methodName.length() > 0) {
        return methodName + "()";
      }
      else {
        return className;
      }
    }
  }

  /**
   * Two nodes match on class name plus method name only; the argument must not be null.
   */
  boolean matches(TestTreeNode treeNode) {
    return treeNode.className.equals(className) &&
        treeNode.methodName.equals(methodName);
  }

  TestTreeNode() {
  }

}
