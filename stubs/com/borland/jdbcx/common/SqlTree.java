// Stand-in for com.borland.jdbcx.common.SqlTree of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: the model of a SELECT statement a query builder edits: select list, tables, WHERE clause, GROUP BY and ORDER BY; it reads a statement and writes it back.
package com.borland.jdbcx.common;

import com.borland.datastore.sql.AST;
import com.borland.datastore.sql.QueryParser;
import com.borland.dx.sql.dataset.Database;
import com.borland.jdbcx.metadata.ColumnInfo;
import java.util.Vector;

public class SqlTree {
  private Database database;
  private boolean distinct;
  private Vector columns = new Vector();     // SqlColumnInfo
  private Vector tables = new Vector();      // SqlTableInfo
  private String whereClause = "";
  private Vector groupBy = new Vector();     // GroupByInfo
  private Vector orderBy = new Vector();     // OrderByInfo

  public SqlTree() {
  }

  public void setDatabase(Database database) { this.database = database; }
  public boolean getDistinct() { return distinct; }
  public void setDistinct(boolean distinct) { this.distinct = distinct; }

  public SqlColumnInfo[] getColumns() {
    SqlColumnInfo[] a = new SqlColumnInfo[columns.size()];
    columns.copyInto(a);
    return a;
  }

  public SqlTableInfo[] getTables() {
    SqlTableInfo[] a = new SqlTableInfo[tables.size()];
    tables.copyInto(a);
    return a;
  }

  public boolean isSelectAsterisk() {
    return columns.size() == 1 && "*".equals(((SqlColumnInfo) columns.elementAt(0)).getColumnExpression());
  }

  /** Adds a select item at index (-1 or past the end: last), and its table to FROM. */
  public void addColumn(SqlColumnInfo column, int index) {
    if (isSelectAsterisk()) columns.removeAllElements();
    if (index < 0 || index > columns.size()) index = columns.size();
    columns.insertElementAt(column, index);
    SqlTableInfo t = column.getSqlTableInfo();
    if (t.getTable().length() > 0 && findTable(t) == null) tables.addElement(t);
  }

  SqlTableInfo findTable(SqlTableInfo t) {
    for (int i = 0; i < tables.size(); i++)
      if (((SqlTableInfo) tables.elementAt(i)).equals(t)) return (SqlTableInfo) tables.elementAt(i);
    return null;
  }

  /** Drops select items; a table no item uses any more leaves FROM. */
  public void removeColumns(int[] indices) {
    Vector drop = new Vector();
    for (int i = 0; i < indices.length; i++)
      if (indices[i] >= 0 && indices[i] < columns.size()) drop.addElement(columns.elementAt(indices[i]));
    for (int i = 0; i < drop.size(); i++) columns.removeElement(drop.elementAt(i));
    for (int i = tables.size() - 1; i >= 0; i--) {
      SqlTableInfo t = (SqlTableInfo) tables.elementAt(i);
      boolean used = false;
      for (int j = 0; j < columns.size() && !used; j++) used = ((SqlColumnInfo) columns.elementAt(j)).getSqlTableInfo().equals(t);
      if (!used) tables.removeElementAt(i);
    }
    if (columns.size() == 0) removeSqlStatement();
  }

  public void removeSqlStatement() {
    columns.removeAllElements();
    tables.removeAllElements();
    groupBy.removeAllElements();
    orderBy.removeAllElements();
    whereClause = "";
    distinct = false;
  }

  public String getWhereClause() { return whereClause; }
  public void removeWhereClause() { whereClause = ""; }

  /** The statement with clause as its WHERE clause (the tree itself is left as it is). */
  public String replaceWhereClause(String clause) {
    String saved = whereClause;
    whereClause = clause == null ? "" : clause.trim();
    String sql = generateSql();
    whereClause = saved;
    return sql;
  }

  static String conjunct(ColumnInfo detail, ColumnInfo master) {
    return detail.getTableInfo().getTableName() + "." + detail.getColumnName() + " = "
        + master.getTableInfo().getTableName() + "." + master.getColumnName();
  }

