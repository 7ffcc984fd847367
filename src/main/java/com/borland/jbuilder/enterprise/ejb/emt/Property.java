package com.borland.jbuilder.enterprise.ejb.emt;

/**
 * A named, typed value kept in a PropertyNode; the verifier, when there is one, checks every value
 * set.
 */
public class Property {
  protected String name;
  protected String type;
  protected String defaultValue;
  protected boolean required;
  protected Verifier verifier;
  protected Object value;

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public boolean isRequired() {
    return required;
  }

  public Object getValue() {
    return value;
  }

  /**
   * If the verifier rejects the value by throwing, the old value stays, since the assignment comes
   * after the check.
   */
  public void setValue(Object value) throws VerifyException {
    if (verifier != null)
      verifier.verify(value);
    this.value = value;
  }

  public Property(String name, String type, String defaultValue, boolean required, Verifier verifier, Object value)
      throws VerifyException {
    this.name = name;
    this.type = type;
    this.defaultValue = defaultValue;
    this.required = required;
    this.verifier = verifier;
    // The first value also goes through setValue, so a verifier can make construction fail. The
    // verifier must be assigned before this call.
    setValue(value);
  }
}
