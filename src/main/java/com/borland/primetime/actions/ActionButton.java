package com.borland.primetime.actions;

import com.borland.primetime.ide.Browser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

/**
 * A tool bar button for an action, performed with an ActionEvent whose source is the button's
 * source. It follows the action's enabled state, texts and icons; while it is shown, the Browser
 * around it updates its action periodically. A StateAction shows its state as a pressed button; a
 * popup ActionGroup drops down a menu of its actions when it has no default action or when its
 * arrow is clicked, and performs its default action otherwise.
 */
public class ActionButton extends JToggleButton implements ActionWidget {
  protected Object source;
  protected Action action;
  protected Dimension fixedSize;
  /**
   * -1 means no fixed height; any value of 0 or more replaces the preferred height.
   */
  protected int fixedHeight = -1;
  protected boolean useSmallIcon;
  protected boolean showText;
  protected boolean showIcon = true;
  protected boolean glowStyle;
  protected boolean showRips;
  /**
   * The browser this button registered with in addNotify, kept so that the same one is released in
   * removeNotify or clear.
   */
  private Browser registeredBrowser;
  /**
   * X of the last mouse press. It is read when the action fires, to tell a click on the drop-down
   * arrow from a click on the button body.
   */
  private int pressX;

  /** The width of the arrow at the right of a popup group's button that drops its menu down. */
  static final int ARROW_WIDTH = 10;

