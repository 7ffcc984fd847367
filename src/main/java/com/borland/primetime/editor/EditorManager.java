/*
 * Keeps one process-wide editor configuration in static state: keymaps, editor kits, boolean
 * options, caret class, style context, font, colours, margins and tab settings. Every setter
 * stores its value and then fires a PropertyChangeEvent named after the matching attribute
 * constant, and configureEditor registers each new pane as a listener, so configured panes follow
 * later changes. Keymaps and editor kits are registered against each other in either order. The
 * cached action map is rebuilt after a keymap change, and context action providers are kept sorted
 * by priority. Status bar messages go through a shared Swing timer that can clear them after a
 * delay.
 */
package com.borland.primetime.editor;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.emacs.EmacsActions;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.LocaleInfo;
import com.borland.primetime.util.Platform;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.NodeViewMap;
import com.borland.primetime.viewer.TextNodeViewer;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * All state is static; the private constructor runs once, from the final static block, so touching
 * any static member first builds the defaults.
 */
public class EditorManager
{
  /**
   * Class objects loaded on first use through loadClass and then reused: the editor caret, the
   * Caret interface and the text node viewer.
   */
  static Class editorCaretClass;
  static Class caretInterface;
  static Class textNodeViewerClass;
  /**
   * Cache of action name to Action built by getActionMap; setKeymap sets it to null so the next
   * call rebuilds it for the new keymap.
   */
  private static HashMap actionMap;

  /**
   * EditorContextActionProvider instances in descending priority order, kept by
   * registerContextActionProvider.
   */
  static ArrayList contextActionProviders;
  private static TimerListener statusTimerListener;
  /**
   * Text currently shown in the status view; it becomes null after a temporary message, and then
   * append calls do nothing.
   */
  private static String statusMessage;
  private static javax.swing.Timer statusTimer;
  private static Action keymapCustomizer;
  private static boolean unusedFlag;
  /**
   * Class instantiated by getCaret for each new pane; null until setCaret or the first getCaret.
   */
  private static Class caretType;
  private static Map keymapsByName;
  private static Map editorKitsByClass;
  private static Map optionsByKey;
  private static ArrayList optionList;
  private static Keymap keymap;
  private static Map properties;
  private static PropertyChangeSupport propertyChangeSupport;
  private static int rightMargin;
  private static boolean visibleMargin;
  private static boolean useSyntaxHighlight;
  private static int tabSize;
  private static int blockIndent;
  private static boolean insertMode;
  private static MasterStyleContext styleContext;
  private static Color backgroundColor;
  private static Color foregroundColor;
  private static Font font;

  private static TextEditorKit defaultEditorKit;
  private static EditorManager instance;



  /**
   * These names are the property names passed to firePropertyChange, and most are also option
   * keys. Listeners registered for one property name must use the same string.
   */
  public static final String searchWordAtCursorAttribute = "searchWordAtCursor";


  public static final String showSearchDialogAttribute = "showSearchDialog";



  public static final String insertLeadingTabsAttribute = "insertLeadingTabs";


  public static final String removeLeadingTabsAttribute = "removeLeadingTabs";


  public static final String caretAttribute = "caret";


  public static final String styleContextAttribute = "styleContext";


  public static final String keymapAttribute = "keymap";


  public static final String rightMarginAttribute = "rightMargin";


  public static final String visibleMarginAttribute = "visibleMargin";


  public static final String backgroundColorAttribute = "backgroundColor";


  public static final String foregroundColorAttribute = "foregroundColor";


  public static final String insertModeAttribute = "insertMode";


  public static final String fontSizeAttribute = "fontSize";


  public static final String fontAttribute = "font";


  public static final String useSyntaxHighlightAttribute = "useSyntaxHighlight";


  public static final String smartTabsAttribute = "smartTabs";


  public static final String smartEndAttribute = "smartEnd";


  public static final String smartHomeAttribute = "smartHome";


  public static final String alignClosingCurlyBraceAttribute = "alignClosingCurlyBrace";


  public static final String indentAfterBraceAttribute = "indentAfterBrace";


  public static final String smartIndentAttribute = "smartIndent";


  public static final String useTabCharAttribute = "useTabChar";


  public static final String tabSizeAttribute = "tabSize";


  public static final String blockIndentAttribute = "blockIndent";



  public static final Object EDITOR_TOPIC = new Object();
  public static final String stripTrailingSpaceAttribute = "stripTrailingSpace";

  public static final String createBackupFileAttribute = "createBackupFile";
  public static final String blinkCaretAttribute = "blinkCaret";

  /**
   * Stays false unless the system property below is exactly "true", in which case createEditor
   * builds VariableWidthEditorPane instances.
   */
  private static boolean useVariableWidthFont = false;

