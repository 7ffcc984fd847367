/*
 * Describes javax.swing.JToolBar for a visual design tool by filling tables inherited from
 * BasicBeanInfo. The constructor resolves and caches the bean class, sets one attribute row
 * holding enumeration values and lists the bar's properties with display text from Res. Unlike the
 * neighbouring bean infos, it does not set namedAttributes. Icon paths come from beanClass, which
 * the constructor fills.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.beans.BeanInfo;
import java.io.Serializable;

public class JToolBarBeanInfo extends BasicBeanInfo implements Serializable {

  /**
   * Holds the resolved class after the first construction; later instances take it from here.
   */
  static Class jToolBarClass;

  /**
   * A missing class surfaces as NoClassDefFoundError carrying the original message, not as a
   * checked exception.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * For JToolBar and ICON_COLOR_16x16 the result is "beaninfo/images/JToolBarColor16.gif".
   */
  protected String getDefaultIconResource(int iconType) {
    String resource = "beaninfo/images/";
    String className = beanClass.getName();
    resource += className.substring(className.lastIndexOf('.') + 1);
    // No default case, so other type values fall through to the bare ".gif" ending.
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

  public JToolBarBeanInfo() {
    beanClass = jToolBarClass == null ?
        (jToolBarClass = classForName("javax.swing.JToolBar")) :
        jToolBarClass;
    // The value array is read in triples: a label, the matching SwingConstants integer, and the
    // source text for that constant. Two triples give six entries.
    propertyDescriptorAttributes = new Object[][] {
        { "enumerationValues", new Object[] {
            "HORIZONTAL", new Integer(javax.swing.SwingConstants.HORIZONTAL), "JToolBar.HORIZONTAL",
            "VERTICAL", new Integer(javax.swing.SwingConstants.VERTICAL), "JToolBar.VERTICAL"
            }
        }
    };
    // Orientation is listed first, ahead of the rows for inherited component properties. The
    // maximumSize, minimumSize, preferredSize and nextFocusableComponent rows carry the "false",
    // "true" pair here, where the other tables leave those rows at four entries.
    propertyDescriptors = new String[][] {
        {"orientation", Res.getString(119), "", ""},
        {"background", Res.getString(149), "", ""},
        {"componentOrientation", Res.getString(158), "", "", null,
        "false", "true"},
        {"cursor", Res.getString(164), "", "", null, "false", "true"},
        {"dropTarget", Res.getString(171), "", "", null, "false",
        "true"},
        {"enabled", Res.getString(174), "", ""},
        {"font", Res.getString(181), "", ""},
        {"foreground", Res.getString(182), "", ""},
        {"locale", Res.getString(204), "", "", null, "false", "true"},
        {"name", "name", "", "", null, "false", "true"},
        {"visible", Res.getString(240), "", "", null, "false", "true"},
        {"alignmentX", Res.getString(142), "", "", null, "true"},
        {"alignmentY", Res.getString(143), "", "", null, "true"},
        {"autoscrolls", Res.getString(148), "", "", null, "false", "true"},
        {"border", Res.getString(151), "", "", null, "true"},
        {"debugGraphicsOptions", Res.getString(165), "", "",
        "com.borland.jbuilder.cmt.editors.DebugGraphicsEditor", "true"},
        {"doubleBuffered", Res.getString(170), "", "", null, "true"},
        {"maximumSize", Res.getString(209), "", "", null, "false", "true"},
        {"minimumSize", Res.getString(211), "", "", null, "false", "true"},
        {"nextFocusableComponent", Res.getString(217), "", "", null, "false", "true"},
        {"opaque", Res.getString(218), "", "", null, "true"},
        {"preferredSize", Res.getString(231), "", "", null, "false", "true"},
        {"requestFocusEnabled", Res.getString(233), "", "", null, "true"},
        {"toolTipText", Res.getString(237), "", ""},
        {"inputVerifier", Res.getString(188), "", "", null, "true"},
        {"verifyInputWhenFocusTarget", Res.getString(239), "", "", null, "true"},
        {"actionMap", Res.getString(141), "", "", null, "true"},
        {"borderPainted", Res.getString(116), "", "", null, "true"},
        {"margin", Res.getString(118), "", "", null, "true"},
        {"floatable", Res.getString(117), "", ""}
    };
  }

}
