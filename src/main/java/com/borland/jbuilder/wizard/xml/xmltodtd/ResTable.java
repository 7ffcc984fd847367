package com.borland.jbuilder.wizard.xml.xmltodtd;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * String table for this package. The index of each entry is the number passed to
 * ResourceStrings.lookupString.
 */
public class ResTable extends StringArrayResourceBundle
{
  /**
   * Implementation of the abstract parent in order to actually provide the resource strings to the resource
   * framework
   */
  public ResTable ()
  {
    super();

    // Must be set in the constructor because the parent resolves lookups through this array.
    this.strings = resourceStrings;
  }

  /**
   * Flat list of resouce strings in index order
   */
  private static final String[] resourceStrings =
  {
      "Choose the XML document you want to use to generate the DTD.",
      "Enter input for DTD generation",
      "Input XML file:",
      "Generate DTD from XML ",
      "XML to DTD",
      "D",
      "DTD generation",
      "XML to DTD Wizard",
      "Enter DTD file name",
      "Error",
      "Incomplete information. Please check again",
      "Output DTD file:",
      "D",
      "Choose XML File",
      "XML",
      "X",

  };
}
