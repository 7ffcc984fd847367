/*
 * Property page that edits an archive node's name, target file, compression flag and
 * build-with-project flag. readProperties copies the node's stored values into the controls, and
 * writeProperties stores them back. The archive file is never typed in: the path field is
 * read-only, and only the browse button changes archiveUrl, through chooseArchiveFile and
 * setArchiveUrl. Subclasses can hide the archiver type row, drop the bottom spacer and relabel the
 * file-path label.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.NarrowTextField;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ArchivePropertyPage extends ArchiveWizardPropertyPage
{
  private JButton browseButton;
  private JCheckBox compressedCheckBox;
  private JCheckBox buildWithProjectCheckBox;
  private NarrowTextField archivePathField;
  private JLabel filePathLabel;
  private JTextField nameField;
  private JLabel nameLabel = new JLabel(ArchiveStrings.getString(15));
  /**
   * Selected archive location, shown in archivePathField as its file part; it stays null until
   * read from the node or chosen with the browse button.
   */
  protected Url archiveUrl;
  /**
   * Node whose properties are read and written; the type row's archiver name is also looked up
   * from it.
   */
  protected Node node;
  
  /**
   * Static bridge so the anonymous listener in the constructor can reach the private
   * chooseArchiveFile.
   */
  static void browseArchive (ArchivePropertyPage page)
  {
    page.chooseArchiveFile();
  }  
  
  /**
   * Only lightweight nodes are renamed; for other nodes the name field's text is discarded. The
   * target path is stored relative to the project path, and readProperties resolves it back the
   * same way.
   */
  public void writeProperties()
  {
    if (node instanceof LightweightNode)
      ((LightweightNode) node).setName(nameField.getText());
    ArchivePropertyGroup.TARGET_PATH.setValue(
      node,
      node.getProject().getProjectPath().getRelativePath(archiveUrl, 2));
    ArchivePropertyGroup.BUILD_WITH_PROJECT.setBoolean(node, buildWithProjectCheckBox.isSelected());
    ArchivePropertyGroup.TARGET_COMPRESSED.setBoolean(node, compressedCheckBox.isSelected());
  }

  /**
   * When no target path is stored, archiveUrl and the path field keep whatever they already held.
   * Non-lightweight nodes show their display name, which writeProperties does not store back.
   */
  public void readProperties()
  {
    Project project = node.getProject();
    String projectPath = ArchivePropertyGroup.TARGET_PATH.getValue(node);
    if (projectPath != null)
      setArchiveUrl(project.getProjectPath().getRelativeUrl(projectPath));
    if (node instanceof LightweightNode)
      nameField.setText(((LightweightNode) node).getName());
    else
      nameField.setText(node.getDisplayName());
    buildWithProjectCheckBox.setSelected(ArchivePropertyGroup.BUILD_WITH_PROJECT.getBoolean(node));
    compressedCheckBox.setSelected(ArchivePropertyGroup.TARGET_COMPRESSED.getBoolean(node));
  }

  public HelpTopic getHelpTopic()
  {
    return JBuilderHelp.TOPIC_WDeploymentPage2;
  }

  public String getInstructions()
  {
    return ArchiveStrings.getString(17);
  }
  
  public String getTitle()
  {
    return ArchiveStrings.getString(20);
  }
  
  public ArchivePropertyPage(Node node)
  {
    nameField = new JTextField();
    filePathLabel = new JLabel(ArchiveStrings.getString(64));
    archivePathField = new NarrowTextField();
    buildWithProjectCheckBox = new JCheckBox(ArchiveStrings.getString(25));
    compressedCheckBox = new JCheckBox(ArchiveStrings.getString(30));
    browseButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
    this.node = node;
    setLayout(new GridBagLayout());
    // Each mnemonic is the first character of its own resource string, so that string must not be
    // empty or charAt(0) throws.
    buildWithProjectCheckBox.setMnemonic(ArchiveStrings.getString(26).charAt(0));
    compressedCheckBox.setMnemonic(ArchiveStrings.getString(31).charAt(0));
    nameLabel.setDisplayedMnemonic(ArchiveStrings.getString(16).charAt(0));
    nameLabel.setLabelFor(nameField);
    filePathLabel.setDisplayedMnemonic(ArchiveStrings.getString(65).charAt(0));
    // The label's mnemonic focuses the browse button, because the path field next to it is not
    // editable.
    filePathLabel.setLabelFor(browseButton);
    archivePathField.setEditable(false);
    final ArchivePropertyPage page = this;
    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        ArchivePropertyPage.browseArchive(page);
      }
    });
    // Rows use gridy values from 10 to 99; GridBagLayout orders rows by these values and gives
    // empty rows no height, so the gaps add no space. Anchor 17 is WEST and 10 is CENTER; fill 2
    // is HORIZONTAL and 0 is NONE.
    if(needTypeLabel()) {
    add(
      new JLabel(ArchiveStrings.getString(110)),
      new GridBagConstraints(
        0,
        10,
        1,
        1,
        0.0,
        0.0,
        17,
        0,
        new Insets(8, 8, 4, 8),
        0,
        0));
    add(
      new JLabel(getArchiverName()),
      new GridBagConstraints(
        1,
        10,
        2,
        1,
        1.0,
        0.0,
        10,
        2,
        new Insets(8, 0, 4, 8),
        0,
        0));
    }
    add(
      nameLabel,
      new GridBagConstraints(
        0,
        30,
        1,
        1,
        0.0,
        0.0,
        17,
        0,
        new Insets(0, 8, 4, 8),
        0,
        0));
    add(
      nameField,
      new GridBagConstraints(
        1,
        30,
        2,
        1,
        1.0,
        0.0,
        10,
        2,
        new Insets(0, 0, 4, 8),
        0,
        0));
    add(
      filePathLabel,
      new GridBagConstraints(
        0,
        40,
        1,
        1,
        0.0,
        0.0,
        17,
        0,
        new Insets(0, 8, 4, 8),
        0,
        0));
    // The path field takes all spare width (weightx 1.0) in column 1, while the browse button in
    // column 2 keeps its preferred size.
    add(
      archivePathField,
      new GridBagConstraints(
        1,
        40,
        1,
        1,
        1.0,
        0.0,
        10,
        2,
        new Insets(0, 0, 4, 8),
        0,
        0));
    add(
      browseButton,
      new GridBagConstraints(
        2,
        40,
        1,
        1,
        0.0,
        0.0,
        10,
        0,
        new Insets(0, 0, 4, 8),
        0,
        0));
    add(
      compressedCheckBox,
      new GridBagConstraints(
        1,
        50,
        2,
        1,
        0.0,
        0.0,
        17,
        0,
        new Insets(0, 0, 8, 8),
        0,
        0));
    add(
      buildWithProjectCheckBox,
      new GridBagConstraints(
        0,
        70,
        3,
        1,
        0.0,
        0.0,
        17,
        0,
        new Insets(0, 8, 8, 8),
        0,
        0));
    // The spacer is the only component with weighty 1.0, so it absorbs extra height and keeps the
    // rows above packed at the top.
    if (needSpacerPanel())
      add(
        new Panel(),
        new GridBagConstraints(
          0,
          99,
          1,
          1,
          0.0,
          1.0,
          10,
          0,
          new Insets(0, 0, 0, 0),
          0,
          0));
    }

  protected boolean needSpacerPanel()
  {
      return true;
  }
  
  /**
   * Changes only the label text and its mnemonic; the mnemonic still focuses the browse button.
   */
  protected void setFilePathLabel(String label, char mnemonic)
  {
    filePathLabel.setText(label);
    filePathLabel.setDisplayedMnemonic(mnemonic);
  }   
    
    protected  boolean needTypeLabel()
    {
        return true;
    }
    
  protected String getArchiverName()
  {    
    return ArchiveWizard.getArchiverName(node);
  }
  
  /**
   * A null url clears the field to an empty string instead of failing.
   */
  public void setArchiveUrl(Url url)
  {
    archiveUrl = url;
    archivePathField.setText(url != null ? url.getFile() : "");
  }

  private void chooseArchiveFile()
  {
    
    // A null result means nothing was picked, and the current url stays.
    Url url = UrlChooser.promptForUrl(this, archiveUrl, ArchiveStrings.getString(108));
    if (url != null)
    {
      // Read-only status is checked through the filesystem of the chosen file's parent. A
      // read-only choice is rejected with a beep and an error dialog, and archiveUrl is left
      // unchanged.
      if (url.getParent().getFilesystem().isReadOnly(url))
      {
        getToolkit().beep();
        JOptionPane.showMessageDialog(
          this,
          ArchiveStrings.getString(117),
          ArchiveStrings.getString(112),
          JOptionPane.ERROR_MESSAGE);
      }
      else
      {
        setArchiveUrl(url);
      }
    }
  }
  
}
