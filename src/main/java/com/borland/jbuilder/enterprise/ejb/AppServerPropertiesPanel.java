package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.LibChooserDialog;
import com.borland.jbuilder.paths.PathSet;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.DialogValidator;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Edits the properties of an application server: its name and version, home directory, the main
 * class and parameters its container runs with, the working directory and the libraries it
 * requires.
 */
public class AppServerPropertiesPanel extends JPanel implements DialogValidator {
  private final AppServer appServer;
  private final JTextField nameField = new JTextField(30);
  private final JTextField versionField = new JTextField();
  private final JTextField homeField = new JTextField();
  private final JTextField classField = new JTextField();
  private final JTextField vmParametersField = new JTextField();
  private final JTextField parametersField = new JTextField();
  private final JTextField workingField = new JTextField();
  private final DefaultListModel libraries = new DefaultListModel();
  private final JList libraryList = new JList(libraries);
  /**
   * The next free grid row. The order of the addField calls in the constructor is the order on
   * screen.
   */
  private int row;

  /**
   * Shows the properties of the server in a modal dialog; OK writes them back to the server.
   * Returns whether the dialog was closed with OK.
   */
  public static boolean showProperties(AppServer appServer, Browser browser) {
    AppServerPropertiesPanel panel = new AppServerPropertiesPanel(appServer);
    // On cancel nothing is written back, and the server keeps its values.
    if (!DefaultDialog.showModalDialog(browser, ResourceMessages.getMessage(13), panel,
                                       JBuilderHelp.TOPIC_DAppServerSetup))
      return false;
    panel.writeProperties();
    return true;
  }

  public AppServerPropertiesPanel(AppServer appServer) {
    super(new GridBagLayout());
    this.appServer = appServer;
    // Each pair is a label message and a mnemonic message.
    addField(6, 132, nameField, null);
    addField(16, 134, versionField, null);
    addField(3, 131, homeField, browseButton(homeField));
    addField(5, 130, classField, null);
    addField(15, 135, vmParametersField, null);
    addField(11, 133, parametersField, null);
    addField(17, 136, workingField, browseButton(workingField));
    // The label spans all three columns on a row of its own.
    add(new JLabel(ResourceMessages.getMessage(99)),
        new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(8, 2, 2, 2), 0, 0));
    libraryList.setVisibleRowCount(4);
    // The list spans two rows and columns, so the add and remove buttons stack in column 2 beside
    // it, and it takes the extra space.
    add(new JScrollPane(libraryList),
        new GridBagConstraints(0, row, 2, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                               GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    JButton addButton = new JButton(ResourceMessages.getMessage(35));
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addLibrary();
      }
    });
    JButton removeButton = new JButton(ResourceMessages.getMessage(39));
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The selection is taken as an array before any removal changes the list.
        Object[] selected = libraryList.getSelectedValues();
        for (int i = 0; i < selected.length; i++)
          libraries.removeElement(selected[i]);
      }
    });
    add(addButton, new GridBagConstraints(2, row++, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                                          GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    add(removeButton, new GridBagConstraints(2, row++, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                                             GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    // Read last, once every field exists.
    readProperties();
  }

  private void addField(int label, int mnemonic, JTextField field, JButton button) {
    JLabel l = new JLabel(ResourceMessages.getMessage(label));
    // The mnemonic is the first character of its message, which must not be empty.
    l.setDisplayedMnemonic(ResourceMessages.getMessage(mnemonic).charAt(0));
    l.setLabelFor(field);
    add(l, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                  GridBagConstraints.NONE, new Insets(2, 2, 2, 6), 0, 0));
    // A field with no button also covers column 2.
    add(field, new GridBagConstraints(1, row, button == null ? 2 : 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    if (button != null)
      add(button, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    row++;
  }

  private JButton browseButton(final JTextField field) {
    JButton button = new JButton(BrowserIcons.ICON_DOTDOTDOT);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String text = field.getText().trim();
        // An empty field opens the chooser with no starting directory.
        Url dir = UrlChooser.promptForDir(AppServerPropertiesPanel.this,
                                          text.length() > 0 ? new Url(new File(text)) : null,
                                          ResourceMessages.getMessage(13));
        // Cancelling the chooser leaves the field as it was.
        if (dir != null)
          field.setText(dir.getFileObject().getPath());
      }
    });
    return button;
  }

  private void addLibrary() {
    Browser browser = Browser.getActiveBrowser();
    // Needs an active browser whose active project is a JBProject.
    LibChooserDialog dialog = new LibChooserDialog(this, ResourceMessages.getMessage(12), true,
                                                   (JBProject) browser.getActiveProject(), 2);
    dialog.show();
    ArrayList selected = dialog.getSelectList();
    // A null result adds nothing. Names already listed are skipped.
    for (int i = 0; selected != null && i < selected.size(); i++) {
      String name = ((PathSet) selected.get(i)).getName();
      if (!libraries.contains(name))
        libraries.addElement(name);
    }
  }

  private static String path(Url url) {
    // A blank path and a null Url map to each other. null gives "" here, and "  " gives null
    // below.
    return url == null ? "" : url.getFileObject().getPath();
  }

  private static Url url(String path) {
    return path.trim().length() == 0 ? null : new Url(new File(path.trim()));
  }

  private void readProperties() {
    nameField.setText(appServer.getShortNameNoVersion());
    versionField.setText(appServer.getVersion());
    homeField.setText(path(appServer.getHomeDirectory()));
    classField.setText(appServer.getClassName());
    vmParametersField.setText(appServer.getVmParameters());
    parametersField.setText(appServer.getParameters());
    workingField.setText(path(appServer.getWorkingDirectory()));
    // A null list of required libraries leaves the list empty.
    String[] required = appServer.getRequiredNames();
    for (int i = 0; required != null && i < required.length; i++)
      libraries.addElement(required[i]);
  }

  private void writeProperties() {
    // Text is trimmed on writing but shown as stored when read.
    appServer.setName(nameField.getText().trim());
    appServer.setVersion(versionField.getText().trim());
    appServer.setHomeDirectory(url(homeField.getText()));
    appServer.setClassName(classField.getText().trim());
    appServer.setVmParameters(vmParametersField.getText().trim());
    appServer.setParameters(parametersField.getText().trim());
    appServer.setWorkingDirectory(url(workingField.getText()));
    String[] required = new String[libraries.size()];
    // The libraries are stored in the order the list shows.
    libraries.copyInto(required);
    appServer.setRequired(required);
  }

  /** Name, version, home directory and main class are required; the version has no spaces. */
  public boolean validateDialog() {
    String error = null;
    JComponent field = null;
    // Checks run in order and only the first failure is shown. The focus then goes to that field.
    // Parameters and the working directory may be empty.
    if (nameField.getText().trim().length() == 0) {
      error = ResourceMessages.getMessage(96);
      field = nameField;
    }
    else if (versionField.getText().trim().length() == 0) {
      error = ResourceMessages.getMessage(97);
      field = versionField;
    }
    else if (versionField.getText().trim().indexOf(' ') >= 0) {
      error = ResourceMessages.getMessage(127);
      field = versionField;
    }
    else if (homeField.getText().trim().length() == 0) {
      error = ResourceMessages.getMessage(93);
      field = homeField;
    }
    else if (classField.getText().trim().length() == 0) {
      error = ResourceMessages.getMessage(94);
      field = classField;
    }
    if (error == null)
      return true;
    JOptionPane.showMessageDialog(this, error, ResourceMessages.getMessage(95), JOptionPane.ERROR_MESSAGE);
    field.requestFocus();
    return false;
  }
}
