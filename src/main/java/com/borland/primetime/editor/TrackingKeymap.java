/*
 * Records user edits to key bindings as an ordered list of add and remove changes, applies each
 * change both to this keymap and to the IDE keymap of the same name, and keeps the list in a
 * global string-array property shared by all keymaps. applyActionModifiers loads the stored
 * changes once, guarded by modifiersApplied, and replays them through applyOneActionModifier,
 * which is also the entry point for new edits. saveActionModifiers writes the list back, and
 * resetActionModifiers and cancelActionModifiers undo it by replaying the changes inverted, newest
 * first. Lookups return bound actions wrapped in TrackingAction so the target editor records the
 * last action it ran.
 */
package com.borland.primetime.editor;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.KeymapManager;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.ui.KeyStrokeEditorPanel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

/**
 * A keymap that wraps its bound actions in a TrackingAction, so the editor
 * remembers the last action performed, and that keeps track of the user's
 * keystroke binding changes.
 */
public class TrackingKeymap extends DefaultKeymap {
   /** Property where modified keymaps are stored. */
   private static final GlobalArrayProperty keymapModifiersProperty =
      new GlobalArrayProperty("editor.keymap", "keymap_modifiers");
   /** Property group for editor.* properties. */
   private static final String keymapPropertyName = "editor.keymap";

   /**
    * One recorded binding change: an action, the key stroke it concerns, and whether the binding
    * was added or removed; records sit in actionModifiers in the order they were applied.
    */
   protected class ActionModifier {
      private boolean add;
      private KeyStroke key;
      private Action action;
      /**
       * @return true if adding key stroke, false if removing key stroke
       */
      public boolean isAdd() {
         return add;
      }

      public String getKeyStrokeName() {
         // Gives the key stroke in the text form used in stored property entries; decodeKeyStroke
         // in applyActionModifiers turns it back into a KeyStroke.
         return KeyStrokeEditorPanel.encodeKeyStroke(key);
      }

      public String getActionName() {
         return (String)action.getValue(Action.NAME);
      }

      public KeyStroke getKeyStroke() {
         return key;
      }

      public Action getAction() {
         return action;
      }
      public ActionModifier(Action action, KeyStroke key, boolean add) {
         this.action = action;
         this.key = key;
         this.add = add;
      }
   }
   /**
    * Changes in the order they were applied; undoing walks this list backwards so each change is
    * undone before the ones applied earlier.
    */
   protected ArrayList actionModifiers = new ArrayList();
   /**
    * Set once the stored changes have been loaded, so applyActionModifiers replays them at most
    * once until cancelActionModifiers clears it.
    */
   protected boolean modifiersApplied;

   /**
    * Matches records by action name, ignoring case, rather than by action identity. Because &&
    * binds tighter than ||, a record counts when it added exactly this KeyStroke object (compared
    * with ==, not equals), or when key is null and the record is any removal for that action name.
    */
   public boolean actionIsModified(Action action, KeyStroke key) {
      String actionname = (String)action.getValue(Action.NAME);
      for (int i = 0; i < actionModifiers.size(); i++) {
         ActionModifier modifier = (ActionModifier)actionModifiers.get(i);
         if (((String)modifier.getAction().getValue(Action.NAME)).equalsIgnoreCase(actionname)) {
           if (modifier.getKeyStroke() == key && modifier.isAdd() ||
             key == null && !modifier.isAdd()) return true;
         }
      }
      return false;
   }

   /**
    * Undoes every recorded change in the keymaps and then forgets the records; the stored property
    * is untouched until saveActionModifiers runs.
    */
   public void resetActionModifiers() {
      revertActionModifiers();
      actionModifiers.clear();
   }

   /**
    * Returns the keymaps to the last saved state: all in-memory changes are undone, the flag is
    * cleared so applyActionModifiers runs again, and that call replaces actionModifiers with a
    * list rebuilt from the stored property and replays it.
    */
   public void cancelActionModifiers() {
      ArrayList tmp = (ArrayList)actionModifiers.clone();         
      revertActionModifiers();
      actionModifiers = tmp;
      modifiersApplied = false;
      applyActionModifiers();
   }

   /**
    * Applies each record inverted, newest first, without altering the list; an add of Ctrl+K
    * followed by a remove of Ctrl+K is undone by re-adding Ctrl+K and then removing it.
    */
   private void revertActionModifiers() {
      for (int i = actionModifiers.size() - 1; i >= 0; --i) {
         ActionModifier modifier = ((ActionModifier)actionModifiers.get(i));
         applyModifier(modifier.getAction(), modifier.getKeyStroke(), !modifier.isAdd());
      }
   }

