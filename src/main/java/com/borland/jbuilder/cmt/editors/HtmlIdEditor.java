/*
 * A string property editor for HTML ids whose tag list comes from the live component being edited.
 * getTags follows the property state to the subcomponent's live instance and, when that is an
 * IxComponent with a page producer, to the producer's source object names. The stored text is kept
 * as given, and StringEditor helpers convert it for display and for generated source.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.internetbeans.IxComponent;
import com.borland.internetbeans.PageProducer;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyState;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * A CmtPropertyEditor for HTML ids. Its tags are the source object names of
 * the component's page producer.
 */

public class HtmlIdEditor implements CmtPropertyEditor {
  private String text;

  private PropertyChangeListener propertyChangeListener;

  /**
   * Set through setPropertyState, and getTags returns null until it is set.
   */
  private CmtPropertyState propertyState;

  public HtmlIdEditor() {
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeListener = null;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeListener = listener;
  }

  private void firePropertyChange() {
    if (propertyChangeListener != null) {
      propertyChangeListener.propertyChange(
          new PropertyChangeEvent(this, "???", null, text));
    }
  }

  public boolean supportsCustomEditor() {
    return false;
  }

  public Component getCustomEditor() {
    return null;
  }

  public String[] getTags() {
    // Each link in the chain must be present, otherwise there are no tags and null is returned.
    if ( (propertyState != null && propertyState.getSubcomponent() != null) &&
         propertyState.getSubcomponent().getLiveInstance() != null) {

      Object instance = propertyState.getSubcomponent().getLiveInstance();
      if (instance instanceof IxComponent) {
        PageProducer producer =
            ( (IxComponent) instance).getPageProducer();
        if (producer != null) {
          String[] beanNames = producer.getSourceObjects();
          ArrayList list = new ArrayList();
          for (int i = 0; i < beanNames.length; i++) {
            // Names containing '$' are dropped. For example, {"button1", "this$0"} gives
            // {"button1"}.
            if (beanNames[i].indexOf('$') == -1) {
              list.add(beanNames[i]);
            }
          }
          // Can be an empty array when every name contains '$', which is different from the null
          // returned when no producer is found.
          return (String[]) list.toArray(new String[list.size()]);
        }
      }
    }
    return null;
  }

  /**
   * Stores text as given with no parsing and fires a property change.
   */
  public void setAsText(String str) throws IllegalArgumentException {
    // Null is stored as is here, unlike setValue.
    text = str;
    firePropertyChange();
  }

  public String getJavaInitializationString() {
    return StringEditor.textToSource(text);
  }

  public String getAsText() {
    // Null text stays null instead of going to the display converter.
    return (text == null) ? null : StringEditor.rawTextToDisplay(text);
  }

  public void paintValue(Graphics gfx, Rectangle box) {}

  public boolean isPaintable() {
    return false;
  }

  public Object getValue() {
    return text;
  }

  public void setValue(Object str) {
    // Null becomes the empty string, and any other object is stored through toString.
    text = (str == null) ? "" : str.toString();
    firePropertyChange();
  }

  /**
   * Sets the property state for the property this editor is editing.
   * @param propertyState An instance of <code>CmtPropertyState</code> for the
   * property this editor is editing.
   */
  public void setPropertyState(CmtPropertyState propertyState) {
    this.propertyState = propertyState;
  }
}
