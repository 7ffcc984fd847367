package com.borland.jbuilder.cmt;

import com.borland.jbuilder.jot.JotClass;

/**
 * Interface representing properties that belong to a component and can be modified in source.
 */
public interface CmtPropertySource extends CmtProperty {
  /**
   * Set whether the property has a setter.
   */
  public void setWritable (boolean newValue);

  /**
   * Set whether the property has a getter.
   */
  public void setReadable (boolean newValue);

  /**
   * Changes the property's type and name in source.
   */
  public void setType (JotClass newValue);

  public void setName (String newValue);

}
