/*
 * Provides four shared objects that differ only in kind (259 to 262) and turns a failed name
 * lookup into a compiler error message. reportError picks a word for what was sought from the
 * message table, based on whether the name is an operator, on this object's kind, or on whether
 * the name is Basic.initS. It then appends any argument types and reports either a cannotBeApplied
 * error for operators or a notFound error with an optional location.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Typ;

class ErrorObj extends Obj {
  static final ErrorObj TYPE_KIND = new ErrorObj(262);
  
  static final ErrorObj VALUE_KIND = new ErrorObj(261);
  
  static final ErrorObj CLASS_KIND = new ErrorObj(260);
  
  static final ErrorObj VAR_KIND = new ErrorObj(259);
  
  void reportError(int pos, ClassObj owner, Name name, Typ[] argTypes) {
    // A name that is already Basic.errorS produces no report at all.
    if (name != Basic.errorS) {
      boolean isOperator = isOperatorName(name);
      String displayName = name.toString();
      String kindName;
      if (isOperator) {
        kindName = Messages.getMessage(58);
      } else {
        // Kinds 259 and 261 share message 54; any kind other than the four used by the shared
        // instances falls to message 49.
        switch (this.kind) {
          case 259:
          case 261:
            kindName = Messages.getMessage(54);
            break;
          case 260:
            kindName = Messages.getMessage(75);
            break;
          case 262:
            kindName = Messages.getMessage(38);
            break;
          default:
            kindName = Messages.getMessage(49);
            break;
        }
      }
      String argList = "";
      if (argTypes != null) {
        // For Basic.initS the sought item is described with message 41 and the owner's name
        // instead of the name itself, so a lookup in a class named Point reports Point followed by
        // the argument list.
        if (name == Basic.initS) {
          kindName = Messages.getMessage(41);
          displayName = owner.name.toString();
        } 
        argList = "(" + Basic.toString(argTypes) + ")";
      } 
      // Operators get no location part; other names add one only when the owner is non-null and
      // has a non-empty name.
      if (isOperator) {
        Report.error(pos, CompilerErrors.cannotBeApplied, kindName + " " + displayName, argList);
      } else {
        Report.error(pos, CompilerErrors.notFound, kindName + " " + displayName + argList, (owner != null && owner.name != null && owner.name.len != 0) ? 
            CompilerErrors.substitute(CompilerErrors.inLocation, owner.toString()) : "");
      } 
    } 
  }
  
  // An operator name starts with one of % & * + - / < > ^ |
  private boolean isOperatorName(Name name) {
    // Basic.initS is excluded before any byte is examined; after that only the first byte decides,
    // and the rest of the name is ignored.
    if (name == Basic.initS) return false; 
    switch (name.bytes[0]) {
      case 42:
      case 43:
      case 45:
      case 47:
      case 37:
      case 60:
      case 62:
      case 38:
      case 94:
      case 124:
        return true;
    } 
    return false;
  }
  
  /**
   * Only the kind is set; the other Obj constructor arguments are 0 or null.
   */
  ErrorObj(int kind) { super(0, kind, null, null, null); }
}
