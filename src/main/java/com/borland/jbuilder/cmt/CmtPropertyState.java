package com.borland.jbuilder.cmt;

import java.beans.PropertyVetoException;

public interface CmtPropertyState {
  /**
   * Return true if this is a pseudo property state.
   */
  public boolean isPseudoPropertyState ();

  /**
   * Return true if the property should be read-only or should otherwise not be modified.
   */
  public boolean isReadOnly ();

  /**
   * Cause a property change to fire.
   */
  public void triggerPropertyChange ();

  /**
   * Returns the property to its default state.
   */
  public void reset ();

  /**
   * Determine if the property setting is at the default value.<p>
   *
   * @return true if the property is at its default, false otherwise
   */
  public boolean isDefault ();

  /**
   * Set the default value.
   */
  public void setDefaultValue (Object newDefaultValue);

  /**
   * Set the source code text used for the property value.
   * @param source The source code associated with the property.
   */
  public void setValueSource (String source);

  /**
   * Return the source code text.
   */
  public String getValueSource ();

  /**
   * Set the textual representation of the property value.
   *
   * @param value The String that represents the property value.
   */
  public void setValueText (String value);

  /**
   * Get a human-editable text string that represents the value.
   */
  public String getValueText ();

  /**
   * Sets the value of the property. Constrained properties may veto the change.
   */
  public void setValue (Object newValue)
  throws PropertyVetoException;

  /**
   * Return the property value.
   */
  public Object getValue ();

  /**
   * Source setting that supplies this value; the property and subcomponent define which one.
   */
  public CmtPropertySetting getPropertySetting ();

  public CmtProperty getProperty ();

  public CmtSubcomponent getSubcomponent ();

}
