/*
 * Describes JApplet for a bean-aware tool. The constructor sets the inherited beanClass, marks the
 * class as a container through the isContainer attribute, and lists fourteen property rows whose
 * display strings all come from Res.getString. getDefaultIconResource derives image paths from
 * beanClass, so it depends on the constructor having set it.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class JAppletBeanInfo
  extends BasicBeanInfo
  implements Serializable
{
  /**
   * Loaded on the first construction and reused afterwards.
   */
  static Class jAppletClass;
  
  // Loads a class by name, turning a missing class into a linkage error
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * With beanClass set to JApplet, kind 3 gives beaninfo/images/JAppletMono16.gif and kind 4 gives
   * beaninfo/images/JAppletMono32.gif. Any other value gives beaninfo/images/JApplet.gif.
   */
  protected String getDefaultIconResource(int iconKind)
  {
    String resourceName = "beaninfo/images/".concat(String.valueOf(String.valueOf(super.beanClass.getName().substring(super.beanClass.getName().lastIndexOf('.') + 1))));
    switch (iconKind)
    {
    case 1: 
      resourceName = String.valueOf(String.valueOf(resourceName)).concat("Color16");
      break;
    case 2: 
      resourceName = String.valueOf(String.valueOf(resourceName)).concat("Color32");
      break;
    case 3: 
      resourceName = String.valueOf(String.valueOf(resourceName)).concat("Mono16");
      break;
    case 4: 
      resourceName = String.valueOf(String.valueOf(resourceName)).concat("Mono32");
    }
    resourceName = String.valueOf(String.valueOf(resourceName)).concat(".gif");
    return resourceName;
  }
  
  public JAppletBeanInfo()
  {
    super.beanClass = (jAppletClass == null ? (jAppletClass = classForName("javax.swing.JApplet")) : jAppletClass);
    // This is Boolean.TRUE here, where the button descriptors use Boolean.FALSE.
    super.namedAttributes = new Object[][] { { "isContainer", Boolean.TRUE } };
    
    // The last four rows, from contentPane to layeredPane, follow the ten general component rows
    // and each use the plain four-entry form.
    super.propertyDescriptors = new String[][] { { "background", Res.getString(149), "", "" }, { "componentOrientation", Res.getString(158), "", "", null, "false", "true" }, { "cursor", Res.getString(164), "", "", null, "false", "true" }, { "dropTarget", Res.getString(171), "", "", null, "false", "true" }, { "enabled", Res.getString(174), "", "" }, { "font", Res.getString(181), "", "" }, { "foreground", Res.getString(182), "", "" }, { "locale", Res.getString(204), "", "", null, "false", "true" }, { "name", Res.getString(159), "", "", null, "false", "true" }, { "visible", Res.getString(240), "", "", null, "false", "true" }, { "contentPane", Res.getString(160), "", "" }, { "glassPane", Res.getString(186), "", "" }, { "JMenuBar", Res.getString(144), "", "" }, { "layeredPane", Res.getString(202), "", "" } };
  }
}
