/*
 * Supplies the user-visible strings for the application-client classes as a resource bundle that
 * is read by position.
 */
package com.borland.jbuilder.enterprise.appclient;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

  /**
   * Callers use array positions, not keys; for example, 12 is the page name "Descriptors" and 17
   * is the validation message, so inserting or reordering entries shifts every later lookup. The
   * {0} markers are filled by Strings.format.
   */
  private static final String[] MESSAGES = new String[] {"Add",
      "A",
      "Archive",
      "Change File?",
      "Choose deployment descriptor files",
      "Choose deployment descriptors to add",
      "Create descriptor(s)",
      "C",
      "Specify the standard (application-client.xml) and any proprietary deployment ",
      "descriptor files to be included in the META-INF directory of the archive. ",
      "You may also create an empty file that you can edit before building the archive.",
      "Deployment descriptors to include in the archive",
      "Descriptors",
      "File exists: \"{0}\".  Do you wish to overwrite it?",
      "File in list: \"{0}\".",
      "J2EE Application Client JARs contain deployment descriptors that describe the enterprise beans and external resources referenced by the application. The application relies on a container to provide system services.",
      "J2EE Application Client",
      "Missing standard deployment descriptor {0}",
      "Overwrite File?",
      "Remove",
      "R",
      "Replace it with a new {0}?",
      "Save As",
      "XML file (*.xml)"} ;

  public ResTable() {
      // Hands the array to the base bundle, which serves lookups by index.
      strings = MESSAGES;
  }
}
