/*
 * Array-valued node property that falls back to a fixed default array whenever the node holds no
 * values.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.node.Node;
import com.borland.primetime.properties.NodeArrayProperty;

class DefaultValuesArrayProperty extends NodeArrayProperty {
  private String[] defaultValues;

  public String[] getValues(Node node) {
    String[] values = super.getValues(node);
    // A null or zero-length stored array counts as unset; the defaults are written back to the
    // node so later reads find them stored, and the same default array instance is returned to the
    // caller.
    if (values == null || values.length == 0) {
      values = this.defaultValues;
      this.setValues(node, this.defaultValues);
    }

    return values;
  }

  public DefaultValuesArrayProperty(String className, String propertyName, String[] defaultValues) {
    super(className, propertyName);
    this.defaultValues = defaultValues;
  }
}
