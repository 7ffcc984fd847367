package com.borland.jbuilder.debugger;

public interface Variable {
  /**
   * Returns the VirtualMachine mirrored by this reference Variable
   * @return the VirtualMachine mirrored by this reference Variable.
   */
  com.sun.jdi.VirtualMachine virtualMachine();

  /**
   * Returns the current value of the variable
   * @return Value the variable's current value.
   */
  com.sun.jdi.Value getValue();
  /**
   * Sets the value of the variable to the given value.
   * @param value the new value to use
   */
  String setValue(com.sun.jdi.Value value);
  /**
   * Returns the java type of this variable
   */
  com.sun.jdi.Type getType();
  /**
   * Returns the description of where the field was defined
   */
  String getDescription();
  /**
   * Returns the artifact kind i.e., Field, Local or Arg.
   */
  String getKind();
}
