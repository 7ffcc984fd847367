/*
 * Holds a method together with a file node, and lazily builds a readable signature from the
 * method's return type, name and parameters.
 */
package com.borland.jbuilder.jbx;

import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.node.JavaFileNode;

class EjbCreateInfo {
  private String longString = null;
  private JotMethod method;
  private JavaFileNode fileNode;

  public String getLongString() {
    // The signature is built once and cached, so later changes to the method are not reflected.
    // For example, return type Foo, name create and parameters String name and int id give "Foo
    // create(String name, int id)".
    if (longString == null) {
      longString = method.getReturnType().getName() + " "
        + method.getName() + "(";
      JotParameter[] parameters = method.getParameters();
      for (int i = 0; i < parameters.length; i++) {
        if (i > 0) {
          longString += ", ";
        }
        longString += parameters[i].getType().getName() + " "
          + parameters[i].getName();
      }
      longString += ")";
    }
    return longString;
  }

  public JotMethod getJotMethod() {
    return method;
  }

  public String toString() {
    return method.getName();
  }

  EjbCreateInfo(JotMethod method, JavaFileNode fileNode) {
    this.method = method;
    this.fileNode = fileNode;
  }
}
