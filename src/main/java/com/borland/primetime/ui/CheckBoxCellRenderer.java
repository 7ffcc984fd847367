/*
 * Draws a square check box in front of a label's text and flips a selected flag when a left click
 * lands on that box, reporting each change to registered ItemListeners. The constructor enables
 * mouse events so that processMouseEvent sees clicks and passes them to hitTest. hitTest and
 * paintComponent both use getBoxRectangle, so the area that reacts to a click is the area that is
 * drawn. setSelected stores the flag, repaints and fires an ItemEvent. paintComponent draws the
 * box and then shifts the graphics right by boxSize plus 4 so the label's own text lands after the
 * box, and getPreferredSize adds the same width.
 */
package com.borland.primetime.ui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class CheckBoxCellRenderer extends JLabel implements ItemSelectable
{
   /**
    * Class object for ItemListener, used as the type key in listenerList. It is resolved lazily
    * through class$ the first time a listener is added, removed or notified.
    */
   static Class itemListenerClass;

   /**
    * Looks up a class by name and turns a ClassNotFoundException into a NoClassDefFoundError, so
    * callers need not catch a checked exception.
    */
   static Class class$(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * listenerList stores (type, listener) pairs, so the loop steps back two at a time:
    * listeners[i] is the type and listeners[i + 1] is the listener. One event is built only when a
    * matching listener exists, and that event is shared by every matching listener. Its item is
    * always this renderer, and only the state change is copied from the incoming event.
    */
   protected void fireItemStateChanged(ItemEvent event)
   {
      Object[] listeners = listenerList.getListenerList();
      ItemEvent forwardedEvent = null;
      for (int i = listeners.length - 2;
           i >= 0; i -= 2)
      {
         // Types are compared by identity with the cached class, so the lazy lookup may happen
         // here if no listener was ever added.
         if (listeners[i] ==
             (itemListenerClass ==
              null ? itemListenerClass =
              class$("java.awt.event.ItemListener")
              :
              itemListenerClass))
         {
            if (forwardedEvent == null)
            {
               forwardedEvent = new ItemEvent(this,
                                              ItemEvent.ITEM_STATE_CHANGED,
                                              this,
                                              event.
                                              getStateChange());
            }
            ((ItemListener)
             listeners[i + 1]).
               itemStateChanged(forwardedEvent);
         }
      }
   }

   public void removeItemListener(ItemListener l)
   {
      listenerList.remove(itemListenerClass ==
                          null ? itemListenerClass =
                          class$(
                          "java.awt.event.ItemListener")
                          :
                          itemListenerClass,
                              l);
   }

   public void addItemListener(ItemListener l)
   {
      listenerList.add(itemListenerClass ==
                       null ? itemListenerClass =
                       class$(
                       "java.awt.event.ItemListener")
                       :
                       itemListenerClass,
                           l);
   }

   /**
    * Follows ItemSelectable: when checked, the label text is the only selected object; when
    * unchecked, the result is null.
    */
   public Object[] getSelectedObjects()
   {
      return selected ? new Object[]
          {getText()}

          : null;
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

   /**
    * Fires an event even when the value does not change. The deselected event carries a null item,
    * but fireItemStateChanged sends this renderer as the item in both cases.
    */
   public void setSelected(boolean selected)
   {
      this.selected = selected;
      repaint();
      fireItemStateChanged(selected ?
                           new ItemEvent(this,
                                         ItemEvent.
                                         ITEM_STATE_CHANGED,
                                         this,
                                         ItemEvent.
                                         SELECTED)
                           :
                           new ItemEvent(this,
                                         ItemEvent.
                                         ITEM_STATE_CHANGED,
                                         null,
                                         ItemEvent.
                                         DESELECTED));
   }

   public Dimension getMinimumSize()
   {
      return getPreferredSize();
   }

   /**
    * Example: with boxSize 12 and a label preferred width of 50, the width becomes 50 + 12 + 4 + 2
    * = 68. The height grows by only 2 whatever the box size.
    */
   public Dimension getPreferredSize()
   {
      Dimension dimension = super.
          getPreferredSize();
      if (checkVisible)
         dimension.width += boxSize + 4;
      dimension.width += 2;
      dimension.height += 2;
      return dimension;
   }

   /**
    * Moves the start point in by one pixel. For CHECKMARK it draws height / 3 pairs of lines that
    * meet at a tip a third of the way across, each pair one pixel higher, which thickens the
    * stroke. For XMARK it draws three adjacent lines along each diagonal. Example: boxSize 12
    * gives an inner width and height of 10, so strokes is 3 and tipX is x + 2 after the increment.
    * Any other style value draws no mark.
    */
   protected void drawCheck(Graphics g,
                            int x,
                            int y,
                            int width, int height)
   {
      Color color = g.getColor();
      x++;
      y++;
      g.setColor(Color.black);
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
      g.setColor(Color.black);
      // drawRect covers width + 1 pixels, so subtracting one keeps the outline exactly width by
      // height.
      g.drawRect(x, y, width - 1, height - 1);
      g.setColor(color);
   }

   /**
    * The box is drawn at the unshifted origin. The translate then moves the label text right by
    * boxSize + 4, the same 4 as HGAP, which matches the extra width in getPreferredSize.
    */
   protected void paintComponent(Graphics g)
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
         super.paintBorder(g);
         g.translate(boxSize + 4, 0);
      }
      super.paintComponent(g);
   }

   protected Rectangle getBoxRectangle()
   {
      Rectangle rectangle = new Rectangle(0,
                                          0,
                                          boxSize,
                                          boxSize);
      // LEFT puts the box one pixel from the edge and centers it vertically; for example, a height
      // of 20 and a box of 12 give y = 4. CENTER also centers it horizontally against the
      // preferred width. Any other alignment leaves the box at 0,0.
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
         Dimension dimension = getPreferredSize();
         rectangle.x = (getWidth() - dimension.width)
             / 2;
         rectangle.y = (getHeight() - boxSize) /
             2;
      }
      return rectangle;
   }

   protected void processMouseEvent(MouseEvent e)
   {
      super.processMouseEvent(e);
      // Runs after the normal mouse listeners, so only a left click that none of them consumed can
      // toggle the box.
      if (!e.isConsumed() &&
          e.getID() ==
          MouseEvent.MOUSE_CLICKED)
      {
         if (SwingUtilities.isLeftMouseButton(e))
            hitTest(e.getX(),
                    e.getY());
      }
   }

   public void hitTest(int x, int y)
   {
      if (checkVisible)
      {
         Rectangle rectangle = getBoxRectangle();
         // Both ends are inclusive, so a box at x = 1 with width 12 reacts to x from 1 to 13.
         if (x >= rectangle.x && x <= rectangle.x + rectangle.width && y >= rectangle.y && y <= rectangle.y + rectangle.height)
            setSelected(!selected);
      }
   }

   public int getStyle()
   {
      return checkStyle;
   }

   public void setStyle(int style)
   {
      // Only the two constants from CheckCellRenderer are accepted; they have the same values as
      // this class's own XMARK and CHECKMARK.
      if (style != CheckCellRenderer.CHECKMARK && style != CheckCellRenderer.XMARK)
         throw new IllegalArgumentException();
      checkStyle = style;
   }

   public int getBoxSize()
   {
      return boxSize;
   }

   /**
    * Does not repaint or revalidate; the new size takes effect on the next layout or paint.
    */
   public void setBoxSize(int size)
   {
      boxSize = size;
   }

   public CheckBoxCellRenderer(int size, int style)
   {
      this(size);
      checkStyle = style;
   }

   public CheckBoxCellRenderer(int size)
   {
      this();
      boxSize = size;
   }

   /**
    * By default the check mark style is used, the box is left aligned, shown and checked, and
    * mouse events are delivered.
    */
   public CheckBoxCellRenderer()
   {
      checkStyle = CheckCellRenderer.CHECKMARK;
      alignment = SwingConstants.LEFT;
      checkVisible = true;
      selected = true;
      enableEvents(AWTEvent.MOUSE_EVENT_MASK);
   }

   /**
    * Side length of the square box in pixels.
    */
   protected int boxSize = 12;
   protected boolean checkVisible;
   protected boolean selected;
   protected int checkStyle;
   protected int alignment;
   public static final int XMARK = 1;
   public static final int CHECKMARK = 0;
   protected static final int HGAP = 4;
}
