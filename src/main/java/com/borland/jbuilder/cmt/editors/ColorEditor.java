/*
 * Edits a Color bean property as text, as tags, as a painted swatch or through a custom panel, and
 * writes matching Java source. A static block collects the colors among the Swing UI defaults, so
 * look-and-feel colors can be picked and written back as UIManager.getColor calls. colorName ties
 * the value to such a name, and it is honored only while UIManager maps that name to the identical
 * Color object.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.jbcl.control.ColorChooserPanel;
import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.jot.JotSourceFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

public class ColorEditor implements CmtPropertyEditor {

  private String colorName;
  /**
   * Holds the UI default keys whose value is a Color, sorted with ColorNameComparator and filled
   * once when the class loads.
   */
  static String[] namedColors;

  ColorEditorPanel customEditor;
  Color color;
  PropertyChangeListener changeListener;
  private CmtPropertyState propertyState;

  static {
    UIDefaults uidef = UIManager.getDefaults();
    Hashtable nc = new Hashtable();
    String icon = "icon";
    for (Enumeration keys = uidef.keys(); keys.hasMoreElements(); ) {
      Object key = keys.nextElement();
      String keyName = key.toString();
      int len = keyName.length();
      if (len >= 4) {
        // Keys shorter than four characters, and keys ending in icon in any letter case, are
        // skipped. intern lets != compare against the literal by identity.
        if (keyName.substring(len - 4).toLowerCase().intern() != icon) {
          Color c = uidef.getColor(key);
          if (c != null) {
            nc.put(key, c);
          }
        }
      }
    }

    namedColors = new String[nc.size()];
    Vector udef = new Vector();

    int index = 0;
    for (Enumeration ncKeys = nc.keys(); ncKeys.hasMoreElements(); ) {
      namedColors[index] = (String) ncKeys.nextElement();
      index++;
    }

     // sort the color names

      ColorNameComparator cnc = new ColorNameComparator();
      Arrays.sort(namedColors, cnc);
  }

  void firePropertyChange() {
    if (changeListener != null) {
      // Uses the bound property's name when there is one; the old value is always null.
      String name = (propertyState != null) ? propertyState.getProperty().getName() : null;
      changeListener.propertyChange(new PropertyChangeEvent(this, name, null, getValue()));
    }
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeListener = null;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeListener = listener;
  }

  public boolean supportsCustomEditor() {
    return true;
  }

  public Component getCustomEditor() {
    if (customEditor == null) {
      customEditor = new ColorEditorPanel(this);
    }
    return customEditor;
  }

  public String[] getTags() {
    String[] builtins = ColorChooserPanel.colorNames[0];
    String[] uidefaults = new String[builtins.length + namedColors.length];

    for (int i = 0; i < builtins.length; i++) {
      uidefaults[i] = builtins[i];
    }

    for (int i = builtins.length; i < uidefaults.length; i++) {
      uidefaults[i] = namedColors[i - builtins.length];
    }

    return uidefaults;
  }

  /**
   * A single token is tried with ColorChooserPanel.textToValue and then as a UIManager key; an
   * unknown name leaves the value unchanged without error. Three tokens are read as red, green and
   * blue, so "255, 0, 128" gives new Color(255, 0, 128). Any other count, or a non-numeric part,
   * throws IllegalArgumentException. The text is kept as colorName in every case.
   */
  public void setAsText(String text) throws IllegalArgumentException {
    colorName = text;
    StringTokenizer tokens = new StringTokenizer(text, ",");
    String[] colors = new String[tokens.countTokens()];

    int index = 0;
    while (tokens.hasMoreTokens()) {
      colors[index++] = tokens.nextToken().trim();
    }

    if (index == 1 || index == 3) {
      if (index == 1) {
        Color c = ColorChooserPanel.textToValue(text, true);
        if (c != null) {
          setValue(c);
        } else {
          c = (Color) UIManager.get(text);
          if (c != null) {
            setValue(c);
          }
        }
      } else {
        try {
          if (index == 3) {
            setValue(new Color(Integer.parseInt(colors[0]), Integer.
                               parseInt(colors[1]), Integer.parseInt(colors[2])));
          }
          else {
            setValue(new Color(Integer.parseInt(colors[0])));
          }
        }
        catch (NumberFormatException ex) {
          throw new IllegalArgumentException();
        }
      }
    } else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Emits the name valueToText knows, or a UIManager.getColor call while colorName still matches.
   * Otherwise it emits new Color(r, g, b), for example new Color(12, 34, 56). CUSTOM_TAG is
   * compared by reference.
   */
  public String getJavaInitializationString() {

    String text = ColorChooserPanel.valueToText(this.getColorValue(), false);

    if ((colorName != null) && (UIManager.get(colorName) == this.getColorValue())) {
      text = "UIManager.getColor(\"" + colorName + "\")";
    }

    if (propertyState != null) {
      String colorPrefix = "";
      if (text != null) {
        // The prefix runs up to and including the first dot, so SystemColor.window gives
        // SystemColor. With no dot, indexOf returns -1 and the prefix is empty.
        colorPrefix = text.substring(0, text.indexOf('.') + 1);
      }
      CmtComponent comp = propertyState.getSubcomponent().getOuterComponent();
      // The import added to the component's source follows the prefix. UIManager is imported only
      // for a UIResource value, and every other case imports java.awt.Color.
      if (this.getColorValue() instanceof UIResource && colorPrefix.equals("UIManager.")) {
        ( (JotSourceFile) comp.getFile()).addImport("javax.swing.UIManager");
      }
      else if (colorPrefix.equals("SystemColor.")) {
        ( (JotSourceFile) comp.getFile()).addImport("java.awt.SystemColor");
      }
      else {
        ( (JotSourceFile) comp.getFile()).addImport("java.awt.Color");
      }
    }

    if (text != null && text != ColorChooserPanel.CUSTOM_TAG) {
      return text;
    }
    else {
      return "new Color(" + color.getRed() + ", " + color.getGreen() + ", " +
          color.getBlue() + ")";
    }
  }

  /**
   * The r, g, b form matches what setAsText parses as three tokens, so the text round-trips.
   */
  public String getAsText() {

    Color colorValue = this.getColorValue();

    if (colorValue == null) {
      return null;
    }

    if ((colorName != null) && (UIManager.get(colorName) == colorValue)) {
      return colorName;
    }

    String text = ColorChooserPanel.valueToText(colorValue, true);
    if (text != null && text != ColorChooserPanel.CUSTOM_TAG) {
      return text;
    }
    else {
      return String.valueOf(color.getRed()) + ", " + color.getGreen() + ", " +
          color.getBlue();
    }
  }

  public void paintValue(Graphics gfx, Rectangle box) {

    Color old = gfx.getColor();

    int boxFawt = 5; // swatch height; recomputed from the font when text is drawn

    String text = getAsText();
    if (text != null) {
      FontMetrics metrics = gfx.getFontMetrics(gfx.getFont());
      int fontHeight = metrics.getAscent() + metrics.getDescent();
      int lowerLine;
      // If the font fits (y 0, height 20, ascent 12, descent 4): fontHeight is 16, lowerLine is 0
      // + 12 - 1 - 2 = 9, and boxFawt is 6. A taller font puts the baseline on the box's last row.
      if (fontHeight <= box.height) {
        int topLine = box.y + (box.height - fontHeight) / 2;
        lowerLine = box.y + metrics.getAscent() - 1 -
            (box.height - fontHeight) / 2;
      } else {
        lowerLine = box.y + box.height - 1;
      }
      boxFawt = lowerLine - box.y - 3;
      // The text starts 21 pixels in, clear of the swatch outline drawn from x+3 to x+16.
      gfx.drawString(text, box.x + 21, lowerLine);
    }

    // A dark gray outline keeps a black swatch's border distinct from its fill.
    if (color != null && color.equals(Color.black)) {
      gfx.setColor(Color.darkGray);
    } else {
      gfx.setColor(Color.black);
    }

    gfx.drawRect(box.x + 3, box.y + 2, 13, boxFawt);
    gfx.setColor(color);
    // The fill sits one pixel inside the outline, and the caller's graphics color is restored
    // afterwards.
    gfx.fillRect(box.x + 4, box.y + 3, 12, boxFawt - 1);
    gfx.setColor(old);
  }

  public boolean isPaintable() {
    return true;
  }

  public Object getValue() {
    return this.getColorValue();
  }

  public void setValue(Object value) {
    // setValue(null) stores black.
    if (value == null) {
      this.setColorValue(Color.black);
    }
    else {
      this.setColorValue( (Color) value);
    }
  }

  public void setColorValue(Color color) {
    this.color = color;

    // For a UI default bound to a property, recovers colorName from the existing source. It takes
    // the first namedColors entry mapped to this exact object whose quoted name appears past
    // position 0, as in UIManager.getColor("Panel.background").
    if ( (color instanceof UIResource) && (propertyState != null)) {
      if (colorName == null) {
        CmtPropertySetting pset = propertyState.getPropertySetting();
        if (pset != null) {
          String originalSource = pset.getValueSource();
          for (int i = 0; i < namedColors.length; i++) {
            if (UIManager.getColor(namedColors[i]) == color) {

              if (originalSource.indexOf(String.valueOf(new StringBuffer("\"").
                  append(namedColors[i]).append("\""))) > 0) {
                colorName = namedColors[i];
                break;
              }
            }
          }
        }
      }
    }

    firePropertyChange();

    // Keeps an open custom editor showing the new color.
    if (customEditor != null) {
      ( (ColorChooserPanel) customEditor).setColorValue(color);
    }
  }

  public Color getColorValue() {
    return this.color;
  }

  /**
   * Clearing the state drops the custom panel, so the next getCustomEditor call builds a new one.
   */
  public void setPropertyState(CmtPropertyState state) {
    propertyState = state;
    if (propertyState == null) {
      customEditor = null;
    }
  }
}
