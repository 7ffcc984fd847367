/*
 * Holds the user-visible texts for reference searches in one array, which ResourceBundle.getBundle
 * finds through this class's name. Callers fetch entries by zero-based position, so inserting,
 * removing or reordering entries shifts every index after that point. {0} and {1} are placeholders
 * that callers fill in.
 */
package com.borland.jbuilder.refactor.references;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  private static final String[] messages = {
      "Ancestors",
      "Find Definition - References",
      "Browse symbol at cursor",
      "d",
      "References to field {0} in class {1}",
      "constructor ",
      "References to constructor {0} in class {1}",
      "Descendants",
      "Descendents member references",
      "Descendents type references",
      "Find Definition",
      "Find definition of symbol at cursor",
      "d",
      "Find References",
      "Browse references to symbol at cursor",
      "r",
      "Member references",
      "Declarations",
      "Direct usages",
      "Indirect usages",
      "method ",
      "References to method {0} in class {1}",
      "References Unavailable",
      "References to class {0}",
      "Type references",
      "References to variable {0} in {1}"
  };

  /**
   * Assigns the inherited strings field, from which the base bundle serves lookups by index.
   */
  public ResTable() {
    strings = messages;
  }
}
