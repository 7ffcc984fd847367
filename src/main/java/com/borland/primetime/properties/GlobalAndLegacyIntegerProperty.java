package com.borland.primetime.properties;

/**
 * Same as {@link GlobalAndLegacyProperty}, but for integer properties,
 * annotating and retrieving with default value null. 
 */
public class GlobalAndLegacyIntegerProperty extends GlobalIntegerProperty {

  private GlobalIntegerProperty legacy;

  /* (non-Javadoc)
   * @see com.borland.primetime.properties.GlobalIntegerProperty#setValue(java.lang.String)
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
   * @see com.borland.primetime.properties.GlobalIntegerProperty#getValue()
   */
  public String getValue() {
    String value = super.getValue();
    if (value == null) {
      if (legacy != null) {
        value = legacy.getValue();
        setValue(value);
      }
    }
    return value;
    
        
  }



  public GlobalAndLegacyIntegerProperty(String category, String name, GlobalIntegerProperty legacy) {
    super(category, name);
    // The inherited default is "0"; clearing it lets an unset value read as null so getValue falls
    // back to legacy.
    defaultValue = null;
    this.legacy = legacy;
  }

}
