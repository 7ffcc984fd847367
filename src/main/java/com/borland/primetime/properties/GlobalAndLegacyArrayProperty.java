package com.borland.primetime.properties;

/**
 * Same as {@link GlobalAndLegacyProperty}, but for array properties:
 * always favors the values in this property, updating those of the legacy property.
 * 
 */
public class GlobalAndLegacyArrayProperty extends GlobalArrayProperty {

  private GlobalArrayProperty legacy;

  /* (non-Javadoc)
   * @see com.borland.primetime.properties.GlobalArrayProperty#setValues(java.lang.String[])
   */
  public boolean setValues(String[] values) {
    // Only this property's change flag is returned; legacy is kept in step, but its own flag is
    // ignored.
    boolean changed = super.setValues(values);
    if (legacy != null) {
      legacy.setValues(values);
    }
    return changed;
  }

  
  
  /* (non-Javadoc)
   * @see com.borland.primetime.properties.GlobalArrayProperty#getValues()
   */
  public String[] getValues() {
    String[] values = super.getValues();
    // An empty list counts as unset, so the legacy values are read and copied here through
    // setValues, which also writes them back to legacy.
    if (values == null || values.length == 0) {
      if (legacy != null) {
        values = legacy.getValues();
        setValues(values);
      }
    }
    return values;
    
        
  }



  public GlobalAndLegacyArrayProperty(String category, String name, GlobalArrayProperty legacy) {
    super(category, name);
    this.legacy = legacy;
  }

}
