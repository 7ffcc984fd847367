package com.borland.primetime.editor;

import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.util.ArrayList;

/**
 * The display settings of the editor: font and right margin. The Display page
 * sits among the editor pages of the IDE Options.
 */
public class DisplayPropertyGroup implements PropertyGroup
{
  public static final String CATEGORY = "editor.display";

  public static final GlobalProperty FONT_FAMILY = new GlobalProperty(CATEGORY, "fontFamily", "Monospaced");
  public static final GlobalIntegerProperty FONT_SIZE = new GlobalIntegerProperty(CATEGORY, "fontSize", 12);
  public static final GlobalBooleanProperty VISIBLE_MARGIN = new GlobalBooleanProperty(CATEGORY, "visibleMargin", true);
  public static final GlobalIntegerProperty RIGHT_MARGIN = new GlobalIntegerProperty(CATEGORY, "rightMargin", 80);

  /**
   * Both lists are built once, on first request, and the same list is returned to every caller
   * afterwards.
   */
  private static ArrayList knownFonts;
  private static ArrayList fixedFonts;

  /**
   * Every font family of the system.
   */
  public static synchronized ArrayList getKnownFontList()
  {
    // The method is synchronized, so two callers cannot build the list twice.
    if (knownFonts == null)
    {
      knownFonts = new ArrayList();
      String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
      for (int i = 0; i < names.length; i++)
        knownFonts.add(names[i]);
    }
    return knownFonts;
  }

  /**
   * The font families whose characters all have the same width, as the editor
   * needs.
   */
  public static synchronized ArrayList getFixedFontList()
  {
    if (fixedFonts == null)
    {
      fixedFonts = new ArrayList();
      ArrayList all = getKnownFontList();
      for (int i = 0; i < all.size(); i++)
      {
        String name = (String) all.get(i);
        FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(new Font(name, Font.PLAIN, 12));
        // A family counts as fixed-width when, in plain 12 point, 'i' is as wide as 'W' and '.' as
        // wide as 'm'.
        if (metrics.charWidth('i') == metrics.charWidth('W') && metrics.charWidth('.') == metrics.charWidth('m'))
          fixedFonts.add(name);
      }
      // "Monospaced" is the FONT_FAMILY default, so it is put first when the test above left it
      // out. The default is therefore always in the list.
      if (!fixedFonts.contains("Monospaced"))
        fixedFonts.add(0, "Monospaced");
    }
    return fixedFonts;
  }

  /**
   * Gives the stored settings to the editor.
   */
  public static void readProperties()
  {
    // The editor font is always plain, built from the stored family and size.
    EditorManager.setFont(new Font(FONT_FAMILY.getValue(), Font.PLAIN, FONT_SIZE.getInteger()));
    EditorManager.setVisibleMargin(VISIBLE_MARGIN.getBoolean());
    EditorManager.setRightMargin(RIGHT_MARGIN.getInteger());
  }

  public void initializeProperties()
  {
    readProperties();
  }

  public PropertyPageFactory getPageFactory(Object topic)
  {
    // The page answers only the editor topic, so it shows as a tab inside the Editor page. Any
    // other topic gets null.
    if (topic == EditorManager.EDITOR_TOPIC)
    {
      return new PropertyPageFactory(EditorStrings.getString(98), EditorStrings.getString(97))
      {
        public PropertyPage createPropertyPage()
        {
          return new DisplayPropertyPage();
        }
      };
    }
    return null;
  }

  public static void initOpenTool(byte majorVersion, byte minorVersion)
  {
    PropertyManager.registerPropertyGroup(new DisplayPropertyGroup());
  }
}
