/*
 * Static helpers for running CVS from the IDE: they log in to a pserver repository by prompting
 * for a password, prepare a Runner's working directory and environment before a cvs command runs,
 * read CVS/Entries, CVS/Root and related files on disk, and keep global history lists that feed
 * combo boxes. Login and the module check call themselves again after a failed attempt, asking for
 * the password until it works or the user cancels. Project settings go from the project's "team"
 * auto properties into a CVSRoot through getCVSRoot, and autoFillCVSProperties writes them back
 * from a working copy's CVS directory. Static fields cache two disk checks for two seconds, and
 * one flag is shared with a timer thread during checkIfModuleExists.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.teamdev.vcs.VCSLoginException;
import com.borland.primetime.util.OSEnvironment;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.runner.ConsoleView;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

public class CVSUtils {
  /**
   * Written by the timer task in checkIfModuleExists, on the timer's own thread, when command
   * output passes the limit. It is reset at the start of each check and read after the command
   * returns.
   */
  private static boolean outputLimitReached = false;  
  /**
   * Time in milliseconds of the last project-directory Entries check. With cvsEntriesExist it
   * forms a two-second cache. Starting at zero, current time minus this value far exceeds 2000, so
   * the first call always checks the disk.
   */
  private static long cvsEntriesCheckTime = 0;
  private static boolean cvsEntriesExist = true;
  /**
   * Time of the last source-path Entries check; with srcPathEntriesFound it forms the same kind of
   * two-second cache for doesEntriesFileInSrcPathExist.
   */
  private static long srcPathCheckTime = 0;
  private static boolean srcPathEntriesFound = true;
  /**
   * A single remembered ext value stored as one string, not a list; addExtHistoryItem overwrites
   * it.
   */
  private static final GlobalProperty extHistory = new GlobalProperty("cvs", "ext_history", "");

  /**
   * Global history lists, each keyed under the "cvs" group. The add methods pass new values to
   * ProjectUtil.updateHistoryList, and the getters wrap the stored values in combo box models.
   */
  private static final GlobalArrayProperty serverHistory = new
      GlobalArrayProperty("cvs", "server_history");
  private static final GlobalArrayProperty localRepositoryHistory = new
      GlobalArrayProperty("cvs", "local_repository_history");
  private static final GlobalArrayProperty pServerRepositoryHistory = new
      GlobalArrayProperty("cvs", "repository_history");
  private static final GlobalArrayProperty pServerModuleHistory = new
      GlobalArrayProperty("cvs", "module_history");
  private static final GlobalArrayProperty localModuleHistory = new
      GlobalArrayProperty("cvs", "local_module_history");
  private static final GlobalArrayProperty branchHistory = new
      GlobalArrayProperty("cvs", "branch_history");
  private static final GlobalArrayProperty usernameHistory = new
      GlobalArrayProperty("cvs", "username_history");

  /**
   * Setter for the shared output-limit flag, called from the timer task in checkIfModuleExists; it
   * returns the value it just stored.
   */
  static boolean setOutputLimitReached(boolean value) {
    outputLimitReached = value;
    return value;
  }

  /**
   * This is the <EM>primary</EM> login method that should be called before
   * CVS commands are executed.  It automatically logs in if the user isn't
   * logged in already, prompting the user for their password.
   */
  public static boolean cvsLogin(CVSProjectState projectState, Component parentComponent) {
    // Delegates with retry false, so the first prompt uses the normal wording rather than the
    // retry wording.
    return cvsLogin(projectState, parentComponent, false);
  }

  /**
   * This is the <EM>primary</EM> login method that should be called before
   * CVS commands are executed.  It automatically logs in if the user isn't
   * logged in already, prompting the user for their password.
   * @param retry Set to true if requesting the password again after it was first
   * entered.  Used on subsequent calls to display appropriate text in the
   * login dialog box.
   */

  public static boolean cvsLogin(CVSProjectState projectState, Component parentComponent, boolean retry) {
    // With incomplete settings this returns false at once, without showing any dialog.
    if (!projectState.isCvsSettingsComplete()) {
      return false;
    }
    // local and ext repositories require no login/authentication
    if (projectState.getAccessMethod().equals("local") ||
        projectState.getAccessMethod().equals("ext")) {
      return true;
    }

    String username = projectState.getUsername();
    CVSRoot root = projectState.getCVSRoot();
    // When the user is already logged in this returns true with no prompt, so calling it before
    // every command costs no dialog.
    if (root.isUserLoggedIn()) return true;
    // ASK for password
    String password = null;
    // retry only selects the wording and title that askPassword shows.
    if (retry) {
      password = CVSUtils.askPassword(username, true, parentComponent);
    }
    else {
      password = CVSUtils.askPassword(username, false, parentComponent);
    }
    // A null password means the user cancelled, so the login is abandoned.
    if (password == null) {
      return false;
    }
    // try to login
    try {
      boolean success = root.login(password);

      // On failure the password is asked for again with the retry text. The value returned then is
      // the retry's result.
      if (!success) {
        // recursively try until the user quits
        return cvsLogin(projectState, parentComponent, true);
      }
      return success;
    }
    catch (VCSLoginException vle) {
      // A login exception ends the loop: a warning naming the server is shown, and control falls
      // through to return false with no further prompt.
      JOptionPane.showMessageDialog(parentComponent,
                                    Strings.format
                                    (ResourceStrings.getMessage(262),
                                        root.getServerName()),
                                    ResourceStrings.getMessage(46), JOptionPane.WARNING_MESSAGE);
    }
    return false;
  }

  /**
   * Builds an option dialog whose message array holds a prompt label and a password field, so the
   * field appears below the text. invalid selects the alternate prompt and title. It returns null
   * unless OK was pressed; OK with an empty field gives an empty string, not null.
   */
  public static String askPassword(String username, boolean invalid,
                                   Component owner) {
    JOptionPane login = new JOptionPane();
    Object[] message = new Object[2];

    JPasswordField password = new JPasswordField();

    if (invalid) {
      message[0] = Strings.format(ResourceStrings.getMessage(210),
                                  username);
    }
    else {
      message[0] = Strings.format(ResourceStrings.getMessage(209), username);
    }

    String title = invalid ? ResourceStrings.getMessage(47) :
        ResourceStrings.getMessage(48);
    message[1] = password;

    int result = JOptionPane.showOptionDialog(
        owner, message, title,
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
        null, null, null);

    String passwordString = null;
    // The password is copied out of the field before the button is checked; on cancel the copy is
    // discarded.
    passwordString = new String(password.getPassword());

    if (result != JOptionPane.OK_OPTION) {
      return null;
    }
    return passwordString;
  }

  /**
   * Always uses the first-attempt wording, even when checkIfModuleExists asks again after a
   * failure.
   */
  private static String promptPassword(String username, Component parent) {
    return CVSUtils.askPassword(username, false, parent);
  }

  /**
   * Writes the text to cvsComments.txt in the user's home directory and returns that file. Every
   * call writes the same path, so each call replaces the previous contents. On any exception it
   * prints the stack trace and returns null.
   */
  public static File writeCommentFile(String commentText) {
    File commentFile = new File("" + System.getProperties().getProperty(
        "user.home") +
                                File.separator + "cvsComments.txt");
    try {
      BufferedWriter writer = new BufferedWriter(new FileWriter(commentFile));
      writer.write(commentText);
      writer.close();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }

    return commentFile;
  }

  /**
   * This takes care of some convenience functions like making sure the runner
   * uses the correct working directory, making sure the correct environment
   * variables are set up (such as CVS_RSH).
   */
  public static void setRunOptions(Runner cvsRunner, File directory, CVSRoot root) {
    // set directory for this run if one is provided
    if (directory != null) {
      // The runner is given the directory first; mkdirs runs afterwards and only when the
      // directory does not yet exist.
      cvsRunner.setDirectory(directory);

      if (!directory.exists()) {
        directory.mkdirs();
      }
    }
    // The home directory defaults to the user.home system property.
    File homeDirectory = new File(System.getProperties().getProperty("user.home"));

    // On Windows a HOME environment variable overrides user.home only when it is longer than one
    // character and names an existing path.
    if (Platform.WIN32) {
      OSEnvironment osenv = new OSEnvironment();
      String env = osenv.getVariable("HOME");

      if ((env != null) && (env.length() > 1) &&
          ( (new File(env)).exists())) {
        homeDirectory = new File(env);
      }
    }

    // CVS_RSH is set only for ext roots whose rsh is non-null. The two-argument overload passes a
    // null root, so this step is skipped there.
    if (root != null && root.getAccessMethod().equals("ext")) {
      String rsh = root.getRsh();
      if (rsh != null)
        cvsRunner.setEnvironmentVariable("CVS_RSH", rsh);
    }

    // CVS_PASSFILE points at .cvspass in the chosen home directory. The name is joined with a
    // forward slash on every platform.
    cvsRunner.setEnvironmentVariable("CVS_PASSFILE",
                                     homeDirectory.getAbsolutePath() +
                                     "/.cvspass");

    if (Platform.WIN32) {
      // On Windows the home path is also split for HOMEDRIVE and HOMEPATH: for C:\Users\me,
      // HOMEDRIVE is "C:" (the first two characters) and HOMEPATH is "\Users\me". This split
      // assumes a path that starts with a drive letter.
      cvsRunner.setEnvironmentVariable("HOME",
                                       homeDirectory.getAbsolutePath());
      cvsRunner.setEnvironmentVariable("HOMEDRIVE",
                                       homeDirectory.getAbsolutePath().substring(0,
          2));
      cvsRunner.setEnvironmentVariable("HOMEPATH",
                                       homeDirectory.getAbsolutePath().
                                       substring(2));
    }
  }

  /**
   * This takes care of some convenience functions like making sure the runner
   * uses the correct working directory, making sure the correct environment
   * variables are set up (such as CVS_RSH).
   */
  public static void setRunOptions(Runner cvsRunner, File directory) {
    CVSUtils.setRunOptions(cvsRunner, directory, null);
  }

  /**
   * Result codes returned by checkLocalRepositoryInfo.
   */
  public static final int LOCAL_REPO_DIR_NONEXISTENT = 0;
  public static final int LOCAL_REPO_OK = 1;
  public static final int LOCAL_REPO_NOT_VALID = 2;
  public static final int LOCAL_REPO_INVALID_CVSROOT = 3;

  /**
   * @return LOCAL_REPO_OK if the repository exists, LOCAL_REPO_DIR_NONEXISTENT if
   * the repository directory does not exist, LOCAL_REPO_INVALID_CVSROOT if the
   * access method is not local, or LOCAL_REPO_NOT_VALID if the
   * repository is not a valid CVS repository.
   */
  public static int checkLocalRepositoryInfo(CVSRoot root) {
    // The access method is tested first, so the directory tests never run for pserver or ext
    // roots.
    if (!root.getAccessMethod().equals("local")) {
      return LOCAL_REPO_INVALID_CVSROOT;
    }
    // make sure the directory exists and has a CVSROOT subdirectory
    String repository = root.getRepository();
    // The repository path must be a directory, and a CVSROOT subdirectory inside it is what marks
    // it as a valid repository.
    if (!((new File(repository)).isDirectory())) {
      return LOCAL_REPO_DIR_NONEXISTENT;
    }
    else if (!((new File(repository, "CVSROOT")).isDirectory())) {
      return LOCAL_REPO_NOT_VALID;
    }
    return LOCAL_REPO_OK;
  }

  /**
   * Result codes returned by checkRemoteModuleInfo.
   */
  public static final int REMOTE_MODULE_EXISTS = 0;
  public static final int REMOTE_MODULE_NONEXISTENT = 1;

  /**
   * Runs "cvs -qd <root> checkout -l -p <module>" in the parent of rootDirectory. The -p flag
   * sends the files to standard output instead of writing them, and -l keeps the checkout
   * non-recursive. Any nonzero exit code is reported as nonexistent, whatever its cause.
   */
  public static int checkRemoteModuleInfo(CVSRoot root, String module, File rootDirectory) {
    String command = "-qd "+root.getCVSRootString()+" checkout -l -p "+module;
    Runner cmdRunner = new CVSCommand();
    cmdRunner.setReplacementMessage(ResourceStrings.getMessage(203));
    CVSUtils.setRunOptions(cmdRunner, rootDirectory.getParentFile(), root);
    cmdRunner.run(command);

    if (cmdRunner.getExitCode() != 0) {
      return REMOTE_MODULE_NONEXISTENT;
    }

    return REMOTE_MODULE_EXISTS;
  }

  /**
   * Checks to see if the given File is under CVS control.
   * @param file A File or directory to see if it is under CVS control.
   * @param quiet If true, we simply return the result; otherwise we also
   * print the result to the Message view.
   * @return true if the file is under CVS control; false if it is not.
   */
  public static boolean isFileUnderCVS(Url file, boolean quiet) {
    String fullname = file.getFileObject().getName();
    File dirPath = file.getFileObject().getParentFile();
    String fIsInCVS = Strings.format("{0} is under CVS.", fullname);
    String fIsNotInCVS = Strings.format(ResourceStrings.getMessage(176), fullname);
    // A directory without CVS/Entries means no file in it is tracked, so the file is reported as
    // not under CVS without reading anything.
    if (!doesCvsEntriesFileExist(dirPath)) {
      if (Runner.isMessageViewEnabled() && !quiet) {
        new ConsoleView(ResourceStrings.getMessage(39)).addMessage(fIsNotInCVS);
      }
      return false;
    }

    File entriesFile = new File(dirPath,
        "CVS" + File.separator + "Entries");
    File entriesLog = new File(dirPath,
        "CVS" + File.separator + "Entries.Log");
    
    // When Entries.Log exists, its lines are read after those of Entries through one
    // SequenceInputStream, so entries recorded in the log also count.
    InputStream stream = null;
    try {
      if (entriesLog.exists())
       stream =
          new SequenceInputStream(new FileInputStream(entriesFile),
                                  new FileInputStream(entriesLog));
      else
        stream = new FileInputStream(entriesFile);
     File etFile = new File(dirPath, "CVS" + File.separator + "Entries");
      // For the listed languages on Mac the entries are decoded as UTF-8; everywhere else the
      // platform's default charset is used.
      String lang = Locale.getDefault().getLanguage();
      BufferedReader in;
      if ( (lang.equals("fr") || lang.equals("it") || lang.equals("es") ||
           lang.equals("de") || lang.equals("jp") || lang.equals("ja") ) && Platform.MAC) {
      in =
          new BufferedReader(new InputStreamReader(stream,"UTF8"));
      }
      else {
         in =
          new BufferedReader(new InputStreamReader(stream));
      }
      String line;

      // an entry line contains the file name between slashes
      String pattern = "/" + file.getFileObject().getName() + "/";

      while ( (line = in.readLine()) != null) {
        // This is a substring test: for Foo.java the pattern "/Foo.java/" matches an entry line
        // such as "/Foo.java/1.3/...". A directory line "D/name////" also contains "/name/", so
        // subdirectories match as well.
        if (line.indexOf(pattern) != -1) {
          // get out fast!
          if (Runner.isMessageViewEnabled() && !quiet) {
            new ConsoleView(ResourceStrings.getMessage(39)).addMessage(
                fIsInCVS);
          }
          // The reader is closed before each normal return.
          in.close();
          return true;
        }
      }
      if (Runner.isMessageViewEnabled() && !quiet) {
        new ConsoleView(ResourceStrings.getMessage(39)).addMessage(
            fIsNotInCVS);
      }
      in.close();
      return false;
    }
    catch (IOException ex) {
      // Any read failure counts as not under CVS, and nothing is printed even when quiet is false.
      return false;
    }
  }

  /**
   * Builds a model with CVS.MAIN_BRANCH first, followed by the stored branches in order. For
   * example, stored {"rel1","rel2"} gives {MAIN_BRANCH, "rel1", "rel2"}. The main branch itself is
   * never stored in the history.
   */
  public static ComboBoxModel getBranchHistory() {
    String[] branches = branchHistory.getValues();
    String[] branchesWithMAIN = new String[branches.length + 1];
    branchesWithMAIN[0] = CVS.MAIN_BRANCH;
    for (int i = 0; i < branches.length; i++)
      branchesWithMAIN[i + 1] = branches[i];

    return new DefaultComboBoxModel(branchesWithMAIN);
  }

  public static void addBranchHistoryItem(String newBranch) {
    ProjectUtil.updateHistoryList(branchHistory, newBranch);
  }

  public static ComboBoxModel getServerHistory() {
    return new DefaultComboBoxModel(serverHistory.getValues());
  }

  public static void addServerHistoryItem(String newServer) {
    ProjectUtil.updateHistoryList(serverHistory, newServer);
  }

  public static void addUsernameHistoryItem(String newUsername) {
    ProjectUtil.updateHistoryList(usernameHistory, newUsername);
  }

  /**
   * When the history is empty, this seeds it with the login user name and "anonymous", then
   * returns a model built from the local array. If user.name is null, only "anonymous" is used.
   * Later calls return the stored values as they are.
   */
  public static ComboBoxModel getUsernameHistory() {
    if (usernameHistory.getValues().length == 0) {
      String userName = System.getProperty("user.name");
      String[] users;

      if (userName == null) {
        users = new String[1];
        users[0] = "anonymous";
      }
      else {
        users = new String[2];
        users[0] = userName;
        addUsernameHistoryItem(userName);
        users[1] = "anonymous";
      }

      addUsernameHistoryItem("anonymous");
      return new DefaultComboBoxModel(users);
    }
    else {
      return new DefaultComboBoxModel(usernameHistory.getValues());
    }
  }

  /**
   * Replaces the single stored ext value instead of adding to a list.
   */
  public static void addExtHistoryItem(String newExt) {
    extHistory.setValue(newExt);
  }

  public static void addPServerRepositoryHistoryItem(String newRepo) {
    ProjectUtil.updateHistoryList(pServerRepositoryHistory, newRepo);
  }

  public static void addLocalRepositoryHistoryItem(String newRepo) {
    ProjectUtil.updateHistoryList(localRepositoryHistory, newRepo);
  }

  /**
   * Blank or whitespace-only entries are skipped here. The server and module getters pass every
   * stored value through unchanged.
   */
  public static ComboBoxModel getPServerRepositoryHistory() {
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    String[] repositories = pServerRepositoryHistory.getValues();

    for (int i = 0; i < repositories.length; i++) {
      if (repositories[i].trim().length() > 0) {
        model.addElement(repositories[i]);
      }
    }

    return model;
  }

  /**
   * Skips blank entries in the same way as getPServerRepositoryHistory.
   */
  public static ComboBoxModel getLocalRepositoryHistory() {
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    String[] repositories = localRepositoryHistory.getValues();

    for (int i = 0; i < repositories.length; i++) {
      if (repositories[i].trim().length() > 0) {
        model.addElement(repositories[i]);
      }
    }

    return model;
  }

  public static void addPServerModuleHistoryItem(String newModule) {
    ProjectUtil.updateHistoryList(pServerModuleHistory, newModule);
  }

  public static void addLocalModuleHistoryItem(String newModule) {
    ProjectUtil.updateHistoryList(localModuleHistory, newModule);
  }

  public static ComboBoxModel getLocalModuleHistory() {
    return new DefaultComboBoxModel(localModuleHistory.getValues());
  }

  public static String getExtHistory() {
    return extHistory.getValue();
  }

  public static ComboBoxModel getPServerModuleHistory() {
    return new DefaultComboBoxModel(pServerModuleHistory.getValues());
  }

  public static boolean isFileUnderCVS(Url file) {
    return isFileUnderCVS(file, false);
  }

  /**
   * Reads five team auto properties. A missing access method defaults to "pserver", and every
   * other missing value defaults to an empty string.
   */
  public static CVSRoot getCVSRoot(JBProject project) {
    String accessMethod = project.getAutoProperty("team",
        "CvsAccessMethod"); // returns null if not found
    if (accessMethod == null)
      accessMethod = "pserver";
    String server = project.getAutoProperty("team", "CvsServer");
    if (server == null)
      server = "";
    String userName = project.getAutoProperty("team",
        "CvsUsername");
    if (userName == null)
      userName = "";
    String repository = project.getAutoProperty("team",
        "CvsRepository");
    if (repository == null)
      repository = "";
    String rsh = project.getAutoProperty("team",
        "CvsRemoteShell");
    if (rsh == null)
      rsh = "";

    // The remote shell reaches the CVSRoot only for "ext"; the other methods use the four-argument
    // constructor.
    if (accessMethod.equals("ext")) {
      return new CVSRoot(accessMethod, server, userName, repository, rsh);
    }
    else {
      return new CVSRoot(accessMethod, server, userName, repository);
    }
  }

  public static CVSRoot getCVSRoot(Browser browser) {
    // Casts the active project to JBProject.
    return CVSUtils.getCVSRoot( (JBProject) browser.getActiveProject());
  }

  /**
   * Returns true only when the project's CvsShowConsole property is present and not "0", so any
   * other value such as "1" or "no" counts as true. A null browser or a missing property gives
   * false.
   */
  public static boolean isShowConsoleMessagesEnabled(Browser browser) {
    if (browser == null)
      return false;
    else {
      String showConsole = ( (JBProject) browser.getActiveProject()).
          getAutoProperty(
              "team", "CvsShowConsole");
      if (showConsole != null) {
        if (showConsole.equals("0")) {
          return false;
        }
        else {
          return true;
        }
      }
      return false;
    }
  }

  public static boolean checkForCvsProperties(Browser browser,
                                              CVSProjectState projectState) {
    // Without a passed state, one is built from the active project.
    if (projectState == null) {
      projectState = new CVSProjectState((JBProject) browser.getActiveProject());
    }
    // When settings are incomplete, autofill runs and the result comes from a state freshly read
    // from the project. autoFillCVSProperties writes the project's properties, not the
    // projectState object held here.
    if (!projectState.isCvsSettingsComplete()) {
      autoFillCVSProperties(browser);
      // Reload the project state and check it again after trying to autofill
      // the CVS properties
      CVSProjectState verifyState = new CVSProjectState(
          (JBProject) browser.getActiveProject());
      return verifyState.isCvsSettingsComplete();
    }
    return true;
  }

  /**
   * Checks the contents of the root directory of the current project for a
   * CVS directory.  If one exists it will extract its contents into the active
   * project.
   */
  public static void autoFillCVSProperties(Browser projectBrowser) {
    Project project = projectBrowser.getActiveProject();
    if (project != null) {
      // The CVS directory is looked for beside the project file.
      File cvsRootDir = project.getUrl().getFileObject().getParentFile();
      File cvsDir = new File(cvsRootDir, "CVS");

      if (cvsDir.exists()) {
        File cvsRoot = new File(cvsDir, "Root");
        File cvsRepository = new File(cvsDir, "Repository");
        File cvsTag = new File(cvsDir, "Tag");
        // Both Root and Repository must exist; Tag is optional.
        if (cvsRoot.exists() && cvsRepository.exists()) {
          BufferedReader in;
          try {
            in = new BufferedReader(new FileReader(cvsRoot));

            // Only the first line of each file is used. An empty file yields a null line and an
            // exception, which the catch below handles.
            String root = in.readLine().trim();
            in.close();
            in = new BufferedReader(new FileReader(cvsRepository));
            String repository = in.readLine().trim();
            // The module is the last path segment, so "src/tools/app" becomes "app".
            if (repository.indexOf('/') != -1) {
              repository = repository.substring(repository.lastIndexOf('/') + 1);
            }
            in.close();
            String tag = "";
            if (cvsTag.exists()) {
              in = new BufferedReader(new FileReader(cvsTag));
              // substring(1) drops the first character of the tag line, so "Trel1" gives "rel1".
              tag = in.readLine().trim().substring(1);
              in.close();
            }

            if (root != null) {
              // A root naming none of the three access methods leaves the project settings
              // untouched.
              if (root.toLowerCase().indexOf(":local:") == -1 &&
                  root.toLowerCase().indexOf(":pserver:") == -1 &&
                  root.toLowerCase().indexOf(":ext:") == -1) {
                return;
              }

              // The parsed root's parts and the module are written into the project's team
              // properties through a new CVSProjectState. The branch is set only when a tag was
              // read.
              CVSRoot cvsRootObj = new CVSRoot(root);
              CVSProjectState projectState = new CVSProjectState(project);
              projectState.setServer(cvsRootObj.getServerName());
              projectState.setUsername(cvsRootObj.getUserName());
              projectState.setRepository(cvsRootObj.getRepository());
              projectState.setAccessMethod(cvsRootObj.getAccessMethod());
              projectState.setModule(repository);
              projectState.setRemoteShell(cvsRootObj.getRsh());
              if (!tag.equals("")) {
                projectState.setBranch(tag);
              }
              projectState.writeProperties();
            }
          }
          catch (Exception ex) {
            // Any failure is only logged; if it happens before writeProperties, no property is
            // written.
            System.err.println(
                "Problem reading CVS Root or Repository file");
          }
        }
      }
      else {
        // if the cvs dir isn't found in the project directory then we need to
        // check the parent directory of each source path entry
        // for CVS directories
        if (project instanceof JBProject) {
          // The parent directory of each source path entry is checked in order. The first one
          // holding a CVS directory triggers a confirm dialog, and the loop stops after it
          // whatever the answer, so at most one prompt appears.
          Url[] sourcePath = ((JBProject) project).getPaths().getSourcePath();

          for (int i = 0; i < sourcePath.length; i++) {
            File srcRootFile = sourcePath[i].getParent().getFileObject();
            File tempCvsDir = new File(srcRootFile, "CVS");
            if (tempCvsDir.exists()) {
              int result = JOptionPane.showConfirmDialog(projectBrowser,
                  Strings.format(
                  ResourceStrings.getMessage(70),
                  srcRootFile.getAbsolutePath()), ResourceStrings.getMessage(215),
                  JOptionPane.YES_NO_OPTION);
              if (result == JOptionPane.YES_OPTION) {
                // On yes, the project is saved under its own file name in that directory, so its
                // file then sits beside the CVS directory that the first branch looks for.
                Url savedUrl = new Url(new File(srcRootFile, project.getUrl().getName()));
                try {
                  project.saveAs(savedUrl);
                }
                catch (Exception ex) {
                  ex.printStackTrace();
                  // If saving fails, nothing more is done.
                  return;
                }
                cvsDir = tempCvsDir;
                File cvsRoot = new File(cvsDir, "Root");
                File cvsRepository = new File(cvsDir, "Repository");
                if (cvsRoot.exists() && cvsRepository.exists()) {
                  BufferedReader in;
                  try {
                    in = new BufferedReader(new FileReader(cvsRoot));

                    String root = in.readLine().trim();
                    in.close();
                    in = new BufferedReader(new FileReader(cvsRepository));
                    // Unlike the first branch, the whole repository line becomes the module, and
                    // CVS/Tag is not read.
                    String repository = in.readLine().trim();
                    in.close();

                    if (root != null) {
                      CVSRoot cvsRootObj = new CVSRoot(root);
                      CVSProjectState projectState = new CVSProjectState(project);
                      projectState.setServer(cvsRootObj.getServerName());
                      projectState.setUsername(cvsRootObj.getUserName());
                      projectState.setRepository(cvsRootObj.getRepository());
                      projectState.setAccessMethod(cvsRootObj.getAccessMethod());
                      projectState.setModule(repository);
                      projectState.setRemoteShell(cvsRootObj.getRsh());
                      projectState.writeProperties();
                    }
                  } catch (Exception ex) {
                    System.err.println("Problem reading CVS Root or Repository file");
                  }
                }
                // The saved project is opened later on the event thread through invokeLater, after
                // this method has returned.
                final Url tempUrl = savedUrl;
                SwingUtilities.invokeLater( new Runnable() {
                  public void run() {
                    projectBrowser.doOpen(tempUrl, projectBrowser.getProjectView().getActiveProject(), false);
                  }});
              }
              // Stops the search after the first source path entry that has a CVS directory,
              // whichever answer was given.
              break;
            }
          }
        }
      }
    }
  }

  public static boolean checkForCvsProperties(Browser browser) {
    return checkForCvsProperties(browser, null);
  }

  /**
   * Succeeds only for a regular file at CVS/Entries; a directory with that name does not count.
   */
  public static boolean doesCvsEntriesFileExist(File targetDir) {
    File f = new File(targetDir,
        "CVS" + File.separator + "Entries");
    if (f.isFile()) {
      return true;
    }
    else {
      return false;
    }

  }

  public static boolean doesCvsEntriesFileExist(Browser browser) {
    // the result is cached for two seconds
    if (System.currentTimeMillis()-cvsEntriesCheckTime < 2000) {
      return cvsEntriesExist;
    }
    Project project = browser.getActiveProject();
    // A missing project or file name returns false without updating the cache.
    if (project == null) return false;
    String projectFileName = project.getUrl().getFile();
    if (projectFileName == null) {
      return false;
    }
    String dirName = (new File(projectFileName)).getParent();
    cvsEntriesExist = (new File(dirName+File.separatorChar+"CVS", "Entries")).exists();
    cvsEntriesCheckTime = System.currentTimeMillis();
    return cvsEntriesExist;
  }

  public static boolean doesEntriesFileInSrcPathExist(Browser browser) {
    // the result is cached for two seconds
    if (System.currentTimeMillis() - srcPathCheckTime < 2000) {
      return srcPathEntriesFound;
    }
    Project project = browser.getActiveProject();
    if (project instanceof JBProject) {

      Url[] sources = ((JBProject)project).getPaths().getSourcePath();

      // The first entry whose parent directory holds CVS/Entries gives true. A non-JBProject or no
      // match caches false, and both outcomes restamp the time.
      for (int i = 0; i < sources.length; i++) {
        String parentDirName = sources[i].getParent().getFileObject().getAbsolutePath();
        if ( (new File(parentDirName + File.separatorChar + "CVS", "Entries")).
            exists()) {
          srcPathCheckTime = System.currentTimeMillis();
          srcPathEntriesFound = true;
          return srcPathEntriesFound;
        }
      }
    }
    srcPathCheckTime = System.currentTimeMillis();
    srcPathEntriesFound = false;
    return srcPathEntriesFound;
  }

  /**
   * Checks whether the project's module exists on the repository, asking
   * for the password again if the server could not be accessed.
   */
  public static boolean checkIfModuleExists(Component owner,
                                            CVSProjectState projectState) {
    // The flag is reset before the run, since an earlier check may have left it true.
    outputLimitReached = false;
    // Uses the same checkout-to-stdout form as checkRemoteModuleInfo, running in the process's
    // current directory.
    String command = "-qd "+projectState.getCVSRoot().getCVSRootString()+" co -lp "+projectState.getModule();
    final Runner commandRunner = new CVSCommand();
    CVSUtils.setRunOptions(commandRunner, new File("."), projectState.getCVSRoot());
    
    // stop the checkout once enough output shows that the module exists
    Timer myTimer = new Timer();
    // Polls every 100 ms, starting now. Once raw standard output is longer than 500, it destroys
    // the process and sets the shared flag.
    myTimer.schedule(new TimerTask() {
      public void run() {
        if (commandRunner.getRawStdout().length > 500) {
        commandRunner.destroy();
        setOutputLimitReached(true);
        }
      }
    }, new Date(), 100);
      
    commandRunner.run(command); 
    
    // The timer is cancelled once run returns, so it cannot fire during a later check.
    myTimer.cancel();
    
    // Enough output is taken on its own as proof that the module exists, whatever exit code the
    // destroyed process reports.
    if (outputLimitReached ) {
      return true;
    }
    
    // A zero exit code also means the module exists, for example when a small module ends before
    // the limit is reached.
    if (commandRunner.getExitCode() == 0) {
      return true;
    }


    String buffer = null;

    boolean rootNonExistent = false;

    List errorVector = commandRunner.getStderr();

    for (int i = 0; i < errorVector.size(); i++) {
      buffer = (String) errorVector.get(i);

      // A "cannot find module" line on standard error means the server was reached and only the
      // module is missing.
      if (buffer.indexOf("cannot find module") != -1) {
        rootNonExistent = true;
      }
    }

    if (!rootNonExistent) {
      // If the module doesn't appear to be at the root, then
      // the root is invalid or the password is wrong.

      String password = promptPassword(projectState.getUsername(), owner);
      if (password == null) {
        return false;
      }
      else {
        CVSRoot root = projectState.getCVSRoot();

        if (root.isUserLoggedIn()) {
          root.changePassword(root.encodePassword(password));
          return checkIfModuleExists(owner, projectState);
        }
        else {
          root.savePassword(root.encodePassword(password));
          return checkIfModuleExists(owner, projectState);
        }
      }
    }
    else {
      // Warns that the named module was not found, then falls through to return false.
      JOptionPane.showMessageDialog(owner, Strings.format(
          ResourceStrings.getMessage(245),
          projectState.getModule()), ResourceStrings.getMessage(191),
                                    JOptionPane.WARNING_MESSAGE);
    }
    return false;
  }

}
