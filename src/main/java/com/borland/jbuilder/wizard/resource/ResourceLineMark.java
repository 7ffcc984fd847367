/*
 * Provides one shared editor line mark whose style shows a line as white text on blue, with a
 * display name taken from resource string 15.
 */
package com.borland.jbuilder.wizard.resource;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.LineMark;

import java.awt.Color;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

class ResourceLineMark extends LineMark {
  private ResourceLineMark() {
    super(style2);
  }

  public static final ResourceLineMark SHARED_INSTANCE;

  private static Style style2 = EditorManager.getStyleContext().
      addStyle("resource_line", null);

  static {
    style2.addAttribute("DisplayName", ResStrings.getResString(15));
    StyleConstants.setForeground(style2, Color.white);
    StyleConstants.setBackground(style2, Color.blue);
    // The instance is created last because the private constructor passes style2, which must
    // already hold its attributes.
    SHARED_INSTANCE = new ResourceLineMark();
  }
}
