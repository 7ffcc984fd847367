package com.borland.compiler.frontend;

import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Typ;

/**
 * Models a labelled statement. Attribution checks the label and attributes the body in an
 * environment whose tree is this node, so nested labels can see it. Generation emits the body and
 * then resolves the jumps gathered in breakState.
 */
public class Labelled extends Loop {
  /** the label name
   */
  public Name label;
  /** The (G)AST Stat
   */
  public AST stat;
  int         breakTarget;

  void print(int indent) {
    Report.printText(label + ": ");
    stat.show();
  }

  public void visit(Visitor s) {
    s._case(this);
  }

  Item generate() {
    stat.genLoad();
    TypeCodes.resolveJump(super.breakState);
    return Item.voidItem;
  }

  int getMode() {
    int canComplete = stat.getMode();
    // The body's mode is computed in every case but is returned only when isLabelled is false.
    return this.isLabelled ? modeValue : canComplete;
  }

  Typ attribute(Env env, int mode, Typ pt) {
    if (stat.tag == 3) Report.error(pos, CompilerErrors.misplacedLabel, label);
    // Walks every enclosing environment and compares the labels of tag-15 nodes by identity; an
    // equal label is reported as a duplicate.
    for (Env e = env; e != null; e = e.parent)
      if (e.tree.tag == 15 && ((Labelled) e.tree).label == label) Report.error(pos, CompilerErrors.duplicateLabel, label);
    typ = stat.attribute(new Env(env, this), mode, pt);
    return typ;
  }

  Labelled(int pos, Name label, AST stat) {
    super(pos, 15);
    this.label = label;
    this.stat  = stat;
  }
}
