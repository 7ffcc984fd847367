package com.borland.primetime.actions;

import com.borland.primetime.ide.Browser;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * Dynamic <code>Action</code> that find and delegates to a
 * <code>DelegateHandler</code> to handle the request.
 *
 */
public class DelegateAction extends UpdateAction  {

  /** Resolved delegate action instance. */
  protected Action action;

  /** Last valid focus owner for traversal in handling of heavy-weight menus. */
  public Component lastFocusOwner;

  /** Return focus owner for given node source. */
  protected Component findFocusOwner(Object source) {

    if (source instanceof Component) {
      for (Component comp = (Component) source; comp != null; comp = comp.getParent()) {
      
        if (comp instanceof Window) {
        Component focusOwner = ((Window) comp).getFocusOwner();
        if (focusOwner instanceof JPopupMenu 
            || focusOwner instanceof ActionMenu
            || focusOwner instanceof Browser) {
            // While focus sits in a popup, an action menu or the browser, the last remembered
            // owner is used instead, so invoking from a heavy-weight menu still reaches the
            // component that had focus before.
            return lastFocusOwner;
        }
        else if (focusOwner != null) {
                // An invisible owner is forgotten but is still returned below.
                if (!focusOwner.isVisible()) {
                lastFocusOwner = null;
            }else {
                lastFocusOwner = focusOwner;
            }
        }
          // Only the nearest Window ancestor is consulted; this is null when that window has no
          // focus owner.
          return focusOwner;
        }
      }
    }
    return null;
  }

  /** Find action in chain for given source node. */
  protected void findAction(Object source) {
    // Cleared first so a failed search never leaves a delegate resolved by an earlier call.
    action = null;
    // The walk goes outward from the focus owner, so the innermost handler returning a non-null
    // action wins.
    for (Component comp = findFocusOwner(source); comp != null; comp=comp.getParent()) {
      if (comp instanceof DelegateHandler) {
        Action delegateAction = ((DelegateHandler) comp).getAction(this);
        if (delegateAction != null) {
          action = delegateAction;
          break;
        }
      }
    }
  }
  /** Runs <code>actionPerformed()</code> on the resolved delegate action. */
  public void actionPerformed(ActionEvent e) {
    findAction(e.getSource());
    if (action instanceof UpdateableAction) {
      ((UpdateableAction) action).update(e.getSource());
    }
    // The instanceof test also rejects a null delegate.
    if ((action instanceof Action) && action.isEnabled()) {
      action.actionPerformed(e);
    }
  }

  /** Runs <code>update()</code> on the resolved delegate action. */
  public void update(Object source) {
    findAction(source);
    if (action instanceof UpdateableAction) {
      ((UpdateableAction) action).update(source);
    }
    if (action instanceof Action) {
      setEnabled(action.isEnabled());
    }
    else {
      setEnabled(false);
    }
  }

  /** Get the enabled flag from the resolved delegate action. */
  public boolean isEnabled() {
    // Reports false until update or actionPerformed has resolved a delegate.
    return (action != null) ? action.isEnabled() : false;
  }

  /** Lookup value of resolved delegate action if one exists. */
  public Object getValue(String value) {
    // Values the delegate leaves null fall back to this action's own values.
    if (action != null) {
      Object result = action.getValue(value);
      if (result != null) {
        return result;
      }
    }
    return super.getValue(value);
  }

  /** Constructor. */
  public DelegateAction(String label, char mnemonic, String tip, Icon icon, String group) {
    super(label,mnemonic,tip,icon,group);
  }

  /** Constructor. */
  public DelegateAction(String label, char mnemonic, String tip, Icon icon) {
    super(label,mnemonic,tip,icon);
  }
  /** Constructor. */
  public DelegateAction(String label, char mnemonic, String tip) {
    super(label,mnemonic,tip);
  }

  /** Constructor. */
  public DelegateAction(String label, char mnemonic) {
    super(label,mnemonic);
  }

  /** Constructor. */
  public DelegateAction(String label) {
    super(label);
  }

  /** Default constructor. */
  public DelegateAction() {
    super();
  }
}
