package com.borland.jbuilder.designer.inspector;

import com.borland.jbuilder.cmt.CmtEventState;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *  Editor for event properties.  When the cell value is null or empty, the default event
 *  handler text is shown as the initial value.  A double-click without Ctrl commits the
 *  edit and goes to the handler method.
 */
class EventTextEditor
        extends PropertyValueTextEditor
        implements DocumentListener {

  /**
   * True while the suggested handler name is shown and has not been confirmed. Stopping the edit
   * in that state cancels it.
   */
  boolean defaultTextShown;

  public void changedUpdate(DocumentEvent e) {
  }

  public void removeUpdate(DocumentEvent e) {
  }

  public void insertUpdate(DocumentEvent e) {
    defaultTextShown = false;
    textField.requestFocus();
  }

  private void gotoHandlerMethod() {
    if (ps.getValue() != null) {
      view.context.gotoMethod(ps.getValueText(), null);
    }
  }

  protected void textFieldActionPerformed() {
    // Enter confirms the text, including the suggested name, so it gets committed.
    defaultTextShown = false;
    super.textFieldActionPerformed();
  }

  protected void textFieldMouseEvent(MouseEvent e) {
    // on double-click without Ctrl, save edits and goto handler
    if (e.getID() == MouseEvent.MOUSE_RELEASED && e.getClickCount() >= 2) {
      if ((e.getModifiers() & InputEvent.CTRL_MASK) == 0) {
        defaultTextShown = false;
        stopCellEditing();
      }
      return;
    }
  }

  public boolean stopCellEditing() {
    if (!defaultTextShown) {
      boolean rval = super.stopCellEditing();
      // Navigation happens after the commit and only when the committed value is non-null.
      gotoHandlerMethod();
      return rval;
    }
    super.cancelCellEditing();
    return true;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    Component comp = super.getTableCellEditorComponent(table, value, isSelected, row, column);
    defaultTextShown = false;
    if (initialText == null || initialText.length() == 0) {
      // The listener is detached so the programmatic text change does not trigger insertUpdate.
      // Selecting to Integer.MAX_VALUE selects all, so typing replaces the suggestion.
      textField.getDocument().removeDocumentListener(this);
      textField.setText(((CmtEventState) ps).getDefaultHandlerText());
      textField.select(0, Integer.MAX_VALUE);
      defaultTextShown = true;
      textField.getDocument().addDocumentListener(this);
    }
    return comp;
  }

  EventTextEditor(InspectorView view) {
    super(view);
    textField.getDocument().addDocumentListener(this);
  }
}
