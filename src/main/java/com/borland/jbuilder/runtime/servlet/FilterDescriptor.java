package com.borland.jbuilder.runtime.servlet;

import java.util.HashMap;
import java.util.Map;

/**
 * In memory representation of a filter of a web application
 */
public class FilterDescriptor implements Cloneable
{
  /**
   * The name given to this filter entry.
   */
  private String name;

  /**
   * Display name
   */
  private String displayName;

  /**
   * Textual description.
   */
  private String description;

  /**
   * Class name of the filter.
   */
  private String className;

  /**
   * Relative paths to the files of the small (16x16) and large (32x32) icons
   */
  private String smallIcon;
  private String largeIcon;

  /**
   * Maps containing init parameters and their textual descriptions by name.
   */
  private Map initParameters;
  private Map initParameterDescriptions;

  /**
   * These setters keep null as given; only the constructor guarantees "" for each string.
   */
  public void setName(String newName) {
    name = newName;
  }

  public String getName() {
    return name;
  }

  public void setDisplayName(String newDisplayName) {
    displayName = newDisplayName;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDescription(String newDescription) {
    description = newDescription;
  }

  public String getDescription() {
    return description;
  }

  public void setClassName(String newClassName) {
    className = newClassName;
  }

  public String getClassName() {
    return className;
  }

  public void setSmallIcon(String newSmallIcon) {
    smallIcon = newSmallIcon;
  }

  public String getSmallIcon() {
    return smallIcon;
  }

  public void setLargeIcon(String newLargeIcon) {
    largeIcon = newLargeIcon;
  }

  public String getLargeIcon() {
    return largeIcon;
  }

  /**
   * The map is kept, not copied, so the caller's later changes show up here and in the descriptor
   * written from it.
   */
  public void setInitParameters(Map newParameters) {
    initParameters = newParameters;
  }

  public Map getInitParameters() {
    return initParameters;
  }

  public void setInitParameterDescriptions(Map newDescriptions) {
    initParameterDescriptions = newDescriptions;
  }

  public Map getInitParameterDescriptions() {
    return initParameterDescriptions;
  }

  /**
   * Copies made of these descriptors get their own parameter maps.
   */
  public Object clone() throws CloneNotSupportedException {
    // super.clone shares both maps with the original; they are replaced below. Strings can stay
    // shared.
    FilterDescriptor clone = (FilterDescriptor)super.clone();
    // Both maps must be non-null, since the HashMap copy constructor throws NullPointerException
    // on null. Keys and values stay shared with the original.
    clone.initParameters = new HashMap(this.initParameters);
    clone.initParameterDescriptions = new HashMap(this.initParameterDescriptions);
    return clone;
  }

  /**
   * Strings start empty and maps start empty.
   */
  public FilterDescriptor() {
    name = "";
    displayName = "";
    description = "";
    className = "";
    smallIcon = "";
    largeIcon = "";
    initParameters = new HashMap();
    initParameterDescriptions = new HashMap();
  }
}
