/*
 * Constant-pool class reference that holds only a name, which its text form shows.
 */
package com.borland.jbuilder.jot.cls;

class ClassRefConstant extends MemberRefConstant
{

  public String toString() {
    return "ClassObj[name=" + name + "]";
  }

  ClassRefConstant(Name n) {
    super(n);
  }
}
