/*
 * Builds a minimal J2EE application-client deployment descriptor as an XML DOM and writes it to a
 * Url. createDescriptor is the entry point. It creates the document and root element that write,
 * setDisplayName and enableDocType all depend on, so none of those should be called on a fresh
 * writer before it.
 */
package com.borland.jbuilder.enterprise.appclient;

import com.borland.primetime.util.XmlDocumentImpl;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class AcDescriptorWriter {

  Element rootElement;

  XmlDocumentImpl document;

  public void write(Url fileUrl) throws IOException {
    // Creates any missing parent directories so the VFS output stream can open a new file.
    File file = fileUrl.getFileObject().getParentFile();
    if (file != null) {
      file.mkdirs();
    }
    OutputStream out = VFS.getOutputStream(fileUrl);
    document.write(out);
    out.close();
  }

  public void setDisplayName(String name) {
    Element displayNameElement = document.createElement("display-name");
    Text text = document.createTextNode(name);
    displayNameElement.appendChild(text);
    rootElement.appendChild(displayNameElement);
  }

  public void enableDocType() {
    document.setDoctype(
      "-//Sun Microsystems, Inc.//DTD J2EE Application Client 1.2//EN",
      "http://java.sun.com/j2ee/dtds/application-client_1_2.dtd");
  }

  void createDescriptor(Url target, String displayName) {
    document = new XmlDocumentImpl();
    Element e = document.createElement("application-client");
    document.appendChild(e);
    rootElement = document.getDocumentElement();
    enableDocType();
    setDisplayName(displayName);
    try {
      write(target);
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
    }
  }
}
