/*
 * Stand-in for DescriptorData of the maker's descriptor library (com.borland.enterprise.xml.util),
 * which can't be had: where a descriptor is stored in a module and the document type it has.
 */
package com.borland.enterprise.xml.util;

public class DescriptorData
{
  private final String xmlPath;
  private final String rootTag;
  private final String publicId;
  private final String systemId;

  public DescriptorData(String xmlPath, String rootTag, String publicId, String systemId)
  {
    this.xmlPath = xmlPath;
    this.rootTag = rootTag;
    this.publicId = publicId;
    this.systemId = systemId;
  }

  /** The path of the descriptor in its archive, such as META-INF/ejb-jar.xml. */
  public String getXmlPath()
  {
    return xmlPath;
  }

  public String getRootTag()
  {
    return rootTag;
  }

  public String getPublicId()
  {
    return publicId;
  }

  public String getSystemId()
  {
    return systemId;
  }
}
