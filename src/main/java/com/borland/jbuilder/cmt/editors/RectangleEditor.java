/*
 * Edits a java.awt.Rectangle bean property held in one field, set either as the object or as text
 * of four comma-separated integers in the order x, y, width, height. Both setters store the value
 * and then notify the single registered listener. getAsText and getJavaInitializationString write
 * out the same four numbers, or return null when no rectangle is set.
 */
package com.borland.jbuilder.cmt.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.StringTokenizer;

public class RectangleEditor implements PropertyEditor
{
    /**
     * Null until a value is set, and setValue may store null again.
     */
    private Rectangle rectangle;
    private PropertyChangeListener listener;

    /**
     * Clears the listener whatever l is.
     */
    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        listener = null;
    }

    /**
     * must only have one listener
     */
    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        listener = l;
    }

    private void firePropertyChanged()
    {
        if (listener != null)
        {
            // The old value is always null, and the new value is the editor's own Rectangle
            // object, not a copy.
            listener.propertyChange(new PropertyChangeEvent(this, "RectangleEditor???", null, rectangle));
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

    public String[] getTags()
    {
        return null;
    }

    /**
     * Exactly four comma-separated integers are required, with spaces trimmed. For example "1, 2,
     * 30, 40" is accepted, while "1, 2, 3" or "1, a, 3, 4" throws IllegalArgumentException. Like
     * setValue, this fires a change event.
     */
    public void setAsText(String text) throws IllegalArgumentException
    {
        StringTokenizer st = new StringTokenizer(text, ",");
        int i = 0;

        String [] args = new String[st.countTokens()];
        while (st.hasMoreTokens())
        {
            args[i++] = st.nextToken().trim();
        }

        if (i != 4)
            throw new IllegalArgumentException();

        try
        {
            rectangle = new Rectangle(Integer.parseInt(args[0]),
                Integer.parseInt(args[1]), Integer.parseInt(args[2]),
                Integer.parseInt(args[3]));
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException();
        }
        firePropertyChanged();
    }

    /**
     * Example: x 1, y 2, width 30, height 40 gives new Rectangle(1, 2, 30, 40).
     */
    public String getJavaInitializationString()
    {
        if (rectangle == null)
            return null;
        return "new Rectangle(" + rectangle.x + ", " + rectangle.y +
            ", " + rectangle.width + ", " + rectangle.height + ")";
    }

    /**
     * Uses the same format setAsText accepts, so the text round-trips, for example "1, 2, 30, 40".
     */
    public String getAsText()
    {
        if (rectangle == null)
            return null;
        return rectangle.x + ", " + rectangle.y + ", " +
            rectangle.width + ", " + rectangle.height;
    }

    /**
     * This method will not be called since isPaintable() returns false.
     */
    public void paintValue(Graphics gfx, Rectangle box)
    {
    }

    public boolean isPaintable()
    {
        return false;
    }

    public Object getValue()
    {
        return rectangle;
    }

    /**
     * A non-Rectangle value throws ClassCastException before anything is stored; null is accepted.
     */
    public void setValue(Object value)
    {
        rectangle = (Rectangle) value;
        firePropertyChanged();
    }
}
