/*
 * Supplies bean metadata for javax.swing.JPanel. The constructor sets the inherited beanClass and
 * propertyDescriptors and leaves namedAttributes untouched. The class is loaded once through a
 * static cache, and getDefaultIconResource later derives an image path from that class, so the
 * constructor must run before it.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class JPanelBeanInfo
   extends BasicBeanInfo
   implements Serializable
{ 
  /**
   * Shared by all instances. The constructor assigns it on the first lookup.
   */
  static Class jPanelClass;
  
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // A missing class ends construction with NoClassDefFoundError, which carries the original
      // exception's message.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  protected String getDefaultIconResource(int iconKind) {
    // For example, beanClass javax.swing.JPanel gives beaninfo/images/JPanel, and kind 2 then
    // returns beaninfo/images/JPanelColor32.gif.
    String resource = "beaninfo/images/".concat(String.valueOf(String.valueOf(this.beanClass.getName().substring(this.beanClass.getName().lastIndexOf('.') + 1))));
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
    // The extension is added after the switch, so every kind ends in .gif, including kinds that
    // match no case.
    return String.valueOf(String.valueOf(resource)).concat(".gif");
  }
  public JPanelBeanInfo() {
    // The ternary assigns the cache inside the expression, so Class.forName runs only while the
    // cache is still null.
    this.beanClass = (jPanelClass == null) ? (jPanelClass = classForName("javax.swing.JPanel")) : jPanelClass;

    // Twenty-seven rows, all of them shared component properties, with no panel-only entries. The
    // layout row here has only four entries, with no editor slot and no flags.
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
      { "layout", Res.getString(203), "", ""  },
      { "alignmentX", Res.getString(142), "", "", null,  "true" },
      { "alignmentY", Res.getString(143), "", "", null,  "true" },
      { "autoscrolls", Res.getString(148), "", "", null,"false",  "true" },
      { "border", Res.getString(151), "", "", null, "true" },
      { "debugGraphicsOptions", Res.getString(165), "", "",
         "com.borland.jbuilder.cmt.editors.DebugGraphicsEditor", "true" },
      { "doubleBuffered", Res.getString(170), "", "", null,  "true" },
      { "maximumSize", Res.getString(209), "", ""  },
      { "minimumSize", Res.getString(211), "", ""  },
      { "nextFocusableComponent", Res.getString(217), "", ""  },
      { "opaque", Res.getString(218), "", "", null,  "true" },
      { "preferredSize", Res.getString(231), "", ""  },
      { "requestFocusEnabled", Res.getString(233), "", "", null,  "true" },
      { "toolTipText", Res.getString(237), "", ""  },
      { "inputVerifier", Res.getString(188), "", "", null, "true" },
      { "verifyInputWhenFocusTarget", Res.getString(239), "", "", null,  "true" },
      { "actionMap", Res.getString(141), "", "", null, "true" },
    };
  }
}
