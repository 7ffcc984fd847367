/*
 * Lists a project's run configurations with the default one (id 0) fixed at index 0, and lets the
 * user add, copy, edit, remove and reorder the rest through the run property dialog.
 * readProperties loads configuration 0 plus the stored count of further ones; ids handed out while
 * editing come from nextId and are only provisional. writeProperties renumbers each configuration
 * by list position, writes it, clears slots left from a longer earlier list and stores the new
 * count.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.ui.ListPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

public class RunConfigurationListPanel extends ListPanel
{
  private RunConfiguration defaultConfiguration;
  /**
   * Id for the next new or copied configuration; starts one past the highest loaded id.
   */
  private int nextId;
  private Project project;
  private JButton copyButton = new JButton();

  protected void editLayout()
  {
    removeAll();
    copyButton.setText(RuntimeStrings.lookup(4));
    copyButton.setMnemonic(RuntimeStrings.lookup(5).charAt(0));
    copyButton.setEnabled(false);
    copyButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ev) {
            invokeCopy(RunConfigurationListPanel.this);
        }
    });
    getListScrollPane().setPreferredSize(new Dimension(200, 230));
    setLayout(new GridBagLayout());
    // The list spans rows 0 to 6; row 4 stays empty and the Remove button's vertical weight pushes
    // Move Up and Move Down to the bottom.
    add(getListScrollPane(), new GridBagConstraints(0, 0, 1, 7, 1.0, 1.0, 12, 1, new Insets(8, 8, 8, 0), 0, 0));
    add(getAddButton(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 10, 2, new Insets(8, 8, 0, 8), 0, 0));
    add(copyButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 10, 2, new Insets(8, 8, 0, 8), 0, 0));
    add(getEditButton(), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, 10, 2, new Insets(8, 8, 0, 8), 0, 0));
    add(getRemoveButton(), new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, 11, 2, new Insets(8, 8, 0, 8), 0, 0));
    add(getMoveUpButton(), new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, 15, 2, new Insets(8, 8, 0, 8), 0, 0));
    add(getMoveDownButton(), new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, 10, 2, new Insets(8, 8, 8, 8), 0, 0));
  }

  private boolean hasSelection()
  {
    return getSelectedListElement() != null;
  }

  private void copySelected()
  {
    Object selected = getSelectedListElement();
    if(selected == null)
      return;
    RunConfiguration selectedConfiguration = (RunConfiguration)selected;
    RunConfiguration newConfiguration = selectedConfiguration.duplicate();
    newConfiguration.setId(nextId++);
    // The prefix is joined to the source's toString, so copying the default gives "Copy of
    // <Default>".
    newConfiguration.setName(RuntimeStrings.lookup(6) + selectedConfiguration);
    // The copy joins the list only when the dialog returns true.
    if(editProperties(this, newConfiguration))
      addListElement(newConfiguration);
  }

  /**
   * Index 0 never moves and nothing moves into it: with four items, index 1 can only move down and
   * index 3 only up.
   */
  protected boolean canMoveDown(int index, int listSize)
  {
    return index > 0 && index < listSize - 1;
  }

  protected boolean canMoveUp(int index, int listSize)
  {
    return index > 1;
  }

  protected boolean canRemove(int index)
  {
    // Keeps the default configuration from being removed.
    return index > 0;
  }

  protected void listChanged()
  {
    super.listChanged();
    copyButton.setEnabled(hasSelection());
  }

  protected Object editElement(Object element)
  {
    RunConfiguration configuration = (RunConfiguration)element;
    // Returns null when the dialog returns false.
    if(editProperties(this, configuration))
      return configuration;
    else
      return null;
  }

  protected Object promptForElement()
  {
    RunConfiguration configuration = new RunConfiguration(project, nextId++);
    configuration.setName(RuntimeStrings.lookup(12));
    if(editProperties(this, configuration))
      return configuration;
    else
      return null;
  }

  public void writeProperties()
  {
    ArrayList list = getList();
    RunConfiguration configs[] = (RunConfiguration[])list.toArray(new RunConfiguration[list.size()]);
    for(int i = 0; i < configs.length; i++)
    {
      RunConfiguration config = configs[i];
      // Ids follow list order, so the project stores configurations as 0 to n-1 whatever ids they
      // had while editing.
      config.setId(i);
      config.writeProperties();
    }

    int numberToRemove = RunPropertyGroup.getConfigurationCount(project);
    // Example: old count 3 and two list entries now; empty configurations 2 and 3 are written,
    // which nulls all their stored properties, and the count becomes 1.
    for(int i = configs.length; i <= numberToRemove; i++)
      (new RunConfiguration(project, i)).writeProperties();

    // The stored count leaves out the default configuration.
    RunPropertyGroup.setConfigurationCount(project, configs.length - 1);
  }

  public void readProperties()
  {
    ArrayList configurations = new ArrayList();
    defaultConfiguration = new RunConfiguration(project, 0);
    defaultConfiguration.readProperties();
    configurations.add(defaultConfiguration);
    int count = RunPropertyGroup.getConfigurationCount(project);
    for(int i = 0; i < count; i++)
    {
      RunConfiguration configuration = new RunConfiguration(project, i + 1);
      configuration.readProperties();
      configurations.add(configuration);
    }

    // With count 2 the loaded ids are 0, 1 and 2, so the next new configuration gets 3.
    nextId = count + 1;
    setList(configurations);
  }

  public static boolean editProperties(Component parent, RunConfiguration configuration)
  {
    return PropertyManager.showPropertyDialog(parent, RuntimeStrings.lookup(15), configuration, null);
  }

  public RunConfigurationListPanel(Project project)
  {
    // Add takes its mnemonic from the string table; Edit and Remove are passed '\0'.
    super(RuntimeStrings.lookup(10), RuntimeStrings.lookup(11).charAt(0), RuntimeStrings.lookup(9), '\0', RuntimeStrings.lookup(13), '\0');
    this.project = project;
    editLayout();
  }

  /**
   * Lets the anonymous Copy listener reach the private copySelected.
   */
  static void invokeCopy(RunConfigurationListPanel panel) { panel.copySelected(); }
}
