/*
 * Holds the wizard's visible strings as a positional array bundle that ResourceStrings.lookup
 * reads by index, for example lookup(11) yields "Error". Inserting or removing an entry shifts
 * every later index the other classes use. Single letters are mnemonics read with charAt(0).
 */
package com.borland.jbuilder.wizard.app;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
    private static final String[] MESSAGES = new String[]{
          "Can't build class",
          "Can't create source file",
          "Class name:",
          "C",
          "Enter the package name and class name of the new data module. If you wish to subsequently invoke the Data Modeler, make sure that checkbox is selected.",
          "Specify the name of the data module",
          "DataModule",
          "Data Module",
          "D",
          "Creates a new DataExpress data module",
          "Data Module Wizard",
          "Error",
          "File already exists",
          "Generate headers",
          "h",
          "Invoke Data Modeler",
          "I",
          "Overwrite existing file?",
          "Package:",
          "P"
          };

    public ResTable() {
        strings = MESSAGES;
    }
}
