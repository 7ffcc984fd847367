/*
 * Edits a java.awt.Insets property: text of four comma-separated integers becomes a new Insets,
 * and the stored Insets is written back as that text or as a new Insets(...) expression, both in
 * top, left, bottom, right order. One listener is held and hears of each change made by setValue
 * or setAsText.
 */
package com.borland.jbuilder.cmt.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.StringTokenizer;

public class InsetsEditor implements PropertyEditor
{
  private Insets insets;
  /**
   * Single slot: adding replaces the earlier listener, and removing clears it whatever is passed.
   */
  private PropertyChangeListener listener;


  public InsetsEditor ()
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
    if (listener != null)
      listener.propertyChange (new PropertyChangeEvent(this, "InsetsEditor???", null, insets));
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
    // The tokenizer skips empty pieces, so "1,,2,3,4" counts as four numbers, and blanks around
    // each piece are trimmed, so "1, 2, 3, 4" is accepted.
    StringTokenizer tokenizer = new StringTokenizer(text, ",");
    String array[] = new String[tokenizer.countTokens()];
    int ii = 0;

    while (tokenizer.hasMoreTokens())
    {
      array[ii++] = tokenizer.nextToken().trim();
    }
    // Exactly four numbers are required. Listeners are notified by setAsText, as by
    // setValue.
    if (ii != 4) throw new IllegalArgumentException();

    try
    {
      // Insets' constructor takes top, left, bottom and right, the same order as the text.
      insets = new Insets(Integer.parseInt(array[0]), Integer.parseInt(array[1]),
        Integer.parseInt(array[2]), Integer.parseInt(array[3]));
    }
    catch (NumberFormatException e)
    {
      throw new IllegalArgumentException();
    }
    fireChange();
  }

  public String getJavaInitializationString ()
  {
    if (insets == null) return null;
    return "new Insets(" + insets.top + ", " + insets.left + ", " + insets.bottom + ", " + insets.right +")";
  }

  public String getAsText ()
  {
    if (insets == null) return null;
    return insets.top + ", " + insets.left + ", " + insets.bottom + ", " + insets.right;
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
    return insets;
  }

  public void setValue (Object value)
  {
    this.insets = (Insets)value;
    fireChange();
  }


}
