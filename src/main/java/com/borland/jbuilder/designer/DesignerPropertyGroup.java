/*
 * Holds the designer's global settings; when the property manager initializes the registered
 * group, the designer manager singleton is created. It defines the four property-method options in
 * text and numeric form. It also registers bean property editors once from a settings file and
 * turns the design-time class path setting into Urls relative to the install root. Per-class proxy
 * settings are read on demand.
 */
package com.borland.jbuilder.designer;

import com.borland.jbuilder.jot.JotNames;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.beans.PropertyEditorManager;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Properties;

public class DesignerPropertyGroup
    implements PropertyGroup {
  /**
   * Set before loading, so a second call returns at once even if the first load failed.
   */
  private static boolean propertyEditorsRegistered = false;

  public static final GlobalBooleanProperty
      INSTANTIATE_THIS = new GlobalBooleanProperty("designer",
                                                   "instantiateThis", false);

  public static final GlobalBooleanProperty PREFERRED_RESOURCE_STATE = new GlobalBooleanProperty("designer", "preferredResourceState", false);

  public static final int PME_ALWAYS = 4;
  public static final int PME_IFNOBEANINFO = 3;
  public static final int PME_IFBEANINFO = 2;
  public static final int PME_NEVER = 1;
  public static final String PME_OPT_ALWAYS = "always";
  public static final String PME_OPT_IFNOBEANINFO = "ifNoBeanInfo";
  public static final String PME_OPT_IFBEANINFO = "ifBeanInfo";
  public static final String PME_OPT_NEVER = "never";

  public static final GlobalProperty
      PME_READ
      = new GlobalProperty("designer", "pmeRead", PME_OPT_ALWAYS);

  public static final GlobalProperty
      PME_WRITE
      = new GlobalProperty("designer", "pmeWrite",
                           PME_OPT_IFBEANINFO);

  public static final GlobalProperty DESIGN_TIME_CLASS_PATH = new GlobalProperty("designer", "design.time.classpath", "[lib/jbuilder.jar]");

  public static final String CATEGORY = "designer";

  private static Url getPropertyEditorsUrl() {
    return PropertyManager.getSettingsUrl("propertyEditors.properties");
  }

  public void initializeProperties() {
    DesignerManager.getInstance();
  }

  public PropertyPageFactory getPageFactory(Object topic) {
    return null;
  }

  /**
   * Matching ignores case; for example, "IfBeanInfo" gives PME_IFBEANINFO (2).
   */
  public static int pmeOption(String option) {
    if (option != null) {
      if (option.equalsIgnoreCase(PME_OPT_NEVER)) {
        return PME_NEVER;
      }
      if (option.equalsIgnoreCase(PME_OPT_IFBEANINFO)) {
        return PME_IFBEANINFO;
      }
      if (option.equalsIgnoreCase(PME_OPT_IFNOBEANINFO)) {
        return PME_IFNOBEANINFO;
      }
      if (option.equalsIgnoreCase(PME_OPT_ALWAYS)) {
        return PME_ALWAYS;
      }
    }
    //Default to Always for a missing or unknown option.
    return PME_ALWAYS;
  }

  public static void registerPropertyEditors()

  {
    if (propertyEditorsRegistered) {
      return;
    }
    propertyEditorsRegistered = true;
    try {
      Properties properties = new Properties();
      // If loading throws FileNotFoundException nothing is reported; any other load error is
      // printed and no editors are registered.
      properties.load(VFS.getInputStream(getPropertyEditorsUrl()));
      for (Iterator iterator = properties.keySet().iterator();
           iterator.hasNext(); ) {
        String key = (String) iterator.next(); // class the PE is for
        String value = (String) properties.get(key); // PropertyEditor's class
        // Each pair is registered on its own, so an unresolved class only prints a line and the
        // loop continues with the next key.
        try {
          PropertyEditorManager.registerEditor(JotNames.classForName(key),
                                               JotNames.classForName(value));
        }
        catch (ClassNotFoundException e) {
          System.err.println("PropertyEditor for " + key +
                             " could not be registered: " + value);
        }
        catch (NoClassDefFoundError e) {
          System.err.println("PropertyEditor for " + key +
                             " could not be registered: " + value);
        }

        catch (Throwable t) {
          t.printStackTrace();
        }
      }
    }
    catch (FileNotFoundException x) {
      // ok
    }
    catch (Exception x) {
      x.printStackTrace(System.err);
    }
  }

  public static Url[] getDesignTimeClassPath() {
    String dtcp = DesignerPropertyGroup.DESIGN_TIME_CLASS_PATH.getValue();
    try {
      // The path string is resolved against the install root; any parse failure yields an empty
      // array instead of an exception.
      return Url.parseRelativePath(PropertyManager.getInstallRootUrl(), dtcp);
    }
    catch (Exception ex1) {
      return new Url[] {};
    }
  }

  public static String getProxy(String className) {
    // Reads the designer setting named "proxy." plus the class name, e.g. "proxy.java.awt.Button"
    // for that class.
    return new GlobalProperty("designer", "proxy." + className).getValue();
  }

  public static void initOpenTool(byte major, byte minor) {
    // Only registers the group; initializeProperties creates the designer manager when it is
    // invoked.
    PropertyManager.registerPropertyGroup(new DesignerPropertyGroup());
  }
}
