/*
 * Supplies bean metadata for javax.swing.JProgressBar. Beyond the class, a named attribute and
 * property rows, the constructor sets propertyDescriptorAttributes with an enumerationValues list
 * of orientation constants. The class is loaded by name once and cached in a static field.
 * getDefaultIconResource combines the loaded class's simple name with a suffix for the icon kind.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class JProgressBarBeanInfo
   extends BasicBeanInfo
   implements Serializable
{ 
  /**
   * Null before the first instance is built. Afterwards it holds the Class that every instance
   * reuses.
   */
  static Class jProgressBarClass;
  
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Unchecked, so a missing class is reported without the constructor declaring
      // ClassNotFoundException.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  protected String getDefaultIconResource(int iconKind) {
    // Example: javax.swing.JProgressBar becomes beaninfo/images/JProgressBar.
    String resource = "beaninfo/images/".concat(String.valueOf(String.valueOf(this.beanClass.getName().substring(this.beanClass.getName().lastIndexOf('.') + 1))));
    // Kind 1 gives beaninfo/images/JProgressBarColor16.gif. Kinds outside 1 to 4 fall through with
    // no suffix.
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
  public JProgressBarBeanInfo() {
    // The lookup happens only when the cache is null.
    this.beanClass = (jProgressBarClass == null) ? (jProgressBarClass = classForName("javax.swing.JProgressBar")) : jProgressBarClass;

    // isContainer is FALSE for the progress bar.
    this.namedAttributes = new Object[][] {{ "isContainer",      Boolean.FALSE }
    };



    // The enumerationValues array runs in groups of three: a label, an Integer value, and the
    // constant's qualified name as text. VERTICAL maps to 1 and HORIZONTAL to 0, matching the
    // SwingConstants values. Keeping the groups whole matters, because a missing element would
    // shift every later triple.
    this.propertyDescriptorAttributes = new Object[][] {
      { "enumerationValues", new Object[] { "VERTICAL", new Integer(1), "JProgressBar.VERTICAL", "HORIZONTAL", new Integer(0), "JProgressBar.HORIZONTAL" }}
    };

    // orientation is placed ahead of the shared component rows. After actionMap come the progress
    // rows: maximum, minimum, model, string, value, borderPainted and stringPainted. Of these,
    // only model carries a "true" flag.
    this.propertyDescriptors = new String[][] {
      { "orientation", Res.getString(227), "", ""  },
      { "background", Res.getString(149), "", ""  },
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
      { "border", Res.getString(151), "", "", null,  "true" },
      { "debugGraphicsOptions", Res.getString(165), "", "", "com.borland.jbuilder.cmt.editors.DebugGraphicsEditor",  "true" },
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
      { "maximum", Res.getString(224), "", ""  },
      { "minimum", Res.getString(225), "", ""  },
      { "model", Res.getString(226), "", "", null,  "true" },
      { "string", Res.getString(228), "", ""  },
      { "value", Res.getString(230), "", ""  },
      { "borderPainted", Res.getString(223), "", ""  },
      { "stringPainted", Res.getString(229), "", ""  },
    };
  }
}
