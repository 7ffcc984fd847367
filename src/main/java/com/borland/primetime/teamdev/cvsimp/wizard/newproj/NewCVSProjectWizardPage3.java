/*
 * Collects the CVS repository path, module and branch for a new project, plus the autosave and
 * show-console options, and writes them into the shared CVSProjectState when checkPage runs. Each
 * call to activated picks local or pserver history models for the combos. For pserver it also
 * creates a CVSHelper, pings the server and, 200 ms later, starts a refresh thread that logs in,
 * fills the module list and may go on to load branches. For local access, the modules are the
 * subdirectories of a repository directory that holds a cvsroot entry. Typing in the repository
 * editor rebuilds the CVSROOT string shown at the bottom and schedules a module reload 500 ms
 * after the last keystroke.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newproj;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.teamdev.cvsimp.CVS;
import com.borland.primetime.teamdev.cvsimp.CVSHelper;
import com.borland.primetime.teamdev.cvsimp.CVSHelperException;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.cvsimp.CVSRoot;
import com.borland.primetime.teamdev.cvsimp.CVSUtils;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

public class NewCVSProjectWizardPage3 extends BasicWizardPage {

  /**
   * Stores the non-empty repository and module in the local or pserver history, and the branch
   * only when it differs from MAIN_BRANCH. It then copies every value into projectState before the
   * pserver existence check, so a vetoed page still leaves those values stored.
   */
  public void checkPage() throws VetoException
  {
    String repository = getComboText(repositoryCombo).trim();
    if (!repository.trim().equals("")) // not empty
    {
      // Any access method other than local, including ext, goes into the pserver history lists.
      if (projectState.getAccessMethod().equals("local"))
        CVSUtils.addLocalRepositoryHistoryItem(repository);
      else
        CVSUtils.addPServerRepositoryHistoryItem(repository);
    }

    String branch = getComboText(branchCombo).trim();
    if (branch!=null && !branch.equals("") && !branch.equals(CVS.MAIN_BRANCH))
      CVSUtils.addBranchHistoryItem(branch);

    String module = getComboText(moduleCombo).trim();
    if (!module.trim().equals("")) {
      if (projectState.getAccessMethod().equals("local"))
        CVSUtils.addLocalModuleHistoryItem(module);
      else
        CVSUtils.addPServerModuleHistoryItem(module);
    }

    projectState.setRepository(repository);
    projectState.setModule(module);
    projectState.setAutosaveEnabled(autosaveCheckBox.isSelected());
    projectState.setShowConsoleEnabled(showConsoleCheckBox.isSelected());
    projectState.setBranch(getComboText(branchCombo).trim());

    // check if the module exists
    if (projectState.getAccessMethod().equals("pserver"))
    {
        // Only pserver projects are checked against the server; local and other methods pass
        // without a check.
        if(!CVSUtils.checkIfModuleExists(this, projectState))
            throw new VetoException(CvsWizardStrings.getMessage(29));
    }
  }

  /**
   * Editable combos return the editor's current text, so typed text that has not been committed
   * still counts. Non-editable combos return the selected item, and an empty non-editable combo
   * yields "".
   */
  private String getComboText(JComboBox comboBox)
  {
    if (comboBox.isEditable())
      return (String) comboBox.getEditor().getItem();
    else if (comboBox.getItemCount() > 0)
      return (String) comboBox.getSelectedItem();
    else
      return "";
  }

  /**
   * Linear scan with exact, case-sensitive equals, and blank or whitespace-only text is ignored.
   * For example, if the combo holds "a" and "b", adding "b" does nothing and adding "B" appends a
   * third item.
   */
  private void addItemIfAbsent(JComboBox comboBox, String text)
  {
    if (text.trim().equals("")) // empty
      return;
    boolean found = false;
    for (int i = 0; i < comboBox.getItemCount(); i++)
    {
      String item = (String) comboBox.getItemAt(i);
      if(item.equals(text))
      {
        found = true;
        break;
      }
    }
    if (found == false)
      comboBox.addItem(text);
  }

  private void loadBranchesInBackground()
  {
    // The thread only posts a Runnable back to the event thread, so getBranches and every combo
    // change still run there. The queued task runs after the wait cursor below has been set.
    Thread branchThread = new Thread() {
      public void run() {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            String repository = NewCVSProjectWizardPage3.this.getComboText(NewCVSProjectWizardPage3.this.repositoryCombo);
            String module = NewCVSProjectWizardPage3.this.getComboText(NewCVSProjectWizardPage3.this.moduleCombo);
            if (NewCVSProjectWizardPage3.this.showBranch)
            {
              // The branch list is rebuilt only when showBranch is set; otherwise the task just
              // restores the cursor.
              NewCVSProjectWizardPage3.this.branchCombo.removeAllItems();
              if (NewCVSProjectWizardPage3.this.helper != null
                  && NewCVSProjectWizardPage3.this.helper.wasPingSuccessfull())
              {
                // With a successful ping, MAIN_BRANCH comes first, then the server's branches in
                // the order returned, with duplicates dropped.
                String branchs[] = NewCVSProjectWizardPage3.this.helper.getBranches(repository, module);
                NewCVSProjectWizardPage3.this.addItemIfAbsent(NewCVSProjectWizardPage3.this.branchCombo, CVS.MAIN_BRANCH);
                for (int i = 0; i < branchs.length; i++)
                  NewCVSProjectWizardPage3.this.addItemIfAbsent(NewCVSProjectWizardPage3.this.branchCombo, branchs[i]);
              }
              else
              {
                // Without a reachable server, the branch history model replaces the list, and
                // MAIN_BRANCH is added if missing and then selected.
                NewCVSProjectWizardPage3.this.branchCombo.setModel(CVSUtils.getBranchHistory());
                NewCVSProjectWizardPage3.this.addItemIfAbsent(NewCVSProjectWizardPage3.this.branchCombo, CVS.MAIN_BRANCH);
                NewCVSProjectWizardPage3.this.branchCombo.setSelectedItem(CVS.MAIN_BRANCH);
              }
            }
            // Pairs with the WAIT_CURSOR set just before the thread starts.
            NewCVSProjectWizardPage3.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          }
        });
      }
    };
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    branchThread.start();
  }

  // lets the module refresh closure run updateRemoteState
  static void accessUpdateRemoteState(NewCVSProjectWizardPage3 page) {
    page.updateRemoteState();
  }

  /**
   * Static accessor that gives other classes in this package the module combo.
   */
  static JComboBox getModuleCombo(NewCVSProjectWizardPage3 page) {
    return page.moduleCombo;
  }

  /**
   * Logs in with the repository in the combo and, on success, replaces the module list with the
   * server's modules. A non-empty list selects the first module, locks the combo and may load
   * branches; an empty one leaves it editable. A failed login, a missing helper or a failed ping
   * makes both combos editable and falls back to branch history with MAIN_BRANCH selected.
   */
  private void updateRemoteState() {
    statusLabel.setText("");
    String repository = getComboText(repositoryCombo);
    String moduls[];

    // With no usable server, the user must be able to type a module name.
    if (helper == null || !helper.wasPingSuccessfull())
      moduleCombo.setEditable(true);

    if (helper != null && helper.wasPingSuccessfull()) {
      CVSRoot root = projectState.getCVSRoot();
      // This changes the CVSRoot object that projectState returns, so the login uses the
      // repository now in the combo.
      root.setRepository(getComboText(repositoryCombo));
      boolean login = helper.login(root);
      if (login)
      {
        statusLabel.setText(CvsWizardStrings.getMessage(16));
        try {
          moduls = helper.getModules(repository);
        } catch (CVSHelperException e) {
          // Only exception type 0 replaces status message 16 with its own text. Any failure leaves
          // an empty module list.
          switch (e.type) {
            case 0:
              statusLabel.setText(e.getMessage());
              break;
          }
          moduls = new String[0];
        }
        moduleCombo.removeAllItems();
        // With no modules the combo is left empty and made editable, so the user can still type a
        // module name.
        moduleCombo.setEditable(true);
        if (moduls.length > 0) {
          for (int i = 0; i < moduls.length; i++)
            addItemIfAbsent(moduleCombo, moduls[i]);
          moduleCombo.setSelectedIndex(0);
          moduleCombo.setEditable(false);

          // Branches are fetched only once modules exist, since getBranches needs a module name.
          if (showBranch) {
            branchCombo.setEditable(false);
            loadBranchesInBackground();
          }
        }
      }
      else
      {
        // Login failed: same fallback as the unreachable-server branch below, with the status
        // label cleared again.
        moduleCombo.setEditable(true);
        branchCombo.setEditable(true);
        branchCombo.setModel(CVSUtils.getBranchHistory());
        addItemIfAbsent(branchCombo, CVS.MAIN_BRANCH);
        branchCombo.setSelectedItem(CVS.MAIN_BRANCH);
        statusLabel.setText("");
      }
    } else  {
      moduleCombo.setEditable(true);
      branchCombo.setEditable(true);
      branchCombo.setModel(CVSUtils.getBranchHistory());
      addItemIfAbsent(branchCombo, CVS.MAIN_BRANCH);
      branchCombo.setSelectedItem(CVS.MAIN_BRANCH);
    }
  }

  /**
   * Each call starts a new refresh thread bound to this page.
   */
  private void startModuleRefresh()
  {
    new NewCVSProjectWizardPage3RefreshThread(this).start();
  }

  /**
   * Debounce delay. Each key release restarts a one-shot timer of this length, so keys at 0, 300
   * and 600 ms give a single reload at 1100 ms.
   */
  private final static int REFRESH_DELAY_MS = 500;

  /**
   * Dropping the helper makes the next activated build and ping a new one.
   */
  public void deactivated() {
    if (helper != null) {
      helper = null;
    }
  }

  public void activated(WizardHost host) {
    helper = null;

    // The branch combo holds only MAIN_BRANCH until history or server branches replace it.
    branchCombo.removeAllItems();
    addItemIfAbsent(branchCombo, CVS.MAIN_BRANCH);

    accessMethod = projectState.getAccessMethod();

    // Built again near the end, after the repository model has been swapped and the combo text may
    // have changed.
    cvsRootField.setText(buildCvsRootString());


    if (accessMethod.equals("local"))
    {
      browseButton.setEnabled(true);
      browseButton.setVisible(true);
      // show the history
      repositoryCombo.setModel(CVSUtils.getLocalRepositoryHistory());
      moduleCombo.setModel(CVSUtils.getLocalModuleHistory());
    }
    else
    {
      browseButton.setEnabled(false);
      browseButton.setVisible(false);
      repositoryCombo.setModel(CVSUtils.getPServerRepositoryHistory());
      moduleCombo.setModel(CVSUtils.getPServerModuleHistory());
    }

    // ping the server - use a timer
    if (accessMethod.equals("pserver")) {
      projectState.getCVSRoot();
      helper = new CVSHelper(projectState.getServer(),
                             projectState.getCvsHelperPort());
      // The ping result is read 200 ms later on the event thread: message 18 on success, 17 on
      // failure. Despite the indentation, only the first setText belongs to the else, so the
      // module refresh and cursor reset run in both cases.
      helper.ping();
      ActionListener listener = new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          if (NewCVSProjectWizardPage3.this.helper.wasPingSuccessfull())
            statusLabel.setText(CvsWizardStrings.getMessage(18));
          else
            statusLabel.setText(CvsWizardStrings.getMessage(17));
            NewCVSProjectWizardPage3.this.startModuleRefresh();
            NewCVSProjectWizardPage3.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
      };
      Timer connectTimer = new Timer(200, listener);
      connectTimer.setRepeats(false);
      connectTimer.setInitialDelay(200);
      connectTimer.start();
      // The wait cursor set here is cleared by the timer callback.
      this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }else {
      // local and other access mmethods...
      moduleCombo.setEditable(true);
      branchCombo.setEditable(true);
      branchCombo.setModel(CVSUtils.getBranchHistory());
      addItemIfAbsent(branchCombo, CVS.MAIN_BRANCH);
      branchCombo.setSelectedItem(CVS.MAIN_BRANCH);

    }

    // A local repository directory that holds a cvsroot entry replaces the history modules with
    // its subdirectories.
    if (accessMethod.equals("local"))
      listLocalModules();

    cvsRootField.setText(buildCvsRootString());
    // activated runs on every visit to the page, so without this flag each visit would add another
    // listener to the same editor, and every keystroke would trigger several reloads.
    if (keyListenerAdded == false) {
      keyListenerAdded = true;
      repositoryCombo.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          String text = buildCvsRootString();
          if (!cvsRootField.getText().equals(text))
            cvsRootField.setText(text);
          if (accessMethod.equals("pserver")
              || accessMethod.equals("local")) {
            // A pending timer is stopped and replaced, so only the last keystroke within
            // REFRESH_DELAY_MS causes a reload.
            if (timer != null) {
              timer.stop();
              timer = null;
            }
            timer = new Timer(REFRESH_DELAY_MS,
                              new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                // The listener reads the accessMethod field when it fires, not when it was
                // created.
                if (accessMethod.equals("local")) {
                  moduleCombo.removeAllItems();
                  listLocalModules();
                } else // pserver
                {
                  startModuleRefresh();
                }
              }
            });
            timer.stop();
            timer.setRepeats(false);
            timer.start();
          }
        }
      });
    }

    super.activated(host);
  }

  /**
   * Also refreshes the accessMethod field from projectState as a side effect. Only ext passes the
   * remote shell, through the five-argument CVSRoot constructor.
   */
  private String buildCvsRootString() {
    accessMethod = projectState.getAccessMethod();
    if (accessMethod.equals("ext")) {
      return new CVSRoot(
          accessMethod,
          projectState.getServer(),
          projectState.getUsername(),
          getComboText(repositoryCombo),
          projectState.getRemoteShell()
          ).toString();
    } else {
      return new CVSRoot(
          accessMethod,
          projectState.getServer(),
          projectState.getUsername(),
          getComboText(repositoryCombo)
          ).toString();
    }
  }

  /**
   * Leaves the combo untouched unless the path is a directory holding an entry named cvsroot
   * (case-insensitive). In that case it lists every other subdirectory in listFiles order and
   * skips plain files. For example, a repository holding CVSROOT, proj1, proj2 and notes.txt
   * yields proj1 and proj2.
   */
  private void listLocalModules() {
    File localPath = new File(getComboText(repositoryCombo));
    if (localPath.isDirectory()) {
      File[] files = localPath.listFiles();
      boolean containsCVSRoot = false;
      // listFiles can return null; the second loop runs only when containsCVSRoot is true, which
      // requires a non-null array.
      for (int i = 0; files != null && i < files.length; i++) {
        if (files[i].getName().equalsIgnoreCase("cvsroot")) {
          containsCVSRoot = true;
          break;
        }
      }
      if (containsCVSRoot) {
        moduleCombo.removeAllItems();
        for (int i = 0; i < files.length; i++) {
          if (!files[i].getName().equalsIgnoreCase("cvsroot")) {
            if (files[i].isDirectory())
              moduleCombo.addItem(files[i].getName());
          }
        }
      }
    }
  }

  /**
   * Cached copy read by the repository and key listeners, refreshed by activated and
   * buildCvsRootString. checkPage and the module listener query projectState instead.
   */
  private String accessMethod;

  private JPanel locationPanel = new JPanel();
  private JPanel optionsPanel = new JPanel();
  private JPanel mainPanel = new JPanel();

  private JLabel repositoryLabel = new JLabel();
  private JComboBox repositoryCombo = new JComboBox();
  private JLabel moduleLabel = new JLabel();
  private JComboBox moduleCombo = new JComboBox();
  private JLabel branchLabel = new JLabel();
  private JComboBox branchCombo = new JComboBox();
  private JCheckBox autosaveCheckBox = new JCheckBox();
  private JCheckBox showConsoleCheckBox = new JCheckBox();

  private GridBagLayout mainLayout = new GridBagLayout();
  private GridBagLayout optionsLayout = new GridBagLayout();
  private GridBagLayout branchLayout = new GridBagLayout();

  private ButtonGroup buttonGroup = new ButtonGroup();

  private JTextField cvsRootField = new JTextField();
  private JLabel statusLabel = new JLabel();
  private JButton browseButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);


  /**
   * Given to the constructor; read to seed the page and written by checkPage.
   */
  private CVSProjectState projectState;
  /**
   * Set only for pserver access, between activated and deactivated.
   */
  private CVSHelper helper = null;
  /**
   * Last directory chosen with the browse button, used as the start of the next prompt; a
   * cancelled prompt resets it to null.
   */
  private Url selectedUrl = null;
  /**
   * Fixed at construction; it decides both whether the branch row is laid out and whether branch
   * lists are loaded.
   */
  private boolean showBranch = true;
  /**
   * Pending debounce timer from the repository key listener, or null.
   */
  private Timer timer = null;
  private boolean keyListenerAdded = false;

  /**
   * Builds the components, layout and listeners; the constructor calls it once.
   */
  private void initialize() throws Exception
  {
    HelpManager.setDefaultHelpTopic(PrimetimeHelp.TOPIC_DCVSPullProjectStep3);

    setLargeIcon(NewCVSProjectWizard.largeIcon);
    setPageTitle(CvsWizardStrings.getMessage(11));
    setInstructions(CvsWizardStrings.getMessage(45));

    setLayout(new BorderLayout());

    cvsRootField.setEditable(false);
    cvsRootField.setOpaque(true);
    // Copying into a plain Color means a look-and-feel update will not replace the background, if
    // UIManager returned a UIResource colour.
    Color bgColor = UIManager.getColor("Label.background");
    cvsRootField.setBackground(new Color(bgColor.getRed(), bgColor.getGreen(),
                                         bgColor.getBlue()));
    cvsRootField.setBorder(BorderFactory.createLineBorder( Color.black));

    // Each mnemonic is the first character of a message separate from the label text.
    repositoryLabel.setDisplayedMnemonic(CvsWizardStrings.getMessage(36).charAt(0));
    repositoryLabel.setLabelFor(repositoryCombo);
    repositoryLabel.setText(CvsWizardStrings.getMessage(37));
    repositoryCombo.setEditable(true);

    moduleLabel.setDisplayedMnemonic(CvsWizardStrings.getMessage(28).charAt(0));
    moduleLabel.setLabelFor(moduleCombo);
    moduleLabel.setText(CvsWizardStrings.getMessage(27));
    moduleCombo.setEditable(true);

    branchLabel.setText(CvsWizardStrings.getMessage(5));
    branchLabel.setLabelFor(branchCombo);
    branchLabel.setDisplayedMnemonic(CvsWizardStrings.getMessage(6).charAt(0));

    showConsoleCheckBox.setText(CvsWizardStrings.getMessage(43));
    showConsoleCheckBox.setMnemonic(CvsWizardStrings.getMessage(49).charAt(0)); 
 
    autosaveCheckBox.setText(CvsWizardStrings.getMessage(3));
    autosaveCheckBox.setMnemonic(CvsWizardStrings.getMessage(4).charAt(0));

    // default settings ...

    showConsoleCheckBox.setSelected(projectState.isShowConsoleEnabled());
    autosaveCheckBox.setSelected(projectState.isAutosaveEnabled());

    locationPanel.setLayout(new GridBagLayout());
    locationPanel.setBorder(BorderFactory.createTitledBorder(CvsWizardStrings.getMessage(38)));

    Insets fourPixelDefaultInsets = new Insets(2, 2, 2, 2);

    int index = 0;
    locationPanel.add(repositoryLabel, new GridBagConstraints(0, index, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE
        , fourPixelDefaultInsets, 0, 0));
    locationPanel.add(repositoryCombo, new GridBagConstraints(1, index, 2, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
        , fourPixelDefaultInsets, 0, 0));
    // Pinned to row 0, beside the repository combo; it is hidden unless the access method is
    // local.
    locationPanel.add(browseButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
       , GridBagConstraints.WEST, GridBagConstraints.VERTICAL
       , fourPixelDefaultInsets, 0, 0));

    index++;
    locationPanel.add(moduleLabel, new GridBagConstraints(0, index, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE
        , fourPixelDefaultInsets, 0, 0));
    locationPanel.add(moduleCombo, new GridBagConstraints(1, index, 2, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
        , fourPixelDefaultInsets, 0, 0));
    // The branch row exists only when branch info was requested, so the grid has two or three
    // rows.
    if (showBranch) {
      index++;
      locationPanel.add(branchLabel, new GridBagConstraints(0, index, 1, 1, 0.0, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.NONE
          , fourPixelDefaultInsets, 0, 0));

      locationPanel.add(branchCombo, new GridBagConstraints(1, index, 2, 1, 1.0, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
          , fourPixelDefaultInsets, 0, 0));
    }

    optionsPanel.setLayout(new GridBagLayout());
    optionsPanel.setBorder(BorderFactory.createTitledBorder(CvsWizardStrings.getMessage(9)));

    index = 0;
    optionsPanel.add(autosaveCheckBox, new GridBagConstraints(0, index, 3, 1, 1.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
        , fourPixelDefaultInsets, 0, 0));
    index++;
    optionsPanel.add(showConsoleCheckBox, new GridBagConstraints(0, index, 3, 1, 1.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
        , fourPixelDefaultInsets, 0, 0));

    mainPanel.setLayout(new GridBagLayout());
    mainPanel.add(locationPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH
        , fourPixelDefaultInsets, 0, 0));
    // Empty filler with vertical weight that separates the location and options panels.
    mainPanel.add(new JPanel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH
        , fourPixelDefaultInsets, 0, 0));
    mainPanel.add(optionsPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH
        , fourPixelDefaultInsets, 0, 0));

    add(mainPanel, BorderLayout.CENTER);
    JPanel southPanel = new JPanel();
    // Two rows: the status message above the read-only CVSROOT string.
    southPanel.setLayout(new GridLayout(2, 1));
    southPanel.add(statusLabel);
    southPanel.add(cvsRootField);
    add(southPanel, BorderLayout.SOUTH);

    // On a committed repository choice, this rebuilds CVSROOT and remembers the entry. It then
    // refreshes modules from the server for pserver, or rescans the directory for local.
    repositoryCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        cvsRootField.setText(buildCvsRootString());
        addItemIfAbsent(repositoryCombo, getComboText(repositoryCombo));
        if (accessMethod.equals("pserver")) {
          startModuleRefresh();
        } else if (accessMethod.equals("local")) {
          moduleCombo.removeAllItems();
          listLocalModules();
          // After the rescan, the first local module history entry, if any, is selected.
          if(CVSUtils.getLocalModuleHistory().getSize() > 0)
          moduleCombo.setSelectedItem(CVSUtils.getLocalModuleHistory().getElementAt(0));
        }
      }
    });


    moduleCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {

        // Reads the access method from projectState rather than the cached field.
        if (showBranch && projectState.getAccessMethod().equals("pserver")) {
          String module = getComboText(moduleCombo);
          if (module != null && !module.equals(""))
            loadBranchesInBackground();
        }
      }
    });

    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e){
        if(projectState.getAccessMethod().equals("local"))
        {

          // A cancelled prompt returns null and clears selectedUrl, so the next prompt starts from
          // the default location.
          Url url = UrlChooser.promptForDir( Browser.getActiveBrowser(), selectedUrl);
          selectedUrl = url;
          if( url != null)
          {
            addItemIfAbsent(repositoryCombo, url.getFileObject().toString());
            repositoryCombo.setSelectedItem( url.getFileObject().toString());
            listLocalModules();
            cvsRootField.setText(buildCvsRootString());
          }
        }
      }
    });
  }

  /**
   * Exceptions from initialize are printed and the page is still constructed, possibly with an
   * incomplete layout.
   */
  public NewCVSProjectWizardPage3(CVSProjectState projectState,
    boolean isBranchInfoNeeded)
  {
    this.projectState = projectState;
    this.showBranch = isBranchInfoNeeded;

    // The field is set before initialize so it is non-null before any listener reads it.
    accessMethod = projectState.getAccessMethod();
    try {
      initialize();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
