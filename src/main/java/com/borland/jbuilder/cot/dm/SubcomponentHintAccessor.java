package com.borland.jbuilder.cot.dm;

import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cot.dm.accessors.PropertyAccessor;

/**
 * Property accessor subclass whose hint value is the name of the element or
 * subcomponent that owns the given live instance.
 *
 */
class SubcomponentHintAccessor extends PropertyAccessor {

  ElementRegistry registry;

  SubcomponentHintAccessor(ElementRegistry registry) {
    this.registry = registry;
  }

  /**
   * A null value adds nothing. A value unknown to the registry still adds a null hint value.
   */
  public void addHintValue(Object value) {
    if (value != null) {
      String valueString = null;
      // An element registered for the instance takes precedence over a bare subcomponent name.
      DMElement element = registry.findByLiveInstance(value);
      if (element == null) {
        CmtSubcomponent subcomponent = registry.findSubcomponentByLiveInstance(value);
        if (subcomponent != null)
          valueString = subcomponent.getName();
      }
      else {
        valueString = element.getName();
      }
      super.addHintValue(valueString);
    }
  }

  public Object getHintValue() {
    return null;
  }
}
