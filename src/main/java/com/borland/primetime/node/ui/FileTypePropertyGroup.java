/*
 * Keeps a map from each custom file extension to an existing extension whose file type it borrows,
 * stored in a global array property as "custom/existing" strings. initializeProperties loads that
 * map from the property and registers file types from it. setCustomExtensions replaces the map,
 * saves it and registers again. Registration first passes null to registerFileType for each
 * extension whose type has CUSTOM_FILE_TYPES as its kind. Each custom extension is then registered
 * with a new FileType that copies its target's description and node type, with this property as
 * its kind. The getter and setter work on clones, so callers never hold the shared map.
 */
package com.borland.primetime.node.ui;

import com.borland.primetime.node.FileType;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileTypePropertyGroup
    implements PropertyGroup
{
  private static HashMap customExtensions = new HashMap();
  /**
   * Also serves as the kind of every custom FileType, which lets registration and the property
   * page recognise custom entries by identity.
   */
  public static GlobalArrayProperty CUSTOM_FILE_TYPES = new GlobalArrayProperty(
      "file.types", "custom");

  public void initializeProperties()
  {
    loadCustomExtensions();
    registerCustomFileTypes();
  }

  public PropertyPageFactory getPageFactory(Object context)
  {
    // A page is only offered for the global, null context; any other context gets none.
    if (context != null)
    {
      return null;
    }
    return new PropertyPageFactory(ResourceStrings.lookup(5),
                                   ResourceStrings.lookup(4))
    {
      public PropertyPage createPropertyPage()
      {
        return new FileTypePropertyPage();
      }
    };
  }

  // assumes that customExtensions contains all the custom extensions
  private static synchronized void registerCustomFileTypes()
  {
    Map extMap = FileType.getFileTypes();
    Iterator it = extMap.keySet().iterator();

    while (it.hasNext())
    {
      String ext = (String) it.next();
      FileType fileType = (FileType) extMap.get(ext);
      // Identity comparison with CUSTOM_FILE_TYPES picks out the entries registered by an earlier
      // pass, which are cleared before the current map is registered.
      if (fileType != null && fileType.getKind() == CUSTOM_FILE_TYPES)
      {
        FileType.registerFileType(ext, null);
      }
    }

    it = customExtensions.keySet().iterator();
    while (it.hasNext())
    {
      String custom = (String) it.next();
      String uiServicesExtension = (String) customExtensions.get(custom);
      FileType uiServicesFT =
          (FileType) extMap.get(uiServicesExtension);
      // A custom extension whose target is not registered is skipped but stays in the map and the
      // property; for example {"foo" → "java"} registers "foo" with the description and node type
      // of "java".
      if (uiServicesFT != null)
      {
        FileType.registerFileType(custom,
            new FileType(uiServicesFT.
                         getDescription(),
                         uiServicesFT.
                         getNodeType(),
                         CUSTOM_FILE_TYPES));
      }
    }
  }

  private static void saveCustomExtensions()
  {
    ArrayList strValues = new ArrayList();
    Iterator it = customExtensions.keySet().iterator();
    while (it.hasNext())
    {
      String custom = (String) it.next();
      String uiServicesExtension = (String) customExtensions.get(custom);
      // Each entry becomes one string such as "foo/java".
      strValues.add(new StringBuffer()
                    .append(custom)
                    .append('/')
                    .append(uiServicesExtension)
                    .toString());
    }
    CUSTOM_FILE_TYPES.setValues((String[]) strValues.toArray(new
                                 String[strValues.size()]));
    registerCustomFileTypes();
  }

  private static void loadCustomExtensions()
  {
    String[] strValues = CUSTOM_FILE_TYPES.getValues();
    customExtensions.clear();
    for (int i = 0; i < strValues.length; i++)
    {
      String nextValue = strValues[i];
      // Splits at the first '/', so "foo/java" gives custom "foo" and target "java"; values
      // without '/' are dropped.
      int index = nextValue.indexOf('/');
      if (index != -1)
      {
        String custom = nextValue.substring(0, index);
        String uiServicesExtension = nextValue.substring(index + 1);
        customExtensions.put(custom, uiServicesExtension);
      }
    }
  }

  public static synchronized void setCustomExtensions(HashMap newMap)
  {
    // Storing a clone keeps later edits to the caller's map from altering the saved one.
    customExtensions = (HashMap) newMap.clone();
    saveCustomExtensions();
  }

  public static synchronized HashMap getCustomExtensions()
  {
    return (HashMap) customExtensions.clone();
  }

  /**
   * The version bytes are not used here; the group is simply registered with the property manager.
   */
  public static void initOpenTool(byte major, byte minor)
  {
    // register this property group
    PropertyManager.registerPropertyGroup(new FileTypePropertyGroup());
  }
}
