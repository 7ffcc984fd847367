package com.borland.jbuilder.refactor.imports;

import com.borland.jbuilder.ide.PackageBrowserDialog;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.ide.PackageOnlyPackageBrowserFilter;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.JBProject;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A panel to edit a list of imports strings
 */
public class ImportListPanel extends ListPanel
{
    /**
     * Button that adds an empty line to the list.
     */
    private JButton browseButton;
    
    /** The project whose packages are browsed */
    JBProject project;
    
    /**
     * Returns true if the item can be removed by the remove button
     */
    protected boolean canRemove(int index)
    {
        // The OTHERS_PREFIX entry can never be removed. ImportPropertyPage also re-adds it when it
        // is missing from the stored values.
        if(((String)getList().get(index)).equals(ImportPropertyGroup.OTHERS_PREFIX))
            return false;
        else
            return true;
    }
    /**
     * Returns true if the item can be edited by the edit button
     */
    protected boolean canEdit(int index)
    {
        String importString = (String)getList().get(index);
        // The catch-all entry and the empty-line separators are markers, not package names, so
        // they cannot be edited.
        if(importString.equals(ImportPropertyGroup.OTHERS_PREFIX) ||
            importString.equals(ImportPropertyGroup.EMPTY_LINE_PREFIX))
           return false;
        else
           return true;
    }
    
    /** 
     * The user wishes to edit an element and is prompted
     * with a dialog.
     */
    private String editImport(String importString)
    {
        // The whole current list is passed so the dialog rejects a prefix that is already present.
        // On cancel, the original string comes back.
        EditImportDialog dialog = new EditImportDialog(this,
                                             ResourceStrings.getString(19),
                                             importString, getList());
        dialog.show();
        String result = dialog.getPrefix();
        dialog.dispose();
        return result;
    }
    
    /** 
     * The user wishes to add a class and may be prompted
     * with a dialog.
     */
    private String browseClass()
    {
        // Opens the class browser on the project's packages. Null means nothing was chosen.
        String className = PackageBrowserDialog.showClassBrowserDialog(this, ResourceStrings.getString(4),
                                                                       new PackageBrowserTree(project, new PackageOnlyPackageBrowserFilter()), true);
        String result = null;
        if (className != null)
        {
            className = className.trim();
            // Drops the last dotted segment, for example "java.util.List" becomes "java.util". A
            // name without a dot is kept whole.
            int lastDot = className.lastIndexOf(".");
            if (lastDot >= 0)
                result = className.substring(0, lastDot);
            else
                result = className;
            // A result that is not a valid name turns into null.
            if (!JotNames.isValidClassName(result))
                result = null;
        }         
        return result;
    }
    
    /**
     * Adds an empty line to the list.
     */
    private void addEmptyLine()
    {
        addListElement(ImportPropertyGroup.EMPTY_LINE_PREFIX);
    }
    
    /**
     * Adds buttons to the Add/Remove/Edit/MoveUp/MoveDown list of functions.
     */
    protected int addButtons()
    {
        // The buttons are stacked in column 1. Remove has weighty 1.0, so it takes the spare
        // height and pushes Move Up and Move Down to the bottom. The 6 returned matches the rows 0
        // to 5 used here.
        getAddButton().setText(ResourceStrings.getString(5));
        add(this.getAddButton(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0 
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 0, 8), 0, 0));
            
        browseButton = new JButton();
        browseButton.setText(ResourceStrings.getString(0));
        browseButton.setMnemonic(ResourceStrings.getString(1).charAt(0));
        
        
        // This button adds an EMPTY_LINE_PREFIX entry.
        browseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addEmptyLine();
            }
        });
            
        add(browseButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0 
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 0, 8), 0, 0));
            
        add(this.getEditButton(), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0 
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 0, 8), 0, 0));
            
        add(this.getRemoveButton(), new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0 
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 0, 8), 0, 0));
            
        add(this.getMoveUpButton(), new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0 
            ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 0, 8), 0, 0));
            
        add(this.getMoveDownButton(), new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0 
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
        
        return 6;
    }
    
    /**
     * Add goes through the class browser, so it can return null.
     */
    protected Object promptForElement()
    {
        return browseClass();
    }
    
    protected Object editElement(Object element)
    {
        String className = (String)element;
        return editImport((String)element);
    }
    

    /**
     * Create a panel to edit the import prefixes of a project.
     **/
    public ImportListPanel(JBProject project)
    {
        this.project = project;
    }
}
