package com.borland.jbuilder.insight.java;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * Source file for JavaInsightDisplayPropertyGroup class
 */
public class JavaInsightDisplayPropertyGroup implements PropertyGroup {
  /**
   * Resolved once when the class loads; changing the resource index changes the page title shown
   * under the editor topic.
   */
  public static final String PAGE_NAME = InsightResources.getResourceString(36);
  public static final String PAGE_DESC = InsightResources.getResourceString(35);
  
  /**
   * Creates a new JavaInsightDisplayPropertyGroup
   */
  public JavaInsightDisplayPropertyGroup() {
  }

  /**
  * Nothing to initialize for the display settings.
  */
  public void initializeProperties() {
  }
  
  /**
  * Returns a page factory for the editor topic, or null for any other
  * topic.
  *
  * @param topic the topic to create pages for
  */
  public PropertyPageFactory getPageFactory(Object topic) {
    // Identity comparison, so only the exact editor topic object gets a page; every other topic
    // gets null and contributes nothing.
    if (topic == EditorManager.EDITOR_TOPIC) {
      return new PropertyPageFactory(PAGE_NAME, PAGE_DESC) {
        public PropertyPage createPropertyPage() {
          // A fresh page is built on each request, so no panel state is shared between dialogs.
          return new JavaInsightDisplayPropertyPage();
        }
      };
    }
    return null;
  }
  
  /**
   * Open-tool entry point; the version bytes are ignored and the group is registered
   * unconditionally.
   */
  public static void initOpenTool(byte major, byte minor) {
    PropertyManager.registerPropertyGroup(new JavaInsightDisplayPropertyGroup());
  }

}
