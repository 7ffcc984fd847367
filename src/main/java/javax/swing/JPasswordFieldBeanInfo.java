/*
 * Supplies bean metadata for javax.swing.JPasswordField. The constructor loads the class once
 * through a static cache and sets isContainer to FALSE. It then lists the shared component
 * properties, followed by text-field ones such as caret, document, the selection bounds, columns
 * and echoChar. getDefaultIconResource builds an image path from the loaded class's simple name,
 * so it relies on the constructor having run. If the class cannot be loaded, the failure surfaces
 * as NoClassDefFoundError.
 */
package javax.swing;

import com.borland.jb.util.BasicBeanInfo;

import java.io.Serializable;

public class JPasswordFieldBeanInfo
   extends BasicBeanInfo
   implements Serializable
{ 
  /**
   * Static, so all instances share one lookup. Static fields are not written out when an instance
   * is serialized.
   */
  static Class jPasswordFieldClass;
  
  static Class classForName(String className) {
    try {
      // Class.forName(String) loads and initializes the class using the caller's class loader.
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  protected String getDefaultIconResource(int iconKind) {
    // For javax.swing.JPasswordField the base text becomes beaninfo/images/JPasswordField.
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
    // Kind 3, for example, finishes as beaninfo/images/JPasswordFieldMono16.gif.
    return String.valueOf(String.valueOf(resource)).concat(".gif");
  }
  public JPasswordFieldBeanInfo() {
    // The cache is checked first, so only the first instance pays for the lookup.
    this.beanClass = (jPasswordFieldClass == null) ? (jPasswordFieldClass = classForName("javax.swing.JPasswordField")) : jPasswordFieldClass;

    // The Boolean value is FALSE, so the field is not offered as a container.
    this.namedAttributes = new Object[][] {{ "isContainer",     Boolean.FALSE }
    };

    // Here border has only four entries, with no flag after it. horizontalAlignment names an
    // editor class in the fifth slot and stops there. caret, highlighter and keymap carry "false"
    // then "true", while document carries just "true". The text-field rows follow actionMap, and
    // echoChar is the last row.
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
      { "border", Res.getString(151), "", ""  },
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
      { "actionMap", Res.getString(141), "", "", null, "true" },
      { "caret", Res.getString(101), "", "", null, "false", "true" },
      { "caretColor", Res.getString(102), "", ""  },
      { "caretPosition", Res.getString(103), "", ""  },
      { "disabledTextColor", Res.getString(105), "", ""  },
      { "document", Res.getString(106), "", "", null,  "true" },
      { "editable", Res.getString(107), "", ""  },
      { "focusAccelerator", Res.getString(108), "", ""  },
      { "highlighter", Res.getString(109), "", "", null, "false", "true" },
      { "keymap", Res.getString(110), "", "", null, "false", "true" },
      { "margin", Res.getString(9), "", ""  },
      { "selectedTextColor", Res.getString(115), "", ""  },
      { "selectionColor", Res.getString(112), "", ""  },
      { "selectionEnd", Res.getString(113), "", ""  },
      { "selectionStart", Res.getString(114), "", ""  },
      { "text", Res.getString(19), "", ""  },
      { "columns", Res.getString(104), "", ""  },
      { "horizontalAlignment", Res.getString(6), "", "",  "com.borland.jbuilder.cmt.editors.HorizontalAlignmentEditor" },
      { "scrollOffset", Res.getString(111), "", ""  },
      { "echoChar", Res.getString(172), "", ""  },
    };
  }
}
