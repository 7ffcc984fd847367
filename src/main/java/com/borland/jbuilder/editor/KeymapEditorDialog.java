/*
 * Builds a dialog where the user edits one keystroke in a KeyStrokeEditorPanel and picks one of
 * three keymaps with radio buttons indexed 0 (main), 1 (first sub) and 2 (second sub). The
 * constructor creates every widget, lays them out through initComponents, and then registers the
 * owning KeymapEditor as document, key-typed and item listener. OK stores the key panel's result
 * and hides the dialog, while Cancel stores null and hides it, so callers read getResult once the
 * dialog is no longer visible. closeDialog undoes the listener wiring and releases the key panel.
 */
package com.borland.jbuilder.editor;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.KeyStrokeEditorPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

public class KeymapEditorDialog extends JDialog {

    JPanel contentPanel;

    GridBagLayout gridLayout;

    ButtonGroup subKeymapGroup;

    JRadioButton secondSubKeymapButton;

    JRadioButton firstSubKeymapButton;

    JRadioButton mainKeymapButton;

    JLabel subKeymapLabel;

    JPanel subKeymapPanel;

    JLabel messageLabel;

    JPanel messagePanel;

    JPanel unusedPanel;

    JButton helpButton;

    JButton cancelButton;

    JButton okButton;

    ButtonStrip buttonStrip;

    JPanel bottomPanel;

    KeyStrokeEditorPanel keyPanel;

    BorderLayout borderLayout;

    /**
     * The owning editor; it is registered as listener in the constructor and removed again in
     * closeDialog.
     */
    private KeymapEditor editor;

    /**
     * Null after Cancel; holds the key panel's result after a confirmed OK.
     */
    private KeyStroke result;

    /**
     * Static setter used by the anonymous OK and Cancel listeners. It returns the value it stores.
     */
    static KeyStroke assignResult(KeymapEditorDialog keymapeditordialog, KeyStroke keystroke) {
        return keymapeditordialog.result = keystroke;
    }

    public String getMessage() {
        return messageLabel.getText();
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    /**
     * The second button is checked first, then the first. Any other state, including no selection,
     * maps to 0.
     */
    public int getSubKeymap() {
        if (secondSubKeymapButton.isSelected()) {
            return 2;
        }
        if (firstSubKeymapButton.isSelected()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Indexes other than 0, 1 or 2 are silently ignored. The same holds for setSubKeymapChoice and
     * showSubKeymap.
     */
    public void setSubKeymapString(int subKeymap, String text) {
        if (subKeymap == 2) {
            secondSubKeymapButton.setText(text);
        }
        else
        if (subKeymap == 1) {
            firstSubKeymapButton.setText(text);
        }
        else
        if (subKeymap == 0) {
            mainKeymapButton.setText(text);
        }
    }

    /**
     * Selecting through the shared ButtonGroup deselects the other two buttons.
     */
    public void setSubKeymapChoice(int subKeymap) {
        if (subKeymap == 2) {
            secondSubKeymapButton.setSelected(true);
        }
        else
        if (subKeymap == 1) {
            firstSubKeymapButton.setSelected(true);
        }
        else
        if (subKeymap == 0) {
            mainKeymapButton.setSelected(true);
        }
    }

    public boolean subKeymapIsVisible() {
        return subKeymapPanel.isVisible();
    }

    public void showSubKeymap(int subKeymap, boolean visible) {
        if (subKeymap == 2) {
            secondSubKeymapButton.setVisible(visible);
        }
        else
        if (subKeymap == 1) {
            firstSubKeymapButton.setVisible(visible);
        }
        else
        if (subKeymap == 0) {
            mainKeymapButton.setVisible(visible);
        }
    }

    public void showSubKeymapPanel(boolean visible) {
        subKeymapPanel.setVisible(visible);
    }

    public void setDisplayOptions(boolean showEventType, boolean showKeyReleased, boolean showKeyTyped) {
        keyPanel.setDisplayOptions(showEventType, showKeyReleased, showKeyTyped);
    }

    public void setKeyStroke(KeyStroke keystroke) {
        keyPanel.setKeyStroke(keystroke);
    }

    /**
     * Expects the constructor to have created every field first. Any exception propagates to the
     * constructor, which prints it.
     */
    void initComponents()
        throws Exception {
        // The constructor calls setTitle again afterwards, so the title passed by the caller
        // replaces this one.
        setTitle(EditorStrings.loadString(29));
        contentPanel.setLayout(borderLayout);
        messagePanel.setLayout(gridLayout);
        messageLabel.setAlignmentX(1.0F);
        getContentPane().add(contentPanel);
        // The group makes the three keymap buttons mutually exclusive.
        subKeymapGroup.add(mainKeymapButton);
        subKeymapGroup.add(firstSubKeymapButton);
        subKeymapGroup.add(secondSubKeymapButton);
        mainKeymapButton.setToolTipText(EditorStrings.loadString(30));
        firstSubKeymapButton.setToolTipText(EditorStrings.loadString(16));
        secondSubKeymapButton.setToolTipText(EditorStrings.loadString(61));
        // After the keymap choice changes, focus returns to the key panel.
        mainKeymapButton.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent e) {
                    dialog.keyPanel.resetFocus();
                }

                private final KeymapEditorDialog dialog;

                {
                    dialog = KeymapEditorDialog.this;
                }
            }
                                        );
        firstSubKeymapButton.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent e) {
                    dialog.keyPanel.resetFocus();
                }

