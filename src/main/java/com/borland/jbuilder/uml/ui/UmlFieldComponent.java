/*
 * Class field row whose display text is the short name followed by " : " and the type. While
 * editing, the row shows only the name, so the user changes the name alone.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.model.UmlField;
import com.borland.jbuilder.uml.model.UmlObject;

import java.awt.event.KeyListener;

public class UmlFieldComponent extends UmlEditableTextComponent
{
   public String refreshText()
   {
      String s = super.refreshText();
      String typeText = getTypeText();
      // Example: a field named "count" whose type text is "int" shows "count : int"; empty type
      // text leaves just the name.
      if (typeText.length() > 0)
         s += " : " + typeText;      
      textField.setText(s);
      return s;
   }


   public void initiateEdit(KeyListener listener)
   {
      String text = UmlComponent.shorten(umlObject.getName());
      textField.setText(text);
      super.initiateEdit(listener);
   }


   private String getTypeText()
   {
      // Requires the model object to be a UmlField, otherwise the cast throws ClassCastException.
      return ((UmlField)umlObject).getTypeName(true);
   }

   private void initialize() throws Exception
   {

   }

   public UmlFieldComponent(UmlObject umlObject)
   {
      super(umlObject);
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
