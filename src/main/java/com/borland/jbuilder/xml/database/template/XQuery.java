package com.borland.jbuilder.xml.database.template;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * XData of the rows of an SQL query. A parameter is written :name in the SQL; each is passed to
 * the database as a statement parameter with the value given for that name.
 */
public class XQuery extends XData {
  private String sql;

  public String getSql() { return sql; }
  public void setSql(String sql) { this.sql = sql; }

  protected PreparedStatement prepareStatement(Connection connection) throws SQLException {
    StringBuffer jdbcSql = new StringBuffer();
    ArrayList values = new ArrayList();
    char quote = 0;
    for (int i = 0; i < sql.length(); i++) {
      char c = sql.charAt(i);
      // Inside quotes nothing counts as a parameter. A doubled quote closes and reopens the quote,
      // so 'it''s' stays quoted.
      if (quote != 0) {
        if (c == quote)
          quote = 0;
      }
      else if (c == '\'' || c == '"')
        quote = c;
      else if (c == ':' && i + 1 < sql.length() && Character.isJavaIdentifierStart(sql.charAt(i + 1))
               && (i == 0 || sql.charAt(i - 1) != ':')) {
        int end = i + 1;
        while (end < sql.length() && Character.isJavaIdentifierPart(sql.charAt(end)))
          end++;
        // Each occurrence adds a value, so a name used twice is bound twice. "a = :id or b = :id"
        // gives two '?' with the same value.
        values.add(getParamValue(sql.substring(i + 1, end)));
        jdbcSql.append('?');
        // end - 1, because the loop's i++ then moves on to end.
        i = end - 1;
        continue;
      }
      jdbcSql.append(c);
    }
    PreparedStatement statement = connection.prepareStatement(jdbcSql.toString());
    setParameters(statement, values);
    return statement;
  }
}
