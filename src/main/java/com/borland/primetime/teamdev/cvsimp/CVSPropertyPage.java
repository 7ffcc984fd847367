/*
 * Lets the user configure CVS access for a project: radio buttons choose local, pserver or ext
 * access, editable combos hold server, username, repository and module, and a read-only field
 * shows the CVS root string built from them. readProperties loads a CVSProjectState into the
 * controls. writeProperties records non-empty entries in the CVSUtils histories and, when a state
 * is present, copies every value into it. Listeners on the radios, combos and shell field rebuild
 * the root string as the user edits. The page is laid out differently with and without a state:
 * without one it may disable every control for an already configured checkout, and with one it
 * starts a thread that keeps the root field current.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class CVSPropertyPage extends PropertyPage {
  /**
   * Null when the page is built from a state alone; isCvsDirectoryPresent only dereferences it
   * when projectState is null.
   */
  private JBProject project;
  JPanel outerPanel = new JPanel();
  JPanel repositoryPanel = new JPanel();
  JPanel accessPanel = new JPanel();
  JPanel serverPanel = new JPanel();
  GridBagLayout outerPanelLayout;
  GridBagLayout repositoryPanelLayout;
  GridBagLayout accessPanelLayout;
  GridBagLayout serverPanelLayout;
  GridBagLayout mainPanelLayout;
  JRadioButton localRadio;
  JRadioButton pserverRadio;
  JRadioButton extRadio;
  JLabel usernameLabel;
  JLabel remoteShellLabel;
  JComboBox usernameCombo;
  JTextField remoteShellField;
  JLabel serverLabel;
  JComboBox serverCombo;
  JLabel repositoryLabel;
  JComboBox repositoryCombo;
  JLabel moduleLabel;
  JComboBox moduleCombo;
  JCheckBox autosaveCheck;
  /**
   * Set by the constructor and replaced by readProperties; its presence decides the layout and
   * whether writeProperties copies values out.
   */
  private CVSProjectState projectState = null;
  /**
   * Written by buildCvsRootString and the select methods from the radio state; read by the browse
   * listener to decide whether to open a directory chooser.
   */
  String accessMethod;
  ButtonGroup accessGroup;
  JTextField cvsRootField;
  JButton browseButton;
  /**
   * Together with cvsDirExists, caches the result of the first CVS directory check.
   */
  private boolean cvsCheckPending;
  private boolean cvsDirExists;
  private JCheckBox showConsoleCheck;

  /**
   * With no state, initComponents adds the autosave and console checkboxes and may lock the
   * controls for an existing checkout.
   */
  public CVSPropertyPage(JBProject project) {
    this(project, null);
  }

  /**
   * The project stays null here, so the CVS directory check short-circuits on the non-null state.
   */
  public CVSPropertyPage(CVSProjectState state) {
    this(null, state);
  }

  /**
   * Every component is created before initComponents runs, because it configures them and calls
   * selectPserverAccess, which reads them.
   */
  public CVSPropertyPage(JBProject project, CVSProjectState state) {
    outerPanelLayout = new GridBagLayout();
    repositoryPanelLayout = new GridBagLayout();
    accessPanelLayout = new GridBagLayout();
    serverPanelLayout = new GridBagLayout();
    mainPanelLayout = new GridBagLayout();
    localRadio = new JRadioButton();
    pserverRadio = new JRadioButton();
    extRadio = new JRadioButton();
    usernameLabel = new JLabel();
    remoteShellLabel = new JLabel();
    usernameCombo = new JComboBox();
    remoteShellField = new JTextField();
    serverLabel = new JLabel();
    serverCombo = new JComboBox();
    repositoryLabel = new JLabel();
    repositoryCombo = new JComboBox();
    moduleLabel = new JLabel();
    moduleCombo = new JComboBox();
    autosaveCheck = new JCheckBox();
    accessGroup = new ButtonGroup();
    cvsRootField = new JTextField();
    browseButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
    accessMethod = "pserver";
    // Starting as pending makes the first isCvsDirectoryPresent call do the file system check.
    showConsoleCheck = new JCheckBox();    cvsCheckPending = true;

    this.project = project;
    projectState = state;
    initComponents();
  }

  /**
   * Returns true if no project state is set and the project's directory
   * contains a CVS directory. The result is computed on the first call
   * and cached for later calls.
   * @return boolean
   */
  private boolean isCvsDirectoryPresent() {
    if (!cvsCheckPending) {
      return cvsDirExists;
    }
    else {
      // The flag is cleared before the check, so the answer is fixed by the first call.
      // initComponents makes that call through selectPserverAccess, so a state installed later by
      // readProperties does not change the answer.
      cvsCheckPending = false;
    }

    if ( (projectState == null) &&
        new File(project.getUrl().getFileObject().getParentFile(), "CVS").exists() ) {
      cvsDirExists = true;
      return true;
    }
    else {
      cvsDirExists = false;
      return false;
    }
  }

  /**
   * Reads each combo's editor item rather than its selected item, so text the user typed but never
   * committed is saved too.
   */
  public void writeProperties() {

    // HISTORY ---------------------------------------------

    String server = serverCombo.getEditor().getItem().toString().trim();
    // Blank values are kept out of the histories; after trimming, "  " is skipped.
    if (!server.trim().equals("")) {
      CVSUtils.addServerHistoryItem(server);
    }

    String username = usernameCombo.getEditor().getItem().toString().trim();
    if (!username.trim().equals("")) {
      CVSUtils.addUsernameHistoryItem(username);
    }

    // Repository history is split by access method: local entries go to the local history, while
    // pserver and ext share the pserver history. ext also records the remote shell text.
    String repository = repositoryCombo.getEditor().getItem().toString().trim();
    if (!repository.trim().equals("")) {
      if (getAccessMethod().equals("local")) {
        CVSUtils.addLocalRepositoryHistoryItem(repository);
      }
      else {
        if (getAccessMethod().equals("ext")) {
          CVSUtils.addExtHistoryItem(remoteShellField.getText());
        }
        CVSUtils.addPServerRepositoryHistoryItem(repository);
      }
    }

    // Read before the state update so the same trimmed value goes to the state and the module
    // history.
    String module = moduleCombo.getEditor().getItem().toString().trim();

    // PROJECT-SPECIFIC ------------------------------------

    if (projectState != null) {
      projectState.setAccessMethod(getAccessMethod());
      projectState.setAutosaveEnabled(autosaveCheck.isSelected());
      projectState.setServer(server);
      projectState.setRepository(repository);
      projectState.setUsername(username);
      projectState.setModule(module);
      projectState.setRemoteShell(remoteShellField.getText());
      projectState.setShowConsoleEnabled(showConsoleCheck.isSelected());
    }

    // Module history uses the same split as repositories: local on its own, pserver and ext
    // together.
    if (!module.trim().equals("")) {
      if (getAccessMethod().equals("local")) {
        CVSUtils.addLocalModuleHistoryItem(module);
      }
      else {
        if (getAccessMethod().equals("ext")) {
          // Reads the remote shell back from the state, which holds the field text stored just
          // above.
          CVSUtils.addExtHistoryItem(projectState.getRemoteShell());
        }
        CVSUtils.addPServerModuleHistoryItem(module);
      }
    }
  }

  /**
   * Any case other than ext or pserver, including no radio selected, is reported as local.
   */
  private String getAccessMethod() {
    if (extRadio.isSelected()) {
      return "ext";
    }
    else if( pserverRadio.isSelected() ) {
      return "pserver";
    }
    else {
      return "local";
    }
  }

  /**
   * Always builds a fresh state from the project, so writeProperties copies values out after any
   * read.
   */
  public void readProperties() {
    projectState = new CVSProjectState(project);
    Browser.getActiveBrowser();
    Browser.getDefaultProject();

    // set access method
    String accessMethod = projectState.getAccessMethod();
    // A null or unrecognised method leaves the radios as they are, which is pserver as set by
    // initComponents. The three tests are independent, but a string can equal at most one of them.
    if (accessMethod != null) {
      if (accessMethod.equals("pserver")) {
        pserverRadio.setSelected(true);
        selectPserverAccess();
      }

      if (accessMethod.equals("ext")) {
        extRadio.setSelected(true);
        selectExtAccess();
      }

      if (accessMethod.equals("local")) {
        localRadio.setSelected(true);
        selectLocalAccess();
      }
    }

    showConsoleCheck.setSelected(projectState.isShowConsoleEnabled());
    autosaveCheck.setSelected(projectState.isAutosaveEnabled());

    String server = projectState.getServer();
    // The value is added to the combo first so setSelectedItem can find it in the model;
    // addItemIfAbsent ignores blank values.
    addItemIfAbsent(serverCombo, server);
    serverCombo.setSelectedItem(server);

    String username = projectState.getUsername();
    addItemIfAbsent(usernameCombo, username);
    usernameCombo.setSelectedItem(username);

    remoteShellField.setText(projectState.getRemoteShell());

    String repository = projectState.getRepository();
    addItemIfAbsent(repositoryCombo, repository);
    repositoryCombo.setSelectedItem(repository);

    String module = projectState.getModule();
    addItemIfAbsent(moduleCombo, module);
    moduleCombo.setSelectedItem(module);


    // Built once all fields are filled, so the root reflects the whole loaded state rather than
    // one partial update.
    cvsRootField.setText(buildCvsRootString());
  }

  /**
   * Resyncs accessMethod from the radios before building. With no radio selected, the fallback
   * here is ext, while getAccessMethod falls back to local. The values are editor items, so typed
   * text shows up in the root immediately.
   */
  private String buildCvsRootString() {
    if (localRadio.isSelected()) {
      accessMethod = "local";
    }
    else if (pserverRadio.isSelected()) {
      accessMethod = "pserver";
    }
    else {
      accessMethod = "ext";
    }

    if (accessMethod.equals("ext")) {
      // Only ext passes the remote shell text to CVSRoot.
      return new CVSRoot(accessMethod,
                         (String) serverCombo.getEditor().getItem(),
                         (String) usernameCombo.getEditor().getItem(),
                         (String) repositoryCombo.getEditor().getItem(),
                         remoteShellField.getText()).toString();
    }
    else {
      return new CVSRoot(accessMethod,
                         (String) serverCombo.getEditor().getItem(),
                         (String) usernameCombo.getEditor().getItem(),
                         (String) repositoryCombo.getEditor().getItem()).
          toString();
    }
  }

  public HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCVSConfigure;
  }

  /*********** LISTENERS
   *********************
   *********************
   *********************
   *********************
   *********************
   *********************
   *********************
   */
  void onExtSelected(ActionEvent e) {
    // The radio fires on every action, so the selection is checked before switching modes.
    if (extRadio.isSelected()) {
      selectExtAccess();
    }
  }

  void onPserverSelected(ActionEvent e) {
    if (pserverRadio.isSelected()) {
      selectPserverAccess();
    }
  }

  void onLocalSelected(ActionEvent e) {

    // Swaps the repository list to local history even before the selection check;
    // selectLocalAccess sets the same model again.
    repositoryCombo.setModel(CVSUtils.getLocalRepositoryHistory());
    if (localRadio.isSelected()) {
      selectLocalAccess();
    }
  }

  /**
   * Changes the repository model and remote shell text even when the project already has a CVS
   * directory; only enabling controls and rebuilding the root are skipped in that case.
   */
  private void selectExtAccess() {
    repositoryCombo.setModel(CVSUtils.getPServerRepositoryHistory());
    // Prefills the shell field from the ext history, replacing whatever it held.
    remoteShellField.setText(CVSUtils.getExtHistory());

    if (isCvsDirectoryPresent()) {
      return;
    }

    // ext needs server, username and remote shell, and the browse button is only for local
    // directories.
    serverCombo.setEnabled(true);
    serverLabel.setEnabled(true);
    usernameLabel.setEnabled(true);
    usernameCombo.setEnabled(true);
    remoteShellLabel.setEnabled(true);
    remoteShellField.setEnabled(true);
    accessMethod = "ext";
    browseButton.setEnabled(false);
    cvsRootField.setText(buildCvsRootString());
  }

  /**
   * Uses the pserver history, which ext shares, and disables the remote shell, which only ext
   * uses.
   */
  private void selectPserverAccess() {
    repositoryCombo.setModel(CVSUtils.getPServerRepositoryHistory());

    if (isCvsDirectoryPresent()) {
      return;
    }

    serverCombo.setEnabled(true);
    serverLabel.setEnabled(true);
    usernameLabel.setEnabled(true);
    usernameCombo.setEnabled(true);
    remoteShellLabel.setEnabled(false);
    remoteShellField.setEnabled(false);
    accessMethod = "pserver";
    browseButton.setEnabled(false);
    cvsRootField.setText(buildCvsRootString());
  }

  /**
   * Local access needs only a repository path, so server and username are disabled and the
   * directory browse button is enabled.
   */
  private void selectLocalAccess() {
    repositoryCombo.setModel(CVSUtils.getLocalRepositoryHistory());

    if (isCvsDirectoryPresent()) {
      return;
    }

    serverCombo.setEnabled(false);
    serverLabel.setEnabled(false);
    usernameLabel.setEnabled(false);
    usernameCombo.setEnabled(false);
    remoteShellLabel.setEnabled(false);
    remoteShellField.setEnabled(false);
    accessMethod = "local";
    browseButton.setEnabled(true);
    cvsRootField.setText(buildCvsRootString());
  }

  /**
   * Leaves the autosave and console checkboxes and the root field untouched.
   */
  private void disableAllControls() {
    repositoryLabel.setEnabled(false);
    remoteShellLabel.setEnabled(false);
    remoteShellField.setEnabled(false);

    extRadio.setEnabled(false);
    pserverRadio.setEnabled(false);
    localRadio.setEnabled(false);

    repositoryCombo.setEnabled(false);
    browseButton.setEnabled(false);

    moduleLabel.setEnabled(false);
    moduleCombo.setEnabled(false);

    serverCombo.setEnabled(false);
    serverLabel.setEnabled(false);

    usernameCombo.setEnabled(false);
    usernameLabel.setEnabled(false);
  }

  /**
   * Linear exact match over the combo items, which are cast to String: "Foo" and "foo" are both
   * kept, and blank items are never added.
   */
  private void addItemIfAbsent(JComboBox comboBox, String item) {
    if (item.trim().equals("")) {
      return;
    }

    boolean found = false;
    for (int i = 0; i < comboBox.getItemCount(); i++) {
      if (((String) comboBox.getItemAt(i)).equals(item)) {
        found = true;
        break;
      }
    }
    if (!found) {
      comboBox.addItem(item);
    }
  }

  /**
   * Looks at the browser's active project, not the page's project field, and succeeds only if
   * CVS/Root exists and its first line names a known access method.
   */
  private boolean isCvsRootConfigured() {
    Browser browser = Browser.findBrowser(this);
    Project project = browser.getActiveProject();
    if ( project != null ) {
      File projectDir = project.getUrl().getFileObject().getParentFile();
      File cvsDir = new File( projectDir, "CVS");
      if ( cvsDir.exists() ) {
        File cvsRootFile = new File( cvsDir, "Root");
        if ( cvsRootFile.exists() ) {
          try {
            BufferedReader bufferedReader = new BufferedReader( new FileReader(cvsRootFile) );
            // Lowercasing lets ":PSERVER:" match as well as ":pserver:". A file with no lines
            // makes readLine return null; the call then throws and the catch below leads to false.
            String line = bufferedReader.readLine().trim().toLowerCase();
            bufferedReader.close();

            // Does the Root file contain a valid protocol?
            if ( (line.indexOf(":local:") != -1) ||
                 (line.indexOf(":ext:") != -1) ||
                 (line.indexOf(":pserver:") != -1) ) {
              return true;
            }

          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }

    return false;
  }

  private void initComponents() {
    // Set the icons.
    browseButton.setDisabledIcon(BrowserIcons.ICON_DISABLED_DOTDOTDOT);

    accessPanel.setLayout(accessPanelLayout);
    serverPanel.setLayout(serverPanelLayout);

    // Each mnemonic is the first character of a separate resource message.
    showConsoleCheck.setText(ResourceStrings.getMessage(243));
    showConsoleCheck.setMnemonic(ResourceStrings.getMessage(283).charAt(0));

    // AUTOSAVE
    autosaveCheck.setText(ResourceStrings.getMessage(25));
    autosaveCheck.setMnemonic(ResourceStrings.getMessage(26).charAt(0));
    // ACCESS GROUP
    accessGroup.add(pserverRadio);
    accessGroup.add(localRadio);
    accessGroup.add(extRadio);

    // pserver is the default mode until readProperties applies a stored method.
    pserverRadio.setSelected(true);

    autosaveCheck.setSelected(true);
    // This is the first call to isCvsDirectoryPresent, so it fixes the cached answer while
    // projectState is still what the constructor received.
    selectPserverAccess();

    usernameCombo.setEditable(true);
    usernameCombo.setModel(CVSUtils.getUsernameHistory());
    this.setLayout(mainPanelLayout);
    accessPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.
        getMessage(104)));
    serverPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.
        getMessage(184)));
    outerPanel.setLayout(outerPanelLayout);

    // REPOSITORY PANEL
    repositoryPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.
        getMessage(192)));
    repositoryPanel.setLayout(repositoryPanelLayout);

    // CVS ACCESS METHOD RADIO BUTTONS
    localRadio.setToolTipText(ResourceStrings.getMessage(0));
    localRadio.setMnemonic(ResourceStrings.getMessage(183).charAt(0));
    localRadio.setText(ResourceStrings.getMessage(181));

    pserverRadio.setToolTipText(ResourceStrings.getMessage(1));
    pserverRadio.setMnemonic(ResourceStrings.getMessage(205).charAt(0));
    pserverRadio.setText(ResourceStrings.getMessage(204));

    extRadio.setText(ResourceStrings.getMessage(161));
    extRadio.setMnemonic(ResourceStrings.getMessage(162).charAt(0));
    extRadio.setToolTipText(ResourceStrings.getMessage(2));

    // CVS USERNAME LABEL FOR CVS SERVER USE
    usernameLabel.setLabelFor(usernameCombo);
    usernameLabel.setText(ResourceStrings.getMessage(276));
    usernameLabel.setDisplayedMnemonic(ResourceStrings.getMessage(277).
                                       charAt(0));

    // CVS SERVER LABEL
    serverLabel.setDisplayedMnemonic( ResourceStrings.getMessage(242).charAt(0) );
    serverLabel.setLabelFor(serverCombo);
    serverLabel.setText(ResourceStrings.getMessage(241));

    serverCombo.setEditable(true);

    remoteShellLabel.setText(ResourceStrings.getMessage(222));
    remoteShellLabel.setDisplayedMnemonic(ResourceStrings.getMessage(223).
                                          charAt(0));
    remoteShellLabel.setLabelFor(remoteShellField);

    // CVS REPOSITORY LABEL
    repositoryLabel.setDisplayedMnemonic(ResourceStrings.getMessage(233).
                                         charAt(0));
    repositoryLabel.setLabelFor(repositoryCombo);
    repositoryLabel.setText(ResourceStrings.getMessage(232));

    // CVS MODULE LABEL
    moduleLabel.setDisplayedMnemonic(ResourceStrings.getMessage(190).charAt(0));
    moduleLabel.setLabelFor(moduleCombo);
    moduleLabel.setText(ResourceStrings.getMessage(189));
    moduleCombo.setEditable(true);

    serverCombo.setEditable(true);

    cvsRootField.setEditable(false);
    cvsRootField.setOpaque(true);
    // Builds a new Color from the look-and-feel label background's RGB values so the read-only
    // field looks like a label.
    Color c = UIManager.getColor("Label.background");
    cvsRootField.setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue()));
    cvsRootField.setBorder(BorderFactory.createLineBorder(Color.black));

    // LISTENERS

    localRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onLocalSelected(e);
      }
    });

    pserverRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onPserverSelected(e);
      }
    });

    extRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onExtSelected(e);
      }
    });

    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Acts only while local access is chosen. The chosen directory path is added to the
        // repository list, selected, and then the root is rebuilt.
        if (accessMethod == "local") {
          Url url = UrlChooser.promptForDir(Browser.getActiveBrowser(), null);
          if (url != null) {
            addItemIfAbsentOf(CVSPropertyPage.this, repositoryCombo, url.
                              getFileObject().toString());
            repositoryCombo.setSelectedItem(url.getFileObject().toString());
            cvsRootField.setText(getCvsRootText(CVSPropertyPage.this));
          }
        }
      }
    });

    repositoryCombo.setEditable(true);

    // Typing in an editable combo fires no action event until the edit is committed, so
    // keyReleased on the editor keeps the root field live while typing; the action listener covers
    // list picks.
    repositoryCombo.getEditor().getEditorComponent().addKeyListener(new
        KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        cvsRootField.setText(getCvsRootText(CVSPropertyPage.this));
      }
    });

    repositoryCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cvsRootField.setText(getCvsRootText(CVSPropertyPage.this));
      }
    });

    // pserverRadio was selected above, so this branch always installs the pserver repository
    // history here.
    if (localRadio.isSelected()) {
      repositoryCombo.setModel(CVSUtils.getLocalRepositoryHistory());
    }
    else {
      repositoryCombo.setModel(CVSUtils.getPServerRepositoryHistory());
    }

    usernameCombo.getEditor().getEditorComponent().addKeyListener(new
        KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        cvsRootField.setText(getCvsRootText(CVSPropertyPage.this));
      }
    });

    usernameCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cvsRootField.setText(getCvsRootText(CVSPropertyPage.this));
      }
    });

    serverCombo.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        cvsRootField.setText(getCvsRootText(CVSPropertyPage.this));
      }
    });

    serverCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cvsRootField.setText(getCvsRootText(CVSPropertyPage.this));
      }
    });
    serverCombo.setModel(CVSUtils.getServerHistory());

    remoteShellField.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        cvsRootField.setText(getCvsRootText(CVSPropertyPage.this));
      }
    });

    // module history
    ComboBoxModel history = CVSUtils.getPServerModuleHistory();
    // With a project state that has a saved module, that module comes first,
    // followed by the rest of the module history.
    if (projectState != null) {
      String name = projectState.getModule();
      if ( (name != null) && (name.length() > 0) ) {
        // The saved module goes first and its duplicate is skipped. For example, a saved "core"
        // with history ["a", "core", "b"] gives ["core", "a", "b"].
        Vector modules = new Vector();
        modules.addElement(name);
        int i;
        for (i = 0; i < history.getSize(); i++) {
          String item = (String) history.getElementAt(i);
          if (!item.equals(name)) {
            modules.addElement(item);
          }
        }
        DefaultComboBoxModel comboModel = new DefaultComboBoxModel(modules);
        moduleCombo.setModel(comboModel);
      }
      else {
        moduleCombo.setModel(history);
      }
    }
    else {
      moduleCombo.setModel(history);
    }

    // Rows of the page: 0 holds access and server side by side, 1 the repository panel, 2 and 3
    // the checkboxes (added only without a state), 4 a filler, and 5 the root field.
    this.add(outerPanel,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1
                                    , GridBagConstraints.NORTH,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(8, 8, 0, 8), 0, 0));

    accessPanel.add(localRadio,
                    new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 4, 0, 4), 0, 0));
    accessPanel.add(pserverRadio,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 4, 0, 4), 0, 0));
    accessPanel.add(extRadio,
                    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 4, 0, 0), 0, 0));

    serverPanel.add(serverLabel,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 4, 4, 4), 0, 0));
    serverPanel.add(serverCombo,
                    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 4, 4), 0, 0));

    serverPanel.add(usernameLabel,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 4, 4, 4), 0, 0));
    serverPanel.add(usernameCombo,
                    new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 4, 4), 0, 0));

    serverPanel.add(remoteShellLabel,
                    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 4, 4, 4), 0, 0));

    serverPanel.add(remoteShellField,
                    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 4, 4), 0, 0));

    // The internal padding of 25 widens the access panel beyond its radio buttons.
    outerPanel.add(accessPanel,
                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.1
                                          , GridBagConstraints.NORTH,
                                          GridBagConstraints.VERTICAL,
                                          new Insets(0, 0, 0, 0), 25, 0));

    outerPanel.add(serverPanel,
                   new GridBagConstraints(1, 0, 1, 1, 1.0, 0.1
                                          , GridBagConstraints.NORTH,
                                          GridBagConstraints.BOTH,
                                          new Insets(0, 0, 0, 0), 0, 0));

    this.add(repositoryPanel,
             new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                    , GridBagConstraints.NORTH,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 8, 4, 8), 0, 0));

    repositoryPanel.add(repositoryLabel,
                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 4, 4, 4), 0, 0));
    repositoryPanel.add(repositoryCombo,
                        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                               , GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(4, 0, 4, 4), 0, 0));
    repositoryPanel.add(browseButton,
                        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST,
                                               GridBagConstraints.VERTICAL,
                                               new Insets(4, 0, 4, 4), 0, 0));
    repositoryPanel.add(moduleLabel,
                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 4, 4, 4), 0, 0));
    repositoryPanel.add(moduleCombo,
                        new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
                                               , GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(4, 0, 4, 4), 0, 0));

    this.add(cvsRootField,
             new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.SOUTH,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(2, 2, 2, 2), 0, 0));

		// Without a state, all controls are locked when the project has a CVS directory, CVS
		// properties and a Root file with a known method; the two checkboxes are added only in
		// this branch.
		if (projectState == null) {
      if ( this.isCvsDirectoryPresent() &&
          CVSUtils.checkForCvsProperties(Browser.findBrowser(this)) &&
          isCvsRootConfigured() ) {
        disableAllControls();
      }

      this.add(autosaveCheck,
               new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 12, 0, 0), 0, 0));

      this.add(showConsoleCheck,
               new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 12, 0, 0), 0, 0));
    }
    else {
      // Update the Cvs root text field with the user's configuration
      Thread cvsRootFieldUpdater = new Thread() {
       public void run() {
         try {
           this.sleep(2000);
         } catch(Exception ex) {}

         // Polls while the page is shown; its listeners keep the text right the rest of the time.
         while (CVSPropertyPage.this.isDisplayable()) {
           try {
             if ( !cvsRootField.getText().equals(getCvsRootText(CVSPropertyPage.this)) )
               cvsRootField.setText(getCvsRootText(CVSPropertyPage.this));
             this.sleep(300);
           } catch(Exception ex){}
         }
       }
      };
      cvsRootFieldUpdater.start();
	   }

    // The filler's weights of 1.0 take the spare space, keeping the panels at the top and the root
    // field at the bottom.
    this.add(new JPanel(),
             new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
                                    , GridBagConstraints.SOUTH,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));
    // The final build, after all models and listeners are in place, sets the field's initial text.
    cvsRootField.setText(buildCvsRootString());
  }

  /**
   * Static bridge the anonymous listeners call with the page instance; it delegates to
   * addItemIfAbsent.
   */
  static void addItemIfAbsentOf(CVSPropertyPage cvsPropertyPage,
                                JComboBox comboBox, String item) {
    cvsPropertyPage.addItemIfAbsent(comboBox, item);
  }

  /**
   * Static bridge for the listeners and the updater thread; it returns buildCvsRootString, which
   * also resyncs accessMethod.
   */
  static String getCvsRootText(CVSPropertyPage page) {
    return page.buildCvsRootString();
  }
}
