/*
 * Small stand-in for de.tudarmstadt.ito.xmldbms.DBMSToDOM of the XML-DBMS library, which is not
 * served by Maven Central. It builds a document from rows of the class tables of a Map: each row
 * becomes an element of the class's type, its columns attributes, child elements or its text as
 * mapped, and the rows of each related class whose foreign key holds the row's key its child
 * elements. When more than one row is retrieved, their elements are wrapped in an element named
 * after the class type with "List" appended.
 */
package de.tudarmstadt.ito.xmldbms;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DBMSToDOM
{
  private Map map;

  public DBMSToDOM(Map map)
  {
    this.map = map;
  }

  /** The rows of the table whose key column holds one of the given values. */
  public Document retrieveDocument(String tableName, Object[] keys) throws Exception
  {
    Map.ClassTable t = findTable(tableName);
    Document doc = newDocument();
    ArrayList elements = new ArrayList();
    PreparedStatement ps = map.getConnection().prepareStatement(
        "SELECT * FROM " + t.table + " WHERE " + t.keyColumn + " = ?");
    for (int i = 0; i < keys.length; i++) {
      setParameter(ps, 1, keys[i]);
      addRows(doc, t, ps.executeQuery(), elements);
    }
    ps.close();
    return finish(doc, t, elements);
  }

  /** The rows of a result set, as elements of the class whose table the result set reads. */
  public Document retrieveDocument(ResultSet rs) throws Exception
  {
    Map.ClassTable t = null;
    try {
      t = findTable(rs.getMetaData().getTableName(1));
    }
    catch (Exception e) {
      t = map.getClassTables()[0];
    }
    Document doc = newDocument();
    ArrayList elements = new ArrayList();
    addRows(doc, t, rs, elements);
    return finish(doc, t, elements);
  }

  private Map.ClassTable findTable(String tableName) throws Exception
  {
    Map.ClassTable[] tables = map.getClassTables();
    for (int i = 0; i < tables.length; i++)
      if (tables[i].table.equalsIgnoreCase(tableName))
        return tables[i];
    throw new IllegalArgumentException("No class is mapped to table " + tableName);
  }

  private static Document newDocument() throws Exception
  {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
  }

  private static Document finish(Document doc, Map.ClassTable t, ArrayList elements)
  {
    Element root = elements.size() == 1 ? (Element) elements.get(0) : doc.createElement(t.elementType + "List");
    if (elements.size() != 1)
      for (int i = 0; i < elements.size(); i++)
        root.appendChild((Element) elements.get(i));
    doc.appendChild(root);
    return doc;
  }

  private void addRows(Document doc, Map.ClassTable t, ResultSet rs, ArrayList elements) throws Exception
  {
    ArrayList rows = new ArrayList();
    while (rs.next()) {
      HashMap row = new HashMap();
      for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
        row.put(rs.getMetaData().getColumnLabel(i).toLowerCase(), rs.getObject(i));
      rows.add(row);
    }
    rs.close();
    for (int i = 0; i < rows.size(); i++)
      elements.add(buildElement(doc, t, (HashMap) rows.get(i)));
  }

  private Element buildElement(Document doc, Map.ClassTable t, HashMap row) throws Exception
  {
    Element e = doc.createElement(t.elementType);
    for (int i = 0; i < t.properties.size(); i++) {
      String name = (String) t.properties.get(i);
      Object value = row.get(name.toLowerCase());
      if (value == null)
        continue;
      if (t.isAttribute.get(i) == Boolean.TRUE)
        e.setAttribute(name, value.toString());
      else {
        Element child = doc.createElement(name);
        child.appendChild(doc.createTextNode(value.toString()));
        e.appendChild(child);
      }
    }
    Object text = t.textColumn == null ? null : row.get(t.textColumn.toLowerCase());
    if (text != null)
      e.appendChild(doc.createTextNode(text.toString()));
    Object key = row.get(t.keyColumn.toLowerCase());
    for (int i = 0; i < t.relatedClasses.size() && key != null; i++) {
      Map.ClassTable child = map.getClassTable((String) t.relatedClasses.get(i));
      PreparedStatement ps = map.getConnection().prepareStatement(
          "SELECT * FROM " + child.table + " WHERE " + child.foreignKeyColumn + " = ? ORDER BY " + child.keyColumn);
      setParameter(ps, 1, key);
      ArrayList children = new ArrayList();
      addRows(doc, child, ps.executeQuery(), children);
      ps.close();
      for (int j = 0; j < children.size(); j++)
        e.appendChild((Element) children.get(j));
    }
    return e;
  }

  /** Sets a parameter, converted by the driver to the column's type where it can tell it. */
  static void setParameter(PreparedStatement ps, int index, Object value) throws SQLException
  {
    try {
      ps.setObject(index, value, ps.getParameterMetaData().getParameterType(index));
    }
    catch (SQLException e) {
      ps.setObject(index, value);
    }
  }
}
