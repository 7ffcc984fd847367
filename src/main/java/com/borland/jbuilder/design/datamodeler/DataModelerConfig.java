/*
 * Contributes a Data Modeler settings page for file nodes that are also WebViewable.MaybeServlet,
 * and registers itself with DesignConfigManager when the open tool loads. The CONTEXT_OPEN node
 * property stores its flag as the string form of a boolean, with false as its default.
 */
package com.borland.jbuilder.design.datamodeler;

import com.borland.jbuilder.design.DesignConfig;
import com.borland.jbuilder.design.DesignConfigManager;
import com.borland.jbuilder.node.WebViewable;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

public class DataModelerConfig implements DesignConfig {
  public static final NodeProperty CONTEXT_OPEN = new NodeProperty("datamodelerdesign", "design.ContextOpenWithDM", String.valueOf(false));
  public static final String CATEGORY = "datamodelerdesign";

  /**
   * Any other object, null included, yields null, because instanceof is false for null.
   */
  public PropertyPageFactory getPageFactory(final Object o) {
    return (o instanceof FileNode && o instanceof WebViewable.MaybeServlet) ? new PropertyPageFactory(DataModelerConfigPropertyPage.PAGE_NAME) {
      public PropertyPage createPropertyPage() {
        return new DataModelerConfigPropertyPage((FileNode)o);
      }
    } : null;
  }

  public static void initOpenTool(byte major, byte minor) {
    DesignConfigManager.registerConfig(new DataModelerConfig());
  }

}
