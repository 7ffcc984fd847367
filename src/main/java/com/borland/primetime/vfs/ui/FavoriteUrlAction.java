/*
 * An action for a favorite location on a URL explorer page, which also acts as its own icon. It
 * paints the given icon with the name centered below it, in a cell whose size is shared by all
 * instances. The action's state is "selected" when the page's current directory equals this URL.
 * Selecting it moves the page to that URL.
 */
package com.borland.primetime.vfs.ui;

import com.borland.primetime.actions.StateAction;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class FavoriteUrlAction extends StateAction implements Icon
{
  private String name;
  private Url url;
  private JLabel label;
  private Icon icon;
  private static int iconSizeOverride = -1;
  private static Dimension favoriteIconSize;

  public int getIconHeight() {
    return getFavoriteIconSize().height;
  }

  public int getIconWidth() {
    return getFavoriteIconSize().width;
  }

  /**
   * The icon is centered in the cell above the label, and the pair is centered vertically. For
   * example, with a 64x48 cell, a 32x32 icon and a label 16 high, offsetX is x+16 and offsetY is
   * y+0, so the label is painted at y+32. The graphics translation is undone afterwards so that
   * later painting with g is not shifted.
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    int labelHeight = (int)label.getPreferredSize().getHeight();
    int offsetX = x + (getIconWidth() - icon.getIconWidth()) / 2;
    int offsetY = y + (getIconHeight() - icon.getIconHeight() - labelHeight) / 2;

    icon.paintIcon(c, g, offsetX, offsetY);

    offsetY += icon.getIconHeight();
    g.translate(x, offsetY);
    label.paint(g);
    g.translate(-x, -offsetY);
  }

  public Url getUrl() {
    return url;
  }

  public String getName() {
    return name;
  }

  /**
   * Any source that is not a UrlExplorerPage reports false.
   */
  public boolean getState(Object source) {
    if (source instanceof UrlExplorerPage) {
      UrlExplorerPage page = (UrlExplorerPage)source;

      return url.equals(page.getDir());
    }
    else {
      return false;
    }
  }

  /**
   * Only turning the state on navigates; setting it false leaves the page where it is.
   */
  public void setState(Object source, boolean state) {
    if (source instanceof UrlExplorerPage) {
      UrlExplorerPage page = (UrlExplorerPage)source;
      if (state) {
        page.setDir(url);
      }
    }
  }

  public FavoriteUrlAction(String name, Icon icon, Url url) {
    super(name);
    this.name = name;

    // The action registers itself as its small icon, so paintIcon draws icon and label together.
    // The label width is fixed to the cell width so that its centered text lines up with the icon.
    setSmallIcon(this);
    label = new JLabel(name);
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setSize(new Dimension(getIconWidth(), (int)label.getPreferredSize().getHeight()));

    this.icon = icon;
    this.url = url;
  }

  /**
   * Computed once and then shared. It defaults to 64x48, and each side can be overridden by the
   * global "urlchooser" properties icon.width and icon.height. The method is synchronized so that
   * concurrent first calls build the size only once.
   */
  public synchronized static Dimension getFavoriteIconSize() {
    if (favoriteIconSize == null) {
      favoriteIconSize = new Dimension(64, 48);

      try {
        GlobalProperty prop = new GlobalProperty("urlchooser", "icon.width");

        // A value that is missing or not a number makes parseInt throw NumberFormatException,
        // which is caught, so that side keeps its default.
        favoriteIconSize.width = Integer.parseInt(prop.getValue());
      } catch (NumberFormatException ex) {
      }
      try {
        GlobalProperty prop = new GlobalProperty("urlchooser", "icon.height");

        favoriteIconSize.height = Integer.parseInt(prop.getValue());
      } catch (NumberFormatException ex) {
      }
    }
    return favoriteIconSize;
  }
}
