/*
 * Describes javax.swing.JTextPane for a visual design tool by filling tables inherited from
 * BasicBeanInfo rather than declared here. The constructor resolves the bean class, caching it in
 * a static field, then stores one named attribute and one row per exposed property, with display
 * text fetched from Res by index. getDefaultIconResource reads beanClass, so it builds a usable
 * path only once the constructor has assigned that field.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.beans.BeanInfo;
import java.io.Serializable;

public class JTextPaneBeanInfo extends BasicBeanInfo implements Serializable {

  /**
   * Starts null and is filled by the first constructor call, after which every later instance of
   * this class reuses it.
   */
  static Class jTextPaneClass;

  /**
   * Wraps the checked ClassNotFoundException in the unchecked NoClassDefFoundError, so the lookup
   * can sit inside the constructor's conditional expression without a throws clause; the error
   * keeps only the message text.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Joins a fixed folder, the bean's simple class name and a size suffix; for JTextPane and
   * ICON_COLOR_32x32 the result is "beaninfo/images/JTextPaneColor32.gif".
   */
  protected String getDefaultIconResource(int iconType) {
    String resource = "beaninfo/images/";
    String className = beanClass.getName();
    // Adding one to the last dot's index drops the package prefix; a name with no dot gives -1 + 1
    // = 0 and keeps the whole name.
    resource += className.substring(className.lastIndexOf('.') + 1);
    // Any type other than these four constants adds no suffix, so the result becomes
    // "beaninfo/images/JTextPane.gif".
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

  public JTextPaneBeanInfo() {
    // The assignment sits inside the condition, so only the first instance calls Class.forName.
    beanClass = jTextPaneClass == null ?
        (jTextPaneClass = classForName("javax.swing.JTextPane")) :
        jTextPaneClass;
    namedAttributes = new Object[][] {
        {"isContainer", Boolean.FALSE}
    };
    // Each row starts with the property name, its display text and two empty strings; longer rows
    // add an editor class name or null, then "true" or "false" strings. The name row alone uses
    // literal text instead of a Res index. The four rows from contentType to styledDocument appear
    // in no other table in these files.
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
        {"alignmentX", Res.getString(142), "", "", null, "true"},
        {"alignmentY", Res.getString(143), "", "", null, "true"},
        {"autoscrolls", Res.getString(148), "", "", null, "false", "true"},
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
        {"caret", Res.getString(101), "", "", null, "false", "true"},
        {"caretColor", Res.getString(102), "", ""},
        {"caretPosition", Res.getString(103), "", ""},
        {"disabledTextColor", Res.getString(105), "", ""},
        {"document", Res.getString(106), "", "", null, "true"},
        {"editable", Res.getString(107), "", ""},
        {"focusAccelerator", Res.getString(108), "", ""},
        {"highlighter", Res.getString(109), "", "", null, "false", "true"},
        {"keymap", Res.getString(110), "", "", null, "false", "true"},
        {"margin", Res.getString(208), "", ""},
        {"selectedTextColor", Res.getString(115), "", ""},
        {"selectionColor", Res.getString(112), "", ""},
        {"selectionEnd", Res.getString(113), "", ""},
        {"selectionStart", Res.getString(114), "", ""},
        {"text", Res.getString(19), "", ""},
        {"contentType", Res.getString(161), "", ""},
        {"editorKit", Res.getString(173), "", ""},
        {"logicalStyle", Res.getString(206), "", ""},
        {"styledDocument", Res.getString(236), "", ""}
    };
  }

}
