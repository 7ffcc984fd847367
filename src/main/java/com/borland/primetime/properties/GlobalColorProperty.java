package com.borland.primetime.properties;

import com.borland.primetime.ui.ColorCombo;
import com.borland.primetime.util.LocaleSort;

import java.awt.Color;

/**
 * Specialized version of GlobalProperty used for storing and retrieving colors.
 *
 * @see com.borland.primetime.properties.GlobalProperty
 */
public class GlobalColorProperty extends GlobalProperty implements Comparable
{
    /**
     * Used for display and ordering only; the stored value is looked up by category and name.
     */
    private String displayText;

    /**
     * Naturally compare by display text via laguage-specific collation
     *
     * @param o the object to compare to
     * @return the result of the comparison
     * @see com.borland.primetime.util.LocaleSort
     */
    public int compareTo(Object o)
    {
        // Orders by display text, using the locale collator when LocaleSort provides one and plain
        // String order otherwise. Both this display text and o.toString() must be non-null.
        return LocaleSort.collator!=null?LocaleSort.collator.compare(this.toString(),o.toString()):toString().compareTo(o.toString());
    }

    /**
     * Get the display text of this color
     * @return the display text of the color
     */
    public String toString()
    {
        return displayText;
    }

    /**
     * Get the default decoded color of this property (might return null). See
     * {@link com.borland.primetime.ui.ColorCombo#decodeColor(java.lang.String)} for more details about
     * when null is returned.
     * @return the decoded Color object for this property's default value
     * @see com.borland.primetime.ui.ColorCombo#decodeColor(java.lang.String)
     * @see com.borland.primetime.ui.ColorCombo#encodeColor(java.awt.Color)
     */
    public Color getDefaultColor()
    {
        // Decoding is left entirely to ColorCombo, including how a null default is handled.
        return ColorCombo.decodeColor(defaultValue);
    }

    /**
     * Set a new color on this property
     * @param color the new color for this property
     * @see com.borland.primetime.ui.ColorCombo#encodeColor(java.awt.Color)
     */
    public void setColor(Color color)
    {
        // Goes through setValue, so an encoding equal to the default removes the stored entry; no
        // change flag is returned here.
        setValue(ColorCombo.encodeColor(color));
    }

    /**
     * Get the decoded color for this property (might return null). See
     * {@link com.borland.primetime.ui.ColorCombo#decodeColor(java.lang.String)} for more details about
     * when null is returned.
     * @return the decoded Color object for this property
     * @see com.borland.primetime.ui.ColorCombo#decodeColor(java.lang.String)
     * @see com.borland.primetime.ui.ColorCombo#encodeColor(java.awt.Color)
     */
    public Color getColor()
    {
        // getValue falls back to the default when nothing is stored, so this then decodes the
        // default.
        return ColorCombo.decodeColor(getValue());
    }

    /**
     * Constructs a GlobalColorProperty with the given display text and  default value and with the given
     * category and the given name.
     *
     * @param displayText the display name of the property
     * @param category the category of this property (used for grouping properties)
     * @param name the unique name of this property
     * @param defaultValue the default (encoded) color value
     * @see com.borland.primetime.ui.ColorCombo#encodeColor(java.awt.Color)
     */
    public GlobalColorProperty(String displayText, String category, String name, String defaultValue)
    {
        super(category, name, defaultValue);
        this.displayText = displayText;
    }
}
