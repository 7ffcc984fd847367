/*
 * Box for an interface in the diagram: a caption on top and, unless built caption-only, one row
 * per field, a separator and one row per operation. initialize collects those rows in order and
 * stacks them in a single-column grid panel. That panel sits in a grid-bag layout that fills the
 * width but not the height. Colours come from the UML property group, and getMaximumSize pins the
 * box to its preferred size so enclosing layouts do not stretch it.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.UmlPropertyGroup;
import com.borland.jbuilder.uml.model.UmlInterface;
import com.borland.jbuilder.uml.model.UmlMetaClass;
import com.borland.jbuilder.uml.model.UmlMetaRelationship;
import com.borland.jbuilder.uml.model.UmlObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class UmlInterfaceComponent extends UmlComponent
{
   private UmlTextComponent captionComponent;
   private boolean captionOnly;

   private int unusedCount;
   private Color backgroundColor;

   private void addComponent(ArrayList arrayList, JComponent component)
   {
      arrayList.add(component);
   }

   /**
    * Each member becomes a row chosen by its model kind: operation rows, attribute rows, or plain
    * editable text for anything else, all sharing the interface background.
    */
   private void addMembers(ArrayList arrayList, UmlObject[] members, Color background)
   {
      for (int i = 0; i < members.length; i++)
      {
         UmlObject umlObject = members[i];
         UmlTextComponent textComponent;
         if (umlObject.isOperation())
            textComponent = new UmlOperationComponent(umlObject);
         else if (umlObject.isAttribute())
            textComponent = new UmlFieldComponent(umlObject);
         else
            textComponent = new UmlEditableTextComponent(umlObject);

         textComponent.setBackground(background);
         
         addComponent(arrayList, textComponent);
      }
   }

   public Dimension getMaximumSize()
   { // don't stretch
      return getPreferredSize();
   }

   public UmlTextComponent getCaptionComponent()
   {
      return captionComponent;
   }

   private void initialize() throws Exception
   {
      backgroundColor = UmlPropertyGroup.BACKGROUND_COLOR_INTERFACE.getColor();
      setLayout(new GridBagLayout());

      setBorder(BorderFactory.createLineBorder(UmlPropertyGroup.COLOR_BORDERS.getColor()));

      setBackground(backgroundColor);

      ArrayList arrayList = new ArrayList();

      captionComponent = new UmlCaptionComponent(umlObject);
      captionComponent.setBackground(backgroundColor);
      addComponent(arrayList, captionComponent);

      if (!captionOnly)
      {
         // The cast requires the interface model to be a UmlMetaClass.
         UmlMetaClass umlClass = (UmlMetaClass)umlObject;
         addMembers(arrayList, umlClass.getFields(), backgroundColor);
         addComponent(arrayList, new UmlSeparator());
         addMembers(arrayList, umlClass.getOperations(), backgroundColor);
      }

      // add everything to a panel
      UmlPanel panel = new UmlPanel(new GridLayout(0, 1, 0, 0), umlObject.getDiagramNode());
      panel.setBackground(backgroundColor);

      for (int i = 0; i < arrayList.size(); i++)
         panel.add((JComponent)arrayList.get(i), null);

      setLayout(new GridBagLayout());
      // Weight 1.0 across and 0.0 down with horizontal fill lets the panel widen with the box
      // while keeping its own height.
      add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
         , GridBagConstraints.CENTER
         , GridBagConstraints.HORIZONTAL
         , new Insets(0, 0, 0, 0), 0, 0));
   }

   public UmlInterfaceComponent(UmlInterface umlObject, UmlMetaRelationship relationship, boolean flag)
   {
      super(umlObject, relationship);
      // Must be set before initialize runs, because initialize reads it to decide whether member
      // rows are added.
      captionOnly = flag;
      try
      {
         initialize();
      }
      catch (Exception exc)
      {
         exc.printStackTrace();
      }
   }
}
