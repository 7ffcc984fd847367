/*
 * Holds the state used while attributing code, as a chain of records linked through outer. The
 * copy constructor starts a child record with the parent's settings and links it back to the
 * parent. withResultKind and withPos derive such a child with a new result kind, and withPos also
 * sets a new position; the parent is left unchanged.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.FunObj;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Stack;

class AttrContext implements Constants {
  Name name;
  
  int depth;
  
  int flags;
  
  int kind;
  
  Stack stack;
  
  int pos;
  
  FunObj method;
  
  ClassObj enclClass;
  
  ClassObj selfClass;
  
  int mode;
  
  int resultKind;
  
  AttrContext outer;
  
  AttrContext withPos(int pos, int resultKind) {
    AttrContext attrContext = withResultKind(resultKind);
    attrContext.pos = pos;
    return attrContext;
  }
  
  AttrContext withResultKind(int resultKind) {
    AttrContext attrContext = new AttrContext(this);
    attrContext.resultKind = resultKind;
    return attrContext;
  }
  
  /**
   * The name field is not carried over, so a derived record starts with a null name even when its
   * parent has one.
   */
  AttrContext(AttrContext outer) {
    this.outer = outer;
    this.resultKind = outer.resultKind;
    this.mode = outer.mode;
    this.selfClass = outer.selfClass;
    this.enclClass = outer.enclClass;
    this.method = outer.method;
    this.pos = outer.pos;
    this.stack = outer.stack;
    this.kind = outer.kind;
    this.flags = outer.flags;
    this.depth = outer.depth;
  }
  
  AttrContext() {}
}
