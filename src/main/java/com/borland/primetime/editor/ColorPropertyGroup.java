/*
 * Stores editor color schemes as global properties and applies them to the shared style context.
 * Each scheme is kept as one text line in SCHEMES (name, display name, eight custom RGB ints), and
 * its elements as comma-separated lines in a per-scheme array property. A SchemeElement resolves
 * each color index against the sixteen fixedColors first and then its scheme's custom colors.
 * readProperties drives the flow: it seeds the stock schemes when none are stored, parses each
 * scheme, reads or seeds its element lines, and writes the styles into the MasterStyleContext.
 * readElementProperties must run before writeElementProperties, because it creates the property
 * that the write uses.
 */
package com.borland.primetime.editor;

import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.util.Platform;

import java.awt.Color;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.UIManager;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public class ColorPropertyGroup implements PropertyGroup
{
  public static final String PAGE_NAME = EditorStrings.getString(71);
  public static final String CATEGORY = "editor.colors";

  public static class SchemeDefinition implements Comparable
  {
    protected GlobalArrayProperty elementProperties;
    protected ArrayList schemeElements = new ArrayList();
    /**
     * The eight custom colors take color indexes 16 to 23, following the sixteen fixed colors.
     */
    protected Color[] customColors =
       {Color.white, Color.white, Color.white, Color.white,
        Color.white, Color.white, Color.white, Color.white};

    protected String schemeName;

    /**
     * Orders schemes by scheme name; any object that is not a SchemeDefinition compares as -1.
     */
    public int compareTo(Object o)
    {
      if (o instanceof SchemeDefinition)
        return schemeName.compareTo(((SchemeDefinition) o).getSchemeName());
      return -1;
    }

    /**
     * Chooses the stock element table that matches the scheme name. For any other name, each
     * source element gets "name,0,0,1,1,8,0": both default flags set, foreground index 8 (black)
     * and background index 0 (white).
     */
    private void applyDefaultElements(MasterStyleContext styleContext)
    {
      String[] jdkElds = null;
      if (schemeName.equals("defaults"))
        jdkElds = getDefaultElements();
      else if (schemeName.equals("classic"))
        jdkElds = getClassicElements();
      else if (schemeName.equals("twilight"))
        jdkElds = getTwilightElements();
      else if (schemeName.equals("ocean"))
        jdkElds = getOceanElements();
      if (jdkElds != null)
        elementProperties.setValues(jdkElds);
      else
      {
        // Because both default flags are set, the two indexes only matter once the user clears a
        // flag.
        ArrayList src = MasterStyleContext.sourceElements;
        String[] jdkElements = new String[src.size()];
        for (int i = 0; i < src.size(); i++)
        {
          // name,bold,italic,fgDef,bgDef,fgCol,bgCol
          jdkElements[i] = (String) src.get(i) + ",0,0,1,1,8,0";
        }
        elementProperties.setValues(jdkElements);
      }
    }

    /**
     * Trailing comma included; for example a scheme with all-white custom colors gives
     * "ocean,Ocean,-1,-1,-1,-1,-1,-1,-1,-1,", since white with full alpha is 0xFFFFFFFF, which is
     * -1 as an int.
     */
    public String getSchemeAsText()
    {
      StringBuffer sb = new StringBuffer(schemeName);
      sb.append(',').append(displayName).append(',');
      for (int i = 0; i < customColors.length; i++)
        sb.append(Integer.toString(customColors[i].getRGB())).append(',');
      return sb.toString();
    }

    /**
     * Reads the fields in the order getSchemeAsText writes them. If the text runs out or a number
     * fails to parse, parsing stops quietly, and every later field keeps its earlier value. new
     * Color(int) drops the alpha byte, so -1 reads back as opaque white.
     */
    public void setSchemeAsText(String val)
    {
      try
      {
        StringTokenizer st = new StringTokenizer(val, ",");
        schemeName = st.nextToken();
        displayName = st.nextToken();
        for (int i = 0; i < customColors.length; i++)
        {
          Color c = new Color(Integer.parseInt(st.nextToken()));
          customColors[i] = c;
        }
      }
      catch (NoSuchElementException nse)
      {
      }
      catch (NumberFormatException nfe)
      {
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    /**
     * For each name in MasterStyleContext.sourceElements, this makes sure a style exists. If the
     * scheme has an element with that name, the element's settings go into the style. Otherwise a
     * new element is built from the style's current attributes and appended, so names added after
     * the scheme was saved still get an entry.
     */
    public void initStyleContext(MasterStyleContext msc)
    {
      Style st;
      ArrayList src = MasterStyleContext.sourceElements;
      for (int i = 0; i < src.size(); i++)
      {
        String elementName = (String) src.get(i);
        st = msc.getStyle(elementName);
        if (st == null)
        {
          System.err.println("Null style at: " + elementName);
          st = msc.addStyle(elementName, null);
        }
        // Linear search by name; only the first matching element is applied.
        boolean stillThere = false;
        for (int j = 0; j < schemeElements.size(); j++)
        {
          SchemeElement se = (SchemeElement) schemeElements.get(j);
          if (elementName.equals(se.getElementName()))
          {
            // already there, just init from prop value
            se.initStyle(st);
            stillThere = true;
            break;
          }
        }
        if (!stillThere)
        {
          // New definition exists, so need to define it using
          // one of the colors in the master list
          SchemeElement se = new SchemeElement(this);
          se.initFromStyle(st);
          schemeElements.add(se);
        }
      }
    }

    /**
     * Fixed colors are searched first, so a custom color equal to a fixed one returns the fixed
     * index. For example, Color.black gives 8, and an orange held in custom slot 2 gives 18. A
     * color found in neither list gives -1.
     */
    public int getColorIndex(Color c)
    {
      for (int i = 0; i < fixedColors.length; i++)
      {
        if (c.equals(fixedColors[i]))
          return i;
      }
      for (int i = 0; i < customColors.length; i++)
      {
        if (c.equals(customColors[i]))
          return i + fixedColors.length;
      }
      return -1;
    }

    public void setCustomColors(Color[] customColors)
    {
      // Keeps the array reference itself, so schemes given the same array share it, as
      // initStockSchemes does with its blank colors.
      this.customColors = customColors;
    }

    public Color[] getCustomColors()
    {
      return customColors;
    }
    protected String displayName;

    public String getDisplayName()
    {
      return displayName;
    }

    public String getSchemeName()
    {
      return schemeName;
    }

    /**
     * Writes every element in list order and replaces the stored lines for this scheme.
     */
    public void writeElementProperties()
    {
      String[] text = new String[schemeElements.size()];
      for (int i = 0; i < schemeElements.size(); i++)
      {
        text[i] = ((SchemeElement) schemeElements.get(i)).getElementAsText();
      }
      elementProperties.setValues(text);
    }

    /**
     * The property key is "schemes." plus the scheme name, so the scheme name must be set first.
     * When nothing is stored, the stock or generic element lines are written and read back. Stored
     * lines are taken as they are; initStyleContext later fills in any missing names.
     */
    public void readElementProperties(MasterStyleContext styleContext)
    {
      elementProperties = new GlobalArrayProperty(CATEGORY, "schemes." + schemeName);
      schemeElements.clear();
      String[] elements = elementProperties.getValues();
      if (elements.length == 0)
      {
        applyDefaultElements(styleContext);
        elements = elementProperties.getValues();
      }
      for (int i = 0; i < elements.length; i++)
      {
        SchemeElement se = new SchemeElement(this);
        se.setElementAsText(elements[i]);
        schemeElements.add(se);
      }
    }

    public SchemeDefinition(String sName, String dName)
    {
      schemeName = sName;
      // A null display name falls back to the scheme name.
      displayName = (dName != null ? dName : sName);
    }

    /**
     * Used by readProperties before setSchemeAsText fills in the fields.
     */
    public SchemeDefinition()
    {
    }

  }

  /**
   * One styled element. Its text form is name,bold,italic,fgDefault,bgDefault,fgIndex,bgIndex,
   * with flags written as "0" or "1".
   */
  public static class SchemeElement implements Comparable
  {
    protected boolean isBold = false;
    protected boolean isItalic = false;
    protected String elementName;
    protected boolean fgDefault = false;
    protected boolean bgDefault = false;
    /**
     * An index of -1 means the color is not in the palette; the color getters then return pink.
     */
    protected int fgColorIndex = -1;
    protected int bgColorIndex = -1;
    /**
     * The default colors are used when the matching default flag is set. setElementName replaces
     * them for "selection" and "caret".
     */
    protected Color fgDefaultColor = Color.black;
    protected Color bgDefaultColor = Color.white;
    public SchemeDefinition schemeDef;

    public int compareTo(Object o)
    {
      if (o instanceof SchemeElement)
        return elementName.compareTo(((SchemeElement) o).getElementName());
      return -1;
    }

    public String getElementAsText()
    {
      // For example, an italic element with foreground index 13 and background index 5 gives
      // "comment,0,1,0,0,13,5".
      return elementName + "," + (isBold ? "1" : "0") + "," +
         (isItalic ? "1" : "0") + "," + (fgDefault ? "1" : "0") + "," +
         (bgDefault ? "1" : "0") + "," + fgColorIndex + "," + bgColorIndex;
    }

    public void setElementAsText(String val)
    {
      // Parsing "comment,0,1,0,0,13,5" gives italic, foreground BLUE_GREEN (fixed index 13) and
      // background cyan (index 5). The name is set first so that its default colors apply. Short
      // input leaves the later fields unchanged, and a bad number prints a stack trace.
      try
      {
        StringTokenizer st = new StringTokenizer(val, ",");
        setElementName(st.nextToken());
        isBold = "1".equals(st.nextToken());
        isItalic = "1".equals(st.nextToken());
        fgDefault = "1".equals(st.nextToken());
        bgDefault = "1".equals(st.nextToken());
        fgColorIndex = Integer.parseInt(st.nextToken());
        bgColorIndex = Integer.parseInt(st.nextToken());
      }
      catch (NoSuchElementException nse)
      {
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    /**
     * A missing foreground counts as black and a missing background as white. The default flags
     * are left untouched, and a color outside the palette maps to index -1.
     */
    public void initFromStyle(Style st)
    {
      setElementName(st.getName());
      isBold = StyleConstants.isBold(st);
      isItalic = StyleConstants.isItalic(st);
      Color c = (Color) st.getAttribute(StyleConstants.Foreground);
      if (c == null)
        c = Color.black;
      Color bg = (Color) st.getAttribute(StyleConstants.Background);
      if (bg == null)
        bg = Color.white;
      fgColorIndex = schemeDef.getColorIndex(c);
      bgColorIndex = schemeDef.getColorIndex(bg);
    }

    public void initStyle(Style st)
    {
      // Writes the resolved colors, not the indexes, so the style shows the default colors when a
      // default flag is set.
      StyleConstants.setBold(st, isBold);
      StyleConstants.setItalic(st, isItalic);
      StyleConstants.setForeground(st, getForegroundColor());
      StyleConstants.setBackground(st, getBackgroundColor());
    }

    public Color getBackgroundColor()
    {
      // The default flag wins. Otherwise indexes 0 to 15 pick a fixed color, and indexes from 16
      // up to 16 plus the custom count pick a custom color; index 18 gives customColors[2]. Any
      // other index falls through to pink.
      if (bgDefault)
        return bgDefaultColor;
      else
      if (bgColorIndex >= 0)
      {
        if (bgColorIndex < fixedColors.length)
          return fixedColors[bgColorIndex];
        else
        if (bgColorIndex < fixedColors.length + schemeDef.customColors.length)
          return schemeDef.customColors[bgColorIndex - fixedColors.length];
      }

      return Color.pink;
    }

    public Color getForegroundColor()
    {
      // Same lookup as getBackgroundColor, using the foreground flag and index.
      if (fgDefault)
        return fgDefaultColor;
      else
      if (fgColorIndex >= 0)
      {
        if (fgColorIndex < fixedColors.length)
          return fixedColors[fgColorIndex];
        else
        if (fgColorIndex < fixedColors.length + schemeDef.customColors.length)
          return schemeDef.customColors[fgColorIndex - fixedColors.length];
      }
      return Color.pink;
    }

    private void setElementName(String val)
    {
      elementName = val;
      // The selection element takes both default colors from the look and feel's text area
      // selection colors; the caret element takes only its foreground.
      if (elementName.equals("selection"))
      {
        fgDefaultColor = UIManager.getColor("TextArea.selectionForeground");
        bgDefaultColor = UIManager.getColor("TextArea.selectionBackground");
      }
      else if (elementName.equals("caret"))
      {
        fgDefaultColor = UIManager.getColor("TextPane.caretForeground");
      }
    }

    public String getElementName()
    {
      return elementName;
    }

    public SchemeElement(SchemeDefinition schemeDef)
    {
      this.schemeDef = schemeDef;
    }

  }

  /**
   * Returns the shared array itself, so changes to its entries affect later seeding.
   */
  static String[] getDefaultElements()
  {
    return defaultElements;
  }

  static String[] getClassicElements()
  {
    return classicElements;
  }

  static String[] getTwilightElements()
  {
    return twilightElements;
  }

  static String[] getOceanElements()
  {
    return oceanElements;
  }

  /**
   * Each entry is an element line whose indexes refer to fixedColors. Here plain text is blue (6)
   * on cyan (5).
   */
  private static final String[] oceanElements =
  {
    "selection,0,0,0,0,5,6",
    "caret,0,0,0,0,2,0",
    "plain,0,0,0,0,6,5",
    "whitespace,0,0,0,0,8,5",
    "comment,0,1,0,0,13,5",
    "reserved_word,0,0,0,0,8,5",
    "identifier,0,0,0,0,6,5",
    "symbol,0,0,0,0,8,5",
    "string,0,0,0,0,15,5",
    "number,0,0,0,0,11,5",
    "extra_keyword,0,0,0,0,6,5",
    "illegal,0,0,0,0,2,5",
    "preprocessor,0,0,0,0,8,5",

    "mergeconflict,0,0,0,0,8,4",
    "diff_addition,0,0,0,0,8,3",
    "diff_deletion,0,0,0,0,8,2", // red background, for diff

    "html_tag,0,0,0,0,8,5",
    "html_attribute,0,0,0,0,8,5",
    "jsp_scripting,0,0,0,0,8,5",
    "jsp_directive,0,0,0,0,7,5",
    "jsp_action,0,0,0,0,15,5",
    "input_method,0,0,0,0,8,5"
  };

  private static final String[] twilightElements =
  {
    "selection,0,0,0,0,0,6",
    "caret,0,0,0,0,0,0",
    "plain,0,0,0,0,0,8",
    "whitespace,0,0,0,0,0,8",
    "comment,0,1,0,0,4,8",
    "reserved_word,0,0,0,0,5,8",
    "identifier,0,0,0,0,0,8",
    "symbol,0,0,0,0,1,8",
    "string,0,0,0,0,3,8",
    "number,0,0,0,0,7,8",
    "extra_keyword,0,0,0,0,0,8",
    "illegal,0,0,0,1,2,8",
    "preprocessor,0,0,0,1,12,8",

    "mergeconflict,0,0,0,0,8,4",
    "diff_addition,0,0,0,0,8,3",
    "diff_deletion,0,0,0,0,8,2", // red background, for diff

    "html_tag,0,0,0,0,5,8",
    "html_attribute,0,0,0,0,0,8",
    "jsp_scripting,0,0,0,0,2,8",
    "jsp_directive,0,0,0,0,13,8",
    "jsp_action,0,0,0,0,7,8",
    "input_method,0,0,0,0,1,8"
  };

  private static final String[] classicElements =
  {
    "selection,0,0,0,0,14,1",
    "caret,0,0,0,0,3,0",
    "plain,0,0,0,0,1,14",
    "whitespace,0,0,0,0,1,14",
    "comment,0,1,0,0,1,14",
    "reserved_word,0,0,0,0,0,14",
    "identifier,0,0,0,0,3,14",
    "symbol,0,0,0,0,4,14",
    "string,0,0,0,0,5,14",
    "number,0,0,0,0,7,14",
    "extra_keyword,0,0,0,0,3,14",
    "illegal,0,0,0,0,2,14",
    "preprocessor,0,0,0,0,1,14",

    "mergeconflict,0,0,0,0,8,4",
    "diff_addition,0,0,0,0,8,3",
    // diff deletions: black on pink/red
    "diff_deletion,0,0,0,0,8,2",

    "html_tag,0,0,0,0,0,14",
    "html_attribute,0,0,0,0,3,14",
    "jsp_scripting,0,0,0,0,3,14",
    "jsp_directive,0,0,0,0,5,14",
    "jsp_action,0,0,0,0,7,14",
    "input_method,0,0,0,0,1,14"
  };

  /**
   * Most entries set default flags. reserved_word and html_tag are bold except on Solaris.
   */
  private static final String[] defaultElements =
  {
    "selection,0,0,1,1,2,3",
    "caret,0,0,1,1,8,0",
    "plain,0,0,1,1,8,0",
    "whitespace,0,0,1,1,8,0",
    "comment,0,0,0,1,12,0",
    "reserved_word," + (Platform.SOLARIS ? "0" : "1") + ",0,0,1,14,0",
    "identifier,0,0,1,1,8,0",
    "symbol,0,0,1,1,8,0",
    "string,0,0,0,1,6,0",
    "number,0,0,0,1,6,0",
    "extra_keyword,0,0,1,1,8,0",
    "illegal,0,0,1,1,8,0",
    "preprocessor,0,0,0,1,12,0",

    "mergeconflict,0,0,0,0,8,4",
    "diff_addition,0,0,0,0,8,3",
    "diff_deletion,0,0,0,0,8,2",
    "html_tag," + (Platform.SOLARIS ? "0" : "1") + ",0,0,1,14,0",
    "html_attribute,0,0,0,1,10,0",
    "jsp_scripting,0,0,0,0,10,0",
    "jsp_directive,0,0,0,0,13,0",
    "jsp_action,0,0,0,0,15,0",
    "input_method,0,0,1,1,8,0"
  };
  // GlobalArrayProperty used to store list of schemes
  public static final GlobalArrayProperty SCHEMES = new GlobalArrayProperty(CATEGORY, "schemes");
  // determines which scheme is being displayed
  public static final GlobalProperty CURRENT_SCHEME = new GlobalProperty(CATEGORY, "current_scheme", "defaults");

  /**
   * Rebuilt by readProperties; getSchemeList returns this same list.
   */
  private static ArrayList schemeList = new ArrayList();

  public void initializeProperties()
  {
    readProperties();
  }

  public static final String FALSE = "0";
  public static final String TRUE = "1";

  /**
   * These six colors fill fixedColors positions 10 to 15, after the eight basic colors, black and
   * gray. Stored and stock indexes depend on that order.
   */
  public static final Color DARK_RED = new Color(128, 0, 0);
  public static final Color DARK_YELLOW = new Color(128, 128, 0);
  public static final Color BLUE_GREEN = new Color(0, 128, 128);
  public static final Color DARK_GREEN = new Color(0, 128, 0);
  public static final Color DARK_BLUE = new Color(0, 0, 128);
  public static final Color DARK_MAGENTA = new Color(128, 0, 128);
  // fixed position for stock colors
  public static final Color[] fixedColors =
  {
    Color.white, Color.lightGray, Color.red, Color.yellow,
    Color.green, Color.cyan, Color.blue, Color.magenta,
    Color.black, Color.gray, DARK_RED, DARK_YELLOW, DARK_GREEN, BLUE_GREEN,
    DARK_BLUE, DARK_MAGENTA
  };

  public PropertyPageFactory getPageFactory(Object topic)
  {
    // Identity comparison: only the editor topic gets a page factory; every other topic gets null.
    if (topic == EditorManager.EDITOR_TOPIC)
    {
      return new PropertyPageFactory(PAGE_NAME, EditorStrings.getString(70))
      {
        public PropertyPage createPropertyPage()
        {
          return new ColorPropertyPage();
        }
      };
    }
    return null;
  }

  public static void initOpenTool(byte major, byte minor)
  {
    // The version arguments are ignored.
    PropertyManager.registerPropertyGroup(new ColorPropertyGroup());
  }

  /**
   * Writes only the four scheme lines, each with orange custom colors. Their element lines are
   * seeded later, by readElementProperties, when it finds them empty.
   */
  public static void initStockSchemes()
  {
    // initialize defaults
    Color blankColor = Color.orange;
    // One array shared by all four stock schemes through setCustomColors.
    Color[] blankColors =
    {
      blankColor, blankColor, blankColor, blankColor,
      blankColor, blankColor, blankColor, blankColor
    };

    SchemeDefinition sd = new SchemeDefinition("defaults", EditorStrings.getString(81));
    sd.setCustomColors(blankColors);

    SchemeDefinition classicScheme = new SchemeDefinition("classic", EditorStrings.getString(66));
    classicScheme.setCustomColors(blankColors);

    SchemeDefinition twilightScheme = new SchemeDefinition("twilight", EditorStrings.getString(307));
    twilightScheme.setCustomColors(blankColors);

    SchemeDefinition oceanScheme = new SchemeDefinition("ocean", EditorStrings.getString(181));
    oceanScheme.setCustomColors(blankColors);

    String[] scheds = {sd.getSchemeAsText(), classicScheme.getSchemeAsText(),
                       twilightScheme.getSchemeAsText(), oceanScheme.getSchemeAsText()};
    // write out defaults

    SCHEMES.setValues(scheds);
  }

  public static ArrayList getSchemeList()
  {
    return schemeList;
  }


  /**
   * If no stored scheme matches the current scheme name, every scheme is applied in list order,
   * and the last one's styles remain. The changed context is then handed back to EditorManager.
   */
  public static void readProperties()
  {
    MasterStyleContext msc = EditorManager.getStyleContext();
    SchemeDefinition selectedScheme = null;
    String selectScheme = CURRENT_SCHEME.getValue();
    schemeList.clear();
    String[] schemes = SCHEMES.getValues();
    if (schemes.length == 0)
    {
      initStockSchemes();
      schemes = SCHEMES.getValues();
    }
    for (int i = 0; i < schemes.length; i++)
    {
      SchemeDefinition sd = new SchemeDefinition();
      sd.setSchemeAsText(schemes[i]);
      sd.readElementProperties(msc);
      schemeList.add(sd);
      // If two schemes share the selected name, only the later one is applied; the earlier one is
      // never written to the context.
      if (selectScheme.equals(sd.getSchemeName()))
        selectedScheme = sd;
      else
        sd.initStyleContext(msc);
    }
    // the selected scheme is applied last so its styles win
    if (selectedScheme != null)
      selectedScheme.initStyleContext(msc);
    EditorManager.setStyleContext(msc);
  }

}
