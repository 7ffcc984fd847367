/*
 * Stand-in for DTDGenerator of the maker's XML data-binding toolkit (com.borland.xml.toolkit), which can't be had:
 * infers a DTD from an XML document: parses it with a SAXHandler, then prints a declaration for
 * each element and its attributes as the document uses them.
 */
package com.borland.xml.toolkit.generator;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class DTDGenerator
{
  /** An attribute with at most this many values, each used more than twice on average, is an enumeration. */
  static final int MAX_ENUMERATION = 10;

  private static SAXHandler handler;

  public static void setHandler(SAXHandler h)
  {
    handler = h;
  }

  /** A file name as a file URL; a URL is returned as it is. */
  public static String expandSystemId(String name)
  {
    if (name.indexOf(':') > 1)
      return name.replaceAll(" ", "%20");
    return new File(name).getAbsoluteFile().toURI().toString();
  }

  /** Parses the document into the handler, without reading its DTD. */
  public static void parseDocument(String systemId) throws IOException, SAXException
  {
    try {
      SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.newSAXParser().parse(systemId, handler);
    }
    catch (ParserConfigurationException ex) {
      throw new SAXException(ex);
    }
  }

  /** Writes the declarations of the elements the handler gathered, and closes the writer. */
  public static void printDTD(Writer out, Map elements) throws IOException
  {
    String nl = System.getProperty("line.separator");
    for (Iterator i = elements.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry entry = (Map.Entry) i.next();
      String name = (String) entry.getKey();
      SAXHandler.ElementInfo info = (SAXHandler.ElementInfo) entry.getValue();
      StringBuffer model = new StringBuffer();
      if (info.text || info.order.isEmpty()) {
        model.append(info.text ? "(#PCDATA" : "EMPTY");
        for (Iterator c = info.order.iterator(); c.hasNext(); )
          model.append('|').append(c.next());
        if (info.text)
          model.append(info.order.isEmpty() ? ")" : ")*");
      }
      else {
        for (Iterator c = info.order.iterator(); c.hasNext(); ) {
          String child = (String) c.next();
          int[] count = (int[]) info.children.get(child);
          model.append(model.length() == 0 ? "(" : info.ordered ? "," : "|").append(child);
          if (info.ordered) {
            boolean optional = count[0] < info.occurrences;
            boolean repeated = count[1] > 1;
            model.append(optional && repeated ? "*" : optional ? "?" : repeated ? "+" : "");
          }
        }
        model.append(info.ordered ? ")" : ")*");
      }
      out.write("<!ELEMENT " + name + " " + model + ">" + nl);
      if (info.attributes.isEmpty())
        continue;
      out.write("<!ATTLIST " + name);
      for (Iterator a = info.attributes.entrySet().iterator(); a.hasNext(); ) {
        Map.Entry att = (Map.Entry) a.next();
        int count = ((int[]) att.getValue())[0];
        Set values = (Set) info.attributeValues.get(att.getKey());
        String type = "CDATA";
        if (values.size() <= MAX_ENUMERATION && count > 2 * values.size() && nameTokens(values)) {
          type = "";
          for (Iterator v = values.iterator(); v.hasNext(); )
            type += (type.length() == 0 ? "(" : "|") + v.next();
          type += ")";
        }
        out.write(nl + "  " + att.getKey() + " " + type + (count == info.occurrences ? " #REQUIRED" : " #IMPLIED"));
      }
      out.write(">" + nl);
    }
    out.close();
  }

  private static boolean nameTokens(Set values)
  {
    for (Iterator i = values.iterator(); i.hasNext(); ) {
      String value = (String) i.next();
      if (value.length() == 0)
        return false;
      for (int c = 0; c < value.length(); c++) {
        char ch = value.charAt(c);
        if (!Character.isLetterOrDigit(ch) && ".-_:".indexOf(ch) < 0)
          return false;
      }
    }
    return true;
  }
}
