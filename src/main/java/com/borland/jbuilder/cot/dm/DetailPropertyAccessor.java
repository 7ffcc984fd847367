/*
 * Specializes the complex property accessor so that it reports no hint value. All other behavior
 * is inherited from ComplexPropertyAccessor.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.jbuilder.cot.dm.accessors.ComplexPropertyAccessor;
import com.borland.jbuilder.cot.dm.accessors.PropertyAccessorManager;

/**
 * Complex property accessor that supplies no hint value.
 *
 */
class DetailPropertyAccessor extends ComplexPropertyAccessor {

  DetailPropertyAccessor(PropertyAccessorManager manager) {
    super(manager);
  }

  public Object getHintValue() {
    return null;
  }
}
