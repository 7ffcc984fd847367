/*
 * Describes javax.swing.JScrollBar to a bean-info framework by filling inherited tables instead of
 * overriding the BeanInfo getters. The constructor resolves the bean class once through a static
 * cache. It then sets the named attributes, one row per property, and an attribute table that
 * lines up with the property rows by index. getDefaultIconResource builds its path from beanClass,
 * so it relies on the constructor having run first.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.beans.BeanInfo;
import java.io.Serializable;

public class JScrollBarBeanInfo extends BasicBeanInfo implements Serializable {

  /**
   * Shared by all instances and filled on the first constructor call, so later instances skip the
   * reflective lookup.
   */
  static Class jScrollBarClass;

  /**
   * Rethrows the checked ClassNotFoundException as an Error, so the constructor can call this
   * without declaring or catching anything.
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
    // Keeps only the simple name: for "javax.swing.JScrollBar" lastIndexOf returns 11 and
    // substring(12) gives "JScrollBar"; a name with no dot gives -1 + 1 = 0 and keeps the whole
    // string.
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
    // An iconKind that matches no case adds no suffix, giving "beaninfo/images/JScrollBar.gif",
    // while ICON_COLOR_16x16 gives "beaninfo/images/JScrollBarColor16.gif".
    resourceName += ".gif";
    return resourceName;
  }

  public JScrollBarBeanInfo() {
    beanClass = (jScrollBarClass != null) ? jScrollBarClass : (jScrollBarClass = loadClass("javax.swing.JScrollBar"));
    namedAttributes = new Object[][] {
        {"isContainer", Boolean.TRUE}};
    // Each row begins with the property name and a string taken from Res by number; the name row
    // uses a literal instead, and many inherited rows carry extra trailing slots.
    propertyDescriptors = new String[][] {
        {"blockIncrement", Res.getString(150), "", ""},
        {"maximum", Res.getString(196), "", ""},
        {"minimum", Res.getString(212), "", ""},
        {"model", Res.getString(197), "", ""},
        {"orientation", Res.getString(219), "", ""},
        {"unitIncrement", Res.getString(238), "", ""},
        {"value", Res.getString(56), "", ""},
        {"visibleAmount", Res.getString(241), "", ""},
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
    // Rows pair with propertyDescriptors by index: the four nulls cover blockIncrement through
    // model, so the enumeration falls on orientation at index 4, and reordering the property rows
    // would attach it to another property; entries are label, Integer value, source-expression
    // triples.
    propertyDescriptorAttributes = new Object[][] {
      null,
      null,
      null,
      null,
      {"enumerationValues",    new Object[]{"VERTICAL", new Integer(SwingConstants.VERTICAL), "JScrollBar.VERTICAL", "HORIZONTAL", new Integer(SwingConstants.HORIZONTAL), "JScrollBar.HORIZONTAL"}}
    };
  }
}
