/*
 * Base Swing panel for UML diagram elements, holding the model object and relationship it shows
 * plus selection, printing and text flags. Static helpers walk a container tree and record each
 * nested UmlComponent's offset relative to that container. Those offsets are then used to hit-test
 * a point or to bound the visible class, interface and package boxes. Offsets are valid only after
 * findUmlComponents has run on the enclosing container, so getAbsoluteOffset and getBaseEdgeOffset
 * depend on that walk having happened first. refreshText rebuilds the text of every nested
 * UmlComponent before returning this one's short name.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.UmlPropertyGroup;
import com.borland.jbuilder.uml.model.UmlMetaRelationship;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.primetime.node.Node;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JPanel;

public class UmlComponent extends JPanel
{
   private boolean printing;
   private boolean selected;
   private String text;
   private boolean twoWay;

   protected UmlMetaRelationship relationship;
   protected UmlObject umlObject;

   /**
    * Position relative to the container last passed to findUmlComponents; it stays null until such
    * a walk reaches this component.
    */
   private Point absoluteOffset;

   /**
    * Running totals of constructed components by kind; only the two-argument constructor
    * increments them, and nothing here resets them.
    */
   public static int NUMBER_UML_NONEDITABLE_TEXT_COMPONENTS;
   public static int NUMBER_UML_EDITABLE_TEXT_COMPONENTS;
   public static int NUMBER_UML_PACKAGE_COMPONENTS;
   public static int NUMBER_UML_INTERFACE_COMPONENTS;
   public static int NUMBER_UML_CLASS_COMPONENTS;
   public static int NUMBER_UML_COMPONENTS;

   public boolean isOpaque()
   {
      // With a diagram node, opacity follows that node's opaque-background property; otherwise
      // Swing's own setting applies.
      if (getNode() != null)
         return UmlPropertyGroup.OPAQUE_BACKGROUND.getBoolean(getNode());
      else
         return super.isOpaque();
   }

   /**
    * Return the rectangle which encloses the visible package, class and
    * interface components within the given container
    */
   public static Rectangle getEnclosingRectangle(Container container)
   {
      // Stays null when no visible box with a recorded offset is found, so an empty diagram yields
      // null.
      Rectangle rc = null;

      java.util.ArrayList umlComponents = findUmlComponents(container);
      ArrayList matches = new ArrayList();

      for (int n = 0; n < umlComponents.size(); n++)
      {
         Object component = umlComponents.get(n);
         if (component instanceof UmlPackageOutlinePanel ||
            component instanceof UmlClassComponent ||
            component instanceof UmlInterfaceComponent ||
            component instanceof UmlPackageComponent)
         {
            UmlComponent umlComponent = (UmlComponent)component;
            if (umlComponent.isVisible())
            {
               Point absPoint = umlComponent.getAbsoluteOffset();

               if (absPoint != null)
               {
                  // Example: boxes at (10,10) sized 50x20 and at (100,40) sized 30x30 union to
                  // (10,10) sized 120x60.
                  Rectangle rcCur = new Rectangle(absPoint.x, absPoint.y, umlComponent.getWidth(), umlComponent.getHeight());
                  if (rc == null)
                     rc = rcCur;
                  else
                     rc = rc.union(rcCur);
               }
            }
         }
      }
      return rc;
   }

   /**
    * Depth-first walk that adds offsets down the tree, so a child at (5,7) inside a panel at
    * (10,20) gets (15,27). Descendants are recursed into before the component itself is added, so
    * nested components come before their parents in the list.
    */
   private static void collectComponents(Point offset, ArrayList list, Component[] components)
   {
      for (int index = 0; index < components.length; index++)
      {
         Component component = components[index];
         Point absPoint = new Point(offset.x + component.getX(), offset.y + component.getY());
         if (component instanceof Container)
            collectComponents(absPoint, list, ((Container)component).getComponents());
         if (component instanceof UmlComponent)
         {
            ((UmlComponent)component).setAbsoluteOffset(absPoint);
            list.add(component);                          
         }
      }
   }

   /**
    * Find any UML component which contains the specified point.
    */
   public static UmlComponent findUmlComponent(Container container, int x, int y)
   {
      // This walk also refreshes every offset read below, so each one is set here.
      java.util.ArrayList umlComponents = findUmlComponents(container);
      ArrayList matches = new ArrayList();

      for (int n = 0; n < umlComponents.size(); n++)
      {
         Object component = umlComponents.get(n);
         if (component instanceof UmlComponent)
         {
            UmlComponent umlComponent = (UmlComponent)component;
            Point absPoint = umlComponent.getAbsoluteOffset();
            Rectangle rc = new Rectangle(absPoint.x, absPoint.y, umlComponent.getWidth(), umlComponent.getHeight());
            // Every component whose box contains the point is kept, including the enclosing
            // parents of the innermost one.
            if (rc.contains(x, y))
               matches.add(component);
         }
      }

      // Return the matching UML component with the smallest height.
      UmlComponent selectedUmlComponent = null;
      for (int n = 0; n < matches.size(); n++)
      {
         UmlComponent umlComponent = (UmlComponent)matches.get(n);
         if (selectedUmlComponent == null)
            selectedUmlComponent = umlComponent;
         else if (selectedUmlComponent.getHeight() > umlComponent.getHeight())
            selectedUmlComponent = umlComponent;
      }

      return selectedUmlComponent;
   }

   /**
    * Return all UML components nested within the container, recording
    * the absolute offset of each one
    */
   static public ArrayList findUmlComponents(Container container)
   {
      ArrayList list = new ArrayList();
      // Starting at (0,0) makes every recorded offset relative to this container rather than to
      // the screen.
      collectComponents(new Point(0, 0), list, container.getComponents());
      return list;
   }

   public boolean isPrinting()
   {
      return printing;
   }

   public void setPrinting(boolean p)
   {
      printing = p;
   }

   public boolean isSelected()
   {
      return selected;
   }

   public void setSelected(boolean b)
   {
      selected = b;
   }

   public String refreshText()
   {
      // Descendants are refreshed first so their text is current before this component's own name
      // is returned.
      refreshDescendants(this);      
      // Without a model object the result is the empty string.
      return shorten(umlObject != null ? umlObject.getName() : ""); 
   }
   
   private void refreshDescendants(Container container)
   {
      Component[] components = container.getComponents();
      for (int n = 0; n < components.length; n++)
      {
         Component component = components[n];
         if (component instanceof UmlComponent)
            ((UmlComponent)component).refreshText();
         if (component instanceof Container)
            refreshDescendants((Container)component);
      }
   }

   public UmlTextComponent getCaptionComponent()
   {
      return null;
   }

   public static String shorten(String text)
   {
      // Keeps the part after the last dot, so "java.util.List" gives "List". A string with no dot,
      // or one ending in a dot such as "a.", comes back unchanged. The text must not be null.
      int dot = text.lastIndexOf('.');
      if (dot > -1 && text.length() > dot + 1)
         return text.substring(dot + 1);
      else
         return text;            
   }
   
   public void setText(String text)
   {
      this.text = text;
   }

   public String getText()
   {
      return text;
   }

   public boolean isTwoWay()
   {
      return twoWay;
   }

   public void setTwoWay(boolean b)
   {
      twoWay = b;
   }

   public int getTopEdgeWidth()
   {
      return getWidth();
   }
   
   public int getBaseEdgeHeight()
   {
      return getHeight();
   }
   
   public int getBaseEdgeOffset()
   {
      // Needs the offset set by findUmlComponents; before that the field is null.
      return absoluteOffset.y;
   }
   
   public Point getAbsoluteOffset()
   {
      return absoluteOffset;
   }
   
   public void setAbsoluteOffset(Point point)
   {
      absoluteOffset = point;
   }
      
   public Node getNode()
   {
      // The node comes from the model object and is null when there is none.
      return getUmlObject() != null ? getUmlObject().getDiagramNode() : null;
   }

   public UmlMetaRelationship getRelationship()
   {
      return relationship;
   }

   public UmlObject getUmlObject()
   {
      return umlObject;
   }

   private void initialize() throws Exception
   {
   }

   /**
    * This constructor leaves the static counters alone; only the two-argument constructor counts
    * instances.
    */
   public UmlComponent(LayoutManager layoutManager, UmlMetaRelationship rel, UmlObject object)
   {
      super(layoutManager);
      relationship = rel;
      umlObject = object;
      try
      {
         initialize();
      }
      catch (Exception exc)
      {
         exc.printStackTrace();
      }
   }

   public UmlComponent(UmlObject umlObject, UmlMetaRelationship relationship)
   {
      this(new BorderLayout(), relationship, umlObject);
      NUMBER_UML_COMPONENTS++;
      // Only the first matching type is counted, so the editable-text test must stay ahead of the
      // plain text test that an editable component would also pass.
      if (this instanceof UmlClassComponent)
         NUMBER_UML_CLASS_COMPONENTS++;
      else if (this instanceof UmlInterfaceComponent)
         NUMBER_UML_INTERFACE_COMPONENTS++;
      else if (this instanceof UmlPackageComponent)
         NUMBER_UML_PACKAGE_COMPONENTS++;
      else if (this instanceof UmlEditableTextComponent)
         NUMBER_UML_EDITABLE_TEXT_COMPONENTS++;
      else if (this instanceof UmlTextComponent)
         NUMBER_UML_NONEDITABLE_TEXT_COMPONENTS++;
   }
}
