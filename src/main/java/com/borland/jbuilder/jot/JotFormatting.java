package com.borland.jbuilder.jot;

import com.borland.primetime.util.FastStringBuffer;

/**
 * This class holds styling information currently used by Jot.
 */

public class JotFormatting {
  /**
   * The current style, one of the style constants below
   **/
  int style;
  /**
   * True indicates using tabs for indents.
   **/
  boolean useTabs;
  /**
   * How many spaces per tab?
   **/
  int tabWidth;
  /**
   * True indicates that braces start on new lines in statements.
   **/
  boolean bracesOnNewLine;
  /**
   * Offset for label statements
   **/
  int labelOffset;
  /**
   * Offset for continued braces from the leftmost point of the source line
   **/
  int continuedBraceOffset;
  /**
   * Offset for braces from the leftmost point of the source line
   **/
  int braceOffset;
  /**
   * Offset for continued statements from the leftmost point of the source line
   **/
  int continuedOffset;
  /**
   * Amount to indent by default
   **/
  int basicOffset = 4;

  /**
   * Twenty tabs and 79 spaces. getIndent appends these whole and then a substring for the
   * remainder, so indents of any width need no loop per character.
   */
  private static final String tabs = "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";
  private static final int tabsLength = tabs.length();
  private static final String spaces = "                                                                               ";
  private static final int spacesLength = spaces.length();


  /**
   * The "Whitesmith" style, same value as INDENTED_STYLE
   **/
  public final static int WHITESMITH_STYLE = 2;
  /**
   * KNR_STYLE shares the value 0 with DEFAULT_STYLE, and WHITESMITH_STYLE shares 2 with
   * INDENTED_STYLE. A switch can list only one constant of each pair.
   */
  public final static int KNR_STYLE = 0;
  /**
   * CUSTOM_STYLE is handled by setStyle as KNR_STYLE.
   **/
  public final static int CUSTOM_STYLE = 3;

  /**
   * The "Indented" style
   **/
  public final static int INDENTED_STYLE = 2;
  /**
   * The "Exdented" style
   **/
  public final static int EXDENTED_STYLE = 1;
  /**
   * The Default style
   **/
  public final static int DEFAULT_STYLE = 0;


  /**
   * Adds the continued offset and the continued brace offset to the given start.
   **/
  public int addContinuedBraceOffset(int start) {
    // In KNR and exdented styles continuedBraceOffset is -basicOffset, so the two cancel. For
    // example, start 8 with basicOffset 4 gives 8 + 4 - 4 = 8.
    return start + continuedOffset + continuedBraceOffset;
  }

  /**
   * Adds the label offset to the given start.
   **/
  public int addLabelOffset(int start) {
    return start + labelOffset;
  }

  /**
   * Adds the continued offset to the given start.
   **/
  public int addContinuedOffset(int start) {
    return start + continuedOffset;
  }

  /**
   * Adds the brace offset to the given start.
   **/
  public int addBraceOffset(int start) {
    return start + braceOffset;
  }

  /**
   * This method adds the default offset for a statement at the same level.
   **/
  public int addBasicOffset(int start) {
    return start + basicOffset;
  }

  /**
   * Gets the braces, as well as a newline before them if the style puts braces on a new line
   **/
  public String getBraces(int currentOffset) {
    // The closing brace is always aligned at currentOffset. The opening brace goes at that same
    // column only when bracesOnNewLine is set; otherwise it trails the current line after a space.
    String ifIndent = getIndent(currentOffset);
    FastStringBuffer result = new FastStringBuffer();

    if (bracesOnNewLine) {
      result.append("\n");
      result.append(ifIndent);
      result.append("{\n");
    } else
      result.append(" {\n");

    result.append(ifIndent);
    result.append("}");
    return result.toString();

  }

  /**
   * Gets the label's indent
   **/
  public String getLabelIndent(int currentOffset) {
    return getIndent(currentOffset + labelOffset);
  }

  /**
   * Use the current formatting description to return an indent at the correct level.
   **/
  public String getIndent(int forceIndent) {
    // With tabs on, whole tab stops become tab characters and the remainder becomes spaces. For
    // example, 10 with tabWidth 4 gives two tabs and two spaces. With tabs off, every column is a
    // space.
    int forceCurrentIndent = forceIndent;
    int howMany;

    FastStringBuffer ret = new FastStringBuffer();
    if (useTabs) {
      // This divides by tabWidth, so tabWidth must be nonzero whenever useTabs is true. A negative
      // forceIndent would make the substring calls throw.
      howMany = forceCurrentIndent / tabWidth;
      forceCurrentIndent = forceCurrentIndent % tabWidth;
      while (howMany >= tabsLength) {
        ret.append(tabs);
        howMany -= tabsLength;
      }
      ret.append(tabs.substring(0, howMany));
    }
    while (forceCurrentIndent >= spacesLength) {
      ret.append(spaces);
      forceCurrentIndent -= spacesLength;
    }
    ret.append(spaces.substring(0, forceCurrentIndent));
    return ret.toString();
  }

  /**
   * Sets the default amount to indent by.
   **/
  public void setBasicOffset(int newBasicOffset) {
    basicOffset = newBasicOffset;
    // The style-derived offsets are copied from basicOffset, so they are recomputed here. Without
    // this they would keep the old value.
    setStyle(style);
  }

  /**
   * Gets the default amount to indent by.
   **/
  public int getBasicOffset() {
    return basicOffset;
  }

  /**
   * Sets the style being used. This changes:
   * <ul compact>
   * <li> Offset for label statements.</li>
   * <li> Indent for braces.</li>
   * <li> Indent for multi-line statements.</li>
   * <li> Style of indent. (Tabs/Spaces)</li>
   * <li> Placement of the braces.</li>
   * </ul>
   * Unknown styles are treated as KNR_STYLE.
   **/
  public void setStyle(int style) {
    // A style that falls to the default branch is stored as KNR_STYLE, because the parameter is
    // reassigned before the assignment below. The WHITESMITH_STYLE case also catches
    // INDENTED_STYLE, since the two have the same value.
    switch (style) {
      case WHITESMITH_STYLE:
        braceOffset = 0;
        continuedBraceOffset = 0;
        labelOffset = -basicOffset;
        continuedOffset = basicOffset;
        bracesOnNewLine = true;
        useTabs = false;
        break;
      case EXDENTED_STYLE:
        braceOffset = 0;
        continuedBraceOffset = -basicOffset;
        labelOffset = -basicOffset;
        continuedOffset = basicOffset;
        bracesOnNewLine = true;
        useTabs = false;
        break;
      case CUSTOM_STYLE:
      case KNR_STYLE:
      default:
        braceOffset = 0;
        continuedBraceOffset = -basicOffset;
        labelOffset = -basicOffset;
        continuedOffset = basicOffset;
        bracesOnNewLine = false;
        useTabs = false;
        // This reassigns the parameter, not the field. The field is set from it after the switch.
        style = KNR_STYLE;
        break;
    }
    this.style = style;
  }

  /**
   * Gets the current formatting style.
   **/
  public int getStyle() {
    return style;
  }

  /**
   * Creates a formatting description using KNR_STYLE.
   **/
  public JotFormatting() {
    setStyle(KNR_STYLE);
  }
}
