package com.borland.jbuilder.web;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Helper base class for DescriptorWriter implementations.
 * @see com.borland.jbuilder.web.DescriptorWriter
 * @see com.borland.jbuilder.web.AbstractDescriptorReader
 */
public abstract class AbstractDescriptorWriter implements DescriptorWriter {
  /** Helper method to simplify creation of XML elements */
  protected Element textElement(String name, String value) {
    Element e = doc.createElement(name);
    e.appendChild(doc.createTextNode(value));
    return e;
  }

  /** During execution, this Element will represent the document's root element. */
  protected Element root;
  /** During execution, this Document will represent the resulting XML DOM. */
  protected Document doc;

  /** Called once the root element exists, so the implementation can build the DOM. */
  protected abstract void all();

  /**
   * Public identifier of the XML "DOCTYPE" directive.
   * @see #getSystemId
   */
  protected abstract String getPublicId();
  /**
   * System identifier of the XML "DOCTYPE" directive.
   * @see #getPublicId
   */
  protected abstract String getSystemId();

  /** These should be written by extenders of this class to include the appropriate root tag. */
  protected abstract String getRootElementTag();

  /** All writes start here; the given ContextDescriptor holds the information to be written. */
  protected abstract void fetchDescriptor(ContextDescriptor ctd);

  /**
   * Write the deployment descriptor information in the specified ContextDescriptor to the
   * given OutputStream in XML form.
   * @param ctd The ContextDescriptor object to be written out.
   * @param doctype controls whether the DOCTYPE directive will be written.
   * @param out the OutputStream to write to. It is the caller's responsibility to close
   * the output stream when this routine finishes.
   * @throws IOException if anything goes wrong writing to the given OutputStream.
   */
  public void write(ContextDescriptor ctd, boolean doctype, OutputStream out) throws IOException {
    // The descriptor is fetched before the DOM exists, so fetchDescriptor must not touch doc or
    // root.
    fetchDescriptor(ctd);

    // A fresh document per call means doc and root from an earlier write are dropped.
    doc = new DocumentImpl();
    // The root element must exist before all() runs, because subclasses append to root.
    root = doc.createElement(getRootElementTag());
    doc.appendChild(root);
    all();

    OutputFormat format = new OutputFormat(doc);
    format.setIndent(2);
    // Without doctype the output has no DOCTYPE and the two identifier methods are never called.
    if (doctype)
      format.setDoctype(getPublicId(), getSystemId());
    XMLSerializer serial = new XMLSerializer(out, format);
    // The serializer writes to out but does not close it; closing is the caller's job.
    serial.serialize(doc);
  }
}
