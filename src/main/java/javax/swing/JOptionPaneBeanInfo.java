/*
 * Supplies bean metadata for javax.swing.JOptionPane by filling fields inherited from
 * BasicBeanInfo inside the constructor: the bean class, one named attribute and a table of
 * property rows. The class is looked up by name once and kept in a static field, so later
 * instances reuse the same Class object. getDefaultIconResource builds a GIF path from the bean
 * class's simple name, so it depends on the constructor having set beanClass first.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class JOptionPaneBeanInfo
   extends BasicBeanInfo
   implements Serializable
{ 
  /**
   * Null until the first constructor call stores the loaded Class here; every later instance reads
   * it back.
   */
  static Class jOptionPaneClass;
  
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Rethrown as an unchecked Error so the constructor that calls this need not declare the
      // checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  protected String getDefaultIconResource(int iconKind) {
    // The simple name is the text after the last dot. With no dot, lastIndexOf returns -1 and the
    // whole name is kept.
    String resource = "beaninfo/images/".concat(String.valueOf(String.valueOf(this.beanClass.getName().substring(this.beanClass.getName().lastIndexOf('.') + 1))));
    // Kinds 1 to 4 match the java.beans.BeanInfo icon constants. Any other kind adds no suffix and
    // yields beaninfo/images/JOptionPane.gif.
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
    return String.valueOf(String.valueOf(resource)).concat(".gif");
  }
  public JOptionPaneBeanInfo() {
    this.beanClass = (jOptionPaneClass == null) ? (jOptionPaneClass = classForName("javax.swing.JOptionPane")) : jOptionPaneClass;

    // A single row pairs the attribute name with its value. The option pane is marked as a
    // container with TRUE.
    this.namedAttributes = new Object[][] {{ "isContainer",      Boolean.TRUE }
    };

    // Each row begins with the property name and its display text. The text comes from
    // Res.getString by number, except for name, which uses a literal. When an editor class name is
    // present it sits in the fifth slot, and shorter rows leave the later slots out. Here the
    // layout row carries "true" in both flag slots, and icon is added after the shared component
    // rows. The trailing comma adds no element.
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
      { "layout", Res.getString(203), "", "", null,  "true", "true"},
      { "alignmentX", Res.getString(142), "", "", null,  "true" },
      { "alignmentY", Res.getString(143), "", "", null,  "true" },
      { "autoscrolls", Res.getString(148), "", "", null,"false",  "true" },
      { "border", Res.getString(151), "", "", null, "true" },
      { "debugGraphicsOptions", Res.getString(165),
         "", "", "com.borland.jbuilder.cmt.editors.DebugGraphicsEditor",  "true" },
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
      { "actionMap", Res.getString(141), "", "", null,  "true" },
      { "icon", Res.getString(51), "", "" },
    };
  }
}
