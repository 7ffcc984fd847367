/*
 * Stand-in for DescriptorList of the maker's descriptor library (com.borland.enterprise.xml.util),
 * which can't be had: the known descriptor pairs.
 */
package com.borland.enterprise.xml.util;

public class DescriptorList
{
  public static final DescriptorPair PAIR_EJB_1_1 = new DescriptorPair(
      new DescriptorData("META-INF/ejb-jar.xml", "ejb-jar",
                         "-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN",
                         "http://java.sun.com/j2ee/dtds/ejb-jar_1_1.dtd"),
      new DescriptorData("META-INF/ejb-inprise.xml", "inprise-specific",
                         "-//Inprise Corporation//DTD Enterprise JavaBeans 1.1//EN",
                         "http://www.borland.com/devsupport/appserver/dtds/ejb-inprise.dtd"),
      null, "1.2");

  public static final DescriptorPair PAIR_EJB_2_0 = new DescriptorPair(
      new DescriptorData("META-INF/ejb-jar.xml", "ejb-jar",
                         "-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN",
                         "http://java.sun.com/dtd/ejb-jar_2_0.dtd"),
      new DescriptorData("META-INF/ejb-borland.xml", "ejb-jar",
                         "-//Borland Software Corporation//DTD Enterprise JavaBeans 2.0//EN",
                         "http://www.borland.com/devsupport/appserver/dtds/ejb-borland.dtd"),
      null, "1.3");

  public static final DescriptorPair PAIR_JNDI_1_2 = new DescriptorPair(
      new DescriptorData("META-INF/jndi-definitions.xml", "jndi-definitions", null, null),
      null, null, "1.3");

  private static final DescriptorPair[] EJB_PAIRS = {PAIR_EJB_2_0, PAIR_EJB_1_1};

  /** The EJB pair whose standard document type is the given public id, or null. */
  public static DescriptorPair findEjbPair(String publicId)
  {
    for (int i = 0; publicId != null && i < EJB_PAIRS.length; i++) {
      if (publicId.equals(EJB_PAIRS[i].getStandard().getPublicId()))
        return EJB_PAIRS[i];
    }
    return null;
  }
}
