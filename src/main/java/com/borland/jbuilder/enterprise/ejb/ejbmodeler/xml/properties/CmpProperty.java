/*
 * Holds one property definition read from PropertyDef.xml: name, type, description, default value
 * and an ordered list of allowed values.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.properties;

import java.util.ArrayList;

public class CmpProperty {

  /**
   * Fields start as empty strings, so an unset field reads as empty rather than null.
   */
  private String name = "";
  private String type = "";
  private String description = "";
  private String defaultValue = "";
  private ArrayList validValues = new ArrayList();

  /**
   * Returns the live list, with duplicates kept in insertion order.
   */
  public ArrayList getValidValues() {
    return validValues;
  }

  public void addValidValue(String value) {
    validValues.add(value);
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
