/*
 * Describes javax.swing.Box for a bean-aware tool. The constructor sets the inherited beanClass
 * and a ten-row property table, and the class is loaded by name once and cached statically. Unlike
 * the other descriptors it sets no named attributes and builds no icon path.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class BoxBeanInfo
  extends BasicBeanInfo
  implements Serializable
{
  static Class boxClass;
  
  // Loads a class by name, turning a missing class into a linkage error
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Unchecked, so the constructor needs no throws clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  public BoxBeanInfo()
  {
    super.beanClass = (boxClass == null ? (boxClass = classForName("javax.swing.Box")) : boxClass);
    super.propertyDescriptors = new String[][] { { "background", Res.getString(149), "", "" }, { "componentOrientation", Res.getString(158), "", "", null, "false", "true" }, { "cursor", Res.getString(164), "", "", null, "false", "true" }, { "dropTarget", Res.getString(171), "", "", null, "false", "true" }, { "enabled", Res.getString(174), "", "" }, { "font", Res.getString(181), "", "" }, { "foreground", Res.getString(182), "", "" }, { "locale", Res.getString(204), "", "", null, "false", "true" }, { "name", "name", "", "", null, "false", "true" }, { "visible", Res.getString(240), "", "", null, "false", "true" } };
  }
}
