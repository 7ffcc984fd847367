package com.borland.primetime.editor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

/**
 * Keymap that looks up local bindings first and then its resolve parent. Local bindings override
 * the parent for the same KeyStroke.
 */
public class DefaultKeymap implements Keymap {

    /**
     * Fetch the name of the map
     */
    public String getName() {
        return nm;
    }

    /**
     * Set the action to execute if there is no key binding.
     * This is useful to implement unmodified character insertion.
     *
     * @param a the action
     */
    public void setDefaultAction(Action a) {
	defaultAction = a;
    }

    /**
     * Fetch the default action to fire if a key is typed (i.e.
     * a KEY_TYPED KeyEvent is received) and there is no binding for it.
     * Falls back to the parent's default action if none is set here.
     *
     * @return the action
     */
    public Action getDefaultAction() {
        if (defaultAction != null) {
            return defaultAction;
        }
        return (parent != null ? parent.getDefaultAction() : null);
    }

    /**
     * Fetch an action associated with the given stroke
     *
     * @param key the keystroke
     * @return the action
     */
    public Action getAction(KeyStroke key) {
        Action a = (Action) bindings.get(key);
        if ((a == null) && (parent != null)) {
            a = parent.getAction(key);
        }
        return a;
    }

    /**
     * Fetch all of the keystrokes that have a local binding.
     *
     * @return the keystrokes
     */
    public KeyStroke[] getBoundKeyStrokes() {
        KeyStroke[] keys = new KeyStroke[bindings.size()];
        int i = 0;
        for (Enumeration e = bindings.keys() ; e.hasMoreElements() ;) {
            keys[i++] = (KeyStroke) e.nextElement();
        }
        return keys;
    }

    /**
     * Fetch all of the actions defined in the keymap.
     *
     * @return the set of actions
     */
    public Action[] getBoundActions() {
        Action[] actions = new Action[bindings.size()];
        int i = 0;
        for (Enumeration e = bindings.elements() ; e.hasMoreElements() ;) {
            actions[i++] = (Action) e.nextElement();
        }
        return actions;
    }

    /**
     * Return the keystrokes that will result in the given action
     * in this map or any of its ancestors.
     *
     * @param a the action
     * @return an array of KeyStrokes, or null if none
     */
    public KeyStroke[] getKeyStrokesForAction(Action a) {
        if (a == null){
            return null;
        }
        KeyStroke[] retValue = null;
        Vector v = null;

        // Determine local bindings first.
        Enumeration e = bindings.keys();

        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            if (bindings.get(key) == a) {
                if (v == null) {
                    v = new Vector();
                }
                v.addElement(key);
            }
        }
        // Then from the parent.
        if (parent != null) {
            // Parent strokes that are rebound locally are dropped, because locally they resolve to
            // a different action.
            KeyStroke[]    pStrokes = parent.getKeyStrokesForAction(a);

            if (pStrokes != null) {
                // Remove any bindings defined in the parent that
                // are defined here.
                int             rCount = 0;

                for (int counter = pStrokes.length - 1; counter >= 0;
                     counter--) {
                    if (isLocallyDefined(pStrokes[counter])) {
                        pStrokes[counter] = null;
                        rCount++;
                    }
                }
                // When every parent stroke is overridden, rCount equals the length and none are
                // added. When none are overridden, the parent array is returned or merged as it
                // is.
                if (rCount > 0 && rCount < pStrokes.length) {
                    if (v == null) {
                        v = new Vector();
                    }
                    for (int counter = pStrokes.length - 1; counter >= 0;
                         counter--) {
                        if (pStrokes[counter] != null) {
                            v.addElement(pStrokes[counter]);
                        }
                    }
                }
                else if (rCount == 0) {
                    if (v == null) {
                        // Nothing local, only in parent, return parent's
                        // value.
                        retValue = pStrokes;
                    }
                    else {
                        // Local and parent both provide values, need to
                        // merge.
                        retValue = new KeyStroke[v.size() +
                                                pStrokes.length];
                        v.copyInto(retValue);
                        System.arraycopy(pStrokes, 0, retValue,
                                         v.size(), pStrokes.length);
                        v = null;
                    }
                }
            }
        }
        if (v != null) {
            retValue = new KeyStroke[v.size()];
            v.copyInto(retValue);
        }
        return retValue;
    }

    /**
     * Determine if there are any locally defined keybindings for
     * <code>key</code>.
     */
    public boolean isLocallyDefined(KeyStroke key) {
        return bindings.containsKey(key);
    }

    /**
     * Adds a binding to the key map.
     *
     * @param key the keystroke
     * @param a the action
     */
    public void addActionForKeyStroke(KeyStroke key, Action a) {
        bindings.put(key, a);
    }

    /**
     * Removes a binding from the key map.
     *
     * @param key the keystroke
     */
    public void removeKeyStrokeBinding(KeyStroke key) {
        bindings.remove(key);
    }

    /**
     * Removes all of the bindings in the key map.
     */
    public void removeBindings() {
        bindings.clear();
    }

    /**
     * Sets the bindings for the keymap.  This can be used
     * to exchange an entire set of bindings at once.
     *
     * @param bindings the bindings
     */
    public void setBindings(Hashtable bindings) {
        this.bindings = bindings;
    }

    /**
     * Fetch the set of bindings.  This is a table of
     * KeyStroke keys and Action values.
     *
     * @return the bindings
     */
    public Hashtable getBindings() {
        return bindings;
    }

    /**
     * Set the parent keymap.
     *
     * @param parent the parent
     */
    public void setResolveParent(Keymap parent) {
        this.parent = parent;
    }

    /**
     * Fetch the parent keymap.
     *
     * @return the keymap
     */
    public Keymap getResolveParent() {
        return parent;
    }

    /**
     * Set the master keymap.
     *
     * @param master the master keymap
     */
    public void setMaster(Keymap master) {
        this.master = master;
    }

    /**
     * Fetch the master keymap.
     *
     * @return the master keymap
     */
    public Keymap getMaster() {
        return master;
    }

    /**
     * Returns a <code>String</code> representation of this
     * <code>Keymap</code>'s name and bindings.
     */
    public String toString() {
        return EditorStrings.getString(163) + nm + "]" + bindings;
    }

    /**
     * Keymap bindings.
     */
    protected Hashtable bindings;

    /**
     * Parent keymap, searched if no bindings are found locally.
     */
    protected Keymap parent;

    /**
     * The owning master keymap.
     */
    protected Keymap master;

    /**
     * The default action when a key stroke is not found.
     */
    protected Action defaultAction;

    /**
     * The name of the keymap.
     */
    protected String nm;

    /**
     * Creates a new <code>DefaultKeymap</code>.
     *
     * @param nm the name of the keymap for future reference
     * @param parent the parent keymap
     */
    public DefaultKeymap(String nm, Keymap parent) {
        this.nm = nm;
        this.parent = parent;
        bindings = new Hashtable();
    }

}
