/*
 * Supplies the palette's fixed display strings by handing one array to StringArrayResourceBundle
 * through its inherited strings field.
 */
package com.borland.jbuilder.designer.palette;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  /**
   * Entries are positional, not unique keys: "Properties..." and "Bean Chooser" appear more than
   * once, and inserting or removing any entry shifts every later one. Labels are interleaved with
   * single-letter entries, and two messages carry a {0} placeholder.
   */
  private static final String[] contents = {
    "Add...", "A",
    "Add components", "Select a library which contains the components to install.  ", "This will construct a classpath which you browse to select the exact components to install.  ", "You can repeat the process as many times as needed if multiple libraries are involved.",
    "Add components to a Component Palette page.",
    "Add Page",
    "Added ","Bean Chooser",
    "Bean Chooser","Component filtering",
    "JavaBean:", "Browse...", "B",
    "Browse for Class", "Select File",
    "Components:", "o",
    "Configure Palette...", "n", "Configure component palette",
    "Select library...", "C",
    "JavaBeans only", "v", "JavaBeans with BeanInfo only",
    "b", "No filtering", "n",
    "Icon:","Initialization String:",
    "I", "Add from Selected Library...","a", "Class {0} is not a valid JavaBean",
    "Item Properties","Properties...", "P",
    "Customize Palette","Location:","Move Down","D", "Move Up", "U",
    "{0} does not provide a bean image",
    "Pages:","g","Page name:",
    "Page Properties","Pages",
    "Palette Properties","Properties...", "P", "Properties...", "Remove", "R",
    "Results","OK", "Select...", "Select a different library", "Select Image", "S",
    "Library containing components to add:","Palette page to receive components:", "p",
    "Selection Tool", "Selection Tool",
    "Use JavaBean Icon", "J","JavaBeans in jar manifest only", "j",
  };
  /**
   * The array is assigned, not copied, on each construction.
   */
  public ResTable() { strings = contents; }
}
