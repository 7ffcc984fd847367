package com.borland.primetime.properties;

/**
 * Same as {@link GlobalAndLegacyProperty}, but for float properties,
 * annotating and retrieving with default value null. 
 * 
 */
public class GlobalAndLegacyFloatProperty extends GlobalFloatProperty{

  private GlobalFloatProperty legacy;

  /* (non-Javadoc)
   * @see com.borland.primetime.properties.GlobalFloatProperty#setValue(java.lang.String)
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
   * @see com.borland.primetime.properties.GlobalFloatProperty#getValue()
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



  public GlobalAndLegacyFloatProperty(String category, String name, GlobalFloatProperty legacy) {
    super(category, name);
    // The inherited default is "0.0" (String.valueOf(0f)); clearing it lets an unset value read as
    // null so getValue falls back to legacy.
    defaultValue = null;
    this.legacy = legacy;
  }

}
