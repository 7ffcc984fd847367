/*
 * Indexes elements three ways: by subcomponent, by subcomponent name, and by live instance through
 * the subcomponent that holds it. putElement and removeSubcomponent update all three maps
 * together. Keys are read from the subcomponent at call time, so a name or instance that changes
 * between put and remove leaves a stale key behind.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.jbuilder.cmt.CmtSubcomponent;

import java.util.HashMap;

class ElementRegistry {

  HashMap liveInstanceMap;
  HashMap elementsBySubcomponent;
  HashMap elementsByName = new HashMap();

  ElementRegistry() {
    elementsBySubcomponent = new HashMap();
    liveInstanceMap = new HashMap();
  }

  DMElement findByName(String name) {
    return (DMElement) elementsByName.get(name);
  }

  DMElement findByLiveInstance(Object liveInstance) {
    // Takes two lookups, and returns null if either one misses.
    CmtSubcomponent subcomponent = (CmtSubcomponent) liveInstanceMap.get(liveInstance);
    if (subcomponent != null)
      return (DMElement) elementsBySubcomponent.get(subcomponent);
    return null;
  }

  DMElement findBySubcomponent(CmtSubcomponent subcomponent) {
    return (DMElement) elementsBySubcomponent.get(subcomponent);
  }

  CmtSubcomponent findSubcomponentByLiveInstance(Object liveInstance) {
    return (CmtSubcomponent) liveInstanceMap.get(liveInstance);
  }

  void removeSubcomponent(CmtSubcomponent subcomponent) {
    elementsBySubcomponent.remove(subcomponent);
    liveInstanceMap.remove(subcomponent.getLiveInstance());
    elementsByName.remove(subcomponent.getName());
  }

  void putElement(CmtSubcomponent subcomponent, DMElement element) {
    putLiveInstance(subcomponent);
    elementsBySubcomponent.put(subcomponent, element);
    elementsByName.put(subcomponent.getName(), element);
  }

  /**
   * When used alone, this registers a live instance without an element, which
   * findSubcomponentByLiveInstance can still answer.
   */
  void putLiveInstance(CmtSubcomponent subcomponent) {
    liveInstanceMap.put(subcomponent.getLiveInstance(), subcomponent);
  }
}
