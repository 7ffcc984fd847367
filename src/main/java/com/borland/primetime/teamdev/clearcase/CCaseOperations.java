/*
 * Static helpers that run ClearCase commands through CCRunner to list, create and query views and
 * VOBs, and to add, check out, undo checkouts of and check in project files. Each command is run
 * with CCRunner.runAndWait after CCRunner.setDirectory picks the working directory, and success is
 * read right afterwards from CCRunner.getExitCode, where 0 means success. Operations on several
 * files sort the URLs and group them by parent directory, so that one command is issued per
 * directory. Adding files first puts unversioned parent directories under version control.
 * Checking in first offers merges through WizardMerge and then hands the remaining files to
 * WizardCheckinFiles.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.PathSet;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import gnu.regexp.RE;
import gnu.regexp.REMatch;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class CCaseOperations {
  /**
   * The private constructor prevents instances; every member is static.
   */
  private CCaseOperations() {
  }

  
  /**
   * The project is resolved at once, but opening it, setting its paths, storing the team
   * properties and saving all run later on the Swing event thread, after this method has returned;
   * if getProject throws, the error is printed and nothing is queued.
   */
  public static void makeProject(final Url url, final Project project, 
				 final boolean skipPathSetup, final boolean autoSave) {
    final File projectDir = url.getParent().getFileObject();
    try {
      final JBProject jbProject = (JBProject)Project.getProject(url);
      SwingUtilities.invokeLater(
	new Runnable() {
	  public void run() {
	    Browser.getActiveBrowser().doOpen(url, project, false);

	    // Source and doc paths come from a PathSet filled from the project's parent directory,
	    // while output, backup and working directories are fixed to classes, bak and the project
	    // directory.
	    if(!skipPathSetup) {
	      PathSet pathSet = new PathSet("");
	      pathSet.addEntries(jbProject.getUrl().getParent());
	      jbProject.getPaths().setSourcePath(pathSet.getSourcePath());
	      jbProject.getPaths().setDocPath(pathSet.getDocPath());
	      jbProject.getPaths().setOutPath(new Url(new File(projectDir, "classes")));
	      jbProject.getPaths().setBakPath(new Url(new File(projectDir, "bak")));
	      jbProject.getPaths().setWorkingDirectory(new Url(projectDir));
	    }	  
	    // These properties are set before save below so that they are written with the project.
	    jbProject.setAutoProperty("team", "ActiveVCS", (new ClearCase()).getName());
	    jbProject.setAutoProperty("team", "ClearCaseAutoSave", autoSave ? "1" : "0");

	    try {
	      jbProject.save();
	      Browser.getActiveBrowser().getProjectView().refreshTree();
	    } 
	    catch(IOException e) {
	      e.printStackTrace();
	    }
	  }
	}	  
      );
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Runs catcs for the view tag and joins the output, ending each line with "\n"; empty output
   * gives an empty string.
   */
  public static String getConfigSpec(String tag) {
    String[] output = 
      CCRunner.runAndWait("catcs", "-tag " + tag);

    int length = output.length;
    StringBuffer returnString = new StringBuffer();
    for(int i=0; i<length; i++) {
      returnString.append(output[i] + "\n");
    }
    return returnString.toString();
  }

  /**
   * Returns the first root, searching downwards, that holds a directory named after the view, or
   * null if none does; the first root containing "C:" and every root before it are never tested,
   * e.g. roots A:, C:, D:, Z: test only Z: and D:.
   */
  public static File getWindowsViewDrive(String view) {
    File[] drives = File.listRoots();
    // search drives from the last one down, stopping at C:
    for(int i=drives.length-1; (i>-1) && (drives[i].toString().indexOf("C:")==-1); --i) {
      File dir = new File(drives[i], view);
      if (dir.isDirectory()) {
	return drives[i];
      }
    }
    return null;
  }

  /**
   * Name and location pair parsed from lsview or lsvob output; ordering compares only name, so a
   * sorted array is alphabetical by name, and isNew is true only when the three-argument
   * constructor is given true.
   */
  public static class CCStorageElement implements Comparable {
    public String name;
    public String location;
    public boolean isNew;

    public int compareTo(Object object) {
      return name.compareTo(((CCStorageElement)object).name);
    }
    public String toString() { 
      return name; 
    }

    public CCStorageElement(String n, String l, boolean newOne) {
      name = n;
      location = l;
      isNew = newOne;
    }

    public CCStorageElement(String n, String l) {
      name = n;
      location = l;
      isNew = false;
    }
  }

  /**
   * Runs lsview and keeps only lines that match: two leading characters are skipped, then the
   * first whitespace-separated token becomes the name and the next the location, e.g. "* myview
   * /views/myview.vws" gives myview and /views/myview.vws. On an exception the entries collected
   * so far are still sorted and returned.
   */
  public static CCStorageElement[] getViewList() {
    ArrayList viewList = new ArrayList();
    try {
      RE matchRe = new RE("^..(\\S+)\\s+(\\S+)");
      REMatch match;
      String[] viewLines = CCRunner.runAndWait("lsview", "");
      int i = 0;
      int numLines = viewLines.length;
      while(i<numLines) {
	if( (match = matchRe.getMatch(viewLines[i])) != null) {
	  viewList.add(new CCStorageElement(match.toString(1), match.toString(2)));
	}
	++i;
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    CCStorageElement[] result = (CCStorageElement[])viewList.toArray(new CCStorageElement[0]);
    Arrays.sort(result);
    return result;
  }

  /**
   * Applies the same two-column parsing, sorting and error handling as getViewList to lsvob
   * output.
   */
  public static CCStorageElement[] getVobList() {
    ArrayList vobList = new ArrayList();
    try {
      RE matchRe = new RE("^..(\\S+)\\s+(\\S+)");
      REMatch match;
      String[] vobLines = CCRunner.runAndWait("lsvob", "");
      int i = 0;
      final int numLines = vobLines.length;
      while(i<numLines) {
	if(null != (match = matchRe.getMatch(vobLines[i])))
	  vobList.add(new CCStorageElement(match.toString(1), match.toString(2)));
	++i;
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    CCStorageElement[] result = (CCStorageElement[])vobList.toArray(new CCStorageElement[0]);
    Arrays.sort(result);
    return result;
  }

  /**
   * Runs lsview again on every call and compares names exactly, case included.
   */
  public static boolean viewExists(String viewName) {
    CCStorageElement[] viewList = getViewList();
    for(int i=viewList.length-1; i>-1; --i) {
      if(true == viewList[i].name.equals(viewName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only the exit code decides the result; the command output is discarded.
   */
  public static boolean makeView(String viewTag, String viewPath) {
    String[] results = CCRunner.runAndWait("mkview", "-tag " + viewTag + " " + viewPath);
    return (0 == CCRunner.getExitCode());
  }

  /**
   * The tag, quoted title, password and path fill placeholders {0} to {3} in that order; on a
   * nonzero exit every output line is joined with "\n" into the CCRunException message.
   */
  public static String[] makeVob(String vobPath, String vobTag, String vobTitle,
				 String password) throws CCRunException {
    String[] results = CCRunner.runAndWait("mkvob", 
					   Strings.format("-public -tag {0} -c \"{1}\" -password {2} {3}",
							  vobTag,
							  vobTitle,
							  password,
							  vobPath));
    if(0 != CCRunner.getExitCode()) {
      int numLines = results.length;
      StringBuffer returnString = new StringBuffer();
      for(int i=0; i<numLines; i++) {
	returnString.append(results[i] + "\n");
      }
      throw new CCRunException(returnString.toString());
    }
    return results;
  }

  /**
   * Leaves the runner pointed at dir and checks out "." unreserved with no comment; the exit code
   * is not checked here.
   */
  public static void checkoutDir(File dir) {
    CCRunner.setDirectory(dir);
    CCRunner.runAndWait("checkout", "-unreserved -nc .");
  }
  
  /**
   * Deletes files depth-first and then the directory itself, ignoring each delete result.
   */
  private static void deleteRecursive(File workingDirectory) {
    File[] files = workingDirectory.listFiles();
    int numFiles = files.length;
    for(int i=0; i<numFiles; i++) {
      if(files[i].isDirectory()) {
	deleteRecursive(files[i]);
      } 
      else {
	files[i].delete();
      }
    }

    workingDirectory.delete();
  }

  /**
   * Copies origDir's tree into destDir by creating each subdirectory with a versioned mkdir and
   * moving plain files with renameTo; a failed mkdir returns from that level at once, leaving its
   * remaining entries in origDir.
   */
  private static void moveFilesInto(File destDir, File origDir) {
    File[] origFiles = origDir.listFiles();
    int numFiles = origFiles.length;

    try {
      for(int i=0; i<numFiles; i++) {
	if(origFiles[i].isDirectory()) {
	  // This is reset before each mkdir because the recursive call below points the runner at a
	  // child directory.
	  CCRunner.setDirectory(destDir);
	  CCRunner.runAndWait("mkdir", "-nc " + origFiles[i].getName());
	  if(0 != CCRunner.getExitCode()) {
	    return;
	  }
	  moveFilesInto(new File(destDir, origFiles[i].getName()), origFiles[i]);
	}
	else {
	  origFiles[i].renameTo(new File(destDir, origFiles[i].getName()));
	}
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Replaces the unversioned directory at url with a versioned one of the same name. A failed
   * rename shows a message and throws AddException, while any other exception is printed and the
   * later steps still run.
   */
  private static void moveIntoVersionControl(Url url) throws AddException {
    File workingDirectory = url.getParent().getFileObject();
    File origFile = url.getFileObject();
    File tempFile = null;
    try {
      // The directory is renamed aside to "<canonical path>.preCC" so its name is free for the
      // versioned mkdir below. Its contents are then moved into the new directory and the renamed
      // copy is deleted once no files remain in it.
      if(!origFile.renameTo(tempFile = new File(origFile.getCanonicalPath() + ".preCC"))) {
	String errMesg = Strings.format(ClearCaseMessages.getMessage(107), origFile.getName());
	JOptionPane.showMessageDialog(Browser.getActiveBrowser(), errMesg);
	throw new AddException(errMesg);
      }
    }
    catch(AddException ex) {
      throw ex;
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }

    File origDir = url.getFileObject();
    // The parent must be checked out before mkdir can add a new entry to it.
    CCaseOperations.checkoutDir(workingDirectory);
    CCRunner.setDirectory(workingDirectory);
    CCRunner.runAndWait("mkdir", "-nc " + origDir.getName());
    
    moveFilesInto(origDir, tempFile);

    // The renamed copy is removed only when no regular file remains anywhere in it, so files that
    // failed to move are kept there.
    if(!hasFiles(tempFile)) {
      deleteRecursive(tempFile);
    }
  }

  /**
   * True when a regular file exists at any depth; a tree of only empty directories counts as
   * empty.
   */
  private static boolean hasFiles(File dir) {
    File[] files = dir.listFiles();
    for(int i=0; i<files.length; i++) {
      if(!files[i].isDirectory() || hasFiles(files[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * If the file's parent is unversioned, walks upwards until a versioned directory or the project
   * directory is reached and moves the topmost unversioned directory, with everything below it,
   * into version control. For example, with P versioned and P/a/b/F.java, b and a are unversioned,
   * the walk stops at P and a is moved.
   */
  private static void addParentsToVersionControl(Url url) throws AddException {
    ClearCase clearCase = ClearCase.getInstance();
    Url dirUrl = url.getParent();
    Url lastGoodDir = null;
    final Url projectUrl = Browser.getActiveBrowser().getActiveProject().getUrl().getParent();
    boolean projectReached = false;
    boolean versioned = clearCase.isUnderVCS(dirUrl);
    if(false == versioned) {
      while((false == versioned) && (false == projectReached)) {
	lastGoodDir = dirUrl;
	dirUrl = dirUrl.getParent();
	versioned = clearCase.isUnderVCS(dirUrl);
	if(true == dirUrl.equals(projectUrl)) {
	  projectReached = true;
	}
      }
      moveIntoVersionControl((lastGoodDir != null) ? lastGoodDir : dirUrl);
    }
  }

  /**
   * Sorts the caller's array in place. For each file it versions the parents, checks out the
   * parent, creates and checks in the element with mkelem -ci, checks it out again and checks in
   * the parent. It returns false at the first failing step, keeping work already done; an
   * AddException is only printed.
   */
  public static boolean addFiles(Url[] urls) {
    String verDesc = ClearCaseMessages.getMessage(39);
    Arrays.sort(urls);
    final int arrLen = urls.length;
    for(int i=0; i<arrLen; i++) {
      Url dirUrl = urls[i].getParent();
      try {
	addParentsToVersionControl(urls[i]);
      }
      catch(AddException ex) {
	ex.printStackTrace();
      }
      CCaseOperations.checkoutDir(dirUrl.getFileObject());
      CCRunner.setDirectory(dirUrl.getFileObject());
      CCRunner.runAndWait("mkelem",
			  "-ci -c \"" + verDesc + "\" " + urls[i].getName());
      if(0 != CCRunner.getExitCode()) {
	return false;
      }
      CCRunner.setDirectory(dirUrl.getFileObject());
      CCRunner.runAndWait("checkout",
			  "-unreserved -nc \"" + urls[i].getName() + "\"");
      if(0 != CCRunner.getExitCode()) {
	return false;
      }
      // The directory is checked in by name from its own parent, so the runner moves up one level.
      CCRunner.setDirectory(dirUrl.getParent().getFileObject());
      CCRunner.runAndWait("checkin", 
			  Strings.format("-c \"{0}\" " + dirUrl.getName(),
					 ClearCaseMessages.getMessage(20))); 
      if(0 != CCRunner.getExitCode()) {
	return false;
      }
    }
    return true;
  }

  /**
   * Shows the view wizard and disposes of it once show returns.
   */
  public static void editViews() {
    WizardEditViews wizard = new WizardEditViews();
    wizard.show();
    wizard.dispose();
  }

  /**
   * Files are grouped before the dialog, whose text depends on the file count. On Yes, one
   * uncheckout -rm runs per group, and urls_index walks the sorted array across groups, so
   * same-parent URLs must be adjacent.
   */
  public static void unCheckoutFiles(Url[] urls) {
    Arrays.sort(urls);    
    GroupInfo info = groupByParent(urls);
    int urls_index = 0;
    String warning, allOne;
    if (urls.length > 1) {
      allOne = ClearCaseMessages.getMessage(132);
    } else {
      allOne = ClearCaseMessages.getMessage(139);
    }
    warning = ClearCaseMessages.getMessage(148);
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    JList list = new JList();
    DefaultListModel model = new DefaultListModel();
    list.setModel(model);
    for (int i = 0; i < urls.length; i++) {
      model.addElement(urls[i].getFullName());
    }
    JScrollPane scrollPanel = new JScrollPane();
    scrollPanel.getViewport().add(list);
    panel.add(new JLabel(Strings.format(warning, allOne)), BorderLayout.NORTH);
    panel.add(scrollPanel, BorderLayout.CENTER);
    int result = JOptionPane.showConfirmDialog(Browser.getActiveBrowser(), 
					       panel, 
					       ClearCaseMessages.getMessage(149), 
					       JOptionPane.YES_NO_OPTION);
    if (result==JOptionPane.YES_OPTION) {
      for(int i = 0; i < info.numGroups; ++i) { // each group
	int numInGroup = info.groups[i];
	StringBuffer cmdArgs = new StringBuffer("-rm");
	// The directory comes from the group's first URL, read before the index advances.
	CCRunner.setDirectory(urls[urls_index].getParent().getFileObject());
	for(int j = 0; j < numInGroup; ++j) {
	  cmdArgs.append(" " + urls[urls_index++].getName());
	}
	String[] returnArray = CCRunner.runAndWait("uncheckout",
						   cmdArgs.toString());
      }
    }
  }

  /**
   * Runs one unreserved checkout per parent group and shows a confirmation after each successful
   * group, so several groups give several dialogs; the wording depends on the total file count.
   */
  public static void checkoutFiles(Url[] urls) {
    Arrays.sort(urls);    
    GroupInfo info = groupByParent(urls);
    int urls_index = 0;
    for(int i = 0; i < info.numGroups; ++i) { // each group
      int numInGroup = info.groups[i];
      StringBuffer cmdArgs = new StringBuffer("-unreserved -nc");
      CCRunner.setDirectory(urls[urls_index].getParent().getFileObject());
      for(int j = 0; j < numInGroup; ++j) {
	cmdArgs.append(" " + urls[urls_index++].getName());
      }
      String[] returnArray = CCRunner.runAndWait("checkout", 
						 cmdArgs.toString());
      if (0 == CCRunner.getExitCode()) {
        String infoMessage;
	if (urls.length > 1) {
	  infoMessage = ClearCaseMessages.getMessage(111);
	} else {
	  infoMessage = ClearCaseMessages.getMessage(109);
	}
        JOptionPane.showMessageDialog(Browser.getActiveBrowser(), 
				      infoMessage, 
				      ClearCaseMessages.getMessage(28), 
				      JOptionPane.PLAIN_MESSAGE);
      }
    }
  }

  /**
   * groups[k] holds the size of the k-th run of consecutive URLs sharing a parent, and numGroups
   * counts the entries in use.
   */
  private static class GroupInfo {
    public int[] groups;
    public int numGroups;
  }
  /**
   * urls must be non-empty, since urls[0] is read before the loop. Runs are counted in the given
   * order, so a parent that reappears later starts a new group: parents A, A, B give groups 2 and
   * 1, and numGroups is 1 after the loop. The final increment then counts the last run, making it
   * 2.
   */
  private static GroupInfo groupByParent(Url[] urls) {
    int arrayLen = urls.length;
    GroupInfo info = new GroupInfo();
    info.groups = new int[arrayLen];
    info.numGroups = 0;
    info.groups[0] = 0;
    Url last_path = urls[0].getParent();
    for(int ii = 0; ii < arrayLen; ++ii) {
      if (urls[ii].getParent().equals(last_path)) {
	++info.groups[info.numGroups];
      } else {
	last_path = urls[ii].getParent();
	++info.numGroups;
	info.groups[info.numGroups] = 1;
      }
    }
    if (info.groups[0] > 0) {
      ++info.numGroups;
    }
    return info;
  }
  /**
   * urls and needsMerge are parallel arrays; mergedList starts with the files that need no merge,
   * performTask adds the files merged without trouble, and getNewList returns them sorted for
   * check-in.
   */
  private static class WizardMerge extends AbstractProgressWizard {
    Url[] urls;   // files selected for checkin
    boolean[] needsMerge;
    ArrayList mergedList;
    DefaultListModel listModel;
    JList fileList;
    JScrollPane scrollPane;
    JPanel customPanel = new JPanel();

    public WizardMerge(Url[] source, boolean[] need) {
      super(ClearCaseMessages.getMessage(43));
      scrollPane = new JScrollPane();
      fileList = new JList();
      listModel = new DefaultListModel();
      mergedList = new ArrayList();
      urls = source;
      needsMerge = need;
      int numUrls = urls.length;
      for(int ii=0; ii < numUrls; ++ii) {
	if (!needsMerge[ii]) {
	  mergedList.add(urls[ii]);
	}
      }
    }
    
    public Url[] getNewList() {
      Url[] result = (Url[])mergedList.toArray(new Url[0]);
      Arrays.sort(result);
      return result;
    }
    
    protected String getIntroText() {
      return ClearCaseMessages.getMessage(38);
    }
    protected String getDoneSuccessText() {
      return ClearCaseMessages.getMessage(41);
    }
    protected String getWaitText() {
      return ClearCaseMessages.getMessage(58);
    }
    protected String getDoneErrorText() {
      return ClearCaseMessages.getMessage(42);
    }
    protected HelpTopic getHelpTopic() {
      return null;
    }

    /**
     * For each flagged file, merges the LATEST version of its cached branch into it, e.g. "-abort
     * -to F.java F.java@@<branch>/LATEST". A nonzero exit still keeps the file when the first
     * stderr line reports an existing merge; otherwise the file is dropped. The method returns
     * true even when files are dropped.
     */
    protected boolean performTask() {
      FileCache fileCache = ClearCase.getFileCache();
      int numFiles = urls.length;
      for (int ii=0; ii < numFiles; ++ii) {
	if (needsMerge[ii]) {
	  FileCache.FileDesc fd = fileCache.getElement(urls[ii].getFileObject());
	  CCRunner.setDirectory(urls[ii].getParent().getFileObject());
	  CCRunner.runAndWait("merge",
			      "-abort -to " + urls[ii].getName() +
			      " " + urls[ii].getName() + "@@" +
			      fd.branch + "/" +
			      "LATEST", false);
	  boolean noProblem = true;
	  if (0 != CCRunner.getExitCode()) {
	    String[] stderr = CCRunner.getStderr();
	    if ((stderr.length > 0) && 
		(stderr[0].indexOf("Already a merge from version"))!=-1) 
	    {
	      noProblem = true;
	    } else {
	      noProblem = false;
	    }
	  }
	  if (noProblem) {
	    mergedList.add(urls[ii]);
	  }
	}
      }
      return true;
    }
    
    /**
     * Lists only the full names of files flagged for merge.
     */
    public JPanel getCustomPanel()  {
      customPanel.setLayout(new BorderLayout());
      scrollPane.getViewport().add(fileList);
      customPanel.add(scrollPane, BorderLayout.CENTER);
      fileList.setModel(listModel);
      int numFiles = urls.length;
      for(int ii=0; ii < numFiles; ++ii) {
	if (needsMerge[ii]) { 
	  listModel.addElement(urls[ii].getFullName());
	}
      }
      return customPanel;
    }
  }
  /**
   * Merges are resolved first, and the check-in wizard opens only if at least one file remains.
   */
  public static void checkinFiles(Url[] urls)  {
    Url[] newUrls = resolveMerges(urls);
    if (newUrls.length > 0) {
      WizardCheckinFiles wizard = new WizardCheckinFiles(newUrls);
      wizard.show();
      wizard.dispose();
    }
  }
  /**
   * A file is flagged when the first entry from getRevisions is not the working revision; files
   * without revisions stay unflagged. With no flags the array comes back unchanged and unsorted;
   * otherwise the wizard's sorted list replaces it.
   */
  private static Url[] resolveMerges(Url[] originalUrls) {
    int numOriginalUrls = originalUrls.length;
    
    ClearCase vcs = ClearCase.getInstance();
    FileCache fileCache = ClearCase.getFileCache();
    boolean needSelection = false;
    boolean[] usMergedYet = new boolean[originalUrls.length];
    for(int ii=0; ii < numOriginalUrls; ++ii) {
      Vector fullRevisionInfo = vcs.getRevisions(originalUrls[ii]);
      int numUrlRevisions = fullRevisionInfo.size();
      if (numUrlRevisions > 0) {
	RevisionInfo ri = (RevisionInfo)fullRevisionInfo.get(0);
	usMergedYet[ii] = !(ri.isWorkingRevision());
	if (!needSelection && usMergedYet[ii]) {
	  needSelection = true;
	}
      }
    }
  
    if (needSelection) {
      WizardMerge wizard = new WizardMerge(originalUrls, usMergedYet);
      wizard.show();
      originalUrls = wizard.getNewList();
      wizard.dispose();
    }
    return originalUrls;
  }

  /**
   * Shows the tag wizard and disposes of it once show returns.
   */
  public static void addVersionLabel() {
    WizardAddTag wizard = new WizardAddTag();
    wizard.show();
    wizard.dispose();
  }
}