  /**
   * Runs before the final static block, because static initializers run in the order they appear.
   */
  static
  {
    if (System.getProperty("primetime.editor.useVariableWidthFont", "false").equals("true"))
      useVariableWidthFont = true;
  }

  private static boolean openToolsInitialized = false;


  static javax.swing.Timer getStatusTimer()
  {
    return statusTimer;
  }

  /**
   * Turns the checked ClassNotFoundException into an Error, so the lazy class caches can be filled
   * inside one expression.
   */
  static Class loadClass(String newClass)
  {
    try
    {
      return Class.forName(newClass);
    } catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


  /**
   * Builds the map once and reuses it until setKeymap clears it. The first array is added without
   * keymap filtering. The two bindable arrays are filtered by the current keymap name, which is ""
   * when no keymap is set. Since HashMap.put replaces entries, an action added later replaces an
   * earlier one with the same name.
   */
  public static HashMap getActionMap()
  {
    if (actionMap != null)
      return actionMap;
    actionMap = new HashMap(200);
    String keymapName = getKeymapName();
    Action actions[] = EditorActions.getActions();
    addActions(actionMap, actions, null);
    Action editorActions[] = EditorActions.getBindableEditorActions();
    addActions(actionMap, editorActions, keymapName);
    Action ideActions[] = EditorActions.getBindableIdeActions();
    addActions(actionMap, ideActions, keymapName);
    return actionMap;
  }

  /**
   * Skips actions with no name, and the three actions whose names match the closing brace, default
   * key typed and Emacs escape actions. Every action that is kept gets a default ActionGroup if it
   * has none.
   */
  private static void addActions(HashMap map, Action actions[], String keymapName)
  {
    if (actions == null)
      return;
    for (int i = 0; i < actions.length; i++)
    {
      String name = (String) actions[i].getValue("Name");
      if (name == null || name.length() == 0 || name.equals((String) EditorActions.ACTION_ClosingCurlyBrace.getValue("Name")) || name.equals((String) EditorActions.ACTION_DefaultKeyTyped.getValue("Name"))
          || name.equals((String) EmacsActions.ACTION_SetEscKey.getValue("Name")))
        continue;
      // Skip actions bound only to other keymaps; a null keymap name matches any keymap
      if (keymapName != null)
      {
        // An action with no "KeymapName" list, or an empty one, is always kept. Otherwise one
        // entry must match. A null entry matches anything. A registered sub keymap is compared by
        // its master's name, so an action bound to sub keymap "X" whose master is "CUA" is kept
        // when the current keymap is "cua".
        ArrayList keymapNames = (ArrayList) actions[i].getValue("KeymapName");
        if (keymapNames != null && keymapNames.size() > 0)
        {
          boolean matches = false;
          for (int j = 0; j < keymapNames.size(); j++)
          {
            String boundName = (String) keymapNames.get(j);
            if (boundName == null)
            { matches = true;
              break;
            }
            Keymap boundKeymap = getKeymap(boundName);
            if (boundKeymap != null)
            {
              // Each keymap registered under a bound name must be a DefaultKeymap, or this cast
              // fails.
              Keymap master = ((DefaultKeymap) boundKeymap).getMaster();
              if (master != null)
                boundName = master.getName();
            }
            if (boundName != null && boundName.equalsIgnoreCase(keymapName))
            { matches = true;
              break;
            }
          }
          if (!matches)
          {
            continue;
          }
        }
      }
      if (actions[i].getValue("ActionGroup") == null)
        actions[i].putValue("ActionGroup", EditorStrings.getString(174));
      map.put(name, actions[i]);
    }

  }

  /**
   * Asks each provider, highest priority first, for an action for the focused editor. A provider
   * that returns null is skipped. Each non-null action is added to the group and to the returned
   * list in that same order.
   */
  public static ArrayList getContextActions(ActionGroup group)
  {
    ArrayList contextActions = new ArrayList();
    for (int i = 0; i < contextActionProviders.size(); i++)
    {
      Action action = ((EditorContextActionProvider) contextActionProviders.get(i)).getContextAction(EditorAction.getFocusedEditor());
      if (action != null)
      {
        group.add(action);
        contextActions.add(action);
      }
    }

    return contextActions;
  }

  /**
   * Null or already registered providers are ignored. The priority is clamped to 1..100 and the
   * provider goes after every provider whose priority is at least that value. With priorities [80,
   * 50, 50], a new 50 goes at index 3, after the equal ones; a new 150 is clamped to 100 and goes
   * at index 0.
   */
  public static void registerContextActionProvider(EditorContextActionProvider provider)
  {
    if (provider == null || contextActionProviders.contains(provider))
      return;
    int priority = provider.getPriority();
    if (priority < 1)
      priority = 1;
    else
    if (priority > 100)
      priority = 100;
    // Keep providers sorted by descending priority
    int index;
    for (index = 0; index < contextActionProviders.size() && ((EditorContextActionProvider) contextActionProviders.get(index)).getPriority() >= priority; index++);
    contextActionProviders.add(index, provider);
  }

  public static void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
  {
    propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
  }

  public static void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
  {
    propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
  }

  public static void removePropertyChangeListener(PropertyChangeListener listener)
  {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  public static void addPropertyChangeListener(PropertyChangeListener listener)
  {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  /**
   * A null value removes the key instead of storing null. In both cases the event is named
   * key.toString(). PropertyChangeSupport skips the event when the old and new values are equal
   * and non-null.
   */
  public static final void putProperty(Object key, Object value)
  {
    if (value != null)
    {
      Object oldValue = properties.put(key, value);
      propertyChangeSupport.firePropertyChange(key.toString(), oldValue, value);
    } else
    {
      Object oldValue = properties.remove(key);
      propertyChangeSupport.firePropertyChange(key.toString(), oldValue, value);
    }
  }

  public static final Object getProperty(Object key)
  {
    return properties.get(key);
  }

  /**
   * With append set, the message is added to the current text, and nothing happens if there is
   * none. Nothing is shown when the pane has no browser. A temporary message starts the shared
   * timer, whose listener later blanks the status view. A permanent message only stops the timer,
   * so an earlier temporary clear cannot wipe it.
   */
  public static void showStatusMessage(EditorPane pane, String message, boolean append, boolean temporary, boolean highlight)
  {
    if (append)
    {
      if (statusMessage == null)
        return;
      statusMessage = String.valueOf(String.valueOf(statusMessage)).concat(String.valueOf(String.valueOf(message)));
    } else
    {
      statusMessage = message;
    }
    Browser browser = NodeViewMap.getBrowser(pane);
    if (browser != null)
    {
      browser.getStatusView().setText(statusMessage, highlight);
      statusTimer.stop();
      if (temporary)
      {
        // Cleared at once, so a later append to a temporary message does nothing.
        statusMessage = null;
        // Only the first temporary message creates the listener, so the listener keeps the browser
        // from that call.
        if (statusTimerListener == null)
        {
          statusTimerListener = new TimerListener(browser);
          statusTimer.addActionListener(statusTimerListener);
        }
        // restart resets the full delay, so a new temporary message gets its whole display time
        // even if an earlier one was still pending.
        statusTimer.restart();
      }
    }
  }

  public static void showStatusMessage(EditorPane pane, String message, boolean append, boolean temporary)
  {
    showStatusMessage(pane, message, append, temporary, false);
  }

  /**
   * Only bindings whose actionName matches an action's Name get an entry, and each wraps the
   * action with the master and its key. Actions without a name are stored under "", and a later
   * action with the same name replaces an earlier one. A TrackingKeymap master records the new
   * keymap, so setKeymap on that master also updates it.
   */
  public static Keymap createSubKeymap(String name, Keymap master, JTextComponent.KeyBinding bindings[], Action actions[])
  {
    Keymap subKeymap = new TrackingKeymap(name, null);
    HashMap actionsByName = new HashMap();
    for (int i = 0; i < actions.length; i++)
    {
      Action action = actions[i];
      String actionName = (String) action.getValue("Name");
      actionsByName.put(actionName != null ? actionName : "", action);
    }
    for (int j = 0; j < bindings.length; j++)
    {
      Action action = (Action) actionsByName.get(bindings[j].actionName);
      if (action != null)
      {
        EditorAction.SubKeymapAction subKeymapAction = new EditorAction.SubKeymapAction(action, master, bindings[j].key);
        subKeymap.addActionForKeyStroke(bindings[j].key, subKeymapAction);
      }
    }

    ((DefaultKeymap) subKeymap).setMaster(master);
    if (master instanceof TrackingKeymap)
      ((TrackingKeymap) master).addSubKeymap(subKeymap);
    return subKeymap;
  }

  /**
   * Loads the bindings into the given keymap and returns that same object;
   * JTextComponent.loadKeymap binds only the bindings whose actionName matches an action's Name.
   */
  public static Keymap createKeymap(Keymap target, JTextComponent.KeyBinding bindings[], Action actions[])
  {
    JTextComponent.loadKeymap(target, bindings, actions);
    return target;
  }

  public static Keymap createKeymap(String name, JTextComponent.KeyBinding bindings[], Action actions[])
  {
    Keymap newKeymap = new TrackingKeymap(name, null);
    JTextComponent.loadKeymap(newKeymap, bindings, actions);
    return newKeymap;
  }

  /**
   * Needs an active browser. Returns null when that browser has no text viewer open for the node.
   */
  public static EditorPane getEditor(Node node)
  {
    AbstractTextNodeViewer viewer = (TextNodeViewer) Browser.getActiveBrowser().getViewerOfType(node, textNodeViewerClass == null ?
        (textNodeViewerClass = loadClass("com.borland.primetime.viewer.TextNodeViewer")) : textNodeViewerClass);
    if (viewer != null)
      return viewer.getEditor();
    else
      return null;
  }

  /**
   * A null kit means the shared default kit. The colours come from the style context's
   * "whitespace" style, not from the background and foreground fields. The keymap may still be
   * null if none has been set. Each pane gets its own caret and is added as a listener for every
   * property, so later setter calls reach it.
   */
  public static EditorPane configureEditor(EditorPane pane, TextEditorKit kit)
  {
    if (kit == null)
      kit = defaultEditorKit;
    pane.setEditorKit(kit);
    Style style = styleContext.getStyle("whitespace");
    pane.setBackground(StyleConstants.getBackground(style));
    pane.setForeground(StyleConstants.getForeground(style));
    pane.setFont(font);
    pane.setEditable(true);
    pane.setKeymap(getKeymap());
    pane.setCaret(getCaret());
    addPropertyChangeListener(pane);
    return pane;
  }

  public static EditorPane createEditor(TextEditorKit kit)
  {
    return configureEditor(useVariableWidthFont ? new VariableWidthEditorPane() : new EditorPane(), kit);
  }

  /**
   * Null selects EditorCaret. Any other class must implement Caret, or IllegalArgumentException is
   * thrown. The new class is only used for carets made later by getCaret.
   */
  public static void setCaret(Class caretClass)
  {
    Class oldCaretType = caretType;
    if (caretClass == null)
    {
      caretType = editorCaretClass == null ? (editorCaretClass = loadClass("com.borland.primetime.editor.EditorCaret")) : editorCaretClass;
    } else
    {
      if (!(caretInterface == null ? (caretInterface = loadClass("javax.swing.text.Caret")) : caretInterface).isAssignableFrom(caretClass))
        throw new IllegalArgumentException();
      caretType = caretClass;
    }
    propertyChangeSupport.firePropertyChange("caret", oldCaretType, caretType);
  }

  /**
   * Creates a caret with the class's no-argument constructor. If the class is unset or creation
   * fails, an EditorCaret is returned and caretType is set to EditorCaret, so a failing class is
   * not tried again. This fallback fires no caret event.
   */
  public static Caret getCaret()
  {
    try
    {
      if (caretType != null)
        return (Caret) caretType.newInstance();
    } catch (Exception e)
    {
    }
    EditorCaret caret = new EditorCaret();
    caretType = caret.getClass();
    return caret;
  }

  public static TextEditorKit getEditorKit()
  {
    return defaultEditorKit;
  }

  public static MasterStyleContext getStyleContext()
  {
    return styleContext;
  }

  /**
   * The old value is always passed as null, so the event fires on every call, even for the same
   * context.
   */
  public static void setStyleContext(MasterStyleContext context)
  {
    styleContext = context;
    propertyChangeSupport.firePropertyChange("styleContext", null, context);
  }

  /**
   * For a non-null name that differs from the current keymap property, the property is switched to
   * that name, the customizer runs, and the property is switched back. updateKeymap runs only when
   * setValue returns true. Without a name or a customizer, an information dialog is shown; 1 is
   * JOptionPane.INFORMATION_MESSAGE.
   */
  public static void customizeKeymap(Object keymapName)
  {
    boolean customized = false;
    if (keymapName != null)
    {
      String name = keymapName.toString();
      String previous = BrowserPropertyGroup.PROP_KEYMAP.getValue();
      // Temporarily switch to the requested keymap while the customizer runs
      if (!name.equals(previous) && BrowserPropertyGroup.PROP_KEYMAP.setValue(name))
        BrowserPropertyGroup.updateKeymap();
      if (runKeymapCustomizer())
        customized = true;
      if (!name.equals(previous) && BrowserPropertyGroup.PROP_KEYMAP.setValue(previous))
        BrowserPropertyGroup.updateKeymap();
    }
    if (!customized)
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(), EditorStrings.getString(178), EditorStrings.getString(158), 1);
  }

  /**
   * Returns false when no customizer is installed. Otherwise it fires the action with the active
   * browser as source and a null command, and returns true.
   */
  private static boolean runKeymapCustomizer()
  {
    if (keymapCustomizer == null)
    {
      return false;
    } else
    {
      keymapCustomizer.actionPerformed(new ActionEvent(Browser.getActiveBrowser(), 0, null, 0));
      return true;
    }
  }

  public static Action getKeymapCustomizer()
  {
    return keymapCustomizer;
  }

  public static void setKeymapCustomizer(Action action)
  {
    keymapCustomizer = action;
  }

  public static Keymap getKeymap()
  {
    return keymap;
  }

  /**
   * The event fires before the action modifiers are applied. Sub keymaps of a TrackingKeymap must
   * be TrackingKeymaps too, because of the cast below. The cached action map is dropped so the
   * next getActionMap filters by the new keymap name.
   */
  public static void setKeymap(Keymap newKeymap)
  {
    Keymap oldKeymap = keymap;
    keymap = newKeymap;
    propertyChangeSupport.firePropertyChange("keymap", oldKeymap, newKeymap);
    if (newKeymap instanceof TrackingKeymap)
    {
      TrackingKeymap trackingKeymap = (TrackingKeymap) newKeymap;
      trackingKeymap.applyActionModifiers();
      Keymap subKeymaps[] = trackingKeymap.getSubKeymaps();
      if (subKeymaps != null)
      {
        for (int i = 0; i < subKeymaps.length; i++)
          ((TrackingKeymap) subKeymaps[i]).applyActionModifiers();

      }
    }
    actionMap = null;
  }

  public static String getKeymapName()
  {
    if (keymap != null)
      return keymap.getName();
    else
      return "";
  }

  /**
   * The Editor OpenTools are initialized first, so keymaps they register can be found. An unknown
   * name is reported on standard error and "CUA" is tried instead. If neither is registered, the
   * current keymap stays.
   */
  public static void setKeymapName(String name)
  {
    ensureOpenToolsInitialized();
    Keymap found = (Keymap) keymapsByName.get(name);
    if (found == null)
    {
      System.err.println(String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(EditorStrings.getString(325)))).append(name).append(EditorStrings.getString(179)))));
      found = (Keymap) keymapsByName.get("CUA");
    }
    if (found != null)
      setKeymap(found);
  }

  public static int getRightMargin()
  {
    return rightMargin;
  }

  /**
   * Boxing both values lets PropertyChangeSupport skip the event when the margin does not change.
   * The other primitive setters do the same.
   */
  public static void setRightMargin(int margin)
  {
    Integer oldValue = new Integer(rightMargin);
    Integer newValue = new Integer(margin);
    rightMargin = margin;
    propertyChangeSupport.firePropertyChange("rightMargin", oldValue, newValue);
  }

  public static boolean isVisibleMargin()
  {
    return visibleMargin;
  }

  public static void setVisibleMargin(boolean value)
  {
    Boolean oldValue = new Boolean(visibleMargin);
    Boolean newValue = new Boolean(value);
    visibleMargin = value;
    propertyChangeSupport.firePropertyChange("visibleMargin", oldValue, newValue);
  }

  public static void setBackgroundColor(Color color)
  {
    Color oldColor = backgroundColor;
    backgroundColor = color;
    propertyChangeSupport.firePropertyChange("backgroundColor", oldColor, backgroundColor);
  }

  public static void setForegroundColor(Color color)
  {
    Color oldColor = foregroundColor;
    foregroundColor = color;
    propertyChangeSupport.firePropertyChange("foregroundColor", oldColor, foregroundColor);
  }

  public static boolean isInsertMode()
  {
    return insertMode;
  }

  public static void setInsertMode(boolean value)
  {
    Boolean oldValue = new Boolean(insertMode);
    Boolean newValue = new Boolean(value);
    insertMode = value;
    propertyChangeSupport.firePropertyChange("insertMode", oldValue, newValue);
  }

  public static Font getFont()
  {
    return font;
  }

  /**
   * Both the old and the new font are read, so neither may be null. Two events fire, "font" and
   * then "fontSize". The style context then takes the size and family; on Mac with the Japanese
   * locale it takes the font name instead of the family.
   */
  public static void setFont(Font newFont)
  {
    Font oldFont = font;
    font = newFont;
    propertyChangeSupport.firePropertyChange("font", oldFont, font);
    Integer oldSize = new Integer(oldFont.getSize());
    Integer newSize = new Integer(font.getSize());
    propertyChangeSupport.firePropertyChange("fontSize", oldSize, newSize);
    styleContext.setFontSize(font.getSize());
    if (Platform.MAC && LocaleInfo.JAPANESE)
    {
      styleContext.setFontFamily(font.getName());
    } else
    {
      styleContext.setFontFamily(font.getFamily());
    }
  }

  /**
   * Each boolean option accessor below needs its option to be registered already, as initOpenTool
   * does; getEditorOption returns null for an unknown key.
   */
  public static boolean isSearchWordAtCursor()
  {
    return ((BooleanEditorOption) getEditorOption("searchWordAtCursor")).getBoolean();
  }

  public static void setSearchWordAtCursor(boolean value)
  {
    setOptionValue((BooleanEditorOption) getEditorOption("searchWordAtCursor"), value);
  }

  public static boolean isShowSearchDialog()
  {
    return ((BooleanEditorOption) getEditorOption("showSearchDialog")).getBoolean();
  }

  public static void setShowSearchDialog(boolean value)
  {
    setOptionValue((BooleanEditorOption) getEditorOption("showSearchDialog"), value);
  }

  public static boolean isUseSyntaxHighlight()
  {
    return useSyntaxHighlight;
  }

  public static void setUseSyntaxHighlight(boolean value)
  {
    Boolean oldValue = new Boolean(useSyntaxHighlight);
    Boolean newValue = new Boolean(value);
    useSyntaxHighlight = value;
    propertyChangeSupport.firePropertyChange("useSyntaxHighlight", oldValue, newValue);
  }

  public static boolean isInternationalInputMethods()
  {
    return true;
  }

  public static boolean isInsertLeadingTabs()
  {
    return ((BooleanEditorOption) getEditorOption("insertLeadingTabs")).getBoolean();
  }

  public static void setInsertLeadingTabs(boolean value)
  {
    setOptionValue((BooleanEditorOption) getEditorOption("insertLeadingTabs"), value);
  }

  public static boolean isRemoveLeadingTabs()
  {
    return ((BooleanEditorOption) getEditorOption("removeLeadingTabs")).getBoolean();
  }

  public static void setRemoveLeadingTabs(boolean value)
  {
    setOptionValue((BooleanEditorOption) getEditorOption("removeLeadingTabs"), value);
  }

  public static boolean isStripTrailingSpace()
  {
    return ((BooleanEditorOption) getEditorOption("stripTrailingSpace")).getBoolean();
  }

  public static void setStripTrailingSpace(boolean value)
  {
    setOptionValue((BooleanEditorOption) getEditorOption("stripTrailingSpace"), value);
  }

  public static boolean isCreateBackupFile()
  {
    return ((BooleanEditorOption) getEditorOption("createBackupFile")).getBoolean();
  }

  public static void setCreateBackupFile(boolean value)
  {
    setOptionValue((BooleanEditorOption) getEditorOption("createBackupFile"), value);
  }

  public static boolean isBlinkCaret()
  {
    return ((BooleanEditorOption) getEditorOption("blinkCaret")).getBoolean();
  }

  public static void setBlinkCaret(boolean value)
  {
    setOptionValue((BooleanEditorOption) getEditorOption("blinkCaret"), value);
  }

  public static boolean isSmartTabs()
  {
    return ((BooleanEditorOption) getEditorOption("smartTabs")).getBoolean();
  }

  public static void setSmartTabs(boolean value)
  {
    setOptionValue((BooleanEditorOption) getEditorOption("smartTabs"), value);
  }

  public static boolean isSmartEnd()
  {
    return ((BooleanEditorOption) getEditorOption("smartEnd")).getBoolean();
  }

  public static void setSmartEnd(boolean value)
  {
    setOptionValue((BooleanEditorOption) getEditorOption("smartEnd"), value);
  }

  public static boolean isSmartHome()
  {
    return ((BooleanEditorOption) getEditorOption("smartHome")).getBoolean();
  }

  public static void setSmartHome(boolean value)
  {
    setOptionValue((BooleanEditorOption) getEditorOption("smartHome"), value);
  }

  public static boolean isAlignClosingCurlyBrace()
  {
    return ((BooleanEditorOption) getEditorOption("alignClosingCurlyBrace")).getBoolean();
  }

  public static void setAlignClosingCurlyBrace(boolean value)
  {
    setOptionValue((BooleanEditorOption) getEditorOption("alignClosingCurlyBrace"), value);
  }

  public static boolean isIndentAfterBrace()
  {
    return ((BooleanEditorOption) getEditorOption("indentAfterBrace")).getBoolean();
  }

  public static void setIndentAfterBrace(boolean value)
  {
    setOptionValue((BooleanEditorOption) getEditorOption("indentAfterBrace"), value);
  }

  public static boolean isSmartIndent()
  {
    return ((BooleanEditorOption) getEditorOption("smartIndent")).getBoolean();
  }

  public static void setSmartIndent(boolean value)
  {
    setOptionValue((BooleanEditorOption) getEditorOption("smartIndent"), value);
  }

  /**
   * Smart tabs overrides this option: with smartTabs on, the result is false even when useTabChar
   * is on.
   */
  public static boolean isUseTabChar()
  {
    BooleanEditorOption option = (BooleanEditorOption) getEditorOption("useTabChar");
    return isSmartTabs() ? false : option.getBoolean();
  }

  public static void setUseTabChar(boolean value)
  {
    setOptionValue((BooleanEditorOption) getEditorOption("useTabChar"), value);
  }

  public static int getTabSize()
  {
    return tabSize;
  }

  /**
   * The new size is also written to EditorPropertyGroup.TAB_SIZE before the event fires;
   * setBlockIndent does the same with BLOCK_INDENT.
   */
  public static void setTabSize(int size)
  {
    Integer oldValue = new Integer(tabSize);
    Integer newValue = new Integer(size);
    tabSize = size;
    EditorPropertyGroup.TAB_SIZE.setInteger(tabSize);
    propertyChangeSupport.firePropertyChange("tabSize", oldValue, newValue);
  }

  public static int getBlockIndent()
  {
    return blockIndent;
  }

  public static void setBlockIndent(int indent)
  {
    Integer oldValue = new Integer(blockIndent);
    Integer newValue = new Integer(indent);
    blockIndent = indent;
    EditorPropertyGroup.BLOCK_INDENT.setInteger(blockIndent);
    propertyChangeSupport.firePropertyChange("blockIndent", oldValue, newValue);
  }

  public static Keymap getKeymap(String name)
  {
    return (Keymap) keymapsByName.get(name);
  }

  /**
   * A keymap replaces any earlier one with the same name. It is registered with every kit already
   * known; registerEditorKit covers kits that arrive later, so the order does not matter. Each
   * bound action is then recorded as a bindable editor action under this keymap's name.
   */
  public static void registerKeymap(Keymap newKeymap)
  {
    keymapsByName.put(newKeymap.getName(), newKeymap);
    TextEditorKit kit;
    // The update part runs after the body has set kit, so each kit registers the new keymap.
    for (Iterator iterator = editorKitsByClass.values().iterator(); iterator.hasNext(); kit.registerKeymap(newKeymap))
      kit = (TextEditorKit) iterator.next();

    Action boundActions[] = newKeymap.getBoundActions();
    // Sub keymaps wrap their actions in SubKeymapAction
    boolean isSubKeymap = ((DefaultKeymap) newKeymap).getMaster() != null;
    for (int i = 0; i < boundActions.length; i++)
    {
      Action action;
      if (isSubKeymap)
        action = ((EditorAction.SubKeymapAction) boundActions[i]).getAction();
      else
        action = boundActions[i];
      EditorActions.addBindableEditorAction(action, newKeymap.getName());
    }

  }

  public static TextEditorKit getEditorKit(Class kitClass)
  {
    return (TextEditorKit) editorKitsByClass.get(kitClass);
  }

  /**
   * A kit replaces any earlier kit of the same class, and is given every keymap registered so far.
   */
  public static void registerEditorKit(TextEditorKit kit)
  {
    editorKitsByClass.put(kit.getClass(), kit);
    Keymap registered;
    for (Iterator iterator = keymapsByName.values().iterator(); iterator.hasNext(); kit.registerKeymap(registered))
      registered = (Keymap) iterator.next();

  }

  /**
   * Returns false when the key is unregistered or its option is not a BooleanEditorOption.
   */
  public static boolean isBooleanOptionValue(String key)
  {
    EditorOption option = getEditorOption(key);
    if (option instanceof BooleanEditorOption)
      return ((BooleanEditorOption) option).getBoolean();
    else
      return false;
  }

  public static EditorOption getEditorOption(String key)
  {
    return (EditorOption) optionsByKey.get(key);
  }

  /**
   * Fires under the option's key, which matches the attribute constants for the options registered
   * in initOpenTool.
   */
  public static void setOptionValue(BooleanEditorOption option, boolean value)
  {
    Boolean oldValue = new Boolean(option.getBoolean());
    Boolean newValue = new Boolean(value);
    option.setBoolean(value);
    propertyChangeSupport.firePropertyChange(option.getKey(), oldValue, newValue);
  }

  /**
   * Returns the options in registration order.
   */
  public static EditorOption[] getEditorOptions()
  {
    EditorOption options[] = new EditorOption[optionList.size()];
    return (EditorOption[]) optionList.toArray(options);
  }

  /**
   * A repeated key adds a second list entry, but the map keeps only the latest option.
   */
  public static void registerEditorOption(EditorOption option)
  {
    optionList.add(option);
    optionsByKey.put(option.getKey(), option);
  }

  /**
   * Sets up every shared collection and default: tab size and block indent 2, right margin 80,
   * with syntax highlighting, insert mode and the visible margin on. The font and colours come
   * from the current look and feel. The singleton is the event source for every
   * PropertyChangeEvent.
   */
  private EditorManager()
  {
    propertyChangeSupport = new PropertyChangeSupport(this);
    properties = new HashMap();
    defaultEditorKit = new TextEditorKit();
    font = UIManager.getFont("EditorPane.font");
    foregroundColor = UIManager.getColor("TextPane.foreground");
    backgroundColor = UIManager.getColor("TextPane.background");
    blockIndent = 2;
    tabSize = 2;
    useSyntaxHighlight = true;
    insertMode = true;
    visibleMargin = true;
    rightMargin = 80;
    styleContext = new MasterStyleContext();
    optionList = new ArrayList();
    optionsByKey = new HashMap();
    editorKitsByClass = new HashMap();
    keymapsByName = new HashMap();
  }

  /**
   * The Editor OpenTools are initialized once before the colour properties are read. Then 13
   * boolean options are registered in five categories, each with its default as the last argument.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion)
  {
    ensureOpenToolsInitialized();
    // The Editor OpenTools have added the styles: they take the colours of the current scheme.
    ColorPropertyGroup.readProperties();
    EditorOptionCategory smartKeyCategory = new EditorOptionCategory(EditorStrings.getString(279), BrowserIcons.ICON_SMART_KEY);
    EditorOptionCategory tabCategory = new EditorOptionCategory(EditorStrings.getString(150), BrowserIcons.ICON_TAB_OPTIONS);
    EditorOptionCategory displayCategory = new EditorOptionCategory(EditorStrings.getString(96), BrowserIcons.ICON_CONSOLE);
    EditorOptionCategory saveCategory = new EditorOptionCategory(EditorStrings.getString(218), BrowserIcons.ICON_SAVE);
    EditorOptionCategory searchCategory = new EditorOptionCategory(EditorStrings.getString(243), BrowserIcons.ICON_SEARCHSOURCEPATH);
    registerEditorOption(new BooleanEditorOption("smartHome", smartKeyCategory, EditorStrings.getString(276), false));
    registerEditorOption(new BooleanEditorOption("smartEnd", smartKeyCategory, EditorStrings.getString(275), false));
    registerEditorOption(new BooleanEditorOption("smartTabs", smartKeyCategory, EditorStrings.getString(280), false));
    registerEditorOption(new BooleanEditorOption("smartIndent", tabCategory, EditorStrings.getString(277), true));
    registerEditorOption(new BooleanEditorOption("indentAfterBrace", tabCategory, EditorStrings.getString(148), false));
    registerEditorOption(new BooleanEditorOption("useTabChar", tabCategory, EditorStrings.getString(315), false));
    registerEditorOption(new BooleanEditorOption("blinkCaret", displayCategory, EditorStrings.getString(27), true));
    registerEditorOption(new BooleanEditorOption("stripTrailingSpace", saveCategory, EditorStrings.getString(288), true));
    registerEditorOption(new BooleanEditorOption("removeLeadingTabs", saveCategory, EditorStrings.getString(62), false));
    registerEditorOption(new BooleanEditorOption("insertLeadingTabs", saveCategory, EditorStrings.getString(61), false));
    registerEditorOption(new BooleanEditorOption("showSearchDialog", searchCategory, EditorStrings.getString(273), true));
    registerEditorOption(new BooleanEditorOption("searchWordAtCursor", searchCategory, EditorStrings.getString(247), false));
    registerEditorOption(new BooleanEditorOption("alignClosingCurlyBrace", tabCategory, EditorStrings.getString(2), false));
  }

  /**
   * The flag is set only after initializeOpenTools returns, so an exception leaves it false and
   * the next call tries again.
   */
  private static synchronized void ensureOpenToolsInitialized()
  {
    if (!openToolsInitialized)
    {
      PrimeTime.initializeOpenTools("Editor");
      openToolsInitialized = true;
    }
  }

  /**
   * Fires when the status timer's delay ends. It stops the timer, which would otherwise repeat,
   * and blanks the browser it was given with a single space.
   */
  private static class TimerListener
      implements ActionListener
  {

    public void actionPerformed(ActionEvent event)
    {
      EditorManager.getStatusTimer().stop();
      browser.getStatusView().setText(" ");
    }

    Browser browser;

    public TimerListener(Browser browser)
    {
      this.browser = browser;
    }
  }


  /**
   * The singleton must be built first: its constructor creates the PropertyChangeSupport and
   * collections that every static method uses.
   */
  static
  {
    instance = new EditorManager();

    // A 3000 ms timer whose own listener does nothing; showStatusMessage adds the listener that
    // clears the status view.
    statusTimer = new javax.swing.Timer(3000, new ActionListener()
        {

          public void actionPerformed(ActionEvent event)
          {
          }

        });
    statusMessage = null;
    statusTimerListener = null;
    contextActionProviders = new ArrayList();
  }
}
