/*
 * Edits an int property chosen from a fixed list of names. Parallel arrays pair each tag with a
 * stored int and a Java source name: setAsText maps a tag to its int, and getAsText and
 * getJavaInitializationString map the int back. One listener is held and told of each change.
 */
package com.borland.jbuilder.cmt.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

public class IntegerTagEditor implements PropertyEditor
{
  private Integer value;
  private PropertyChangeListener listener;
  String[] sourceNames;
  String [] tags;
  int [] values;


  /**
   * Without values, the tag positions serve as the values, so tags {A,B} give 0 and 1; without
   * sourceNames, the tags double as Java source. The lookups index all three arrays by the same
   * position.
   */
  public IntegerTagEditor (int[] values, String[] tags, String[] sourceNames)
  {
    if (values == null)
    {
      values = new int [tags.length];
      for (int ii=0;ii<values.length;ii++)
        values[ii] = ii;
    }

    this.values = values;
    this.tags = tags;
    this.sourceNames = (sourceNames != null) ? sourceNames : tags;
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
    if (listener != null)
      listener.propertyChange (new PropertyChangeEvent(this, "IntegerTagEditor???", null, value));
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
    return tags;
  }

  public void setAsText (String text) throws IllegalArgumentException
  {
    // Null text is ignored, and a tag missing from the list raises IllegalArgumentException. With
    // duplicate tags the first one wins.
    if (text != null)
    {
      int bb;
      for (bb = 0;bb < tags.length;bb++)
        if (text.equals(tags[bb]))
          break;
      if (bb < tags.length)
        this.value = new Integer(values[bb]);
      else
        throw new IllegalArgumentException();
      fireChange();
    }
  }

  public String getJavaInitializationString ()
  {
    return lookup(true);
  }

  public String getAsText ()
  {
    return lookup(false);
  }

  private String lookup(boolean java)
  {
    // An unset value reads as the first stored int, so getAsText shows the first tag; an int that
    // no tag carries gives an empty string.
    int lookup = (value == null) ? values[0] : value.intValue();
    for (int ii=0;ii<values.length;ii++)
      if (values[ii] == lookup )
        return java ? sourceNames[ii] : tags[ii];
    return "";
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
    return this.value;
  }

  public void setValue (Object value)
  {
    this.value = (value instanceof Integer) ? (Integer)value :  null;
    fireChange();
  }


}
