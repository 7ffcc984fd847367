/*
 * Small stand-in for de.tudarmstadt.ito.xmldbms.Map of the XML-DBMS library, which is not served
 * by Maven Central. It keeps the class tables of an XML-to-database mapping, writes their
 * CREATE TABLE statements and serializes the mapping document (XMLToDBMS, version 1.0).
 */
package de.tudarmstadt.ito.xmldbms;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.util.ArrayList;

public class Map
{
  /** One mapped element type and the table it is stored in. */
  public static class ClassTable
  {
    public String elementType;
    public String table;
    /** Generated key column, referenced by the tables of child classes. */
    public String keyColumn;
    /** Columns of attributes and PCDATA-only child elements: element or attribute name, column. */
    public ArrayList properties = new ArrayList();
    /** True for each entry of properties that maps an attribute. */
    public ArrayList isAttribute = new ArrayList();
    /** Column of the element's own text (its PCDATA), or null. */
    public String textColumn;
    /** Element types of the child classes, each keyed back to this table. */
    public ArrayList relatedClasses = new ArrayList();
    /** Foreign key column to the parent class's key, or null for a root class. */
    public String foreignKeyColumn;
    /** Order columns kept when the document order is preserved. */
    public ArrayList orderColumns = new ArrayList();
  }

  private ArrayList classTables = new ArrayList();
  private Connection connection;

  public void addClassTable(ClassTable table)
  {
    classTables.add(table);
  }

  public ClassTable[] getClassTables()
  {
    return (ClassTable[]) classTables.toArray(new ClassTable[classTables.size()]);
  }

  public ClassTable getClassTable(String elementType)
  {
    for (int i = 0; i < classTables.size(); i++) {
      ClassTable t = (ClassTable) classTables.get(i);
      if (t.elementType.equals(elementType))
        return t;
    }
    return null;
  }

  public void setConnection(Connection connection)
  {
    this.connection = connection;
  }

  public Connection getConnection()
  {
    return connection;
  }

  /** One CREATE TABLE statement per class table, without the closing semicolon. */
  public String[] getCreateTableStrings()
  {
    String[] result = new String[classTables.size()];
    for (int i = 0; i < result.length; i++) {
      ClassTable t = (ClassTable) classTables.get(i);
      StringBuffer sb = new StringBuffer("CREATE TABLE ").append(t.table).append(" (");
      sb.append(t.keyColumn).append(" INTEGER NOT NULL");
      if (t.foreignKeyColumn != null)
        sb.append(", ").append(t.foreignKeyColumn).append(" INTEGER");
      for (int j = 0; j < t.properties.size(); j++)
        sb.append(", ").append(t.properties.get(j)).append(" VARCHAR(255)");
      if (t.textColumn != null)
        sb.append(", ").append(t.textColumn).append(" VARCHAR(255)");
      for (int j = 0; j < t.orderColumns.size(); j++)
        sb.append(", ").append(t.orderColumns.get(j)).append(" INTEGER");
      sb.append(", PRIMARY KEY (").append(t.keyColumn).append("))");
      result[i] = sb.toString();
    }
    return result;
  }

  /** Writes the mapping document; with pretty each nesting level is indented by indent blanks. */
  public void serialize(OutputStream out, boolean pretty, int indent) throws IOException
  {
    Writer w = new OutputStreamWriter(out, "UTF-8");
    Out o = new Out(w, pretty, indent);
    w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    o.open("XMLToDBMS Version=\"1.0\"");
    o.open("Maps");
    for (int i = 0; i < classTables.size(); i++) {
      ClassTable t = (ClassTable) classTables.get(i);
      o.open("ClassMap");
      o.empty("ElementType Name=\"" + t.elementType + "\"");
      o.open("ToClassTable");
      o.empty("Table Name=\"" + t.table + "\"");
      o.close("ToClassTable");
      for (int j = 0; j < t.properties.size(); j++) {
        String name = (String) t.properties.get(j);
        o.open("PropertyMap");
        o.empty((t.isAttribute.get(j) == Boolean.TRUE ? "Attribute" : "ElementType") + " Name=\"" + name + "\"");
        o.open("ToColumn");
        o.empty("Column Name=\"" + name + "\"");
        o.close("ToColumn");
        o.close("PropertyMap");
      }
      if (t.textColumn != null) {
        o.open("PropertyMap");
        o.empty("PCDATA");
        o.open("ToColumn");
        o.empty("Column Name=\"" + t.textColumn + "\"");
        o.close("ToColumn");
        o.close("PropertyMap");
      }
      for (int j = 0; j < t.relatedClasses.size(); j++) {
        ClassTable child = getClassTable((String) t.relatedClasses.get(j));
        o.open("RelatedClass KeyInParentTable=\"Candidate\"");
        o.empty("ElementType Name=\"" + child.elementType + "\"");
        o.open("CandidateKey Generate=\"Yes\"");
        o.empty("Column Name=\"" + t.keyColumn + "\"");
        o.close("CandidateKey");
        o.open("ForeignKey");
        o.empty("Column Name=\"" + child.foreignKeyColumn + "\"");
        o.close("ForeignKey");
        o.close("RelatedClass");
      }
      for (int j = 0; j < t.orderColumns.size(); j++)
        o.empty("OrderColumn Name=\"" + t.orderColumns.get(j) + "\" Generate=\"Yes\"");
      o.close("ClassMap");
    }
    o.close("Maps");
    o.close("XMLToDBMS");
    w.flush();
  }

  private static class Out
  {
    private Writer w;
    private boolean pretty;
    private int indent;
    private int level;

    Out(Writer w, boolean pretty, int indent) { this.w = w; this.pretty = pretty; this.indent = indent; }

    private void line() throws IOException
    {
      if (pretty) {
        w.write(System.getProperty("line.separator"));
        for (int i = 0; i < level * indent; i++)
          w.write(' ');
      }
    }

    void open(String tag) throws IOException { line(); w.write("<" + tag + ">"); level++; }
    void empty(String tag) throws IOException { line(); w.write("<" + tag + "/>"); }
    void close(String name) throws IOException { level--; line(); w.write("</" + name + ">"); }
  }
}
