/*
 * Describes javax.swing.JScrollPane to the same bean-info framework by filling inherited tables.
 * It also marks the pane as a container whose delegate is reached through "getViewport". The
 * constructor loads the class once through a static cache and assigns the tables. The first two
 * attribute rows give the scroll-bar policy properties their choice lists by matching those
 * properties' positions in the descriptor table. The icon path is built from the loaded class name
 * plus a suffix for the icon kind.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.beans.BeanInfo;
import java.io.Serializable;

public class JScrollPaneBeanInfo extends BasicBeanInfo implements Serializable {

  /**
   * Static cache set on first construction; every later instance reuses the same Class.
   */
  static Class jScrollPaneClass;

  /**
   * Converting to NoClassDefFoundError makes a missing class fail as an unchecked Error during
   * construction.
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
    // "javax.swing.JScrollPane" has its last dot at 11, so substring(12) leaves "JScrollPane" as
    // the file-name stem.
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
    // With ICON_MONO_32x32 the result is "beaninfo/images/JScrollPaneMono32.gif"; an unknown kind
    // skips the suffix and yields "beaninfo/images/JScrollPane.gif".
    resourceName += ".gif";
    return resourceName;
  }

  public JScrollPaneBeanInfo() {
    beanClass = (jScrollPaneClass != null) ? jScrollPaneClass : (jScrollPaneClass = loadClass("javax.swing.JScrollPane"));
    // Besides isContainer, containerDelegate names the method "getViewport" as a plain string, so
    // renaming that method on the pane would not be caught at compile time.
    namedAttributes = new Object[][] {
        {"isContainer", Boolean.TRUE},
        {"containerDelegate", "getViewport"}
    };
    // The two policy properties must stay at indexes 0 and 1, because the attribute table below is
    // matched to these rows by position; this table has no layout row, and its autoscrolls row
    // omits the trailing "true".
    propertyDescriptors = new String[][] {
        {"horizontalScrollBarPolicy", Res.getString(59), "", ""},
        {"verticalScrollBarPolicy", Res.getString(62), "", ""},
        {"horizontalScrollBar", Res.getString(58), "", ""},
        {"verticalScrollBar", Res.getString(61), "", ""},
        {"rowHeader", Res.getString(60), "", ""},
        {"viewport", Res.getString(63), "", ""},
        {"viewportBorder", Res.getString(64), "", ""},
        {"columnHeader", Res.getString(57), "", ""},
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
        {"autoscrolls", Res.getString(148), "", "", null, "true"} ,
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
    // Index 0 supplies the horizontal policy choices and index 1 the vertical ones, each as label,
    // Integer constant and source expression, for example "NEVER", HORIZONTAL_SCROLLBAR_NEVER,
    // "JScrollPane.HORIZONTAL_SCROLLBAR_NEVER".
    propertyDescriptorAttributes = new Object[][] {
      {"enumerationValues",    new Object[]{"AS_NEEDED", new Integer(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), "JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED", "NEVER", new Integer(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), "JScrollPane.HORIZONTAL_SCROLLBAR_NEVER", "ALWAYS", new Integer(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS), "JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS"}},
      {"enumerationValues",    new Object[]{"AS_NEEDED", new Integer(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED), "JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED", "NEVER", new Integer(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER), "JScrollPane.VERTICAL_SCROLLBAR_NEVER", "ALWAYS", new Integer(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS), "JScrollPane.VERTICAL_SCROLLBAR_ALWAYS"}}
    };
  }
}
