package com.borland.jbuilder.web;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;

import java.io.IOException;
import java.io.InputStream;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Helper base class for DescriptorReader implementations.
 * @see com.borland.jbuilder.web.DescriptorReader
 * @see com.borland.jbuilder.web.AbstractDescriptorWriter
 */
public abstract class AbstractDescriptorReader implements DescriptorReader {
  /**
   * Retrieve the text of the first element with the given name below the given element,
   * or null if there is none.
   */
  protected String getTextChild(Element e, String childName) {
    return getTextChild(e, childName, 0);
  }
  /**
   * Retrieve the text of the element with the given name and position below the given
   * element, or null if there is none.
   */
  protected String getTextChild(Element e, String childName, int index) {
    Element text = e;
    // getElementsByTagName searches all descendants in document order, not only direct children,
    // so a same-named element nested deeper can be matched.
    NodeList nl = e.getElementsByTagName(childName);
    if (nl.getLength() > index)
      text = (Element) nl.item(index);
    else
      return null;
    return getText(text);
  }

  /** Retrieve all text values of an Element & return as a single String. */
  protected String getText(Element e) {
    StringBuffer textStr = new StringBuffer();
    NodeList nl = e.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) {
      // Only direct text children count; text inside child elements and CDATA sections is skipped,
      // and each piece is trimmed before joining, so "a" and "b" on separate lines give "ab".
      if (nl.item(i).getNodeType() == Node.TEXT_NODE)
        textStr.append(nl.item(i).getNodeValue().trim());
    }
    return textStr.toString();
  }

  /** After parsing, this Element will represent the document's root element. */
  protected Element root;
  /** After parsing, this Document will represent the resulting XML DOM. */
  protected Document doc;

  /** Called once parsing is done, so the implementation can operate against the DOM. */
  protected abstract void all();

  /** All reads start here; the target descriptor should be cleared & set up. */
  protected abstract void fetchDescriptor(ContextDescriptor ctd);

  /**
   * Update the passed ContextDescriptor object with information from the passed InputStream.
   * @param ctd The ContextDescriptor object to fill with deployment information.
   * @param in the InputStream to read the information from.
   * @throws IOException if anything goes wrong reading from the specified InputStream
   * @throws SAXException if the contents of the InputStream were improperly formated.
   */
  public void read(ContextDescriptor ctd, InputStream in) throws IOException, SAXException {
    // The descriptor is set up before parsing, so a parse failure leaves it cleared but unfilled.
    fetchDescriptor(ctd);

    DOMParser parser = new DOMParser();
    parser.parse(new InputSource(in));
    doc = parser.getDocument();
    root = doc.getDocumentElement();
    // Normalizing merges adjacent text nodes so getText sees each run of text as one node.
    root.normalize();

    // Subclasses may use doc and root only from here on; before the first read both are null.
    all();
  }
}
