/*
 * Data holder for one node of the structure tree: its kind, subtype and display name, and its
 * place in the source as a character offset or as a line and column.
 */
package com.borland.jbuilder.node.java;

public class JavaStructureElement {
  public void setType(int t)
  {
    this.type = t;
  }

  public int getType()
  {
    return this.type;
  }

  /**
   * DefaultMutableTreeNode.toString returns this, so the name is what a node holding this element
   * shows.
   */
  public String toString()
  {
    return this.name;
  }

  public JavaStructureElement(int _type, int _subType, String _name, int _line,
                              int _col, int _order)
  {
    this.column = -1;

    this.offset = -1;

    this.type = _type;
    this.subType = _subType;
    this.name = _name;
    this.line = _line;
    this.column = _col;
    this.order = _order;
  }

  public JavaStructureElement(int _type, String _name)
  {
    this.column = -1;

    this.offset = -1;

    this.line = -1;

    this.type = _type;
    this.name = _name;
  }

  public JavaStructureElement()
  {
    this.column = -1;

    this.offset = -1;

    this.line = -1;
  }

  /**
   * A value of -1 in line, column or offset means unknown; navigation uses offset when it is not
   * -1, and otherwise line and column.
   */
  public int line = -1;

  public int column = -1;

  public int subType;

  public int order;

  public int type;

  public int offset = -1;

  public String name;
}
