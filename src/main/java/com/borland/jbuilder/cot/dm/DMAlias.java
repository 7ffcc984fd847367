/*
 * Declares a named alias whose component type is given by name and resolved through a
 * DMTypeIdentifier.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.jbuilder.cot.CotAlias;
import com.borland.jbuilder.cot.CotType;

public class DMAlias extends DeclaredTypeElement implements CotAlias {
  CotType componentType;
  DMTypeIdentifier componentTypeId;

  public CotType getComponentType() {
    // Resolution waits until the first call and is cached after that; a null result is tried again
    // on the next call.
    if (componentType == null) {
      componentType = componentTypeId.getCotType();
    }
    return componentType;
  }

  public boolean isAlias() {
    return true;
  }

  public DMAlias(DMElement parent, String compTypeName, String name) {
    super(parent, null);
    componentTypeId = new DMTypeIdentifier(this, compTypeName);
    this.name = name;
  }
}
