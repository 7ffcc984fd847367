/*
 * Holds the localized text for the Web Start wizard pages and archivers as one array of strings,
 * each identified only by its position. The constructor hands that array to the inherited string
 * field, so the bundle base class serves the entries.
 */
package com.borland.jbuilder.wizard.webstart;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  /**
   * Each entry is found only by its index, shown in the trailing comment. Inserting or deleting a
   * line shifts every later index, and callers that ask for a number then get the wrong text.
   * Single-letter entries are read as mnemonics through charAt(0), so they must not be empty.
   * Pairs such as 0 and 1, 12 and 13, and 56 and 57 break off mid-sentence and are joined by the
   * caller. Entry 3 carries {0} and {1} placeholders, which the property page fills with the
   * archive file and the context name.
   */
  private static final String[] messageStrings = new String[] {
    "Because the applet is being hosted by a JNLP Client and not an actual web page, ", // 0
    "you must supply the missing information to simulate the applet's context.", // 1
    "Applet name:", // 2
    "The archive file \"{0}\" is not under the directory for the \"{1}\" web application", // 3
    "Archive", // 4
    "A", // 5
    "Cannot Select Main Class", // 6
    "Choose a JAR first", // 7
    "Choose JAR for WebStart", // 8
    "Creates the launch files to make an application Web Start-able", // 9
    "Description:", // 10
    "D", // 11
    "Type identifying information for the application, ", // 12
    "and whether to allow offline operation.", // 13
    "Document base:", // 14
    "D", // 15
    "Enter applet information", // 16
    "Enter descriptive information", // 17
    "Enter required information", // 18
    " -- for more information, visit ", // 19
    "Height:", // 20
    "H", // 21
    "Create homepage", // 22
    "H", // 23
    "Java archive (*.jar)", // 24
    "JAR file:", // 25
    "J", // 26
    "the Java Web Start page", // 27
    "Main class:", // 28
    "M", // 29
    "Name:", // 30
    "N", // 31
    "Name for the JNLP and optional homepage files", // 32
    "Need to install Java Web Start", // 33
    "Allow offline usage", // 34
    "O", // 35
    "Choose a name for the launch files and where they should be created. ", // 36
    "Select the JAR that contains the main class, and whether to create ", // 37
    "a homepage.", // 38
    "Select Main Class", // 39
    "Select web application", // 40
    "The target archive file cannot be left blank", // 41
    "Title:", // 42
    "T", // 43
    "Other popular (external) browsers are supported", // 44
    "Vendor:", // 45
    "V", // 46
    "WebApp:", // 47
    "W", // 48
    "T", // 49
    "Web", // 50
    "Web Start Applet archives (JARs) are placed under a web application directory so that they can be accessed via a web server.", // 51
    "Web Start Applet", // 52
    "Java Web Start application", // 53
    "Web Start Application archives are placed under a web application directory so that they can be accessed via a web server.", // 54
    "Web Start Application", // 55
    "In order to access a Web Start archive, the JAR must be under a web ", // 56
    "application directory. Choose from the web applications defined in this project.", // 57
    "Web Start Launcher Wizard", // 58
    "Web Start Launcher", // 59
    "JBuilder's Web View does not support Web Start (no appropriate Web Start plugin is available). ", // 60
    "Width:", // 61
    "W", // 62
  };

  /**
   * Installs the shared static array instead of copying it, so every instance reads the same
   * entries.
   */
  public ResTable() {
    strings = messageStrings;
  }
}
