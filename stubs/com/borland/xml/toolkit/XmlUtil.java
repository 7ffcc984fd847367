/*
 * Stand-in for XmlUtil of the maker's XML data-binding toolkit (com.borland.xml.toolkit), which can't be had:
 * reads a document into the toolkit's elements and writes elements out as a document; writes an
 * XML instance of a DTD.
 */
package com.borland.xml.toolkit;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import com.borland.xml.toolkit.generator.DTD2XML;

public class XmlUtil
{
  private static String encoding = "UTF-8";

  /** The encoding documents are written in (Java names such as UTF8 are taken too). */
  public static void setEncoding(String name)
  {
    encoding = name;
  }

  /** The root element of the document in the file, or null when it cannot be read. */
  public static Element getDocRootElement(File file)
  {
    return parse(new InputSource(file.toURI().toString()));
  }

  public static Element getDocRootElement(String fileName)
  {
    return getDocRootElement(new File(fileName));
  }

  public static Element getDocRootElement(InputStream in)
  {
    return parse(new InputSource(in));
  }

  public static Element getDocRootElement(Reader reader)
  {
    return parse(new InputSource(reader));
  }

  private static Element parse(InputSource source)
  {
    try {
      return convert(builder().parse(source).getDocumentElement());
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  private static DocumentBuilder builder() throws Exception
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setValidating(false);
    DocumentBuilder builder = factory.newDocumentBuilder();
    // The document type is not needed to bind a document: it is read as empty.
    builder.setEntityResolver(new EntityResolver() {
      public InputSource resolveEntity(String publicId, String systemId)
      {
        return new InputSource(new StringReader(""));
      }
    });
    return builder;
  }

  private static Element convert(org.w3c.dom.Element dom)
  {
    Element e = new Element(dom.getTagName());
    NamedNodeMap attributes = dom.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++)
      e.addAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
    boolean elements = false;
    for (Node c = dom.getFirstChild(); c != null; c = c.getNextSibling())
      elements |= c instanceof org.w3c.dom.Element;
    for (Node c = dom.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c instanceof org.w3c.dom.Element)
        e.addContent(convert((org.w3c.dom.Element) c));
      else if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE) {
        String text = c.getNodeValue();
        if (!elements)
          e.addContent(text.trim());
        else if (text.trim().length() > 0)
          e.addContent(text);
      }
    }
    return e;
  }

  public static void writeDocument(File file, Element root, String publicId, String systemId) throws IOException
  {
    OutputStream out = new FileOutputStream(file);
    try {
      writeDocument(out, root, publicId, systemId);
    }
    finally {
      out.close();
    }
  }

  public static void writeDocument(String fileName, Element root, String publicId, String systemId) throws IOException
  {
    writeDocument(new File(fileName), root, publicId, systemId);
  }

  public static void writeDocument(OutputStream out, Element root, String publicId, String systemId) throws IOException
  {
    Writer w = new BufferedWriter(new OutputStreamWriter(out, encoding));
    writeDocument(w, root, publicId, systemId);
  }

  public static void writeDocument(Writer w, Element root, String publicId, String systemId) throws IOException
  {
    String name = encoding.equalsIgnoreCase("UTF8") ? "UTF-8" : encoding;
    w.write("<?xml version=\"1.0\" encoding=\"" + name + "\"?>\n");
    if (systemId != null) {
      w.write("<!DOCTYPE " + root.getName());
      w.write(publicId != null ? " PUBLIC \"" + publicId + "\" \"" + systemId + "\">\n" : " SYSTEM \"" + systemId + "\">\n");
    }
    write(w, root, "");
    w.flush();
  }

  /** Writes an XML instance of the DTD read from dtd for the root element, without a DOCTYPE; closes both streams. */
  public static void generateXmlFromDtd(Writer w, Reader dtd, String root) throws IOException
  {
    generateXmlFromDtd(w, dtd, root, null, null);
  }

  /** As above, with a DOCTYPE naming the public and system ids (a blank public id is left out). */
  public static void generateXmlFromDtd(Writer w, Reader dtd, String root, String publicId, String systemId) throws IOException
  {
    try {
      DTD2XML parser = new DTD2XML();
      if (!parser.parseDtd(dtd))
        throw new IOException("The DTD could not be parsed");
      if (!parser.getElements().contains(root))
        throw new IOException("The DTD declares no element " + root);
      writeDocument(w, parser.createInstance(root), publicId != null && publicId.trim().length() == 0 ? null : publicId, systemId);
    }
    finally {
      dtd.close();
      w.close();
    }
  }

  private static void write(Writer w, Element e, String indent) throws IOException
  {
    w.write(indent + "<" + e.getName());
    for (Iterator i = e.getAttributes().entrySet().iterator(); i.hasNext(); ) {
      Map.Entry a = (Map.Entry) i.next();
      w.write(" " + a.getKey() + "=\"" + escape((String) a.getValue()) + "\"");
    }
    if (e.getContent().isEmpty()) {
      w.write("/>\n");
      return;
    }
    if (e.getChildren().isEmpty()) {
      w.write(">" + escape(e.getText()) + "</" + e.getName() + ">\n");
      return;
    }
    w.write(">\n");
    for (Iterator i = e.getContent().iterator(); i.hasNext(); ) {
      Object o = i.next();
      if (o instanceof Element)
        write(w, (Element) o, indent + "  ");
      else
        w.write(indent + "  " + escape(((String) o).trim()) + "\n");
    }
    w.write(indent + "</" + e.getName() + ">\n");
  }

  private static String escape(String s)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
