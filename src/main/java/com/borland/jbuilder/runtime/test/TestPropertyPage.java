/*
 * Adds a test-harness chooser to the inherited Java runtime property page and moves the page's
 * values to and from the shared property map. The constructor fills a combo box with the runners
 * from TestRunner and lays out the class, VM-parameter and harness rows on a grid bag. The combo's
 * listener keeps the harness field in step with the selection. readProperties copies the map into
 * the widgets and the field, and writeProperties copies them back, so the harness stored is the
 * class name last read or selected.
 */
package com.borland.jbuilder.runtime.test;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.JavaRuntimePropertyPage;
import com.borland.jbuilder.runtime.TestRunner;
import com.borland.primetime.help.HelpTopic;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public
class TestPropertyPage extends JavaRuntimePropertyPage
{
  /**
   * Class name of the chosen harness; writeProperties stores this field, not the combo box's
   * current item.
   */
  private String harness;
  private JComboBox harnessBox;
  private JLabel harnessLabel;

  public HelpTopic getHelpTopic()
  {
    return JBuilderHelp.TOPIC_DPropsRunApplication;
  }

  public void writeProperties()
  {
    TestRunner.CLASS.setValue(propertyMap, this.classLabel.getText());
    TestRunner.VM_PARAMETERS.setValue(propertyMap, this.vmField.getText());
    TestRunner.HARNESS.setValue(propertyMap, this.harness);
  }

  public void readProperties()
  {
    this.classLabel.setText(TestRunner.CLASS.getValue(propertyMap));
    this.vmField.setText(TestRunner.VM_PARAMETERS.getValue(propertyMap));
    this.harness = TestRunner.HARNESS.getValue(propertyMap);
    // Looks up the runner entry for the stored class name and selects it; if the selection fires
    // an action event, the listener copies that entry's class name back into harness.
    this.harnessBox.setSelectedItem(TestRunner.getTestRunnerInfo(this.harness));
  }

  private void updateHarness()
  {
    // Every combo item is assumed to be a TestRunner.Info, as the cast requires; its class name
    // becomes the harness value.
    this.harness =
      ((TestRunner.Info)harnessBox.getSelectedItem())
      .getClassName();
  }

  public TestPropertyPage(JBProject project, Map map)
  {
    super(project, map);
    // The label text is resource string 0; the mnemonic is the first character of string 1, so
    // that string must not be empty.
    this.harnessLabel = new JLabel(ResourceLookup.getMessage(0));
    this.harnessBox = new JComboBox(TestRunner.getTestRunners());

    this.harnessLabel.setDisplayedMnemonic(ResourceLookup.getMessage(1).charAt(0));
    // Linking the label to the combo box lets the mnemonic move focus to the harness chooser.
    this.harnessLabel.setLabelFor(this.harnessBox);

    // Row 0 holds the class prompt, the class label and the class button; only the label takes
    // extra width (weightx 1.0).
    add(this.classPrompt, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(8, 8, 8, 8), 0, 0));
    add(this.classLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                                                new Insets(8, 0, 8, 8), 0, 0));
    add(this.classButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                 new Insets(8, 0, 8, 8), 0, 0));
    // Rows 1 and 2 span all three columns: the VM prompt sits above a full-width parameter field.
    add(this.vmPrompt, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(0, 8, 1, 8), 0, 0));
    add(this.vmField, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0,
                                             GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 8, 8, 8), 0, 0));
    // Row 3 puts the harness label in column 0 and the combo box across columns 1 and 2.
    add(harnessLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST, GridBagConstraints.NONE,
                                             new Insets(8, 8, 8, 8), 0, 0));
    add(harnessBox, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0,
                                             GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                                             new Insets(8, 0, 8, 8), 0, 0));
    // The empty panel in row 4 takes all spare space (both weights 1.0), which pushes the rows
    // above it to the top.
    add(new JPanel(), new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0,
                                             GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                             new Insets(8, 0, 8, 8), 0, 0));

    // Each selection change updates harness at once, so writeProperties never has to read the
    // combo box.
    this.harnessBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        updateHarness();
      }
    });
  }
}
