package com.borland.jbuilder.wizard.webapp;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.web.ServletLibraryUtils;
import com.borland.jbuilder.wizard.archive.ArchivePropertyPage;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.ui.FileTypeCheckTree;
import com.borland.primetime.ui.NarrowTextField;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WebAppPropertyPage extends ArchivePropertyPage {
  /** Used to prompt for the doc root of the project */
  JLabel dirLabel;

  /** The doc root text */
  NarrowTextField dirField;

  /** Label for the file extensions associated with this webapp */
  JLabel extensionLabel;

  /** The file extensions associated with this webapp */
  FileTypeCheckTree extensionTree;

  /** The scrollpane for the file extensions associated with this webapp */
  JScrollPane treeScrollPane;

  /** Used for spacing purposes */
  JPanel spacerPanel = new JPanel();

  /** Button used to show a dialog for the doc root */
  JButton browseButton2;

  /** The webapp to which this page corresponds */
  private WebContextNode node;

  /** The text that appears on this page's tab. */
  public static final String PAGE_NAME = WebAppResources.getText(44);

  /**
   * Called  when user presses the Browse button.
   * This is package protected to avoid an accessor.
   */
  static void onBrowseAction(WebAppPropertyPage wizard, ActionEvent e) {
    wizard.browseDirectory(e);
  }

  /**
   * Called when the user presses the Browse button for the doc root.
   *
   * @param e not examined
   */
  private void browseDirectory(ActionEvent e) {
    // Browsing starts at the nearest existing ancestor of the typed path, else at the project
    // path.
    Url url = null;

    if (getDirPath().length() > 0) {
      File start = new File(getDirPath());

      // A path that is not an existing directory starts from its parent instead, e.g. "/a/b/x.txt"
      // starts at "/a/b".
      if (!start.isDirectory()) {
        start = start.getParentFile();
      }

      // Climbs until an existing directory is found. The result is null if no ancestor exists.
      while ((start != null) && !start.exists()) {
        start = start.getParentFile();
      }

      if (start != null) {
        url = new Url(start);
      }
    }

    if (url == null) {
      url = node.getProject().getProjectPath();
    }

    // prompt for a directory.
    url = UrlChooser.promptForDir(this, url);

    // A cancelled chooser returns null and leaves the field unchanged.
    if (url != null) {
      dirField.setText(url.getFile());
    }
  }

  /** Return the trimmed doc root path */
  private String getDirPath() {
    return dirField.getText().trim();
  }

  /** Initialize the components */
  private void initComponents() throws Exception {
    dirLabel.setDisplayedMnemonic(WebAppResources.getText(17).charAt(0));
    // The field is read-only, so the mnemonic moves focus to the Browse button.
    dirLabel.setLabelFor(browseButton2);
    dirLabel.setText(WebAppResources.getText(16));

    // Read-only, so the docroot changes only through the Browse dialog.
    dirField.setEditable(false);

    browseButton2.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    browseButton2.addActionListener(new ActionListener() {
      private final WebAppPropertyPage page = WebAppPropertyPage.this;

      public void actionPerformed(ActionEvent e) {
        onBrowseAction(page, e);
      }

    });

    extensionLabel.setDisplayedMnemonic(WebAppResources.getText(23).charAt(0));
    extensionLabel.setLabelFor(extensionTree);
    extensionLabel.setText(WebAppResources.getText(22));

    treeScrollPane.setPreferredSize(new Dimension(100, 100));

    spacerPanel.setPreferredSize(new Dimension(0, 0));

    // Only the order of the grid rows matters. GridBagLayout gives empty rows no height, so the
    // gaps between 0, 35, 90 and 91 have no effect.
    this.add(spacerPanel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(8, 8, 0, 8), 0, 0));

    this.add(dirLabel, new GridBagConstraints(0, 35, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 8, 4, 8), 0, 0));

    this.add(dirField, new GridBagConstraints(1, 35, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 4, 8), 0, 0));
    this.add(browseButton2, new GridBagConstraints(2, 35, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 4, 8), 0, 0));

    this.add(extensionLabel, new GridBagConstraints(0, 90, 3, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(4, 8, 1, 8), 0, 0));
    this.add(treeScrollPane, new GridBagConstraints(0, 91, 3, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 8, 8, 8), 0, 0));
    treeScrollPane.getViewport().add(extensionTree, null);
  }

  // Property page overrides

  /** Help topic associated with this page */
  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DWebAppNodeProps;
  }

  /** Write the properties to the webapp node */
  public void writeProperties() {
    super.writeProperties();

    // Stored relative to the project path, which readProperties resolves back to a file path.
    Url outRelativeUrl = new Url(new File(getDirPath()));
    String docRootPath = node.getProject().getProjectPath().getRelativePath(outRelativeUrl);

    // Set before initDependencies, which builds servlet dependencies from the docroot. Each
    // setValue also clears the node's cached nodes through the group's listener.
    WebAppPropertyGroup.DOC_ROOT.setValue(node, docRootPath);

    WebAppPropertyGroup.setExtensions(node, extensionTree.getPrimaryExtensions());

    // Create servlet dependencies from the docroot
    ServletLibraryUtils.initDependencies(node);
  }

  /** Read the properties from the webapp node */
  public void readProperties() {
    super.readProperties();

    // Reverses the relative path written by writeProperties.
    String docRootPath =
        node.getProject().getProjectPath().getRelativeUrl(WebAppPropertyGroup.DOC_ROOT.getValue(node)).getFile();

    dirField.setText(docRootPath);

    extensionTree.setPrimaryExtensions(WebAppPropertyGroup.getExtensions(node));
  }

  /** Checks if the page is valid.*/
  public boolean isPageValid() {
    if (super.isPageValid()) {
      // A non-empty path is still rejected when File has no parent for it, e.g. a bare "web" or a
      // root.
      return (getDirPath().length() > 0) && (new File(getDirPath()).getParent() != null);
    } else {
      return false;
    }
  }

  /** Turn off the spacer panel. Not needed in the webpages. */
  protected boolean needSpacerPanel() {
    return false;
  }

  /** The type label is not shown on this page */
  protected boolean needTypeLabel() {
    return false;
  }

  /**
   * Initializes PropertiesPage.
   */
  public WebAppPropertyPage(WebContextNode node) {
    super(node);

    dirLabel = new JLabel();
    dirField = new NarrowTextField();
    browseButton2 = new JButton();
    extensionLabel = new JLabel();
    treeScrollPane = new JScrollPane();
    extensionTree = new FileTypeCheckTree();

    this.node = node;

    // A failure here is only printed. The page is still built, and setFilePathLabel still runs.
    try {
      initComponents();
    } catch (Exception e) {
      e.printStackTrace();
    }

    setFilePathLabel(WebAppResources.getText(45), WebAppResources.getText(46).charAt(0));
  }

}
