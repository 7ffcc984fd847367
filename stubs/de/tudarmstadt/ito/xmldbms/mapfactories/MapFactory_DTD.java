/*
 * Small stand-in for de.tudarmstadt.ito.xmldbms.mapfactories.MapFactory_DTD of the XML-DBMS
 * library, which is not served by Maven Central. It reads the element and attribute declarations
 * of a DTD and maps them: an element with attributes or child elements becomes a class table,
 * a PCDATA-only element and each attribute become a column of its parent's table. A PCDATA-only
 * element that can occur more than once in its parent (marked * or +, in a group so marked, or
 * named twice) becomes a class table of its own, as the elements with children do; the text of an
 * element of a class, where its content model holds #PCDATA, goes to a column named after it.
 */
package de.tudarmstadt.ito.xmldbms.mapfactories;

import de.tudarmstadt.ito.xmldbms.Map;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.helpers.DefaultHandler;

public class MapFactory_DTD
{
  /** The source is a DTD. */
  public static final int SCHEMA_TYPE_DTD = 0;
  /** The source is an XML document whose DOCTYPE holds or names the DTD. */
  public static final int SCHEMA_TYPE_XML_DOCUMENT = 1;

  private static final Pattern NAME = Pattern.compile("[A-Za-z_:][-A-Za-z0-9._:]*");

  /** namespaceURIs is accepted for the library's signature; prefixes are kept as written. */
  public Map createMapFromDTD(InputSource src, int type, boolean orderColumns, Hashtable namespaceURIs)
      throws Exception
  {
    final LinkedHashMap children = new LinkedHashMap();   // element -> child element names
    final LinkedHashMap attributes = new LinkedHashMap(); // element -> attribute names
    final LinkedHashMap repeated = new LinkedHashMap();   // element -> children it can hold more than once
    final ArrayList texts = new ArrayList();              // elements whose content holds #PCDATA
    DeclHandler decls = new DeclHandler() {
      public void elementDecl(String name, String model) {
        ArrayList list = new ArrayList();
        ArrayList many = new ArrayList();
        ArrayList groups = new ArrayList();   // where in list each open group starts
        String s = model.replaceAll("#PCDATA|EMPTY|ANY", "");
        Matcher m = NAME.matcher(s);
        for (int i = 0; i < s.length(); i++) {
          boolean more = i + 1 < s.length() && "*+".indexOf(s.charAt(i + 1)) >= 0;
          if (s.charAt(i) == '(')
            groups.add(new Integer(list.size()));
          else if (s.charAt(i) == ')') {
            int start = ((Integer) groups.remove(groups.size() - 1)).intValue();
            if (more)
              many.addAll(list.subList(start, list.size()));
          }
          else if (m.find(i) && m.start() == i) {
            i = m.end() - 1;
            if (list.contains(m.group()) || i + 1 < s.length() && "*+".indexOf(s.charAt(i + 1)) >= 0)
              many.add(m.group());
            if (!list.contains(m.group()))
              list.add(m.group());
          }
        }
        children.put(name, list);
        repeated.put(name, many);
        if (model.indexOf("#PCDATA") >= 0)
          texts.add(name);
        if (!attributes.containsKey(name))
          attributes.put(name, new ArrayList());
      }
      public void attributeDecl(String eName, String aName, String type, String mode, String value) {
        ArrayList list = (ArrayList) attributes.get(eName);
        if (list == null)
          attributes.put(eName, list = new ArrayList());
        if (!list.contains(aName))
          list.add(aName);
      }
      public void internalEntityDecl(String name, String value) {}
      public void externalEntityDecl(String name, String publicId, String systemId) {}
    };
    SAXParserFactory factory = SAXParserFactory.newInstance();
    XMLReader reader = factory.newSAXParser().getXMLReader();
    reader.setProperty("http://xml.org/sax/properties/declaration-handler", decls);
    reader.setContentHandler(new DefaultHandler());
    reader.setErrorHandler(new DefaultHandler());
    if (type == SCHEMA_TYPE_DTD) {
      // The DTD is parsed as the internal subset of an empty document.
      String dtd = readAll(src);
      InputSource doc = new InputSource(new StringReader("<!DOCTYPE xmldbms-dtd [" + dtd + "]><xmldbms-dtd/>"));
      doc.setSystemId(src.getSystemId());
      reader.parse(doc);
    }
    else {
      reader.parse(src);
    }

    Map map = new Map();
    ArrayList classes = new ArrayList();
    java.util.Iterator it = children.keySet().iterator();
    while (it.hasNext()) {
      String name = (String) it.next();
      if (((ArrayList) children.get(name)).size() > 0 || ((ArrayList) attributes.get(name)).size() > 0)
        classes.add(name);
    }
    for (int i = 0; i < classes.size(); i++) {
      ArrayList many = (ArrayList) repeated.get(classes.get(i));
      for (int j = 0; j < many.size(); j++)
        if (!classes.contains(many.get(j)) && texts.contains(many.get(j)))
          classes.add(many.get(j));
    }
    for (int i = 0; i < classes.size(); i++) {
      String name = (String) classes.get(i);
      Map.ClassTable t = new Map.ClassTable();
      t.elementType = name;
      t.table = name;
      t.keyColumn = name + "PK";
      if (texts.contains(name))
        t.textColumn = name;
      ArrayList attrs = (ArrayList) attributes.get(name);
      for (int j = 0; j < attrs.size(); j++) {
        t.properties.add(attrs.get(j));
        t.isAttribute.add(Boolean.TRUE);
      }
      ArrayList kids = (ArrayList) children.get(name);
      for (int j = 0; j < kids.size(); j++) {
        String kid = (String) kids.get(j);
        if (classes.contains(kid))
          t.relatedClasses.add(kid);
        else {
          t.properties.add(kid);
          t.isAttribute.add(Boolean.FALSE);
        }
        if (orderColumns)
          t.orderColumns.add(kid + "Order");
      }
      map.addClassTable(t);
    }
    Map.ClassTable[] tables = map.getClassTables();
    for (int i = 0; i < tables.length; i++)
      for (int j = 0; j < tables[i].relatedClasses.size(); j++)
        map.getClassTable((String) tables[i].relatedClasses.get(j)).foreignKeyColumn =
            tables[i].elementType + "FK";
    return map;
  }

  private static String readAll(InputSource src) throws Exception
  {
    Reader r = src.getCharacterStream();
    if (r == null) {
      InputStream in = src.getByteStream();
      if (in == null)
        in = new java.net.URL(src.getSystemId()).openStream();
      r = src.getEncoding() != null ? new InputStreamReader(in, src.getEncoding()) : new InputStreamReader(in);
    }
    BufferedReader br = new BufferedReader(r);
    StringBuffer sb = new StringBuffer();
    char[] buf = new char[4096];
    for (int n; (n = br.read(buf)) > 0; )
      sb.append(buf, 0, n);
    return sb.toString();
  }
}
