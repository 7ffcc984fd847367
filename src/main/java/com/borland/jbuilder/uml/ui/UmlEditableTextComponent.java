/*
 * Editable text row that forwards mouse input to its embedded text field. An edit is bracketed by
 * initiateEdit and terminateEdit, which must receive the same key listener so that it is removed
 * again.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.model.UmlObject;

import java.awt.Point;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

/**
 * Editable text component.
 * Mouse processing is delegated to the underlying text field
 */
public class UmlEditableTextComponent extends UmlTextComponent
{
   public void processMouseMotionEvent(MouseEvent e)
   {
      Point location = getAbsoluteOffset();
      Point textFieldOffset = textField.getLocation();

      int newX = location.x + textFieldOffset.x;
      int newY = location.y + textFieldOffset.y;

      // Events arrive in the coordinates of the container used by findUmlComponents, so
      // subtracting this component's offset plus the field's position maps them into the field.
      // Example: offset (100,40) and field at (4,2) turn (110,45) into (6,3). The shift is undone
      // afterwards so later listeners see the original point.
      e.translatePoint(-newX, -newY);
      textField.processMouseMotionEvent(e);
      e.translatePoint(newX, newY);
   }

   public void processMouseEvent(MouseEvent e)
   {
      Point location = getAbsoluteOffset();
      Point textFieldOffset = textField.getLocation();

      int newX = location.x + textFieldOffset.x;
      int newY = location.y + textFieldOffset.y;

      e.translatePoint(-newX, -newY);
      textField.processMouseEvent(e);
      e.translatePoint(newX, newY);
   }

   /**
    * Finish editing and return the entered text
    */
   public String terminateEdit(KeyListener listener)
   {
      textField.removeKeyListener(listener);
      // Resetting the caret brings the start of the text back into view once editing ends.
      textField.setCaretPosition(0);
      return textField.getText();
   }

   /**
    * Begin editing the text
    */
   public void initiateEdit(KeyListener listener)
   {
      textField.addKeyListener(listener);
      // Selecting all text lets the first keystroke replace the whole value.
      textField.selectAll();
      textField.requestFocus();
   }

   private void initialize() throws Exception
   {
      textField.setEditable(true);
   }

   public UmlEditableTextComponent(UmlObject umlObject)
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
