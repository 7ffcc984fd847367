/*
 * A forward declaration that gives access to the struct it declares.
 */
package com.borland.jbuilder.cot;

public interface CotEStructFwdDecl extends CotTypeDef {
  CotStruct getStruct();
}
