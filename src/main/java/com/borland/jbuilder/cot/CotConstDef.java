/*
 * An editable constant whose initializer and type are set from text.
 */
package com.borland.jbuilder.cot;

public interface CotConstDef extends CotTypeDef, CotConst {
  void setInitializer(String initializer);

  void setType(String type);
}
