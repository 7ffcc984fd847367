/*
 * Abstract editor setting kept as a global property in the "editor.general" group under its key,
 * with a display text and the category it is listed under; subclasses supply the value handling.
 */
package com.borland.primetime.editor;

import com.borland.primetime.properties.GlobalProperty;

public abstract class EditorOption extends GlobalProperty {

  protected String text;
  protected EditorOptionCategory category;

  public String getText() {
    return text;
  }

  public EditorOptionCategory getCategory() {
    return category;
  }

  /**
   * Returns the inherited name field, which serves as the option's key.
   */
  public String getKey() {
    return name;
  }

  public EditorOption(String key, EditorOptionCategory category, String text, String defaultValue) {
    super("editor.general", key, defaultValue);
    this.category = category;
    this.text = text;

  }

  /**
   * Passes no default value to the superclass.
   */
  public EditorOption(String key, EditorOptionCategory category, String text) {
    super("editor.general", key);
    this.category = category;
    this.text = text;
  }

}
