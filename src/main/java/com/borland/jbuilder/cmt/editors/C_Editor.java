/*
 * Edits a Character bean property. Text is converted through StringEditor helpers, and source
 * output is written as a char literal. One listener is held, and it receives an event with a null
 * old value whenever the value is set.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.primetime.util.FastStringBuffer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

public class C_Editor implements PropertyEditor
{
  private Character characterValue;
  private PropertyChangeListener changeListener;

  /**
   * Single-listener slot: removing clears it whatever the argument, and adding replaces the
   * previous listener.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeListener = null;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeListener = listener;
  }

  private void firePropertyChange()
  {
    if (changeListener != null) {
      changeListener.propertyChange(new PropertyChangeEvent(this, "C_Editor???", null, characterValue));
    }
  }

  public boolean supportsCustomEditor()
  {
    return false;
  }

  public Component getCustomEditor()
  {
    return null;
  }

  public String[] getTags() {
    return null;
  }

  /**
   * Null clears the value. Otherwise only the first character of the converted text is kept, and
   * an empty conversion result makes charAt(0) throw StringIndexOutOfBoundsException.
   */
  public void setAsText(String text) throws java.lang.IllegalArgumentException
  {
    if (text == null) {
      characterValue = null;
    } else {
      String raw = StringEditor.displayTextToRaw(text);
      characterValue = new Character(raw.charAt(0));
    }
    firePropertyChange();
  }

  public String getJavaInitializationString()
  {
    // Overwrites the first and last characters of the textToSource result with apostrophes to form
    // a char literal. characterValue must be non-null here.
    FastStringBuffer initBuffer = new FastStringBuffer(StringEditor.textToSource(characterValue.toString()));
    initBuffer.replaceCharAt(0, '\'');
    initBuffer.replaceCharAt(initBuffer.length() - 1, '\'');
    return initBuffer.toString();
  }

  public String getAsText()
  {
    return characterValue == null ? null
                                  : StringEditor.rawTextToDisplay(characterValue.toString());
  }


  public void paintValue(Graphics gfx, Rectangle box) {

  }

  public boolean isPaintable() {
    return false;
  }

  public Object getValue()  {
    return characterValue;
  }

  public void setValue(Object value) {
    characterValue = (Character)value;
    firePropertyChange();
  }
}
