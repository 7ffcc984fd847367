/*
 * Copies a PropertyEditor's value into the given property state on each change event. A veto is
 * passed to Inspector.reportException instead of propagating.
 */
package com.borland.jbuilder.designer.inspector;

import com.borland.jbuilder.cmt.CmtPropertyState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.beans.PropertyVetoException;

/**
 * Writes values from a property editor back into the property state.
 */
class PropertyEditorListener implements PropertyChangeListener {
  CmtPropertyState propertyState;
  PropertyValueOutEditor outEditor;

  public void propertyChange(PropertyChangeEvent event) {
    // The event source must be a PropertyEditor or this cast throws.
    PropertyEditor pe = (PropertyEditor) event.getSource();
    try {
      propertyState.setValue(pe.getValue());
    }
    catch (PropertyVetoException ex) {
      Inspector.reportException(ex);
    }
  }

  PropertyEditorListener(PropertyValueOutEditor outEditor, CmtPropertyState propertyState) {
    this.outEditor = outEditor;
    this.propertyState = propertyState;
  }
}
