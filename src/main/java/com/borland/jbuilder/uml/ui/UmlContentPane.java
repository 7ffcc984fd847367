/*
 * Top-level diagram panel that tracks the single selected UmlComponent and paints the diagram's
 * connecting lines over its children. Painting children triggers a fresh offset walk so the lines
 * are drawn against current component positions. Printing wraps that same paint with the printing
 * flag raised on the pane and on the selected component.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.primetime.node.Node;

import java.awt.Graphics;
import java.awt.Graphics2D;

public class UmlContentPane extends UmlPanel
{
   private boolean printing2;
   private UmlComponent selectedComponent;
   private UmlRootPane rootPane;

   protected void printChildren(Graphics g)
   {
      setPrinting(true);
      paintChildren(g);
      setPrinting(false);
   }

   protected void paintChildren(Graphics g)
   {
      super.paintChildren(g);

      // Relies on rootPane set in the constructor; when there are no lines, the offset walk is
      // skipped.
      if (rootPane.getUmlLines() != null )
      {
         // refreshes the absolute offsets of the nested UML components
         UmlComponent.findUmlComponents(this);
         // Lines are drawn after the children so they lie on top; the cast needs a Graphics2D
         // context.
         UmlLines.drawLines(rootPane.getUmlLines(), (Graphics2D)g);
      }
   }

   public void setPrinting(boolean b)
   {
      super.setPrinting(b);
      if (selectedComponent != null)
         selectedComponent.setPrinting(b);
   }

   void selectComponent(UmlComponent component)
   {
      boolean selected = component != selectedComponent;
      // Passing null clears the selection, and reselecting the current component deselects then
      // reselects it, repainting it twice.
      if (selectedComponent != null)
      {
         selectedComponent.setSelected(false);
         selectedComponent.repaint();
      }
      selectedComponent = component;
      if (selectedComponent != null)
      {
         selectedComponent.setSelected(true);
         selectedComponent.repaint();
      }
   }

   UmlComponent getSelectedComponent()
   {
      return selectedComponent;
   }

   public UmlContentPane(UmlRootPane rootPane, Node node)
   {
      super(node);
      this.rootPane = rootPane;
   }
}
