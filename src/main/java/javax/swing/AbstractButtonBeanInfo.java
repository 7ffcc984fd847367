/*
 * Describes AbstractButton to a bean-aware tool by filling inherited bean-info fields in the
 * constructor: the described class, an isContainer attribute set to false, and a table of property
 * rows. Each row starts with a property name and a display string, most of them looked up through
 * Res.getString by index. getDefaultIconResource reads the same inherited beanClass to build an
 * image path, so it relies on the constructor having run first. The described class is loaded by
 * name once and cached in a static field.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class AbstractButtonBeanInfo
  extends BasicBeanInfo
  implements Serializable
{
  /**
   * Cache for the described class: null until the first constructor call loads it, then reused by
   * every later instance.
   */
  static Class abstractButtonClass;
  
  // Loads a class by name, turning a missing class into a linkage error
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // NoClassDefFoundError is unchecked, so the constructor can call this without a throws
      // clause. Only the message of the original exception is carried over, not the exception
      // itself.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * Builds a resource path from the simple name of beanClass plus a suffix chosen by kind. For
   * AbstractButton, kind 2 gives beaninfo/images/AbstractButtonColor32.gif, while any kind outside
   * 1 to 4 gets no suffix and gives beaninfo/images/AbstractButton.gif.
   */
  protected String getDefaultIconResource(int iconKind)
  {
    // lastIndexOf returns -1 for a name with no dot, so adding 1 keeps the whole name. beanClass
    // must already be set, or this throws NullPointerException.
    String resourceName = "beaninfo/images/".concat(String.valueOf(String.valueOf(super.beanClass.getName().substring(super.beanClass.getName().lastIndexOf('.') + 1))));
    switch (iconKind)
    {
    case 1: 
      resourceName = String.valueOf(String.valueOf(resourceName)).concat("Color16");
      break;
    case 2: 
      resourceName = String.valueOf(String.valueOf(resourceName)).concat("Color32");
      break;
    case 3: 
      resourceName = String.valueOf(String.valueOf(resourceName)).concat("Mono16");
      break;
    case 4: 
      resourceName = String.valueOf(String.valueOf(resourceName)).concat("Mono32");
    }
    // The extension is added after the switch, so every kind ends in .gif, including kinds that
    // match no case.
    resourceName = String.valueOf(String.valueOf(resourceName)).concat(".gif");
    return resourceName;
  }
  
  public AbstractButtonBeanInfo()
  {
    super.beanClass = (abstractButtonClass == null ? (abstractButtonClass = classForName("javax.swing.AbstractButton")) : abstractButtonClass);
    super.namedAttributes = new Object[][] { { "isContainer", Boolean.FALSE } };
    
    // Rows run from four to eight entries, and trailing columns are left off where they are not
    // needed. The cursor, locale and name rows use the literal property name as their display
    // string instead of a Res lookup. Only the mnemonic row has an eighth entry, the text
    // int.class.
    super.propertyDescriptors = new String[][] { { "background", Res.getString(149), "", "" }, { "componentOrientation", Res.getString(158), "", "", null, "false", "true" }, { "cursor", "cursor", "", "", null, "false", "true" }, { "dropTarget", Res.getString(171), "", "", null, "false", "true" }, { "enabled", Res.getString(174), "", "" }, { "font", Res.getString(181), "", "" }, { "foreground", Res.getString(182), "", "" }, { "locale", "locale", "", "", null, "false", "true" }, { "name", "name", "", "", null, "false", "true" }, { "visible", Res.getString(240), "", "", null, "false", "true" }, { "action", Res.getString(1), "", "" }, { "alignmentX", Res.getString(142), "", "", null, "true" }, { "alignmentY", Res.getString(143), "", "", null, "true" }, { "autoscrolls", Res.getString(148), "", "", null, "false", "true" }, { "border", Res.getString(151), "", "", null, "true" }, { "debugGraphicsOptions", Res.getString(165), "", "", "com.borland.jbuilder.cmt.editors.DebugGraphicsEditor", "true" }, { "doubleBuffered", Res.getString(170), "", "", null, "true" }, { "maximumSize", Res.getString(209), "", "" }, { "minimumSize", Res.getString(211), "", "" }, { "nextFocusableComponent", Res.getString(217), "", "" }, { "opaque", Res.getString(218), "", "", null, "true" }, { "preferredSize", Res.getString(231), "", "" }, { "requestFocusEnabled", Res.getString(233), "", "", null, "true" }, { "toolTipText", Res.getString(237), "", "" }, { "inputVerifier", Res.getString(188), "", "", null, "true" }, { "verifyInputWhenFocusTarget", Res.getString(239), "", "", null, "true" }, { "actionMap", Res.getString(141), "", "", null, "true" }, { "action", Res.getString(1), "", "" }, { "actionCommand", Res.getString(2), "", "" }, { "borderPainted", Res.getString(152), "", "", null, "true" }, { "contentAreaFilled", Res.getString(3), "", "", null, "true" }, { "disabledIcon", Res.getString(4), "", "" }, { "disabledSelectedIcon", Res.getString(16), "", "" }, { "focusPainted", Res.getString(5), "", "" }, { "horizontalAlignment", Res.getString(6), "", "", "com.borland.jbuilder.cmt.editors.HorizontalAlignmentEditor" }, { "horizontalTextPosition", Res.getString(7), "", "", "com.borland.jbuilder.cmt.editors.HorizontalAlignmentEditor" }, { "icon", Res.getString(8), "", "" }, { "margin", Res.getString(9), "", "" }, { "mnemonic", Res.getString(10), "", "", "com.borland.jbuilder.cmt.editors.MnemonicEditor", null, null, "int.class" }, { "model", Res.getString(11), "", "", null, "true" }, { "pressedIcon", Res.getString(12), "", "" }, { "rolloverEnabled", Res.getString(13), "", "" }, { "rolloverIcon", Res.getString(14), "", "" }, { "rolloverSelectedIcon", Res.getString(15), "", "" }, { "selected", Res.getString(17), "", "" }, { "selectedIcon", Res.getString(18), "", "" }, { "text", Res.getString(19), "", "" }, { "verticalAlignment", Res.getString(20), "", "", "com.borland.jbuilder.cmt.editors.VerticalAlignmentEditor" }, { "verticalTextPosition", Res.getString(21), "", "", "com.borland.jbuilder.cmt.editors.VerticalAlignmentEditor" } };
  }
}
