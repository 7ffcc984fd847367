package com.borland.primetime.properties;

/**
 * Boolean version of GlobalProperty. Allow reading out a boolean
 * value (as stored by the underlying string value: "1" for true).
 * 
 * @see Property 
 */
public class GlobalBooleanProperty extends GlobalProperty {

	  public static final String TRUE = "1";
	  public static final String FALSE = "0";

	  /**
	   * @return the default property value as boolean
	   */
	  public boolean getDefaultValue()
	  {
		  // Reference comparison works because GlobalProperty interns the default and TRUE is a
		  // literal; a null default gives false.
		  return (defaultValue == TRUE);
	  }
	  
	  /**
	   * @return the boolean property value, "1" is considered true, "0" or null as well as any other value
	   * is considered false.
	   */
	  public boolean getBoolean()
	  {
		  // Only the exact text "1" is true; "true", "0", null and anything else read as false.
		  return TRUE.equals(getValue());
	  }

	  /**
	   * @param value the boolean property value. If true, value "1" is set and false - "0".
	   */
	  public boolean setBoolean(boolean value)
	  {
	    // Setting the value equal to the default removes the stored entry, and returns false if it
	    // was already unset.
	    return setValue(value ? TRUE : FALSE);
	  }

	  //---------------------------------------------------------------------

	  /**
	   * Constructs a GlobalBooleanProperty with the given default value and with the given
	   * category and the given name.
	   *
	   * @param category the category of this property (used for grouping properties)
	   * @param name the unique name of this property
	   * @param defaultValue the default value of this property
	   */
	  public GlobalBooleanProperty(String category, String name, boolean defaultValue)
	  {
		  super(category, name, (defaultValue ? TRUE: FALSE));
	  }

	    /**
	     * Constructs a GlobalBooleanProperty with null default value and with the given
	     * category and the given name.
	     *
	     * @param category the category of this property (used for grouping properties)
	     * @param name the unique name of this property
	     */
	    public GlobalBooleanProperty(String category, String name)
	    {
	    	// No default, so an unset property reads null and getBoolean returns false.
	    	super(category, name);
	    }  
}
