package com.borland.jbuilder.cot;

/**
 * A <b>CotValueBox</b> is a packaging of a simple data type into an object. A value box is a 
 * specialized value in which the named object contains a single data state member.
 * <b>CotValueBox</b>s are listed beneath the file in which they are declared.
 * 
 *  @see CotType
 */

public
interface CotValueBoxDef  extends  CotTypeDef, CotValueBox
      {
      }
