package com.borland.jbuilder.cmt.editors;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.designer.ButtonDialog;
import com.borland.primetime.util.Strings;

import java.awt.Component;
import java.awt.Frame;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * Modal dialog that shows the bean customizer of a subcomponent's live instance. A change the
 * customizer reports for a known property is written to the source through that property's
 * state. When the dialog closes, every property whose live value differs from the value it had
 * on opening is written too. Changes that cannot be written that way (a change event without a
 * known property name, or a bean that keeps hidden state) are reported to the user, who has to
 * serialize the component to keep them.
 */
public class CustomizerDialog extends ButtonDialog implements PropertyChangeListener {

  CmtSubcomponent subcomponent;

  Customizer customizer;

  /** Property state to its value when the dialog opened. */
  HashMap initialValues = new HashMap();

  boolean unknownChange;

  /**
   * Shows the customizer of the subcomponent's component class, if it has one and a live
   * instance exists, and waits until the user closes it.
   */
  public static void invoke(Frame owner, CmtSubcomponent subcomponent) throws Exception {
    CmtComponent component = subcomponent.getComponent();
    Class customizerClass = (component == null) ? null : component.getCustomizerClass();
    Object bean = subcomponent.getLiveInstance();
    // With no customizer class or no live instance there is nothing to show, and no error is
    // raised.
    if (customizerClass == null || bean == null)
      return;
    Customizer customizer = (Customizer) customizerClass.newInstance();
    CustomizerDialog dialog = new CustomizerDialog(owner, subcomponent, customizer, bean);
    // The dialog is registered on the subcomponent only while it is open. The finally clears it
    // even if finish throws.
    subcomponent.setCustomizerDialog(dialog);
    try {
      // modal: returns when the user has closed the dialog
      dialog.setVisible(true);
      // finish runs after the modal dialog returns and before dispose, while the customizer is
      // still attached.
      dialog.finish();
    }
    finally {
      subcomponent.setCustomizerDialog(null);
      dialog.dispose();
    }
  }

  CustomizerDialog(Frame owner, CmtSubcomponent subcomponent, Customizer customizer, Object bean) {
    super(owner, Strings.format(EditorMessages.get(55), subcomponent.getName()), (Component) customizer,
          ButtonDialog.CLOSE);
    this.subcomponent = subcomponent;
    this.customizer = customizer;
    // The values are taken before setObject, so anything the customizer changes on setObject
    // counts as a change on close.
    rememberValues();
    customizer.setObject(bean);
    customizer.addPropertyChangeListener(this);
    pack();
  }

  void rememberValues() {
    CmtPropertyState[] states = subcomponent.getPropertyStates();
    for (int i = 0; states != null && i < states.length; i++) {
      try {
        // A property that cannot be read gets no entry, so on close it is compared with null.
        initialValues.put(states[i], states[i].getValue());
      }
      catch (Throwable t) {
      }
    }
  }

  /**
   * A change of a known property is written at once; any other change is remembered so the user
   * is told about it on close.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    String name = evt.getPropertyName();
    CmtPropertyState state = (name == null) ? null : subcomponent.getPropertyState(name);
    if (state == null) {
      unknownChange = true;
      return;
    }
    // When the event carries no new value, the property's current value is written instead.
    writeState(state, evt.getNewValue() != null ? evt.getNewValue() : state.getValue());
  }

  boolean writeState(CmtPropertyState state, Object value) {
    try {
      if (state.isReadOnly())
        return false;
      state.setValue(value);
      // Recording the written value keeps finish from writing it again.
      initialValues.put(state, value);
      return true;
    }
    catch (Throwable t) {
      return false;
    }
  }

  /** Writes the remaining changed properties and warns about what could not be written. */
  void finish() {
    customizer.removePropertyChangeListener(this);
    CmtPropertyState[] states = subcomponent.getPropertyStates();
    for (int i = 0; states != null && i < states.length; i++) {
      Object now;
      try {
        now = states[i].getValue();
      }
      catch (Throwable t) {
        continue;
      }
      Object before = initialValues.get(states[i]);
      // A property is unchanged when its value is the same object or equal. Null before and after
      // counts as unchanged.
      if (now == before || (now != null && now.equals(before)))
        continue;
      // A read-only or failing property is reported as an unknown change.
      if (!writeState(states[i], now))
        unknownChange = true;
    }
    CmtComponent component = subcomponent.getComponent();
    String warning = null;
    // The hidden-state warning takes precedence over the unknown-change one.
    if (component != null && component.isHiddenState())
      warning = Strings.format(EditorMessages.get(80), subcomponent.getName());
    else if (unknownChange)
      warning = Strings.format(EditorMessages.get(221), subcomponent.getName());
    if (warning != null)
      JOptionPane.showMessageDialog(getOwner(), warning, EditorMessages.get(222), JOptionPane.WARNING_MESSAGE);
  }
}
