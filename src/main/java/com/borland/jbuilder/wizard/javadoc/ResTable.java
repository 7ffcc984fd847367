/*
 * Holds the wizard's English UI strings in one array, where an entry's position is the key that
 * ResourceStrings.getMessage looks up. Callers ask for numbers, such as 68 for the
 * output-directory label and 69 for its mnemonic, so every entry must stay at the index noted in
 * its trailing comment. Single-letter entries are mnemonics read with charAt(0), and {0} or {1}
 * are placeholders filled at runtime, as when entry 16 receives an exception message.
 */
package com.borland.jbuilder.wizard.javadoc;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Loaded by name through ResourceBundle.getBundle, so the class must stay public and keep a public
 * no-argument constructor.
 */
public class ResTable extends StringArrayResourceBundle {

  /**
   * Inserting or removing an entry shifts every later index and changes the text each caller gets.
   * Several entries, such as 50 and 60, are built from concatenated literals but still count as
   * single elements.
   */
  private static final String[] messages = new String[] {
      "Add..", // = 0;
      "a", // = 1;
      "Additional options:", // = 2;
      "o", // = 3;
      "Description:", // = 4;
      "Name:", // = 5;
      "m", // = 6; // mnemonic for name field
      "Doclet has invalid name.", // = 7;
      "Javadoc", // = 8;
      "Always run Javadoc when building the project", // = 9;
      "a", // = 10; // mnemonic for the always-run box
      "Creating Javadoc for ''{0}''", // = 11;
      "<html></html>", // = 12;
      "Javadoc", // = 13;
      "Tags to document", // = 14;
      "Output directory does not exist and cannot create it.", // = 15;
      "Cannot validate directory due to exception: {0}", // = 16;
      "No output directory has been configured.", // = 17;
      "The output directory must not be a file.", // = 18;
      "Standard doclet options", // = 19;
      "Customize the generated documentation by selecting from these doclet options.", // = 20;
      "  Any options provided by the doclet and not listed here may be entered in the " +
          "text field for inclusion as command-line parameters.", // = 21;
      "Doclet", // = 22;
      "Specify doclet command line options", // = 23;
      "Doclet name:", // = 24;
      "t", // = 25;
      "Entire project", // = 26;
      "e", // = 27;
      "Name is not unique.", // = 28;
      "Error", // = 29;
      "Doclets are used to customize the content and format of Javadoc output.", // = 30;
      "Choose a doclet", // = 31;
      "Javadoc", // = 32;
      "d", // = 33;
      "Generate {0} list", // = 34;
      "g", // = 35;
      "Generate hierarchy tree", // = 36;
      "h", // = 37;
      "Generate index", // = 38;
      "i", // = 39;
      "Generate navigation bar", // = 40;
      "e", // = 41;
      "Separate index per letter", // = 42;
      "p", // = 43;
      "{0}: {1}", // = 44;
      "Generating {0}", // = 45;
      "Javadoc Invocation Error", // = 46;
      "Javadoc", // = 47;
      "Javadoc application options", // = 48;
      "Select which packages in your project to document.", // = 49;
      "  If no package names are entered then any " + // = 50;
      "Java files in the default package will be " +
      "documented.",
      "  Provide the scope of classes and their members to surface in the " +
          "documentation.", // = 51;
      "Javadoc", // = 52;
      "Select packages and visibility level", // = 53;
      "Select Packages to Document", // = 54;
      "Doclet ''{0}'' not available", // = 55;
      "Need to enter an unique name.", // = 56;
      "Need to select a doclet.", // = 57;
      "No doclets are registered.", // = 58;
      "Build options", // = 59;
      "The wizard will use the settings on this and subsequent pages to create " +
          "a new project node that represents the documentation create process. " +
          "You can change settings at any time by bringing up the properties " +
          "dialog from the Javadoc node context menu.", // = 60;
      "Node", // = 61;
      "Specify project and build options", // = 62;
      "Show console output", // = 63;
      "s", // = 64; // Mnemonic for displayAllOutputBox
      "This doclet is a modified version of Standard which does not produce HTML documentation unless the @opentools tag is present in the class Javadoc comment.", // = 65;
      "OpenTools", // = 66;
      "Standard options", // = 67;
      "Output directory:", // = 68;
      "o", // = 69; // mnemonic for output directory.
      "Packages to document", // = 70;
      "Remove all", // = 71;
      "m", // = 72;
      "Remove", // = 73;
      "r", // = 74;
      "Lowest visibility to document", // = 75;
      "All", // = 76;
      "a", // = 77;
      "None", // = 78;
      "n", // = 79;
      "Specify output location", // = 80;
      "This doclet is provided by the JDK and produces API documentation in HTML.", // = 81;
      "Standard Doclet", // = 82;
      "JDK 1.1 Doclet", // = 83;
      "This doclet is provided by the JDK and produces API documentation in " +
          "HTML using an older layout and fewer files than the current standard.", // = 84;
      "Type:", // = 85;
      "Automatically run the Javadoc tool to document the current project", // = 86;
      "Javadoc...",   //87;
      "d",            //88;
      "Javadoc Wizard" // 89
  };

  /**
   * Hands the array to the superclass's strings field, which the bundle reads for its numeric
   * lookups.
   */
  public ResTable() {
    this.strings = messages;
  }
}
