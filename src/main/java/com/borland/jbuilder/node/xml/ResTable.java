/*
 * Supplies the package's user-interface text as one flat string array, which the inherited
 * resource bundle looks up. The constructor installs the array. Each entry is found by its
 * position, so the order of the array is part of its contract.
 */
package com.borland.jbuilder.node.xml;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends com.borland.primetime.util.StringArrayResourceBundle
{
    /**
     * Inserting or removing an entry shifts every later one. Single-letter entries such as "a" or
     * "D" sit right after the label that begins with that letter, so such a pair must move
     * together.
     */
    private static final java.lang.String[] resourceStrings = {
            "Add",
            "a",
            "Associated stylesheets:",
            "ERROR",
            "Errors",
            "FATAL_ERROR",
            "Generate DTD from XML document",
            "Generate DTD",
            "D",
            "Generate Java beans for this DTD",
            "Generate Java beans for this XML Schema document",
            "Generate Java",
            "X",
            "Generate XML document for this DTD",
            "Generate XML",
            "X",
            " is invalid",
            " is valid (with warnings)",
            "No Stylesheets found",
            "Remove",
            "r",
            "Remove Message",
            "Remove message from the message view",            "R",
            "Remove Message \"{0}\"",
            "root",
            "There is no DTD or Schema present in this document",
            "The version of the schema used may not be supported. ",
            "The parser supports the 1999 Schema specification",
            "StyleSheet lookup error",
            "Success",
            "XML Transformation Error",
            "XML Transformation Trace",
            "Validate the XML document",
            "Validate",
            "V",
            "WARNING",
            "XML Validation Trace",
            "Choose XSL File",
            "                                            ",
            "XML document is valid",
            "XML CONFIG",
            "XML",
            " is valid",
            " not found"};

  public ResTable()
  {
    // Each instance gets the same static array, not a copy, so any change made through the
    // inherited field is seen by all instances.
    strings = resourceStrings;
  }
}
