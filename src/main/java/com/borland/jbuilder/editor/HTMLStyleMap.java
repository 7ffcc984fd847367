package com.borland.jbuilder.editor;

import com.borland.primetime.editor.BasicStyleMap;
import com.borland.primetime.editor.EditorManager;

import javax.swing.text.Style;
import javax.swing.text.StyleContext;

/**
 * Style map for HTML files and JSPs, adding HTML and JSP token styles
 * to the basic styles.
 */
public class HTMLStyleMap extends BasicStyleMap {

  //basic styles followed by the HTML and JSP styles
  private static final String[][] styleTable = new String[22][2];

  //indices of the extra styles, following the basic ones
  public static final int
    JSP_ACTION = 21,
    JSP_DIRECTIVE = 20,
    JSP_SCRIPTING = 19,
    HTML_ATTRIBUTE = 18,
    HTML_TAG = 17;

  static {
    //update styleTable with values from parent class
    for (int i = 0; i < 17; i++) {
      // Copies display name and style name of each basic style so one table serves every index.
      String[] data = BasicStyleMap.getElement(i);
      styleTable[i][0] = data[0];
      styleTable[i][1] = data[1];
    }

    //add new members to the table:
    styleTable[HTML_TAG][0] = EditorStrings.loadString(20);
    styleTable[HTML_ATTRIBUTE][0] = EditorStrings.loadString(19);

    styleTable[JSP_SCRIPTING][0] = EditorStrings.loadString(24);
    styleTable[JSP_DIRECTIVE][0] = EditorStrings.loadString(23);
    styleTable[JSP_ACTION][0] = EditorStrings.loadString(22);

    styleTable[HTML_TAG][1] = "html_tag";
    styleTable[HTML_ATTRIBUTE][1] = "html_attribute";
    styleTable[JSP_SCRIPTING][1] = "jsp_scripting";
    styleTable[JSP_DIRECTIVE][1] = "jsp_directive";
    styleTable[JSP_ACTION][1] = "jsp_action";
  }

  /**
   * The style context is fetched lazily on the first call; an index outside 0 to 21 throws.
   */
  public Style getStyle(int index) {
    if (context == null)
      context = EditorManager.getStyleContext();
    return context.getStyle(styleTable[index][1]);
  }

  /**
   * Registers only the added styles, indices 17 to 21, each carrying its display name under
   * "DisplayName"; the basic styles are left to the parent map.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    StyleContext c = EditorManager.getStyleContext();
    for (int i = 17; i < styleTable.length; i++)
      c.addStyle(styleTable[i][1], null).addAttribute("DisplayName",
          styleTable[i][0]);
  }
}
