/*
 * Builds a panel of ActionButtons from an ActionGroup, laying non-popup subgroups out inline among
 * the other buttons and rebuilding the whole panel each time the group fires a "List" property
 * change. The layout is a left-aligned FlowLayout when horizontal, or a VerticalFlowLayout
 * otherwise, as set by setHorizontal. setContextGroup creates a popup menu that opens on
 * popup-trigger mouse events over the panel or any button. Button size and the small-icon flag are
 * read only while buttons are built, so changing them takes effect at the next rebuild.
 */
package com.borland.primetime.actions;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class ActionPalettePage extends JPanel {
  protected ActionPopupMenu pop;
  protected ActionGroup contextGroup;
  protected boolean showText;
  protected boolean showIcons;
  protected static Icon icon_marker;
  protected static Icon icon_blank;
  protected boolean horizontal;
  protected boolean useSmallIcon;
  protected boolean useJSeparator;
  protected Dimension butSize;
  protected ActionGroup aGroup;
  protected Object source;
  /**
   * Only the width is read by getSeparatorSize, but both dimensions become the preferred size of
   * plain separators.
   */
  Dimension separatorSize = new Dimension(5, 5);

  void addSeparator() {
    if (useJSeparator) add(new ToolBarJSeparator());
    else add(new ToolBarSeparator());
  }

  public void setSeparatorSize(int separatorSize) {
    // Negative values are ignored and zero is accepted, so 8 gives an 8x8 separator.
    if (separatorSize > -1) this.separatorSize = new Dimension(separatorSize, separatorSize);
  }

  public int getSeparatorSize() {
    return separatorSize.width;
  }

  /**
   * Reporting the preferred size as the minimum keeps layouts from shrinking the page below its
   * buttons.
   */
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /**
   * Walks the group recursively: non-popup subgroups are flattened in place, and anything else,
   * including popup groups, becomes one button. With [A, G(B, C), D] the page shows A, separator,
   * B, C, D. An empty subgroup adds nothing, and a subgroup at index 0 gets no leading separator.
   */
  protected void expandGroup(ActionGroup aSubGroup) {
    Action[] myActions = aSubGroup.getActions();
    boolean wasNotGroup = false;
    for (int i = 0; i < myActions.length; i++) {
      if (myActions[i] instanceof ActionGroup && !((ActionGroup)myActions[i]).isPopup()) {
        if (((ActionGroup)myActions[i]).getActionCount() > 0) {
          if (i > 0 && !wasNotGroup) addSeparator();
          expandGroup((ActionGroup)myActions[i]);
        }
      } else {
        // butSize may still be null here when no size was supplied, even though getButtonSize
        // reports 23x23.
        final ActionButton butt = new ActionButton(source, myActions[i], butSize, useSmallIcon);
        // Both pressed and released are checked because platforms differ in which event is the
        // popup trigger.
        butt.addMouseListener(new MouseAdapter() {
          public void mouseReleased(MouseEvent e) {
            if (pop != null && e.isPopupTrigger()) {
              pop.show(butt, e.getX(), e.getY());
            }
          }

          public void mousePressed(MouseEvent e) {
            if (pop != null && e.isPopupTrigger()) {
              pop.show(butt, e.getX(), e.getY());
            }
          }
        });
        add(butt);
        wasNotGroup = false;
      }
    }
  }

  public ActionGroup getContextGroup() {
    return contextGroup;
  }

  public void setContextGroup(ActionGroup contextGroup) {
    this.contextGroup = contextGroup;
    // The menu is bound to the source held at this moment.
    if (this.contextGroup != null) pop = new ActionPopupMenu(source, contextGroup);
    else pop = null;

  }

  public boolean isShowText() {
    return showText;
  }

  public void setShowText(boolean showText) {
    this.showText = showText;
  }

  public boolean isShowIcons() {
    return showIcons;
  }

  public void setShowIcons(boolean showIcons) {
    this.showIcons = showIcons;
  }

  public boolean isHorizontal() {
    return horizontal;
  }

  public void setHorizontal(boolean horizontal) {
    this.horizontal = horizontal;
    // Horizontal gap 0 and vertical gap 1 pack buttons edge to edge.
    setLayout(this.horizontal ? new FlowLayout(FlowLayout.LEFT, 0, 1) : (LayoutManager)new VerticalFlowLayout(0, 1, 0, false, false));
  }

  public boolean isUseSmallIcon() {
    return useSmallIcon;
  }

  public void setUseSmallIcon(boolean useSmallIcon) {
    this.useSmallIcon = useSmallIcon;
  }

  public Dimension getButtonSize() {
    // Returns a copy, so callers cannot resize the stored dimension.
    return (butSize != null ) ? new Dimension(butSize) : new Dimension(23,23);
  }

  public void setButtonSize(Dimension butSize) {
    // A null argument leaves the current size unchanged.
    if (butSize != null) this.butSize = new Dimension(butSize);
  }

  public ActionPalettePage(Object source, ActionGroup actions, Dimension buttonSize, boolean useSmallIcon, boolean horizontal, boolean useJSeparator) {
    super();
    // Defaults are set first and then overwritten by the arguments below.
    this.source = null;
    aGroup = null;
    this.useJSeparator = false;
    this.useSmallIcon = true;
    this.horizontal = true;
    showIcons = true;
    showText = false;
    this.source = source;
    aGroup = actions;
    this.useJSeparator = useJSeparator;
    if (buttonSize != null) butSize = new Dimension(buttonSize);
    this.useSmallIcon = useSmallIcon;
    // The layout must be installed before expandGroup adds buttons.
    setHorizontal(horizontal);
    // actions must not be null. On a "List" change every child is dropped and rebuilt, then
    // revalidate and repaint refresh the layout.
    aGroup.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        String propertyname = e.getPropertyName();
        if ("List".equals(propertyname)) {
          removeAll();
          expandGroup(aGroup);
          revalidate();
          repaint();
        }
      }
    });
    expandGroup(aGroup);
    addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        if (pop != null && e.isPopupTrigger())
          pop.show(ActionPalettePage.this, e.getX(), e.getY());
      }

      public void mousePressed(MouseEvent e) {
        if (pop != null && e.isPopupTrigger())
          pop.show(ActionPalettePage.this, e.getX(), e.getY());
      }
    });
  }

  public ActionPalettePage(Object source, ActionGroup actions, Dimension buttonSize, boolean useSmallIcon, boolean horizontal) {
    this(source, actions, buttonSize, useSmallIcon, horizontal, false);
  }

  public ActionPalettePage(Object source, ActionGroup actions, Dimension buttonSize, boolean useSmallIcon) {
    this(source, actions, buttonSize, useSmallIcon, true);
  }

  public ActionPalettePage(Object source, ActionGroup actions, Dimension buttonSize) {
    // Defaults to small icons and horizontal layout.
    this(source, actions, buttonSize, true, true);
  }

  public ActionPalettePage(Object source, ActionGroup actions) {
    // Without a button size, buttons are built with a null size.
    this(source, actions, null, true, true);
  }

  /**
   * Half the separator size goes on each side, so 5 gives 2 pixels per side after integer
   * division. The internal vertical padding equals the button height.
   */
  class ToolBarJSeparator extends JPanel {
    public ToolBarJSeparator() {
      super();
      setLayout(new GridBagLayout());
      // Vertical separator stretched to the button height
      add(new JSeparator(SwingConstants.VERTICAL), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, getSeparatorSize() / 2, 0, getSeparatorSize() / 2), 0, getButtonSize().height ));
    }
  }

  class ToolBarSeparator extends JPanel {
    public Dimension getPreferredSize() {
      // Returns the outer field itself, so it follows setSeparatorSize.
      return separatorSize;
    }

    ToolBarSeparator() {
      super();
    }
  } // ToolBarSeparator

  static {
    icon_marker = BrowserIcons.ICON_OBJECTS;
    // A 16x16 icon that paints nothing.
    icon_blank = new Icon() {
      public int getIconHeight() {
        return 16;
      }

      public int getIconWidth() {
        return 16;
      }

      public void paintIcon(Component c, Graphics g, int x, int y) {
      }

    };
  }
}
