/*
 * Stores a boolean editor option as the string "1" or "0"; any other stored value reads as false.
 */
package com.borland.primetime.editor;

public class BooleanEditorOption extends EditorOption {

  public boolean setBoolean(boolean value) {
    return setValue(value ? "1" : "0");
  }

  public boolean getBoolean() {
    return "1".equals(getValue());
  }

  public BooleanEditorOption(String key, EditorOptionCategory category, String displayName, boolean defaultValue) {
    super(key, category, displayName, defaultValue ? "1" : "0");
  }

}
