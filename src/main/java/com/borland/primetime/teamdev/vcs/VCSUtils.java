/*
 * Static helpers that connect the IDE's browser and project to version-control work: turning merge
 * conflict markers in a source file into comments and listing each conflict in the message view,
 * keeping two ignore lists in project properties, building backup revisions and backup locations,
 * removing files and finding the configured VCS. Many methods read Browser.getActiveBrowser() and
 * its active project, so they expect a browser with an open project. The ignore lists are numbered
 * properties in the "team" group, a shared one under "ignorePath.N" and a personal one in auto
 * properties under "ignorePath_N". Each list is read from index 0 up to the first missing number.
 * Entries are paths relative to the directory of the project file, decoded by getRelativePath.
 */
package com.borland.primetime.teamdev.vcs;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.teamdev.frontend.OpenTool;
import com.borland.primetime.teamdev.frontend.VCSCommitBrowserDialog;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Color;
import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

public class VCSUtils {
  /**
   * Class objects loaded on first use by isBinaryFileNode through loadClass; each stays null until
   * then.
   */
  static Class fileNodeClass, textFileNodeClass, projectClass;

  /**
   * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the lookup can sit
   * inside expressions and field initialisers.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public static void fixConflictsForJavaSource(File file, MessageCategory conflictCategory) {
    try {
      BufferedReader br = new BufferedReader(new FileReader(file));
      StringBuffer sb = new StringBuffer();
      String line = br.readLine();
      int lineCount = 0;
      Vector conflictLines = new Vector();
      while (line != null) {
        lineCount++;
        // The checks run one after another on the possibly replaced line; no replacement text
        // starts with a later marker, so each line changes at most once.
        if (line.startsWith("<<<<<<<"))
        {
          line = "/** @merge workspace: "+VcsStrings.getMessage(22)+" */";
          conflictLines.addElement(new Integer(lineCount));
        }
        if (line.startsWith("=======")) line = "/** @merge repository: "+VcsStrings.getMessage(1);
        if (line.startsWith(">>>>>>>")) line="*/";
        sb.append(line).append('\n');
        line = br.readLine();
      }
      // The whole file is held in memory and written to a file beside it, which replaces the
      // original only once it is written in full.
      br.close();
      File rewritten = File.createTempFile(file.getName(), null, file.getParentFile());
      PrintWriter pw = new PrintWriter(new FileWriter(rewritten));
      pw.write(sb.toString());
      pw.close();
      // A write error, a failed delete or a failed rename throws here and lands in the catch
      // below; the rewritten text then stays in the temporary file named in the exception.
      if (pw.checkError() || !file.delete() || !rewritten.renameTo(file))
        throw new IOException(rewritten.getPath());
      // Messages are posted only after the rewritten file has taken the original's place.
      for (int i=0;i<conflictLines.size();i++) {
        ConflictMessage msg = new ConflictMessage(Browser.getActiveBrowser().getActiveProject(),new Url(file),VcsStrings.getMessage(7),(Integer)conflictLines.elementAt(i),MergeLineMark.SHARED_INSTANCE);
        Browser.getActiveBrowser().getMessageView().addMessage(conflictCategory,msg);
      }
    }catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Compares everything after the first dot with extension: "Foo.java" matches "java", but
   * "Foo.test.java" gives "test.java" and does not. A name with no dot is compared whole, because
   * indexOf returns -1 and the substring starts at 0.
   */
  public static boolean isFileType(File file,String extension) {
    if (file.getName().substring(file.getName().indexOf(".")+1).equals(extension))
      return true;
    else
      return false;
  }

  /**
   * Treats a node class as text, and returns false, when it is TextFileNode or Project or descends
   * from either. Walking up the superclass chain, the nearest of FileNode, TextFileNode or Project
   * decides: FileNode means binary. A class with none of them above it is also reported as binary.
   * Example: a subclass of TextFileNode returns false once the walk reaches TextFileNode.
   */
  public static boolean isBinaryFileNode(Class type) {
    // Each nested conditional loads the Class and caches it in its static field the first time it
    // is needed.
    if (type == (textFileNodeClass != null ? textFileNodeClass : (textFileNodeClass = loadClass("com.borland.primetime.node.TextFileNode"))) ||
      type == (projectClass != null ? projectClass : (projectClass = loadClass("com.borland.primetime.node.Project"))))
      return false;

    Class superClass = type.getSuperclass();
    while (superClass != null) {
      if (superClass == (fileNodeClass != null ? fileNodeClass : (fileNodeClass = loadClass("com.borland.primetime.node.FileNode")))) return true;
      if (superClass == (textFileNodeClass != null ? textFileNodeClass : (textFileNodeClass = loadClass("com.borland.primetime.node.TextFileNode"))) ||
        superClass == (projectClass != null ? projectClass : (projectClass = loadClass("com.borland.primetime.node.Project")))) return false;
      superClass = superClass.getSuperclass();
    }
    return true;
  }

  public static void setStatusText(String msg,Color color) {
    Browser.getActiveBrowser().getStatusView().setText(msg,color);
  }

  public static Url[] getPersonalExcludedPaths() {
    return getPersonalExcludedPaths(Browser.getActiveBrowser().getActiveProject());
  }

  /**
   * Builds Urls from the personal list "ignorePath_0", "ignorePath_1" and so on, stopping at the
   * first missing index. Each relative path is resolved against the directory that holds the
   * active project's file. Returns Url.EMPTY_ARRAY when there are no entries.
   */
  public static Url[] getPersonalExcludedPaths(Project project) {
    File f = Browser.getActiveBrowser().getActiveProject().getUrl().getParent().getFileObject();
    String relativePath;
    List files = new ArrayList();

    // Reading stops at the first gap, so the remove methods keep the indexes contiguous.
    for(int i=0;(relativePath=project.getAutoProperty("team","ignorePath_"+Integer.toString(i))) != null;i++) {
      files.add(new Url(new File(f,relativePath)));
    }
    
    if (files.size()==0) {
      return Url.EMPTY_ARRAY;
    } else {
      return (Url[])files.toArray(Url.EMPTY_ARRAY);
    }
  }

  /**
   *  Get the excluded path list.
   *
   *  @return Url[] an array of paths that are to be ignored
   */

  public static Url[] getExcludedPaths() {
    return getExcludedPaths(Browser.getActiveBrowser().getActiveProject());
  }

  /**
   * Same as the personal variant but reads the shared list "ignorePath.N" through getProperty with
   * a null default.
   */
  public static Url[] getExcludedPaths(Project project) {
    File f = Browser.getActiveBrowser().getActiveProject().getUrl().getParent().getFileObject();
    String relativePath;
    List files = new ArrayList();

    for(int i=0;(relativePath=project.getProperty("team","ignorePath."+i,null)) != null;i++) {
      files.add(new Url(new File(f,relativePath)));

    }

    if (files.size()==0) {
      return Url.EMPTY_ARRAY;
    } else {
      return (Url[])files.toArray(Url.EMPTY_ARRAY);
    }
  }

  // this function removes the directories and files from the exclude path list
  public static void removePersonalIgnoreFiles(Url[] paths) {
    Project proj = Browser.getActiveBrowser().getActiveProject();
    List files = new ArrayList();
    int i = 0;
    String relativePath;
    // The given Urls are reduced to the decoded relative form that the properties store, so the
    // contains check compares plain strings.
    Url parentUrl = Browser.getActiveBrowser().getActiveProject().getUrl().getParent();

    ArrayList relativePaths = new ArrayList();
    for (int j=0;j<paths.length;j++)
      relativePaths.add(getRelativePath(parentUrl,paths[j]));

    // Compacts the list in one pass. kept counts the entries that stay; a kept entry moves down to
    // index kept-1 once earlier ones were removed, and its old slot is cleared. Example: a, b, c
    // with b removed: a stays at 0, b is cleared, c moves from 2 to 1.
    int kept = 0;
    while ((relativePath = proj.getAutoProperty("team","ignorePath_"+i)) != null) {
      // A matched entry is cleared and the project saved at once, before later entries are moved.
      if (relativePaths.contains(relativePath))
      {
        proj.setAutoProperty("team","ignorePath_"+i,null);
        try {
          proj.save();
        }catch (Exception e) {e.printStackTrace();}
      }
      else if (kept++ < i) {
        proj.setAutoProperty("team","ignorePath_"+(kept-1),relativePath);
        proj.setAutoProperty("team","ignorePath_"+i,null);
      }
      i++;
    }
    // kept below i means at least one entry was removed, so the moves are saved too.
    if (kept < i) {
      try {
        proj.save();
      }catch (Exception e) {e.printStackTrace();}
    }
  }


 // this function removes the directories and files from the exclude path list
  public static void removeTeamIgnoreFiles(Url[] paths) {
    Project proj = Browser.getActiveBrowser().getActiveProject();
    List files = new ArrayList();
    int i = 0;
    String relativePath;
    Url parentUrl = Browser.getActiveBrowser().getActiveProject().getUrl().getParent();

    ArrayList relativePaths = new ArrayList();
    for (int j=0;j<paths.length;j++)
      relativePaths.add(getRelativePath(parentUrl,paths[j]));

    int kept = 0;
    while ((relativePath = proj.getProperty("team","ignorePath."+i,null)) != null) {
      if (relativePaths.contains(relativePath))
      {
        proj.setProperty("team","ignorePath."+i,null);
        try {
          proj.save();
        }catch (Exception e) {e.printStackTrace();}
      }
      else if (kept++ < i) {
        proj.setProperty("team","ignorePath."+(kept-1),relativePath);
        proj.setProperty("team","ignorePath."+i,null);
      }
      i++;
    }
    if (kept < i) {
      try {
        proj.save();
      }catch (Exception e) {e.printStackTrace();}
    }

    if (getActiveVCS() != null) {
      getActiveVCS().removeFromIgnoreList(paths);
    }
  }

  //The argument _ignore_ indicates wether we should ignore this operation for vcs
  public static void addTeamIgnoreFiles(Url[] paths,boolean ignore) {
    Project proj = Browser.getActiveBrowser().getActiveProject();
    int i=0;
    ArrayList pathsToAdd = new ArrayList();
    Url parentUrl = Browser.getActiveBrowser().getActiveProject().getUrl().getParent();
    for (int j=0;j<paths.length;j++) {
      pathsToAdd.add(getRelativePath(parentUrl,paths[j]));
    }
    String relativePath;
    ArrayList names = new ArrayList();
    // Counts the existing entries to find the first free index and collects them for the duplicate
    // check.
    while ((relativePath = proj.getProperty("team","ignorePath."+i,null)) != null) {
      i++;
      names.add(relativePath);
    }

    // Paths already in the list are dropped; the others are added at consecutive indexes starting
    // at the first free one.
    for (Iterator it=pathsToAdd.iterator();it.hasNext();) {
      String path = (String)it.next();
      if (names.contains(path)) it.remove();
      else {
        proj.setProperty("team","ignorePath."+i,path);
        i++;
      }
    }

    // The project is saved even when nothing new was added.
    try {
      proj.save();
    }catch (Exception e) {e.printStackTrace();}

    // When ignore is true, only the project's list changes and the VCS is not told.
    if (!ignore) {
      if (getActiveVCS() != null) {
        getActiveVCS().addToIgnoreList(paths);
      }
    }
  }

  /**
   * Passes ignore as false, so the active VCS's ignore list is updated as well.
   */
  public static void addTeamIgnoreFiles(Url[] paths) {
    addTeamIgnoreFiles(paths,false);
  }

  /**
   * Adds to the personal auto-property list with the same duplicate check as the shared list; no
   * VCS is notified.
   */
  public static void addPersonalIgnoreFiles(Url[] paths) {
    Project proj = Browser.getActiveBrowser().getActiveProject();
    int i=0;
    ArrayList pathsToAdd = new ArrayList();
    Url parentUrl = Browser.getActiveBrowser().getActiveProject().getUrl().getParent();
    for (int j=0;j<paths.length;j++) {
      pathsToAdd.add(getRelativePath(parentUrl,paths[j]));
    }
    String relativePath;
    ArrayList names = new ArrayList();
    while ((relativePath = proj.getAutoProperty("team","ignorePath_"+i)) != null) {
      i++;
      names.add(relativePath);
    }

    for (Iterator it=pathsToAdd.iterator();it.hasNext();) {
      String path = (String)it.next();
      if (names.contains(path)) it.remove();
      else {
        proj.setAutoProperty("team","ignorePath_"+i,path);
        i++;
      }
    }

    try {
    proj.save();
    }catch (Exception e) {e.printStackTrace();}
  }


  /**
   *  Asks if the user wants to convert an old-style .jpr project to a .jpx project
   */

  public static boolean handleOldStyleProjects(Component comp,JBProject proj) {
    // A null project has nothing to convert, and true lets the caller go on.
    if (proj==null) return true;
    if (comp==null) comp = Browser.getActiveBrowser();
    Url url = proj.getUrl();
    // Only a "jpr" extension triggers the question. The method returns false when the user
    // declines or the save fails. Otherwise the project is saved as a .jpx file in the same
    // folder, and the .jpr file and any ".local" file beside it are deleted.
    if (url.getFileExtension().equalsIgnoreCase("jpr")) {
      if (JOptionPane.showConfirmDialog(comp,VcsStrings.getMessage(15),VcsStrings.getMessage(14),JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
        return false;
      }

      File file = url.getFileObject();
      String name = file.getName();
      // The base name ends at the first dot, so "my.app.jpr" becomes "my.jpx".
      String prefix = name.substring(0,name.indexOf('.'));
      File jpxFile = new File(file.getParentFile(),prefix+".jpx");
      try {
        proj.saveAs(new Url(jpxFile));
        File localFile = new File(file.getAbsolutePath()+".local");
        file.delete();
        if (localFile.exists()) localFile.delete();
        return true;

      }catch (Exception e) {e.printStackTrace();return false;}

    }
    return true;
  }

  /**
   *  Show the VCS properties dialog for the active project
   */

  public static void showVcsConfigurationDialog() {
    Browser browser = Browser.getActiveBrowser();
    Project proj = browser.getActiveProject();
    PropertyManager.showPropertyDialog(browser,VcsStrings.getMessage(16),proj,VcsStrings.getMessage(17));
    proj.check();
  }

  /**
   *  Returns the local revisions of a file (the working file and its backups),
   *  or null if there are none.
   */

  public static Vector getLocalRevisions(FileNode node)
  {
    Vector localRevisions = new Vector();

    // The backups come from a BackupManager for this file and project.
    BackupManager bm = new BackupManager(node.getUrl(),(JBProject)node.getProject());
    File[] backups = bm.getBackupFiles();

    // add the working file if the file exists
    if (node.getUrl().getFileObject().exists()) {
      RevisionInfo rev = new RevisionInfo();
      rev.setDate(node.getUrl().getFileObject().lastModified());
      rev.setAuthor(System.getProperty("user.name"));
      // The working file, if it exists, comes first and is marked with FILE_REVISION.
      rev.setRevisionNumber(RevisionInfo.FILE_REVISION);
      rev.setComment(VcsStrings.getMessage(6));
      rev.setLabels(new String[]{VcsStrings.getMessage(5)});
      rev.setVCSFlag(false);
      localRevisions.add(rev);
    }

    for (int i=0;i<backups.length;i++) {
      RevisionInfo rev = new RevisionInfo();
      rev.setDate(backups[i].lastModified());
      rev.setAuthor(System.getProperty("user.name"));
      // A backup's revision number wraps the BackupManager's index for that file name in tildes,
      // for example "~3~".
      rev.setRevisionNumber("~"+Integer.toString(bm.getBackupIndex(node.getUrl(),backups[i].getName()))+"~");
      rev.setComment(VcsStrings.getMessage(4));
      rev.setLabels(new String[]{VcsStrings.getMessage(3)});
      rev.setVCSFlag(false);
      localRevisions.add(rev);
    }

    // Returns null rather than an empty Vector when there is neither a working file nor any
    // backup.
    if (localRevisions.size()==0) return null;
    return localRevisions;
  }


  // backup 'src'
  static public void makeLocalBackup(Url src, int backupVersions) {
    BackupManager backupManager = new BackupManager(src);
    src.getFileObject();
    // The renaming comes before purgeBackups, which gets the backupVersions count.
    backupManager.renameActualFile(src);
    backupManager.purgeBackups(backupVersions);
  }

  /**
   * Maps a file to the same relative place under the project's backup directory. The path is taken
   * below the last source root that contains the file, or below the project path when no source
   * root does. The url comes back unchanged when there is no project, the backup path is null or
   * empty, the source path is empty, or the file lies outside both. Example: source root /p/src,
   * backup directory /p/bak, file /p/src/a/B.java gives /p/bak/a/B.java.
   */
  static public Url getBackupUrl(Url url, JBProject project) {
    if (project == null) return url;
    Url bakUrl = project.getPaths().getBakPath();
    if (bakUrl == null) return url;
    if (bakUrl.toString().length() == 0) return url;

    Url[] sourcePath = project.getPaths().getSourcePath();

    if (sourcePath.length == 0) return url;

    Url sourceRootUrl = null;

    // find the last source directory that contains the given file
    for (int i = 0; i<sourcePath.length; i++) {
      // Later matches overwrite earlier ones, so the last containing root in the source path order
      // wins.
      if (sourcePath[i].isChild(url))
        sourceRootUrl = sourcePath[i];
    }

    if (sourceRootUrl == null) {
      Url projectRootUrl = project.getProjectPath();
      if (projectRootUrl.isChild(url)) {
        String projectBakRoot = bakUrl.getFileObject().getAbsolutePath();
      // this is the same path below the project root
        String bakUrlPath = VCSUtils.getRelativePath(projectRootUrl,url);
        String decodedPath = Url.URL_ENCODING.decode(bakUrlPath);
        // The parts are joined with '/' and then converted to the platform separator.
        String newFilePath = new String(projectBakRoot+'/'+decodedPath).replace('/',File.separatorChar);
        return new Url(new File(newFilePath));
      }
      return url;
    }

    String projectBakRoot = bakUrl.getFileObject().getAbsolutePath();
    // this is the same path below the sourceRoot
    String bakUrlPath = VCSUtils.getRelativePath(sourceRootUrl,url);
    String decodedPath = Url.URL_ENCODING.decode(bakUrlPath);
    String newFilePath = new String(projectBakRoot+'/'+decodedPath).replace('/',File.separatorChar);
    return new Url(new File(newFilePath));
  }

  static public Url getBackupUrl(Url url) {
    return getBackupUrl(url,(JBProject)Browser.getActiveBrowser().getActiveProject());
  }

  /**
   * If the url is open as a writable FileNode, pending edits are saved, the node is closed, the
   * file is deleted through VFS and the node is detached from its parent. A read-only node is left
   * open. The file is then deleted through java.io in every case, and the project tree is
   * refreshed. Returns false only when that final delete throws.
   */
  public static boolean removeFile(Browser browser, Url url)
  {
    //Grab the list of nodes currently open
    Node[] nodes = browser.getOpenNodes(browser.getActiveProject());
    if (nodes !=null) {
      for (int i=0;i<nodes.length;i++) {
        if (!(nodes[i] instanceof FileNode)) continue;
        if (((FileNode)nodes[i]).getUrl().equals(url)) {
          try {
            FileNode fileNode = (FileNode)nodes[i];
            if (!fileNode.isReadOnly()) {
              if (fileNode.isModified()) fileNode.save();
              browser.closeNode(fileNode);
              if (url.getFileObject().exists())
                VFS.delete(url);
              fileNode.setParent(null);
            }
            break;
          }catch (Exception e) {e.printStackTrace();break;}
        }
      }

    }

    try {
      url.getFileObject().delete();
    }catch (Exception e) {e.printStackTrace();return false;}

    try {
      browser.getProjectView().refreshTree();
    }catch (Exception e) {System.err.println("Problem refreshing ProjectView Tree");}

    return true;
  }

  public static String getActiveVCSName()
  {
    return getActiveVCSName(Browser.getActiveBrowser());
  }

  /**
   * Reads "ActiveVCS" from the active project's auto properties and falls back to the default
   * project's value when it is unset. OpenTool.NONE_STRING in either place means no VCS and gives
   * null, as do a null browser and a missing active project.
   */
  public static String getActiveVCSName(Browser browser)
  {
    if (browser==null) return null;
    Project project = (JBProject)browser.getActiveProject();
    String vcsName = null;

    if (project != null)
    {
      vcsName = project.getAutoProperty("team","ActiveVCS");

      if (vcsName != null) {
        if (vcsName.equals(OpenTool.NONE_STRING))
          return null;
        else
          return vcsName;
      }
      else
      {
        // check the default property
        vcsName = Browser.getDefaultProject().getAutoProperty("team","ActiveVCS");
        if (vcsName != null && vcsName.equals(OpenTool.NONE_STRING))
          return null;
        else
          return vcsName;
      }
    }

    return null;
  }

  /**
   * Null when team features are off or no VCS name is set; otherwise whatever VCSFactory returns
   * for that name.
   */
  public static VCS getActiveVCS()
  {
    VCS vcs = null;

    if (JBuilderInfo.isTeamEnabled())
    {
      String vcsName = getActiveVCSName();

      if (vcsName != null)
      {
        vcs = VCSFactory.getVCS(vcsName);
      }
    }

    return vcs;
  }

  /**
   * True only when the url lies under the directory holding the active project's file.
   */
  public static boolean isInProjectDirectory(Url url) {
    Project project = Browser.getActiveBrowser().getActiveProject();
    if (project==null) return false;
    Url projectUrl = project.getUrl().getParent();
    if (projectUrl == null) return false;
    if (projectUrl.isChild(url))
      return true;
    else
      return false;
  }

  /**
   * Creates the backup and output directories that don't exist yet; the backup directory is
   * skipped when its path is unset.
   */
  public static void createBackupAndOutputDirs() {
    JBProject project = (JBProject)Browser.getActiveBrowser().getActiveProject();
    if (project != null) {
      Url bakUrl = project.getPaths().getBakPath();
      Url outUrl = project.getPaths().getOutPath();
      if (bakUrl != null && !bakUrl.getFileObject().exists())
        bakUrl.getFileObject().mkdirs();

      if (!outUrl.getFileObject().exists())
        outUrl.getFileObject().mkdirs();
       }
     }

  /**
   * Null when the active node is not a FileNode.
   */
  public static FileNode getBrowserActiveNode()
  {
    Browser browser = Browser.getActiveBrowser();

    if (browser.getActiveNode() instanceof FileNode)
    {
      return (FileNode)browser.getActiveNode();
    }
    else
    {
      return null;
    }
  }

  /**
   * Keeps only the FileNodes in the project pane selection; with none selected the array is empty.
   */
  public static FileNode[] getSelectedNodesInProjectPane()
  {
    Node nodes[] = null;
    ArrayList fileNodes = new ArrayList();
    Browser browser = Browser.getActiveBrowser();

    nodes = browser.getProjectView().getSelectedNodes();
    for (int i = 0; i < nodes.length; i++)
    {
      if (nodes[i] instanceof FileNode)
      {
        fileNodes.add(nodes[i]);
      }
    }

    return (FileNode[])fileNodes.toArray(new FileNode[0]);
  }

  public static String getPathRelativeToProjectDirectory(Browser browser, Url url)
  {
    return getRelativePath(browser.getActiveProject().getUrl().getParent(),url);
  }

  /**
   * The default value is a semicolon-separated list of file names that getFilesNeededByVCS splits.
   */
  static private final GlobalProperty metaFilesProperty = new GlobalProperty("vcs.metafiles", "files_used_by_vcs",
    "CVS;vssver.scc;Entries;Entries.Log;Entries.Backup;Entries.Static;Repository;Root;Tag;Checkin.prog;Update.prog;Notify;Notify.tmp;Base;Baserev;Baserev.tmp;Template");

  static private final GlobalArrayProperty binaryFileTypesProperty = new GlobalArrayProperty("vcs.binaryfiletypes","binary_file_extensions");

  /**
   * Splits the current property value on ';'; StringTokenizer skips empty tokens, so ";;" leaves
   * no blank entries.
   */
  static public String[] getFilesNeededByVCS()
  {
    String files = metaFilesProperty.getValue();
    StringTokenizer sTokens = new StringTokenizer(files,";");
    List fileList = new ArrayList();

    while (sTokens.hasMoreTokens())
    {
      fileList.add(sTokens.nextToken());
    }

    return (String[])fileList.toArray(new String[0]);
  }

  // get the decoded relative path of the url to a base url
  public static String getRelativePath(Url baseUrl, Url url) {
    // The Url's relative path is URL-encoded; decoding it gives the plain form that the ignore
    // lists store and compare.
    String relativePath = baseUrl.getRelativePath(url);
    return Url.URL_ENCODING.decode(relativePath);
  }

  public static void showProjectStatus(Browser browser, CommitAction doOnOk)
  {
    // Nothing is shown without an active project; the message used depends on whether a commit
    // action is given.
    if (browser.getActiveProject() == null)
      return;

    String msg = doOnOk == null ? VcsStrings.getMessage(18) : VcsStrings.getMessage(19);

    VCSCommitBrowserDialog vcsDialog = new VCSCommitBrowserDialog(browser, msg, true, doOnOk);
    vcsDialog.show();

  }
}
