package com.borland.primetime.ide;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalFloatProperty;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.ui.ColorCombo;
import com.borland.primetime.util.Platform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.StringTokenizer;

import javax.swing.UIManager;

/**
 * The property group class for the Browser properties.
 * It provides the property page which can edit Browser properties.
 *
 * Also, this class manages the following properties:
 *  <code>PROP_PROJECT_PROPORTION</code>
 *  <code>PROP_LEFTPANE_WIDTH</code>
 *  <code>PROP_STATUS_VISIBLE</code>
 *  <code>PROP_STRUCTURE_VISIBLE</code>
 *  <code>PROP_PROJECT_VISIBLE</code>
 *  <code>PROP_TOOLBAR_VISIBLE</code>
 */
public class BrowserPropertyGroup implements PropertyGroup {
  /**
   * Last frame bounds parsed from PROP_POSITION; it stays unchanged when the stored text cannot be
   * parsed.
   */
  static Rectangle position;
  /**
   * Use this property to set the foreground color of error messages, warnings, etc.
   * Use the static get/set methods in this class to access the property.
   * @see #getErrorTextForegroundColor()
   * @see #setErrorTextForegroundColor(Color)
   */
  public static final GlobalProperty ERROR_TEXT_FOREGROUND_COLOR;

  /**
   * Use this property to set custom colors for color combos.
   */
  public static final GlobalProperty ERROR_CUSTOM_COLORS;

   /**
   * Use this property to get/set the proportional size of the project pane.
   */
  public static final GlobalFloatProperty PROP_PROJECT_PROPORTION;

  /**
   * Use this property to get/set the size of the pane containing the project view.
   */
  public static final GlobalIntegerProperty PROP_LEFTPANE_WIDTH;

  /**
   * Use this property to get/set the height of the pane containing the message view.
   */
  public static final GlobalIntegerProperty PROP_MESSAGE_HEIGHT;

  /**
   * Use this property to get/set the visibility of the status view.
   */
  public static final GlobalBooleanProperty PROP_STATUS_VISIBLE;

  /**
   * Use this property to get/set whether the structure view is snapped.
   */
  public static final GlobalBooleanProperty PROP_SNAPSTRUCT;

  /**
   * Use this property to get/set the visibility of the structure view.
   */
  public static final GlobalBooleanProperty PROP_STRUCTURE_VISIBLE;

  /**
   * Use this property to get/set the visibility of the project view.
   */
  public static final GlobalBooleanProperty PROP_PROJECT_VISIBLE;

  /**
   * Use this property to get/set the visibility of the toolbar.
   */
  public static final GlobalBooleanProperty PROP_TOOLBAR_VISIBLE;

  /**
   * Use this property to get/set the position of the IDE main frame.
   */
  public static final GlobalProperty PROP_POSITION;

  /**
   * If this property is set to true when the IDE exits then the size and location of
   * the main window will be saved and it will be be restored when the IDE is restarted.
   */
  public static final GlobalBooleanProperty PROP_LAST_SIZE;

  /**
   * Use this property to get/set the behavior when inserting a new tab in a tabbed view.
   * There are 6 possible values:
   * <ul>
   *   <li>TABS_INSERT_SORT_ALPHABETIC</li>
   *   <li>TABS_INSERT_SORT_DISPLAY</li>
   *   <li>TABS_INSERT_AT_BEGINNING</li>
   *   <li>TABS_INSERT_AT_END</li>
   *   <li>TABS_INSERT_TO_LEFT</li>
   *   <li>TABS_INSERT_TO_RIGHT</li>
   * </ul>
   */
  public static final GlobalIntegerProperty PROP_INSERT_TAB_RULE;

  /**
   * Use this property to get/set the TabsLabel property.
   * There are 4 possible predefined values:
   * <ul>
   *   <li>TABS_LABEL_FILENAME</li>
   *   <li>TABS_LABEL_SHORTNAME</li>
   *   <li>TABS_LABEL_SHORTNAME_ICON</li>
   *   <li>TABS_LABEL_ICON_ONLY</li>
   * </ul>
   */
  public static final GlobalIntegerProperty PROP_TABS_LABEL;

  /**
   * Use this property to get/set the TabsPlacement property.
   * There are 2 possible predefined constant values:
   * <ul>
   *   <li>TABS_HORIZONTAL</li>
   *   <li>TABS_VERTICAL</li>
   * </ul>
   */
  public static final GlobalIntegerProperty PROP_TABS_PLACEMENT;

  /**
   * Use this property to get/set the active Keymap property.
   */
  public static final GlobalProperty PROP_KEYMAP;

