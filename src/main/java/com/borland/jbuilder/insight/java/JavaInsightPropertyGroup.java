package com.borland.jbuilder.insight.java;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * Source file for JavaInsightPropertyGroup class
 */
public class JavaInsightPropertyGroup implements PropertyGroup {
  /**
   * Resolved at class load; the resource index controls the page title shown under the editor
   * topic.
   */
  public static final String PAGE_NAME = InsightResources.getResourceString(38);
  public static final String PAGE_DESC = InsightResources.getResourceString(37);
  
  /**
   * Creates a new JavaInsightPropertyGroup
   */
  public JavaInsightPropertyGroup() {
  }

  /**
  * Reads the Java insight settings.
  */
  public void initializeProperties() {
    // Loads the stored settings into the shared JavaInsightSettings instance when the group is
    // initialized.
    JavaInsightSettings.getInstance().readProperties();
  }
  
  /**
  * Returns a page factory for the editor topic, or null for any other
  * topic.
  *
  * @param topic the topic to create pages for
  */
  public PropertyPageFactory getPageFactory(Object topic) {
    // Identity test against the editor topic; any other topic yields null and no page.
    if (topic == EditorManager.EDITOR_TOPIC) {
      return new PropertyPageFactory(PAGE_NAME, PAGE_DESC) {
        public PropertyPage createPropertyPage() {
          return new JavaInsightPropertyPage();
        }
      };
    }
    return null;
  }
  
  /**
   * Open-tool entry point; the version bytes are unused.
   */
  public static void initOpenTool(byte major, byte minor) {
    PropertyManager.registerPropertyGroup(new JavaInsightPropertyGroup());
  }

}
