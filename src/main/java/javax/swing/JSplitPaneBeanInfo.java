/*
 * Describes javax.swing.JSplitPane to the bean-info framework. Unlike the other components, it
 * sets no named attributes. The constructor caches the loaded class, then assigns the attribute
 * table before the descriptor table. Because both are plain field assignments, that order has no
 * effect, but their rows still pair by index. The icon method derives a GIF path from the simple
 * class name.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.beans.BeanInfo;
import java.io.Serializable;

public class JSplitPaneBeanInfo extends BasicBeanInfo implements Serializable {

  /**
   * Holds the JSplitPane class after the first constructor call, shared by all instances.
   */
  static Class jSplitPaneClass;

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError so a missing class stops construction
   * with an unchecked Error.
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
    // "javax.swing.JSplitPane" reduces to "JSplitPane", the part after the dot at index 11.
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
    // ICON_MONO_32x32 gives "beaninfo/images/JSplitPaneMono32.gif"; any unlisted kind gives
    // "beaninfo/images/JSplitPane.gif".
    resourceName += ".gif";
    return resourceName;
  }

  public JSplitPaneBeanInfo() {
    beanClass = (jSplitPaneClass != null) ? jSplitPaneClass : (jSplitPaneClass = loadClass("javax.swing.JSplitPane"));
    // Row 0 sets lateSetting for dividerLocation and row 1 the split choices for orientation,
    // matching the first two descriptor rows; a label, Integer, source triple here is
    // "VERTICAL_SPLIT", JSplitPane.VERTICAL_SPLIT, "JSplitPane.VERTICAL_SPLIT".
    propertyDescriptorAttributes = new Object[][] {
      {"lateSetting", "true"},
      {"enumerationValues",    new Object[]{"VERTICAL_SPLIT", new Integer(JSplitPane.VERTICAL_SPLIT), "JSplitPane.VERTICAL_SPLIT", "HORIZONTAL_SPLIT", new Integer(JSplitPane.HORIZONTAL_SPLIT), "JSplitPane.HORIZONTAL_SPLIT"}}
    };
    // dividerLocation fills slots five to seven with null to reach "int.class" in the eighth, and
    // continuousLayout names isContinuousLayout and setContinuousLayout where the other rows leave
    // those slots empty; the split-pane properties from bottomComponent on come after the
    // inherited ones and have no attribute rows.
    propertyDescriptors = new String[][] {
        {"dividerLocation", Res.getString(67), "", "", null, null, null, "int.class"} ,
        {"orientation", Res.getString(72), "", ""},
        // Container inherited properties
        {"background", Res.getString(149), "", ""} ,
        {"componentOrientation", Res.getString(158), "" , "" , null, "false", "true" } ,
        {"cursor", Res.getString(164), "", "", null, "false", "true"},
        {"dropTarget", Res.getString(171), "", "", null, "false", "true"} ,
        {"enabled", Res.getString(174), "", ""},
        {"font", Res.getString(181), "", ""},
        {"foreground", Res.getString(182), "", ""},
        {"locale", Res.getString(204), "", "", null, "false", "true"},
        {"name", "name", "","", null, "false", "true"} ,
        {"visible", Res.getString(240), "", "", null, "false", "true"},
        // JFC inherited properties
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
        {"actionMap", Res.getString(141), "", "", null, "true"},
        {"bottomComponent", Res.getString(65), "", ""},
        {"continuousLayout", Res.getString(66), "isContinuousLayout", "setContinuousLayout"},
        {"dividerSize", Res.getString(68), "", ""},
        {"lastDividerLocation", Res.getString(69), "", ""},
        {"leftComponent", Res.getString(70), "", ""},
        {"oneTouchExpandable", Res.getString(71), "", ""},
        {"resizeWeight", Res.getString(73), "", ""},
        {"rightComponent", Res.getString(74), "", ""},
        {"topComponent", Res.getString(75), "", ""}
    };
  }
}
