package com.borland.jbuilder.cot.dm;

import com.borland.dx.memorystore.MemoryStore;

/**
 * Property accessor subclass that does not add MemoryStore values as hint values.
 *
 */
class MemoryStoreSkippingAccessor extends SubcomponentHintAccessor {

  MemoryStoreSkippingAccessor(ElementRegistry registry) {
    super(registry);
  }

  /**
   * MemoryStore values are dropped before the registry lookup, so they never produce a hint, not
   * even a null one.
   */
  public void addHintValue(Object value) {
    if (!(value instanceof MemoryStore))
      super.addHintValue(value);
  }
}