   /**
    * Apply one binding change to this keymap and to the IDE keymap
    * of the same name (if any).
    * @param action   the action being bound or unbound
    * @param key      the key stroke of the binding
    * @param add      true to add the binding, false to remove it
    */
   private void applyModifier(Action action, KeyStroke key, boolean add) {
      // Neither keymap is touched unless this feature check passes; applyOneActionModifier still
      // records the change either way.
      if (JBuilderInfo.isProEnabled()) {
         boolean isIdeAction = EditorActions.isBindableIdeAction(action);
         Action oldAction = null;

         // getAction is overridden below to wrap each binding in a fresh TrackingAction, so the
         // inner action is taken out before any identity comparison.
         oldAction = getAction(key);
         if (oldAction instanceof TrackingAction) {
            oldAction = ((TrackingAction)oldAction).getAction();
         }

         if (getMaster() != null) {
            Keymap master = this.getMaster();

            // Update our master:
            if (master != null) {
               if (add) {
                  // With a master keymap, bindings are stored wrapped in a SubKeymapAction that
                  // carries the master and the key stroke.
                  addActionForKeyStroke(
                    key,
                    new EditorAction.SubKeymapAction(action, master, key));
               }
               else {
                  // A removal unbinds the key only while it is still bound to this same action, so
                  // a key since rebound to another action keeps that binding.
                  if (oldAction != null && ((EditorAction.SubKeymapAction)oldAction).getAction() == action) {
                     removeKeyStrokeBinding(key);
                  }
               }
            }

            // update our sublevel global keymap:
            Keymap globalKeymap = KeymapManager.getKeymap(getName());
            // The IDE keymap of the same name is changed too, but additions go there only for
            // actions EditorActions accepts as bindable IDE actions; removals need no such check.
            if (globalKeymap != null) {
               // and update the global master keymap
               Keymap globalMaster = ( (DefaultKeymap)globalKeymap).getMaster();

               if (globalMaster != null) {
                  Action globalAction = globalKeymap.getAction(key);

                  if (globalAction != null && !add &&
                    ( (KeymapManager.SubKeymapAction)globalAction).getAction() == action) {
                     globalKeymap.removeKeyStrokeBinding(key);
                  }
                  else {
                     if (add &&
                       isIdeAction) {
                        globalKeymap.addActionForKeyStroke(
                          key,
                          new KeymapManager.SubKeymapAction(
                            action, globalMaster));
                     }
                  }
               }
            }
         }
         else {
            // Without a master keymap the action is bound directly, and a removal again requires
            // the key's current action to be the same object.
            if (add) {
               addActionForKeyStroke(key, action);
            }
            else {
               if (oldAction == action) {
                  removeKeyStrokeBinding(key);
               }
            }
            // and update our global keymap
            Keymap globalKeymap = KeymapManager.getKeymap(getName());
            if (globalKeymap != null) {
               Action globalAction = globalKeymap.getAction(key);
               // Alongside the binding, the action's Accelerator value is cleared on removal and
               // set to the key on addition, keeping it in step with the IDE keymap.
               if (!add && globalAction == action) {
                  globalKeymap.removeKeyStrokeBinding(key);
                  action.putValue("Accelerator", null);
               }
               else {
                  if (add &&
                      isIdeAction) {
                     globalKeymap.addActionForKeyStroke(key, action);
                     action.putValue("Accelerator", key);
                  }
               }
            }
         }
      }
   }

   public void applyOneActionModifier(Action action, KeyStroke key, boolean add) {
      boolean applyModifier = true;
      // Only the newest record with the same action object and an equal key stroke (or both null)
      // is examined. If it is the opposite change, the two cancel: that record is removed, no new
      // one is added, and the binding change is still applied below. Adding Ctrl+K and then
      // removing it leaves no record, yet removes the binding.
      for (int i = actionModifiers.size() - 1; i >= 0; --i) {
         ActionModifier modifier = ((ActionModifier)actionModifiers.get(i));
         if ((modifier.getAction() == action) && ((modifier.getKeyStroke() == key) ||
            ((modifier.getKeyStroke() != null) && (key != null) && modifier.getKeyStroke().equals(key)))){
            if (modifier.isAdd() == !add) {
               applyModifier = false; // this change undoes an earlier one, so drop both
               actionModifiers.remove(i);
            }
            break;
         }
      }
      if (applyModifier) {
         actionModifiers.add(new ActionModifier(action, key, add));
      }
      applyModifier(action, key, add);
   }

