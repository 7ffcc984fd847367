/*
 * Shows a dialog with one text field in which the user edits an import prefix, with OK, Cancel and
 * Help buttons. On OK, actionPerformed runs verifyChanges, and only when it passes copies the
 * field into prefix and closes the dialog. Cancel closes without touching prefix, so getPrefix
 * then returns the value passed to the constructor. The constructor builds the field and buttons
 * before jbInit, which wires listeners to them and lays them out, then fills the field and packs.
 */
package com.borland.jbuilder.refactor.imports;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.jot.JotNames;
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
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * An edit dialog for editing an import string.
 **/
public class EditImportDialog extends DefaultDialog
                        implements ActionListener
{
    /**
     * Static title used for the error message boxes; the constructor's title parameter only names
     * the dialog window.
     */
    private final static String title = ResourceStrings.getString(20);

    private JButton helpButton;
    private JButton cancelButton;
    private JButton okButton;
    private ButtonStrip buttonStrip;
    
    private String prefix;

    /**
     * Prefixes the new text may not equal; verifyChanges only reads it.
     */
    private ArrayList existingImports;

    /** for the prefix field and prefix label */
    private JTextField prefixField;
    private JLabel prefixLabel = new JLabel(ResourceStrings.getString(25));

    /**
    * Handles a button click on this dialog. On OK, verifies the entered
    * prefix, stores it and closes the dialog.
    * @param e the ActionEvent
    */
    public void actionPerformed(ActionEvent e) 
    {
        if(e.getSource() == okButton) 
        {  
            if (this.verifyChanges()) 
            {
                // Copied only after verification, so a rejected entry leaves prefix unchanged.
                prefix = prefixField.getText();
                closeDialog();
            }
        } 
        else if(e.getSource() == cancelButton) 
        {
            closeDialog();
        }
        else if(e.getSource() == helpButton) 
        {
            doHelp();
        }
    }
    
    
    /**
     * Returns the prefix that should be used.
     */
    public String getPrefix()
    {
        return prefix;
    }
    
    /**
    * Returns the preferred size of this dialog.
    */
    public Dimension getPreferredSize() 
    {
        Dimension ps = super.getPreferredSize();
        // Keeps the dialog at least 360 pixels wide: a packed width of 300 becomes 360, while 400
        // is kept.
        if (ps.width < 360)
            ps.width = 360;
        return ps;
    }
    
    
    protected void doHelp()
    {
        JBuilderHelp.TOPIC_ImportStyle.show(this);
    }
    
    protected void closeDialog() 
    {
        setVisible(false);
        this.dispose();
    }
    
    protected boolean verifyChanges()
    {
        // Checks run in order: empty, not valid per JotNames.isValidClassName, unchanged, then
        // duplicate; the first failure shows its message and returns false.
        String text = prefixField.getText();
        if (text.length() == 0)
        {
            JOptionPane.showMessageDialog(this, ResourceStrings.getString(40),
                                        title, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        else if(!JotNames.isValidClassName(text))
        {
            JOptionPane.showMessageDialog(this, 
                                        ResourceStrings.getString(31),
                                        title, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        else if (text.equals(prefix))
            return true; //we haven't changed anything
        
        // The unchanged check above must come first, since ImportListPanel passes a list that
        // holds the prefix being edited: editing "javax" in {java, javax} and pressing OK
        // unchanged passes, but changing it to "java" fails here.
        String existingImport;
        for(Iterator i = existingImports.iterator(); i.hasNext();)
        {
            existingImport = (String)i.next();
            if (existingImport.equals(text))
            {
                JOptionPane.showMessageDialog(this, 
                    Strings.format(ResourceStrings.getString(41), text),
                                        title, JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /**
    * Initialize the resources and layout the dialog.
    * @exception Exception
    */
    protected void jbInit() throws Exception 
    {
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);

        getContentPane().setLayout(new GridBagLayout());
        // Label in column 0 and field in column 1 taking all extra width; the button strip sits in
        // row 2 across both columns.
        getContentPane().add(this.prefixLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 2, 4), 0, 0));
        getContentPane().add(this.prefixField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 4, 2, 8), 0, 0));
        getContentPane().add(this.buttonStrip, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
            
        setDefaultButton(okButton);
        setCancelButton(cancelButton);
        setHelpButton(helpButton);
    }

    /**
     * Creates the dialog for the given prefix; existingImports holds the
     * prefixes that may not be entered again.
     */
    public EditImportDialog(Component parentFrame, String title, String prefix, ArrayList existingImports)
    {
        super(parentFrame, title, true);
        // Controls are made before jbInit, which adds listeners to them and would fail on null
        // fields.
        prefixField = new JTextField();
        buttonStrip = new ButtonStrip();
        this.okButton = buttonStrip.createOkButton(true);
        this.cancelButton = buttonStrip.createCancelButton(true);
        this.helpButton = buttonStrip.createHelpButton(true);
        this.existingImports = existingImports;
        this.prefix = prefix;
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        try
        {
            jbInit();
            prefixField.setText(prefix);
            // Runs last so the size covers all added components and the 360-pixel minimum from
            // getPreferredSize.
            pack();
        }
        catch(Exception ex)
        {
            // A failure here is only printed, leaving the dialog partly built.
            ex.printStackTrace();
        }
    }
    
}
