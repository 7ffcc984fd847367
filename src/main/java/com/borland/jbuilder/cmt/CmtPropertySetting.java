package com.borland.jbuilder.cmt;

public interface CmtPropertySetting {
  /**
   * Replaces the source text of the value in the setting's method call.
   */
  public void setValueSource (String source);

  public Object getValue ();

  public String getValueSource ();


  /**
   * Return the method call of this property setting.
   */
  public CmtMethodCall getMethodCall ();

  public CmtProperty getProperty ();

  public CmtSubcomponent getSubcomponent ();

}
