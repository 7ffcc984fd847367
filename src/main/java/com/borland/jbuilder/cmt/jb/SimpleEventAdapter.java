/*
 * Maintains a generated, named adapter class for one event set of a subcomponent, kept in the
 * outer component's source file. The generated class holds a field named adaptee that refers to
 * the outer class, and the subcomponent's event property is set to a new adapter instance
 * constructed with this. releaseSubcomponentRefs writes both the class and that setting, and
 * resetAdapterState removes them.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;

class SimpleEventAdapter extends JbEventAdapter {
  private String adapterClassName;

  static final String adapteeFieldName = "adaptee";

  static String ADAPTER_BASE_NAME = "NamedAdapter";

  /**
   * Without a sourceClass, only the property setting is removed.
   */
  void resetAdapterState() {
    if (this.sourceClass != null) {
      super.subcomponent.outerComponent.sourceFile.removeClass(this.sourceClass);
      this.sourceClass = null;
    }

    super.subcomponent.removePropertySetting(this.eventSet.property.getName());
  }

  void releaseSubcomponentRefs() {
    super.releaseSubcomponentRefs();
    // The new class takes the adapter name. It extends the event set's adapter class when one
    // exists; otherwise it implements the listener interface and receives methods from
    // addMethodsFromParamsClass.
    this.sourceClass = super.subcomponent.outerComponent.sourceFile.addClass(null, false, this.getDefaultName(), false);
    if (this.eventSet.adapterClass != null) {
      this.sourceClass.setSuperclass(this.eventSet.adapterClass.getName());
    } else {
      this.sourceClass.addInterface(null, true, this.eventSet.listenerType.getName());
    }

    String shortClassName = JotNames.getShortClassName(super.subcomponent.outerComponent.getName());
    this.sourceClass.addField(null, false, shortClassName, "adaptee");
    JotMethodSource constructor = this.sourceClass.addConstructor(null, false);
    constructor.setParameterText(shortClassName + " " + "adaptee");
    constructor.getCodeBlock().addAssignment(null, false, "this.adaptee", "adaptee");
    if (this.eventSet.adapterClass == null) {
      this.addMethodsFromParamsClass();
    }

    // For an adapter named Frame1_button1_actionAdapter, the expression is new
    // Frame1_button1_actionAdapter(this).
    String expression = "new " + this.getDefaultName() + "(this)";
    JbPropertySetting setting = (JbPropertySetting) super.subcomponent.addPropertySetting(this.eventSet.property, expression);
    super.subcomponent.eventAdapters = null;
    super.subcomponent.eventStates = null;
  }

  /**
   * Calls in the generated code go through the adaptee field written by releaseSubcomponentRefs.
   */
  String getCallPrefix() {
    return "adaptee";
  }

  String getDefaultName() {
    return this.adapterClassName;
  }

  SimpleEventAdapter(JbSubcomponent subcomponent, JbEventSet eventSet, JbPropertySetting setting) {
    super(subcomponent, eventSet, setting);
    // Reuses the type of an existing new-expression in the setting when every link of that chain
    // is non-null. Otherwise the name is built as outer_subcomponent_eventSetAdapter; for example,
    // outer Frame1, subcomponent button1 and event set action give Frame1_button1_actionAdapter.
    if (setting != null && setting.valueSource != null && setting.valueSource.getExpression() != null && setting.valueSource.getExpression().getNew() != null && setting.valueSource.getExpression().getNew().getType() != null) {
      this.adapterClassName = JotNames.getShortClassName(setting.valueSource.getExpression().getNew().getType().getName());
    } else {
      String shortClassName = JotNames.getShortClassName(subcomponent.outerComponent.getName());
      this.adapterClassName = shortClassName + "_" + subcomponent.getName() + "_" + eventSet.getName() + "Adapter";
    }

    // Any existing class of that name is looked up in sourceFile2.
    this.sourceClass = (JotClassSource) subcomponent.outerComponent.sourceFile2.getClass(this.getDefaultName());
  }
}
