/*
 * Label for a group of editor options: a display text plus an optional icon.
 */
package com.borland.primetime.editor;

import javax.swing.Icon;

/**
 * EditorOptionCategories are the labels for categories of EditorOptions
 */
public class EditorOptionCategory {

  protected String text;
  protected Icon icon;

  public Icon getIcon() {
    return icon;
  }

  public String getText() {
    return text;
  }

  /**
   * Leaves the icon null, so getIcon returns null.
   */
  public EditorOptionCategory(String text) {
    this.text = text;
  }

  public EditorOptionCategory(String text, Icon icon) {
    this.text = text;
    this.icon = icon;
  }

}
