package com.borland.primetime.properties;

/**
 * Int version of GlobalProperty. Allow reading out a int
 * value (as stored by the underlying string value).
 * 
 * @see Property 
 */
public class GlobalIntegerProperty extends GlobalProperty
{

  
    /**
     * @return the int property value (the default value, if not yet set)
     */
    public int getInteger()
    {
      // Text that is not a decimal int throws NumberFormatException; there is no fallback as in
      // getFloat.
      return Integer.valueOf(getValue()).intValue();
    }

    /**
     * @param value of the int property to set.
     *  @return true if changed, false if same as previous value
     */
    public boolean setInteger(int value)
    {
      // Stored as decimal text; setting the default value removes the stored entry.
      return setValue(String.valueOf(value));
    }

    //---------------------------------------------------------------------

    /**
     * Constructs a GlobalIntegerProperty with the given category and the given name and default value.
     *
     * @param category the category of this property (used for grouping properties)
     * @param name the unique name of this property
     * @param defaultValue the default value of this integer property
     */
    public GlobalIntegerProperty(String category, String name, int defaultValue)
    {
        // The default is kept in the same form setInteger writes, e.g. 0 becomes "0".
        super(category, name, String.valueOf(defaultValue));
    }

    /**
     * Constructs a GlobalIntegerProperty with the given category and the given name.
     *
     * @param category the category of this property (used for grouping properties)
     * @param name the unique name of this property
     */
    public GlobalIntegerProperty(String category, String name)
    {
      this(category, name, 0);
    }
}
