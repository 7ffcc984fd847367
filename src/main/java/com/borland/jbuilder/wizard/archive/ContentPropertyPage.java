package com.borland.jbuilder.wizard.archive;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Chooses how much of the project's output path goes into the archive and which extra classes,
 * packages ("a.b.*") and source-path files are archived as required roots.
 */
public class ContentPropertyPage extends ArchiveWizardPropertyPage implements ActionListener
{
  protected Node node;
  /**
   * One radio button per type description; a button's array index is the out-path type that is
   * read and written.
   */
  private JRadioButton[] typeButtons = new JRadioButton[DependPath.TYPE_DESCRIPTIONS.length];
  private DefaultListModel rootModel = new DefaultListModel();
  private JList rootList = new JList(rootModel);
  private JButton addClassesButton = new JButton(ArchiveStrings.getString(0));
  private JButton addFilesButton = new JButton(ArchiveStrings.getString(2));
  private JButton removeButton = new JButton(ArchiveStrings.getString(99));

  public ContentPropertyPage(Node node)
  {
    this.node = node;
    setLayout(new GridBagLayout());

    JPanel typePanel = new JPanel(new GridBagLayout());
    typePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        ArchiveStrings.getString(98)));
    ButtonGroup group = new ButtonGroup();
    for (int i = 0; i < typeButtons.length; i++) {
      typeButtons[i] = new JRadioButton(DependPath.TYPE_DESCRIPTIONS[i]);
      typeButtons[i].setMnemonic(DependPath.TYPE_MNEMONICS[i]);
      group.add(typeButtons[i]);
      typePanel.add(typeButtons[i], new GridBagConstraints(0, i, 1, 1, 1.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 8), 0, 0));
    }

    JLabel rootLabel = new JLabel(ArchiveStrings.getString(101));
    // Each mnemonic is the first character of its own string entry, kept apart from the label
    // text.
    rootLabel.setDisplayedMnemonic(ArchiveStrings.getString(102).charAt(0));
    rootLabel.setLabelFor(rootList);
    addClassesButton.setMnemonic(ArchiveStrings.getString(1).charAt(0));
    addFilesButton.setMnemonic(ArchiveStrings.getString(3).charAt(0));
    removeButton.setMnemonic(ArchiveStrings.getString(100).charAt(0));
    addClassesButton.addActionListener(this);
    addFilesButton.addActionListener(this);
    removeButton.addActionListener(this);
    rootList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        removeButton.setEnabled(rootList.getSelectedIndex() >= 0);
      }
    });
    rootList.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index,
                                                    boolean isSelected, boolean cellHasFocus) {
        // Every list element must be an ExtraRootInfo; addRoot and readProperties add nothing
        // else.
        ContentPropertyGroup.ExtraRootInfo info = (ContentPropertyGroup.ExtraRootInfo) value;
        // Entries that are not classes are files. Class paths ending in ".*" are whole packages,
        // and other class paths are single classes.
        String kind = !info.isClass() ? ArchiveStrings.getString(66)
            : info.getPath().endsWith(".*") ? ArchiveStrings.getString(96) : ArchiveStrings.getString(29);
        return super.getListCellRendererComponent(list,
            Strings.format(ArchiveStrings.getString(32), info.getPath(), kind), index, isSelected, cellHasFocus);
      }
    });

    add(typePanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
    add(rootLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 8, 4, 8), 0, 0));
    add(new JScrollPane(rootList), new GridBagConstraints(0, 2, 1, 3, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 8, 4), 0, 0));
    add(addClassesButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 8), 0, 0));
    add(addFilesButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 8), 0, 0));
    add(removeButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 8), 0, 0));
    // Remove stays disabled until a row is selected; the selection listener above keeps it in
    // step.
    removeButton.setEnabled(false);
  }

  public String getTitle()
  {
    return ArchiveStrings.getString(36);
  }

  public String getInstructions()
  {
    return ArchiveStrings.getString(33);
  }

  public HelpTopic getHelpTopic()
  {
    return JBuilderHelp.TOPIC_WDeploymentPage3;
  }

  protected String getSelectClassesPrompt()
  {
    return ArchiveStrings.getString(103);
  }

  protected String getAddFilesPrompt()
  {
    return ArchiveStrings.getString(105);
  }

  public void readProperties()
  {
    int type = ContentPropertyGroup.getOutPathType(node);
    // A stored type outside the button range selects nothing, and writeProperties then leaves the
    // stored type unchanged.
    if (type >= 0 && type < typeButtons.length)
      typeButtons[type].setSelected(true);
    // Cleared first so that reading again does not add the roots twice.
    rootModel.clear();
    ContentPropertyGroup.ExtraRootInfo[] roots = ContentPropertyGroup.readExtraRootInfo(node);
    for (int i = 0; i < roots.length; i++)
      rootModel.addElement(roots[i]);
  }

  public void writeProperties()
  {
    // Only the selected button's index is written; with no button selected, no type is written.
    for (int i = 0; i < typeButtons.length; i++) {
      if (typeButtons[i].isSelected())
        ContentPropertyGroup.setOutPathType(node, i);
    }
    ContentPropertyGroup.ExtraRootInfo[] roots = new ContentPropertyGroup.ExtraRootInfo[rootModel.size()];
    rootModel.copyInto(roots);
    ContentPropertyGroup.writeExtraRootInfo(node, roots);
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == addClassesButton)
      addClasses();
    else if (e.getSource() == addFilesButton)
      addFiles();
    else if (e.getSource() == removeButton) {
      int[] rows = rootList.getSelectedIndices();
      // Removing from the highest index down keeps the lower indices, which are still to be
      // removed, from shifting. getSelectedIndices returns them in ascending order.
      for (int i = rows.length - 1; i >= 0; i--)
        rootModel.remove(rows[i]);
    }
  }

  /**
   * An entry counts as a duplicate only when both kind and path match, so one path may appear once
   * as a class and once as a file.
   */
  private void addRoot(boolean isClass, String path)
  {
    for (int i = 0; i < rootModel.size(); i++) {
      ContentPropertyGroup.ExtraRootInfo info = (ContentPropertyGroup.ExtraRootInfo) rootModel.get(i);
      if (info.isClass() == isClass && info.getPath().equals(path))
        return;
    }
    rootModel.addElement(new ContentPropertyGroup.ExtraRootInfo(isClass, path));
  }

  private void addClasses()
  {
    String name = PackageBrowserTree.browsePackageOrClass((JBProject) node.getProject(), this,
                                                          getSelectClassesPrompt(), null);
    // A cancelled or empty choice adds nothing.
    if (name != null && name.length() > 0)
      addRoot(true, name);
  }

  /**
   * Files are stored relative to the source path entry holding them; a file on no source path is
   * refused.
   */
  private void addFiles()
  {
    Url[] sourcePath = ((JBProject) node.getProject()).getPaths().getSourcePath();
    // Without a source path no file can be made relative, so the user is told and nothing is
    // added.
    if (sourcePath.length == 0) {
      JOptionPane.showMessageDialog(this, ArchiveStrings.getString(87), ArchiveStrings.getString(111),
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The chooser opens at the first source path entry.
    Url[] urls = UrlChooser.promptForFiles(this, sourcePath[0], getAddFilesPrompt(),
        UrlChooser.CHOOSER_MULTI_SELECT, FileType.getUrlFilters(true, false));
    for (int i = 0; urls != null && i < urls.length; i++) {
      String path = null;
      // The first entry that contains the file wins, so with nested source paths their order
      // decides the stored relative path.
      for (int j = 0; path == null && j < sourcePath.length; j++) {
        if (sourcePath[j].isChild(urls[i]))
          path = sourcePath[j].getRelativePath(urls[i], 1);
      }
      // Each file outside every source path gets its own message, and the other chosen files are
      // still added.
      if (path == null)
        JOptionPane.showMessageDialog(this, ArchiveStrings.getString(89) + ": " + urls[i].getFile(),
                                      ArchiveStrings.getString(111), JOptionPane.ERROR_MESSAGE);
      else
        addRoot(false, path);
    }
  }
}
