/*
 * Describes javax.swing.JWindow for a visual design tool by filling tables inherited from
 * BasicBeanInfo. The constructor resolves and caches the bean class, marks it as a container and
 * lists a short set of window and pane properties with display text from Res.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.beans.BeanInfo;
import java.io.Serializable;

public class JWindowBeanInfo extends BasicBeanInfo implements Serializable {

  /**
   * Set on first construction and reused afterwards by every instance.
   */
  static Class jWindowClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * For JWindow and ICON_COLOR_32x32 the result is "beaninfo/images/JWindowColor32.gif"; unknown
   * types get no suffix.
   */
  protected String getDefaultIconResource(int iconType) {
    String resource = "beaninfo/images/";
    String className = beanClass.getName();
    resource += className.substring(className.lastIndexOf('.') + 1);
    switch (iconType) {
      case BeanInfo.ICON_COLOR_16x16:
        resource += "Color16";
        break;

      case BeanInfo.ICON_COLOR_32x32:
        resource += "Color32";
        break;

      case BeanInfo.ICON_MONO_16x16:
        resource += "Mono16";
        break;

      case BeanInfo.ICON_MONO_32x32:
        resource += "Mono32";
        break;

    }
    resource += ".gif";
    return resource;
  }

  public JWindowBeanInfo() {
    // Only the first instance triggers Class.forName; later ones read the cached value.
    beanClass = jWindowClass == null ?
        (jWindowClass = classForName("javax.swing.JWindow")) :
        jWindowClass;
    // TRUE here, while the other tables in these files that set this attribute set it to FALSE.
    namedAttributes = new Object[][] {
        {"isContainer", Boolean.TRUE}
    };
    // After the shared component rows come layout and the three pane properties; the JComponent
    // rows found in the other tables are absent.
    propertyDescriptors = new String[][] {
        {"background", Res.getString(149), "", ""},
        {"componentOrientation", Res.getString(158), "", "",
        null, "false", "true"},
        {"cursor", Res.getString(164), "", "", null, "false", "true"},
        {"dropTarget", Res.getString(171), "", "", null, "false",
        "true"},
        {"enabled", Res.getString(174), "", ""},
        {"font", Res.getString(181), "", ""},
        {"foreground", Res.getString(182), "", ""},
        {"locale", Res.getString(204), "", "", null, "false", "true"},
        {"name", "name", "", "", null, "false", "true"},
        {"visible", Res.getString(240), "", "", null, "false", "true"},
        {"layout", Res.getString(203), "", "", null, "true", "true"},
        {"contentPane", Res.getString(160), "", ""},
        {"glassPane", Res.getString(186), "", ""},
        {"layeredPane", Res.getString(202), "", ""}
    };
  }

}
