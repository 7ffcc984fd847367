/*
 * Mirrors a boolean property onto a legacy one. Writes go to both, and a read that finds no value
 * of its own adopts the legacy value and stores it here, so once a non-null value is adopted,
 * later reads stop consulting the legacy property.
 */
package com.borland.primetime.properties;

/**
 * Same as {@link GlobalAndLegacyProperty}, but for boolean properties,
 * annotating and retrieving with "1" and "0". 
 * 
 */
public class GlobalAndLegacyBooleanProperty extends GlobalBooleanProperty{

  GlobalBooleanProperty legacy = null;

  /* (non-Javadoc)
   * @see com.borland.primetime.properties.GlobalBooleanProperty#setValue(java.lang.String)
   */
  public boolean setValue(String value) {
    // The returned flag reports only whether this property changed, not the legacy one.
    boolean changed = super.setValue(value);
    if (legacy != null) {
      legacy.setValue(value);
    }
    return changed;
  }

  
  
  /* (non-Javadoc)
   * @see com.borland.primetime.properties.GlobalBooleanProperty#getValue()
   */
  public String getValue() {
    String value = super.getValue();
    if (value == null) {
      if (legacy != null) {
        value = legacy.getValue();
        // Stores the legacy value here; the echoed write back to the legacy property finds its
        // value unchanged.
        setValue(value);
      }
    }
    return value;
    
        
  }



  public GlobalAndLegacyBooleanProperty(String category, String name, GlobalBooleanProperty legacy) {
    super(category, name);
    // Keeps the default null so an unset value reads as null and triggers the legacy fallback.
    defaultValue = null;
    this.legacy = legacy;
  }

}
