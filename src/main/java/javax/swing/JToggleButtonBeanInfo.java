/*
 * Describes javax.swing.JToggleButton for a visual design tool through tables inherited from
 * BasicBeanInfo. The constructor resolves and caches the bean class, marks it with one named
 * attribute and lists its properties, taking most display texts from Res by index.
 * getDefaultIconResource depends on beanClass, so the constructor must run before any icon path is
 * requested.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.beans.BeanInfo;
import java.io.Serializable;

public class JToggleButtonBeanInfo extends BasicBeanInfo implements Serializable {

  /**
   * Shared by all instances; set once by the first constructor call and read unchanged afterwards.
   */
  static Class jToggleButtonClass;

  /**
   * Converts a failed lookup into NoClassDefFoundError, an unchecked error, so callers such as the
   * constructor need no throws clause or try block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * For JToggleButton and ICON_MONO_16x16 the path is "beaninfo/images/JToggleButtonMono16.gif".
   */
  protected String getDefaultIconResource(int iconType) {
    String resource = "beaninfo/images/";
    String className = beanClass.getName();
    // Everything after the last dot is kept, so "javax.swing.JToggleButton" contributes
    // "JToggleButton".
    resource += className.substring(className.lastIndexOf('.') + 1);
    // An unrecognised type skips every case and leaves only ".gif" after the class name.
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

  public JToggleButtonBeanInfo() {
    // Reuses the cached class when present; otherwise it resolves it and stores it in the same
    // expression.
    beanClass = jToggleButtonClass == null ?
        (jToggleButtonClass = classForName("javax.swing.JToggleButton")) :
        jToggleButtonClass;
    namedAttributes = new Object[][] {
        {"isContainer", Boolean.FALSE}
    };
    // Rows share a layout of name, display text and two empty strings, optionally followed by an
    // editor class name or null and flag strings. The mnemonic row is the longest, with eight
    // entries: an editor, two nulls and the text "int.class". Both horizontal rows name the same
    // horizontal editor, and both vertical rows name the same vertical editor. The margin row uses
    // index 9 here, while JTextPaneBeanInfo uses 208 for its margin.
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
        {"alignmentX", Res.getString(142), "", "", null, "true"},
        {"alignmentY", Res.getString(143), "", "", null, "true"},
        {"autoscrolls", Res.getString(148), "", "", null, "false", "true"},
        {"border", Res.getString(151), "", "", null, "true"},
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
        {"action", Res.getString(1), "", ""},
        {"actionCommand", Res.getString(2), "", ""},
        {"borderPainted", Res.getString(152), "", "", null, "true"},
        {"contentAreaFilled", Res.getString(3), "", "", null, "true"},
        {"disabledIcon", Res.getString(4), "", ""},
        {"disabledSelectedIcon", Res.getString(16), "", ""},
        {"focusPainted", Res.getString(5), "", ""},
        {"horizontalAlignment", Res.getString(6), "", "",
        "com.borland.jbuilder.cmt.editors.HorizontalAlignmentEditor"},
        {"horizontalTextPosition", Res.getString(7), "", "",
        "com.borland.jbuilder.cmt.editors.HorizontalAlignmentEditor"},
        {"icon", Res.getString(8), "", ""},
        {"margin", Res.getString(9), "", ""},
        {"mnemonic", Res.getString(10), "", "", "com.borland.jbuilder.cmt.editors.MnemonicEditor", null, null, "int.class"},
        {"model", Res.getString(215), "", "", null, "true"},
        {"pressedIcon", Res.getString(12), "", ""},
        {"rolloverEnabled", Res.getString(13), "", ""},
        {"rolloverIcon", Res.getString(14), "", ""},
        {"rolloverSelectedIcon", Res.getString(15), "", ""},
        {"selected", Res.getString(17), "", ""},
        {"selectedIcon", Res.getString(18), "", ""},
        {"text", Res.getString(19), "", ""},
        {"verticalAlignment", Res.getString(20), "", "",
        "com.borland.jbuilder.cmt.editors.VerticalAlignmentEditor"},
        {"verticalTextPosition", Res.getString(21), "", "",
        "com.borland.jbuilder.cmt.editors.VerticalAlignmentEditor"}
    };
  }

}
