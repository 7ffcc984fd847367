package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ear.EarDeploymentDescriptor;
import com.borland.jbuilder.enterprise.ear.EarGrpUtils;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.jbuilder.wizard.archive.ArchivePropertyGroup;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.NarrowTextField;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The EAR group's own page: where the EAR file is written, whether the project build makes it,
 * and the deployment descriptors kept in the group file, which can be added from files, copied
 * out to files and deleted. application.xml is generated from the modules and can't be deleted.
 */
public class EarPropertyPage extends EarWizardPropertyPage implements ActionListener
{
  private EarGrpFileNode node;
  private Url earUrl;
  private NarrowTextField pathField = new NarrowTextField();
  private JButton browseButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
  private JCheckBox buildCheck = new JCheckBox(EarWizardStrings.getString(8));
  private DefaultListModel descriptorModel = new DefaultListModel();
  private JList descriptorList = new JList(descriptorModel);
  private JButton addButton = new JButton(EarWizardStrings.getString(34));
  private JButton copyButton = new JButton(EarWizardStrings.getString(32));
  private JButton deleteButton = new JButton(EarWizardStrings.getString(30));
  /**
   * Kept in step with descriptorModel: entry i here is the descriptor whose name is entry i there.
   * Every add, set and remove must touch both at the same index.
   */
  private ArrayList descriptors = new ArrayList();
  /**
   * The group file is rewritten only when this is true.
   */
  private boolean descriptorsChanged;

