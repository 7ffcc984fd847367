package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtEventState;
import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.jot.JotSourceFile;

import java.beans.PropertyEditor;
import java.beans.PropertyVetoException;

/**
 * Exposes one event of a subcomponent as an editable property. The value is the handler text the
 * adapter holds at eventIndex, and no adapter means no handler.
 */
public class JbEventState implements CmtEventState {

  /** Converts event settings to and from their source text. */
  static JbEventPropertyEditor transducer = new JbEventPropertyEditor();

  /**
   * Static, so one editor instance is shared by every event state. Clearing it in reset affects
   * them all.
   */
  static JbEventPropertyEditor editor = new JbEventPropertyEditor();

  int eventIndex;

  JbEventAdapter adapter;

  JbEvent event;

  JbSubcomponent subcomponent;

  static final String NAME = "JbEventState";

  /**
   * Gets whether this is a PseudoPropertyState, which is a read-only
   * synthesized property such as a Method which can be called in
   * PropertyInspector.
   * @return boolean true if this is a PseudoPropertyState, false
   * otherwise.
   */
  public boolean isPseudoPropertyState() {
    return false;
  }

  public boolean isReadOnly() {
    JotSourceFile f = subcomponent.outerComponent.getSourceFile();

    // With no source file the event counts as writable.
    return (f == null) ? false : f.isReadOnly();
  }

  public String getDefaultHandlerText() {
    // For example, subcomponent "button1" and event "actionPerformed" give
    // "button1_actionPerformed".
    return subcomponent.getName() + "_" + event.getName();
  }

  /**
   * Returns the <code>PropertyEditor</code> that can be used to edit this property.
   * @return the <code>PropertyEditor</code> that can be used for this <code>CmtPropertyState</code>.
   */
  public PropertyEditor getEditor() {
    return editor;
  }

  /**
   * Returns the <code>PropertyTransducer</code> that can be used to convert this
   * property to and from a text source representation.
   * @return the <code>PropertyEditor</code> that can be used for this <code>CmtPropertyState</code>.
   */
  public PropertyEditor getTransducer() {
    return transducer;
  }

  /**
   * Notifies listeners that the value of this property has changed.
   * (See bound properties and PropertyChangeSupport for more details.)
   * @param oldText java.lang.Object value prior to change
   * @param newText java.lang.Object new value
   */
  protected void firePropertyChange(Object oldText, Object newText) {
    subcomponent.firePropertyChange(event.getName(), oldText, newText);
  }

  /** Cause editor, listeners etc. to be updated */
  public void triggerPropertyChange() {
    // Fires with the same value as old and new so listeners refresh without any change being made.
    Object o = getValue();
    firePropertyChange(o, o);
  }

  /**
   * Removes the handler first, then clears both shared editors, then commits the outer component.
   * Any exception is swallowed, so reset never throws.
   */
  public void reset() {
    // clear events!
    if(adapter != null && adapter.getSetting(eventIndex) != null)
      adapter.removeEventHandler(event);

    try {
      if(transducer != null)
        transducer.setAsText(null);

      if(editor != null)
        editor.setAsText(null);

      if(subcomponent != null && subcomponent.outerComponent != null)
        subcomponent.outerComponent.commit(true);

    } catch(Exception exc) {
      // failures while resetting are ignored
    }
  }

  /**
   * Whether no handler is set for this event.
   */
  public boolean isDefault() {
    // Default means there is no adapter yet, or the adapter holds no setting at this index.
    return ((adapter == null) || (adapter.getSetting(eventIndex) == null));
  }

  /**
   * Has no effect for events.
   * @param value java.lang.String
   */
  public void setValueSource(String value) {
    // do nothing
  }

  /**
   * Events have no value source.
   * @return  always <code>null</code>
   */
  public String getValueSource() {
    return null;
  }

  /**
   * Sets the event's handler text. A non-empty string adds or replaces the
   * handler; <code>null</code> or an empty string removes it.
   * @param s String
   */
  public void setValueText(String s) {
    String origText = getValueText();

    // Null and empty text both remove the handler. With no adapter there is nothing to remove.
    if((s == null) || (s.length() == 0)) {
      if(adapter != null)
        adapter.removeEventHandler(event);
    } else {
      // The adapter is created on the first non-empty handler. This requires subcomponent to be
      // set.
      if(adapter == null) {
        // create an adapter
        adapter = subcomponent.getEventAdapter(event);
      }

      adapter.addEventHandler(event, s);
    }

    String newText = getValueText();

    // Fires whenever the two texts are different objects, so a call that leaves the text null
    // stays silent.
    if((newText != origText) || ((origText != null) && !origText.equals(newText)))
      firePropertyChange(origText, newText);
  }

  /**
   * Gets the event's handler text.
   * @return the handler text, or <code>null</code> if none is set
   */
  public String getValueText() {
    if(adapter != null) {
      String setting = adapter.getSetting(eventIndex);

      return setting;
    }

    return null;
  }

  /**
   * Sets the handler text if the given value is a <code>String</code>.
   * @param o Object
   * @exception PropertyVetoException
   */
  public void setValue(Object o) throws PropertyVetoException {
    // Non-String values, including null, are ignored without error.
    if(o instanceof String)
      setValueText((String)o);
  }

  /**
   * Gets the event's handler text.
   * @return Object  the handler text
   */
  public Object getValue() {
    return getValueText();
  }

  /**
   * Has no effect for events.
   * @param defaultConstant java.lang.Object
   */
  public void setDefaultValue(Object defaultConstant) {
    // do nothing
  }

  /**
   * Events have no associated <code>CmtPropertySetting</code>.
   * @return always <code>null</code>.
   */
  public CmtPropertySetting getPropertySetting() {
    return null;
  }

  /**
   * Returns the <code>CmtProperty</code> that this state represents
   * @return The <code>JbEvent</code> that owns this state.
   */
  public CmtProperty getProperty() {
    return event;
  }

  /**
   * Returns the <code>CmtSubcomponent</code> containing this property state.
   * @return The <code>CmtSubcomponent</code> owning this state.
   */
  public CmtSubcomponent getSubcomponent() {
    return subcomponent;
  }

  /** Construct */
  public JbEventState(JbSubcomponent subcomponent, JbEvent event,
                      JbEventAdapter adapter, int index) {
    this.subcomponent = subcomponent;
    this.event = event;
    this.adapter = adapter;
    this.eventIndex = index;
  }
}
