/*
 * Stand-in for EjbModule of the maker's module library (com.borland.enterprise.module), which can't be had:
 * an EJB module, its ejb-jar.xml with the vendor descriptor of its version.
 */
package com.borland.enterprise.module;

import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.enterprise.xml.util.DescriptorPair;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

public class EjbModule extends AbstractModule
{
  public IEjbJar getEjbJar()
  {
    return (IEjbJar) getXmlRoot(false);
  }

  protected Class getRootType()
  {
    return IEjbJar.class;
  }

  /** EJB 1.1 by the document type or version of ejb-jar.xml, else EJB 2.0. */
  protected DescriptorPair detectPair(Document standard)
  {
    if (standard != null) {
      DocumentType type = standard.getDoctype();
      DescriptorPair pair = DescriptorList.findEjbPair(type == null ? null : type.getPublicId());
      if (pair != null)
        return pair;
      if (type != null && type.getSystemId() != null && type.getSystemId().indexOf("1_1") >= 0
          || "1.1".equals(standard.getDocumentElement().getAttribute("version")))
        return DescriptorList.PAIR_EJB_1_1;
    }
    return DescriptorList.PAIR_EJB_2_0;
  }
}
