package com.borland.primetime.util;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

/**
 * A DOM document that writes itself out as indented XML in UTF-8, with a document type
 * declaration when one was set.
 */
public class XmlDocumentImpl extends DocumentImpl
{
  private String doctypePublicId;
  private String doctypeSystemId;

  /**
   * Sets the public and system identifiers written in the document type declaration, which names
   * the document element.
   */
  public void setDoctype(String publicId, String systemId) {
    doctypePublicId = publicId;
    doctypeSystemId = systemId;
  }

  public void write(OutputStream out) throws IOException {
    // The third argument turns on indenting.
    OutputFormat format = new OutputFormat(this, "UTF-8", true);
    // A doctype is written only when at least one identifier was set.
    if (doctypePublicId != null || doctypeSystemId != null)
      format.setDoctype(doctypePublicId, doctypeSystemId);
    // Lines end with the platform separator, not the serializer's default.
    format.setLineSeparator(System.getProperty("line.separator", "\n"));
    XMLSerializer serializer = new XMLSerializer(out, format);
    serializer.serialize(this);
  }
}
