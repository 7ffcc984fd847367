/*
 * Describes JButton for a bean-aware tool by filling inherited fields in the constructor: the
 * described class, an isContainer attribute set to false, and a property table of general
 * component rows followed by button-specific rows. Each row is keyed by property name and carries
 * a display string fetched through Res.getString, with a literal string used for name.
 * getDefaultIconResource turns beanClass into an image path, so it must run after construction.
 * The described class is loaded by name once and cached in a static field.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class JButtonBeanInfo
  extends BasicBeanInfo
  implements Serializable
{
  /**
   * Null until the first constructor call, then shared by every instance.
   */
  static Class jButtonClass;
  
  // Loads a class by name, turning a missing class into a linkage error
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // The error is unchecked, so the constructor calls classForName without declaring any
      // exception. The message of the ClassNotFoundException is kept.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * Strips the package from the name of beanClass, adds a suffix chosen by kind, then adds .gif.
   * Kind 1 gives beaninfo/images/JButtonColor16.gif and kind 2 gives
   * beaninfo/images/JButtonColor32.gif. A kind outside 1 to 4 skips the switch and gives
   * beaninfo/images/JButton.gif.
   */
  protected String getDefaultIconResource(int iconKind)
  {
    // String.valueOf applied to a non-null String returns the same text. The substring starting at
    // lastIndexOf('.') + 1 keeps the whole name when there is no dot. A null beanClass throws
    // NullPointerException here.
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
    // This runs after the switch for every kind, so unmatched kinds still get the extension.
    resourceName = String.valueOf(String.valueOf(resourceName)).concat(".gif");
    return resourceName;
  }
  
  public JButtonBeanInfo()
  {
    super.beanClass = (jButtonClass == null ? (jButtonClass = classForName("javax.swing.JButton")) : jButtonClass);
    super.namedAttributes = new Object[][] { { "isContainer", Boolean.FALSE } };
    
    // Unlike the AbstractButton table, this one also lists bounds, location and size, each in the
    // seven-entry form ending "false", "true". The mnemonic row is the only one with eight
    // entries, and the three alignment and position rows carry a class name in the fifth entry.
    super.propertyDescriptors = new String[][] { { "background", Res.getString(149), "", "" }, { "bounds", Res.getString(153), "", "", null, "false", "true" }, { "componentOrientation", Res.getString(158), "", "", null, "false", "true" }, { "cursor", Res.getString(164), "", "", null, "false", "true" }, { "dropTarget", Res.getString(171), "", "", null, "false", "true" }, { "enabled", Res.getString(174), "", "" }, { "font", Res.getString(181), "", "" }, { "foreground", Res.getString(182), "", "" }, { "locale", Res.getString(204), "", "", null, "false", "true" }, { "location", Res.getString(205), "", "", null, "false", "true" }, { "name", "name", "", "", null, "false", "true" }, { "size", Res.getString(234), "", "", null, "false", "true" }, { "visible", Res.getString(240), "", "", null, "false", "true" }, { "alignmentX", Res.getString(142), "", "", null, "true" }, { "alignmentY", Res.getString(143), "", "", null, "true" }, { "autoscrolls", Res.getString(148), "", "", null, "false", "true" }, { "border", Res.getString(151), "", "", null, "true" }, { "debugGraphicsOptions", Res.getString(165), "", "", "com.borland.jbuilder.cmt.editors.DebugGraphicsEditor", "true" }, { "doubleBuffered", Res.getString(170), "", "", null, "true" }, { "maximumSize", Res.getString(209), "", "" }, { "minimumSize", Res.getString(211), "", "" }, { "nextFocusableComponent", Res.getString(217), "", "" }, { "opaque", Res.getString(218), "", "", null, "true" }, { "preferredSize", Res.getString(231), "", "" }, { "requestFocusEnabled", Res.getString(233), "", "", null, "true" }, { "toolTipText", Res.getString(237), "", "" }, { "inputVerifier", Res.getString(188), "", "", null, "true" }, { "verifyInputWhenFocusTarget", Res.getString(239), "", "", null, "true" }, { "actionMap", Res.getString(141), "", "", null, "true" }, { "action", Res.getString(1), "", "" }, { "actionCommand", Res.getString(2), "", "" }, { "borderPainted", Res.getString(152), "", "", null, "true" }, { "contentAreaFilled", Res.getString(3), "", "", null, "true" }, { "disabledIcon", Res.getString(4), "", "" }, { "disabledSelectedIcon", Res.getString(16), "", "" }, { "focusPainted", Res.getString(5), "", "" }, { "horizontalAlignment", Res.getString(6), "", "", "com.borland.jbuilder.cmt.editors.HorizontalAlignmentEditor" }, { "horizontalTextPosition", Res.getString(7), "", "", "com.borland.jbuilder.cmt.editors.HorizontalAlignmentEditor" }, { "icon", Res.getString(8), "", "" }, { "margin", Res.getString(9), "", "" }, { "mnemonic", Res.getString(10), "", "", "com.borland.jbuilder.cmt.editors.MnemonicEditor", null, null, "int.class" }, { "model", Res.getString(11), "", "", null, "true" }, { "pressedIcon", Res.getString(12), "", "" }, { "rolloverEnabled", Res.getString(13), "", "" }, { "rolloverIcon", Res.getString(14), "", "" }, { "rolloverSelectedIcon", Res.getString(15), "", "" }, { "selected", Res.getString(17), "", "" }, { "selectedIcon", Res.getString(18), "", "" }, { "text", Res.getString(19), "", "" }, { "verticalAlignment", Res.getString(20), "", "", "com.borland.jbuilder.cmt.editors.VerticalAlignmentEditor" }, { "verticalTextPosition", Res.getString(21), "", "", "com.borland.jbuilder.cmt.editors.VerticalAlignmentEditor" } };
  }
}
