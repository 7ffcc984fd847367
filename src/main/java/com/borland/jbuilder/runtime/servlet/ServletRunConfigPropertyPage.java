/*
 * Lets the user set, for one file node, whether the run uses debug mode and which web context it
 * runs in. readProperties copies the node's stored CONTEXT_RUNDEBUG and WEBAPP values into the
 * checkbox and combo box, and writeProperties stores the widgets' state back. The public
 * constructor first builds the layout, then records the node and fills the combo box from the
 * node's project, so the combo box has its contexts before properties are read.
 */
package com.borland.jbuilder.runtime.servlet;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.webapp.WebAppComboBox;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.properties.PropertyPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 * ServletRunConfigPropertyPage
 * Web Run Config property page for servlet browser based run commands.
 *
 */
public class ServletRunConfigPropertyPage extends PropertyPage
{
  //
  //  STATIC
  //

  public static final String PAGE_NAME = ResourceStrings.getMessage(12);


  //
  //  PRIVATE
  //

  private FileNode fileNode;

  private JCheckBox debugCheckBox = new JCheckBox(ResourceStrings.getMessage(8));
  private JLabel contextLabel = new JLabel(ResourceStrings.getMessage(11));
  private WebAppComboBox contextComboBox = new WebAppComboBox();


  //================
  //  PROPERTIES
  //================
  public HelpTopic getHelpTopic(){
    return JBuilderHelp.TOPIC_DServletRunProps;
  }

  public void writeProperties()
  {
    ServletRunConfig.CONTEXT_RUNDEBUG.setValue(fileNode, String.valueOf(debugCheckBox.isSelected()));
    ContextDescriptor context = (ContextDescriptor)contextComboBox.getSelectedItem();
    // The default context is stored as null and any other context as its name.
    ServletRunConfig.WEBAPP.setValue(fileNode, ((context.isDefaultContext()) ? null : context.getContextName()));
  }

  public void readProperties()
  {
    // The box is checked only when the stored text is exactly "true", so a missing value leaves it
    // unchecked.
    debugCheckBox.setSelected(String.valueOf(true).equals(ServletRunConfig.CONTEXT_RUNDEBUG.getValue(fileNode)));
    String webAppString = ServletRunConfig.WEBAPP.getValue(fileNode);
    // The loop does not stop at the first match, so if several contexts share the name the last
    // one is selected. A null stored value matches no name, leaving the combo box's current
    // selection in place.
    for (int i = 0; i < contextComboBox.getItemCount(); i++)
    {
      if (((ContextDescriptor)contextComboBox.getItemAt(i)).getContextName().equals(webAppString))
      {
        contextComboBox.setSelectedIndex(i);
      }
    }
  }

  //================
  //  LAYOUT
  //================

  private void buildLayout() throws Exception
  {
    this.setLayout(new GridBagLayout());

    // mnemonics
    debugCheckBox.setMnemonic(ResourceStrings.getMessage(9).charAt(0));
    // Each mnemonic is the first character of its resource string, so that string must not be
    // empty.
    contextLabel.setDisplayedMnemonic(ResourceStrings.getMessage(4).charAt(0));
    // labels
    contextLabel.setLabelFor(contextComboBox);

    this.add(debugCheckBox, new GridBagConstraints(
        0, 0, 2, 1, 0, 0,
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(8, 8, 4, 8), 0, 0));

    this.add(contextLabel, new GridBagConstraints(
        0, 1, 1, 1, 0, 0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(4, 8, 4, 4), 0, 0));
    // Only the combo box has horizontal weight, so it takes any extra width on row 1.
    this.add(contextComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                                  GridBagConstraints.CENTER,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(4, 0, 4, 8), 0, 0));
    // The empty panel at row 99 has full weight in both directions and soaks up leftover space,
    // keeping the controls pinned to the top.
    this.add(new JPanel(), new GridBagConstraints(
        0, 99, 2, 1, 1.0, 1.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
  }

  //================
  //  CONSTRUCTOR
  //================

  private ServletRunConfigPropertyPage()
  {
    try {
      buildLayout();
    }
    catch (Exception ex) {
      // A layout failure is printed and ignored, so the page is still constructed.
      ex.printStackTrace();
    }
  }

  public ServletRunConfigPropertyPage(FileNode fileNode)
  {
    this();
    this.fileNode = fileNode;
    // The cast means the node's project must be a JBProject.
    contextComboBox.loadContexts((JBProject)fileNode.getProject());
  }
}
