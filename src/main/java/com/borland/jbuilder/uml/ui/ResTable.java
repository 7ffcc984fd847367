/*
 * Holds the UML UI's user-visible strings. The constructor hands the fixed labels array to the
 * inherited strings field of StringArrayResourceBundle, which performs the lookups.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle
{
  /**
   * The overwrite entry contains a {0} placeholder in MessageFormat style, to be filled with a
   * file name.
   */
  private static final String[] labels = { "Enable Class Filtering", "Export Diagram", "XMI (*.xmi)", "Export Diagram...", "JBuilder", "1.0", "Find References", "Image (*.png)", "Move...", "Overwrite file: \"{0}\"?", "Rename...", "Save Diagram...", "Image buffer required is too large for available memory.", "Save Diagram", "Too many components for layout manager, removing some entries.", "UML", "Go to Diagram", "View Javadoc", "Go to Source", "Cannot have both text and children in an xml node: "
  };

  public ResTable() {
    strings = labels;
  }
}
