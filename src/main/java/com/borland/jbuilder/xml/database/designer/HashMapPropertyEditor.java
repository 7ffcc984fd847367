/*
 * Edits a HashMap of string keys to string values whose state lives entirely in a
 * MapPropertyEditorPanel, which also serves as the custom editor. setValue loads the map into the
 * panel and notifies the single listener; getValue and getAsText read back from the panel, and
 * text input is ignored. getJavaInitializationString turns the panel's data into Java source that
 * rebuilds the map.
 */
package com.borland.jbuilder.xml.database.designer;

import com.borland.jbuilder.cmt.editors.StringEditor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.HashMap;
import java.util.Set;

public class HashMapPropertyEditor implements PropertyEditor {
  final static String NULL_LITERAL = "null";

  PropertyChangeListener listener;

  /**
   * The only store of the edited value; getValue and getAsText both read from it.
   */
  MapPropertyEditorPanel panel = new MapPropertyEditorPanel();

	  private final static String COMMA = ",",
																OPEN_BRACE = "{",
																CLOSE_BRACE = "}",
																QUOTE = "\"";

  private void firePropertyChange() {
    if (listener != null)
      listener.propertyChange(new PropertyChangeEvent(this, "HashMapPropertyEditor???", null, panel.getDataMap()));
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    this.listener = null;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    this.listener = listener;
  }

  public boolean supportsCustomEditor() {
    return true;
  }

  public Component getCustomEditor() {
    if (panel == null)
      panel = new MapPropertyEditorPanel();
    return panel;
  }

  public String[] getTags() {
    return null;
  }

  public void setAsText(String text) throws IllegalArgumentException {
    // ignored
  }

  /**
   * An empty map yields the source literal null. Otherwise every entry becomes a {key,value} pair
   * of literals produced by StringEditor.textToSource, each followed by a comma, inside a call to
   * XData.convertToHashMap; the trailing comma is legal in a Java array initializer. Pair order
   * follows HashMap iteration order.
   */
  public String getJavaInitializationString() {
    StringBuffer buf = new StringBuffer();
    HashMap data = panel.getDataMap();

    if (data.size() <= 0)
      return NULL_LITERAL;

    buf.append("XData.convertToHashMap (new String [][] {");
		for (String key : (Set<String>)data.keySet()) {
			String value = (String)data.get (key);
			buf.append("{");
			buf.append(StringEditor.textToSource (key));
			buf.append(COMMA);
			buf.append(StringEditor.textToSource (value));
			buf.append(CLOSE_BRACE);
			buf.append(COMMA);
    }

    buf.append("})");
    return buf.toString();
  }

  public String getAsText() {
    return panel.getDataMap().toString();
  }

  public void paintValue(Graphics gfx, Rectangle box) {
  }

  public boolean isPaintable() {
    return false;
  }

  public Object getValue() {
    if (panel != null)
      return panel.getDataMap();
    return null;
  }

  public void setValue(Object value) {
    if (panel != null) {
      // The cast accepts only a HashMap or null; any other type throws ClassCastException before
      // the listener is told.
      panel.setData((HashMap)value);
      firePropertyChange();
    }
  }
}
