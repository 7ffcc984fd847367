/*
 * Edits an inspector property whose PropertyEditor supplies a custom editor: the table cell shows
 * a base editor component next to a "..." button, and the button opens that custom editor in a
 * PropertyDialog. getTableCellEditorComponent has to run first, because it stores the property
 * state and records its value as originalValue, which commit later compares against and restores
 * on cancel. The dialog's ok, apply and cancel buttons all go through commit. Apply writes the
 * value and keeps the editor open, while ok and cancel detach the PropertyEditor from the state
 * and remove the cell editor from the table. The opening and buttonBusy flags keep openEdit and
 * new cell-editor requests from re-entering while the dialog runs.
 */
package com.borland.jbuilder.designer.inspector;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.cmt.CmtPropertyChangeException;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyEditor2;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RepaintManager;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;

/**
 * Custom in-place editor that uses a button to open the property editor outside
 * the spreadsheet.  This is used for all properties that use a <code>PropertyEditor</code>
 * class instead of/in addition to property text.
 */
public class PropertyValueOutEditor extends PropertyValueEditor {
    /**
     * Cell component that puts the most recently set base editor component in the center and the
     * "..." button on the east side.
     */
    class CompositeEditor extends JPanel {
        private Component editor;
        private JButton button;

        CompositeEditor() {
            setLayout(new BorderLayout());
            button = new JButton(BrowserIcons.ICON_DOTDOTDOT) {
                // The border is chosen again on every look-and-feel change: Motif gets the
                // combo-box border, Windows a raised bevel, and any other look and feel an etched
                // border.
                public void updateUI() {
                    super.updateUI();
                    String lnfID = UIManager.getLookAndFeel().getID();
                    if (lnfID.equals("Motif")) {
                        setBorder(UIManager.getBorder("ComboBox.border"));
                    } else if (lnfID.equals("Windows")) {
                        setBorder(BorderFactory.createRaisedBevelBorder());
                    } else {
                        setBorder(BorderFactory.createEtchedBorder());
                    }
                }
            };
            add(button, BorderLayout.EAST);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // buttonBusy is true only while openEdit runs from the button, so
                    // getTableCellEditorComponent returns null during that time instead of
                    // rebinding the editor.
                    buttonBusy = true;
                    openEdit();
                    buttonBusy = false;
                }
            });
            // Together with setEditor, this sets the focus order as editor, then button, then
            // table.
            button.setNextFocusableComponent(table);
        }

        /**
         * Focus requests on the panel go to the embedded editor, and they are dropped if no editor
         * has been set yet.
         */
        public void requestFocus() {
            if (editor != null) {
                editor.requestFocus();
            }
        }

        public void addNotify() {
            super.addNotify();
            // Marks the panel's whole area dirty once it has a peer, so it is repainted after
            // being placed in the table.
            RepaintManager.currentManager(this).addDirtyRegion(this, 0, 0, getWidth(), getHeight());
        }

        void setEditor(Component comp) {
            if (editor != null) {
                // Removing the old editor keeps a single component in the center. The add call
                // below has no constraint, which places comp in BorderLayout's center.
                remove(editor);
            }
            add(comp);
            editor = comp;
            if (editor instanceof JComponent) {
                ((JComponent)editor).setNextFocusableComponent(button);
            }

            // Gives the editor the table's font so the text matches the surrounding rows.
            editor.setFont(table.getFont());
        }
    }

    CompositeEditor panel;
    PropertyChangeListener changeListener;
    /**
     * True while openEdit is running, so a second call made meanwhile returns at once.
     */
    boolean opening = false;
    boolean buttonBusy = false;
    TableCellEditor baseEditor;
    JTable table;
    String valueText;
    /**
     * The property value captured when cell editing began; each successful apply in commit
     * replaces it.
     */
    Object originalValue;
    /**
     * Command of the last dialog button pressed; commit reads it to tell apply apart from ok and
     * cancel.
     */
    String action;
    static final int STATE_APPLIED = 2;
    static final int STATE_COMMITTED = 1;
    static final String TAG = "PropValOut";

    /**
     * Constructs a PropertyValueOutEditor with a specified parent table.
     */
    public PropertyValueOutEditor(InspectorView view, JTable table) {
        super(view);
        this.table = table;
        // The panel must be built after table is assigned, because the CompositeEditor constructor
        // passes table to setNextFocusableComponent.
        panel = new CompositeEditor();
    }

    /**
     * Initiates property value editing via a custom editor button.
     */
    public void openEdit() {
        if (opening) {
            return;
        }

        try {
            opening = true;
            // pe is fetched again from the property on every open.
            pe = ps.getProperty().getEditor();

            // Get the owning frame
            Component frame = view;
            Container dialogParent = null;
            // Walks up the parent chain from view until it reaches a Frame. If there is none,
            // frame ends as null and the dialog is created with a null owner.
            while (!(frame instanceof Frame) && frame != null) {
                frame = frame.getParent();
                if (dialogParent == null && frame instanceof Window) {
                    dialogParent = (Container) frame;
                }
            }

            boolean fromEditor = false;
            String propertyName = ps.getProperty().getName();
            // For names starting with "<", the custom editor's toString becomes the title, and the
            // dialog is told it came from the editor.
            if (propertyName.startsWith("<")) {
                propertyName = pe.getCustomEditor().toString();
                fromEditor = true;
            }
            // Capitalizes the first letter, so "background" becomes "Background". An empty name
            // throws here and ends up in the catch below.
            String title = String.valueOf(String.valueOf((new StringBuffer("")).append(propertyName.substring(0, 1).
                    toUpperCase()).append(propertyName.substring(1))));
            Component comp = pe.getCustomEditor();
            // A CmtPropertyEditor2 receives the context and the state, and prepareOpen is called,
            // all before its value is set. A plain CmtPropertyEditor receives only the state.
            if (pe instanceof CmtPropertyEditor2) {
                ((CmtPropertyEditor2) pe).setContext(view.getContext());
                ((CmtPropertyEditor) pe).setPropertyState(ps);
                ((CmtPropertyEditor2) pe).prepareOpen();
            }
            else if (pe instanceof CmtPropertyEditor) {
                ((CmtPropertyEditor) pe).setPropertyState(ps);
            }
            // The current value is loaded after that preparation, so the custom editor starts from
            // it.
            pe.setValue(ps.getValue());

            PropertyDialog dialog = new PropertyDialog((Frame) frame, title, comp, fromEditor);

            ActionListener listener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // capture the button to detect apply, ok, cancel or help
                    action = e.getActionCommand();
                    // A failed commit passes 0 to the dialog's setResult. "ok" then also reaches
                    // the else-if chain below but matches none of its branches.
                    if (action == "ok") {
                        if (!commit(true)) {
                            ((PropertyDialog) e.getSource()).setResult(0);
                        }
                    }

                    if (action == "apply") {
                        if (!commit(true)) {
                            ((PropertyDialog) e.getSource()).setResult(0);
                        }
                    }
                    else if (action == "cancel") {
                        // Cancel reverts the property to originalValue; see commit.
                        commit(false);
                    }
                    else if (action == "help") {
                        // The help page comes from the editor's class name. Names starting with
                        // "com.klg" map to a reference-book path with the dots turned into
                        // slashes, for example a.b.C becomes sitraka/api/a/b/C.html. Any other
                        // name is appended whole to ui/propeditors/.
                        String str = pe.getClass().getName();
                        if (str.startsWith("com.klg")) {
                            new ZipHelpTopic(JBuilderHelp.BOOK_SitrakaRef,
                                String.valueOf(String.valueOf((new StringBuffer("")).append("sitraka/api/").append(str.
                                replace('.', '/')).append(".html")))).show((JDialog) e.getSource());
                        }
                        else {
                            new ZipHelpTopic(JBuilderHelp.BOOK_UserGuide,
                                String.valueOf(String.valueOf((new StringBuffer("")).append("ui/propeditors/").append(
                                        str).append(".html")))).show((JDialog) e.getSource());
                        }
                    }
                }
            };

            // The listener is attached only around the setVisible call and removed once that call
            // returns.
            dialog.addActionListener(listener);
            dialog.setVisible(true);
            dialog.removeActionListener(listener);

            // Once the dialog call returns, the owning frame is brought forward and keyboard focus
            // goes back to the table.
            if (frame != null) {
                ((Frame) frame).toFront();
            }
            table.requestFocus();
        }
        catch (Throwable t) {
            // Every failure, Throwable included, is printed instead of propagated, so the line
            // below still clears opening.
            t.printStackTrace();
        }
        opening = false;
        return;
    }

    /**
     * Writes the edited value to the property when accept is true, or reverts to originalValue
     * when it is false. Returns false only when accepting and the editor's value cannot be read.
     * It rethrows CmtPropertyChangeException and wraps PropertyVetoException in one; other
     * exceptions from ps are swallowed.
     */
    private boolean commit(boolean accept) throws CmtPropertyChangeException {
        Object value = null;
        String text = null;
        try {
            if (accept) {
                if (pe instanceof CmtPropertyEditor2) {
                    ((CmtPropertyEditor2) pe).prepareCommit();
                }
                value = pe.getValue();
                text = pe.getAsText();
            }
        }
        catch (Exception ex) {
            // On cancel, a failure to read the editor does not matter because value stays null
            // anyway.
            if (!accept) {
                value = null;
                text = null; // just ignore
            }
            else {
                return false; // no value to be set
            }
        }

        // A cancel never counts as a change, so it never calls commitState.
        boolean changed = accept;
        // The values count as different only when they are neither identical nor equal. A null
        // value counts as different from a non-null original.
        if (value != originalValue && (value == null || !value.equals(originalValue))) {
            if (accept) {
                try {
                    if (value == null) {
                        ps.reset();
                    } else {
                        ps.setValue(value);
                        // Because originalValue is updated here, a later apply or cancel compares
                        // against the applied value. For example, original 5, apply 7, then cancel
                        // restores 7.
                        originalValue = value;
                    }
                }
                catch (Exception ex) {
                    if (ex instanceof CmtPropertyChangeException) {
                        throw (CmtPropertyChangeException)ex;
                    } else if(ex instanceof PropertyVetoException) {
                        throw new CmtPropertyChangeException(ex);
                    }
                }
            } else {
                // On cancel, value is null, so this branch runs whenever originalValue is non-null
                // and writes it back.
                try {
                    if (originalValue == null) {
                        ps.reset();
                    } else {
                        ps.setValue(originalValue);
                    }
                }
                catch (Exception ex) {
                    // ignore
                }
            }
        } else {
            changed = false;
        }

        // Apply returns early and keeps pe bound to the state, so the dialog can keep editing.
        if (action == "apply") {
            if (changed && view != null) {
                view.commitState(ps);
            }
            return true;
        }

        // Ok and cancel unbind the editor from the state and context before the table editor is
        // removed.
        if (pe instanceof CmtPropertyEditor) {
            ((CmtPropertyEditor) pe).setPropertyState(null);
        }
        if (pe instanceof CmtPropertyEditor2) {
            ((CmtPropertyEditor2) pe).setContext(null);
        }

        if (changed && view != null) {
            view.commitState(ps);
        }

        pe = null;
        table.removeEditor();
        return true;
    }

    public void endEdit(boolean accepted) {
    }

    public Component getComponent() {
        return panel;
    }

    /**
     * Returns the property state itself rather than an edited value.
     */
    public Object getValue() {
        return ps;
    }

    public void addKeyListener(KeyListener l) {
    }

    public void removeKeyListener(KeyListener l) {
    }

    /**
     * Must be set before getTableCellEditorComponent, which wraps this editor's component, and
     * before getCellEditorValue, which delegates to it.
     */
    public void setBaseEditor(TableCellEditor editor) {
        this.baseEditor = editor;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (buttonBusy) {
            // the custom editor dialog is being opened from the button
            return null;
        }

        this.ps = (CmtPropertyState) value;
        // Records the value that commit will compare with and restore on cancel.
        originalValue = ps.getValue();
        valueText = ps.getValueText();
        // pe is whatever the last openEdit fetched; after commit has nulled it at the end of an ok
        // or cancel, these checks do nothing.
        if (this.pe instanceof CmtPropertyEditor) {
            ((CmtPropertyEditor) this.pe).setPropertyState(ps);
        }
        if (this.pe instanceof CmtPropertyEditor2) {
            ((CmtPropertyEditor2) this.pe).setContext(view.getContext());
        }
        // The base editor builds the visible cell component, and the panel places it beside the
        // button.
        panel.setEditor(baseEditor.getTableCellEditorComponent(table, value, isSelected, row, column));

        return panel;
    }


    public Object getCellEditorValue() {
        return baseEditor.getCellEditorValue();
    }
}