  public EarPropertyPage(EarGrpFileNode node)
  {
    this.node = node;
    setLayout(new GridBagLayout());
    JLabel pathLabel = new JLabel(EarWizardStrings.getString(42));
    pathLabel.setDisplayedMnemonic(EarWizardStrings.getString(43).charAt(0));
    // The path field is read-only, so the label's mnemonic goes to the browse button.
    pathLabel.setLabelFor(browseButton);
    pathField.setEditable(false);
    buildCheck.setMnemonic(EarWizardStrings.getString(9).charAt(0));
    addButton.setMnemonic(EarWizardStrings.getString(35).charAt(0));
    copyButton.setMnemonic(EarWizardStrings.getString(33).charAt(0));
    deleteButton.setMnemonic(EarWizardStrings.getString(31).charAt(0));
    browseButton.addActionListener(this);
    addButton.addActionListener(this);
    copyButton.addActionListener(this);
    deleteButton.addActionListener(this);

    add(pathLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(8, 8, 4, 8), 0, 0));
    add(pathField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(8, 0, 4, 4), 0, 0));
    add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(8, 0, 4, 8), 0, 0));
    add(buildCheck, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 8, 8, 8), 0, 0));

    JPanel ddPanel = new JPanel(new GridBagLayout());
    ddPanel.setBorder(BorderFactory.createTitledBorder(EarWizardStrings.getString(37)));
    ddPanel.add(new JScrollPane(descriptorList), new GridBagConstraints(0, 0, 1, 4, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
    ddPanel.add(addButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 4), 0, 0));
    ddPanel.add(copyButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 0, 0));
    ddPanel.add(deleteButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 0, 0));
    add(ddPanel, new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 8, 8, 8), 0, 0));
  }

  public String getTitle()
  {
    return EarWizardStrings.getString(38);
  }

  public String getInstructions()
  {
    return EarWizardStrings.getString(53);
  }

  public HelpTopic getHelpTopic()
  {
    // The same page serves the wizard and the group's property dialog, each with its own help
    // topic.
    return isWizardPage() ? JBuilderHelp.TOPIC_WEarWizard : JBuilderHelp.TOPIC_DEarGroupProps;
  }

  private void setEarUrl(Url url)
  {
    earUrl = url;
    pathField.setText(url != null ? url.getFile() : "");
  }

  public void readProperties()
  {
    // Reloads everything from the node, dropping unsaved edits.
    setEarUrl(node.getEarUrl());
    buildCheck.setSelected(ArchivePropertyGroup.BUILD_WITH_PROJECT.getBoolean(node));
    descriptors.clear();
    descriptorModel.clear();
    addButton.setEnabled(true);
    deleteButton.setEnabled(true);
    try {
      // A group file that doesn't exist yet gives an empty list, not an error.
      EarDeploymentDescriptor[] dds = VFS.exists(node.getUrl()) ?
          EarGrpUtils.extractDescriptors(node.getUrl()) : null;
      for (int i = 0; dds != null && i < dds.length; i++) {
        descriptors.add(dds[i]);
        descriptorModel.addElement(dds[i].getName());
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      addButton.setEnabled(false);
      deleteButton.setEnabled(false);
    }
    descriptorsChanged = false;
  }

  /**
   * A name that is missing or only ".ear" is refused.
   */
  public boolean validateDialog()
  {
    // No URL counts as an empty name. "app.ear" passes; ".EAR" is refused because the match
    // ignores case.
    String name = earUrl == null ? "" : earUrl.getName();
    String message = null;
    if (name.length() == 0)
      message = EarWizardStrings.getString(77);
    else if (name.equalsIgnoreCase(".ear"))
      message = EarWizardStrings.getString(74);
    if (message != null) {
      JOptionPane.showMessageDialog(this, message, EarWizardStrings.getString(55),
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  public void writeProperties()
  {
    // The target is stored relative to the project path.
    ArchivePropertyGroup.TARGET_PATH.setValue(node,
        node.getProject().getProjectPath().getRelativePath(earUrl, 2));
    ArchivePropertyGroup.BUILD_WITH_PROJECT.setBoolean(node, buildCheck.isSelected());
    // The target path and build flag are already saved here, even if the descriptor write below
    // fails.
    if (descriptorsChanged) {
      try {
        // Replaces the whole group file with the current list, in list order.
        EarGrpUtils.replaceGroupFile(node.getUrl(), EarGrpUtils.createGroupFileContent(
            (EarDeploymentDescriptor[]) descriptors.toArray(new EarDeploymentDescriptor[descriptors.size()])));
      }
      catch (Exception ex) {
        JOptionPane.showMessageDialog(this, Strings.format(EarWizardStrings.getString(87),
            node.getUrl().getFile()), EarWizardStrings.getString(55), JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    if (source == browseButton)
      browseEar();
    else if (source == addButton)
      addDescriptor();
    else if (source == copyButton)
      copyDescriptor();
    else if (source == deleteButton)
      deleteDescriptor();
  }

  private boolean confirm(String title, String message)
  {
    return JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION,
                                         JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
  }

  private void browseEar()
  {
    Url url = UrlChooser.promptForUrl(this, earUrl, EarWizardStrings.getString(15));
    if (url != null)
      setEarUrl(url);
  }

  private void addDescriptor()
  {
    Url url = UrlChooser.promptForUrl(this, null, EarWizardStrings.getString(64));
    if (url == null)
      return;
    try {
      EarDeploymentDescriptor dd = EarGrpUtils.createDescriptor(url);
      // A null descriptor is ignored without a message.
      if (dd == null)
        return;
      // A same-named descriptor replaces the old one at the same index once confirmed; the model
      // already holds that name.
      int index = descriptorModel.indexOf(dd.getName());
      if (index >= 0) {
        if (!confirm(EarWizardStrings.getString(92),
                     Strings.format(EarWizardStrings.getString(20), dd.getName())))
          return;
        descriptors.set(index, dd);
      }
      else {
        descriptors.add(dd);
        descriptorModel.addElement(dd.getName());
      }
      descriptorsChanged = true;
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), EarWizardStrings.getString(55),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Writes the selected descriptor to a file the user picks, asking before overwriting.
   */
  private void copyDescriptor()
  {
    int index = descriptorList.getSelectedIndex();
    if (index < 0)
      return;
    EarDeploymentDescriptor dd = (EarDeploymentDescriptor) descriptors.get(index);
    // Offers the descriptor's name resolved against the project path as the default destination.
    Url url = UrlChooser.promptForUrl(this, node.getProject().getProjectPath().getRelativeUrl(dd.getName()),
                                      EarWizardStrings.getString(32));
    if (url == null)
      return;
    if (VFS.exists(url) && !confirm(EarWizardStrings.getString(83),
                                    Strings.format(EarWizardStrings.getString(61), url.getFile())))
      return;
    try {
      OutputStream out = VFS.getOutputStream(url);
      // The finally block closes the stream even when the write fails.
      try {
        out.write(dd.getBytes());
      }
      finally {
        out.close();
      }
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), EarWizardStrings.getString(55),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  private void deleteDescriptor()
  {
    int index = descriptorList.getSelectedIndex();
    if (index < 0)
      return;
    String name = (String) descriptorModel.get(index);
    // The generic descriptor is generated from the modules, so it is refused here.
    if (name.equals(EarGrpUtils.GENERIC_DESCRIPTOR)) {
      JOptionPane.showMessageDialog(this, Strings.format(EarWizardStrings.getString(12), name),
                                    EarWizardStrings.getString(55), JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (confirm(EarWizardStrings.getString(36), Strings.format(EarWizardStrings.getString(19), name))) {
      descriptors.remove(index);
      descriptorModel.remove(index);
      descriptorsChanged = true;
    }
  }
}
