package com.borland.primetime.editor;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * The styles of the editor (syntax elements, selection, line marks...). Every
 * style shares the editor's font family and size; a style only chooses bold,
 * italic and colors. The names of the styles added are kept in sourceElements,
 * the list the color page offers.
 */
public class MasterStyleContext extends javax.swing.text.StyleContext
{
  /**
   * The names of the styles added to the editor's contexts.
   */
  public static ArrayList sourceElements = new ArrayList();

  /**
   * Shared by every style; a style's own family and size are not used.
   */
  private String fontFamily = "Monospaced";
  private int fontSize = 12;

  public Style addStyle(String name, Style parent)
  {
    Style style = super.addStyle(name, parent);
    // Unnamed styles and the default style are not listed; the list is static, so it gathers names
    // from every context, copies included.
    if (name != null && !DEFAULT_STYLE.equals(name) && !sourceElements.contains(name))
      sourceElements.add(name);
    return style;
  }

  public String getFontFamily()
  {
    return fontFamily;
  }

  public void setFontFamily(String family)
  {
    fontFamily = family;
  }

  public int getFontSize()
  {
    return fontSize;
  }

  public void setFontSize(int size)
  {
    fontSize = size;
  }

  /**
   * The editor's font in the bold and italic form the attributes ask for.
   */
  public Font getFont(AttributeSet attributes)
  {
    int style = Font.PLAIN;
    if (StyleConstants.isBold(attributes))
      style |= Font.BOLD;
    if (StyleConstants.isItalic(attributes))
      style |= Font.ITALIC;
    // Family and size come from the context, whatever the attributes hold.
    return getFont(fontFamily, style, fontSize);
  }

  /**
   * A context holding copies of every style, for editing without touching the
   * editor's styles.
   */
  public MasterStyleContext createCopy()
  {
    MasterStyleContext copy = new MasterStyleContext();
    copy.fontFamily = fontFamily;
    copy.fontSize = fontSize;
    for (Enumeration names = getStyleNames(); names.hasMoreElements(); )
    {
      String name = (String) names.nextElement();
      Style style = getStyle(name);
      // The copy may hold the style already, as StyleContext makes its default style when created.
      Style target = copy.getStyle(name);
      if (target == null)
        target = copy.addStyle(name, null);
      // copyAttributes gives an unchanging copy, so editing the copy leaves this context's styles
      // as they are.
      target.addAttributes(style.copyAttributes());
    }
    return copy;
  }
}
