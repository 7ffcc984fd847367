/*
 * Shows a modal "save as" form for one node and copies that node's file to the location the user
 * enters. The constructor stores the browser and source node, then initLayout builds the form,
 * fills the name and directory fields from the source URL, and enables each option check box only
 * where it applies. The OK and Cancel buttons both call save, which reads those fields through
 * buildTargetUrl. After the copy, save applies the checked options in a fixed order: delete the
 * source, close it, add the copy to the project, then activate it. The dialog closes only on
 * cancel or after a save that completes without an exception.
 */
package com.borland.primetime.ide;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class SaveAsDialog extends DefaultDialog {
  private Browser browser;
  /**
   * The node whose file is copied. The constructor sets it, and it is read for the default name,
   * the browse start folder and which options are enabled.
   */
  private UrlNode sourceNode;
  /**
   * Holds the folder last picked with the browse button, and is the start folder for the next
   * browse. Typing in the directory field does not change it.
   */
  private Url selectedDirectory;

  private static final int DEFAULT_WIDTH = 400;

  private JPanel contentPanel = new JPanel();
  private JPanel locationPanel = new JPanel();
  private JLabel fileNameLabel = new JLabel();
  private JTextField fileNameField = new JTextField();
  private JLabel directoryLabel = new JLabel();
  private JTextField directoryField = new JTextField();
  private JButton browseButton = new JButton();
  private JPanel optionsPanel = new JPanel();
  private JCheckBox closeSourceCheck = new JCheckBox();
  private JCheckBox deleteSourceCheck = new JCheckBox();
  private JCheckBox addToProjectCheck = new JCheckBox();
  private JCheckBox activateCheck = new JCheckBox();
  private ButtonStrip buttonStrip = new ButtonStrip();
  private JButton okButton = buttonStrip.createOkButton(true);
  private JButton cancelButton = buttonStrip.createCancelButton(true);
  private JButton helpButton = buttonStrip.createHelpButton(true);

  /**
   * Runs the save when isOK is true and closes the dialog only when the save succeeds or is
   * cancelled. Any early return below leaves the dialog open so the user can change the entries
   * and try again.
   */
  void save(boolean isOK) {
    if (isOK) {
      Url targetUrl = buildTargetUrl();
      // Saving onto the source's own URL would copy the file onto itself, so the dialog just beeps
      // and stays open.
      if (sourceNode.getUrl().equals(targetUrl)) {
        Toolkit.getDefaultToolkit().beep();
        return;
      }

      if (VFS.exists(targetUrl)) {
        try {
          // An existing target is replaced only if the browser's overwrite prompt returns true. A
          // false answer or a VetoException keeps the dialog open without copying anything.
          if (!browser.checkOverwrite(targetUrl.getFile())) {
            return;
          }
        } catch (VetoException ve) {
          return;
        }
      }

      try {
        // Save the source node
        VFS.copy(sourceNode.getUrl(), targetUrl);

        // Notify version control and delete the source file
        if (deleteSourceCheck.isSelected()) {
          // Version control is told about the removal before the file is deleted. Because this
          // runs after the copy, the source is deleted only if the copy did not throw.
          VCSDeleteNotifier.addToDeleteList(browser.getActiveProject(), sourceNode.getUrl());
          VFS.delete(sourceNode.getUrl());
        }

        browser.setLastOpenedUrl(targetUrl);
        browser.getStatusView().setText(Strings.format(MessageBundle.getString(346), targetUrl.getFile()));

        // Close the source node
        if (closeSourceCheck.isSelected()) {
          try {
            browser.closeNode(sourceNode);
            // Clearing the parent detaches the closed node. Any failure here is ignored so the
            // remaining options still run.
            sourceNode.setParent(null);
          } catch (Exception cle) {
            // Do nothing
          }
        }

        if (addToProjectCheck.isSelected()) {
          Project project = browser.getActiveProject();
          // Gets the project node for the copied file's URL and parents it to the active project
          // so it appears in the tree.
          FileNode newNode = project.getNode(targetUrl);

          newNode.setParent(project);
        }

        if (activateCheck.isSelected()) {
          // Looks up the node for the target URL in the active project and makes it the browser's
          // active node.
          FileNode fileNode = browser.getActiveProject().getNode(targetUrl);

          browser.setActiveNode(fileNode, true);
        }

        // Refresh the project tree
        browser.getProjectView().refreshTree();
      } catch (InvalidUrlException iex) {
        // A target the VFS rejects as an invalid URL produces the browser's illegal-name warning
        // instead of a generic error.
        browser.showIllegalFileNameWarning(targetUrl.getFile());
        return;
      } catch (Exception ex) {
        // Any other failure is reported in the status view in the error text color, with the
        // target file and the exception message.
        browser.getStatusView().setText(Strings.format(MessageBundle.getString(86), targetUrl.getFile(), ex.getMessage()), BrowserPropertyGroup.getErrorTextForegroundColor());
        return;
      }

    }

    // Reached on cancel, or after every step of a confirmed save has finished.
    dispose();
  }

  /**
   * Joins the trimmed directory and file name with a slash, for example "/src" and "Foo.java" give
   * "/src/Foo.java". It then passes that File through Browser.checkExtension with the source node
   * and builds the Url from whatever File comes back.
   */
  private Url buildTargetUrl() {
    String directory = directoryField.getText().trim();
    String fileName = fileNameField.getText().trim();
    File directoryFile = new File(directory + "/" + fileName);
    directoryFile = Browser.checkExtension(sourceNode, directoryFile);
    return new Url(directoryFile);
  }

  private void initLayout() throws Exception {
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);

    fileNameLabel.setText(MessageBundle.getString(111));
    fileNameLabel.setDisplayedMnemonic(MessageBundle.getString(112).charAt(0));
    fileNameLabel.setLabelFor(fileNameField);

    directoryLabel.setText(MessageBundle.getString(113));
    directoryLabel.setDisplayedMnemonic(MessageBundle.getString(114).charAt(0));
    directoryLabel.setLabelFor(directoryField);

    // Opens a directory chooser that starts at the last chosen folder, or at the source file's
    // parent folder on first use. If the chooser returns null, both the field and
    // selectedDirectory stay unchanged.
    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Url initialUrl = (selectedDirectory != null) ? selectedDirectory : sourceNode.getUrl().getParent();
        Url selectedUrl = UrlChooser.promptForDir(browser, initialUrl);
        if (selectedUrl != null) {
          selectedDirectory = selectedUrl;
          directoryField.setText(selectedUrl.getFile());
        }
      }
    });

    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        save(true);
      }
    });

    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        save(false);
      }
    });

    helpButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JBuilderHelp.TOPIC_DFileSaveAs.show(SaveAsDialog.this);
      }
    });

    contentPanel.setLayout(new GridBagLayout());

    locationPanel.setBorder(BorderFactory.createTitledBorder(MessageBundle.getString(343)));
    locationPanel.setLayout(new GridBagLayout());
    locationPanel.add(fileNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
    locationPanel.add(fileNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));
    locationPanel.add(directoryLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
    JPanel dirPanel = new JPanel(new GridBagLayout());
    dirPanel.add(directoryField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 1), 0, 0));
    dirPanel.add(browseButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    locationPanel.add(dirPanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));

    closeSourceCheck.setText(MessageBundle.getString(285));
    closeSourceCheck.setMnemonic(MessageBundle.getString(286).charAt(0));
    // Closing only applies to a node that currently has a parent.
    closeSourceCheck.setEnabled(sourceNode.getParent() != null);

    deleteSourceCheck.setText(MessageBundle.getString(109));
    deleteSourceCheck.setMnemonic(MessageBundle.getString(110).charAt(0));
    // Deleting is offered only for plain file nodes, not for projects.
    deleteSourceCheck.setEnabled((sourceNode instanceof FileNode) && !(sourceNode instanceof Project));

    addToProjectCheck.setText(MessageBundle.getString(6));
    addToProjectCheck.setMnemonic(MessageBundle.getString(7).charAt(0));
    // Adding the copy to a project needs an active project and a source that is not itself a
    // project.
    addToProjectCheck.setEnabled((browser.getActiveProject() != null) && !(sourceNode instanceof Project));

    activateCheck.setText(MessageBundle.getString(224));
    activateCheck.setMnemonic(MessageBundle.getString(225).charAt(0));
    // Activating the copy has the same requirements as adding it to a project.
    activateCheck.setEnabled((browser.getActiveProject() != null) && !(sourceNode instanceof Project));

    optionsPanel.setBorder(BorderFactory.createTitledBorder(MessageBundle.getString(26)));
    optionsPanel.setLayout(new GridBagLayout());
    optionsPanel.add(closeSourceCheck, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
    optionsPanel.add(deleteSourceCheck, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
    optionsPanel.add(addToProjectCheck, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
    optionsPanel.add(activateCheck, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));

    String file = sourceNode.getUrl().getFile();
    int dividerIndex;
    // Splits the source path at its last slash. For "/src/Foo.java" the slash is at index 4,
    // giving the name "Foo.java" and the directory "/src". A slash at index 0, no slash at all, or
    // a trailing slash leaves both fields empty.
    if (((dividerIndex = file.lastIndexOf('/')) > 0) && (file.length() > dividerIndex + 1)) {
      fileNameField.setText(file.substring(dividerIndex + 1));
      directoryField.setText(file.substring(0, dividerIndex));
    }

    contentPanel.add(locationPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 6), 0, 0));
    // The options panel is not added for a project source, because all of its check boxes except
    // "close" are disabled for projects.
    if (!(sourceNode instanceof Project)) {
      contentPanel.add(optionsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 6), 0, 0));
    }
    // An empty filler panel at row 10 with vertical weight 1.0 takes up any extra height, so the
    // panels above stay at the top.
    contentPanel.add(new JPanel(), new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    JPanel centerPanel = new JPanel(new BorderLayout());
    centerPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
    centerPanel.add(contentPanel, BorderLayout.CENTER);

    getContentPane().add(centerPanel, BorderLayout.CENTER);
    getContentPane().add(buttonStrip, BorderLayout.SOUTH);

    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);
  }

  /**
   * Builds the modal dialog for the given source node. Any exception from initLayout is only
   * printed. pack then sizes the window to the components that were added.
   */
  public SaveAsDialog(Browser browser, String title, UrlNode sourceNode) {
    super(browser, title, true);
    this.browser = browser;
    this.sourceNode = sourceNode;
    try {
      initLayout();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    pack();
  }
}
