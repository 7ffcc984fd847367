package com.borland.jbuilder.wizard.dbtools;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.jbuilder.ide.SetupPropertyPage;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.PathSetListPanel;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Setup page that manages the configuration files adding libraries to the system classpath.
 */
public class DatabaseSetupPage extends SetupPropertyPage {

  /**
   * Every config file is listed from and written to lib/ext below the install root.
   */
  private Url configDir;

  /**
   * Pending actions, executed by writeProperties.
   */
  private ArrayList pendingActions = new ArrayList();

  /**
   * Construct the database property page.
   * @param browser Browser
   */
  public DatabaseSetupPage(Browser browser) {
    super(browser);
    configDir = PropertyManager.getInstallRootUrl().getRelativeUrl(
        "lib/ext");
  }

  /**
   * Wires the buttons and list, then lays out the list on the left spanning both button rows.
   */
  public JPanel createSetupPanel() {
    // Index 1 is the one-letter mnemonic "a"; charAt(0) fails if that entry becomes empty.
    addButton.setMnemonic(DbResources.getString(1).charAt(0));
    addButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          onAddClicked(DatabaseSetupPage.this);
        }
      }
    );

    removeButton.setMnemonic(DbResources.getString(23).charAt(0));
    removeButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          onRemoveClicked(DatabaseSetupPage.this);
        }
      }
    );

    configList.addListSelectionListener(
      new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent event) {
         onSelectionChanged(DatabaseSetupPage.this);
        }
      }
    );

    // Starts with Remove disabled, since nothing is selected yet.
    this.updateRemoveButton();

    panel.setLayout(new GridBagLayout());
    panel.add(new JScrollPane(configList), new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(addButton,                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 8, 0), 0, 0));
    panel.add(removeButton,              new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 0), 0, 0));

    return panel;
  }

  /**
   * Add a new configuration file.
   */
  static void onAddClicked(DatabaseSetupPage panel) {
    // Nothing is written to disk here; addLibraries only queues writes for writeProperties.
    panel.addLibraries();
  }

  /**
   * Add libraries with PathSetListPanel.
   */
  private void addLibraries() {
    // A null result means the prompt was cancelled, so nothing is added.
    PathSet pathSets[] = PathSetListPanel.promptForLibrary(this);
    if (pathSets == null) {
        return;
    }

    for (int idx = 0; idx < pathSets.length; idx++) {
      PathSet pathSet = pathSets[idx];
      // generate a config name for the path set
      StringBuffer baseName = new StringBuffer(pathSet.getName());
      // Scans backwards so deleting a character does not shift the positions still to be visited.
      for (int pos = baseName.length() - 1; pos >= 0; --pos) {
      char ch = baseName.charAt(pos);
      // first character has to be a java identifier start, the rest identifier parts
      boolean remove = (pos == 0)
          ? !Character.isJavaIdentifierStart(ch)
          : !Character.isJavaIdentifierPart(ch);
      // A name made only of invalid characters becomes empty, giving the file ".config"; two
      // libraries with the same cleaned name share one file.
      if (remove) {
          baseName.deleteCharAt(pos);
      }
      }
      // config file named after the path set, inside the config directory
      Url url = configDir.getRelativeUrl(baseName + ".config");
      addConfig(pathSet, url);
    }
  }

  /**
   * Add a new configuration file, adding each entry of the path set's full class path.
   * @param pathSet the PathSet object whose class path is written
   * @param url Url of the configuration file
   */
  private void addConfig(PathSet pathSet, Url url) {
    // Paths use forward slashes regardless of platform, so "C:\lib\a.jar" is written as "addpath
    // C:/lib/a.jar".
    ArrayList content = new ArrayList();
    Url[] paths = pathSet.getFullClassPath();
    for (int i = 0; i < paths.length; i++) {
      content.add("addpath " + paths[i].getFileObject().getAbsolutePath().replace(
          File.separatorChar, '/'));
    }

    ConfigInfo info = null;
    // An existing entry with the same URL gets its content replaced instead of a duplicate being
    // listed.
    for (int i = 0; i < configModel.size(); ++i) {
      ConfigInfo entry = (ConfigInfo)configModel.get(i);
      if (url.equals(entry.getUrl())) {
        info = entry;
        info.setContent((String[])content.toArray(new String[content.size()]));
        break;
      }
    }

    if (info == null) {
      info = new ConfigInfo(url);
      info.setContent((String[])content.toArray(new String[content.size()]));
      configModel.addElement(info);
    }

    // Each add queues its own write, so adding the same library twice writes the file twice.
    final ConfigInfo target = info;
    pendingActions.add(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          target.write();
        }
      }
    );
  }

  /**
   * Remove a configuration file.
   */
  static void onRemoveClicked(DatabaseSetupPage panel) {
    panel.removeSelected();
  }

  private void removeSelected() {
    int[] selectedIndices = configList.getSelectedIndices();
    // Removes from the highest index down so earlier removals do not shift indices still to be
    // removed.
    for (int i = selectedIndices.length - 1; i >= 0; --i) {
      final ConfigInfo entry = (ConfigInfo)configModel.get(selectedIndices[i]);
      configModel.remove(selectedIndices[i]);
      pendingActions.add(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try {
              // Delete failures are ignored, so a file that cannot be deleted reappears on the
              // next readProperties.
              VFS.delete(entry.getUrl());
            } catch (IOException ignore) {}
          }
        }
      );
    }
  }

  /**
   * Enable/disable Remove button, depending on if there is a selection.
   */
  static void onSelectionChanged(DatabaseSetupPage panel) {
    panel.updateRemoveButton();
  }

  private void updateRemoveButton() {
    // Enabled when at least one entry is selected.
    removeButton.setEnabled(configList.getSelectedIndex() != -1);
  }

  public String getDescription() {
    // The description is three consecutive resource strings joined; entry 9 ends with spaces so
    // the sentences stay separated.
    String descr = new StringBuffer(DbResources.getString(9))
        .append(DbResources.getString(10))
        .append(DbResources.getString(11))
        .toString();
    return descr;
  }

  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DDatabaseDriversSetup;
  }

  public boolean isModified() {
    // Any queued add or remove counts as a change, even if a remove cancels an earlier add.
    return pendingActions.size() > 0;
  }

  public boolean isPageValid() {
    return true;
  }

  /**
   * Runs queued actions in the order they were queued, then clears them so they run only once. A
   * failed write is reported to the user.
   */
  public void writeProperties() {
    if (!this.isModified()) {
      return;
    }
    boolean done = false;
    for (int i = 0; i < pendingActions.size(); ++i) {
      try {
        ((ActionListener) pendingActions.get(i)).actionPerformed(null);
        done = true;
      } catch (RuntimeException e) {
        JOptionPane.showMessageDialog(this, e.getMessage(), DbResources.getString(8),
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
    pendingActions.clear();

    // Classpath changes take effect only after a restart, so the user is warned.
    if (done) {
      SetupManager.setShowRestartWarning(true);
    }
  }

  public void readProperties() {
    configModel.clear();
    // Reloads the list from disk, dropping any unsaved UI changes but not the queued actions.
    Url[] urls = VFS.getChildren(
        configDir, new RegularExpression("*.config"), 2);
    for (int i = 0; i < urls.length; ++i) {
      ConfigInfo info = new ConfigInfo(urls[i]);
      info.read();
      // Files whose first line starts with "##" are kept on disk but never listed.
      if (!info.isHidden()) {
       configModel.addElement(info);
      }
    }
  }

  private DefaultListModel configModel = new DefaultListModel();
  private JList configList = new JList(configModel);
  private JPanel panel = new JPanel();
  private JButton addButton = new JButton(
      DbResources.getString(0));
  private JButton removeButton = new JButton(
      DbResources.getString(22));


  /**
   * Utility class, acts as data model object for files manipulated by this property page.
   */
  static class ConfigInfo {

    /**
     * File contents held in memory, one string per line without line terminators.
     */
    private ArrayList lines = new ArrayList();

    /**
     * Uses a line comment in the config file as the description. If no line comment is found,
     * default to the file's name.
     * @return String this config set's description or default to filename
     */
    public String toString() {
      // A first line "# Oracle drivers" is shown as "Oracle drivers"; a bare "#" falls back to the
      // file name.
      if (lines.size() >= 1) {
        String line = (String) lines.get(0);
        if (line.length() > 0 && line.charAt(0) == '#') {
          line = line.substring(1).trim();
          if (line.length() > 0) {
            return line;
          }
        }
      }
      return url.getName();
    }

    public void setContent(String[] lines) {
      this.lines.clear();
      this.lines.addAll(Arrays.asList(lines));
    }
    public String[] getContent() {
      return (String[]) lines.toArray(new String[lines.size()]);
    }
    public Url getUrl() {
      return url;
    }

    /**
     * Read the file's lines into memory.
     */
    public void read() {
      // Lines are appended, so read is expected only once on a fresh instance; read errors leave
      // whatever was read so far.
      try {
        BufferedReader reader = new BufferedReader(
            new InputStreamReader(VFS.getInputStream(url)));
        String line;
        while ((line = reader.readLine()) != null) {
          lines.add(line);
        }
        reader.close();
      }
      catch (IOException ioe) {
        // ignore
      }
    }

    /**
     * Write the lines from memory to the file.
     */
    public void write() {
      // Every line is written with a '\n' ending; write errors are reported as a RuntimeException.
      try {
        BufferedWriter writer = new BufferedWriter(
            new OutputStreamWriter(VFS.getOutputStream(getUrl())));
        String[] lines = getContent();
        for (int i = 0; i < lines.length; ++i) {
          writer.write(lines[i] + '\n');
        }
        writer.close();
      }
      catch (IOException ioe) {
        throw new RuntimeException(ioe.getMessage());
      }
    }

    public boolean isHidden() {
      return this.lines.size() > 0
          && ((String) this.lines.get(0)).startsWith("##");
    }

    private Url url;

    public ConfigInfo(Url url) { this.url = url; }
  }

}
