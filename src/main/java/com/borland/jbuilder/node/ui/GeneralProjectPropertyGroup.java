/*
 * Declares the project property group behind the general settings page. Once initOpenTool
 * registers an instance with PropertyManager, getPageFactory hands out a factory that builds a
 * GeneralProjectPropertyPage for JBProject targets. The group also owns the "sys" category name
 * and the include-library-references auto property, which the page reads and writes.
 */
package com.borland.jbuilder.node.ui;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.properties.ProjectAutoProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * Property group for the general Java project properties.
 */
public class GeneralProjectPropertyGroup implements PropertyGroup {
  public static final String CATEGORY = "sys";
  public static final String PAGE_NAME = ResourceStrings.getString(8);

  /**
   * Stored as "0" or "1" and defaults to "0". The page treats only "1" as enabled.
   */
  public static final ProjectAutoProperty INCLUDE_LIBRARY_REFERENCES =
      new ProjectAutoProperty(CATEGORY,
                              "includeLibraryReferences", "0");
  public GeneralProjectPropertyGroup() {}

  public void initializeProperties() {}

  /**
   * Only JBProject targets get a page. Any other object gets null, so no page is offered for it.
   */
  public PropertyPageFactory getPageFactory(final Object forObj) {
    if (forObj instanceof JBProject) {
      final JBProject jbProject = (JBProject)forObj;

      return new PropertyPageFactory(PAGE_NAME) {
        private final JBProject project = jbProject;

        public PropertyPage createPropertyPage() {
          return new GeneralProjectPropertyPage(project);
        }
      };
    }
    else {
      return null;
    }
  }

  /**
   * Registers this property group with the property manager.
   */
  public static final void initOpenTool(byte major, byte minor) {
    PropertyManager.registerPropertyGroup(new GeneralProjectPropertyGroup());
  }
}
