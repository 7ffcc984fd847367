/*
 * Supplies bean metadata for javax.swing.JRadioButton. The constructor loads the class once into a
 * static cache, marks it as not a container, and lists the shared component properties followed by
 * button properties such as action, icons, mnemonic, selected and the alignment and text-position
 * rows. getDefaultIconResource turns an icon kind into a GIF path based on the loaded class's
 * simple name, so it needs beanClass set beforehand.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class JRadioButtonBeanInfo
   extends BasicBeanInfo
   implements Serializable
{ 
  /**
   * Filled by the first constructor call and read by every later one.
   */
  static Class jRadioButtonClass;
  
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Keeps only the message of the ClassNotFoundException when converting it to an Error.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  protected String getDefaultIconResource(int iconKind) {
    // For javax.swing.JRadioButton the path starts as beaninfo/images/JRadioButton.
    String resource = "beaninfo/images/".concat(String.valueOf(String.valueOf(this.beanClass.getName().substring(this.beanClass.getName().lastIndexOf('.') + 1))));
    // Kind 2, for example, leads to beaninfo/images/JRadioButtonColor32.gif.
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
    // The .gif extension is appended whatever kind was passed.
    return String.valueOf(String.valueOf(resource)).concat(".gif");
  }
  public JRadioButtonBeanInfo() {
    // The class is found through classForName only on a cache miss. A lookup failure throws out of
    // the constructor.
    this.beanClass = (jRadioButtonClass == null) ? (jRadioButtonClass = classForName("javax.swing.JRadioButton")) : jRadioButtonClass;

    // FALSE here, the same as the password field and progress bar infos.
    this.namedAttributes = new Object[][] { { "isContainer", Boolean.FALSE }
    };

    // The mnemonic row fills eight slots: MnemonicEditor in the fifth, two nulls, then the text
    // "int.class" in the eighth. horizontalTextPosition reuses the horizontal alignment editor,
    // and verticalTextPosition reuses the vertical one. borderPainted, contentAreaFilled and model
    // carry a single "true". The other button rows have four entries.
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
      { "action", Res.getString(1), "", ""  },
      { "actionCommand", Res.getString(2), "", ""  },
      { "borderPainted", Res.getString(152), "", "", null,"true" },
      { "contentAreaFilled", Res.getString(3), "", "", null,"true" },
      { "disabledIcon", Res.getString(4), "", ""  },
      { "disabledSelectedIcon", Res.getString(16), "", ""  },
      { "focusPainted", Res.getString(5), "", ""  },
      { "horizontalAlignment", Res.getString(6), "", "",  "com.borland.jbuilder.cmt.editors.HorizontalAlignmentEditor" },
      { "horizontalTextPosition", Res.getString(7), "", "",  "com.borland.jbuilder.cmt.editors.HorizontalAlignmentEditor" },
      { "icon", Res.getString(8), "", ""  },
      { "margin", Res.getString(9), "", ""  },
      { "mnemonic", Res.getString(10), "", "", "com.borland.jbuilder.cmt.editors.MnemonicEditor", null,null,"int.class"  },
      { "model", Res.getString(215), "", "", null,  "true" },
      { "pressedIcon", Res.getString(12), "", ""  },
      { "rolloverEnabled", Res.getString(13), "", ""  },
      { "rolloverIcon", Res.getString(14), "", ""  },
      { "rolloverSelectedIcon", Res.getString(15), "", ""  },
      { "selected", Res.getString(17), "", ""  },
      { "selectedIcon", Res.getString(18), "", ""  },
      { "text", Res.getString(19), "", ""  },
      { "verticalAlignment", Res.getString(20), "", "", "com.borland.jbuilder.cmt.editors.VerticalAlignmentEditor"  },
      { "verticalTextPosition", Res.getString(21), "", "", "com.borland.jbuilder.cmt.editors.VerticalAlignmentEditor"  },
    };
  }
}
