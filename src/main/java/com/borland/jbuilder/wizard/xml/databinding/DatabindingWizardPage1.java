/*
 * Builds the first wizard page, where a combo box offers the framework names and a read-only text
 * area shows the description of the selected one. descriptions is indexed by the combo's selected
 * index, so it must have an entry for every choice. initialChoice must be a valid index.
 * DatabindingWizard reads the chosen name through getDatabindingChoice to decide which page
 * follows and which generator runs.
 */
package com.borland.jbuilder.wizard.xml.databinding;

import com.borland.primetime.util.Icons;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class DatabindingWizardPage1 extends BasicWizardPage
{
  /**
   * Caches this class for the ICON_DATABINDINGWIZARD lookup.
   */
  static Class pageClass;

  private JTextArea descriptionArea = new JTextArea();
  private JLabel choiceLabel = new JLabel(DatabindingStrings.get(23));
  private JComboBox choiceCombo;

  //----Members passed in from DatabindingWizard------------
  int initialChoice;
  String[] descriptions;
  String[] choices;
  WizardHost wizardHost;
  //--------------------------------------------------------

  static void onChoiceChanged(DatabindingWizardPage1 p)
  {
    p.showSelectedDescription();
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private void showSelectedDescription()
  {
    descriptionArea.setText(descriptions[choiceCombo.getSelectedIndex()]);
  }

  /**
   * Returns the selected item's string, which DatabindingWizard compares with equals against its
   * choice names.
   */
  public String getDatabindingChoice()
  {
    return choiceCombo.getSelectedItem().toString();
  }

  void initialize()
  {
    setPageTitle(DatabindingStrings.get(22));
    setInstructions(DatabindingStrings.get(15));
    setLargeIcon(ICON_DATABINDINGWIZARD);

    descriptionArea.setLineWrap(true);
    descriptionArea.setWrapStyleWord(true);
    // Disabled so the text cannot be edited, then given the label background and text color so it
    // reads like a label. The colors are rebuilt from their RGB parts.
    descriptionArea.setEnabled(false);
    Color bk = UIManager.getColor("Label.background");
    Color fg = UIManager.getColor("Label.foreground");
    descriptionArea.setBackground(new Color(bk.getRed(), bk.getGreen(), bk.getBlue()));
    descriptionArea.setDisabledTextColor(new Color(fg.getRed(), fg.getGreen(), fg.getBlue()));
    Font primaryFont = choiceLabel.getFont();
    // Deriving with the label font's own style gives the text area a matching font.
    descriptionArea.setFont(primaryFont.deriveFont(primaryFont.getStyle()));

    choiceCombo = new JComboBox(choices);
    // Selected before the listener is added, so no event fires here; showSelectedDescription is
    // called directly further down.
    choiceCombo.setSelectedIndex(initialChoice);

    choiceLabel.setDisplayedMnemonic(DatabindingStrings.get(24).charAt(0));
    choiceLabel.setLabelFor(choiceCombo);
    choiceCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onChoiceChanged(DatabindingWizardPage1.this);
      }
    });

    final JPanel descriptionPanel = new JPanel();
    this.setLayout(new GridBagLayout());

    // layout rows 0 - 2

    this.add(choiceLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    this.add(choiceCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    // The heading label and the description pane span both columns, and only the pane's row takes
    // extra height.
    this.add(new JLabel(DatabindingStrings.get(0)), new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 2, 8), 0, 0));
    this.add(new JScrollPane(descriptionArea), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 8, 8, 8), 0, 0));

    showSelectedDescription();

    // Next is enabled and Finish disabled, so the user must move on to a framework page; the
    // Castor page re-enables Finish when activated.
    wizardHost.setNextEnabled(true);
    wizardHost.setFinishEnabled(false);
  }

  //
  // constructor
  //
  public DatabindingWizardPage1(WizardHost host, String[] choices,
    String[] descriptions, int initialChoice)
  {
    this.wizardHost = host;
    this.choices = choices;
    this.descriptions = descriptions;
    this.initialChoice = initialChoice;

    try
    {
      initialize();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Shared as the large icon of this page and of CastorDatabindingWizardPage.
   */
  public static final Icon ICON_DATABINDINGWIZARD = Icons.getIcon(
    pageClass == null ? (pageClass = classForName("com.borland.jbuilder.wizard.xml.databinding.DatabindingWizardPage1")) : pageClass, "DatabindingWizardLarge.gif");
}
