/*
 * Keeps a check flag, an enabled flag, display text and icons on a tree node, and pushes check and
 * enabled changes down to child nodes. setChecked and setEnabled each visit the direct children
 * that are CheckTreeNodes and have affectedByParent set. They call the same method on those
 * children, so a change keeps spreading down while each level still has affectChildrenEnabled set.
 * toString returns the display text, which only the String constructor and setText fill in.
 */
package com.borland.primetime.ui;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A subclass of DefaultMutableTreeNode that can carry a check state, icons and display text.
 */
public class CheckTreeNode extends DefaultMutableTreeNode {

  private boolean affectedByParent; // if this node is affected by its parent's enabled state
  private boolean affectChildrenEnabled; // if this nodes children are affected by this nodes enabled state.
  protected boolean enabled;

  protected Icon displayExpandedIcon;
  protected Icon displayIcon;
  protected String displayText;

  private boolean checked = false;
  protected boolean checkable = false;

  public static MutableTreeNode[] EMPTY_NODES = {};

  /**
   * This node's visible text
   */
  public String toString() {
    return displayText;
  }

  public void setExpandedIcon(Icon icon) {
    displayExpandedIcon = icon;
  }
  public void setIcon(Icon icon) {
    displayIcon = icon;
  }

  public void setText(String text) {
    displayText = text;
  }

  public Icon getExpandedIcon() {
    // Falls back to the collapsed icon, so a node given only setIcon shows the same icon whether
    // it is open or closed.
    if (displayExpandedIcon == null && displayIcon != null) {
      return displayIcon;
    }
    return displayExpandedIcon;
  }

  public Icon getIcon() {
    return displayIcon;
  }
  public String getText() {
    return displayText;
  }

  public boolean isAffectedByParentEnabled() {
    return affectedByParent;
  }

  public void setAffectedByParent(boolean affected) {
    affectedByParent = affected;
  }

  /**
   * Whether this node is checked or not
   */
  public void setChecked(boolean newState) {
    // Returning early stops the spread when the state is unchanged, so repeating a call leaves
    // children's own enabled and checked values alone.
    if (checked == newState) {
      return;
    }
    checked = newState;
    if (affectChildrenEnabled) {
      CheckTreeNode curChild;
      for (int i = 0, count = getChildCount(); i < count; i++) {
        if (getChildAt(i) instanceof CheckTreeNode) {
          if (((CheckTreeNode) getChildAt(i)).isAffectedByParentEnabled()) {
            curChild = (CheckTreeNode) getChildAt(i);
            // A child's enabled state follows the parent's check state: unchecking the parent both
            // disables and unchecks each child that takes part, and the recursive calls carry this
            // on to grandchildren.
            curChild.setEnabled(newState);
            curChild.setChecked(newState);
          }
        }
      }
    }
  }

  public void setAffectChildrenEnabled(boolean ae) {
    affectChildrenEnabled = ae;
  }

  public boolean isChecked() {
    return checked;
  }

  public boolean isCheckable() {
    return checkable;
  }

  public void setEnabled(boolean enabled) {
    // Unlike setChecked there is no equality test, so the same value is pushed to the children
    // again on every call.
    this.enabled = enabled;

    if (affectChildrenEnabled) {
      CheckTreeNode curChild;
      for (int i = 0, count = getChildCount(); i < count; i++) {
        if (getChildAt(i) instanceof CheckTreeNode) {
          if (((CheckTreeNode) getChildAt(i)).isAffectedByParentEnabled()) {
            curChild = (CheckTreeNode) getChildAt(i);
            // Only the enabled state spreads here; the children's check state is not touched.
            curChild.setEnabled(enabled);
          }
        }
      }
    }
  }

  public boolean isEnabled() {
    return enabled;
  }

  public CheckTreeNode(String title, boolean checkable, boolean checked) {
    super(title);
    enabled = true;
    affectChildrenEnabled = true;
    affectedByParent = true;

    displayText = title;
    this.checkable = checkable;
    // Assigned directly rather than through setChecked, so nothing spreads to children at
    // construction.
    this.checked = checked;
  }

  public CheckTreeNode(Object user, boolean checkable) {
    super(user);
    enabled = true;
    affectChildrenEnabled = true;
    affectedByParent = true;

    this.checkable = checkable;
    // A checkable node starts checked and a non-checkable node starts unchecked.
    checked = checkable;
  }

  /**
   * checkable and checked stay false and displayText stays null, so toString returns null until
   * setText is called.
   */
  public CheckTreeNode(Object user) {
    super(user);
    enabled = true;
    affectChildrenEnabled = true;
    affectedByParent = true;
  }
}
