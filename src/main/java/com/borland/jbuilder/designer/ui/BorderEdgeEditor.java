package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyState;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Simple property editor for choosing the border edge of a component.
 */
class BorderEdgeEditor implements CmtPropertyEditor {
  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    // Only one listener is kept, so removing any listener clears it even if a different one was
    // passed.
    this.listener = null;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // Adding a second listener replaces the first; only the most recent one is notified.
    this.listener = listener;
  }

  private void firePropertyChange(Object oldValue, Object newValue) {
    if (listener != null)
      listener.propertyChange(new PropertyChangeEvent(this, "<Bconstraints>", oldValue, newValue));
  }

  @Override
  public boolean supportsCustomEditor() {
    return false;
  }

  @Override
  public Component getCustomEditor() {
    return null;
  }

  @Override
  public String[] getTags() {
    return BorderLayoutAssistant.EDGES;
  }

  @Override
  public void setAsText(String edge) throws IllegalArgumentException {
    // make sure the edge is valid
    if (edge != null) {
      // Valid edges are exactly the tags from BorderLayoutAssistant.EDGES, compared
      // case-sensitively.
      String[] tags = getTags();
      for (int tag = 0; tag < tags.length; tag++) {
        if (edge.equals(tags[tag])) {
          // yes, now update the display
          setValue(edge);
          return;
        }
      }
    }
    // Reached on null or on any text not among the tags; selectedEdge keeps its previous value.
    throw new IllegalArgumentException(edge);
  }

  @Override
  public String getJavaInitializationString() {
    return BorderLayoutAssistant.edgeField(BorderLayoutAssistant.edgeIndex(selectedEdge));
  }

  /**
   * gets the value as a String
   *
   * @return a <CODE>String</CODE> value from the current edge
   */
  @Override
  public String getAsText() {
    return selectedEdge;
  }

  /**
   * Tells the property editor not to paint the value of the property.
   */
  @Override
  public void paintValue(Graphics gfx, Rectangle box) {
    // intentionally empty--see 'isPaintable' comment
  }

  /**
   * Tells the runtime property editor that we cannot paint, so it can use it's own paint code.
   *
   * @return <CODE>false</CODE>.
   */
  @Override
  public boolean isPaintable() {
    return false;
  }

  /**
   * Returns the current border selection.
   */
  @Override
  public Object getValue() {
    return selectedEdge;
  }

  /**
   * Sets the edge, updates the constraint of the associated node and notifies the listener.
   */
  @Override
  public void setValue(Object newVal) {
    NodeAddCall nac = null;

    // Without a property state only the selected edge changes; no node constraint is written.
    if (propertyState != null) {
      nac = (NodeAddCall) propertyState;
      ModelNode child = nac.modelNode;
      ModelNode parent = (ModelNode) child.getParent();
      // The constraint is written to the model before the listener hears of the change, so the
      // listener sees the updated node.
      BorderLayoutAssistant.placeAtEdge(child, parent, BorderLayoutAssistant.edgeIndex((String) newVal));
    }
    Object oldVal = selectedEdge;
    selectedEdge = (String) newVal;
    firePropertyChange(oldVal, selectedEdge);
  }

  private String selectedEdge;

  /**
   * The associated event listener and model nodes.
   */
  private PropertyChangeListener listener;
  CmtPropertyState               propertyState;

  @Override
  public void setPropertyState(CmtPropertyState ps) {
    propertyState = ps;
  }

  public BorderEdgeEditor() {
  }
}
