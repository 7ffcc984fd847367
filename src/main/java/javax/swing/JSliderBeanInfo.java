/*
 * Describes javax.swing.JSlider to the bean-info framework. The constructor resolves the class
 * once through a static cache and flags it as a container. It lists twelve slider properties ahead
 * of the inherited component properties. It gives orientation an enumeration through the attribute
 * row at index 0. The icon method turns the loaded class name into a GIF resource path.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.beans.BeanInfo;
import java.io.Serializable;

public class JSliderBeanInfo extends BasicBeanInfo implements Serializable {

  /**
   * Static so the reflective load happens once; it stays null until the first instance is built.
   */
  static Class jSliderClass;

  /**
   * Wraps the checked lookup failure in an Error, so the constructor's field initialisation needs
   * no try block.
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
    // "javax.swing.JSlider" has its last dot at index 11, so the stem is "JSlider".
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
    // ICON_COLOR_32x32 yields "beaninfo/images/JSliderColor32.gif"; an unmatched kind yields
    // "beaninfo/images/JSlider.gif".
    resourceName += ".gif";
    return resourceName;
  }

  public JSliderBeanInfo() {
    beanClass = (jSliderClass != null) ? jSliderClass : (jSliderClass = loadClass("javax.swing.JSlider"));
    namedAttributes = new Object[][] {
        {"isContainer", Boolean.TRUE}};
    // orientation sits at index 0 so that the single attribute row lines up with it; moving any
    // row ahead of it would pair the enumeration with that row instead.
    propertyDescriptors = new String[][] {
        {"orientation", Res.getString(219), "", ""},
        {"extent", Res.getString(175), "", ""},
        {"inverted", Res.getString(189), "", ""},
        {"labelTable", Res.getString(200), "", ""},
        {"majorTickSpacing", Res.getString(207), "", ""},
        {"maximum", Res.getString(198), "", ""},
        {"minimum", Res.getString(212), "", ""},
        {"minorTickSpacing", Res.getString(213), "", ""},
        {"model", Res.getString(199), "", ""},
        {"paintLabels", Res.getString(220), "", ""},
        {"paintTicks", Res.getString(221), "", ""},
        {"paintTrack", Res.getString(222), "", ""},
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
    // Supplies VERTICAL and HORIZONTAL as label, Integer, source-expression triples for the row at
    // index 0; the table has one row, so no other property gets an entry.
    propertyDescriptorAttributes = new Object[][] {
      {"enumerationValues",    new Object[]{"VERTICAL", new Integer(SwingConstants.VERTICAL), "JSlider.VERTICAL", "HORIZONTAL", new Integer(SwingConstants.HORIZONTAL), "JSlider.HORIZONTAL"}}
    };
  }
}
