/*
 * Registers, when the Pro edition is enabled, a group of global boolean IDE settings for JSP
 * viewing and web run launching, and offers a page factory for the IDE-wide settings dialog only;
 * IdeWebPropertyPage reads and writes these same static properties.
 */
package com.borland.jbuilder.web;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

public class IdeWebPropertyGroup implements PropertyGroup {

  public static final String CATEGORY = "ideweb";

  public static final GlobalBooleanProperty JSP_SOURCE_FIRST = new GlobalBooleanProperty(CATEGORY,
      "jsp.sourceBeforeView", true);

  public static final GlobalBooleanProperty CLIPBOARD_URI =
      new GlobalBooleanProperty(CATEGORY, "launch.clipboardURI", false);
  public static final GlobalBooleanProperty USE_IDEBROWSER =
      new GlobalBooleanProperty(CATEGORY, "launch.useWebView", true);
  public static final GlobalBooleanProperty ATTACH_TO_RUNNING =
      new GlobalBooleanProperty(CATEGORY, "launch.attachToRunning", true);

  private IdeWebPropertyGroup() {
  }

  /**
   * Only the IDE-wide context, passed as null, gets a page; any project or node context returns
   * null, so this page never appears in their dialogs.
   */
  public PropertyPageFactory getPageFactory(final Object context) {
    if (context == null) {
      return new PropertyPageFactory(IdeWebPropertyPage.PAGE_NAME,
          ResourceStrings.getString(16)) {
        public PropertyPage createPropertyPage() {
          return new IdeWebPropertyPage();
        }
      };
    }
    return null;
  }

  public void initializeProperties() {
  }

  /**
   * The version bytes are not used; without the Pro edition the group is never registered.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    if (JBuilderInfo.isProEnabled())
      PropertyManager.registerPropertyGroup(new IdeWebPropertyGroup());
  }
}
