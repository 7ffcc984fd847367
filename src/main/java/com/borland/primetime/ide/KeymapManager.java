package com.borland.primetime.ide;

import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.actions.UpdateableAction;
import com.borland.primetime.editor.DefaultKeymap;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

/**
 *  This class is used to manage Keymap objects. These Keymap objects map KeyStrokes
 *  to Actions for a given JComponent.
 */

public class KeymapManager {

  /**
   * Registered keymaps keyed by Keymap.getName(). A second keymap with the same name replaces the
   * first in this map.
   */
  private static HashMap keymapsByName = new HashMap();
  /**
   * Names in registration order, for getRegisteredKeymapNames. Duplicates are possible because
   * registerKeymap adds the name each time it is called with addname true.
   */
  private static ArrayList registeredNames = new ArrayList();

  /**
   *  Always returns null.
   *  @param action the object <code>Action</code>
   *  @return null
   */
   public static KeyStroke[] getKeyStrokesForAction(Action action) {
       return null;
   }

  /**
   *  Creates a new, empty Keymap with the given name.
   *  @param name the name of the <code>keymap</code> to create
   *  @param master ignored
   *  @return the new <code>keymap</code>.
   *  @see #createKeymap
   */
  public static Keymap createKeymap(String name, Keymap master) {
    // master is ignored here; only SubKeymaps get a master.
    return new DefaultKeymap(name, null);
  }

  /**
   *  Creates a Keymap.
   *  @param name the name of the <code>keymap</code> to create
   *  @return the new <code>keymap</code>.
   */
  public static Keymap createKeymap(String name) {
    // Both createKeymap overloads build a keymap with no master. Only createSubKeymap sets one,
    // after creation.
    return new DefaultKeymap(name, null);
  }

  /**
   *  Creates a SubKeymap which is a keymap specialized for a master/sub-editor
   *  relationship. The destination of the bindings in the SubKeymap is the master keymap.
   *  @param name the name of the <code>subkeymap</code>
   *  @param master the <code>master</code> to be paired with this sub-keymap
   *  @param key the array of key/action toggle bindings to establish this condition
   *  @return the new <code>subkeymap</code>.
   */
  public static Keymap createSubKeymap(String name, Keymap master, KeyActionBinding[] key) {
    // The cast to DefaultKeymap on the next line relies on createKeymap always returning a
    // DefaultKeymap.
    Keymap subKeymap = createKeymap(name);
    ((DefaultKeymap)subKeymap).setMaster(master);
    // Each binding gets wrapped so that running it puts the master keymap back. The sub keymap is
    // therefore a one-shot mode that returns to the master after any bound key.
    loadSubKeymap(subKeymap, master, key);
    return subKeymap;
  }

  /**
   * Builds a plain keymap and binds each KeyActionBinding action directly, with no wrapping.
   */
  public static Keymap createKeymap(String name, KeyActionBinding[] key) {
    Keymap keymap = createKeymap(name);
    loadKeymap(keymap, key);
    return keymap;
  }

  /**
   *  Adds the <code>KeyActionBinding</code> objects to the SubKeymap
   *  @param target the keymap to add bindings to
   *  @param master the master keymap to bind to
   *  @param bindings the bindings to add
   *  @see KeyActionBinding
   */
  public static void loadSubKeymap(Keymap target, Keymap master, KeyActionBinding[] bindings) {
    // A null bindings array throws NullPointerException. An empty array leaves the keymap empty.
    for (int i=0; i<bindings.length; i++) {
      target.addActionForKeyStroke(bindings[i].key, new SubKeymapAction(bindings[i].action, master));
    }
  }

  /**
   * @param target the Keymap
   * @param bindings KeyActionBindings to add
   */
  public static void loadKeymap(Keymap target, KeyActionBinding[] bindings) {
    for (int i=0; i<bindings.length; i++) {
      target.addActionForKeyStroke(bindings[i].key, bindings[i].action);
    }
  }

  /**
   * Adds the <code>KeyBinding</code> objects to the SubKeymap
   * @param target the keymap to add bindings to
   * @param master not used
   * @param bindings the bindings to add
   * @param actions the actions the bindings refer to
   * @see javax.swing.text.JTextComponent.KeyBinding
   */
  public static void loadSubKeymap(Keymap target, Keymap master,
                                   KeyBinding[] bindings, Action[] actions) {
    // The master argument is not used. These bindings are resolved by action name, as in
    // loadKeymap, with no SubKeymapAction wrapping.
    JTextComponent.loadKeymap(target, bindings, actions);
  }

