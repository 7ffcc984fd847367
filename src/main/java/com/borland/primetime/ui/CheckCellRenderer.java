/*
 * Draws a check box at the left of a label and reserves room for it by widening the left inset, so
 * the label's normal layout puts the icon and text after the box. paint draws the box and its
 * mark, fills the background only behind the icon and text from getTextOffset, draws an optional
 * focus rectangle there, and then lets JLabel paint on top. The box and mark turn gray when the
 * label is disabled. hitTest uses the same rectangle as painting, so callers can tell whether a
 * point is on the box. The selected flag is only stored: it fires no events and triggers no
 * repaint.
 */
package com.borland.primetime.ui;

import com.borland.primetime.util.Icons;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class CheckCellRenderer extends JLabel
{
   /**
    * Also derives a disabled icon through Icons, so a disabled row shows a dimmed version of the
    * same icon.
    */
   public void setIcon(Icon icon)
   {
      super.setIcon(icon);
      super.setDisabledIcon(Icons.
                            getDisabledIcon(icon));
   }

   public void setCheckVisible(boolean visible)
   {
      checkVisible = visible;
   }

   public boolean isCheckVisible()
   {
      return checkVisible;
   }

   public boolean isSelected()
   {
      return selected;
   }

   public void setSelected(boolean selected)
   {
      this.selected = selected;
   }

   /**
    * Returns false when the box is hidden or the label is disabled. The bounds are inclusive on
    * every side.
    */
   public boolean hitTest(int x, int y)
   {
      if (checkVisible && isEnabled())
      {
         Rectangle rectangle = getBoxRectangle();
         return x >= rectangle.x && x <= rectangle.x + rectangle.width && y >= rectangle.y && y <= rectangle.y + rectangle.height;
      }
      else
         return false;
   }

   /**
    * Both getInsets forms widen the left inset by boxSize plus the icon-text gap, so JLabel's
    * layout and its preferred size leave room for the box. With boxSize 12 and JLabel's default
    * gap of 4, that is 16 pixels.
    */
   public Insets getInsets(Insets insets)
   {
      Insets widened = super.getInsets(insets);
      if (checkVisible)
         widened.left += boxSize + getIconTextGap();
      return widened;
   }

   public Insets getInsets()
   {
      Insets insets = super.getInsets();
      if (checkVisible)
         insets.left += boxSize + getIconTextGap();
      return insets;
   }

   /**
    * The box width is already counted through getInsets; this adds a further 3 pixels.
    */
   public Dimension getPreferredSize()
   {
      Dimension dimension = super.
          getPreferredSize();
      dimension.width += 3;
      return dimension;
   }

   protected void drawCheck(Graphics g,
                            int x,
                            int y,
                            int width, int height)
   {
      Color color = g.getColor();
      x++;
      y++;
      // Draws in black when enabled and gray when disabled, matching drawBox.
      if (isEnabled())
         g.setColor(Color.black);
      else
         g.setColor(Color.gray);
      if (checkStyle == CheckCellRenderer.
          CHECKMARK)
      {
         int strokes = height / 3;
         int tipX = x + width / 3 - 1;
         for (int line = 1; line <= strokes; line++)
         {
            g.drawLine(tipX,
                       y + height - line - 2, x,
                       y + strokes - line + height / 2 -
                       2);
            g.drawLine(tipX,
                       y + height - line - 2,
                       x + width - 3, y + strokes - line);
         }

      }
      else
      if (checkStyle == CheckCellRenderer.
          XMARK)
      {
         g.drawLine(x, y, x + width - 3, y + height - 3);
         g.drawLine(x + 1, y,
                    x + width - 3,
                    y + (height - 4));
         g.drawLine(x, y + 1,
                    x + (width - 4),
                    y + (height - 3));
         g.drawLine(x, (y + height - 3),
                    x + (width - 3), y);
         g.drawLine(x + 1, (y + height - 3),
                    x + (width - 3),
                    y + 1);
         g.drawLine(x, (y + height - 4),
                    x + (width - 4), y);
      }
      g.setColor(color);
   }

   protected void drawBox(Graphics g, int x,
                          int y, int width,
                          int height)
   {
      Color color = g.getColor();
      if (isEnabled())
         g.setColor(Color.black);
      else
         g.setColor(Color.gray);
      g.drawRect(x, y, width - 1, height - 1);
      g.setColor(color);
   }

   // x position where the text area (after check box and icon) starts
   private int getTextOffset()
   {
      // Example: with boxSize 12 and gap 4, a 16-pixel icon with text gives 16 + 16 + 3 = 35. With
      // no icon or no text it gives 16, and with the box hidden and no icon it gives 0.
      int offset = checkVisible ? boxSize +
          getIconTextGap() : 0;
      Icon icon = getIcon();
      return icon != null && getText() != null ? offset + icon.getIconWidth() + Math.max(0, getIconTextGap() - 1) : offset;
   }

   public void setPaintFocusRect(boolean paint)
   {
      paintFocusRect = paint;
   }

   /**
    * The order matters. The box is drawn first, then the background is filled starting at the text
    * offset so the box is not covered, then the focus rectangle is drawn, and JLabel's paint draws
    * the icon and text last.
    */
   public void paint(Graphics g)
   {
      if (checkVisible)
      {
         Rectangle rectangle = getBoxRectangle();
         drawBox(g, rectangle.x, rectangle.y,
                 rectangle.width,
                 rectangle.height);
         if (selected)
            drawCheck(g, rectangle.x + 1,
                      rectangle.y + 1,
                      rectangle.width - 2,
                      rectangle.height - 2);
      }
      Color color = getBackground();
      if (color != null)
      {
         getIcon();
         int offset = getTextOffset();
         g.setColor(color);
         g.fillRect(offset, 0, getWidth() - 1 - offset,
                    getHeight());
      }
      if (paintFocusRect)
      {
         int offset = getTextOffset();
         // The color comes from the look and feel; if none is defined, no focus rectangle is
         // drawn.
         Color borderColor = UIManager.getColor(
             "Tree.selectionBorderColor");
         if (borderColor != null)
         {
            g.setColor(borderColor);
            g.drawRect(offset, 0, getWidth() - 1 - offset,
                       getHeight() - 1);
         }
      }
      super.paint(g);
   }

   protected Rectangle getBoxRectangle()
   {
      Rectangle rectangle = new Rectangle(0,
                                          0,
                                          boxSize,
                                          boxSize);
      if (alignment == SwingConstants.LEFT)
      {
         rectangle.x++;
         rectangle.y = (getHeight() - boxSize) /
             2;
      }
      else
      if (alignment ==
          SwingConstants.CENTER)
      {
         // The preferred size already includes the box inset, so centering uses the full width of
         // box, icon and text.
         Dimension dimension = getPreferredSize();
         rectangle.x = (getWidth() - dimension.width)
             / 2;
         rectangle.y = (getHeight() - boxSize) /
             2;
      }
      return rectangle;
   }

   public int getStyle()
   {
      return checkStyle;
   }

   public void setStyle(int style)
   {
      // Only the CHECKMARK and XMARK values are accepted; anything else throws.
      if (style != CHECKMARK && style != XMARK)
         throw new IllegalArgumentException();
      checkStyle = style;
   }

   public int getBoxSize()
   {
      return boxSize;
   }

   public void setBoxSize(int size)
   {
      boxSize = size;
   }

   public CheckCellRenderer(int size, int style)
   {
      this(size);
      checkStyle = style;
   }

   public CheckCellRenderer(int size)
   {
      this();
      boxSize = size;
   }

   /**
    * Defaults to the check mark style, left alignment, and a visible, checked box with no focus
    * rectangle. It uses a one-pixel empty border shared by all instances.
    */
   public CheckCellRenderer()
   {
      checkStyle = CHECKMARK;
      alignment = SwingConstants.LEFT;
      checkVisible = true;
      selected = true;
      drawsFocusBorderAroundIcon = false;
      paintFocusRect = false;
      setBorder(emptyBorder);
   }

   protected static Border emptyBorder = BorderFactory.createEmptyBorder(1,
       1, 1, 1);
   protected boolean paintFocusRect;
   protected boolean drawsFocusBorderAroundIcon;
   protected int boxSize = 12;
   protected boolean checkVisible;
   private boolean selected;
   protected int checkStyle;
   protected int alignment;
   public static final int XMARK = 1;
   public static final int CHECKMARK = 0;
}
