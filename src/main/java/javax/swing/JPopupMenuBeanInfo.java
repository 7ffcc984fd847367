/*
 * Supplies bean metadata for javax.swing.JPopupMenu. The constructor stores the class, fetched
 * once through a static cache, in the inherited beanClass and fills propertyDescriptors. No named
 * attributes are set. getDefaultIconResource reads beanClass to form an image path, so it needs a
 * constructed instance.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class JPopupMenuBeanInfo
   extends BasicBeanInfo
   implements Serializable
{ 
  /**
   * Holds the Class after the first successful lookup. Until then it is null, which makes the
   * constructor call classForName.
   */
  static Class jPopupMenuClass;
  
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // The checked exception becomes an Error, which propagates out of the constructor.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  protected String getDefaultIconResource(int iconKind) {
    // Only the part after the final dot is used, so the package prefix never appears in the path.
    String resource = "beaninfo/images/".concat(String.valueOf(String.valueOf(this.beanClass.getName().substring(this.beanClass.getName().lastIndexOf('.') + 1))));
    // Example: kind 4 produces beaninfo/images/JPopupMenuMono32.gif.
    switch (iconKind) {
      case 1: resource = String.valueOf(String.valueOf(resource)).concat("Color16");
      break;
      
      case 2: resource = String.valueOf(String.valueOf(resource)).concat("Color32");
      break;
      
      case 3: resource = String.valueOf(String.valueOf(resource)).concat("Mono16");
      break;
      
      case 4: resource = String.valueOf(String.valueOf(resource)).concat("Mono32");
      break;
    }
    // Because the extension is added here, an unmatched kind still yields
    // beaninfo/images/JPopupMenu.gif.
    return String.valueOf(String.valueOf(resource)).concat(".gif");
  }
  public JPopupMenuBeanInfo() {
    this.beanClass = (jPopupMenuClass == null) ? (jPopupMenuClass = classForName("javax.swing.JPopupMenu")) : jPopupMenuClass;

    // The size rows and nextFocusableComponent carry null, "false", "true", where the panel table
    // leaves them at four entries. Four popup rows follow actionMap: borderPainted,
    // selectionModel, invoker and lightWeightPopupEnabled. The last three of these carry a single
    // "true".
    this.propertyDescriptors = new String[][] {
      { "background", Res.getString(149), "",  ""  },
      { "componentOrientation", Res.getString(158), "", "", null,"false",  "true"},
      { "cursor", Res.getString(164), "", "", null,"false",  "true"},
      { "dropTarget", Res.getString(171), "", "", null,"false",  "true"},
      { "enabled", Res.getString(174), "", ""  },
      { "font", Res.getString(181), "", ""  },
      { "foreground", Res.getString(182), "", ""  },
      { "locale", Res.getString(204), "", "", null,"false",  "true"},
      { "name","name", "", "", null,"false",  "true"},
      { "visible", Res.getString(240), "", "", null,"false",  "true"},
      { "alignmentX", Res.getString(142), "", "", null,  "true" },
      { "alignmentY", Res.getString(143), "", "", null,  "true" },
      { "autoscrolls", Res.getString(148), "", "", null,"false",  "true"},
      { "border", Res.getString(151), "", "", null, "true" },
      { "debugGraphicsOptions", Res.getString(165),
         "", "", "com.borland.jbuilder.cmt.editors.DebugGraphicsEditor",  "true" },
      { "doubleBuffered", Res.getString(170), "", "", null,  "true" },
      { "maximumSize", Res.getString(209), "", "", null, "false", "true" },
      { "minimumSize", Res.getString(211), "", "", null, "false", "true" },
      { "nextFocusableComponent", Res.getString(217), "", "", null, "false", "true" },
      { "opaque", Res.getString(218), "", "", null,  "true" },
      { "preferredSize", Res.getString(231), "", "", null, "false", "true" },
      { "requestFocusEnabled", Res.getString(233), "", "", null,  "true" },
      { "toolTipText", Res.getString(237), "", ""  },
      { "inputVerifier", Res.getString(188), "", "", null, "true" },
      { "verifyInputWhenFocusTarget", Res.getString(239), "", "", null,  "true" },
      { "actionMap", Res.getString(141), "", "", null, "true" },
      { "borderPainted", Res.getString(52), "", ""  },
      { "selectionModel", Res.getString(55), "", "", null,  "true" },
      { "invoker", Res.getString(53), "", "", null,  "true" },
      { "lightWeightPopupEnabled", Res.getString(54), "", "", null,  "true" },
    };
  }
}
