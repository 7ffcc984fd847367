/*
 * Holds a fixed table of seventeen basic editor styles, each a display name paired with a style
 * key, and resolves fonts and styles against a StyleContext. initOpenTool adds a style for every
 * key to the editor's shared StyleContext and tags it with its display name under the
 * "DisplayName" attribute. Instances then look styles up by the index constants, whose values
 * match the table rows. The context comes from EditorManager on first use, unless a constructor
 * supplied one.
 */
package com.borland.primetime.editor;

import java.awt.Font;

import javax.swing.text.AttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;

public class BasicStyleMap {

  /**
   * Each row is {display name, style key}, and the row order must match the index constants below,
   * so CARET is 0 and DIFFDELETION is 16.
   */
  private static final String[][] styleTable;

  /**
   * Null until the constructor sets it, or until getFont or getStyle first fetches it from
   * EditorManager.
   */
  protected StyleContext context;

  public Font getFont(AttributeSet attributes) {
    if(context == null) {
      context = EditorManager.getStyleContext();
    }

    return context.getFont(attributes);
  }

  public Style getStyle(int index) {
    if(context == null) {
      context = EditorManager.getStyleContext();
    }

    // The index selects the key column. StyleContext.getStyle returns null for a name that was
    // never added to this context.
    return context.getStyle(styleTable[index][1]);
  }

  /**
   * Returns a new two-string array, so callers cannot change the table. An index outside 0 to 16
   * gives two empty strings instead of failing.
   */
  public static String[] getElement(int index) {
    String[] element = new String[2];

    if(index < 0 || index >= TOTAL_BASIC_STYLES) {
      element[0] = "";
      element[1] = "";
    } else {
      element[0] = styleTable[index][0];
      element[1] = styleTable[index][1];
    }

    return element;
  }

  public BasicStyleMap(StyleContext styleContext) {
    context = styleContext;
  }

  public BasicStyleMap() {}

  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    StyleContext styleContext = EditorManager.getStyleContext();

    for(int i = 0; i < styleTable.length; i++) {
      // Each style is created with no parent and carries only its display name, which keeps the
      // human-readable label with the style.
      styleContext.addStyle(styleTable[i][1], null).addAttribute("DisplayName", styleTable[i][0]);
    }
  }

  static {
    styleTable = new String[][] {
        {EditorStrings.getString(56), "caret"},
        {EditorStrings.getString(271), "selection"},
        {EditorStrings.getString(151), "input_method"},
        {EditorStrings.getString(190), "plain"},
        {EditorStrings.getString(326), "whitespace"},
        {EditorStrings.getString(74), "comment"},
        {EditorStrings.getString(215), "reserved_word"},
        {EditorStrings.getString(144), "identifier"},
        {EditorStrings.getString(289), "symbol"},
        {EditorStrings.getString(286), "string"},
        {EditorStrings.getString(180), "number"},
        {EditorStrings.getString(119), "extra_keyword"},
        {EditorStrings.getString(145), "illegal"},
        {EditorStrings.getString(193), "preprocessor"},
        {EditorStrings.getString(173), "mergeconflict"},
        {EditorStrings.getString(92), "diff_addition"},
        {EditorStrings.getString(93), "diff_deletion"}
    };
  }

  /**
   * These key strings repeat the key column of the matching table rows.
   */
  public static final String WHITESPACE_KEY = "whitespace";

  public static final String INPUT_METHOD_KEY = "input_method";

  public static final String SELECTION_KEY = "selection";

  public static final String CARET_KEY = "caret";

  /**
   * Equals the number of rows in styleTable and sets the upper bound checked by getElement.
   */
  public static final int TOTAL_BASIC_STYLES = 17;

  public static final int DIFFDELETION = 16;

  public static final int DIFFADDITION = 15;

  public static final int MERGECONFLICT = 14;

  public static final int PREPROCESSOR = 13;

  public static final int ILLEGAL = 12;

  public static final int EXTRA_KEYWORD = 11;

  public static final int NUMBER = 10;

  public static final int STRING = 9;

  public static final int SYMBOL = 8;

  public static final int IDENTIFIER = 7;

  public static final int RESERVED_WORD = 6;

  public static final int COMMENT = 5;

  public static final int WHITESPACE = 4;

  public static final int PLAIN = 3;

  public static final int INPUT_METHOD = 2;

  public static final int SELECTION = 1;

  public static final int CARET = 0;

}
