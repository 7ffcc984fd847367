package com.borland.jbuilder.cmt.editors;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.jot.JotClass;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

/**
 * Editor for a property whose value is another subcomponent of the same outer component. The
 * choices are "<none>" first, then the subcomponents whose declared class fits the property
 * type. The value is the chosen subcomponent's live instance, and the initialization source is
 * its name ("null" for none).
 */
public class SubcomponentChoiceEditor implements CmtPropertyEditor {

  /**
   * Always tag 0 in getTags and the text setAsText reads as "no value", so the displayed tag and
   * the parsed text stay the same string.
   */
  static final String NONE = EditorMessages.get(128);

  CmtPropertyState propertyState;

  Object value;

  private PropertyChangeSupport listeners = new PropertyChangeSupport(this);

  public SubcomponentChoiceEditor() {
  }

  public void setPropertyState(CmtPropertyState propertyState) {
    this.propertyState = propertyState;
  }

  CmtComponentSource getOuterComponent() {
    // Without a property state or an edited subcomponent there is no outer component. Then
    // getChoices is empty and setAsText rejects every name but none.
    CmtSubcomponent subcomponent = (propertyState == null) ? null : propertyState.getSubcomponent();
    return (subcomponent == null) ? null : subcomponent.getOuterComponent();
  }

  /**
   * The subcomponents that may be chosen: all of the outer component's subcomponents but the
   * edited one, whose declared class is assignable to the property type. Without a known type
   * every other subcomponent is offered.
   */
  CmtSubcomponent[] getChoices() {
    CmtComponentSource outer = getOuterComponent();
    if (outer == null)
      return new CmtSubcomponent[0];
    CmtProperty property = propertyState.getProperty();
    JotClass type = (property == null) ? null : property.getType();
    CmtSubcomponent[] subcomponents = outer.getSubcomponents();
    ArrayList choices = new ArrayList();
    for (int i = 0; subcomponents != null && i < subcomponents.length; i++) {
      CmtSubcomponent sub = subcomponents[i];
      // The edited subcomponent is left out, so it is never offered as a value of its own
      // property.
      if (sub == null || sub == propertyState.getSubcomponent())
        continue;
      JotClass declared = sub.getDeclaredClass();
      // A subcomponent with no declared class is offered only when the property type is unknown.
      if (type == null || (declared != null && type.isAssignableFrom(declared)))
        choices.add(sub);
    }
    return (CmtSubcomponent[]) choices.toArray(new CmtSubcomponent[choices.size()]);
  }

  /** The subcomponent whose live instance is the current value, or null. */
  CmtSubcomponent findValueSubcomponent() {
    if (value == null)
      return null;
    CmtComponentSource outer = getOuterComponent();
    CmtSubcomponent[] subcomponents = (outer == null) ? null : outer.getSubcomponents();
    for (int i = 0; subcomponents != null && i < subcomponents.length; i++) {
      // Matched by identity with the live instance, because the value is the instance itself and
      // not a name.
      if (subcomponents[i] != null && subcomponents[i].getLiveInstance() == value)
        return subcomponents[i];
    }
    return null;
  }

  public String[] getTags() {
    CmtSubcomponent[] choices = getChoices();
    // One slot more than the choices, for NONE at index 0. With no choices the result is just
    // NONE.
    String[] tags = new String[choices.length + 1];
    tags[0] = NONE;
    for (int i = 0; i < choices.length; i++)
      tags[i + 1] = choices[i].getName();
    return tags;
  }

  public void setValue(Object value) {
    Object oldValue = this.value;
    this.value = value;
    // PropertyChangeSupport sends nothing when the old and new values are equal and non-null.
    listeners.firePropertyChange("value", oldValue, value);
  }

  public Object getValue() {
    return value;
  }

  public String getAsText() {
    if (value == null)
      return NONE;
    CmtSubcomponent sub = findValueSubcomponent();
    // A value that is no subcomponent's live instance falls back to its own toString.
    return (sub != null) ? sub.getName() : value.toString();
  }

  /**
   * "<none>" or an empty text clears the value; any other text must name a subcomponent of the
   * outer component.
   */
  public void setAsText(String text) throws IllegalArgumentException {
    if (text == null || text.length() == 0 || text.equals(NONE)) {
      setValue(null);
      return;
    }
    CmtComponentSource outer = getOuterComponent();
    // The name is looked up over the whole outer component, not only among the type-filtered
    // choices from getTags.
    CmtSubcomponent sub = (outer == null) ? null : outer.getSubcomponent(text);
    if (sub == null)
      throw new IllegalArgumentException(text);
    setValue(sub.getLiveInstance());
  }

  public String getJavaInitializationString() {
    CmtSubcomponent sub = findValueSubcomponent();
    // A value with no matching subcomponent writes "null" into the generated source.
    return (sub != null) ? sub.getName() : "null";
  }

  public boolean isPaintable() {
    return false;
  }

  public void paintValue(Graphics gfx, Rectangle box) {
  }

  public boolean supportsCustomEditor() {
    return false;
  }

  public Component getCustomEditor() {
    return null;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    listeners.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    listeners.removePropertyChangeListener(listener);
  }
}
