// Stand-in for com.borland.datastore.sql.QueryParser of the maker's JDataStore database engine,
// which cannot be had: splits a SELECT statement into its clauses and parses its WHERE and HAVING
// conditions and GROUP BY and ORDER BY items into AST nodes (see AST); generateSql writes a tree
// back as SQL. Select list and FROM, and any condition beyond comparisons, AND, OR, NOT and
// arithmetic on names and literals, are kept as written.
package com.borland.datastore.sql;

import java.util.Locale;
import java.util.Vector;

public class QueryParser {
  static final String[] CLAUSES = { "SELECT", "FROM", "WHERE", "GROUP BY", "HAVING", "ORDER BY" };

  private SqlDialect dialect = new SqlDialect();
  private Locale locale = Locale.ENGLISH;

  public void setDialect(SqlDialect dialect, Locale locale) {
    if (dialect != null) this.dialect = dialect;
    if (locale != null) this.locale = locale;
  }

  /** Parses a SELECT statement; IllegalArgumentException when the text is not one. */
  public AST parse(String sql) {
    Vector tokens = tokenize(sql);
    int[] start = new int[CLAUSES.length];
    int[] end = new int[CLAUSES.length];
    for (int i = 0; i < start.length; i++) start[i] = -1;
    int depth = 0, open = -1;
    for (int t = 0; t < tokens.size(); t++) {
      String tok = (String) tokens.elementAt(t);
      if (tok.equals("(")) depth++;
      else if (tok.equals(")")) depth--;
      if (depth != 0) continue;
      for (int c = 0; c < CLAUSES.length; c++) {
        String[] words = CLAUSES[c].split(" ");
        boolean match = true;
        for (int w = 0; w < words.length && match; w++)
          match = t + w < tokens.size() && ((String) tokens.elementAt(t + w)).toUpperCase(locale).equals(words[w]);
        if (match && start[c] < 0) {
          if (open >= 0) end[open] = t;
          start[c] = t + words.length;
          open = c;
          t += words.length - 1;
          break;
        }
      }
    }
    if (start[0] < 0) throw new IllegalArgumentException("Not a SELECT statement: " + sql);
    if (open >= 0) end[open] = tokens.size();
    AST[] args = new AST[6];
    args[0] = text(tokens, start[0], end[0]);
    if (start[1] >= 0) args[1] = text(tokens, start[1], end[1]);
    if (start[2] >= 0) args[2] = condition(tokens, start[2], end[2]);
    if (start[3] >= 0) args[3] = list(tokens, start[3], end[3], false);
    if (start[4] >= 0) args[4] = condition(tokens, start[4], end[4]);
    if (start[5] >= 0) args[5] = list(tokens, start[5], end[5], true);
    return new AST(AST.QUERY, null, 0, args);
  }

  /** Writes a tree given by parse (perhaps changed) back as SQL. */
  public String generateSql(AST ast) {
    if (ast.tag != AST.QUERY) return expression(ast);
    StringBuffer sb = new StringBuffer();
    for (int c = 0; c < CLAUSES.length; c++) {
      AST a = ast.args != null && c < ast.args.length ? ast.args[c] : null;
      if (a == null) continue;
      if (sb.length() > 0) sb.append(' ');
      sb.append(CLAUSES[c]).append(' ').append(expression(a));
    }
    return sb.toString();
  }

