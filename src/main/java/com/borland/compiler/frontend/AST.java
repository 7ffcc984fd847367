package com.borland.compiler.frontend;

import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Typ;

/**
 * Abstract syntax tree node.
 */
public
class AST implements Constants
{
  /**
   * Shared node with tag 0; attribute on any tag-0 node yields the error type instead of throwing,
   * so it can stand in for a subtree that failed to parse.
   */
  static public AST error = new AST(0, 0);

  /**
   * Source position from which the node was generated.
   */
  public int pos;

  /**
   * Type attributed to the node.
   */
  public Typ typ;

  /**
   * If subtree produces side effects.
   */
  public int sideEffects;

  /**
   * AST tag.
   */
  public int tag;

  /**
   * Position of last character in range that node spans.
   */
  public int endpos;

  static void printStatements(AST[] stats) {
    for (int i = 0; i < stats.length; i++) {
      IndentPrinter.printIndent();
      stats[i].show();
      System.out.println(";");
    }
  }

  static void printList(AST[] elems) {
    if (elems.length > 0) {
      elems[0].show();
      for (int i = 1; i < elems.length; i++) {
        System.out.print(", ");
        elems[i].show();
      }
    }
  }

  /**
   * modeVoid and modeNone share the value 0, so the two cannot be told apart when compared.
   */
  static int modeVoid = 0, modeNone = 0, modeType = 1, modeValue = 2;
  Name fullName() {
    return null;
  }

  void print(int sb)
  {
    System.out.print("an AST");
  }

  void show() {
    print(-3);
  }

  public void visit(Visitor visitor) { visitor._case(this); }

  AST(int pos, int tag) {
    this.pos = pos;
    this.tag = tag;
  }

  /**
   * Generates the node and pops the result of the node's type, leaving the stack as it was before.
   */
  void genLoad() {
    generate().pop(typ);
  }

  void genStore() {
    generate().load(typ);
  }

  /**
   * Subclasses that emit code must override this; nodes that only denote types reach here and
   * throw.
   */
  Item generate() { throw new CompilerError("gen"); }

  int getMode() { return modeValue; }

  boolean isSimple() { return true; }

  /**
   * Only tag-0 nodes may rely on this default; every other tag must override it or attribution
   * throws.
   */
  Typ attribute(Env env, int mode, Typ src)
  {
    if (tag == 0) {
      typ = Predef.errTyp;
      return typ;
    }
    else throw new CompilerError("attr");
  }

  void enterFields(Env env) { }
  void preAttrib(Env env) { }
}
