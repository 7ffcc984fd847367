/*
 * Provides an edit form for a code template's name and description, used both to add a template
 * (edit index -1) and to edit an existing one. The constructor creates the fields and buttons and
 * stores the sorted name list, the wrapper and the index. jbInit then wires the listeners, lays
 * out the grid and copies the wrapper's current values into the fields. OK runs verifyChanges, and
 * only when every check passes does commitChanges write the field text back into the wrapper
 * before the dialog closes; Cancel closes without writing anything.
 */
package com.borland.primetime.insight.template;

import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Strings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class TemplateDialog extends DefaultDialog implements ActionListener {

    //************************************************************actionPerformed

    public void actionPerformed(ActionEvent e) {
        // The source is compared by identity against the three buttons made in the constructor;
        // events from any other source are ignored.
        if (e.getSource() == okButton) {
            // On a failed check the dialog stays open with the user's text intact, so the wrapper
            // only ever receives a fully valid entry.
            if (verifyChanges()) {
                commitChanges();
                closeDialog();
            }
        }
        else if (e.getSource() == cancelButton) {
            closeDialog();
        }
        else if (e.getSource() == helpButton) {
            doHelp();
        }
    }
    
    //***********************************************************getPreferredSize
    
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        
        // Only the width gets a floor of 360 pixels; a wider preferred width and any height pass
        // through unchanged, and pack in the constructor sizes the dialog from this.
        if (d.width < 360) {
            d.width = 360;
        }
        
        return d;
    }

    //******************************************************************doHelp
    
    protected void doHelp() {
        // An edit index of -1 marks the add case and picks the add help topic; any other index
        // selects the edit topic.
        if (editIndex == -1) {
            PrimetimeHelp.TOPIC_OCodeTemplateAdd.show(this);
        }
        else {
            PrimetimeHelp.TOPIC_OCodeTemplateEdit.show(this);
        }
    }
    
    //**************************************************************closeDialog
    
    protected void closeDialog() {
        setVisible(false);
        dispose();
    }
    
    //***************************************************************commitChanges
    
    protected void commitChanges() {
        wrapper.setTemplateName(nameField.getText());
        wrapper.setDescription(descriptionField.getText());
    }

    //***************************************************************verifyChanges
    
    protected boolean verifyChanges() {
        // Checks run in a fixed order and stop at the first failure, each showing one error
        // message under a shared title: empty name, a name containing a delimiter character, a
        // duplicate name, then an empty description.
        String name = nameField.getText();
        
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(this,
                TemplateResources.getTemplateText(26),
                TemplateResources.getTemplateText(19),
                JOptionPane.ERROR_MESSAGE);
            
            return false;
        }
        
        // A name holding any character of TemplateManager.TEMPLATE_DELIMITERS, such as a space or
        // comma, is rejected.
        if (!TemplateManager.isValidTemplateName(name)) {
            JOptionPane.showMessageDialog(this,
                TemplateResources.getTemplateText(21),
                TemplateResources.getTemplateText(19),
                JOptionPane.ERROR_MESSAGE);
            
            return false;
        }
        
        // Binary search is only correct if templateNames is sorted in the strings' natural order,
        // and editIndex must be the edited template's position in that same list.
        int index = Collections.binarySearch(templateNames, name);
        
        // A match at the template's own index lets an edit keep its name. Example: with names [a,
        // b, c] and editIndex 1, keeping "b" finds 1 and passes, while renaming to "c" finds 2 and
        // is rejected. When adding, editIndex is -1, so any match is rejected.
        if ((index >= 0) && (index != editIndex)) {
            JOptionPane.showMessageDialog(this,
                Strings.format(
                    TemplateResources.getTemplateText(28),
                    name),
                TemplateResources.getTemplateText(19),
                JOptionPane.ERROR_MESSAGE);

            return false;
        }
        
        if (descriptionField.getText().length() == 0) {
            JOptionPane.showMessageDialog(this,
                TemplateResources.getTemplateText(11),
                TemplateResources.getTemplateText(19),
                JOptionPane.ERROR_MESSAGE);

            return false;
        }        

        return true;
    }

    //*****************************************************************jbInit
    
    protected void jbInit() throws Exception {
        // Add listeners
        
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);

        // Lay out the dialog

        getContentPane().setLayout(
            new GridBagLayout());
            
        // Labels sit in column 0 with no stretch and fields in column 1 with weightx 1, so only
        // the fields widen when the dialog grows; the button strip below spans both columns.
        getContentPane().add(
            nameLabel,
                new GridBagConstraints(0, 0, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(8, 8, 2, 4), 0, 0));
        getContentPane().add(
            nameField,
                new GridBagConstraints(1, 0, 1, 1, 1, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(8, 4, 2, 8), 0, 0));

        getContentPane().add(
            descriptionLabel,
                new GridBagConstraints(0, 1, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(4, 8, 4, 4), 0, 0));
        getContentPane().add(
            descriptionField,
                new GridBagConstraints(1, 1, 1, 1, 1, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(4, 4, 4, 8), 0, 0));
      
        getContentPane().add(
            buttonStrip,
                new GridBagConstraints(0, 2, 2, 1, 1, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(4, 0, 0, 0), 0, 0));

        setDefaultButton(okButton);
        setCancelButton(cancelButton);
        setHelpButton(helpButton);

        // The fields are filled last, from the wrapper, so the dialog opens showing the template's
        // current name and description.
        nameField.setText(wrapper.getTemplateName());
        descriptionField.setText(wrapper.getDescription());
    }
    
    //****************************************************************VARIABLES
    
    private int editIndex;
    private ArrayList templateNames;
    private TemplatePropertyPage.TemplateWrapper wrapper;
    private JButton helpButton;
    private JButton cancelButton;
    private JButton okButton;
    private ButtonStrip buttonStrip;
    private JTextField descriptionField;
    private JLabel descriptionLabel;
    private JTextField nameField;
    private JLabel nameLabel = new JLabel(TemplateResources.getTemplateText(30));
    
    //**********************************************************constructor

    public TemplateDialog(Component component, String title, ArrayList templateNames,
            TemplatePropertyPage.TemplateWrapper wrapper, int editIndex) {
        super(component, title, true);
        
        // These components are created here, before jbInit, because jbInit adds listeners to them
        // and places them in the layout.
        this.nameField = new JTextField();
        this.descriptionLabel = new JLabel(TemplateResources.getTemplateText(13));
        this.descriptionField = new JTextField();
        this.buttonStrip = new ButtonStrip();
        this.okButton = buttonStrip.createOkButton(true);
        this.cancelButton = buttonStrip.createCancelButton(true);
        this.helpButton = buttonStrip.createHelpButton(true);
        
        this.templateNames = templateNames;
        this.wrapper = wrapper;
        this.editIndex = editIndex;
        
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        try {
            // pack runs after the layout is built, so the size reflects the components and the
            // minimum width from getPreferredSize. An exception is only printed, and the dialog is
            // still constructed.
            jbInit();
            pack();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