                private final KeymapEditorDialog dialog;

                {
                    dialog = KeymapEditorDialog.this;
                }
            }
                                            );
        subKeymapLabel.setText(EditorStrings.loadString(62));
        subKeymapPanel.setLayout(new GridBagLayout());
        // Anchor 17 is WEST and fill 2 is HORIZONTAL. The label spans all three columns of row 0,
        // and the buttons sit in columns 0 to 2 of row 1.
        subKeymapPanel.add(subKeymapLabel,
                           new GridBagConstraints(0, 0, 3, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 10, 0, 0), 0, 0));
        subKeymapPanel.add(mainKeymapButton, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 20, 0, 0), 0, 0));
        subKeymapPanel.add(firstSubKeymapButton, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 8, 0, 0), 0, 0));
        // Only this button has non-zero weightx (0.2), so it absorbs the spare width of the row.
        subKeymapPanel.add(secondSubKeymapButton,
                           new GridBagConstraints(2, 1, 1, 1, 0.20000000000000001D, 0.0D, 17, 2, new Insets(0, 8, 0, 0), 0, 0));
        contentPanel.add(keyPanel, "Center");
        contentPanel.add(subKeymapPanel, "North");
        // 2 is SwingConstants.LEFT.
        messageLabel.setHorizontalAlignment(2);
        // OK compares the message against this same string to decide whether confirmation is
        // needed.
        messageLabel.setText(EditorStrings.loadString(33));
        contentPanel.add(bottomPanel, "South");
        doLayout();
        // ipadx 333 and ipady 16 enlarge the label's minimum size, which keeps the dialog wide
        // even when the message is short.
        messagePanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 333, 16));
        bottomPanel.setLayout(new GridBagLayout());
        bottomPanel
            .add(messagePanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 10, 0, 0), 0, 0));
        bottomPanel.add(buttonStrip, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(4, 2, 6, 4), 0, 0));
        okButton.addActionListener(new ActionListener() {

                // If the message no longer equals (ignoring case) the initial string 33, the user
                // is asked with a YES_NO_OPTION dialog, and any answer other than YES_OPTION (0)
                // cancels the confirmation. For example, a changed message answered with No leaves
                // the dialog open with focus back in the key panel.
                public void actionPerformed(ActionEvent e) {
                    boolean confirmed = true;
                    String message = dialog.getMessage();
                    if (!message.equalsIgnoreCase(EditorStrings.loadString(33))) {
                        int k = JOptionPane.showConfirmDialog(dialog, EditorStrings.loadString(64), message, 0);
                        if (k != 0) {
                            confirmed = false;
                        }
                    }
                    // stopEditing runs even when confirmation was refused. The result is stored
                    // and the dialog hidden only when both checks pass.
                    boolean editingStopped = dialog.keyPanel.stopEditing();
                    if (confirmed && editingStopped) {
                        KeymapEditorDialog.assignResult(dialog, dialog.keyPanel.getResult());
                        dialog.setVisible(false);
                    }
                    else {
                        dialog.keyPanel.resetFocus();
                    }
                }

                private final KeymapEditorDialog dialog;

                {
                    dialog = KeymapEditorDialog.this;
                }
            }
                                  );
        cancelButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Cancel clears any earlier result, so getResult returns null after it.
                    KeymapEditorDialog.assignResult(dialog, null);
                    dialog.setVisible(false);
                }

                private final KeymapEditorDialog dialog;

                {
                    dialog = KeymapEditorDialog.this;
                }
            }
                                      );
        helpButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    JBuilderHelp.TOPIC_KeymapEditorKeyStroke.show(dialog);
                }

                private final KeymapEditorDialog dialog;

                {
                    dialog = KeymapEditorDialog.this;
                }
            }
                                    );
    }

    public KeyStrokeEditorPanel getKeyPanel() {
        return keyPanel;
    }

    public void setResult(KeyStroke keystroke) {
        result = keystroke;
    }

    public KeyStroke getResult() {
        return result;
    }

    public KeyStroke getKeyStroke() {
        return keyPanel.getKeyStroke();
    }

    /**
     * Must be called only when the dialog is finished with: keyPanel becomes null, so later calls
     * that use it fail. The dialog is neither hidden nor disposed here.
     */
    public void closeDialog() {
        keyPanel.removeTextFieldDocumentListener(editor);
        keyPanel.removeKeyTypedItemListener(editor);
        keyPanel.cleanup();
        keyPanel = null;
        mainKeymapButton.removeItemListener(editor);
        firstSubKeymapButton.removeItemListener(editor);
    }

    /**
     * Creates a non-modal dialog with no owner and an empty title, so a null editor is passed on
     * as the listener.
     */
    public KeymapEditorDialog() {
        this(null, "", false);
    }

    public KeymapEditorDialog(KeymapEditor keymapeditor, String title, boolean modal) {
        super(keymapeditor, title, modal);
        borderLayout = new BorderLayout();
        keyPanel = new KeyStrokeEditorPanel();
        bottomPanel = new JPanel();
        buttonStrip = new ButtonStrip(false);
        okButton = buttonStrip.createOkButton(true);
        cancelButton = buttonStrip.createCancelButton(true);
        helpButton = buttonStrip.createHelpButton(true);
        unusedPanel = new JPanel();
        messagePanel = new JPanel();
        messageLabel = new JLabel();
        subKeymapPanel = new JPanel();
        subKeymapLabel = new JLabel();
        mainKeymapButton = new JRadioButton();
        firstSubKeymapButton = new JRadioButton();
        secondSubKeymapButton = new JRadioButton();
        subKeymapGroup = new ButtonGroup();
        gridLayout = new GridBagLayout();
        contentPanel = new JPanel();
        // The editor is stored before initComponents so that closeDialog can later remove the same
        // listener object.
        try {
            editor = keymapeditor;
            initComponents();
            setTitle(title);
            pack();
            // Listeners are attached after pack, once the layout is complete.
            keyPanel.setTextFieldDocumentListener(keymapeditor);
            keyPanel.setKeyTypedItemListener(keymapeditor);
            mainKeymapButton.addItemListener(keymapeditor);
            firstSubKeymapButton.addItemListener(keymapeditor);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
