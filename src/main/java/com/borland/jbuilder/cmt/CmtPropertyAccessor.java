package com.borland.jbuilder.cmt;

/**
 * Gets and sets property values on an instance for a property state.
 */
public interface CmtPropertyAccessor {
  /**
   * Both methods may throw any exception raised while the value is set or read on the instance.
   */
  public void setPropertyValue (CmtPropertyState source, Object instance, Object value)
  throws Exception;

  public Object getPropertyValue (CmtPropertyState source, Object instance)
  throws Exception;
}
