/*
 * Small stand-in for de.tudarmstadt.ito.xmldbms.DOMToDBMS of the XML-DBMS library, which is not
 * served by Maven Central. It stores a document in the class tables of a Map: each element of a
 * mapped class becomes a row with a new key (one more than the largest in its table), the key of
 * its parent's row as foreign key, its mapped attributes, child element texts and own text as
 * columns, and the position of each child type's first element in the order columns. Elements of
 * no mapped class are passed through to their children.
 */
package de.tudarmstadt.ito.xmldbms;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DOMToDBMS
{
  private Map map;

  public DOMToDBMS(Map map)
  {
    this.map = map;
  }

  public void storeDocument(Document doc) throws Exception
  {
    store(doc.getDocumentElement(), null);
  }

  private void store(Element e, Object parentKey) throws Exception
  {
    Map.ClassTable t = map.getClassTable(e.getTagName());
    if (t == null) {
      for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
        if (n instanceof Element)
          store((Element) n, parentKey);
      return;
    }
    Integer key = nextKey(t);
    ArrayList columns = new ArrayList();
    ArrayList values = new ArrayList();
    columns.add(t.keyColumn);
    values.add(key);
    if (t.foreignKeyColumn != null && parentKey != null) {
      columns.add(t.foreignKeyColumn);
      values.add(parentKey);
    }
    for (int i = 0; i < t.properties.size(); i++) {
      String name = (String) t.properties.get(i);
      String value = null;
      if (t.isAttribute.get(i) == Boolean.TRUE) {
        if (e.hasAttribute(name))
          value = e.getAttribute(name);
      }
      else {
        Element child = firstChild(e, name);
        if (child != null)
          value = text(child);
      }
      if (value != null) {
        columns.add(name);
        values.add(value);
      }
    }
    if (t.textColumn != null) {
      columns.add(t.textColumn);
      values.add(text(e));
    }
    for (int i = 0; i < t.orderColumns.size(); i++) {
      String column = (String) t.orderColumns.get(i);
      String childType = column.endsWith("Order") ? column.substring(0, column.length() - 5) : column;
      int position = 0;
      for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (!(n instanceof Element))
          continue;
        position++;
        if (((Element) n).getTagName().equals(childType)) {
          columns.add(column);
          values.add(new Integer(position));
          break;
        }
      }
    }
    StringBuffer sql = new StringBuffer("INSERT INTO ").append(t.table).append(" (");
    StringBuffer marks = new StringBuffer();
    for (int i = 0; i < columns.size(); i++) {
      sql.append(i > 0 ? ", " : "").append(columns.get(i));
      marks.append(i > 0 ? ", ?" : "?");
    }
    sql.append(") VALUES (").append(marks).append(')');
    PreparedStatement ps = map.getConnection().prepareStatement(sql.toString());
    for (int i = 0; i < values.size(); i++)
      DBMSToDOM.setParameter(ps, i + 1, values.get(i));
    ps.executeUpdate();
    ps.close();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && t.relatedClasses.contains(((Element) n).getTagName()))
        store((Element) n, key);
  }

  private Integer nextKey(Map.ClassTable t) throws Exception
  {
    PreparedStatement ps = map.getConnection().prepareStatement(
        "SELECT MAX(" + t.keyColumn + ") FROM " + t.table);
    ResultSet rs = ps.executeQuery();
    int max = rs.next() ? rs.getInt(1) : 0;
    ps.close();
    return new Integer(max + 1);
  }

  private static Element firstChild(Element e, String name)
  {
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && ((Element) n).getTagName().equals(name))
        return (Element) n;
    return null;
  }

  private static String text(Element e)
  {
    StringBuffer sb = new StringBuffer();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
        sb.append(n.getNodeValue());
    return sb.toString();
  }
}
