/*
 * Global colour property that is stored as a string encoded by ColorCombo and shown and sorted by
 * its display name.
 */
package com.borland.jbuilder.uml;

import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.ui.ColorCombo;
import com.borland.primetime.util.LocaleSort;

import java.awt.Color;

public class UmlGlobalColorProperty extends GlobalProperty implements Comparable {
  private String name;

  public int compareTo(Object o) {
    // Uses the locale collator when LocaleSort provides one, otherwise plain String order,
    // comparing the display names of both objects.
    return (LocaleSort.collator != null) ? LocaleSort.collator.compare(toString(), o.toString()) : toString().compareTo(o.toString());
  }

  public String toString() {
    return name;
  }

  public Color getDefaultColor() {
    // The default value string is decoded the same way as the stored value.
    return ColorCombo.decodeColor(defaultValue);
  }

  public void setColor(Color color) {
    setValue(ColorCombo.encodeColor(color));
  }

  public Color getColor() {
    return ColorCombo.decodeColor(getValue());
  }

  public UmlGlobalColorProperty(String name, String category, String key, String defaultValue) {
    super(category, key, defaultValue);
    this.name = name;
  }
}
