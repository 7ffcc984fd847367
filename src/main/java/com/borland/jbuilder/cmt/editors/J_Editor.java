/*
 * Edits a Long property: text is parsed into the stored Long and given back as decimal text, with
 * a trailing L added for the Java initializer. One listener is held and told of each change made
 * by setValue or setAsText.
 */
package com.borland.jbuilder.cmt.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

public class J_Editor implements PropertyEditor
{
  private Long value;
  /**
   * Single slot: adding replaces the earlier listener, and removing clears it whatever is passed.
   */
  private PropertyChangeListener listener;




  public J_Editor ()
  {
  }

  public void removePropertyChangeListener (PropertyChangeListener listener)
  {
    this.listener = null;
  }

  public void addPropertyChangeListener (PropertyChangeListener listener)
  {
    this.listener = listener;
  }

  private void fireChange ()
  {
    // The event carries no old value, only the new one, which may be null.
    if (listener != null)
      listener.propertyChange (new PropertyChangeEvent(this, "J_Editor???", null, value));
  }

  public boolean supportsCustomEditor ()
  {
    return false;
  }

  public Component getCustomEditor ()
  {
    return null;
  }

  public String[] getTags ()
  {
    return null;
  }

  public void setAsText (String text) throws IllegalArgumentException
  {
    // Surrounding blanks are ignored. Listeners are notified, as by setValue.
    try { value = Long.valueOf(text.trim()); } 
    catch (NumberFormatException e) { throw new IllegalArgumentException(); }
    fireChange();
  }

  public String getJavaInitializationString ()
  {
    // The decimal text with a long suffix, e.g. "7L", or null when no value is set.
    return (value != null) ? getAsText() + "L" : null;
  }

  public String getAsText ()
  {
    return (value != null) ? value.toString() : null;
  }

  public void paintValue (Graphics gfx, Rectangle box)
  {
  }

  public boolean isPaintable ()
  {
    return false;
  }

  public Object getValue ()
  {
    return value;
  }

  public void setValue (Object value)
  {
    // Accepts only a Long or null; any other type fails the cast before anything is stored.
    this.value = (Long)value;
    fireChange();
  }


}