   public void applyActionModifiers() {
      // Stored changes load once; later calls do nothing until cancelActionModifiers clears the
      // flag.
      if (modifiersApplied) return;
      String values[] = keymapModifiersProperty.getValues();
      actionModifiers = new ArrayList();
      // With nothing stored, the list stays empty and the keymap counts as loaded.
      if (values == null) { modifiersApplied = true; return; }
      HashMap actionMap = EditorManager.getActionMap();

      for (int i = 0; i < values.length; ++i) {
         // Each entry holds the keymap name, the action name, a or d for add or delete, and the
         // encoded key stroke, separated by commas; entries for other keymaps and action names
         // missing from the editor action map are skipped.
         StringTokenizer tokens = new StringTokenizer(values[i], ",");
         try {
            if (tokens.nextToken().equals(getName())) {
               String actionName = tokens.nextToken();
               Action ideAction = (Action)actionMap.get(actionName);
               if (ideAction != null) {
                  boolean add = tokens.nextToken().equalsIgnoreCase("a");
                  KeyStroke key = KeyStrokeEditorPanel.decodeKeyStroke(tokens.nextToken());
                  // Replaying through applyOneActionModifier lets a stored add and a later stored
                  // delete of the same binding cancel out.
                  applyOneActionModifier(ideAction, key, add);
               }
            }
         } catch (Exception ex) {
           // A short or malformed entry throws while it is read and is skipped, so the remaining
           // entries still load.
           continue;
         }
      }
      modifiersApplied = true;
   }

   /**
    * Writes this keymap's records in the entry format applyActionModifiers reads, keeps every
    * stored entry belonging to another keymap, and clears the property when no entries remain.
    */
   public void saveActionModifiers() {
      ArrayList saveValues = new ArrayList();
      String prefix = getName() + ",";
      for (int i = 0; i < actionModifiers.size(); ++i) {
         saveValues.add(
            new String(prefix) +
            ((ActionModifier)actionModifiers.get(i)).getActionName() + "," +
            (((ActionModifier)actionModifiers.get(i)).isAdd() ? "a," : "d,") +
            ((ActionModifier)actionModifiers.get(i)).getKeyStrokeName());
      }
      String values[] = keymapModifiersProperty.getValues();
      if (values != null) {
         for (int i = 0; i < values.length; i++) {
            // The trailing comma in the prefix keeps a keymap named Foo from claiming the entries
            // of one named FooBar.
            if (!values[i].startsWith(getName() + ",")) {
               saveValues.add(values[i]);
            }
         }
      }
      if (saveValues.size() > 0) {
         String saveArray[] = new String[saveValues.size()];
         keymapModifiersProperty.setValues((String[])saveValues.toArray(saveArray));
      }
      else {
         keymapModifiersProperty.setValues(null);
      }
   }

   private ArrayList subKeymaps;
   public Keymap[] getSubKeymaps() {
      // An empty list yields null rather than an empty array, so callers must check for null.
      if (subKeymaps.size() <= 0) return null;
      Keymap list[] = new Keymap[subKeymaps.size()];
      return (Keymap[])subKeymaps.toArray(list);
   }

   public void addSubKeymap(Keymap keymap) {
      subKeymaps.add(keymap);
   }
   public Action getAction(KeyStroke key) {
      // Each lookup wraps the found action in a new TrackingAction, so two calls for one key
      // return different objects; compare the wrapper's getAction() instead.
      Action action = super.getAction(key);
      if (action != null) {
         return new TrackingAction(action, key);
      }
      return null;
   }

   public Action getDefaultAction() {
           Action action = super.getDefaultAction();
           if (action != null) {
             // The default action is wrapped the same way, with no key stroke.
             return new TrackingAction(action, null);
           }
           return null;
    }

   public TrackingKeymap(String name, Keymap base) {
      super(name, base);
      modifiersApplied = false;
      // subKeymaps is created only here, and getSubKeymaps and addSubKeymap both rely on it.
      subKeymaps = new ArrayList();
   }

   /**
    * Wrapper that runs the bound action and then records it as the editor's last action; it takes
    * its name from the wrapped action.
    */
   public static class TrackingAction extends EditorAction {
      protected Action action;
      protected KeyStroke key;

      public TrackingAction(Action action, KeyStroke key) {
         super(action.getValue(Action.NAME).toString());
         this.action = action;
         this.key = key;
      }

      public void actionPerformed(ActionEvent ev) {
         // The editor is found from the event before the wrapped action runs, and the wrapped
         // action, not this wrapper, is what gets recorded.
         EditorPane editorTarget = getEditorTarget(ev);
         action.actionPerformed(ev);
         editorTarget.setLastAction(action);
      }

      public Action getAction() {
         return action;
      }
   }
}