  /**
   *  Adds the <code>KeyBinding</code> objects to the Keymap
   *  @param target the Keymap to add bindings to
   *  @param bindings the bindings to add
   *  @param actions the actions the bindings refer to
   *  @see javax.swing.text.JTextComponent.KeyBinding
   */
  public static void loadKeymap(Keymap target, KeyBinding[] bindings, Action[] actions) {
    JTextComponent.loadKeymap(target, bindings, actions);
  }

  /**
   * Pairs a KeyStroke with the Action itself, not with an action name. The loadKeymap and
   * loadSubKeymap overloads read the fields directly.
   */
  public static class KeyActionBinding {
    protected Action action;
    protected KeyStroke key;
    public KeyActionBinding(KeyStroke key, Action a) {
      this.key = key;
      action = a;
    }
  }

  /**
   *	A simple class that associates a <code>KeyStroke</code> with an <code>Action</code>
   *	name.
   *	@see javax.swing.text.JTextComponent.KeyBinding
   */
  public static class KeyBinding extends JTextComponent.KeyBinding {
    public KeyBinding(KeyStroke key, String name) {
      super(key, name);
    }
  }

  /**
   *  Timer to do centralized updating of actions on a timed basis.
   */
  protected static class UpdateTimer extends Timer {
    /**
     * Static list, so every UpdateTimer instance shares one set of tracked actions. The timer's
     * listener synchronizes on this list while iterating over it.
     */
    private static ArrayList actions = new ArrayList();

    static ArrayList getActions() {
      return actions;
    }
    public int getActionCount() {
      return actions.size();
    }
    /**
     * Empties the tracked set and stops ticks. setKeymap calls this before rebuilding, so only the
     * most recently installed keymap's actions are polled.
     */
    public void clearActions() {
      actions.clear();
      stop();
    }
    /**
     * Stops the timer once the last action is gone, so an empty timer never fires.
     */
    public void removeAction(Action action) {
      actions.remove(action);
      if (actions.size() == 0)
        stop();
    }
    /**
     * Starts the timer lazily on the first added action. Adding the same action twice stores it
     * twice.
     */
    public void addAction(Action action) {
      actions.add(action);
      if (!isRunning()) {
        start();
      }
    }

