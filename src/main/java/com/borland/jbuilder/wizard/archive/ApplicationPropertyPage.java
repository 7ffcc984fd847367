/*
 * Property page that lets the user keep the default main class or pick a specific one for an
 * application archive. readProperties selects the default radio button when the node has no stored
 * class; otherwise it selects specify and fills the read-only path field. writeProperties stores
 * the field text, or null for the default choice or a blank field. The field can only be filled
 * through the browse button, which is enabled only while specify is selected. Both radio buttons
 * share one listener that keeps the button's state in step with them.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ApplicationPropertyPage
   extends ArchiveWizardPropertyPage
{
   public void writeProperties()
   {
      // Stays null when the default button is selected, and null clears the stored choice.
      String mainClass = null;

      if (specifyButton.isSelected())
      {
         mainClass = pathField.getText();
         // A blank or whitespace-only entry is stored as null, the same as choosing the default,
         // so getMainClass falls back to the run configuration.
         if (mainClass.trim().length() == 0)
            mainClass = null;
      }
      ApplicationPropertyGroup.MANIFEST_MAIN_CLASS.setValue(node, mainClass);
   }

   public void readProperties()
   {
      String mainClass = ApplicationPropertyGroup.MANIFEST_MAIN_CLASS.getValue(node);

      if (mainClass == null)
         defaultButton.setSelected(true);
      else
      {
         specifyButton.setSelected(true);
         pathField.setText(mainClass);
      }
      // Needed because setSelected does not fire the action listeners that normally update the
      // browse button.
      updateBrowseButton();
   }

//---------------------------------------------------------------------------

   public HelpTopic getHelpTopic()
   {
      return JBuilderHelp.TOPIC_WDeploymentPage6;
   }

   public String getInstructions()
   {
      return ArchiveStrings.getString(11);
   }

   public String getTitle()
   {
      return ArchiveStrings.getString(13);
   }

//---------------------------------------------------------------------------

   private void updateBrowseButton()
   {
      // The button is usable only while specify is selected; the field holds whatever was last
      // browsed even when default is chosen.
      browseButton.setEnabled(specifyButton.isSelected());
   }

//---------------------------------------------------------------------------

   private JBProject project;
   private Node node;
   private ButtonGroup buttonGroup = new ButtonGroup();
   private JRadioButton defaultButton = new JRadioButton(ArchiveStrings.getString(47));
   private JRadioButton specifyButton = new JRadioButton(ArchiveStrings.getString(92));
   private JLabel mainClassLabel = new JLabel(ArchiveStrings.getString(27));
   private JTextField pathField = new JTextField();
   private JButton browseButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);

   public ApplicationPropertyPage(Node node)
   {
      this.node = node;
      // The cast assumes a JBProject; the group only creates this page when the project is one.
      this.project = (JBProject) node.getProject();

      setLayout(new GridBagLayout());

      defaultButton.setMnemonic(ArchiveStrings.getString(48).charAt(0));
      specifyButton.setMnemonic(ArchiveStrings.getString(93).charAt(0));
      mainClassLabel.setDisplayedMnemonic(ArchiveStrings.getString(28).charAt(0));
      // The mnemonic moves focus to the browse button rather than the field, since the field
      // cannot be edited.
      mainClassLabel.setLabelFor(browseButton);

      buttonGroup.add(defaultButton);
      buttonGroup.add(specifyButton);

      // Read-only, so a class can be entered only through the browse dialog.
      pathField.setEditable(false);
      browseButton.setDisabledIcon(BrowserIcons.ICON_DISABLED_DOTDOTDOT);

      browseButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            String defaultClass = pathField.getText();

            // With an empty field, the dialog starts at the class that is currently in effect,
            // taken from the node or the run configuration.
            if (defaultClass.length() == 0)
               defaultClass = ApplicationPropertyGroup.getMainClass(node);

            String className = PackageBrowserTree.browseClass(project,
               ApplicationPropertyPage.this, ArchiveStrings.getString(104), defaultClass);
            // A null result leaves the field as it was.
            if (className != null)
            {
               pathField.setText(className);
            }
         }
      });

      ActionListener radioListener = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            updateBrowseButton();
         }
      };
      defaultButton.addActionListener(radioListener);
      specifyButton.addActionListener(radioListener);

      // Layout the components

      add(defaultButton, new GridBagConstraints(0, 0, 3, 1, 1, 0,
         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(8, 8, 0, 8), 0, 0));
      add(specifyButton, new GridBagConstraints(0, 1, 3, 1, 1, 0,
         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 8, 4, 8), 0, 0));
      add(mainClassLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
         GridBagConstraints.EAST, GridBagConstraints.NONE,
         new Insets(0, 28, 0, 8), 0, 0));
      add(pathField, new GridBagConstraints(1, 2, 1, 1, 1, 0,
         GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 0, 8), 0, 0));
      add(browseButton, new GridBagConstraints(2, 2, 1, 1, 0, 0,
         GridBagConstraints.CENTER, GridBagConstraints.NONE,
         new Insets(0, 0, 0, 8), 0, 0));
      // Empty filler panel at row 99 with vertical weight 1 takes up the leftover height, which
      // keeps the controls at the top.
      add(new Panel(), new GridBagConstraints(0, 99, 1, 1, 0, 1,
         GridBagConstraints.CENTER, GridBagConstraints.NONE,
         new Insets(0, 0, 0, 0), 0, 0));
   }
}
