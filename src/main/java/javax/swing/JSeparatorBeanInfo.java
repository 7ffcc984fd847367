/*
 * Describes javax.swing.JSeparator to the bean-info framework. The constructor caches the loaded
 * class in a static field and marks it as a container. It lists orientation first, then the
 * inherited component properties. A one-row attribute table gives orientation its VERTICAL and
 * HORIZONTAL choices by matching index 0. The icon path is built from the simple class name.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.beans.BeanInfo;
import java.io.Serializable;

public class JSeparatorBeanInfo extends BasicBeanInfo implements Serializable {

  /**
   * Filled on the first constructor call and reused by every later instance.
   */
  static Class jSeparatorClass;

  /**
   * A missing class surfaces as NoClassDefFoundError, so callers need no checked-exception
   * handling.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException cfnex) {
      throw new NoClassDefFoundError(cfnex.getMessage());
    }
  }

  protected String getDefaultIconResource(int iconKind) {
    String resourceName = "beaninfo/images/";
    // From "javax.swing.JSeparator" this keeps "JSeparator", the text after the last dot.
    resourceName += beanClass.getName().substring(beanClass.getName().lastIndexOf('.') + 1);
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_32x32:
        resourceName += "Color32";
        break;
      case BeanInfo.ICON_COLOR_16x16:
        resourceName += "Color16";
        break;
      case BeanInfo.ICON_MONO_32x32:
        resourceName += "Mono32";
        break;
      case BeanInfo.ICON_MONO_16x16:
        resourceName += "Mono16";
        break;
    }
    // ICON_MONO_16x16 produces "beaninfo/images/JSeparatorMono16.gif"; a kind outside the four
    // cases produces "beaninfo/images/JSeparator.gif".
    resourceName += ".gif";
    return resourceName;
  }

  public JSeparatorBeanInfo() {
    beanClass = (jSeparatorClass != null) ? jSeparatorClass : (jSeparatorClass = loadClass("javax.swing.JSeparator"));
    namedAttributes = new Object[][] {
        {"isContainer", Boolean.TRUE}};
    // orientation must remain the first row, since the single attribute row below applies to index
    // 0.
    propertyDescriptors = new String[][] {
        {"orientation", Res.getString(219), "", ""},
        // Container inherited properties
        {"background", Res.getString(149), "", ""} ,
        {"componentOrientation", Res.getString(158) , "", "", null, "false", "true" } ,
        {"cursor", Res.getString(164), "", "", null, "false", "true"},
        {"dropTarget", Res.getString(171), "", "", null, "false", "true"} ,
        {"enabled", Res.getString(174), "", ""},
        {"font", Res.getString(181), "", ""},
        {"foreground", Res.getString(182), "", ""},
        {"locale", Res.getString(204), "", "", null, "false", "true"},
        {"name", "name", "","", null, "false", "true"} ,
        {"visible", Res.getString(240), "", "", null, "false", "true"},
        // JFC inherited properties
        {"layout", Res.getString(203), "", "", null, "true", "true"} ,
        {"alignmentX", Res.getString(142), "", "", null, "true"},
        {"alignmentY", Res.getString(143), "","", null, "true"} ,
        {"autoscrolls", Res.getString(148), "", "", null, "false", "true"} ,
        {"border", Res.getString(151), "", "", null, "true"},
        {"debugGraphicsOptions", Res.getString(165), "", "", "com.borland.jbuilder.cmt.editors.DebugGraphicsEditor", "true"} ,
        {"doubleBuffered", Res.getString(170), "", "", null, "true"},
        {"maximumSize", Res.getString(209), "", ""},
        {"minimumSize", Res.getString(211), "", ""},
        {"nextFocusableComponent", Res.getString(217), "", ""} ,
        {"opaque", Res.getString(218), "", "", null, "true"},
        {"preferredSize", Res.getString(231), "", ""},
        {"requestFocusEnabled", Res.getString(233), "", "", null, "true"},
        {"toolTipText", Res.getString(237), "", ""},
        {"inputVerifier", Res.getString(188), "", "", null, "true"} ,
        {"verifyInputWhenFocusTarget", Res.getString(239), "", "", null, "true"} ,
        {"actionMap", Res.getString(141), "", "", null, "true"}
    };
    // Only index 0 is covered: orientation gets label, Integer value, source-expression triples
    // such as "VERTICAL", SwingConstants.VERTICAL, "JSeparator.VERTICAL".
    propertyDescriptorAttributes = new Object[][] {
      {"enumerationValues",    new Object[]{"VERTICAL", new Integer(SwingConstants.VERTICAL), "JSeparator.VERTICAL", "HORIZONTAL", new Integer(SwingConstants.HORIZONTAL), "JSeparator.HORIZONTAL"}}
    };
  }
}
