/*
 * Provides a wizard page for picking an EJB group file node from a combo box. The list comes from
 * EjbGrpUtils.findGroupFiles for the active project and this page's descriptor pair, and is loaded
 * on first activation. The browse button runs a nested EjbGroupWizard and then reloads the list,
 * keeping the earlier choice or selecting a group that was just added. After each load, Next is
 * enabled only if some group exists, and Finish only if the wizard also has a single step.
 * getGroupNode hands the current selection to the caller.
 */
package com.borland.jbuilder.wizard.ejb;

import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.enterprise.xml.util.DescriptorPair;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.wizard.ejbgroup.EjbGroupWizard;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardDialog;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EjbGroupPage extends BasicWizardPage {
  static Class pageClass;
  private Node[] groupFiles;
  private JButton browseButton;
  private JLabel promptLabel;
  private JComboBox groupCombo;
  private DescriptorPair descriptorPair = DescriptorList.PAIR_EJB_1_1;
  /**
   * Loaded once for the class from the image resource beside this class; pageClass caches the
   * Class object used to locate it.
   */
  private static final Icon wizardIcon = Icons.getIcon(
      Images.getImage(pageClass == null ?
                      (pageClass = loadClass("com.borland.jbuilder.wizard.ejb.EjbGroupPage")) :
                      pageClass, "EJBInterfacesWizard.gif"));


  /**
   * Converts ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the call can
   * sit inside the static icon initializer.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


  void browseForGroup(ActionEvent e) {
    // The model from before the dialog is kept; its entries are the baseline for spotting groups
    // the dialog creates.
    DefaultComboBoxModel model = (DefaultComboBoxModel) groupCombo.getModel();
    Object lastVal = groupCombo.getSelectedItem();
    // Passes the same descriptor pair, so groups created there match the filter used for the
    // reload below.
    WizardDialog dialog = new WizardDialog(wizardHost.getBrowser(), new EjbGroupWizard(true, this.descriptorPair));

    dialog.show();

    //repopulate the group combobox
    groupFiles = EjbGrpUtils.findGroupFiles(wizardHost.getBrowser().getActiveProject(), this.descriptorPair);
    groupCombo.setModel(new DefaultComboBoxModel(groupFiles));
    groupCombo.setSelectedItem(lastVal);

    wizardHost.setNextEnabled(groupFiles.length > 0);
    wizardHost.setFinishEnabled(groupFiles.length > 0 && wizardHost.getTotalSteps() == 1);

    //if we have new entries, then select the one that is new
    //from the last call to the EJB group wizard
    int len = groupFiles.length;
    // A group counts as new when its toString name is missing from the old model, and each new one
    // is selected in turn, so the last wins. For example, old [a, b] and new [a, b, c] selects c.
    // The scan runs only when the count grew, so a removal plus an addition leaves the restored
    // selection.
    if (len > model.getSize()) {
      for (int i = 0; i < len; i++) {
        String str = groupFiles[i].toString();
        boolean found = false;
        for (int k = 0; k < model.getSize(); k++) {
          if ( ( (Node) model.getElementAt(k)).toString().equals(str)) {
            found = true;
            break;
          }
        }

        if (found == false) {
          groupCombo.setSelectedItem(groupFiles[i]);
        }
      }
    }
  }

  /**
   * Row 0 holds the prompt, row 1 the combo (taking all extra width) with the browse button 5
   * pixels to its right, and an empty panel in row 2 takes the vertical weight to keep the
   * controls at the top.
   */
  private void initialize() throws Exception {
    setLayout(new GridBagLayout());
    setPageTitle(ResourceLookup.getMessage(92));
    setInstructions(ResourceLookup.getMessage(58) + ResourceLookup.getMessage(59));
    // At this point the pair is still the EJB 1.1 default; the pair-taking constructor calls
    // updatePrompt again after replacing it.
    updatePrompt();
    browseButton.setText(ResourceLookup.getMessage(95));
    browseButton.setMnemonic(ResourceLookup.getMessage(96).charAt(0));

    browseButton.addActionListener(new ActionListener() {
      private final EjbGroupPage page = EjbGroupPage.this;

      public void actionPerformed(ActionEvent ae) {
        page.browseForGroup(ae);
      }
    });

    add(promptLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
        16, 2, new Insets(0, 0, 0, 0), 0, 0));
    add(groupCombo, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D,
        10, 2, new Insets(0, 0, 0, 0), 0, 0));
    add(browseButton, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D,
        10, 0, new Insets(0, 5, 0, 0), 0, 0));

    add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 0.0D, 1.0D,
        10, 3, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Compares by identity with the two known pairs; any other pair, null included, gets the third
   * message.
   */
  private void updatePrompt() {
    if (this.descriptorPair == DescriptorList.PAIR_EJB_1_1) {
      promptLabel.setText(ResourceLookup.getMessage(1));
    }
    else if (this.descriptorPair == DescriptorList.PAIR_EJB_2_0) {
      promptLabel.setText(ResourceLookup.getMessage(2));
    }
    else {
      promptLabel.setText(ResourceLookup.getMessage(3));
    }
  }

  public Node getGroupNode() {
    // Returns null when nothing is selected, for example when no group files were found.
    return (Node) groupCombo.getSelectedItem();
  }

  public void activated(WizardHost wizardHost) {
    // groupFiles is null only before the first load, so later visits keep any list reloaded by
    // browseForGroup, while the button states are recomputed every time.
    if (groupFiles == null) {
      groupFiles = EjbGrpUtils.findGroupFiles(wizardHost.getBrowser().getActiveProject(), this.descriptorPair);
      groupCombo.setModel(new DefaultComboBoxModel(groupFiles));
    }
    wizardHost.setNextEnabled(groupFiles.length > 0);
    wizardHost.setFinishEnabled(groupFiles.length > 0 && wizardHost.getTotalSteps() == 1);

    super.activated(wizardHost);
  }

  public EjbGroupPage() {
    // The components must exist before initialize, which configures and adds them; a failure there
    // is only printed, leaving the page partly built.
    groupCombo = new JComboBox();
    promptLabel = new JLabel();
    browseButton = new JButton();
    groupFiles = null;

    try {
      initialize();
      setLargeIcon(wizardIcon);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public EjbGroupPage(Icon icon, DescriptorPair pair) {
    // Runs the no-argument constructor with the default pair first, then overrides the icon and
    // pair and refreshes the prompt to match.
    this();
    setLargeIcon(icon);
    this.descriptorPair = pair;
    updatePrompt();
  }

  public EjbGroupPage(Icon icon) {
    this(icon, DescriptorList.PAIR_EJB_1_1);
  }

  public EjbGroupPage(DescriptorPair pair) {
    this(wizardIcon, pair);
  }

}
