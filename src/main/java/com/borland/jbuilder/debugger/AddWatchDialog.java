/*
 * Dialog that asks for a watch expression and a name and hands them to a debugger process tracker
 * as a new watch. The constructor builds the fields and buttons, prefills the expression, and then
 * calls initUi. initUi lays out the input panel and wires OK, Cancel and Help to actionPerformed.
 * OK requires a non-empty expression, then calls addWatch and closes the dialog; Cancel closes it
 * and Help opens a help topic. showAddWatchDialog builds a dialog and shows it.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddWatchDialog extends DefaultDialog implements ActionListener
{
    /**
     * Receives the new watch in addWatch; set once in the constructor.
     */
    private DebugJavaProcessTracker tracker;

    private JButton                 helpButton;
    private JButton                 cancelButton;
    private JButton                 okButton;
    private ButtonStrip             buttonStrip;

    /**
     * Created with the dialog; createInputPanel fills it with the two label and field rows.
     */
    private JPanel                  panel = new JPanel(new GridBagLayout());
    private JTextField              nameField;
    private JLabel                  nameLabel;
    private JTextField              expressionField;
    private JLabel                  expressionLabel;

    /**
     * Reads both fields when OK is accepted; the name is passed as typed, even if it is empty.
     */
    public void addWatch()
    {
        String expr = expressionField.getText();
        String name = nameField.getText();

        tracker.createWatch(new WatchDescriptor(expr, name));
    }

    private boolean validateName()
    {
        boolean isValid = false;
        String name = nameField.getText();

        if (name.equals ("")) {
            JOptionPane.showMessageDialog(this,
                                          DebugResources.getResourceString(144),
                                          DebugResources.getResourceString(32),
                                          JOptionPane.INFORMATION_MESSAGE);
        } else {
            isValid = true;
        }
        return (isValid);
    }

    /**
     * Shows an information message and returns false when the expression is empty; text made only
     * of spaces counts as non-empty.
     */
    private boolean validateExpression()
    {
        boolean isValid = false;
        String expression = expressionField.getText();

        if (expression.equals ("")) {
            JOptionPane.showMessageDialog(this,
                                          DebugResources.getResourceString(428),
                                          DebugResources.getResourceString(32),
                                          JOptionPane.INFORMATION_MESSAGE);
        } else {
            isValid = true;
        }
        return (isValid);
    }

    public void showHelp()
    {
        JBuilderHelp.TOPIC_DAddWatchXprn.show(this);
    }

    /**
     * Used both by OK after the watch is added and by Cancel.
     */
    public void closeDialog()
    {
        setVisible(false);
        dispose();
    }

    /**
     * Dispatches on the button that fired. A failed expression check leaves the dialog open so the
     * user can correct it.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == okButton) {
            if (validateExpression()) {
                addWatch();
                closeDialog();
            }
        } else if (e.getSource() == cancelButton) {
            closeDialog();
        } else if (e.getSource() == helpButton) {
            showHelp();
        }
    }

    /**
     * Registers the three buttons with the dialog and adds this dialog as their listener. The
     * buttons must already exist, which the constructor ensures before initUi runs. Returns the
     * strip that created them so initUi can place it.
     */
    private JPanel configureButtons()
    {
        setDefaultButton (okButton);
        setCancelButton (cancelButton);
        setHelpButton (helpButton);
        okButton.addActionListener (this);
        cancelButton.addActionListener (this);
        helpButton.addActionListener (this);
        return buttonStrip;
    }

    /**
     * Two rows, expression then name, with labels in column 0 and fields in column 1. Only the
     * fields have weightx 1.0, so only they widen. Each label's mnemonic is the first character of
     * a resource string and moves focus to its field.
     */
    private JPanel createInputPanel()
    {
        panel.setPreferredSize(new Dimension(300, 80));

        expressionLabel.setDisplayedMnemonic(DebugResources.getResourceString(430).charAt (0));
        expressionLabel.setLabelFor (expressionField);

        nameLabel.setDisplayedMnemonic(DebugResources.getResourceString(426).charAt (0));
        nameLabel.setLabelFor (nameField);

        panel.add (expressionLabel,     new GridBagConstraints (0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,       new Insets (0, 8, 4, 4), 0, 0));
        panel.add (expressionField,     new GridBagConstraints (1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets (0, 0, 4, 8), 0, 0));
        panel.add (nameLabel,           new GridBagConstraints (0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,       new Insets (0, 8, 0, 4), 0, 0));
        panel.add (nameField,           new GridBagConstraints (1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets (0, 0, 0, 8), 0, 0));

        return panel;
    }


    void initUi() throws Exception
    {
        getContentPane().setLayout(new GridBagLayout());

        // The negative top inset pulls the input panel up by 8 pixels; the button strip below is
        // right-aligned and not stretched.
        getContentPane().add (createInputPanel(), new GridBagConstraints (0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets (-8, 0, 0, 0), 0, 0));
        getContentPane().add (configureButtons(), new GridBagConstraints (0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets (-4, 0, 0, 3), 0, 0));
    }

    /**
     * Fields and buttons must be created before initUi, which reads them. An exception during
     * setup is printed and the dialog is still constructed.
     */
    public AddWatchDialog(Component owner, String expression,
                          DebugJavaProcessTracker tracker)
    {
        super(owner, DebugResources.getResourceString(32), true);

        expressionLabel = new JLabel(DebugResources.getResourceString(429));
        expressionField = new JTextField ("");

        nameLabel       = new JLabel(DebugResources.getResourceString(425));
        nameField       = new JTextField ("");

        buttonStrip     = new ButtonStrip ();
        okButton        = buttonStrip.createOkButton (true);
        cancelButton    = buttonStrip.createCancelButton (true);
        helpButton      = buttonStrip.createHelpButton (true);

        // Closing from the window frame disposes the dialog, as Cancel does.
        setDefaultCloseOperation (javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        this.tracker               = tracker;

        try {
            // Prefills the expression so the user can edit it before accepting.
            expressionField.setText(expression);
            initUi();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a new dialog on every call.
     */
    public static void showAddWatchDialog(Component owner, String expression,
                                          DebugJavaProcessTracker tracker)
    {
        AddWatchDialog dialog = new AddWatchDialog(owner, expression, tracker);
        dialog.setVisible (true);
    }
}
