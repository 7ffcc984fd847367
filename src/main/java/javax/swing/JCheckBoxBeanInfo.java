/*
 * Describes JCheckBox for a bean-aware tool. The constructor sets the inherited beanClass, sets
 * the isContainer attribute to false, and fills a property table of general component rows and
 * button rows, most with display strings from Res.getString. getDefaultIconResource builds image
 * paths from beanClass and therefore needs a constructed instance. The class object is looked up
 * by name on first construction and cached statically.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class JCheckBoxBeanInfo
  extends BasicBeanInfo
  implements Serializable
{
  /**
   * Filled lazily on the first constructor call; later instances reuse it without calling
   * Class.forName.
   */
  static Class jCheckBoxClass;
  
  // Loads a class by name, turning a missing class into a linkage error
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Unchecked, so no throws clause is needed on the constructor. Only the message of the
      // original exception survives.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * For JCheckBox, kind 3 gives beaninfo/images/JCheckBoxMono16.gif and kind 4 gives
   * beaninfo/images/JCheckBoxMono32.gif. Kinds such as 0 or 5 match no case and give
   * beaninfo/images/JCheckBox.gif.
   */
  protected String getDefaultIconResource(int iconKind)
  {
    // Adding 1 to lastIndexOf('.') skips the dot, and for a name with no dot it starts at index 0.
    // This requires beanClass to be non-null.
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
      // As the last case it needs no break, and control goes straight on to the .gif step.
      resourceName = String.valueOf(String.valueOf(resourceName)).concat("Mono32");
    }
    // Appended for every kind, matched or not.
    resourceName = String.valueOf(String.valueOf(resourceName)).concat(".gif");
    return resourceName;
  }
  
  public JCheckBoxBeanInfo()
  {
    super.beanClass = (jCheckBoxClass == null ? (jCheckBoxClass = classForName("javax.swing.JCheckBox")) : jCheckBoxClass);
    // Boolean.FALSE, the same as the button descriptors and unlike JApplet.
    super.namedAttributes = new Object[][] { { "isContainer", Boolean.FALSE } };
    
    // Has no bounds, location or size rows, unlike the JButton table. It ends with an extra
    // borderPaintedFlat row, and its model row takes its display string from Res index 215 rather
    // than 11.
    super.propertyDescriptors = new String[][] { { "background", Res.getString(149), "", "" }, { "componentOrientation", Res.getString(158), "", "", null, "false", "true" }, { "cursor", Res.getString(164), "", "", null, "false", "true" }, { "dropTarget", Res.getString(171), "", "", null, "false", "true" }, { "enabled", Res.getString(174), "", "" }, { "font", Res.getString(181), "", "" }, { "foreground", Res.getString(182), "", "" }, { "locale", Res.getString(204), "", "", null, "false", "true" }, { "name", "name", "", "", null, "false", "true" }, { "visible", Res.getString(240), "", "", null, "false", "true" }, { "alignmentX", Res.getString(142), "", "", null, "true" }, { "alignmentY", Res.getString(143), "", "", null, "true" }, { "autoscrolls", Res.getString(148), "", "", null, "false", "true" }, { "border", Res.getString(151), "", "", null, "true" }, { "debugGraphicsOptions", Res.getString(165), "", "", "com.borland.jbuilder.cmt.editors.DebugGraphicsEditor", "true" }, { "doubleBuffered", Res.getString(170), "", "", null, "true" }, { "maximumSize", Res.getString(209), "", "" }, { "minimumSize", Res.getString(211), "", "" }, { "nextFocusableComponent", Res.getString(217), "", "" }, { "opaque", Res.getString(218), "", "", null, "true" }, { "preferredSize", Res.getString(231), "", "" }, { "requestFocusEnabled", Res.getString(233), "", "", null, "true" }, { "toolTipText", Res.getString(237), "", "" }, { "inputVerifier", Res.getString(188), "", "", null, "true" }, { "verifyInputWhenFocusTarget", Res.getString(239), "", "", null, "true" }, { "actionMap", Res.getString(141), "", "", null, "true" }, { "action", Res.getString(1), "", "" }, { "actionCommand", Res.getString(2), "", "" }, { "borderPainted", Res.getString(152), "", "", null, "true" }, { "contentAreaFilled", Res.getString(3), "", "", null, "true" }, { "disabledIcon", Res.getString(4), "", "" }, { "disabledSelectedIcon", Res.getString(16), "", "" }, { "focusPainted", Res.getString(5), "", "" }, { "horizontalAlignment", Res.getString(6), "", "", "com.borland.jbuilder.cmt.editors.HorizontalAlignmentEditor" }, { "horizontalTextPosition", Res.getString(7), "", "", "com.borland.jbuilder.cmt.editors.HorizontalAlignmentEditor" }, { "icon", Res.getString(8), "", "" }, { "margin", Res.getString(9), "", "" }, { "mnemonic", Res.getString(10), "", "", "com.borland.jbuilder.cmt.editors.MnemonicEditor", null, null, "int.class" }, { "model", Res.getString(215), "", "", null, "true" }, { "pressedIcon", Res.getString(12), "", "" }, { "rolloverEnabled", Res.getString(13), "", "" }, { "rolloverIcon", Res.getString(14), "", "" }, { "rolloverSelectedIcon", Res.getString(15), "", "" }, { "selected", Res.getString(17), "", "" }, { "selectedIcon", Res.getString(18), "", "" }, { "text", Res.getString(19), "", "" }, { "verticalAlignment", Res.getString(20), "", "", "com.borland.jbuilder.cmt.editors.VerticalAlignmentEditor" }, { "verticalTextPosition", Res.getString(21), "", "", "com.borland.jbuilder.cmt.editors.VerticalAlignmentEditor" }, { "borderPaintedFlat", Res.getString(23), "", "" } };
  }
}
