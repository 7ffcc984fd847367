/*
 * Shows the actions of an ActionGroup as a row or column of buttons inside a BorderLayout panel,
 * with a context popup menu and arrow buttons for scrolling when the buttons don't fit. rebuild
 * clears the inner ButtonPanel and expandGroup refills it, flattening nested non-popup groups into
 * buttons separated by spacers. Each display setter calls rebuild because the settings are applied
 * only when buttons are created. ButtonPanel.doLayout places the buttons by hand: it turns scroll
 * mode on or off by comparing its preferred size with the toolbar's size, and hides components
 * before scrollIndex and after the first one that crosses the far edge. scrollNext, scrollPrevious
 * and scrollToVisible move scrollIndex and lay the pane out again, while doLayout pulls
 * scrollIndex back to getMaxScrollIndex.
 */
package com.borland.primetime.actions;

import com.borland.primetime.util.Images;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ActionToolBar
  extends JPanel
  implements ActionWidget
{
  /**
   * Root group whose actions become the buttons; a "List" property change on it triggers rebuild,
   * as wired in the constructor.
   */
  protected ActionGroup aGroup;
  /**
   * Group behind pop; setContextGroup keeps the two in step, and both are null until a group is
   * set.
   */
  protected ActionGroup contextGroup;
  protected boolean glowStyle;
  protected boolean horizontal;
  protected boolean scrolling;
  /**
   * setScrollMode creates the two arrow buttons when scrolling turns on and drops them when it
   * turns off.
   */
  private ActionButton nextButton;
  private ActionButton previousButton;
  /**
   * Holds the action buttons and spacers in display order; scrollIndex and the component indexes
   * used in layout refer to this list.
   */
  protected ButtonPanel buttonPane;
  /**
   * Shown at the mouse by the listeners on the toolbar and on every button when the event is a
   * popup trigger.
   */
  protected ActionPopupMenu pop;
  /**
   * Separators are painted by ButtonPanel.paintComponent rather than being components, so changing
   * this only repaints, while the other flags below need rebuild.
   */
  protected boolean showBars;
  protected boolean showIcons;
  protected boolean showRips;
  protected boolean showText;
  /**
   * Passed to every ActionButton and to the ActionPopupMenu; set in the constructor.
   */
  protected Object source = null;

  protected static final Image IMAGE_LEFT = Images.getImage(ActionToolBar.class, "image/left.gif");
  protected static final Image IMAGE_RIGHT = Images.getImage(ActionToolBar.class, "image/right.gif");
  protected static final Image IMAGE_UP = Images.getImage(ActionToolBar.class, "image/up.gif");
  protected static final Image IMAGE_DOWN = Images.getImage(ActionToolBar.class, "image/down.gif");
  protected static final int SCROLL_BUTTON_SIZE = 14;
  /**
   * Null means no fixed size: buttons receive null, while getFixedButtonSize reports 23x23.
   */
  protected Dimension fixedButtonSize;
  /**
   * Index in buttonPane of the first shown component; components before it are hidden by
   * ButtonPanel.doLayout.
   */
  protected int scrollIndex;

  /**
   * Static route from ButtonPanel.doLayout to the private getMaxScrollIndex.
   */
  static int maxScrollIndexOf(ActionToolBar toolBar)
  {
    return toolBar.getMaxScrollIndex();
  }

  /**
   * Does nothing at the maximum index; otherwise drops one component from the front and lays the
   * pane out at once, so bounds read afterwards are current, which scrollToVisible relies on.
   */
  public void scrollNext()
  {
    if (this.scrollIndex < getMaxScrollIndex()) {
      this.scrollIndex += 1;
      this.buttonPane.doLayout();
      this.buttonPane.repaint();
    }
  }

  /**
   * Counts how many fixed-size buttons fit along the main axis and returns how many components are
   * left over. Example: a pane 100 wide with the default 23-wide button fits 4; with 10 components
   * the maximum is 6, and with 4 or fewer it is 0. Spacers count as components here.
   */
  private int getMaxScrollIndex()
  {
    int i = 0;
    if (this.horizontal)
      i = this.buttonPane.getWidth() / getFixedButtonSize().width;
    else {
      i = this.buttonPane.getHeight() / getFixedButtonSize().height;
    }
    int j = this.buttonPane.getComponentCount();
    if (i < j) {
      return j - i;
    }
    return 0;
  }

  /**
   * Mirror of scrollNext, stopping at index 0.
   */
  public void scrollPrevious()
  {
    if (this.scrollIndex > 0) {
      this.scrollIndex -= 1;
      this.buttonPane.doLayout();
      this.buttonPane.repaint();
    }
  }

  /**
   * Adds or removes the two arrow buttons at the ends of the BorderLayout, choosing left/right or
   * up/down icons and texts by orientation; it is a no-op when the mode is unchanged, so the
   * repeated calls from ButtonPanel.doLayout change nothing.
   */
  protected void setScrollMode(boolean scroll)
  {
    if (this.scrolling != scroll) {
      this.scrolling = scroll;
      if (this.scrolling) {
        UpdateAction previousAction = new UpdateAction(this.horizontal ? ActionStrings.getResource(5) : ActionStrings.getResource(11), this.horizontal ? ActionStrings.getResource(7).charAt(0) : ActionStrings.getResource(13).charAt(0), this.horizontal ? ActionStrings.getResource(6) : ActionStrings.getResource(12), this.horizontal ? new ImageIcon(IMAGE_LEFT) : new ImageIcon(IMAGE_UP))
        {
          public void actionPerformed(ActionEvent e) {
            ActionToolBar.this.scrollPrevious(); }

          // Enabled state is recomputed from scrollIndex whenever update is called on the action.
          public void update(Object source) {
            setEnabled(ActionToolBar.this.scrollIndex > 0); } } ;
        this.previousButton = new ActionButton(this, previousAction);
        UpdateAction nextAction = new UpdateAction(this.horizontal ? ActionStrings.getResource(8) : ActionStrings.getResource(2), this.horizontal ? ActionStrings.getResource(10).charAt(0) : ActionStrings.getResource(4).charAt(0), this.horizontal ? ActionStrings.getResource(9) : ActionStrings.getResource(3), this.horizontal ? new ImageIcon(IMAGE_RIGHT) : new ImageIcon(IMAGE_DOWN))
        {
          public void actionPerformed(ActionEvent e) {
            ActionToolBar.this.scrollNext(); }

          // Enabled while scrollIndex is below the last component's index.
          public void update(Object source) {
            setEnabled(ActionToolBar.this.scrollIndex < ActionToolBar.this.buttonPane.getComponentCount() - 1); } } ;
        this.nextButton = new ActionButton(this, nextAction);

        // Arrows get a fixed 14x14 size, smaller than the 23x23 default for action buttons.
        Dimension arrowSize = new Dimension(14, 14);
        this.nextButton.setFixedSize(arrowSize);
        this.previousButton.setFixedSize(arrowSize);

        add(this.previousButton, this.horizontal ? "West" : "North");
        add(this.nextButton, this.horizontal ? "East" : "South");
      } else {
        remove(this.previousButton);
        remove(this.nextButton);
        this.previousButton = null;
        this.nextButton = null;
      }
      // The toolbar's own layout must run again so the center pane shrinks or grows by the arrow
      // buttons' space.
      doLayout();
      repaint();
    }
  }

  /**
   * Blank 6x6 panel between inline subgroups; it is not an ActionWidget, so scrollToVisible passes
   * over it, but it still counts toward scrollIndex.
   */
  private void addSpacer() {
    JPanel spacer = new JPanel();
    spacer.setPreferredSize(new Dimension(6, 6));
    this.buttonPane.add(spacer);
  }

  /**
   * Minimum equals preferred, so layouts that honor minimum sizes won't give the toolbar less than
   * its full row of buttons.
   */
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /**
   * Turns a group into buttons in order: a non-popup subgroup is flattened in place, skipped if
   * empty and preceded by a spacer unless it is the first entry, while plain actions and popup
   * groups become one button each. Example: [A, [B, C], D] gives A, spacer, B, C, D.
   */
  protected void expandGroup(ActionGroup group) {
    Action[] actions = group.getActions();
    int j = 0;
    for (int i = 0; i < actions.length; i++)
      if (((actions[i] instanceof ActionGroup)) && (!((ActionGroup)actions[i]).isPopup()))
      {
        if (((ActionGroup)actions[i]).getActionCount() > 0)
        {
          if ((i > 0) && (j == 0))
            addSpacer();
          expandGroup((ActionGroup)actions[i]);
        }
      }
      else
      {
        // Each button is built with the current display settings, which is why changing any of
        // them needs rebuild.
        final ActionButton localActionButton = new ActionButton(this.source, actions[i], this.fixedButtonSize, this.useSmallIcon);
        localActionButton.setShowText(this.showText);
        localActionButton.setShowIcon(this.showIcons);
        localActionButton.setGlowStyle(this.glowStyle);
        localActionButton.setShowRips(this.showRips);
        // Popup triggers fire on press on some platforms and on release on others, so both are
        // checked; the menu opens over this button at the mouse position.
        localActionButton.addMouseListener(new MouseAdapter() {
          public void mouseReleased(MouseEvent e) {
            if ((ActionToolBar.this.pop != null) && (e.isPopupTrigger()))
              ActionToolBar.this.pop.show(localActionButton, e.getX(), e.getY());
          }

          public void mousePressed(MouseEvent e) {
            if ((ActionToolBar.this.pop != null) && (e.isPopupTrigger()))
              ActionToolBar.this.pop.show(localActionButton, e.getX(), e.getY());
          }
        });
        this.buttonPane.add(localActionButton);
        j = 0;
      }
  }

  /**
   * Discards every button and recreates them from aGroup; invalidate lets the next layout pass
   * recompute sizes and scroll mode.
   */
  protected void rebuild()
  {
    this.buttonPane.removeAll();
    expandGroup(this.aGroup);
    invalidate();
    repaint();
  }

  public ActionGroup getContextGroup() {
    return this.contextGroup;
  }

  /**
   * Builds a new popup menu from the group and the current source; null turns the context menu
   * off.
   */
  public void setContextGroup(ActionGroup group) {
    this.contextGroup = group;
    if (this.contextGroup != null)
      this.pop = new ActionPopupMenu(this.source, this.contextGroup);
    else
      this.pop = null;
  }

  public boolean isGlowStyle()
  {
    return this.glowStyle;
  }

  /**
   * Like the other display setters, rebuilds only when the value actually changes.
   */
  public void setGlowStyle(boolean glowStyle) {
    if (this.glowStyle != glowStyle) {
      this.glowStyle = glowStyle;
      rebuild();
    }
  }

  public boolean isShowText() {
    return this.showText;
  }

  public void setShowText(boolean showText) {
    if (this.showText != showText) {
      this.showText = showText;
      rebuild();
    }
  }

  public boolean isShowIcons() {
    return this.showIcons;
  }

  public void setShowIcons(boolean showIcons) {
    if (showIcons != this.showIcons) {
      this.showIcons = showIcons;
      rebuild();
    }
  }

  /**
   * Does nothing unless scroll mode is on, or when no button carries the given action, compared by
   * identity. After the search loop, i is the matching component's index and drives the scrolling
   * below.
   */
  public synchronized void scrollToVisible(Action action)
  {
    if (!this.scrolling) {
      return;
    }
    Dimension paneSize = this.buttonPane.getSize();
    Component target = null;
    Component[] components = this.buttonPane.getComponents();
    int i;
    for (i = 0; i < components.length; i++) {
      Component component = components[i];
      if (((component instanceof ActionWidget)) && (((ActionWidget)component).getAction() == action)) {
        target = component;
        break;
      }
    }
    if (target == null) {
      return;
    }

    Rectangle bounds = target.getBounds();

    // Steps back until scrollIndex reaches the component's index. That index is never negative,
    // so scrollPrevious always moves while this loop runs.
    while (i < this.scrollIndex) {
      scrollPrevious();
      bounds = target.getBounds();
    }
    // Stops once the far edge is inside, or once scrollNext no longer moves because it stops at
    // the maximum index.
    while (this.horizontal ? bounds.x + bounds.width > paneSize.width : bounds.y + bounds.height > paneSize.height)
    {
      int j = this.scrollIndex;
      scrollNext();
      if (this.scrollIndex == j) break;
      bounds = target.getBounds();
    }
  }

  public boolean isShowRips() {
    return this.showRips;
  }

  public void setShowRips(boolean showRips) {
    if (this.showRips != showRips) {
      this.showRips = showRips;
      rebuild();
    }
  }

  public boolean isShowSeparators() {
    return this.showBars;
  }

  /**
   * Only repaints, because separators are drawn by the pane's paint code.
   */
  public void setShowSeparators(boolean showSeparators) {
    if (this.showBars != showSeparators) {
      this.showBars = showSeparators;
      this.buttonPane.repaint();
    }
  }

  public boolean isHorizontal() {
    return this.horizontal;
  }

  /**
   * Changing orientation rebuilds so layout, preferred size and separators are computed along the
   * new axis.
   */
  public void setHorizontal(boolean horizontal) {
    if (this.horizontal != horizontal) {
      this.horizontal = horizontal;
      rebuild();
    }
  }

  protected boolean useSmallIcon = true;

  public boolean isUseSmallIcon() {
    return this.useSmallIcon;
  }

  public void setUseSmallIcon(boolean useSmallIcon) {
    if (this.useSmallIcon != useSmallIcon) {
      this.useSmallIcon = useSmallIcon;
      rebuild();
    }
  }

  /**
   * Returns a copy so callers can't alter the stored size; without one set, getMaxScrollIndex
   * works with 23x23.
   */
  public Dimension getFixedButtonSize() {
    if (this.fixedButtonSize != null) {
      return new Dimension(this.fixedButtonSize);
    }
    return new Dimension(23, 23);
  }
  /**
   * Null and an equal size are ignored; otherwise a copy is stored and the buttons are rebuilt
   * with it.
   */
  public void setFixedButtonSize(Dimension size) {
    if ((size != null) && (!size.equals(this.fixedButtonSize))) {
      this.fixedButtonSize = new Dimension(size);
      rebuild();
    }
  }

  public ActionGroup getGroup() {
    return this.aGroup;
  }
  /**
   * The widget's action is its whole group.
   */
  public Action getAction() {
    return getGroup();
  }
  public Object getSource() {
    return this.source;
  }

  /**
   * Fields start at their defaults, then the arguments are applied. horizontal starts true so that
   * setHorizontal(false) sees a change and rebuilds, while setHorizontal(true) does nothing and
   * the explicit rebuild below fills the pane.
   */
  public ActionToolBar(Object source, ActionGroup group, Dimension buttonSize, boolean useSmallIcon, boolean horizontal)
  {
    this.useSmallIcon = true;

    this.horizontal = true;

    this.showIcons = true;

    this.showText = false;

    this.showBars = false;

    this.showRips = false;

    this.glowStyle = false;

    this.scrollIndex = 0;
    this.scrolling = false;
    this.buttonPane = new ButtonPanel();

    this.source = source;
    this.aGroup = group;
    if (buttonSize != null) {
      this.fixedButtonSize = new Dimension(buttonSize);
    }

    this.useSmallIcon = useSmallIcon;

    setLayout(new BorderLayout());
    add(this.buttonPane, "Center");

    setHorizontal(horizontal);

    // Keeps the buttons in step with the group's contents by rebuilding on each "List" change.
    this.aGroup.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        if ("List".equals(propertyName)) {
          rebuild();
        }
      } } );
    rebuild();

    // Same popup handling as on each button, for clicks on the toolbar itself outside the buttons.
    addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        if ((ActionToolBar.this.pop != null) && (e.isPopupTrigger()))
          ActionToolBar.this.pop.show(ActionToolBar.this, e.getX(), e.getY());
      }

      public void mousePressed(MouseEvent e) {
        if ((ActionToolBar.this.pop != null) && (e.isPopupTrigger()))
          ActionToolBar.this.pop.show(ActionToolBar.this, e.getX(), e.getY()); 
      } } );
  }

  /**
   * Convenience constructors default to horizontal and small icons, and the shortest also to no
   * fixed button size.
   */
  public ActionToolBar(Object source, ActionGroup group, Dimension buttonSize, boolean useSmallIcon)
  {
    this(source, group, buttonSize, useSmallIcon, true);
  }

  public ActionToolBar(Object source, ActionGroup group, Dimension buttonSize)
  {
    this(source, group, buttonSize, true, true);
  }
  public ActionToolBar(Object source, ActionGroup group) {
    this(source, group, null, true, true); }

  /**
   * Lays out, sizes and draws separators for the buttons, reading the settings and scrollIndex of
   * the enclosing toolbar.
   */
  protected class ButtonPanel extends JPanel { private final ActionToolBar toolBar;

    protected ButtonPanel() {
      this.toolBar = ActionToolBar.this;
    }

    /**
     * Runs on every look-and-feel change, so the empty border is put back each time.
     */
    public void updateUI() {
      super.updateUI();
      setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    }

    /**
     * Decides scroll mode first, then places shown components end to end from the origin, clamping
     * each to the pane size. Example: a pane 60 wide with 23-wide buttons and scrollIndex 0 puts
     * buttons at x 0, 23 and 46; the third ends at 69, past 60, so it becomes lastVisible and is
     * shown clipped, and all later ones are hidden.
     */
    public void doLayout() {
      Dimension barSize = toolBar.getSize();
      Dimension preferred = getPreferredSize();

      // Scroll mode is on exactly when the pane's preferred length along the main axis exceeds the
      // toolbar's current length.
      toolBar.setScrollMode((toolBar.horizontal) && (preferred.width > barSize.width) || ((!toolBar.horizontal) && (preferred.height > barSize.height)));
      Component[] components = getComponents();

      Dimension paneSize = getSize();

      int x = 0;
      int y = 0;
      int lastVisible = components.length - 1;
      for (int m = 0; m < components.length; m++) {
        Component component = components[m];
        if ((toolBar.scrollIndex <= m) && (lastVisible >= m))
        {
          component.setVisible(true);

          preferred = component.getPreferredSize();
          int width = Math.min(preferred.width, paneSize.width);
          int height = Math.min(preferred.height, paneSize.height);

          component.setBounds(x, y, width, height);

          if (toolBar.horizontal) {
            x += width;
            if (x > paneSize.width)
              lastVisible = m;
          }
          else {
            y += height;
            if (y > paneSize.height) {
              lastVisible = m;
            }
          }
        }
        else {
          component.setVisible(false);
        }
      }

      // With scroll mode off the limit is 0, so a toolbar that grows back resets scrolling; a
      // scrollIndex above the limit is clamped and the layout rerun with the new value.
      int m = toolBar.scrolling ? ActionToolBar.maxScrollIndexOf(toolBar) : 0;
      if (toolBar.scrollIndex > m)
      {
        toolBar.scrollIndex = m;
        toolBar.buttonPane.doLayout();
        toolBar.buttonPane.repaint();
      }
    }
    /**
     * Draws a shadow line and a highlight line after each shown component, starting at scrollIndex
     * and leaving out the last component; it stops at the first component that crosses the far
     * edge.
     */
    public void paintComponent(Graphics g) { super.paintComponent(g);
      if (this.toolBar.showBars) {
        Dimension size = getSize();
        Component[] components = getComponents();
        int i = this.toolBar.scrollIndex;

        while (i < components.length - 1) {
          Component component = components[i];
          Rectangle bounds = component.getBounds();
          if (this.toolBar.horizontal) {
            if (bounds.x + bounds.width > size.width) {
              return;
            }

            g.setColor(UIManager.getColor("Separator.shadow"));
            g.drawLine(bounds.x + bounds.width - 1, 0, bounds.x + bounds.width - 1, size.height - 1);

            g.setColor(UIManager.getColor("Separator.highlight"));
            g.drawLine(bounds.x + bounds.width, 0, bounds.x + bounds.width, size.height - 1);
          }
          else {
            if (bounds.y + bounds.height > size.height) {
              return;
            }

            g.setColor(UIManager.getColor("Separator.shadow"));
            g.drawLine(0, bounds.y + bounds.height - 1, size.width - 1, bounds.y + bounds.height - 1);

            g.setColor(UIManager.getColor("Separator.highlight"));
            g.drawLine(0, bounds.y + bounds.height, size.width - 1, bounds.y + bounds.height);
          }
          i++;
        }
      }
    }

    /**
     * Sums preferred lengths along the main axis and takes the largest across it; three 23x23
     * buttons in a row give 69x23. doLayout compares this with the toolbar size to choose scroll
     * mode.
     */
    public Dimension getPreferredSize()
    {
      Dimension size = new Dimension();
      Component[] components = getComponents();
      for (int i = 0; i < components.length; i++) {
        Component component = components[i];
        Dimension preferred = component.getPreferredSize();

        if (this.toolBar.horizontal) {
          size.width += preferred.width;
          size.height = Math.max(size.height, preferred.height);
        }
        else {
          size.height += preferred.height;
          size.width = Math.max(size.width, preferred.width);
        }
      }

      return size;
    }
  }
}
