/*
 * Stand-in for JndiModule of the maker's module library (com.borland.enterprise.module), which can't be had:
 * the JNDI definitions (jndi-definitions.xml) of a project's data sources and JMS objects.
 */
package com.borland.enterprise.module;

import com.borland.enterprise.xml.api.IJndiDefinitions;
import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.enterprise.xml.util.DescriptorPair;

import org.w3c.dom.Document;

public class JndiModule extends AbstractModule
{
  public IJndiDefinitions getJndiDefinitions()
  {
    return (IJndiDefinitions) getXmlRoot(false);
  }

  protected Class getRootType()
  {
    return IJndiDefinitions.class;
  }

  protected DescriptorPair detectPair(Document standard)
  {
    return DescriptorList.PAIR_JNDI_1_2;
  }
}
