/*
 * Small stand-in for de.tudarmstadt.ito.xmldbms.mapfactories.MapFactory_MapDocument of the
 * XML-DBMS library, which is not served by Maven Central. It reads back a mapping document as
 * written by Map.serialize, with the SAX 1 parser it is given.
 */
package de.tudarmstadt.ito.xmldbms.mapfactories;

import de.tudarmstadt.ito.xmldbms.Map;

import java.sql.Connection;
import java.util.ArrayList;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;

public class MapFactory_MapDocument
{
  private Connection connection;
  private Parser parser;

  public MapFactory_MapDocument(Connection connection, Parser parser)
  {
    this.connection = connection;
    this.parser = parser;
  }

  public Map createMap(InputSource src) throws Exception
  {
    final Map map = new Map();
    final ArrayList path = new ArrayList();
    final Map.ClassTable[] current = new Map.ClassTable[1];
    final ArrayList related = new ArrayList();   // {parent table, child element, foreign key}
    parser.setDocumentHandler(new HandlerBase() {
      private boolean attribute;  // whether the PropertyMap being read maps an attribute
      private boolean text;       // whether it maps the element's own text
      private String relatedType;

      public void startElement(String name, AttributeList atts) {
        String parent = path.isEmpty() ? "" : (String) path.get(path.size() - 1);
        String value = atts.getValue("Name");
        Map.ClassTable t = current[0];
        if (name.equals("ClassMap")) {
          current[0] = new Map.ClassTable();
          map.addClassTable(current[0]);
        }
        else if (name.equals("ElementType") && parent.equals("ClassMap"))
          t.elementType = value;
        else if (name.equals("Table") && parent.equals("ToClassTable"))
          t.table = value;
        else if ((name.equals("ElementType") || name.equals("Attribute") || name.equals("PCDATA")) && parent.equals("PropertyMap")) {
          attribute = name.equals("Attribute");
          text = name.equals("PCDATA");
        }
        else if (name.equals("Column") && parent.equals("ToColumn") && text)
          t.textColumn = value;
        else if (name.equals("Column") && parent.equals("ToColumn")) {
          t.properties.add(value);
          t.isAttribute.add(attribute ? Boolean.TRUE : Boolean.FALSE);
        }
        else if (name.equals("ElementType") && parent.equals("RelatedClass")) {
          relatedType = value;
          t.relatedClasses.add(value);
        }
        else if (name.equals("Column") && parent.equals("CandidateKey"))
          t.keyColumn = value;
        else if (name.equals("Column") && parent.equals("ForeignKey"))
          related.add(new String[] {relatedType, value});
        else if (name.equals("OrderColumn"))
          t.orderColumns.add(value);
        path.add(name);
      }

      public void endElement(String name) {
        path.remove(path.size() - 1);
      }
    });
    parser.parse(src);
    Map.ClassTable[] tables = map.getClassTables();
    for (int i = 0; i < tables.length; i++) {
      if (tables[i].table == null)
        tables[i].table = tables[i].elementType;
      if (tables[i].keyColumn == null)
        tables[i].keyColumn = tables[i].table + "PK";
    }
    for (int i = 0; i < related.size(); i++) {
      String[] r = (String[]) related.get(i);
      Map.ClassTable child = map.getClassTable(r[0]);
      if (child != null)
        child.foreignKeyColumn = r[1];
    }
    map.setConnection(connection);
    return map;
  }
}
