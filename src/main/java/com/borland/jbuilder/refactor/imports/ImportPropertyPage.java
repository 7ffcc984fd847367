/*
 * Lets the user edit the three project import settings from ImportPropertyGroup: the ordered
 * prefix list in an ImportListPanel, the package threshold in a text field and the
 * only-import-classes checkbox. readProperties fills the controls from the project, isPageValid
 * checks the threshold, and writeProperties stores the controls back. While the checkbox is ticked
 * the threshold field and its label are disabled, both when values are read and each time the box
 * is clicked.
 */
package com.borland.jbuilder.refactor.imports;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.PropertyPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A property page for managing project import properties.
 **/
public class ImportPropertyPage extends PropertyPage 
{
    /**
     * Stored text for a ticked checkbox; any other stored value reads as unticked.
     */
    private static String trueValue = "true";
    private JCheckBox onlyImportClassesBox;
    
    private ImportListPanel listPanel;
    private JLabel descriptionLabel;
    
    private JTextField thresholdField;
    private JLabel thresholdLabel = new JLabel();
    
    private JBProject project;

    public HelpTopic getHelpTopic()
    {
        return JBuilderHelp.TOPIC_ImportStyle;
    }
    
    public boolean isPageValid()
    {
        try
        {
            // Only checks that the text parses as an int: "" or "12a" fail, while "-3" passes.
            Integer.parseInt(thresholdField.getText());
        }
        catch(NumberFormatException nfe)
        {
            this.reportValidationError(thresholdField, 
                ResourceStrings.getString(30));
            return false;                
        }
        return true;
    }
    
    public void readProperties()
    {
        ArrayList prefixList = new ArrayList();
        boolean others = false;
        
        // Reads the raw stored values rather than getPrefixes, so no defaults are written here; an
        // empty store shows only the <*> entry.
        String[] prefixes = ImportPropertyGroup.PACKAGE_PREFIX_GROUPINGS.getValues(project);
        // Copies in stored order; stored {java, javax} ends as {java, javax, <*>}.
        for(int i = 0; i < prefixes.length; i++)
        {
            if (ImportPropertyGroup.OTHERS_PREFIX.equals(prefixes[i]))
                    others = true;
            prefixList.add(prefixes[i]);
        }
        //make sure others prefix always present
        if (!others)
            prefixList.add(ImportPropertyGroup.OTHERS_PREFIX);
        listPanel.setList(prefixList);

        thresholdField.setText(ImportPropertyGroup.PACKAGE_THRESHOLD.getValue(project));
        onlyImportClassesBox.setSelected(ImportPropertyGroup.ONLY_IMPORT_CLASSES.getValue(project).equals(trueValue));
        // Must follow setSelected so the enabled state matches the loaded flag.
        thresholdField.setEnabled(!this.onlyImportClassesBox.isSelected());
        thresholdLabel.setEnabled(!this.onlyImportClassesBox.isSelected());
    }
    
    public void writeProperties() 
    {
        ArrayList prefixList = listPanel.getList();
        // Copies the panel's list into an array in display order, including empty-line and <*>
        // entries.
        String[] prefixes = new String[prefixList.size()];
        for(int i = 0; i < prefixes.length; i++)
            prefixes[i] = (String) prefixList.get(i);
        ImportPropertyGroup.PACKAGE_PREFIX_GROUPINGS.setValues(project, prefixes);
        
        // The threshold text is stored as typed; getPackageThreshold later reads unparsable text
        // as 0.
        ImportPropertyGroup.PACKAGE_THRESHOLD.setValue(project, thresholdField.getText());
        ImportPropertyGroup.ONLY_IMPORT_CLASSES.setValue(project, (onlyImportClassesBox.isSelected() ? trueValue : "false"));
    }
    
    void initComponents() throws Exception 
    {
        // Keeps the threshold controls in step with the checkbox after each click.
        onlyImportClassesBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                thresholdField.setEnabled(!onlyImportClassesBox.isSelected());
                thresholdLabel.setEnabled(!onlyImportClassesBox.isSelected());
            }
        }
        );
        
        thresholdLabel.setText(ResourceStrings.getString(38));
        descriptionLabel.setText(ResourceStrings.getString(39));
        onlyImportClassesBox.setMnemonic(ResourceStrings.getString(7).charAt(0));
        
        this.thresholdLabel.setLabelFor(thresholdField);
        thresholdLabel.setDisplayedMnemonic('t');
        
        setLayout(new GridBagLayout());
        add(onlyImportClassesBox, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0 
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 0, 8), 0, 0));
        add(thresholdLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 0, 2), 0, 0));
        add(thresholdField, new GridBagConstraints(1, 1, 1, 1, 0.6, 0.0 
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 2, 8), 0, 0));
        add(descriptionLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0 
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 0, 8), 0, 0));
        // Only the list row has weights of 1.0, so it takes all extra space in both directions.
        add(listPanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0 
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 8, 0), 0, 0));
    }

    public ImportPropertyPage(JBProject project) 
    {
        // Controls are created before initComponents, which adds listeners and layout to them.
        thresholdField = new JTextField();
        descriptionLabel = new JLabel(); 
        onlyImportClassesBox =new JCheckBox(ResourceStrings.getString(6),false);
        this.project = project;
        this.listPanel = new ImportListPanel(project);
        try {
            initComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
