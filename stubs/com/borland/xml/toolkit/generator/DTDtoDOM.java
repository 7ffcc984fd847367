/*
 * Stand-in for DTDtoDOM of the maker's XML data-binding toolkit (com.borland.xml.toolkit), which can't be had:
 * reads a DTD (through the JDK's SAX parser and its declaration handler) into its element and
 * attribute declarations, reporting each parse error to the toolkit's error listener.
 */
package com.borland.xml.toolkit.generator;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.helpers.DefaultHandler;

import com.ibm.xml.parser.ErrorListener;

public class DTDtoDOM
{
  private static ErrorListener errorListener;

  /** Element name to its content model as declared: EMPTY, ANY, (#PCDATA|a)*, (a,b?)... */
  protected final Map elements = new LinkedHashMap();
  /** Element name to its attribute declarations, each {name, type, mode, default value}. */
  protected final Map attributes = new LinkedHashMap();

  /** The listener every DTD parse of the toolkit reports its errors to; null reports none. */
  public static void setErrorListener(ErrorListener listener)
  {
    errorListener = listener;
  }

  /**
   * Reads the DTD into the declarations. False when it is not well formed (the errors went to the
   * listener); a DTD that can't be read throws.
   */
  protected boolean parse(final InputSource dtd) throws IOException
  {
    elements.clear();
    attributes.clear();
    final String marker = "urn:toolkit:dtd";
    DefaultHandler handler = new DefaultHandler() {
      public InputSource resolveEntity(String publicId, String systemId) throws SAXException
      {
        return marker.equals(systemId) ? dtd : null;
      }

      public void error(SAXParseException ex)
      {
        report(ex);
      }

      public void fatalError(SAXParseException ex) throws SAXException
      {
        report(ex);
        throw ex;
      }
    };
    try {
      SAXParser parser = SAXParserFactory.newDefaultInstance().newSAXParser();
      parser.setProperty("http://xml.org/sax/properties/declaration-handler", new DeclHandler() {
        public void elementDecl(String name, String model)
        {
          elements.put(name, model);
        }

        public void attributeDecl(String element, String name, String type, String mode, String value)
        {
          List list = (List) attributes.get(element);
          if (list == null)
            attributes.put(element, list = new ArrayList());
          list.add(new String[] {name, type, mode, value});
        }

        public void internalEntityDecl(String name, String value) {}

        public void externalEntityDecl(String name, String publicId, String systemId) {}
      });
      // A document that has the DTD as its external subset; the root element is not validated.
      parser.parse(new InputSource(new StringReader("<!DOCTYPE dtd SYSTEM \"" + marker + "\"><dtd/>")), handler);
      return true;
    }
    catch (SAXParseException ex) {
      return false;
    }
    catch (SAXException ex) {
      throw new IOException(ex.getMessage());
    }
    catch (ParserConfigurationException ex) {
      throw new IOException(ex.getMessage());
    }
  }

  static void report(SAXParseException ex)
  {
    if (errorListener != null)
      errorListener.error(ex.getSystemId(), ex.getLineNumber(), ex.getColumnNumber(), null, ex.getMessage());
  }

  /** A content model parsed: an element name (#PCDATA included) or a ',' or '|' group, with its '?', '*' or '+'. */
  static class Particle
  {
    String name;
    char group;
    char occurs;
    List children = new ArrayList();

    boolean optional()
    {
      return occurs == '?' || occurs == '*';
    }
  }

  /** The content model of a declared element as a particle tree; null for EMPTY, ANY or undeclared. */
  protected Particle getModel(String element)
  {
    String model = (String) elements.get(element);
    if (model == null || !model.startsWith("("))
      return null;
    return parseModel(model.replaceAll("\\s", ""), new int[1]);
  }

  private static Particle parseModel(String s, int[] pos)
  {
    Particle p = new Particle();
    if (s.charAt(pos[0]) == '(') {
      pos[0]++;
      while (true) {
        p.children.add(parseModel(s, pos));
        char c = s.charAt(pos[0]++);
        if (c == ')')
          break;
        p.group = c;
      }
      if (p.group == 0)
        p.group = ',';
    }
    else {
      int start = pos[0];
      while (pos[0] < s.length() && "|,)?*+".indexOf(s.charAt(pos[0])) < 0)
        pos[0]++;
      p.name = s.substring(start, pos[0]);
    }
    if (pos[0] < s.length() && "?*+".indexOf(s.charAt(pos[0])) >= 0)
      p.occurs = s.charAt(pos[0]++);
    return p;
  }
}
