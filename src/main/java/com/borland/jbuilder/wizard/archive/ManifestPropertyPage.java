/*
 * Property page that edits an archive node's manifest settings: whether a manifest is included
 * and, if so, whether the default is used, saved to a chosen file, or replaced by a chosen file.
 * readProperties loads the three node properties into the controls, the checkbox and radios call
 * updateEnabled on every click, and writeProperties stores the choice back. Paths are kept on the
 * node relative to the project path and held on the page as Urls in saveUrl and overrideUrl, which
 * the read-only text fields mirror through the two setters.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ManifestPropertyPage extends ArchiveWizardPropertyPage {
  /**
   * Chosen override file; null until read from the node, defaulted by updateEnabled or picked with
   * the browse button.
   */
  private Url overrideUrl;
  /**
   * Chosen save file, set the same ways as overrideUrl.
   */
  private Url saveUrl;

  /**
   * Makes the three manifest radios mutually exclusive.
   */
  private ButtonGroup radioGroup = new ButtonGroup();
  private JButton overrideBrowseButton;
  private JTextField overrideField;
  private JButton saveBrowseButton;
  private JTextField saveField;
  private JRadioButton overrideRadio;
  private JRadioButton saveRadio;
  private JRadioButton defaultRadio;
  private JPanel manifestPanel;
  private JCheckBox includeCheck;
  private Node node;
  private Project project;

  public ManifestPropertyPage(Node node) {
    this.node = node;
    // Cached because defaultManifestUrl and the relative path conversions in readProperties and
    // writeProperties all resolve against this project.
    project = node.getProject();

    // Create simple components
    includeCheck = new JCheckBox(ArchiveStrings.getString(77));
    manifestPanel = new JPanel(new GridBagLayout());
    defaultRadio = new JRadioButton(ArchiveStrings.getString(39));
    saveRadio = new JRadioButton(ArchiveStrings.getString(37));
    overrideRadio = new JRadioButton(ArchiveStrings.getString(94));
    saveField = new JTextField();
    saveBrowseButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
    overrideField = new JTextField();
    overrideBrowseButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);

    // Lay out this page on a grid bag
    this.setLayout(new GridBagLayout());

    // Set mnemonics and add buttons to group
    includeCheck.setMnemonic(ArchiveStrings.getString(78).charAt(0));
    // Each mnemonic is the first character of its own resource string.
    defaultRadio.setMnemonic(ArchiveStrings.getString(40).charAt(0));
    saveRadio.setMnemonic(ArchiveStrings.getString(38).charAt(0));
    overrideRadio.setMnemonic(ArchiveStrings.getString(95).charAt(0));
    radioGroup.add(defaultRadio);
    radioGroup.add(saveRadio);
    radioGroup.add(overrideRadio);

    manifestPanel.setBorder(BorderFactory.
                            createTitledBorder(BorderFactory.createEtchedBorder(),
                                               ArchiveStrings.getString(84)));

    // Paths cannot be typed; the text changes only through the setters, so it always matches the
    // stored Url.
    overrideField.setEditable(false);
    saveField.setEditable(false);

    overrideBrowseButton.setDisabledIcon(BrowserIcons.ICON_DISABLED_DOTDOTDOT);
    overrideBrowseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        promptOverrideUrl();
      }
    });

    saveBrowseButton.setDisabledIcon(BrowserIcons.ICON_DISABLED_DOTDOTDOT);
    saveBrowseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        promptSaveUrl();
      }
    });

    // One listener shared by the checkbox and all three radios, so any change in the include flag
    // or the selected choice re-derives which controls are enabled.
    ActionListener actionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateEnabled();
      }
    };

    includeCheck.addActionListener(actionListener);
    defaultRadio.addActionListener(actionListener);
    saveRadio.addActionListener(actionListener);
    overrideRadio.addActionListener(actionListener);

    // Layout included panel
    manifestPanel.add(defaultRadio,
                      new GridBagConstraints(0, 0, 3, 1, 0, 0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 8, 0, 8), 0, 0));

    manifestPanel.add(saveRadio, new GridBagConstraints(0, 1, 3, 1, 0, 0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(0, 8, 0, 8), 0,
                                                        0));

    // Path labels sit in column 0 with a 28-pixel left inset so they appear indented under their
    // radio; the field in column 1 takes all extra width through weightx 1.0.
    manifestPanel.add(new JLabel(ArchiveStrings.getString(97)),
                      new GridBagConstraints(0, 2, 1, 1, 0, 0,
                                             GridBagConstraints.EAST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 28, 0, 8), 0, 0));

    manifestPanel.add(saveField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0,
                                                        GridBagConstraints.CENTER,
                                                        GridBagConstraints.HORIZONTAL,
                                                        new Insets(0, 0, 0, 8), 0,
                                                        0));

    manifestPanel.add(saveBrowseButton,
                      new GridBagConstraints(2, 2, 1, 1, 0, 0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 0, 8), 0, 0));

    manifestPanel.add(overrideRadio, new GridBagConstraints(0, 3, 3, 1, 0, 0,
                                                            GridBagConstraints.WEST,
                                                            GridBagConstraints.NONE,
                                                            new Insets(0, 8, 0, 8), 0,
                                                            0));

    // The override row carries an 8-pixel bottom inset to leave space above the titled border's
    // lower edge.
    manifestPanel.add(new JLabel(ArchiveStrings.getString(97)),
                      new GridBagConstraints(0, 4, 1, 1, 0, 0,
                                             GridBagConstraints.EAST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 28, 8, 8), 0, 0));

    manifestPanel.add(overrideField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0,
                                                            GridBagConstraints.CENTER,
                                                            GridBagConstraints.HORIZONTAL,
                                                            new Insets(0, 0, 8, 8), 0,
                                                            0));

    manifestPanel.add(overrideBrowseButton,
                      new GridBagConstraints(2, 4, 1, 1, 0, 0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 8, 8), 0, 0));

    // Layout this panel
    this.add(includeCheck, new GridBagConstraints(0, 0, 3, 1, 0, 0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(8, 8, 8, 8), 0, 0));

    this.add(manifestPanel, new GridBagConstraints(0, 1, 3, 1, 1.0, 0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(0, 8, 8, 8), 0, 0));

    // An empty filler at row 99 with weighty 1.0 absorbs the page's spare height, keeping the
    // checkbox and manifest panel pinned to the top.
    this.add(new Panel(), new GridBagConstraints(0, 99, 1, 1, 0, 1.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 0), 0, 0));
  }

  public String getInstructions() {
    return ArchiveStrings.getString(80);
  }

  public String getTitle() {
    return ArchiveStrings.getString(83);
  }

  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_WDeploymentPage5;
  }

  public void readProperties() {
    // The include flag is stored as the strings "1" and "0", matching writeProperties.
    includeCheck.setSelected(ManifestPropertyGroup.INCLUDE_MANIFEST.getValue(node).equals("1"));

    String saveValue = ManifestPropertyGroup.MANIFEST_SAVE_PATH.getValue(node);
    String overrideValue = ManifestPropertyGroup.MANIFEST_OVERRIDE_PATH.getValue(node);

    // An override path wins over a save path if both are stored; with neither, the default choice
    // is selected. Stored paths are resolved against the project path.
    if (overrideValue != null) {
      Url relativeUrl = project.getProjectPath().getRelativeUrl(overrideValue);
      setOverrideUrl(relativeUrl);
      overrideRadio.setSelected(true);
    } else if (saveValue != null) {
      Url relativeUrl = project.getProjectPath().getRelativeUrl(saveValue);
      setSaveUrl(relativeUrl);
      saveRadio.setSelected(true);
    } else {
      defaultRadio.setSelected(true);
    }

    // Called explicitly because setSelected does not fire the action listeners, so the enabled
    // state and any missing default Url are applied here.
    updateEnabled();
  }

  public void writeProperties() {
    ManifestPropertyGroup.INCLUDE_MANIFEST.setValue(node, includeCheck.isSelected() ? "1" : "0");

    // At most one path property is left non-null: save and override each write their own and clear
    // the other, and the default clears both, so readProperties later restores the same choice.
    // The include flag is written independently, so the choice survives while the manifest is
    // excluded.
    if (defaultRadio.isSelected()) {
      ManifestPropertyGroup.MANIFEST_SAVE_PATH.setValue(node, null);
      ManifestPropertyGroup.MANIFEST_OVERRIDE_PATH.setValue(node, null);
    } else if (saveRadio.isSelected()) {
      // Converted back to a project-relative path, the inverse of the getRelativeUrl call in
      // readProperties.
      String relativePath = project.getProjectPath().getRelativePath(saveUrl, 2);
      ManifestPropertyGroup.MANIFEST_SAVE_PATH.setValue(node, relativePath);
      ManifestPropertyGroup.MANIFEST_OVERRIDE_PATH.setValue(node, null);
    } else if (overrideRadio.isSelected()) {
      String relativePath = project.getProjectPath().getRelativePath(overrideUrl, 2);
      ManifestPropertyGroup.MANIFEST_SAVE_PATH.setValue(node, null);
      ManifestPropertyGroup.MANIFEST_OVERRIDE_PATH.setValue(node, relativePath);
    }
  }

  /**
   * Radios are usable only while the manifest is included, and each path field and browse button
   * only while its radio is also selected.
   */
  private void updateEnabled() {
    boolean include = includeCheck.isSelected();
    defaultRadio.setEnabled(include);
    saveRadio.setEnabled(include);
    overrideRadio.setEnabled(include);

    // Save path
    boolean save = include && saveRadio.isSelected();
    saveField.setEnabled(save);
    saveBrowseButton.setEnabled(save);

    // Selecting the save choice with no Url yet fills in the default manifest location, so the
    // field is not left empty.
    if (save && saveUrl == null) {
      setSaveUrl(defaultManifestUrl());
    }

    // Override path
    boolean override = include && overrideRadio.isSelected();
    overrideField.setEnabled(override);
    overrideBrowseButton.setEnabled(override);

    if (override && overrideUrl == null) {
      setOverrideUrl(defaultManifestUrl());
    }
  }

  /**
   * For a JBProject the default is META-INF/MANIFEST.MF under the default source path; for other
   * projects it is resolved against the project path instead. For example, a default source path
   * ending in src gives src/META-INF/MANIFEST.MF.
   */
  private Url defaultManifestUrl() {
    Url url = project.getProjectPath();

    if (project instanceof JBProject) {
      url = ((JBProject) project).getPaths().getDefaultSourcePath();
    }

    return url.getRelativeUrl("META-INF/MANIFEST.MF");
  }

  /**
   * A null Url clears the field to an empty string.
   */
  public void setOverrideUrl(Url url) {
    overrideUrl = url;
    overrideField.setText(url != null ? url.getFile() : "");
  }

  private void promptOverrideUrl() {
    // A null result from the chooser leaves the current Url unchanged.
    Url url = UrlChooser.promptForUrl(this, overrideUrl);

    if (url != null) {
      setOverrideUrl(url);
    }
  }

  public void setSaveUrl(Url url) {
    saveUrl = url;
    saveField.setText(url != null ? url.getFile() : "");
  }

  private void promptSaveUrl() {
    // Same pattern as promptOverrideUrl, applied to the save path.
    Url url = UrlChooser.promptForUrl(this, saveUrl);

    if (url != null) {
      setSaveUrl(url);
    }
  }
}