    public UpdateTimer(int ms) {
      super(ms, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Skips a tick while any event is already queued, so polling never delays pending user
          // input. Updates resume on the next quiet tick.
          if (Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() != null) {
            // Events already queued
            return;
          }
          synchronized(getActions()) {
            Browser browser = Browser.getActiveBrowser();
            if (browser != null
                && getActions() != null) {
              // Only UpdateableAction entries are refreshed, against the active browser. When no
              // browser is active the whole tick does nothing.
              for (int i=0; i<getActions().size(); i++) {
                Action action = (Action)getActions().get(i);
                if (action instanceof UpdateableAction)
                  ((UpdateableAction)action).update(browser);
              }
            }
          }
        }
      });
    }
  }

  /**
   * Shared timer that re-runs update on tracked actions every 500 ms.
   */
  protected static UpdateTimer updateTimer = new UpdateTimer(500);

  /**
   *  Wraps an action: after running it, the master keymap is installed again on the
   *  content pane of the browser that holds the event source.
   */
  public static class SubKeymapAction extends UpdateAction {
    protected Keymap masterKeymap;
    protected Action action;

    /**
     * The wrapped action runs first, then the master keymap is reinstalled on the content pane of
     * the browser owning the event source. findBrowser must find a browser, or the cast and call
     * throw.
     */
    public void actionPerformed(ActionEvent e) {
      action.actionPerformed(e);
      Browser browser = Browser.findBrowser(e.getSource());

      // toggle Keymaps in the master Viewer
      setKeymap((JComponent)browser.getContentPane(), masterKeymap);
    }
    /**
     * Mirrors the enabled state of the wrapped action so the key binding follows it.
     */
    public void update(Object target) {
      if (action instanceof UpdateableAction)
        ((UpdateableAction)action).update(target);
      setEnabled(action.isEnabled());
    }
    public SubKeymapAction(Action action, Keymap keymap) {
      this.action = action;
      masterKeymap = keymap;
    }
    public Action getAction() {
      return action;
    }
  }

  /**
   *  Assign a keymap to a given component (i.e. a Browser or a Composite Viewer).
   *  This method will remove the keyboard actions associated with the specific component and
   * replace it with the set defined in the <CODE>Keymap</CODE> parameter. Updateable actions
   * are tracked by the update timer.
   * @param component the <CODE>JComponent</CODE> associated with the Keymap
   * @param keymap the <CODE>Keymap</CODE> to install on this component.
   */
  public static void setKeymap(JComponent component, Keymap keymap) {
    // Clear the accelerators of the currently registered actions
    KeyStroke[] strokes = component.getRegisteredKeyStrokes();
    // Clearing the Accelerator value stops actions from the old keymap advertising keys that no
    // longer apply once reset runs.
    for (int i=0; i<strokes.length; i++) {
      ActionListener a = component.getActionForKeyStroke(strokes[i]);
      if (a instanceof Action)
        ((Action)a).putValue("Accelerator", null);
    }
    component.resetKeyboardActions();
    // Rebinding below re-adds updateable actions, so the timer tracks only this keymap.
    updateTimer.clearActions();

    strokes = keymap.getBoundKeyStrokes();
    Browser activeBrowser = Browser.getActiveBrowser();
    Browser targetBrowser = Browser.findBrowser(component);
    for (int i=0; i<strokes.length; i++) {
      // WHEN_IN_FOCUSED_WINDOW makes the keys work anywhere in the window, not just when the
      // component has focus.
      component.registerKeyboardAction(keymap.getAction(strokes[i]),
                                       strokes[i], JComponent.WHEN_IN_FOCUSED_WINDOW);
      Action action = keymap.getAction(strokes[i]);
      action.putValue("Accelerator", strokes[i]);
      if (action instanceof UpdateableAction) {
        // Update right away only when the target browser is the active one
        if (activeBrowser == targetBrowser)
          ((UpdateableAction)action).update(targetBrowser);
        // Updateable actions are tracked even when not updated now, so the timer refreshes them
        // once their browser becomes active.
        updateTimer.addAction(action);
      }
    }
  }

  /**
   *  Install a registered keymap on a specific frame.
   *  @param frame the <CODE>JFrame</CODE> to associate the Keymap.
   *  @param Name the name of the <CODE>Keymap</CODE> to install
   *  @return true if the keymap has been installed, false otherwise
   */
  public static boolean installRegisteredKeymap(JFrame frame, String Name) {
    // Unknown names leave the frame's current keymap untouched and return false.
    Keymap keymap = getKeymap(Name);
    if (keymap != null)
      setKeymap((JComponent)frame.getContentPane(), keymap);
    return keymap != null;
  }

  /**
   * Associate a <CODE>JComponent</CODE> to a keymap
   * @param component the <CODE>JComponent</CODE> associate to a Keymap
   * @param Name the Keymap name
   * @return true if the keymap has been installed, false otherwise
   */
  public static boolean installRegisteredKeymap(JComponent component, String Name) {
    Keymap keymap = getKeymap(Name);
    if (keymap != null)
      setKeymap(component, keymap);
    return keymap != null;
  }

  /**
   * Register a <CODE>Keymap</CODE>
   * @param keymap to register
   * @param addname true if the name of the Keymap is added to the registered names structure
   *        false otherwise
   */
  public static void registerKeymap(Keymap keymap, boolean addname) {
    // Keyed by the keymap's own name. Re-registering under an existing name replaces the earlier
    // keymap.
    keymapsByName.put(keymap.getName(), keymap);
    if (addname)
      registeredNames.add(keymap.getName());
  }

  public static void registerKeymap(Keymap keymap) {
    registerKeymap(keymap, true);
  }

  /**
   *  Lookup a registered keymap via a name
   *  @param Name the <CODE>Keymap</CODE> name
   *  @return a Keymap object
   */
  public static Keymap getKeymap(String Name) {
    return (Keymap)keymapsByName.get(Name);
  }

  /**
   * Returns a copy in registration order, so changing the returned array does not affect the
   * registry.
   */
  public static String[] getRegisteredKeymapNames() {
    String[] names = new String[registeredNames.size()];
    for (int i=0; i<names.length; i++)
      names[i] = registeredNames.get(i).toString();
    return names;
  }

}
