package com.borland.primetime.properties;

/**
 * Float version of GlobalProperty. Allow reading out a float
 * value (as stored by the underlying string value).
 * 
 * @see Property 
 */
public class GlobalFloatProperty extends GlobalProperty
{

    /**
     * @return the float property value. If not parsable as a float value,
     * 0 will be returned.
     */
    public float getFloat()
    {
      try {
        // Unparsable text gives 0.
        return Float.parseFloat(getValue());
      } catch (NumberFormatException e) {
        return 0;
      }
    }

    /**
     * @param value of the float property to set.
     *  @return true if changed, false if same as previous value
     */
    public boolean setFloat(float value)
    {
      // Stored as String.valueOf text and compared as text, e.g. 1.5f stores "1.5"; a previously
      // stored "1.50" still counts as a change.
      return setValue(String.valueOf(value));
    }

    //---------------------------------------------------------------------

    /**
     * Constructs a GlobalFloatProperty with the given category and the given name and default value.
     *
     * @param category the category of this property (used for grouping properties)
     * @param name the unique name of this property
     * @param defaultValue the default value of this float property
     */
    public GlobalFloatProperty(String category, String name, float defaultValue)
    {
      // The default is kept in the same form setFloat writes, e.g. 0 becomes "0.0", so setFloat(0)
      // on a default property stores nothing.
      super(category, name, String.valueOf(defaultValue));
    }
    
    /**
    * Constructs a GlobalFloatProperty with the given category and the given name.
    *
    * @param category the category of this property (used for grouping properties)
    * @param name the unique name of this property
    */
    public GlobalFloatProperty(String category, String name)
    {
        this(category, name, 0);
    }
}
