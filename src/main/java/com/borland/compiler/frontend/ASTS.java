package com.borland.compiler.frontend;

public
class ASTS
{
  static final int INITIAL_CAPACITY = 32;
  static ASTS placeholder = null, shared = new ASTS();

  /**
   * List elements.
   */
  public AST[] elems;
  public int length;
  private ASTS next;

  public void copyTo(AST[] dst) {
    System.arraycopy(elems, 0, dst, 0, length);
  }

  /**
   * Returns the backing array itself when it is exactly full, so the caller and this list then
   * share storage.
   */
  public AST[] shrink() {
    if (length < elems.length) {
      AST[] dst = new AST[length];
      copyTo(dst);
      return dst;
    } else
      return elems;
  }

  void addAll(ASTS ns) {
    for (int i = 0; i < ns.length; i++) add(ns.elems[i]);
  }

  /**
   * Doubles capacity when full; needs length > 0 to grow, which every constructor ensures by
   * giving elems at least one slot.
   */
  void add(AST elem) {
    if (length == elems.length) {
      int newlength = length * 2;
      AST[] newelems = new AST[newlength];
      System.arraycopy(elems, 0, newelems, 0, length);
      elems = newelems;
    }
    elems[length++] = elem;
  }

  static ASTS newList() {
    return new ASTS();
  }

  ASTS(AST[] elems0) {
    // An empty array is replaced by a one-slot array so that add can still double its capacity; a
    // non-empty array is used directly, not copied.
    if (elems0.length == 0) elems = new AST[1];
    else elems = elems0;
    this.length = elems0.length;
  }

  ASTS(AST elem1, AST elem2, AST elem3) {
    elems = new AST[3];
    elems[0] = elem1;
    elems[1] = elem2;
    elems[2] = elem3;
    length = 3;
  }

  ASTS(AST elem1, AST elem2) {
    elems = new AST[2];
    elems[0] = elem1;
    elems[1] = elem2;
    length = 2;
  }

  ASTS(AST elem1) {
    elems = new AST[1];
    elems[0] = elem1;
    length = 1;
  }

  ASTS() {
    elems = new AST[INITIAL_CAPACITY];
    length = 0;
  }
}
