/*
 * Handles an event hookup written as an anonymous class created inline as the argument of a
 * property-setting call, and keeps that class's source in sourceClass. The constructor finds the
 * class in an existing setting. releaseSubcomponentRefs first runs the superclass step, then
 * writes a new setting of the form new Adapter() or new Listener() followed by empty braces, and
 * looks the class up again in it. resetAdapterState clears the class reference and removes the
 * setting.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotNew;
import com.borland.primetime.util.FastStringBuffer;

class InnerClassAdapter extends JbEventAdapter {
  static String innerAdapterName = "InnerAdapter";

  // Returns the anonymous class passed as the first argument of the setting's call, if it has source
  static JotClass findInnerClass(JbPropertySetting setting) {
    JotClass adapterClass = null;
    if (setting != null) {
      JotExpression[] arguments = setting.methodCall.getJotMethodCall().getArguments();
      // A call with no arguments, or one whose first argument is not a new-expression, gives null.
      JotNew newExpr = arguments.length == 0 ? null : arguments[0].getNew();

      if (newExpr != null) {
        adapterClass = newExpr.getAnonymousClass();
        // An anonymous class without editable source counts as absent, so the caller gets null.
        if (!(adapterClass instanceof JotClassSource))
          adapterClass = null;
      }
    }
    return adapterClass;
  }

  void addEventHandler(JbEvent event, String body) {
    super.addEventHandler(event, body);
  }

  void resetAdapterState() {
    sourceClass = null;
    super.subcomponent.removePropertySetting(super.eventSet.property.getName());
  }

  void releaseSubcomponentRefs() {
    try {

      super.releaseSubcomponentRefs();

      FastStringBuffer newStmt = new FastStringBuffer("new ");
      if (super.eventSet.adapterClass != null) {
        newStmt.append(super.eventSet.adapterClass.getName());
      } else {
        newStmt.append(super.eventSet.listenerType.getName());
      }
      newStmt.append("()");
      newStmt.append(JotCodeGen.getIndentedBraces(2));
      // The setting text is, for example, "new FooAdapter()" followed by indented braces. Looking
      // up the added setting again gives the anonymous class that sourceClass holds. The cast
      // holds because findInnerClass returns only null or a JotClassSource.
      sourceClass = (JotClassSource) findInnerClass((JbPropertySetting) super.subcomponent.addPropertySetting(super.eventSet.property, newStmt.toString()));

      // With no adapter class, the anonymous class is built directly on the listener type, so its
      // methods are added from there.
      if (super.eventSet.adapterClass == null) {
        addMethodsFromParamsClass();
      }

    } catch (Throwable th) {
      // Any failure is printed and swallowed, so the caller gets no signal.
      th.printStackTrace();
    }
  }

  String getCallPrefix() {
    return null;
  }

  public InnerClassAdapter(JbSubcomponent subcomponent, JbEventSet eventSet, JbPropertySetting propertySetting) {
    super(subcomponent, eventSet, propertySetting);

    sourceClass = (JotClassSource) findInnerClass(propertySetting);
  }
}
