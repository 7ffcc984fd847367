/*
 * Plugs CVS into the IDE's version-control framework. initOpenTool registers one instance with
 * VCSFactory, and the framework then asks it for menu groups, revisions, file contents,
 * ignore-list changes and project status. Most file operations build a new CVSOperation for the
 * active browser and delegate to it, first logging to a console view when console messages are
 * enabled. getProjectStatus runs a dry-run update in the project directory, parses each output
 * line into a status code and groups the results by parent directory. The menu groups are static
 * singletons, and the enabled project and file groups publish the active project and node in the
 * static fields currentProject and activeNode.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.teamdev.cvsimp.wizard.newproj.NewCVSProjectWizard;
import com.borland.primetime.teamdev.frontend.ProgressWindow;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.DeleteDialogInterface;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.teamdev.vcs.VCSFactory;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.runner.ConsoleView;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.util.runner.SimpleRunnerListener;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.fourthpass.runtimejb.ResourceLoader;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CVS
  extends VCS
{
  /**
   * Result of getProjectStatus. Keys are VCSFileInfo entries for directories and values are lists
   * of VCSFileInfo for entries inside them. The map is cleared at the start of each call and
   * returned as-is, so a caller holds the same map that the next call empties.
   */
  Map statusMap = new HashMap();

  /**
   * Action that builds a new project from a repository by opening NewCVSProjectWizard, reporting
   * version 2. The class used to locate its icon is resolved lazily through cvsClass and
   * loadClass. getNewProjectFromVCSWizardAction hands out this same instance.
   */
  public static final WizardAction WIZARD_NewCVSProjectFromRepository = new WizardAction(ResourceStrings.getMessage(55), ResourceStrings.getMessage(54)
    .charAt(0), ResourceStrings.getMessage(53), VCSIcons.VCS_PULL_PRJ, Icons.getIcon(CVS.cvsClass == null ? (cvsClass = loadClass("com.borland.primetime.teamdev.cvsimp.CVS")) : CVS.cvsClass, "CVSProjectWizard.gif"), true,
    ResourceStrings.getMessage(220))
  {
    protected Wizard createWizard()
    {
      return new NewCVSProjectWizard();
    }

    public void update(Object source)
    {
      super.update(source);
    }

    public int getVersion()
    {
      return 2;
    }
  };
  /**
   * Names the auto-property, under the "team" category, where getProjectStatus stores the
   * semicolon-separated relative paths of directories found empty on the repository;
   * getProjectStatus uses the same text as a literal.
   */
  public static final String PRUNED_DIRS_PROPERTY = "prunedDirectories";

  public static final String MAIN_BRANCH = ResourceStrings.getMessage(185);

  /**
   * Written by CVSProjectGroup_2 whenever that group is updated or asked for its first action.
   */
  public static Project currentProject = null;

  private static CVSProjectGroup_2 projectGroup = new CVSProjectGroup_2();

  private static CVSProjectGroupDisabled_2 disabledProjectGroup = new CVSProjectGroupDisabled_2();

  /**
   * Written by CVSFileGroup_2 from VCSUtils.getBrowserActiveNode when that group is asked for its
   * first action.
   */
  public static FileNode activeNode = null;

  private static CVSFileGroup_2 fileGroup = new CVSFileGroup_2();

  private static CVSFileGroupDisabled disabledFileGroup = new CVSFileGroupDisabled();

  private static CVSContextMenuGroup contextMenuGroup = new CVSContextMenuGroup();

  private static CVSGlobalMenuGroup globalMenuGroup = new CVSGlobalMenuGroup();

  // Records the directory and every file below it (except CVS admin folders) as unknown to CVS.
  private void collectFileStatuses(File file, Map statuses)
  {
    List entries = new ArrayList();
    // The directory itself becomes a key with status 1, and its direct files go into the list
    // stored under it. Subdirectories get their own keys through the recursive call instead of
    // appearing in this list.
    statuses.put(new VCSFileInfo(new Url(file), new CVSFileStatus(1)), entries);

    File[] children = file.listFiles();

    for (int i = 0; i < children.length; i++) {
      if (children[i].isDirectory()) {
        // Directories named "CVS" hold CVS bookkeeping and are skipped together with everything
        // under them.
        if (!children[i].getName().equals("CVS")) {
          collectFileStatuses(children[i], statuses);
        }
      }
      else {
        entries.add(new VCSFileInfo(new Url(children[i]), new CVSFileStatus(1)));
      }
    }
  }

  /**
   * Builds the status map by parsing a dry run of cvs update, applying the same rules to stdout
   * and then stderr, and then checks ignored new directories against the repository. Only
   * REException and IOException are caught; either one ends parsing, and the map filled so far is
   * still returned.
   */
  public Map getProjectStatus(Project project)
  {
    // Remembers conflicted URLs across both output streams, so a later 'U' line for the same file
    // cannot replace its conflict entry.
    Map states = new HashMap();
    this.statusMap.clear();

    ProgressWindow progress = new ProgressWindow();
    try
    {
      File projectDir = project.getProjectPath().getFileObject();

      VCSUtils.getExcludedPaths(project);

      String msg = Strings.format(ResourceStrings.getMessage(237), projectDir.getCanonicalPath());

      progress.setIcon(new ImageIcon(ResourceLoader.loadImage(cvsClass == null ? (cvsClass = loadClass("com.borland.primetime.teamdev.cvsimp.CVS")) : cvsClass, "image/jbuilder.gif")));
      progress.setOperationText(msg);
      progress.setText(ResourceStrings.getMessage(282));
      progress.setVisible(true);

      logMessage(msg);

      List orphanedDirs = new ArrayList();

      Runner run = new CVSCommand();

      UpdateRunnerListener listener = new UpdateRunnerListener(progress);
      run.setListener(new SimpleRunnerListener(listener));
      CVSUtils.setRunOptions(run, projectDir, CVSUtils.getCVSRoot(Browser.getActiveBrowser()));
      // "-n" makes CVS report what update would do without changing files, "-d" includes new
      // directories and "-P" prunes empty ones. A status line looks like "M src/Foo.java": a
      // one-letter code, a space, then a path relative to projectDir.
      run.run("-n update -d -P");

      REMatch match = null;

      RE regexpRemovedLATER = new RE("^cvs update: warning: (\\S+) was lost$");
      // When CVS reports a merge, the status line for that file follows on the next line, so the
      // loop consumes that line and flags the file as a merge target.
      RE regexpMerge = new RE("^Merging differences between ([\\d\\.]+) and ([\\d\\.]+) into (.+)");
      // A warning that a file is no longer pertinent is rewritten as a "D path" line so it gets
      // the delete status.
      RE regexpLostwarn13 = new RE("^cvs\\s.+warning:\\s(.+) is not \\(any longer\\) pertinent");

      int filesLost = 1;

      ListIterator it = run.getStdout().listIterator();

      while (it.hasNext()) {
        String line = (String)it.next();

        boolean readMergeTarget = false;
        match = regexpMerge.getMatch(line);

        if (match != null) {
          // Takes the following line as the file's status line; with readMergeTarget set, an 'M'
          // or 'P' code maps to 4 instead of 0.
          line = (String)it.next();
          readMergeTarget = true;
        }
        else {
          match = regexpLostwarn13.getMatch(line);

          if (match != null) {
            line = "D " + match.toString(1);
          }
        }

        char prefix = line.charAt(0);
        char sep = line.charAt(1);

        Url url = null;

        // Example: "? docs/notes.txt" gives prefix '?', sep ' ' and the file
        // projectDir/docs/notes.txt.
        url = new Url(new File(projectDir, line.substring(2).trim()));

        // Skips the project file itself and any line whose second character is not a space, which
        // drops CVS messages that are not status lines. A code not handled by the switch keeps
        // status 8.
        if (!url.getFile().endsWith(project.getUrl().getName()) && sep == ' ')
        {
          int status = 8;

          switch (prefix) {
          case '?':
            // Local project settings files are left out of the result.
            if ((url.getName().endsWith(".jpx.local")) || (url.getName().endsWith(".jpr.local")))
            {
              continue;
            }

            if (url.getFileObject().isDirectory())
            {
              // An unknown directory is expanded into entries for all its contents and is not
              // listed under its own parent.
              collectFileStatuses(url.getFileObject(), this.statusMap);
              continue;
            }
            else {
              status = 1;
            }
            break;
          case 'U':
            // A file already recorded as conflicted keeps that entry. Otherwise 'U' yields 5 when
            // the file is missing locally and 6 when it exists.
            if (states.containsKey(url))
            {
              continue;
            }

            if (!url.getFileObject().exists()) {
              status = 5;
            }
            else {
              status = 6;
            }
            break;
          case 'C':
            status = 3;
            states.put(url, Boolean.TRUE);
            break;
          case 'M':
          case 'P':
            status = readMergeTarget ? 4 : 0;
            break;
          case 'A':
            status = 2;
            break;
          case 'D':
            status = 7;
            break;
          }
          CVSFileStatus fileStatus;
          if (status == 5) {
            // For status 5 the status also records whether VCSDeleteNotifier has the URL in the
            // project's delete list.
            boolean removed = VCSDeleteNotifier.isInDeleteList(project, url);
            fileStatus = new CVSFileStatus(status, removed);
          }
          else {
            fileStatus = new CVSFileStatus(status);
          }

          VCSFileInfo sourceInfo = new VCSFileInfo(url, fileStatus);
          // Each file is filed under a key for its parent directory with status 9. The HashMap
          // lookup relies on VCSFileInfo equality to find a list already created for the same
          // directory.
          VCSFileInfo destInfo = new VCSFileInfo(new Url(url.getParent().getFileObject()), new CVSFileStatus(9));

          List list = (List)this.statusMap.get(destInfo);

          if (null != list)
          { list.add(sourceInfo);
          }
          else {
            List destList = new ArrayList();
            destList.add(sourceInfo);
            this.statusMap.put(destInfo, destList);
          }
        }
      }
      // Repeats the stdout parsing on stderr. The states map carries conflicts over from the
      // stdout pass.
      ListIterator eit = run.getStderr().listIterator();
      while (eit.hasNext()) {
        String line = (String)eit.next();

        boolean readMergeTarget = false;
        match = regexpMerge.getMatch(line);

        if (match != null) {
          line = (String)eit.next();
          readMergeTarget = true;
        }
        else {
          match = regexpLostwarn13.getMatch(line);

          if (match != null) {
            line = "D " + match.toString(1);
          }
        }

        char prefix = line.charAt(0);
        char sep = line.charAt(1);

        Url url = null;

        url = new Url(new File(projectDir, line.substring(2).trim()));

        if (!url.getFile().endsWith(project.getUrl().getName()) && sep == ' ')
        {
          int status = 8;

          switch (prefix) {
          case '?':
            if ((url.getName().endsWith(".jpx.local")) || (url.getName().endsWith(".jpr.local")))
            {
              continue;
            }

            if (url.getFileObject().isDirectory())
            {
              collectFileStatuses(url.getFileObject(), this.statusMap);
              continue;
            }
            else {
              status = 1;
            }
            break;
          case 'U':
            if (states.containsKey(url))
            {
              continue;
            }

            if (!url.getFileObject().exists()) {
              status = 5;
            }
            else {
              status = 6;
            }
            break;
          case 'C':
            status = 3;
            states.put(url, Boolean.TRUE);
            break;
          case 'M':
          case 'P':
            status = readMergeTarget ? 4 : 0;
            break;
          case 'A':
            status = 2;
            break;
          case 'D':
            status = 7;
            break;
          }
          CVSFileStatus fileStatus;
          if (status == 5) {
            boolean removed = VCSDeleteNotifier.isInDeleteList(project, url);
            fileStatus = new CVSFileStatus(status, removed);
          }
          else {
            fileStatus = new CVSFileStatus(status);
          }

          VCSFileInfo sourceInfo = new VCSFileInfo(url, fileStatus);
          VCSFileInfo destInfo = new VCSFileInfo(new Url(url.getParent().getFileObject()), new CVSFileStatus(9));

          List list = (List)this.statusMap.get(destInfo);
          if (null != list) {
            list.add(sourceInfo);
          }
          else {
            List destList = new ArrayList();
            destList.add(sourceInfo);
            this.statusMap.put(destInfo, destList);
          }
        }
      }
      // Directories found empty on earlier calls, stored as "a;b" and split back into a list so
      // they are not queried again.
      String prunedListStr = project.getAutoProperty("team", "prunedDirectories");

      ArrayList prunedDirs = new ArrayList();

      boolean prunedDirListChanged = false;

      if (null != prunedListStr) {
        // Drops the stored list when the current millisecond count ends in 40.
        long nowsecs = System.currentTimeMillis();
        if (Long.toString(nowsecs).endsWith("40")) {
          prunedListStr = "";
        }

        StringTokenizer tokens = new StringTokenizer(prunedListStr, ";");

        while (tokens.hasMoreTokens()) {
          String aPath = tokens.nextToken();

          prunedDirs.add(aPath);
        }
      }

      // Reads stderr as captured line by line by the listener, looking for new directories that
      // the update would not create locally.
      ListIterator errorList = listener.getStderrIterator();

      RE regExp = new RE("cvs (\\S+): New directory `(\\S+)' -- ignored");

      while (errorList.hasNext()) {
        String line = (String)errorList.next();

        match = regExp.getMatch(line);

        if (match != null) {
          String filePath = match.toString(2);
          Url url = new Url(new File(projectDir, filePath));

          CVSOperation cvsOperation = new CVSOperation(Browser.getActiveBrowser());

          String relOsPath = VCSUtils.getPathRelativeToProjectDirectory(Browser.getActiveBrowser(), url);

          // Each unknown new directory costs a repository query, so directories already known to
          // be empty are skipped before the check.
          if (!prunedDirs.contains(relOsPath)) {
            progress.setText(Strings.format(ResourceStrings.getMessage(85), relOsPath));

            if (!cvsOperation.isDirectoryEmptyOnRepo(relOsPath)) {
              // A non-empty new directory gets status 10 and is filed under a parent key that also
              // uses 10, rather than the 9 used for parsed status lines.
              CVSFileStatus stat = new CVSFileStatus(10);

              VCSFileInfo sourceInfo = new VCSFileInfo(url, stat);
              VCSFileInfo destInfo = new VCSFileInfo(new Url(url.getParent().getFileObject()), new CVSFileStatus(10));

              List list = (List)this.statusMap.get(destInfo);

              if (null != list) {
                list.add(sourceInfo);
              }
              else {
                List destList = new ArrayList();
                destList.add(sourceInfo);
                this.statusMap.put(destInfo, destList);
              }
            } else {
              // An empty directory is remembered so that later calls skip the repository query;
              // the property is written back only when this list grew.
              prunedDirs.add(relOsPath);
              prunedDirListChanged = true;
            }
          }
        }
      }

      if (prunedDirListChanged) {
        StringBuffer pl = new StringBuffer();

        // Joins with ';' and no trailing separator; for example, ["a", "b/c"] becomes "a;b/c".
        for (int i = 0; i < prunedDirs.size(); i++) {
          pl.append((String)prunedDirs.get(i));
          if (i != prunedDirs.size() - 1) {
            pl.append(';');
          }
        }

        project.setAutoProperty("team", "prunedDirectories", pl.toString());
      }
    }
    catch (REException rex) {
      rex.printStackTrace();
    }
    catch (IOException iox) {
      iox.printStackTrace();
    }

    // Runs after the catches as well, so the window also closes when a regex or IO error ends
    // parsing early.
    progress.setVisible(false);

    return this.statusMap;
  }

  /**
   * Each menu getter sets the help topic on a shared static group before returning it; the project
   * group is returned without that step.
   */
  public ActionGroup getVCSGlobalMenuGroup() {
    globalMenuGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCVSTeamMenu);
    return globalMenuGroup;
  }

  public ActionGroup getVCSContextMenuGroup() {
    contextMenuGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCVSTeamMenu);
    return contextMenuGroup;
  }

  public static ActionGroup getDisabledFileMenuGroup() {
    disabledFileGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCVSTeamMenu);
    return disabledFileGroup;
  }

  public ActionGroup getVCSFileMenuGroup() {
    fileGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCVSTeamMenu);
    return fileGroup;
  }

  public static ActionGroup getDisabledProjectMenuGroup() {
    disabledProjectGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCVSTeamMenu);
    return disabledProjectGroup;
  }

  public ActionGroup getVCSProjectMenuGroup() {
    return projectGroup;
  }

  private static Url getActiveProjectPath() {
    return Browser.getActiveBrowser().getActiveProject().getProjectPath();
  }

  /**
   * Logs the requested revision number, then a new CVSOperation for the active browser fetches the
   * contents of that revision.
   */
  public byte[] getSource(Url url, RevisionInfo output)
  {
    logMessage(Strings.format(ResourceStrings.getMessage(66), output.getRevisionNumber().getRevisionString()));

    CVSOperation op = new CVSOperation(Browser.getActiveBrowser());

    return op.getSource(url, output);
  }

  /**
   * Enabled project menu: update, status, commit, create module and version label, plus a submenu
   * that pulls or posts the project.
   */
  static class CVSProjectGroup_2 extends ActionGroup {
    public CVSProjectGroup_2() {
      add(CVSActions.ACTION_CvsProjectUpdate);
      add(CVSActions.ACTION_CvsProjectStatus);
      add(CVSActions.ACTION_CvsProjectCommit);
      add(CVSActions.ACTION_CvsProjectCreateModule);
      add(CVSActions.ACTION_CvsProjectVersionLabel);

      ActionGroup proj = new EntriesActionGroup(ResourceStrings.getMessage(217), ResourceStrings.getMessage(219)
        .charAt(0), ResourceStrings.getMessage(218), BrowserIcons.ICON_JBPROJECT, true);

      proj.add(CVSActions.ACTION_CvsPullProject);
      proj.add(CVSActions.ACTION_CvsPostProject);

      add(proj);
    }

    public Action getAction(int index)
    {
      // A request for the first action refreshes currentProject from the project view.
      if (index == 0) {
        CVS.currentProject = Browser.getActiveBrowser().getProjectView().getActiveProject();
      }

      return super.getAction(index);
    }

    public void update(Object source)
    {
      // Also refreshes currentProject on every update, here from the browser's active project.
      CVS.currentProject = Browser.getActiveBrowser().getActiveProject();

      super.update(source);
    }
  }

  /**
   * Disabled counterpart of the project menu; its pull/post submenu is disabled as a whole.
   */
  static class CVSProjectGroupDisabled_2 extends ActionGroup {
    public CVSProjectGroupDisabled_2() {
      add(CVSActions.ACTION_CvsProjectUpdateDisabled);
      add(CVSActions.ACTION_CvsProjectCommitDisabled);
      add(CVSActions.ACTION_CvsProjectCreateModuleDisabled);
      add(CVSActions.ACTION_CvsProjectVersionLabelDisabled);
      add(CVSActions.ACTION_CvsCreateRepositoryDisabled);

      DisabledActionGroup proj = new DisabledActionGroup(ResourceStrings.getMessage(217), ResourceStrings.getMessage(16)
        .charAt(0), ResourceStrings.getMessage(218), BrowserIcons.ICON_JBPROJECT, true);

      proj.add(CVSActions.ACTION_CvsPullProjectDisabled);
      proj.add(CVSActions.ACTION_CvsPostProjectDisabled);
      proj.setEnabled(false);

      add(proj);
    }
  }

  /**
   * The configure entry is enabled only when CVSUtils finds a CVS Entries file for the active
   * browser.
   */
  public boolean isConfigureVCSMenuEnabled()
  {
    return CVSUtils.doesCvsEntriesFileExist(Browser.getActiveBrowser());
  }

  /**
   * Logs the file name, then delegates the revision listing to a new CVSOperation.
   */
  public Vector getRevisions(Url url)
  {
    logMessage(Strings.format(ResourceStrings.getMessage(238), url.getFileObject().getName()));

    return new CVSOperation(Browser.getActiveBrowser()).getRevisions(url);
  }

  /**
   * Logs a message naming the file to the console when console messages are enabled, then asks
   * CVSUtils whether the file is under CVS.
   */
  public boolean isUnderVCS(Url url) {
    Runner.setMessageViewEnabled(CVSUtils.isShowConsoleMessagesEnabled(Browser.getActiveBrowser()));

    if (Runner.isMessageViewEnabled()) {
      ConsoleView console = new ConsoleView(ResourceStrings.getMessage(39));
      console.addMessage(Strings.format(ResourceStrings.getMessage(84), url.getName()));
    }

    return CVSUtils.isFileUnderCVS(url);
  }

  /**
   * Re-reads the console setting on every call and stores it in Runner's static flag before
   * checking it; each message goes through a new ConsoleView with the same title.
   */
  private void logMessage(String message) {
    Runner.setMessageViewEnabled(CVSUtils.isShowConsoleMessagesEnabled(Browser.getActiveBrowser()));

    if (Runner.isMessageViewEnabled()) {
      ConsoleView console = new ConsoleView(ResourceStrings.getMessage(39));
      console.addMessage(message);
    }
  }

  // A file is binary when its line in CVS/Entries carries the "-kb" keyword option.
  public boolean isBinary(Url url) {
    String parentPath = url.getFileObject().getParent();
    File entriesFile = new File(parentPath, "CVS" + File.separator + "Entries");
    // A file in a directory without CVS/Entries is treated as text.
    if (!entriesFile.exists()) {
      return false;
    }

    BufferedReader buff = null;

    try
    {
      buff = new BufferedReader(new FileReader(entriesFile));

      String fileName = url.getName();
      String line;
      while ((line = buff.readLine()) != null) {
        // The first line that contains the file name anywhere decides the result; for example,
        // "/logo.gif/1.2/.../-kb/" gives true.
        if (line.indexOf(fileName) != -1) {
          int kb = line.lastIndexOf("-kb");

          return kb != -1;
        }
      }
    }
    catch (Exception e) {
      // A read error falls through to false, after the reader has been closed.
      e.printStackTrace();
    }
    finally {
      try {
        if (buff != null) {
          buff.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return false;
  }

  public String getName() { return "CVS"; }

  /**
   * Cache for the CVS Class object, filled on first use by the wizard action's icon or the
   * progress window's icon.
   */
  static Class cvsClass;

  /**
   * Turns a missing class into NoClassDefFoundError, so static initializers need not handle a
   * checked exception.
   */
  static Class loadClass(String name)
  {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public String getDescription() { return ResourceStrings.getMessage(50); }

  public Icon getVCSIcon() {
    return VCSIcons.VCS_CVS;
  }

  public WizardAction getNewProjectFromVCSWizardAction() {
    return WIZARD_NewCVSProjectFromRepository;
  }

  /**
   * No CVS-specific delete dialog is supplied.
   */
  public DeleteDialogInterface getDeleteDialog() {
    return null;
  }

  /**
   * Both ignore-list methods pass false as the second argument to CVSOperation.
   */
  public void addToIgnoreList(Url[] items) {
    CVSOperation cvsOperation = new CVSOperation(Browser.getActiveBrowser());

    cvsOperation.addToIgnoreList(items, false);
  }

  public void removeFromIgnoreList(Url[] items) {
    CVSOperation cvsOperation = new CVSOperation(Browser.getActiveBrowser());

    cvsOperation.removeFromIgnoreList(items, false);
  }

  /**
   * Entry point called with the IDE version, which is not used; it registers one CVS instance with
   * VCSFactory.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion)
  {
    VCSFactory.addVCS(new CVS());
  }

  public PropertyPage getProjectConfigPage(JBProject project) {
    return new CVSPropertyPage(project);
  }

  /**
   * Global menu holding a single action that creates a repository.
   */
  static class CVSGlobalMenuGroup
    extends ActionGroup {
    public CVSGlobalMenuGroup() {
      super(ResourceStrings.getMessage(28), ResourceStrings.getMessage(49)
        .charAt(0), ResourceStrings.getMessage(206), VCSIcons.VCS_CVS, true);

      add(CVSActions.ACTION_CvsCreateRepository);
    }
  }

  /**
   * Popup context menu with per-file actions and an unnamed nested group for the watch and edit
   * commands.
   */
  static class CVSContextMenuGroup extends ActionGroup {
    public CVSContextMenuGroup() { super(ResourceStrings.getMessage(28), ResourceStrings.getMessage(49)
        .charAt(0), ResourceStrings.getMessage(206), VCSIcons.VCS_CVS, true);

      add(CVSActions.ACTION_CvsUpdate);
      add(CVSActions.ACTION_CvsCheckin);
      add(CVSActions.ACTION_CvsStatus);
      add(CVSActions.ACTION_CvsAdd);
      add(CVSActions.ACTION_CvsRemove);

      ActionGroup watchGroup = new ActionGroup();

      watchGroup.add(CVSActions.ACTION_CvsAddWatch);
      watchGroup.add(CVSActions.ACTION_CvsRemoveWatch);
      watchGroup.add(CVSActions.ACTION_CvsEdit);
      watchGroup.add(CVSActions.ACTION_CvsUnEdit);

      add(watchGroup);

      setPopup(true);
    }
  }

  /**
   * Collects each output line of the update run both as a list entry and as newline-terminated
   * text, and shows the latest line in the progress window. It reaches the Runner wrapped in a
   * SimpleRunnerListener.
   */
  class UpdateRunnerListener
    implements OutputRunnerListener
  {
    ProgressWindow window;

    public ListIterator getStderrIterator()
    {
      return this.stderrLines.listIterator();
    }

    StringBuffer stdoutText;

    StringBuffer stderrText;

    ArrayList stderrLines = new ArrayList();
    ArrayList stdoutLines = new ArrayList();

    public ListIterator getStdoutIterator() {
      return this.stdoutLines.listIterator();
    }

    public StringBuffer getStdoutText() { return this.stdoutText; }

    public StringBuffer getStderrText()
    {
      return this.stderrText;
    }

    /**
     * Completion needs no handling, because getProjectStatus reads the collected lines after
     * calling run.
     */
    public void processFinished(boolean hasErrors, String errorMessage) {}

    public void stderrText(String text)
    {
      this.stderrLines.add(text);
      this.stderrText.append(text).append('\n');

      this.window.setText(text);
    }

    public void stdoutText(String text)
    {
      this.stdoutLines.add(text);
      this.stdoutText.append(text).append('\n');

      this.window.setText(text);
    }

    /**
     * Both buffers start empty, so the text getters never return null.
     */
    public UpdateRunnerListener(ProgressWindow window) {
      this.stderrText = new StringBuffer();
      this.stdoutText = new StringBuffer();
      this.window = window;
    }
  }

  /**
   * Disabled file menu; its watches submenu holds no actions and is disabled.
   */
  static class CVSFileGroupDisabled extends ActionGroup {
    public CVSFileGroupDisabled() {
      add(CVSActions.ACTION_CvsFileUpdateDisabled);
      add(CVSActions.ACTION_CvsFileCheckinDisabled);
      add(CVSActions.ACTION_CvsFileStatusDisabled);
      add(CVSActions.ACTION_CvsFileAddDisabled);
      add(CVSActions.ACTION_CvsFileRemoveDisabled);

      ActionGroup cvsFileWatch = new ActionGroup(ResourceStrings.getMessage(143), ResourceStrings.getMessage(144).charAt(0), ResourceStrings.getMessage(77)
        , VCSIcons.VCS_CVS_WATCHES, true);

      cvsFileWatch.setEnabled(false);

      add(cvsFileWatch);
    }
  }

  /**
   * Enabled file menu with update, check-in, status, add and remove, plus a watches submenu for
   * add watch, remove watch, edit and unedit.
   */
  static class CVSFileGroup_2 extends ActionGroup {
    public CVSFileGroup_2() {
      add(CVSActions.ACTION_CvsFileUpdate);
      add(CVSActions.ACTION_CvsFileCheckin);
      add(CVSActions.ACTION_CvsFileStatus);
      add(CVSActions.ACTION_CvsFileAdd);
      add(CVSActions.ACTION_CvsFileRemove);

      ActionGroup cvsFileWatch = new EntriesMessageActionGroup(ResourceStrings.getMessage(143), ResourceStrings.getMessage(144).charAt(0), ResourceStrings.getMessage(77)
        , VCSIcons.VCS_CVS_WATCHES, true);

      cvsFileWatch.add(CVSActions.ACTION_CvsFileAddWatch);
      cvsFileWatch.add(CVSActions.ACTION_CvsFileRemoveWatch);
      cvsFileWatch.add(CVSActions.ACTION_CvsFileEdit);
      cvsFileWatch.add(CVSActions.ACTION_CvsFileUnEdit);

      add(cvsFileWatch);
    }

    public Action getAction(int index) {
      // A request for the first action stores the browser's active node in activeNode.
      if (index == 0) {
        CVS.activeNode = VCSUtils.getBrowserActiveNode();
      }

      return super.getAction(index);
    }
  }
}
