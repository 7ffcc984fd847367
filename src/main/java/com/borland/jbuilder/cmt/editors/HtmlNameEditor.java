package com.borland.jbuilder.cmt.editors;

import com.borland.internetbeans.AbstractIxControl;
import com.borland.internetbeans.PageProducer;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyState;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A CmtPropertyEditor for HTML control names. Its tags are the control names
 * of the control's page producer.
 */

public class HtmlNameEditor implements CmtPropertyEditor {
  private String text;

  private PropertyChangeListener propertyChangeListener;

  private CmtPropertyState propertyState;

  public HtmlNameEditor() {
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
      // Returns null, meaning free text, unless a live AbstractIxControl with a page producer is
      // present.
      if ( (propertyState != null && propertyState.getSubcomponent() != null) &&
         propertyState.getSubcomponent().getLiveInstance() != null) {

      Object instance = propertyState.getSubcomponent().getLiveInstance();
      if (instance instanceof AbstractIxControl) {
        PageProducer producer =  
            ( (AbstractIxControl) instance).getPageProducer();
        if (producer != null) {
          // The producer's control names are returned as the tag list without filtering.
          return producer.getControlNames();
        }
      }
         }
    return null;
    }

  /**
   * Stores text as given with no parsing and fires a property change.
   */
  public void setAsText(String str) throws IllegalArgumentException {
    text = str;
    firePropertyChange();
  }

  public String getJavaInitializationString() {
    return StringEditor.textToSource(text);
  }

  public String getAsText() {
    return (text == null) ? null : StringEditor.rawTextToDisplay(text);
  }

  public void paintValue(Graphics gfx, Rectangle box) {}

  public boolean isPaintable() {
    return false;
  }

  public Object getValue() {
    return text;
  }

  /**
   * Null becomes an empty string, so getValue never returns null after setValue.
   */
  public void setValue(Object str) {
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
