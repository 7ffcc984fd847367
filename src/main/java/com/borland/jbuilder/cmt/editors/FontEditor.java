/*
 * A property editor for fonts. It parses text of the form name,style,size and writes a
 * java.awt.Font constructor call from the stored font. A font picker panel, created once on first
 * request, can take over the value. After that, setFontValue hands fonts to the panel instead of
 * storing them here and firing an event.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.jbcl.control.FontChooserPanel;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.StringTokenizer;

public class FontEditor implements PropertyEditor {

  /**
   * Stays null until the first getCustomEditor call.
   */
  FontPickerPanel customEditor;
  Font fontValue;

  PropertyChangeListener propertyChangeListener;

  public FontEditor() {
  }

  void firePropertyChange() {
    if (propertyChangeListener != null) {
      propertyChangeListener.propertyChange(new PropertyChangeEvent(this, "FontEditor???", null, getValue()));
    }
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeListener = null;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeListener = listener;
  }

  public boolean supportsCustomEditor() {
    return true;
  }

  public Component getCustomEditor() {
    // Created once and then reused, with this editor passed in.
    if (customEditor == null) {
      customEditor = new FontPickerPanel(this);
    }
    return customEditor;
  }

  public String[] getTags() {
    return null;
  }

  public void setAsText(String text) throws IllegalArgumentException {
    // Tokens are not trimmed, so the style and size tokens must be bare digits. For example,
    // "Dialog,1,12" gives Font("Dialog", 1, 12), and anything other than three tokens is rejected.
    StringTokenizer tokens = new StringTokenizer(text, ",");
    String[] stringTokens = new String[tokens.countTokens()];
    int i = 0;
    while (tokens.hasMoreTokens()) {
      stringTokens[i++] = tokens.nextToken();
    }
    if (i != 3) {
      throw new IllegalArgumentException();
    }
    else {
      try {
        Font font = new Font(stringTokens[0], Integer.parseInt(stringTokens[1]), Integer.parseInt(stringTokens[2]));
        // Goes through setValue, so the custom editor, if present, receives the font.
        setValue(font);
      }
      catch (NumberFormatException exception) {
        throw new IllegalArgumentException();
      }
    }
  }

  private String getStyleText() {
    // Writes the style as a decimal int. For example, bold italic (1 + 2) gives "3".
    return String.valueOf(getFontValue().getStyle());
  }

  public String getJavaInitializationString() {
    Font font = getFontValue();
    return "new java.awt.Font(" + getAsText() + ")";
  }

  public String getAsText() {
    Font fontValue = getFontValue();
    if (fontValue != null) {
      String styleText = getStyleText();
      // The name is quoted, so the text can serve as constructor arguments. For example, Dialog
      // bold 12 gives "Dialog", 1, 12 in quotes-first form.
      return "\"" + fontValue.getName() + "\", " + styleText + ", " + fontValue.getSize();
    }
    else {
      // A null font gives empty text, not null.
      return "";
    }
  }

  public void paintValue(Graphics gfx, Rectangle box) {}

  public boolean isPaintable() {
    return false;
  }

  public Object getValue() {
    return getFontValue();
  }

  public void setValue(Object font) {
    setFontValue((Font)font);
  }

  public void setFontValue(Font font) {
    // Once the picker exists, the font goes to the picker, and this method neither changes
    // fontValue nor fires an event.
    if (customEditor != null) {
      ((FontChooserPanel)customEditor).setFontValue(font);
    }
    else {
      fontValue = font;
      firePropertyChange();
    }
  }

  public Font getFontValue() {
    return fontValue;
  }


}
