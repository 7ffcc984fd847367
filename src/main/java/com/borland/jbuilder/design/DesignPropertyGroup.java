/*
 * Builds one Design property page for an object by asking every registered DesignConfig for its
 * own page factory and nesting the non-null results as sub-pages. initOpenTool registers the group
 * with the property manager only when pro features are enabled. The page title comes from entry 0
 * of the package string table.
 */
package com.borland.jbuilder.design;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.util.ArrayList;

public class DesignPropertyGroup implements PropertyGroup {

  public static final String CATEGORY = "jbuilder.Design";

  public static final String PAGE_NAME = ResourceStrings.getString(0);

  public DesignPropertyGroup() {}

  public PropertyPageFactory getPageFactory(final Object o) {
    DesignConfig[] configs = DesignConfigManager.getConfigs();
    ArrayList al = new ArrayList();
    PropertyPageFactory[] personalities = null;
    for (int i = 0; i < configs.length; i++) {
      PropertyPageFactory factory = configs[i].getPageFactory(o);
      if (factory != null) al.add(factory);
    }
    // When no config offers a factory for o, the method returns null instead of a page.
    if (al.size() > 0) {
      personalities = (PropertyPageFactory[])al.toArray(new PropertyPageFactory[al.size()]);
      // A final copy is needed because the anonymous factory below captures the array.
      final PropertyPageFactory[] fpersonalities = personalities;
     return new PropertyPageFactory(PAGE_NAME) {
       public PropertyPage createPropertyPage() {
         return new DesignPropertyPage(fpersonalities);
       }
     };
    }
    else {
      return null;
    }
  }

  public void initializeProperties() {}

  public static void initOpenTool(byte major, byte minor) {
    if (JBuilderInfo.isProEnabled())
      PropertyManager.registerPropertyGroup(new DesignPropertyGroup());
  }
}
