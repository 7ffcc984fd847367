// Stand-in for com.borland.datastore.sql.AST of the maker's JDataStore database engine, which
// cannot be had: a node of a parsed SQL query (see QueryParser). tag gives the kind, value and
// intValue the data of a leaf, args the children.
//   QUERY: args = { select list, from, where, group by, having, order by } (absent clauses null)
//   1 OR, 2 AND, 3 <>, 4 <, 5 <=, 6 =, 7 >=, 8 >, 9 +, 10 -, 11 *, 12 /: args = { left, right }
//   20 NOT: args = { operand }
//   41 integer literal (intValue), 48 decimal literal (value: the text), 53 string literal (value)
//   66 sort key: args = { expression }, intValue 1 for descending
//   80 field or parameter reference: value = { name }
//   TEXT: SQL kept as written (value); LIST: args = the items of a clause
package com.borland.datastore.sql;

public class AST {
  public static final int OR = 1, AND = 2, NE = 3, LT = 4, LE = 5, EQ = 6, GE = 7, GT = 8;
  public static final int PLUS = 9, MINUS = 10, TIMES = 11, DIVIDE = 12, NOT = 20;
  public static final int INT = 41, DECIMAL = 48, STRING = 53, SORT = 66, FIELD = 80;
  public static final int QUERY = 100, TEXT = 101, LIST = 102;

  public int tag;
  public Object value;
  public int intValue;
  public AST[] args;

  public AST(int tag, Object value, int intValue, AST[] args) {
    this.tag = tag;
    this.value = value;
    this.intValue = intValue;
    this.args = args;
  }
}
