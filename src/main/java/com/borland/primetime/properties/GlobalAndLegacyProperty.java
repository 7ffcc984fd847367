package com.borland.primetime.properties;

/**
 * In addition to the functionality of {@link com.borland.primetime.properties.GlobalProperty},
 * supporting deprecated properties for easier migration to new ones:
 * 	- setting this property will always set the deprecated one
 * 	- getting this property will return the value of the deprecated one if no value is present
 *   	for this one (updating this one if that is the case)
 *  
 */
public class GlobalAndLegacyProperty extends GlobalProperty {

  /**
   * May be null, in which case this behaves as a plain GlobalProperty.
   */
  GlobalProperty legacy = null;

  /* (non-Javadoc)
   * @see com.borland.primetime.properties.GlobalProperty#setValue(java.lang.String)
   */
  public boolean setValue(String value) {
    // The returned flag covers only this property; legacy is updated regardless.
    boolean changed = super.setValue(value);
    if (legacy != null) {
      legacy.setValue(value);
    }
    return changed;
  }

  
  
  /* (non-Javadoc)
   * @see com.borland.primetime.properties.GlobalProperty#getValue()
   */
  public String getValue() {
    String value = super.getValue();
    // Fallback happens only while the default is null, as the constructor leaves it; a non-null
    // default would hide the legacy value. The copy goes through setValue, so legacy is rewritten
    // with its own value.
    if (value == null) {
      if (legacy != null) {
        value = legacy.getValue();
        setValue(value);
      }
    }
    return value;
    
        
  }



  /**
   * @param category the category of this property (used for grouping properties)
   * @param name the unique name of this property
   * @param legacy the legacy, deprecated property mapping to this one to be supported
   *  (may be typed with a different getter and setter)
   */
  public GlobalAndLegacyProperty(String category, String name, GlobalProperty legacy) {
    super(category, name);
    this.legacy = legacy;
  }

}