  /**
   * Use this property to get/set the look and feel property.
   */
  public static final GlobalProperty PROP_LOOKNFEEL;

  public static final String CATEGORY = "browser";
  public static final String PAGE_NAME = MessageBundle.getString(18);

  /**
   * These values are stored as integers in PROP_TABS_LABEL, so changing a number changes how saved
   * settings are read.
   */
  public static final int TABS_LABEL_ICON_ONLY = 3;
  public static final int TABS_LABEL_SHORTNAME_ICON = 2;
  public static final int TABS_LABEL_SHORTNAME = 1;
  public static final int TABS_LABEL_FILENAME = 0;

  public static final int TABS_VERTICAL = 1;
  public static final int TABS_HORIZONTAL = 0;

  /**
   * Stored in PROP_INSERT_TAB_RULE; the numbers must stay stable for saved settings.
   */
  public static final int TABS_INSERT_AT_END = 5;
  public static final int TABS_INSERT_TO_RIGHT = 4;
  public static final int TABS_INSERT_TO_LEFT = 3;
  public static final int TABS_INSERT_AT_BEGINNING = 2;
  public static final int TABS_INSERT_SORT_DISPLAY = 1;
  public static final int TABS_INSERT_SORT_ALPHABETIC = 0;

  static {
    PROP_LOOKNFEEL =
      new GlobalProperty(CATEGORY, "look_and_feel");

    PROP_KEYMAP =
      new GlobalProperty(CATEGORY, "keymap",
                         Platform.MAC ? "Macintosh" : "CUA");

    PROP_TABS_PLACEMENT =
      new GlobalIntegerProperty(CATEGORY, "tabs_placement", TABS_HORIZONTAL);

    PROP_TABS_LABEL =
      new GlobalIntegerProperty(CATEGORY, "tabs_label", TABS_LABEL_SHORTNAME_ICON);

    PROP_INSERT_TAB_RULE =
      new GlobalIntegerProperty(CATEGORY, "insert_tab_rule", TABS_INSERT_SORT_ALPHABETIC);

    PROP_LAST_SIZE =
      new GlobalBooleanProperty(CATEGORY, "use_last_size", true);

    // The key includes the screen size, so each resolution keeps its own window position, e.g.
    // "position.1024x768".
    String key = "position." + getScreenDimAsText();

    Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
    // The default leaves a 100-pixel margin on every side: on a 1024x768 screen it is
    // "100,100,824,568".
    String value = "100,100," + (size.width - 200) + "," + (size.height - 200);

    PROP_POSITION =
      new GlobalProperty(CATEGORY, key, value);


    PROP_TOOLBAR_VISIBLE =
      new GlobalBooleanProperty(CATEGORY, "toolbar.visible", true);

    PROP_PROJECT_VISIBLE =
      new GlobalBooleanProperty(CATEGORY, "project.visible", true);

    PROP_STRUCTURE_VISIBLE =
      new GlobalBooleanProperty(CATEGORY, "structure.visible", true);

    PROP_SNAPSTRUCT =
      new GlobalBooleanProperty(CATEGORY, "structure.snap", true);

    PROP_STATUS_VISIBLE =
      new GlobalBooleanProperty(CATEGORY, "status.visible", true);

    PROP_MESSAGE_HEIGHT =
      new GlobalIntegerProperty(CATEGORY, "message.height", 200);

    PROP_LEFTPANE_WIDTH =
      new GlobalIntegerProperty(CATEGORY, "project.width", 300);

    PROP_PROJECT_PROPORTION =
      new GlobalFloatProperty(CATEGORY, "project.proportion", 0.5f);

    // No default; custom colors start unset.
    ERROR_CUSTOM_COLORS =
      new GlobalProperty(CATEGORY, "errorCustomColors", null);

    // The color is stored as encoded text, and error text starts red.
    ERROR_TEXT_FOREGROUND_COLOR =
      new GlobalProperty(CATEGORY, "errorTextForegroundColor",
                         ColorCombo.encodeColor(java.awt.Color.red));
  }

