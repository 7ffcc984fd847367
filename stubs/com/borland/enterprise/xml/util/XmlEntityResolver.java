/*
 * Stand-in for XmlEntityResolver of the maker's descriptor library
 * (com.borland.enterprise.xml.util), which can't be had: resolves the document type definitions
 * of descriptors to an empty one, so that parsing a descriptor never goes to the network.
 */
package com.borland.enterprise.xml.util;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XmlEntityResolver implements EntityResolver
{
  public InputSource resolveEntity(String publicId, String systemId)
  {
    if (systemId != null && systemId.toLowerCase().endsWith(".dtd")) {
      InputSource source = new InputSource(new StringReader(""));
      source.setPublicId(publicId);
      source.setSystemId(systemId);
      return source;
    }
    return null;
  }
}
