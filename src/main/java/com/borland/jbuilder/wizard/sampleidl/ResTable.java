/*
 * Supplies the sample IDL wizard's text as a bundle read by position, so each index here is the
 * key callers pass to ResourceStrings.getString. Inserting or reordering entries shifts every
 * later lookup. Entries 5, 11 and 15 are single letters used as mnemonics through charAt(0).
 */
package com.borland.jbuilder.wizard.sampleidl;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  private static final String[] contents = {
      /* 0 */ "CORBA",
      /* 1 */ "Creates a new sample IDL",
      /* 2 */ "Enter sample IDL filename",
      /* 3 */ "Error",
      /* 4 */ "File name:",
      /* 5 */ "F",
      /* 6 */ "Invalid file name: ",
      /* 7 */ "Invalid package name: ",
      /* 8 */ "No file name provided.",
      /* 9 */ "Overwrite existing file?",
      /* 10 */ "Package:",
      /* 11 */ "P",
      /* 12 */ "Sample IDL",
      /* 13 */ "Fill in the following fields to quickly define and create a new sample IDL file. ",
      /* 14 */ "The IDL file will consist of a module and an interface containing a single method that you can customize.",
      /* 15 */ "D",
      /* 16 */ "Sample IDL Wizard",
      /* 17 */ "sample",
  };

  /**
   * Hands the array to the base bundle's strings field, which serves the lookups by index.
   */
  public ResTable() {
    this.strings = contents;
  }
}
