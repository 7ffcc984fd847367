/*
 * A property editor whose value is one of the edge names in SplitPaneLayoutAssistant.EDGES, kept
 * as a plain string. Text is accepted only when it exactly matches a tag. Each setValue notifies a
 * single listener with the property name "<Bconstraints>". The Java initialization string is the
 * field name for the edge's index.
 */
package com.borland.jbuilder.designer.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

class ConstraintsEditor implements PropertyEditor
{
  private String value;

  /**
   * Only one listener is held: adding replaces any earlier one, and removing clears it whatever
   * listener is passed.
   */
  private PropertyChangeListener listener;

  public void removePropertyChangeListener(PropertyChangeListener l)
  {
    listener = null;
  }
  
  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    listener = l;
  }
  
  private void notifyChange(Object old, Object newValue)
  {
    if (listener != null)
      listener.propertyChange(new PropertyChangeEvent(this, "<Bconstraints>", old, newValue));
  }
  
  public boolean supportsCustomEditor()
  {
    return false;
  }

  public Component getCustomEditor()
  {
    return null;
  }
  
  public String[] getTags() { return SplitPaneLayoutAssistant.EDGES; }

  public void setAsText(String value)
  throws IllegalArgumentException
  {
    if (value != null)
    {
      String[] strings = getTags();
      for (int i = 0; i < strings.length; ++i) 
      {
        if (value.equals( strings[i] )) 
        {
          setValue(value);
          return;
        }
      }
    }
    // Reached for null and for any string not found among the tags, including one that differs
    // only in case.
    throw new IllegalArgumentException(value);
  }

  public String getJavaInitializationString()
  {
    // The value is mapped to an edge index, then to a field name, by SplitPaneLayoutAssistant.
    return SplitPaneLayoutAssistant.edgeFieldName( SplitPaneLayoutAssistant.edgeIndex(value) );
  }

  public String getAsText()
  {
     return this.value;
  }

  public void paintValue(Graphics g, Rectangle box)
  {
    // no support for painting values
  }    
  
  public boolean isPaintable()
  {
    return false;
  }
  
  public Object getValue()
  {
    return this.value;
  }
  
  public void setValue(Object newValue)
  {
    String old = value;
    // A non-String value throws ClassCastException before the field changes. Otherwise the
    // listener is told even when the old and new values are equal.
    value = (String)newValue;
    notifyChange(old, value);
  }

  public ConstraintsEditor()
  {
  }
}
