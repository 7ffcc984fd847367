/*
 * Looks up user-interface text by integer id in the ResTable resource bundle, which is loaded once
 * when the class is initialized. The int constants are the ids the viewer panels pass to
 * getString.
 */
package com.borland.jbuilder.uml;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class UmlStrings
{
  /**
   * If the bundle found is not a StringArrayResourceBundle, the cast throws and class
   * initialization fails, so no text can be read at all.
   */
  final static StringArrayResourceBundle bundle =
    (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.uml.ResTable");
  static String getString(int resourceId)
  {
    return bundle.getString(resourceId);
  }

  /**
   * Each id must match an entry in ResTable. Their numeric order is not the order of the
   * declarations here.
   */
  final static int REPOSITORY_PROMPT = 21;
  final static int ACTIVATE_VIEWER_ACTION_TEXT = 25;
  final static int PRINT_ACTION_DESCRIPTION = 26;
  final static int PRINT_ACTION_TEXT = 28;
  final static int PRINT_ACTION_NODE_FORMAT = 29;
  final static int PRINT_ACTION_NODE_LONG_FORMAT = 30;
  final static int PRINT_ACTION_MNEMONIC = 31;
  final static int Associations = 48;
  final static int Dependencies = 49;
  final static int Inheritance = 50;
  final static int SuperInterfaces = 51;
  final static int Extending = 52;
  final static int Implements = 53;
  final static int Implementing = 54;
  final static int ExtendingInterfaces = 55;
  final static int ReverseAssociations = 56;
  final static int ReverseDependencies = 57;
  final static int HELP_PROMPT_TOO_BROAD = 20;
  final static int HELP_PROMPT_CLASS_FILE = 19;
  final static int WARNING_DIALOG_TITLE = 65;
}