  /**
   * Any property change of the action, such as its text, icon or enabled state, refreshes the
   * button.
   */
  private PropertyChangeListener actionListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent e) {
      refresh();
    }
  };

  public Action getAction() {
    return action;
  }

  public Object getSource() {
    return source;
  }

  /**
   * The size is copied, so later changes to the caller's Dimension do not resize the button.
   */
  public void setFixedSize(Dimension size) {
    fixedSize = size != null ? new Dimension(size) : null;
    revalidate();
  }

  /**
   * Fixes the height only, the width following the content; -1 for none.
   */
  public void setFixedHeight(int height) {
    fixedHeight = height;
    revalidate();
  }

  /**
   * Whether icon and text sit in the middle of the button, or at its left.
   */
  public void setCentered(boolean centered) {
    setHorizontalAlignment(centered ? CENTER : LEFT);
  }

  /**
   * Lets go of the action and the source, for a button no longer used.
   */
  public void clear() {
    if (action != null) {
      action.removePropertyChangeListener(actionListener);
    }
    if (registeredBrowser != null) {
      registeredBrowser.removeButton(this);
      registeredBrowser = null;
    }
    // An empty UpdateAction takes the place of the action, so refresh and removeNotify never meet
    // a null action.
    action = new UpdateAction();
    source = null;
  }

  public void setShowText(boolean showText) {
    this.showText = showText;
    refresh();
  }

  public void setShowIcon(boolean showIcon) {
    this.showIcon = showIcon;
    refresh();
  }

  /**
   * In glow style the button draws its border and background only while the mouse is over it.
   */
  public void setGlowStyle(boolean glowStyle) {
    this.glowStyle = glowStyle;
    // Rollover is enabled so that the model reports the mouse over the button, which glow style
    // paints on.
    setRolloverEnabled(true);
    repaint();
  }

  /**
   * Rips are two short etched lines along the left edge, as on a detachable tool bar.
   */
  public void setShowRips(boolean showRips) {
    this.showRips = showRips;
    repaint();
  }

  private boolean isPopupGroup() {
    return action instanceof ActionGroup && ((ActionGroup)action).isPopup();
  }

  /**
   * Takes the texts, icons and enabled state from the action.
   */
  protected void refresh() {
    Icon small = (Icon)action.getValue(Action.SMALL_ICON);
    Icon large = (Icon)action.getValue(UpdateAction.LARGE_ICON);
    // The preferred kind of icon falls back to the other. For example, with useSmallIcon set and
    // no small icon, the large one is used.
    Icon icon = useSmallIcon ? (small != null ? small : large) : (large != null ? large : small);
    String text = ActionMenu.shortText(action);
    setIcon(showIcon ? icon : null);
    // Text is shown when asked for, and also whenever no icon is shown, so a button without an
    // icon still shows its text.
    setText(showText || icon == null || !showIcon ? text : null);
    // A disabled action with a reason shows that reason as its tool tip. Otherwise the short
    // description is used, else the text.
    String tip = (String)action.getValue(
        !action.isEnabled() && action.getValue(UpdateAction.DISABLED_REASON) != null ? UpdateAction.DISABLED_REASON
        : Action.SHORT_DESCRIPTION);
    setToolTipText(tip != null ? tip : text);
    setEnabled(action.isEnabled());
    revalidate();
    repaint();
  }

  public Dimension getPreferredSize() {
    if (fixedSize != null) {
      Dimension d = super.getPreferredSize();
      // A fixed size holds unless the text shown needs more width.
      return new Dimension(getText() != null && getText().length() > 0 ? Math.max(d.width, fixedSize.width)
                           : fixedSize.width, fixedSize.height);
    }
    Dimension d = super.getPreferredSize();
    if (fixedHeight >= 0) {
      d.height = fixedHeight;
    }
    return d;
  }

  /**
   * Minimum and maximum equal the preferred size, so layouts that honour them keep the button at
   * its preferred size.
   */
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  /**
   * The listener is attached only while the button is displayable and is detached again in
   * removeNotify. Only an UpdateableAction is updated and registered with the browser.
   */
  public void addNotify() {
    super.addNotify();
    action.addPropertyChangeListener(actionListener);
    if (action instanceof UpdateableAction) {
      ((UpdateableAction)action).update(source);
      registeredBrowser = Browser.findBrowser(this);
      if (registeredBrowser != null) {
        registeredBrowser.addButton(this);
      }
    }
    refresh();
  }

  public void removeNotify() {
    action.removePropertyChangeListener(actionListener);
    if (registeredBrowser != null) {
      registeredBrowser.removeButton(this);
      registeredBrowser = null;
    }
    super.removeNotify();
  }

  protected void paintComponent(Graphics g) {
    // A state may change without any property event, so it is read each time the button paints.
    boolean selected = action instanceof StateAction && ((StateAction)action).getState(source);
    if (isSelected() != selected) {
      setSelected(selected);
    }
    boolean over = getModel().isRollover() || getModel().isPressed() || selected;
    // In glow style the content and border are painted only while the button is hovered, pressed
    // or selected.
    setContentAreaFilled(!glowStyle || over);
    setBorderPainted(!glowStyle || over);
    super.paintComponent(g);
    if (showRips) {
      Color shadow = UIManager.getColor("controlShadow");
      Color highlight = UIManager.getColor("controlLtHighlight");
      int h = getHeight();
      // Two rips, at x = 1 and x = 4, each a shadow line with a highlight line one pixel to its
      // right, running from y = 3 to h - 4.
      for (int x = 1; x <= 4; x += 3) {
        g.setColor(shadow != null ? shadow : Color.gray);
        g.drawLine(x, 3, x, h - 4);
        g.setColor(highlight != null ? highlight : Color.white);
        g.drawLine(x + 1, 3, x + 1, h - 4);
      }
    }
    if (isPopupGroup()) {
      // A small arrow at the lower right marks a button that drops down a menu.
      int w = getWidth();
      int h = getHeight();
      g.setColor(isEnabled() ? getForeground() : UIManager.getColor("Button.disabledText"));
      // Three shrinking lines form a downward arrow. On a 24 by 22 button they span x 16..20 at y
      // 16, 17..19 at y 17 and 18 at y 18.
      for (int i = 0; i < 3; i++) {
        g.drawLine(w - 8 + i, h - 6 + i, w - 4 - i, h - 6 + i);
      }
    }
  }

  protected void performAction(ActionEvent e) {
    // The action is updated first, so the enabled state and default action tested below are
    // current.
    if (action instanceof UpdateableAction) {
      ((UpdateableAction)action).update(source);
    }
    // The menu drops down when there is no default action or the press fell within the rightmost
    // ARROW_WIDTH pixels. On a 30-pixel button that is a press at x 20 or more.
    if (isPopupGroup() && (((ActionGroup)action).getDefaultAction() < 0 || pressX >= getWidth() - ARROW_WIDTH)) {
      new ActionPopupMenu(source, (ActionGroup)action).show(this, 0, getHeight());
    }
    else {
      ActionMenu.performAction(action, source, e);
    }
    // A JToggleButton flips its own selection on each click, so the selection is reset to the
    // state the action reports.
    setSelected(action instanceof StateAction && ((StateAction)action).getState(source));
    refresh();
  }

  public ActionButton(Object source, Action action, Dimension fixedSize, boolean useSmallIcon) {
    this.source = source;
    this.action = action;
    this.useSmallIcon = useSmallIcon;
    this.fixedSize = fixedSize != null ? new Dimension(fixedSize) : null;
    // The button never takes the focus, so clicking it leaves the focus where it was.
    setFocusable(false);
    setRequestFocusEnabled(false);
    setMargin(new Insets(1, 1, 1, 1));
    // The press position is recorded before the action fires, since an ActionEvent carries no
    // position.
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        pressX = e.getX();
      }
    });
    addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        performAction(e);
      }
    });
    refresh();
  }

  /**
   * No fixed size, and small icons preferred.
   */
  public ActionButton(Object source, Action action) {
    this(source, action, null, true);
  }
}