  /** Adds "detail = master" to the WHERE clause unless it is there. */
  public void addWhereClauseIfNeeded(ColumnInfo detail, ColumnInfo master) {
    String c = conjunct(detail, master);
    if (normalize(whereClause).indexOf(normalize(c)) >= 0) return;
    whereClause = whereClause.length() == 0 ? c : "(" + whereClause + ") AND " + c;
  }

  /** Takes "detail = master" out of the WHERE clause. */
  public void removeRelationFromWhere(ColumnInfo detail, ColumnInfo master) {
    String c = conjunct(detail, master);
    String[] parts = whereClause.split("(?i)\\s+AND\\s+");
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < parts.length; i++) {
      String p = parts[i].trim();
      while (p.startsWith("(") && p.endsWith(")") && balanced(p.substring(1, p.length() - 1))) p = p.substring(1, p.length() - 1).trim();
      if (normalize(p).equals(normalize(c))) continue;
      if (sb.length() > 0) sb.append(" AND ");
      sb.append(parts[i].trim());
    }
    whereClause = sb.toString();
  }

  static boolean balanced(String s) {
    int depth = 0;
    for (int i = 0; i < s.length(); i++) {
      if (s.charAt(i) == '(') depth++;
      else if (s.charAt(i) == ')' && --depth < 0) return false;
    }
    return depth == 0;
  }

  static String normalize(String s) {
    return s.replaceAll("\\s+", "").toUpperCase();
  }

  public GroupByInfo[] getGroupByColumns() {
    GroupByInfo[] a = new GroupByInfo[groupBy.size()];
    groupBy.copyInto(a);
    return a;
  }

  /** Adds item after after (first when after is null). */
  public void addGroupBy(GroupByInfo item, GroupByInfo after) {
    groupBy.insertElementAt(item, after == null ? 0 : groupBy.indexOf(after) + 1);
  }

  public void removeGroupBy(GroupByInfo item) {
    for (int i = 0; i < groupBy.size(); i++)
      if (((GroupByInfo) groupBy.elementAt(i)).same(item)) groupBy.removeElementAt(i--);
  }

  public OrderByInfo[] getOrderByColumns() {
    OrderByInfo[] a = new OrderByInfo[orderBy.size()];
    orderBy.copyInto(a);
    return a;
  }

  public void addOrderByColumn(OrderByInfo item, OrderByInfo after) {
    orderBy.insertElementAt(item, after == null ? 0 : orderBy.indexOf(after) + 1);
  }

  public void removeOrderByColumn(OrderByInfo item) {
    for (int i = 0; i < orderBy.size(); i++)
      if (((OrderByInfo) orderBy.elementAt(i)).same(item)) orderBy.removeElementAt(i--);
  }

  /** Takes over the direction of item for the ORDER BY item of the same column. */
  public void modifyOrderByColumn(OrderByInfo item) {
    for (int i = 0; i < orderBy.size(); i++)
      if (((OrderByInfo) orderBy.elementAt(i)).same(item)) ((OrderByInfo) orderBy.elementAt(i)).setAscending(item.getAscending());
  }

  /** The parameters of the WHERE clause, each with the column it is compared with. */
  public ParameterInfo[] getParameterizedColumns() {
    Vector v = new Vector();
    java.util.regex.Matcher m = java.util.regex.Pattern
        .compile("([\\w$.\"]+)\\s*(=|<>|!=|<=|>=|<|>|(?i:LIKE))\\s*(:[\\w$]+|\\?)|(:[\\w$]+|\\?)\\s*(=|<>|!=|<=|>=|<|>)\\s*([\\w$.\"]+)")
        .matcher(whereClause);
    while (m.find()) {
      String column = m.group(1) != null ? m.group(1) : m.group(6);
      String param = m.group(1) != null ? m.group(3) : m.group(4);
      int dot = column.lastIndexOf('.');
      SqlTableInfo table = dot < 0 ? new SqlTableInfo(null, null, null, null) : tableOf(column.substring(0, dot));
      v.addElement(new ParameterInfo(dot < 0 ? column : column.substring(dot + 1), table,
                                     param.equals("?") ? column.substring(dot + 1) : param.substring(1)));
    }
    ParameterInfo[] a = new ParameterInfo[v.size()];
    v.copyInto(a);
    return a;
  }

  SqlTableInfo tableOf(String qualifier) {
    for (int i = 0; i < tables.size(); i++) {
      SqlTableInfo t = (SqlTableInfo) tables.elementAt(i);
      if (t.getRange().equalsIgnoreCase(qualifier) || t.getTable().equalsIgnoreCase(qualifier)
          || t.getQualifier().equalsIgnoreCase(qualifier)) return t;
    }
    int dot = qualifier.lastIndexOf('.');
    return new SqlTableInfo(null, dot < 0 ? null : qualifier.substring(0, dot), dot < 0 ? qualifier : qualifier.substring(dot + 1), null);
  }

  String qualifierOf(String table) {
    for (int i = 0; i < tables.size(); i++) {
      SqlTableInfo t = (SqlTableInfo) tables.elementAt(i);
      if (t.getTable().equalsIgnoreCase(table)) return t.getQualifier();
    }
    return table;
  }

  /** The statement; "" when nothing is selected. */
  public String generateSql() {
    if (columns.size() == 0) return "";
    StringBuffer sb = new StringBuffer("SELECT ");
    if (distinct) sb.append("DISTINCT ");
    for (int i = 0; i < columns.size(); i++) sb.append(i == 0 ? "" : ", ").append(((SqlColumnInfo) columns.elementAt(i)).getSql());
    if (tables.size() > 0) {
      sb.append(" FROM ");
      for (int i = 0; i < tables.size(); i++) sb.append(i == 0 ? "" : ", ").append(((SqlTableInfo) tables.elementAt(i)).getSql());
    }
    if (whereClause.length() > 0) sb.append(" WHERE ").append(whereClause);
    if (groupBy.size() > 0) {
      sb.append(" GROUP BY ");
      for (int i = 0; i < groupBy.size(); i++) {
        GroupByInfo g = (GroupByInfo) groupBy.elementAt(i);
        sb.append(i == 0 ? "" : ", ").append(g.getTable().length() > 0 ? qualifierOf(g.getTable()) + "." : "").append(g.getColumn());
      }
    }
    if (orderBy.size() > 0) {
      sb.append(" ORDER BY ");
      for (int i = 0; i < orderBy.size(); i++) {
        OrderByInfo o = (OrderByInfo) orderBy.elementAt(i);
        sb.append(i == 0 ? "" : ", ").append(o.getTable().length() > 0 ? qualifierOf(o.getTable()) + "." : "")
          .append(o.getColumn()).append(o.getAscending() ? "" : " DESC");
      }
    }
    return sb.toString();
  }

  /** Reads sql into the tree and gives the statement back as the tree writes it. */
  public String generateSql(String sql) throws SqlParsingException {
    parseSql(sql, database);
    return generateSql();
  }

  /** Reads a SELECT statement into the tree; SqlParsingException when it cannot. */
  public void parseSql(String sql, Database database) throws SqlParsingException {
    if (database != null) this.database = database;
    if (sql == null || sql.trim().length() == 0) {
      removeSqlStatement();
      return;
    }
    if (!balanced(sql)) throw new SqlParsingException("Unbalanced parentheses", sql, 0, sql.lastIndexOf(')') >= 0 ? sql.lastIndexOf(')') : sql.length() - 1);
    QueryParser parser = new QueryParser();
    AST ast;
    try {
      ast = parser.parse(sql);
    }
    catch (IllegalArgumentException ex) {
      throw new SqlParsingException(ex.getMessage(), sql, 0, 0);
    }
    if (ast.args[1] == null) throw new SqlParsingException("FROM expected", sql, 0, sql.length() - 1);
    Vector newTables = new Vector();
    String[] from = split((String) ast.args[1].value);
    for (int i = 0; i < from.length; i++) {
      String[] words = from[i].trim().split("\\s+");
      if (words.length == 0 || words[0].length() == 0) throw new SqlParsingException("Table expected", sql, 0, sql.length() - 1);
      String name = words[0];
      String range = words.length > 2 && words[1].equalsIgnoreCase("AS") ? words[2] : words.length > 1 ? words[1] : "";
      int dot = name.lastIndexOf('.');
      newTables.addElement(new SqlTableInfo(null, dot < 0 ? null : name.substring(0, dot), dot < 0 ? name : name.substring(dot + 1), range));
    }
    tables = newTables;
    Vector newColumns = new Vector();
    String select = ((String) ast.args[0].value).trim();
    boolean newDistinct = false;
    if (select.toUpperCase().startsWith("DISTINCT ")) {
      newDistinct = true;
      select = select.substring(9).trim();
    }
    String[] items = split(select);
    for (int i = 0; i < items.length; i++) {
      String item = items[i].trim();
      String alias = null;
      java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?is)(.*?)\\s+(?:AS\\s+)?([\\w$\"]+)").matcher(item);
      if (m.matches() && !m.group(1).trim().endsWith(".") && balanced(m.group(1))) {
        item = m.group(1).trim();
        alias = m.group(2);
      }
      boolean calculated = !item.matches("[\\w$.\"]+|\\*|[\\w$.\"]+\\.\\*");
      SqlTableInfo table = new SqlTableInfo(null, null, null, null);
      int dot = item.lastIndexOf('.');
      if (!calculated && dot > 0) {
        table = tableOf(item.substring(0, dot));
        item = item.substring(dot + 1);
      } else if (!calculated && tables.size() == 1 && !item.equals("*")) {
        table = (SqlTableInfo) tables.elementAt(0);
      }
      if (item.length() == 0) throw new SqlParsingException("Column expected", sql, 0, 0);
      newColumns.addElement(new SqlColumnInfo(item, alias, table, calculated));
    }
    Vector newGroup = new Vector();
    if (ast.args[3] != null)
      for (int i = 0; i < ast.args[3].args.length; i++) newGroup.addElement(groupItem(parser.generateSql(ast.args[3].args[i])));
    Vector newOrder = new Vector();
    if (ast.args[5] != null) {
      for (int i = 0; i < ast.args[5].args.length; i++) {
        AST key = ast.args[5].args[i];
        GroupByInfo g = groupItem(parser.generateSql(key.args[0]));
        newOrder.addElement(new OrderByInfo(g.getTable(), g.getColumn(), key.intValue != 1));
      }
    }
    columns = newColumns;
    distinct = newDistinct;
    whereClause = ast.args[2] == null ? "" : whereText(sql);
    groupBy = newGroup;
    orderBy = newOrder;
  }

  GroupByInfo groupItem(String text) {
    text = text.trim();
    while (text.startsWith("(") && text.endsWith(")")) text = text.substring(1, text.length() - 1).trim();
    int dot = text.lastIndexOf('.');
    if (dot < 0 || !text.matches("[\\w$.\"]+")) return new GroupByInfo("", text);
    return new GroupByInfo(tableOf(text.substring(0, dot)).getTable(), text.substring(dot + 1));
  }

  /** The WHERE clause as written in sql. */
  static String whereText(String sql) {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?is).*?\\bWHERE\\b(.*?)(\\bGROUP\\s+BY\\b.*|\\bHAVING\\b.*|\\bORDER\\s+BY\\b.*)?$").matcher(sql);
    return m.matches() ? m.group(1).trim() : "";
  }

  /** Splits at the commas outside parentheses and quotes. */
  static String[] split(String s) {
    Vector v = new Vector();
    int depth = 0, start = 0;
    char quote = 0;
    for (int i = 0; i <= s.length(); i++) {
      char ch = i < s.length() ? s.charAt(i) : ',';
      if (quote != 0) {
        if (ch == quote) quote = 0;
      } else if (ch == '\'' || ch == '"') quote = ch;
      else if (ch == '(') depth++;
      else if (ch == ')') depth--;
      else if (ch == ',' && depth == 0) {
        v.addElement(s.substring(start, i));
        start = i + 1;
      }
    }
    String[] a = new String[v.size()];
    v.copyInto(a);
    return a;
  }
}
