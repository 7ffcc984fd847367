/*
 * Describes javax.swing.JTree for a visual design tool through tables inherited from
 * BasicBeanInfo. The constructor resolves the bean class once per class, caching it statically,
 * then sets a named attribute and a property list whose display strings come from Res by index.
 * getDefaultIconResource builds resource paths from that same beanClass, so it needs the
 * constructor to have run first.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.beans.BeanInfo;
import java.io.Serializable;

public class JTreeBeanInfo extends BasicBeanInfo implements Serializable {

  /**
   * Filled lazily by the first constructor call and reused by every later one.
   */
  static Class jTreeClass;

  /**
   * Rethrows a lookup failure as NoClassDefFoundError so it can be called from an expression
   * without declaring a checked exception.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * For JTree and ICON_MONO_32x32 the path is "beaninfo/images/JTreeMono32.gif".
   */
  protected String getDefaultIconResource(int iconType) {
    String resource = "beaninfo/images/";
    String className = beanClass.getName();
    // Cutting after the last dot keeps only "JTree" from the full name.
    resource += className.substring(className.lastIndexOf('.') + 1);
    // Types outside the four constants leave the name without a suffix, as in
    // "beaninfo/images/JTree.gif".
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

  public JTreeBeanInfo() {
    // Resolves the class only when the cache is empty, storing it as part of the same expression.
    beanClass = jTreeClass == null ?
        (jTreeClass = classForName("javax.swing.JTree")) :
        jTreeClass;
    namedAttributes = new Object[][] {
        {"isContainer", Boolean.FALSE}
    };
    // This table has no name row, unlike the other component tables in these files. The
    // autoscrolls row ends in a single "true" rather than the "false", "true" pair used elsewhere,
    // and the model row has only a null fifth entry. The visibleRowCount row takes index 47, far
    // below the range used by the neighbouring tree rows.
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
        {"visible", Res.getString(240), "", "", null, "false", "true"},
        {"alignmentX", Res.getString(142), "", "", null, "true"},
        {"alignmentY", Res.getString(143), "", "", null, "true"},
        {"autoscrolls", Res.getString(148), "", "", null, "true"},
        {"border", Res.getString(151), "", ""},
        {"debugGraphicsOptions", Res.getString(165), "", "",
        "com.borland.jbuilder.cmt.editors.DebugGraphicsEditor", "true"},
        {"doubleBuffered", Res.getString(170), "", "", null, "true"},
        {"maximumSize", Res.getString(209), "", ""},
        {"minimumSize", Res.getString(211), "", ""},
        {"nextFocusableComponent", Res.getString(217), "", ""},
        {"opaque", Res.getString(218), "", "", null, "true"},
        {"preferredSize", Res.getString(231), "", ""},
        {"requestFocusEnabled", Res.getString(233), "", "", null, "true"},
        {"toolTipText", Res.getString(237), "", ""},
        {"inputVerifier", Res.getString(188), "", "", null, "true"},
        {"verifyInputWhenFocusTarget", Res.getString(239), "", "", null, "true"},
        {"actionMap", Res.getString(141), "", "", null, "true"},
        {"anchorSelectionPath", Res.getString(120), "", ""},
        {"cellEditor", Res.getString(121), "", "", null, "true"},
        {"cellRenderer", Res.getString(122), "", "", null, "true"},
        {"editable", Res.getString(123), "", ""},
        {"expandsSelectedPaths", Res.getString(124), "", ""},
        {"invokesStopCellEditing", Res.getString(136), "", "", null, "false", "true"},
        {"largeModel", Res.getString(125), "", "", null, "false", "true"},
        {"leadSelectionPath", Res.getString(126), "", ""},
        {"model", Res.getString(127), "", "", null},
        {"rootVisible", Res.getString(128), "", ""},
        {"rowHeight", Res.getString(129), "", ""},
        {"scrollsOnExpand", Res.getString(130), "", ""},
        {"selectionModel", Res.getString(131), "", "", null, "true"},
        {"selectionPath", Res.getString(132), "", "", null, "false", "true"},
        {"selectionPaths", Res.getString(133), "", "", null, "false", "true"},
        {"selectionRows", Res.getString(134), "", "", null, "false", "true"},
        {"showsRootHandles", Res.getString(135), "", ""},
        {"toggleClickCount", Res.getString(137), "", ""},
        {"visibleRowCount", Res.getString(47), "", "", null, "false", "true"}
    };
  }

}
