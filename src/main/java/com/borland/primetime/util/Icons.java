package com.borland.primetime.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Makes icons from images and class resources.
 */
public class Icons
{
  public static Icon getIcon(Image image) {
    // A null image gives a null icon, not an empty one.
    return image == null ? null : new ImageIcon(image);
  }

  public static Icon getIcon(URL url) {
    return getIcon(Images.getImage(url));
  }

  /**
   * The icon of the image resource name relative to owner's package.
   */
  public static Icon getIcon(Class owner, String name) {
    return getIcon(Images.getImage(owner, name));
  }

  /**
   * A greyed-out copy of icon, as shown for a disabled control.
   */
  public static Icon getDisabledIcon(Icon icon) {
    if (icon == null)
      return null;
    Image image;
    if (icon instanceof ImageIcon)
      image = ((ImageIcon)icon).getImage();
    else {
      // Any other Icon is first painted into an ARGB image. The size is at least 1x1 because
      // BufferedImage rejects zero sizes.
      BufferedImage buffered = new BufferedImage(Math.max(1, icon.getIconWidth()),
          Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
      Graphics g = buffered.getGraphics();
      icon.paintIcon(null, g, 0, 0);
      g.dispose();
      image = buffered;
    }
    return getIcon(Images.getDisabledImage(image));
  }

  /**
   * An icon of the given size that paints nothing.
   */
  public static Icon getBlankIcon(final int width, final int height) {
    // Paints nothing and only takes up width by height pixels.
    return new Icon() {
      public void paintIcon(Component c, Graphics g, int x, int y) {
      }

      public int getIconWidth() {
        return width;
      }

      public int getIconHeight() {
        return height;
      }
    };
  }

  /**
   * A factory cutting icons out of an image made of square cells of cellSize pixels.
   */
  public static IconFactory getIconFactory(Image image, int cellSize) {
    return new IconFactory(image, cellSize);
  }

  /**
   * Cuts the cells of an image of icons. Cell (x, y) is the x-th cell from the left in the y-th
   * row from the top, both counted from 0.
   */
  public static class IconFactory
  {
    private Image image;
    private int cellSize;

    IconFactory(Image image, int cellSize) {
      this.image = image;
      this.cellSize = cellSize;
    }

    /** The cell x of the first row. */
    public Icon getIcon(int x) {
      return getIcon(x, 0);
    }

    public Icon getIcon(int x, int y) {
      // Without an image, a blank icon of the cell's size stands in, so the layout is unchanged.
      if (image == null)
        return getBlankIcon(cellSize, cellSize);
      BufferedImage cell = new BufferedImage(cellSize, cellSize, BufferedImage.TYPE_INT_ARGB);
      Graphics g = cell.getGraphics();
      // Shifting the whole image left and up puts cell (x, y) at the origin, and the rest is
      // clipped. With cellSize 16, cell (2, 1) is drawn at (-32, -16).
      g.drawImage(image, -x * cellSize, -y * cellSize, null);
      g.dispose();
      return new ImageIcon(cell);
    }
  }
}
