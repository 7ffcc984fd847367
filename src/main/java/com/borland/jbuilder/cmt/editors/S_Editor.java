/*
 * Edits a Short bean property held in one boxed field. It accepts trimmed decimal text, notifies
 * the single listener whenever a value is set, and writes source as a cast literal such as
 * (short)5.
 */
package com.borland.jbuilder.cmt.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

public class S_Editor implements PropertyEditor
{
    /**
     * Null until a value is set.
     */
    private Short shortValue;
    private PropertyChangeListener listener;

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
            // The old value is always null.
            listener.propertyChange(new PropertyChangeEvent(this, "S_Editor???", null, shortValue));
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
     * Text is trimmed and parsed by Short.valueOf, so " 7 " works. Out-of-range or non-numeric
     * text such as "40000" or "x" is rethrown as a plain IllegalArgumentException. Storing goes
     * through setValue, so the listener fires.
     */
    public void setAsText(String text) throws IllegalArgumentException
    {
        try
        {
            setValue(Short.valueOf(text.trim()));
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * With no value set this gives "(short)null".
     */
    public String getJavaInitializationString()
    {
        return "(short)" + getAsText();
    }

    public String getAsText()
    {
        return shortValue != null ? shortValue.toString() : null;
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
        return shortValue;
    }

    /**
     * A non-Short value throws ClassCastException before anything is stored.
     */
    public void setValue(Object value)
    {
        shortValue = (Short) value;
        firePropertyChanged();
    }
}