  /**
   * Creates the new Properties manager.
   */
  public BrowserPropertyGroup() {
  }
  /**
   * Initializes the Browser main Properties.
   */
  public void initializeProperties() {
    // initialize position
    updatePosition();
    // initialize look and feel
    updateLookAndFeel();
    // initialize keymap
    updateKeymap();
  }
  /**
   * Creates the browser property page from category = <code>null</code>.
   * @param category      a category. If it equals <code>null</code> then it returns
   *                      the main browser property page.
   * @return a browser property page if(category == null) ; <code>null</code> if(category != null)
   */
  public PropertyPageFactory getPageFactory(Object category) {
    // Only the top-level (null) category gets a page; every other category returns null.
    if (category == null)
      return new PropertyPageFactory(PAGE_NAME,
                               MessageBundle.getString(17)) {
        public PropertyPage createPropertyPage() {
          return new BrowserPropertyPage();
        }
      };
    else
      return null;
  }
  /**
   * Retrieves the string representation of a rect.
   * @param rect bounds of a frame
   * @return string representation of the frame bounds
   */
  public static String textFromRect(java.awt.Rectangle rect) {
    // A null rectangle is written as "0,0,0,0".
    if (rect == null)
      rect = new java.awt.Rectangle();

    return "" + rect.x + "," + rect.y + "," + rect.width + "," + rect.height;
  }
  /**
   * Retrieves the frame bounds from a string representation.
   * @param text string representation (as obtained by {@link #textFromRect(Rectangle)})
   * @return frame bounds, or <code>null</code> if the text cannot be parsed
   */
  public static java.awt.Rectangle rectFromText(String text) {
    StringTokenizer tokenizer = new StringTokenizer(text, ",");
    int len = tokenizer.countTokens();
    // Tokens past the fourth are ignored; with fewer than four, reading tokens[3] throws and the
    // catch below returns null.
    String[] tokens = new String[len >= 4 ? 4 : len];
    for (int i = 0; i < tokens.length; ++i)
      tokens[i] = tokenizer.nextToken();

    try {
      // Non-numeric text also lands in the catch and gives null instead of an exception.
      int x = Integer.valueOf(tokens[0]).intValue();
      int y = Integer.valueOf(tokens[1]).intValue();
      int width = Integer.valueOf(tokens[2]).intValue();
      int height = Integer.valueOf(tokens[3]).intValue();
      return new Rectangle(x, y, width, height);
    } catch (Exception e) {
      return null;
    }
  }
  /**
   * Loads the frame position from the position property.
   */
  public static void updatePosition() {
    // This reads the position for the current screen size, because the property key was built from
    // the screen dimensions when the class was loaded.
    Rectangle rect = rectFromText(PROP_POSITION.getValue());
    if (rect != null)
      position = rect;
  }
  /**
   * Retrieves the screen dimension as string.
   * @return screen dimension as string
   */
  public static String getScreenDimAsText() {
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    return "" + dim.width + "x" + dim.height;
  }
  /**
   * Refreshes the content of the active browser, if any.
   */
  public static void updateContentManager() {
    Browser browser = Browser.getActiveBrowser();
    if (browser != null)
      browser.refreshContent();
  }
  /**
   * Installs the keymap named by the keymap property on all browsers and the editor.
   */
  public static void updateKeymap() {
    // The keymap is installed on every open browser and then set as the editor's keymap name, so
    // both use the same map.
    Browser browsers[] = Browser.getBrowsers();
    for (int i = 0; i < browsers.length; i++)
      KeymapManager.installRegisteredKeymap(browsers[i],
                                            PROP_KEYMAP.getValue());

    EditorManager.setKeymapName(PROP_KEYMAP.getValue());
  }
  /**
   * Updates the look and feel from the look and feel property.
   */
  public static void updateLookAndFeel() {
    String lnfName = PROP_LOOKNFEEL.getValue();
    // With no look and feel stored, the platform's system look and feel is used.
    if (lnfName == null)
      lnfName = UIManager.getSystemLookAndFeelClassName();

    Browser.setIDELookAndFeelClassName(lnfName);
  }
  /**
   * Sets the error text foreground color
   * @param color error text foreground color
   */
  public static final void setErrorTextForegroundColor(java.awt.Color color) {
    // Stored through ColorCombo encoding; getErrorTextForegroundColor decodes the same form, so
    // the two must stay paired.
    ERROR_TEXT_FOREGROUND_COLOR.setValue(ColorCombo.encodeColor(color));
  }
  /**
   * Retrieves the error text foreground color
   * @return error text foreground color
   */
  public static final java.awt.Color getErrorTextForegroundColor() {
    return ColorCombo.decodeColor(ERROR_TEXT_FOREGROUND_COLOR.getValue());
  }
  /**
   * Initializes the IDE main properties page.
   * @param majorVersion major api version of the IDE
   * @param minorVersion minor api version of the IDE
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    // Registering the group lets the property manager offer its page and call
    // initializeProperties.
    PropertyManager.registerPropertyGroup(new BrowserPropertyGroup());

  }

}
