package com.borland.jbuilder.designer.inspector;

import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyEditor2;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.primetime.ide.Browser;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Custom in-place property editor that implements a JTextField editor for the designer
 * spreadsheet.
 */
public class PropertyValueTextEditor extends PropertyValueEditor {
    protected JTextField textField;
    protected Object initialValue;                  /// for doing "live update" if so desired
    protected String initialText;
    protected boolean editable = true;
    protected boolean enabled = true;
    protected boolean liveUpdate = false;

    /**
     * Constructs a PropertyValueTextEditor
     */
    public PropertyValueTextEditor(InspectorView view) {
        super(view, new JTextField());
        textField = (JTextField) getComponent();

        textField.addKeyListener(new KeyListener() {
            public void keyReleased(KeyEvent e) {
            }

            public void keyTyped(KeyEvent e) {
            }

            // passes F1 up to the nearest enclosing KeyPressHandler
            public void keyPressed(KeyEvent e) {

                if (e.getKeyCode() == KeyEvent.VK_F1) {
                    // F1 is passed on only when the editor has a view.
                    if (!(getView() != null))
                        return;
                    Component targetComp = ((Component) e.getSource()).getParent();
                    // The search climbs parents until it finds a KeyPressHandler; if none is
                    // found, the key is dropped.
                    while (!(targetComp instanceof KeyPressHandler) && targetComp != null) {
                        targetComp = targetComp.getParent();
                    }

                    if (targetComp != null)
                        ((KeyPressHandler) targetComp).handleKeyPressed(e);
                }

            }
        });
        textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // intentionally empty
            }
        });

        // the ENTER key finishes editing through textFieldActionPerformed()
        textField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // ENTER ends editing here rather than through the action listener, which does
                // nothing.
                if (e.getKeyChar() == '\n') {
                    textFieldActionPerformed();
                }
            }
        });

        // subclasses may react to mouse releases in the text field
        textField.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                textFieldMouseEvent(e);
            }
        });
    }

    protected void textFieldMouseEvent(MouseEvent e) {
    }

    protected void textFieldActionPerformed() {
        stopCellEditing();
    }

    public static PropertyValueTextEditor getInstance(InspectorView view) {
        return new PropertyValueTextEditor(view);
    }

    /**
     * Abandons editing; with live update the property is put back to its initial value.
     */
    public void cancelCellEditing() {
        // Only live update changes the property while the user types, so only then is there
        // something to put back.
        if (liveUpdate) {
            // A null initial value means the property was unset, so it is reset instead of being
            // set to null.
            if (initialValue == null) {
                ps.reset();
            }
            else {
                try {
                    ps.setValue(initialValue);
                }
                catch (Exception ex) { // ignore
                }
            }
        }
        if (pe instanceof CmtPropertyEditor) {
            ((CmtPropertyEditor) pe).setPropertyState(null);
        }
        if (pe instanceof CmtPropertyEditor2) {
            ((CmtPropertyEditor2) pe).setContext(null);
        }
        super.cancelCellEditing();
    }

    /**
     * Finishes editing and commits the text to the property if its value changed.
     *
     * @return true if the property value was changed.
     */
    public boolean stopCellEditing() {
        boolean changed = true;
        try {
            // reset the status bar text in case we encountered an error previously
            Browser.getActiveBrowser().getStatusView().setText("");
            if (pe instanceof CmtPropertyEditor2)
                ((CmtPropertyEditor2) pe).prepareCommit();
            pe.setAsText(textField.getText());
        }
        catch (Exception e) {
            // Text the editor rejects leaves the property untouched, and the editor stays bound to
            // its state.
            changed = false;
        }

        if (changed) {
            Object value = pe.getValue();

            // An equal value, or a reference to the same value, is treated as no change, and view
            // is not notified.
            if (value == initialValue || (value != null && value.equals(initialValue))) // no change at all
            {
                changed = false;
            }
            else if (value == null) {
                ps.reset();
            }
            else {
                try {
                    ps.setValue(value);
                }
                catch (Exception ex) {
                    // A failed set is reported but still counts as a change for the view
                    // notification.
                    Inspector.reportException(ex);
                }
            }

            if (changed) {
                if (view != null) {
                    view.commitState(ps);
                }
            }

            if (pe instanceof CmtPropertyEditor) {
                ((CmtPropertyEditor) pe).setPropertyState(null);
            }
            if (pe instanceof CmtPropertyEditor2) {
                ((CmtPropertyEditor2) pe).setContext(null);
            }
        }

        super.stopCellEditing();
        return changed;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        try {
            Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
            // The value must be a CmtPropertyState; any other type is caught below and null is
            // returned.
            ps = (CmtPropertyState) value;

            initialValue = ps.getValue();
            initialText = "";
            try {
                // If the editor cannot produce text, the field starts empty.
                initialText = pe.getAsText();
            }
            catch (Exception ex) { // ignore exceptions
            }
            textField.setText(Inspector.makeInspectorString(initialText));

            textField.setEditable(isEditable());
            if (isEditable()) {
                // Selects all the text so that typing replaces the current value.
                textField.selectAll();
            }
            textField.setEnabled(isEnabled());

            return c;
        }
        catch (Exception e) {
            // report the failure instead of letting it reach Swing
            System.err.println(String.valueOf(String.valueOf((new StringBuffer("")).append(e).append(" for row=").append(row).append(",col=").append(column).append(" value=").append(value))));
            return null;
        }
    }

    /**
     * @return Returns <b>TRUE</b> if the property can be edited at all, FALSE if not.
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * @return Returns <b>TRUE</b> if the text field is enabled, FALSE if it is greyed out.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the grey-out state of the text field.
     *
     * @param enabled <b>TRUE</b> for an enabled text field, otherwise FALSE for the grey-out version
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @param editable <b>TRUE</b> if the property can be edited at all, FALSE if not.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * @return the editor component, with its border removed
     */
    public Component getComponent() {
        // The border is cleared on every call, so the field sits flush in the cell.
        Component c = super.getComponent();
        if (c instanceof JComponent) {
            ((JComponent) c).setBorder(null);
        }
        return c;
    }
}
