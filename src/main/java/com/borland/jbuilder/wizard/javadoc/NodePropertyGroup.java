/*
 * Declares the Javadoc node properties, stored under the "nodeJavadoc" category with their
 * defaults, and registers one group instance with PropertyManager through initOpenTool. For a
 * JavadocNode the group supplies a factory whose pages edit that node; any other object gets no
 * page.
 */
package com.borland.jbuilder.wizard.javadoc;

import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * Properties owned by the Javadoc builder.
 */
public class NodePropertyGroup implements PropertyGroup {

  //
  // Constants
  //

  static Class docletTypeRef;

  public final static String CATEGORY =
      "nodeJavadoc";

  //
  // Properties
  //

  public static final NodeProperty OUTPUT_DIRECTORY =
      new NodeProperty(CATEGORY, "directory", "");

  /**
   * Building with the project defaults to "1", while the JDK flag defaults to "0" and the
   * directory and output flag default to empty.
   */
  public static final NodeProperty BUILD_WITH_PROJECT =
      new NodeProperty(CATEGORY, "buildWithProject", "1");

  public static final NodeProperty DISPLAY_ALL_OUTPUT =
      new NodeProperty(CATEGORY, "displayAllOutput", "");

  public static final NodeProperty USE_PROJECT_JDK =
      new NodeProperty(CATEGORY, "useProjectJDK", "0");

  /**
   * Defaults to the name of the Doclet class, loaded once here; classForName turns a missing class
   * into NoClassDefFoundError during class initialization.
   */
  public static final NodeProperty DOCLET_CLASS =
      new NodeProperty(CATEGORY, "docletClass",
                       (docletTypeRef == null ?
                        docletTypeRef = classForName(
                            "com.borland.jbuilder.wizard.javadoc.Doclet") :
                        docletTypeRef).getName());

  //
  // PropertyGroup implementation
  //

  public void initializeProperties() {
  }

  /**
   * The node is captured as final, so every page the factory creates edits that same JavadocNode.
   */
  public PropertyPageFactory getPageFactory(final Object node) {
    if (node instanceof JavadocNode) {
      final JavadocNode jnode = (JavadocNode) node;
      return new PropertyPageFactory(
          ResourceStrings.getMessage(61),
          ResourceStrings.getMessage(59)) {
        public PropertyPage createPropertyPage() {
          return new NodePropertyPage(jnode);
        }
      };

    } else {
      return null;
    }
  }

  public static void initOpenTool(byte major, byte minor) {
    PropertyManager.registerPropertyGroup(new NodePropertyGroup());
  }

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
