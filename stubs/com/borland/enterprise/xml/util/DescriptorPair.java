/*
 * Stand-in for DescriptorPair of the maker's descriptor library (com.borland.enterprise.xml.util),
 * which can't be had: the standard descriptor of a module kind and version with the vendor
 * descriptor that goes with it. The pairs are the constants of DescriptorList and are compared by
 * identity.
 */
package com.borland.enterprise.xml.util;

public class DescriptorPair
{
  private final DescriptorData standard;
  private final DescriptorData vendor;
  private final DescriptorData[] extras;
  private final String j2eeVersion;

  public DescriptorPair(DescriptorData standard, DescriptorData vendor, DescriptorData[] extras, String j2eeVersion)
  {
    this.standard = standard;
    this.vendor = vendor;
    this.extras = extras;
    this.j2eeVersion = j2eeVersion;
  }

  public DescriptorData getStandard()
  {
    return standard;
  }

  /** The vendor descriptor, or null for a module kind that has none. */
  public DescriptorData getVendor()
  {
    return vendor;
  }

  /** Further descriptors of the module kind, or null. */
  public DescriptorData[] getExtraDescriptors()
  {
    return extras;
  }

  /** The J2EE version the pair belongs to, "1.2" or "1.3". */
  public String getJ2eeVersion()
  {
    return j2eeVersion;
  }
}