  String expression(AST a) {
    switch (a.tag) {
      case AST.TEXT: return (String) a.value;
      case AST.INT: return String.valueOf(a.intValue);
      case AST.DECIMAL: return String.valueOf(a.value);
      case AST.STRING: return "'" + ((String) a.value).replace("'", "''") + "'";
      case AST.FIELD: return String.valueOf(((Object[]) a.value)[0]);
      case AST.NOT: return "NOT (" + expression(a.args[0]) + ")";
      case AST.SORT: return expression(a.args[0]) + (a.intValue == 1 ? " DESC" : "");
      case AST.LIST: {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < a.args.length; i++) sb.append(i == 0 ? "" : ", ").append(expression(a.args[i]));
        return sb.toString();
      }
      default: {
        String op = a.tag >= 1 && a.tag <= 12 ? OPS[a.tag] : null;
        if (op == null || a.args == null || a.args.length != 2) throw new IllegalArgumentException("AST tag " + a.tag);
        return "(" + expression(a.args[0]) + " " + op + " " + expression(a.args[1]) + ")";
      }
    }
  }

  static final String[] OPS = { null, "OR", "AND", "<>", "<", "<=", "=", ">=", ">", "+", "-", "*", "/" };

  static Vector tokenize(String sql) {
    Vector v = new Vector();
    int i = 0, n = sql.length();
    while (i < n) {
      char ch = sql.charAt(i);
      if (Character.isWhitespace(ch)) { i++; continue; }
      int j = i + 1;
      if (ch == '\'' || ch == '"') {
        while (j < n && (sql.charAt(j) != ch || (j + 1 < n && sql.charAt(j + 1) == ch && ++j > 0))) j++;
        j = Math.min(j + 1, n);
      } else if (Character.isLetterOrDigit(ch) || ch == '_' || ch == '$' || ch == ':' || ch == '.') {
        while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || "_$.#".indexOf(sql.charAt(j)) >= 0)) j++;
      } else if ((ch == '<' || ch == '>' || ch == '!') && j < n && (sql.charAt(j) == '=' || sql.charAt(j) == '>')) {
        j++;
      }
      v.addElement(sql.substring(i, j));
      i = j;
    }
    return v;
  }

  static AST text(Vector tokens, int from, int to) {
    StringBuffer sb = new StringBuffer();
    for (int i = from; i < to; i++) {
      String t = (String) tokens.elementAt(i);
      boolean tight = t.equals(",") || t.equals(")") || t.equals(".") || (sb.length() > 0 && sb.charAt(sb.length() - 1) == '(');
      if (sb.length() > 0 && !tight) sb.append(' ');
      sb.append(t);
    }
    return new AST(AST.TEXT, sb.toString(), 0, null);
  }

  AST condition(Vector tokens, int from, int to) {
    try {
      pos = from;
      limit = to;
      this.tokens = tokens;
      AST a = or();
      if (pos == to) return a;
    }
    catch (RuntimeException ex) {
      // a condition beyond the simple grammar is kept as written
    }
    return text(tokens, from, to);
  }

  AST list(Vector tokens, int from, int to, boolean sort) {
    Vector items = new Vector();
    int depth = 0, itemStart = from;
    for (int i = from; i <= to; i++) {
      String t = i < to ? (String) tokens.elementAt(i) : ",";
      if (t.equals("(")) depth++;
      else if (t.equals(")")) depth--;
      if (depth != 0 || !t.equals(",") || i == itemStart) continue;
      int itemEnd = i;
      int desc = 0;
      String last = ((String) tokens.elementAt(itemEnd - 1)).toUpperCase(locale);
      if (sort && (last.equals("DESC") || last.equals("ASC"))) {
        desc = last.equals("DESC") ? 1 : 0;
        itemEnd--;
      }
      AST item = condition(tokens, itemStart, itemEnd);
      items.addElement(sort ? new AST(AST.SORT, null, desc, new AST[] { item }) : item);
      itemStart = i + 1;
    }
    AST[] args = new AST[items.size()];
    items.copyInto(args);
    return new AST(AST.LIST, null, 0, args);
  }

  // ------------------------------------------------------------- condition grammar
  private Vector tokens;
  private int pos, limit;

  String peek() {
    return pos < limit ? (String) tokens.elementAt(pos) : "";
  }

  boolean accept(String word) {
    if (peek().equalsIgnoreCase(word)) {
      pos++;
      return true;
    }
    return false;
  }

  AST or() {
    AST a = and();
    while (accept("OR")) a = new AST(AST.OR, null, 0, new AST[] { a, and() });
    return a;
  }

  AST and() {
    AST a = not();
    while (accept("AND")) a = new AST(AST.AND, null, 0, new AST[] { a, not() });
    return a;
  }

  AST not() {
    if (accept("NOT")) return new AST(AST.NOT, null, 0, new AST[] { not() });
    return comparison();
  }

  AST comparison() {
    AST a = additive();
    String op = peek();
    int tag = op.equals("=") ? AST.EQ : op.equals("<>") || op.equals("!=") ? AST.NE : op.equals("<") ? AST.LT
        : op.equals("<=") ? AST.LE : op.equals(">") ? AST.GT : op.equals(">=") ? AST.GE : 0;
    if (tag == 0) return a;
    pos++;
    return new AST(tag, null, 0, new AST[] { a, additive() });
  }

  AST additive() {
    AST a = multiplicative();
    while (peek().equals("+") || peek().equals("-")) {
      int tag = peek().equals("+") ? AST.PLUS : AST.MINUS;
      pos++;
      a = new AST(tag, null, 0, new AST[] { a, multiplicative() });
    }
    return a;
  }

  AST multiplicative() {
    AST a = primary();
    while (peek().equals("*") || peek().equals("/")) {
      int tag = peek().equals("*") ? AST.TIMES : AST.DIVIDE;
      pos++;
      a = new AST(tag, null, 0, new AST[] { a, primary() });
    }
    return a;
  }

  AST primary() {
    String t = peek();
    if (t.length() == 0) throw new IllegalArgumentException("Unexpected end");
    pos++;
    if (t.equals("(")) {
      AST a = or();
      if (!accept(")")) throw new IllegalArgumentException("Missing )");
      return a;
    }
    char ch = t.charAt(0);
    if (ch == '\'') return new AST(AST.STRING, t.substring(1, t.length() - 1).replace("''", "'"), 0, null);
    if (Character.isDigit(ch)) {
      if (t.indexOf('.') < 0) {
        try {
          return new AST(AST.INT, null, Integer.parseInt(t), null);
        }
        catch (NumberFormatException ex) {
          // too large for an int: kept as a decimal
        }
      }
      return new AST(AST.DECIMAL, t, 0, null);
    }
    if (Character.isLetter(ch) || ch == '_' || ch == '$' || ch == ':' || ch == '"' || ch == '?') {
      if (peek().equals("(")) throw new IllegalArgumentException("Function call");
      String up = t.toUpperCase(locale);
      if (up.equals("NULL") || up.equals("LIKE") || up.equals("IN") || up.equals("IS") || up.equals("BETWEEN"))
        throw new IllegalArgumentException(t);
      return new AST(AST.FIELD, new Object[] { t }, 0, null);
    }
    throw new IllegalArgumentException("Unexpected " + t);
  }
}
