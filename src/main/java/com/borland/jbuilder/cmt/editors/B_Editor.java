package com.borland.jbuilder.cmt.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

/**
 * Property editor for a Byte value.
 */
public class B_Editor implements PropertyEditor
{
    private Byte byteValue;
    private PropertyChangeListener listener;

    /**
     * Only one listener is held, so removing clears it whatever listener is passed in.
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
            // The old value is always null, so listeners cannot compare against the previous byte.
            listener.propertyChange(new PropertyChangeEvent(this, "B_Editor???", null, byteValue));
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
     * Surrounding spaces are trimmed. Values outside -128..127, such as "300", and
     * non-numbers throw IllegalArgumentException.
     */
    public void setAsText(String text) throws IllegalArgumentException
    {
        try
        {
            // A null text throws NullPointerException from trim, not IllegalArgumentException.
            setValue(Byte.valueOf(text.trim()));
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException();
        }
    }

    public String getJavaInitializationString()
    {
        // The cast keeps the literal typed as byte, for example "(byte)5".
        return "(byte)" + getAsText();
    }

    public String getAsText()
    {
        return byteValue != null ? byteValue.toString() : null;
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
        return byteValue;
    }

    public void setValue(Object value)
    {
        // A value that is not a Byte throws ClassCastException. A null value is accepted and still
        // fires a change.
        byteValue = (Byte) value;
        firePropertyChanged();
    }
}
