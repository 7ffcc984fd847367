/*
 * Holds the fixed English message texts for this package as one string array, which the
 * StringArrayResourceBundle base class serves once the constructor hands it over. Placeholders
 * such as {0} and {1} are filled in by whatever formats the looked-up text.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
* <p>This class provides the resource table backing the ResourceBundle for this package</p>
*/
public class ResTable extends StringArrayResourceBundle {
  /**
   * Entries are identified only by their position. For example, the invalid-key-character text
   * sits at index 41 and "ResourceBundle Error" at index 40, the same numbers ResourceDlg passes
   * to ResourceStrings.getString. Inserting or removing an entry shifts every later index, so new
   * texts belong at the end.
   */
  private static final String[] messages = {
    "IllegalAccessException - Class or Constructor not public?",
    "Serialization cancelled",
    "Class is abstract",
    "Cannot instantiate an Interface",
    "cannot parse {0}",
    "Class ''{0}'' is an interface",
    "Could not find class {0}",
    "Class ''{0}'' not found",
    "Class or public constructor for the class not found: {0}",
    "Failed to get array subscript for  {0}",
    "Failed to create live value from {0} in {1}",
    "Name:",
    "N",
    "Create ResourceBundle",
    "Type:",
    "T",
    "{0} calling static method {1}",
    "{0} evaluating arguments for {1}",
    "{0} invoking {1}",
    "{0} looking for method {1}",
    "{0} processing BeanInfo class {1}",
    "Could not serialize {0} due to {1}",
    "Instance variable name",
    "Field name already in use",
    "Illegal field name",
    "Instance variable name",
    "instantiating proxy class {0} for {1} in place of {2}",
    "live Assignment failed: ",
    "Failed to create live instance for variable ''{0}''. {1}",
    "{0} of class {1} failed to load superclass {2}",
    "Unable to evaluate {0}",
    "Unable to obtain BeanInfo descriptor for {0}.",
    "  This can happen if dependent libraries for {0} can not be found.",
    "Class does not have a parameterless constructor",
    "Warning: {0} (used by {1}) is not a valid JavaBean -- it needs a parameterless constructor",
    "Cannot change property -- file is readonly",
    "Rename error",
    "ResourceBundle Name",
    "Resource {0} does not exist",
    "Target ResourceBundle",
    "ResourceBundle Error",
    "The key \"{0}\" has an invalid character.  Only ASCII characters may be used.",
    "Store text as string constant",
    "Store text in ResourceBundle for localization",
    "The key \"{0}\" already exists in ResourceBundle \"{1}\".",
    "Generate key from component and property names",
    "Generate key from string value",
    "Resource Key",
    "New...",
    "Localizable Property Setting",
    "Serialize {0} to a file",

    // {0} is the output filename
    "The serialized output file will be written to {0}.  Is that okay?",

    "Warning: cannot set \"{0}\" property  for {2} -- {1}",

    "Successfully serialized {0} to {1}",

    "Switch back to the source view and correct the errors displayed at the top of the structure tree",
    

  };

  public ResTable() {
    // Assigns the inherited field to this shared static array rather than a copy, so every
    // ResTable instance serves the same texts.
    strings = messages;
  }
}
