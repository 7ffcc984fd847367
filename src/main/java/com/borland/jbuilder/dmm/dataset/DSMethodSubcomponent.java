/*
 * Presents a description's getter as a subcomponent. The init method, outer component, type and
 * live instance all come from the DSDescription. Names are built from the parent's name plus a
 * getter name that the constructor derives once and this class never recomputes. Scope is fixed at
 * 1, and the scope, name and live-class setters ignore their arguments.
 */
package com.borland.jbuilder.dmm.dataset;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbComponent;
import com.borland.jbuilder.cmt.jb.JbMethod;
import com.borland.jbuilder.cmt.jb.JbSubcomponent;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotMethod;

/*package*/class DSMethodSubcomponent extends JbSubcomponent {
  CmtSubcomponent parent;
  DSDescription description;
  JotMethod method;
  public void setScope(int scope) { }
  public int getScope() { return 1; }
  public CmtMethodSource getInitMethod() { return description.getInitMethod(); }
  public CmtComponentSource getOuterComponent() { return description.getOuterSource(); }
  public void setLiveClass(String liveClass) { }
  public JotClass getLiveClass() { return description.getComponentType(); }
  public Object getLiveInstance() { return description.getLiveInstance();}
  public void setName(String name) {  }

  /**
   * Keeps the getter name and adds call parentheses, for example parent "dataSet1" and methodName
   * "getFoo" give "dataSet1.getFoo()". With no parent the result is just "getFoo()".
   */
  public String getSourceName() {
    String prefix = "";
    if(parent != null) {
      prefix = parent.getName() + ".";
    }
    return prefix + methodName + "()";
  }

  /**
   * Strips a leading "get" for display, so "getFoo" under parent "dataSet1" gives "dataSet1.Foo".
   * A missing parent or method name shows as "<unknown>" or "<no method>".
   */
  public String getName() {
    String name = (methodName == null ? "<no method>" : methodName);
    String pref = "<unknown>";
    if(parent != null) {
      pref = parent.getName();
    }
    if(name.startsWith("get")) {
      name = name.substring(3);
    }
    return pref + "." + name;
  }
    
  /**
   * Set once by the constructor from DSDescription.getterName and read by both name methods.
   */
  String methodName;

  DSMethodSubcomponent(CmtSubcomponent parent, DSDescription desc) {
    super((JbComponent) desc.getOuterSource(), (JbComponent) desc.getComponent(),
          null, (JbMethod) desc.getInitMethod(), 1);
    this.parent = parent;
    description = desc;
    // Computed from the description's name at construction time.
    methodName = DSDescription.getterName(desc.getName());
  }

}
