package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.node.UnknownLightweightNode;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.ProjectAutoArrayProperty;
import com.borland.primetime.properties.ProjectAutoProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.util.ClipPath;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.viewer.TextNodeViewer;
import com.borland.primetime.viewer.TextViewerComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.Action;

/**
 * Property group used to store history information.
 */
public class HistoryPropertyGroup implements PropertyGroup {
  static Class textNodeViewerClass;

  private static final String VALUE_SEPARATOR = ",";
  public static final String BLANK = "";

  public HistoryPropertyGroup() { }

  static class UrlNodeCookie {
    Url projectUrl;
    Url nodeUrl;
    static final String FIELD_SEPARATOR = ";";

    /**
     * Return a string with the project and node paths, separated
     * by ';', with the project first
     */
    public String getRelativeString(Url documentUrl) {
      return documentUrl.getRelativePath(projectUrl, 2) +
        FIELD_SEPARATOR +
        documentUrl.getRelativePath(nodeUrl, 2);
    }

    /**
     * Any failure to load the project or find the node gives null, so getOpenFiles can return null
     * elements.
     */
    public Node getNode() {
      try {
        return Project.getProject(projectUrl).getNode(nodeUrl);
      }
      catch (Exception e) {}
      return null;
    }

    /**
     *
     * @param line          A String holding the project and node paths,
     *                      separated by ';'
     * @param projectDir    The Url the stored paths are relative to
     * @throws Exception    if the line is malformed or the node does not exist
     */
    public UrlNodeCookie(String line, Url projectDir) throws Exception {
      // Fewer than two fields makes nextElement throw, which the callers treat as a bad entry and
      // skip.
      StringTokenizer fields = new StringTokenizer(line, FIELD_SEPARATOR);
      this.projectUrl = projectDir.getRelativeUrl((String)fields.nextElement());
      this.nodeUrl = projectDir.getRelativeUrl((String)fields.nextElement());

      // Only the node's file is checked; the project's existence is found out later by getNode,
      // which gives null if it fails.
      if (!VFS.exists(nodeUrl))
        throw new VetoException("Node " + nodeUrl +
                                " does not exist");
    }

    public UrlNodeCookie(UrlNode urlNode) {
      this.projectUrl = urlNode.getProject().getUrl();
      this.nodeUrl = urlNode.getUrl();
    }

  }

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      // A missing class is turned into an Error, so it is not caught by the catch (Exception)
      // blocks around the callers.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // =========================================================================
  public static final String CATEGORY = "history";
  public static final String AUTO_CATEGORY = "history.files";

  public static final ProjectAutoProperty PROP_PROJECT_ACTIVE_FILE =
      new ProjectAutoProperty(AUTO_CATEGORY, "active");
  public static final ProjectAutoArrayProperty PROP_PROJECT_OPEN_FILES =
      new ProjectAutoArrayProperty(AUTO_CATEGORY, "open");

  public static final GlobalProperty PROP_LAST_DIRECTORY =
      new GlobalProperty(CATEGORY, "directory.last");
  public static final GlobalBooleanProperty PROP_RESTORE_FILES =
      new GlobalBooleanProperty(CATEGORY, "files.restore", true);
  public static final GlobalProperty PROP_ACTIVE_FILE =
      new GlobalProperty(CATEGORY, "files.active");
  public static final GlobalArrayProperty PROP_OPEN_FILES =
      new GlobalArrayProperty(CATEGORY, "files.open");
  public static final GlobalArrayProperty PROP_HISTORY_FILES =
      new GlobalArrayProperty(CATEGORY, "files.reopen");
  public static final GlobalProperty PROP_ACTIVE_PROJECT =
      new GlobalProperty(CATEGORY, "projects.active");
  public static final GlobalArrayProperty PROP_OPEN_PROJECTS =
      new GlobalArrayProperty(CATEGORY, "projects.open");
  public static final GlobalArrayProperty PROP_HISTORY_PROJECTS =
      new GlobalArrayProperty(CATEGORY, "projects.reopen");

  /**
   * Cap on each reopen list; the menu labels shown by the action groups rely on it staying small.
   */
  static int maxReopenCount = 10;

  static ArrayList reopenProjects = new ArrayList();
  static ArrayList openProjectUrls = new ArrayList();
  static ArrayList reopenFiles = new ArrayList();
  static ArrayList openFiles = new ArrayList();
  static Url activeProjectUrl;
  static UrlNodeCookie activeFile;

  // =========================================================================
  public void initializeProperties() {
    readProperties();
  }

  public PropertyPageFactory getPageFactory(Object context) {
    return null;
  }

  // =========================================================================
  /**
   * Push a Url to the front of the reopen list for projects or files
   */
  public static void pushReopenUrl(Url reopenUrl) {
    // Projects and files are kept in separate lists, chosen by the file extension.
    if (Project.isProjectExtension(reopenUrl.getFileExtension())) {
      // Remove it from the list, but only if it's already there
      reopenProjects.remove(reopenUrl);

      // Removing first and then inserting at 0 keeps each Url at most once, with the most recent
      // first.
      reopenProjects.add(0, reopenUrl);

      // Remove extra entries (can only grow by 1)
      while (reopenProjects.size() > maxReopenCount)
        reopenProjects.remove(reopenProjects.size() - 1);
    }
    else {
      // Remove it from the list, but only if it's already there
      reopenFiles.remove(reopenUrl);

      reopenFiles.add(0, reopenUrl);

      // Remove extra entries (can only grow by 1)
      while (reopenFiles.size() > maxReopenCount)
        reopenFiles.remove(reopenFiles.size() - 1);
    }
  }

  public static void removeReopenUrl(Url reopenUrl) {
    if (Project.isProjectExtension(reopenUrl.getFileExtension())) {
      // Remove it from the list, but only if it's already there
      reopenProjects.remove(reopenUrl);
    }
    else {
      // Remove it from the list, but only if it's already there
      reopenFiles.remove(reopenUrl);
    }
  }

  // --- BrowserAction: ReopenUrlAction -------------------------------------
  static class ReopenUrlAction extends BrowserAction {
    /**
     * Url opened by this action; the action's labels are built from it.
     */
    Url reopenUrl;

    public void actionPerformed(Browser browser) {
      // Reopen the url if it exists
      if (VFS.exists(reopenUrl)) {
        try {
          if (Project.isProjectExtension(reopenUrl.getFileExtension())) {
            // Open project
            Project project = Project.getProject(reopenUrl);
            if (project != null) {
              browser.setActiveProject(project);
              browser.setLastOpenedUrl(reopenUrl);
            }
            else {
              // Remove it from lists
              reopenProjects.remove(reopenUrl);
              // Warning
              String warnMsg = MessageBundle.getString(250);
              browser.getStatusView().setText( Strings.format(warnMsg, reopenUrl.getFile()) );
            }
          }
          else {
            // Open File
            Project activeProject = browser.getActiveProject();
            if (activeProject == null)
              activeProject = Browser.getDefaultProject();
            // Files open in the active project, or in the default project when none is active.
            browser.setActiveNode( activeProject.getNode(reopenUrl), true );
            browser.setLastOpenedUrl(reopenUrl);
          }
        }
        catch (Exception e) { }
      }
      else {
        // The Url is gone, so it is dropped from both lists, since either may hold it.
        reopenProjects.remove(reopenUrl);
        reopenFiles.remove(reopenUrl);
        String warnMsg = MessageBundle.getString(129);
        browser.getStatusView().setText( Strings.format(warnMsg, reopenUrl.getFile()) );
      }
    }

    public ReopenUrlAction(Url reopenUrl, char accel) {
      StringBuffer strBuf = new StringBuffer(BLANK);
      strBuf.append(accel);
      strBuf.append(" ");

      this.reopenUrl = reopenUrl;

      // Clip the path, if necessary
      String name = ClipPath.clipMenuItemPath(reopenUrl.getFile(), 360);

      strBuf.append(name);

      setShortText( strBuf.toString() );
      if (Project.isProjectExtension(reopenUrl.getFileExtension())) {
        String fmtString = MessageBundle.getString(307);
        setLongText(Strings.format(fmtString, reopenUrl.getFile()));
      }
      else {
        String fmtString = MessageBundle.getString(303);
        setLongText(Strings.format(fmtString, reopenUrl.getFile()));
      }

      setMnemonic(accel);
    }
  }

  // --- ActionGroup: GROUP_ReopenProjects ----------------------------------
  public static final ActionGroup GROUP_ReopenProjects = new ActionGroup() {
    public int getActionCount() {
      return reopenProjects.size();
    }
    public Action[] getActions() {
      Action reopenActionArray[] = new Action[reopenProjects.size()];
      for (int i=0; i<reopenActionArray.length; i++) {
        // Projects get digit accelerators "0"–"9"; String.valueOf(i).charAt(0) gives only the
        // first digit, so index 10 or above would repeat "1".
        String indexText = String.valueOf(i);
        reopenActionArray[i] = new ReopenUrlAction(
          (Url)reopenProjects.get(i),
          indexText.charAt(0));
      }

      return reopenActionArray;
    }
  };

  // --- ActionGroup: GROUP_ReopenFiles -------------------------------------
  public static final ActionGroup GROUP_ReopenFiles = new ActionGroup() {
    public int getActionCount() {
      return reopenFiles.size();
    }
    public Action[] getActions() {
      Action reopenActionArray[] = new Action[reopenFiles.size()];
      for (int i=0; i<reopenActionArray.length; i++)
        reopenActionArray[i] = new ReopenUrlAction(
          (Url)reopenFiles.get(i),
          (char)('A' + i));

      return reopenActionArray;
    }
  };

  // =========================================================================
  // --- Available wrappers for auto property accessors ---------------------
  /**
   * Get Node that represents the active file in the given project
   */
  public static Node getProjectActiveNode( Project theProject ) {
    String activeFilePath = HistoryPropertyGroup.PROP_PROJECT_ACTIVE_FILE.getValue( theProject );
    if ( activeFilePath != null && activeFilePath.length() > 0 ) {
      // Stored paths are relative to the folder holding the project file, not to the project file
      // itself.
      Url activeFileUrl = new Url( theProject.getUrl().getFileObject().getParentFile() ).getRelativeUrl( activeFilePath );
      // The stored value may be a lightweight node's name rather than a file path; when no file
      // exists at that path, it is looked up by name instead.
      if ( !VFS.exists( activeFileUrl ) ) {
        // try again, using lightweight nodes
         return findProjectNode( theProject, activeFilePath );
      }
      try {
        return theProject.getNode( activeFileUrl );
      } catch ( Exception e ) { }
    }
    return null;
  }

  /**
   * Find the editor state for a specific node,
   * if it has been specified. Returns null if the state is not available.
   */
  public static String getEditorState( FileNode textNode ) {
    Project theProject = textNode.getProject();
    String[] openFiles = PROP_PROJECT_OPEN_FILES.getValues( theProject );
    Url projectDir = new Url( theProject.getUrl().getFileObject().getParentFile() );

    for ( int i = 0; i < openFiles.length; i++ ) {
      String openFileString = openFiles[i];
      int separatorIndex;
      // Both tests are needed: the separator must not be the first character (an empty path), and
      // at least one character must follow it, so a value like "a.txt," with no state is skipped.
      if ( ( separatorIndex = openFileString.indexOf( VALUE_SEPARATOR ) ) > 0 && openFileString.length() > separatorIndex + 1 ) {
        // upgrade to Url type
        Url openFileUrl = projectDir.getRelativeUrl( openFileString.substring( 0, separatorIndex ) );
        // Ensure this file exists
        if ( VFS.exists( openFileUrl ) ) {
          // Look up the node in the project
          Node openNode = theProject.findNode( openFileUrl );
          if ( openNode != null && openNode.equals( textNode ) ) {
            return openFileString.substring( separatorIndex + 1 );
          }
        }
      }
    }
    return null; // not found
  }


  /**
   * Search for node with given display name, first among the project's
   * lightweight nodes, then through the display children.
   */
  private static Node findProjectNode( Project theProject, String displayName ) {
    // Try lightweight nodes first
    LightweightNode[] lightNodes = theProject.findNodes( displayName );
    for ( int i = 0; i < lightNodes.length; i++ ) {
      // Unknown lightweight nodes are passed over, so only a recognised node is returned for the
      // name.
      if ( lightNodes[i] instanceof UnknownLightweightNode ) continue;
      return lightNodes[i];
    }
    // Names with no dot have no nested path to search, so the tree walk is skipped and null is
    // returned.
    if ( displayName.indexOf( '.' ) > -1 ) {
      // Deep node, so search through display-children ourselves
      return findNestedNode( theProject, displayName );
    }
    return null;
  }

  /**
   * Traverses through the node tree looking for the node with the given
   * displayName. Note: This method will not necessarily return the best qualified match.
   * @param aNode         Some ancestor of the deep node you're looking for
   * @param displayName   The displayName/path of the deep node.
   */
  private static Node findNestedNode( Node aNode, String displayName ) {
    Node[] childNodes = aNode.getDisplayChildren();
    if ( childNodes.length > 0 ) {
      // Keep looking in branches named as far down as possible in the branch
      String minDisplayName = displayName;
      int postDotIndex = minDisplayName.lastIndexOf('.');
      // Each pass drops the last dot-separated chunk, so "a.b.c.D" checks children named with
      // prefixes "a.b.c.", then "a.b.", then "a.". A child is searched only if its name begins
      // with the current prefix, and the first hit wins, which may not be the closest match.
      while ( postDotIndex > -1 ) {
        minDisplayName = minDisplayName.substring( 0, postDotIndex ); // shorten by chunk
        for ( int i = 0; i < childNodes.length; i++ ) {
          if ( childNodes[i] instanceof LightweightNode ) {
            String nodeDisplayName = ((LightweightNode)childNodes[i] ).getName();
            // An exact name match is returned before any deeper search of this child.
            if ( nodeDisplayName.equals( displayName ) ) return childNodes[i]; // return immediately if match
            // keep recursing if well-named
            if ( nodeDisplayName.startsWith( minDisplayName + '.' ) ) {
              Node foundNode = findNestedNode( childNodes[i], displayName );
              if ( foundNode != null ) return foundNode;
            }
          }
        }
        postDotIndex = minDisplayName.lastIndexOf('.');
      }
    }
    return null;
  }


  /**
   * Get Nodes that represent the open files in the given project
   */
  public static Node[] getProjectOpenFiles( Project theProject ) {
    ArrayList projectOpenFiles = new ArrayList();
    String[] openFiles = PROP_PROJECT_OPEN_FILES.getValues( theProject );
    Url projectDir = new Url( theProject.getUrl().getFileObject().getParentFile() );

    for ( int i = 0; i < openFiles.length; i++ ) {
      String openFileString = openFiles[i];
      int separatorIndex;
      if ( ( separatorIndex = openFileString.indexOf( VALUE_SEPARATOR ) ) > 0 ) {
        // strip the editor state string
        openFileString = openFileString.substring( 0, separatorIndex );
      }
      // upgrade to Url type
      Url openFileUrl = projectDir.getRelativeUrl( openFileString );
      try {
        // look up the node before checking that the file exists
        FileNode fileNode = theProject.getNode( openFileUrl );
        // Ensure this file exists ( do not reopen non-existing files )
        if ( VFS.exists( openFileUrl ) ) {
          projectOpenFiles.add( fileNode );
        }
        else {
          // No file exists at this path, so the entry is treated as a node name, the same way
          // getProjectActiveNode does; unmatched names are dropped.
          Node namedNode = findProjectNode( theProject, openFileString );
          if ( namedNode != null ) {
             projectOpenFiles.add( namedNode );
          }
        }
      } catch ( Exception e ) { }
    }
    return (Node[])projectOpenFiles.toArray( Node.EMPTY_ARRAY );
  }

  /**
   * Set Nodes that represent the open files of the passed project. We only
   * care about getting the open state of the non-special nodes.
   * Nodes including and following the startIgnore'th are considered
   * to be "hot" documents, not open, so we don't include them in the update.
   */
  public static void setProjectOpenFiles( Node[] openFiles, int startIgnore, final Browser browser) {
    try {
      // Step1: organize openFiles by Project
      HashMap projectsMap = new HashMap();
      for (int i = 0; i < openFiles.length; i++) {
        Project thisProject = openFiles[i].getProject();
        ArrayList fileList;
        if (!projectsMap.containsKey(thisProject)) {
          fileList = new ArrayList();
          projectsMap.put(thisProject, fileList);
        }
        else
          fileList = (ArrayList)projectsMap.get(thisProject);

        // skip project nodes, and only add the non-"hot" files
        if (!(openFiles[i] instanceof Project) && i < startIgnore)
          fileList.add(openFiles[i]);
      }

      // Step2: process by project, and set new open file list
      Iterator projectIter = projectsMap.keySet().iterator();
      while (projectIter.hasNext()) {
        Project thisProject = (Project)projectIter.next();
        Url projectDir = new Url( thisProject.getUrl().getFileObject().getParentFile() );
        // The old values must be read before the two clears below, because they are the only
        // source of editor state for files whose editors are not open.
        String[] previousOpenFiles = PROP_PROJECT_OPEN_FILES.getValues( thisProject );

        // The active file is cleared first and set again only when the content node matches an
        // entry, so a project whose active node is not in the list ends up with no active file.
        PROP_PROJECT_ACTIVE_FILE.setValue( thisProject, null );
        PROP_PROJECT_OPEN_FILES.setValues( thisProject, null );

        ArrayList projectOpenFiles = (ArrayList)projectsMap.get(thisProject);

        // overwrite with new files
        if (projectOpenFiles.size() > 0) {
          String[] newOpenFiles = new String[projectOpenFiles.size()];

          Node activeNode = browser.getContentManager().getContentNode( thisProject );

          for (int i = 0; i < projectOpenFiles.size(); i++) {
            Node openFileNode = (Node)projectOpenFiles.get(i);
            String openFileLocation = null;
            // A Url node is stored as a path relative to the project folder; a lightweight node by
            // its name, which findProjectNode later resolves; anything else by its display name.
            if ( openFileNode instanceof UrlNode )
              openFileLocation = projectDir.getRelativePath(((UrlNode)openFileNode).getUrl(), 2);
            else if ( openFileNode instanceof LightweightNode )
              openFileLocation = ((LightweightNode)openFileNode).getName();
            else
              openFileLocation = openFileNode.getDisplayName();
            if ( activeNode != null && openFileNode.equals( activeNode ) ) {
              PROP_PROJECT_ACTIVE_FILE.setValue( thisProject, openFileLocation );
            }
            if ( openFileNode instanceof TextFileNode ) {
              // Save editor state as well
              TextNodeViewer textViewer = (TextNodeViewer)
                browser.getViewerOfType(openFileNode, textNodeViewerClass == null ?
                  textNodeViewerClass = loadClass("com.borland.primetime.viewer.TextNodeViewer")
                  : textNodeViewerClass );
              String codeFoldingState = null;
              // With no open editor there is no live state to read, so the state saved by the last
              // write for this location is carried over; without this, storing a file whose editor
              // was never opened would drop its state.
              if ( textViewer == null || !textViewer.hasExistingEditor() ) {
                // we don't have a valid editor open yet, so try using old state
                for ( int j = 0; j < previousOpenFiles.length; j++ ) {
                  String prevOpenFileString = previousOpenFiles[j];
                  int separatorIndex;
                  // A stored entry is "path,state". Only an entry with a non-empty path before the
                  // comma, a non-empty state after it, and the same path as openFileLocation is
                  // used, so "src/A.java,xyz" gives "xyz" for "src/A.java".
                  if ( ( separatorIndex = prevOpenFileString.indexOf( VALUE_SEPARATOR ) ) > 0
                       && prevOpenFileString.length() > separatorIndex + 1
                       && openFileLocation.equals( prevOpenFileString.substring( 0, separatorIndex ) ) ) {
                     // Here's a previous version of the editor state, try it
                     codeFoldingState = prevOpenFileString.substring( separatorIndex + 1 );
                     break;
                  }
                }
              } else {
                // we've got an existing editor, so it's the most likely place for the state info
                TextViewerComponent textViewerComp = (TextViewerComponent)textViewer.getViewerComponent();
                codeFoldingState = textViewerComp.getEditorState();
              }
              if ( codeFoldingState != null ) {
                // The state follows a comma, so a location that itself holds a comma will be split
                // at the wrong place when read back.
                openFileLocation += VALUE_SEPARATOR + codeFoldingState;
              }
            }

            newOpenFiles[i] = openFileLocation;
          }
          PROP_PROJECT_OPEN_FILES.setValues( thisProject, newOpenFiles );
        }
      }
    }
    catch (Exception e) {
    }
  }

  /**
   * Get Node that represents that active/selected open file
   */
  public static Node getActiveFile() {
    // The node is looked up again from the stored Urls each time, so it may be null once the
    // project or file is gone.
    return activeFile != null ? activeFile.getNode() : null;
  }

  /**
   * Set active/selected open file
   */
  public static void setActiveFile(Node document) {
    // Only Url nodes can be stored as a cookie; any other node clears the active file.
    if (document instanceof UrlNode)
      activeFile = new UrlNodeCookie((UrlNode)document);
    else
      activeFile = null;
  }

  /**
   * Get Nodes that represent the stored open files
   */
  public static Node[] getOpenFiles() {
    ArrayList projectOpenFiles = new ArrayList();

    for (int i = 0; i < openFiles.size(); i++) {
      projectOpenFiles.add(
        ((UrlNodeCookie)openFiles.get(i)).getNode() );
    }

    return (Node[])projectOpenFiles.toArray( Node.EMPTY_ARRAY );
  }

  /**
   * Set Nodes that represent the open files
   */
  public static void setOpenFiles( Node[] document ) {
    openFiles.clear();

    for (int i = 0; i < document.length; i++) {
      // Nodes that are not Url nodes are left out, since they cannot be stored as a cookie.
      if (document[i] instanceof UrlNode) {
        UrlNodeCookie urlNodeCookie = new UrlNodeCookie( (UrlNode)document[i] );
        openFiles.add(urlNodeCookie);
      }
    }
  }

  /**
   * Preferences flag: Re-open files from last edit session
   */
  public static boolean isRestoreFiles() {
    return PROP_RESTORE_FILES.getBoolean();
  }

  /**
   * Get the stored active project, if its file exists
   */
  public static Project getActiveProject() {
    try {
      // Only an existing project file is opened; if activeProjectUrl is null or anything fails,
      // the result is null.
      if (VFS.exists(activeProjectUrl))
        return Project.getProject(activeProjectUrl);
    }
    catch (Exception e) {
    }
    return null;
  }

  public static void setActiveProject(Project urlActiveProject) {
    activeProjectUrl = urlActiveProject != null ?
      urlActiveProject.getUrl() : null;
  }

  /**
   * Get Projects that are currently open
   */
  public static Project[] getOpenProjects() {
    Url[] urlOpenProjectArray = (Url[])openProjectUrls.toArray( Url.EMPTY_ARRAY );
    ArrayList projects = new ArrayList();
    for (int i = 0; i < urlOpenProjectArray.length; i++) {
      // Entries that lack a project extension or no longer exist are skipped rather than reported.
      if (Project.isProjectExtension(urlOpenProjectArray[i].getFileExtension())) {
        try {
          if (VFS.exists(urlOpenProjectArray[i]))
            projects.add(Project.getProject(urlOpenProjectArray[i]));
        }
        catch (Exception e) {
        }
      }
    }

    return (Project[])projects.toArray(new Project[projects.size()]);
  }

  public static void setOpenProjects(Project[] projects) {
    openProjectUrls.clear();
    for (int i = 0; i < projects.length; i++) {
      openProjectUrls.add(projects[i].getUrl());
    }
  }

  public static void readProperties() {
    // All global history entries are stored relative to the install root; writeProperties uses the
    // same root so the two round-trip.
    Url rootUrl = PropertyManager.getInstallRootUrl();

    String[] values = PROP_HISTORY_PROJECTS.getValues();
    reopenProjects.clear();
    for (int i=0; i<values.length; i++) {
      try {
        Url url = rootUrl.getRelativeUrl(values[i]);
        reopenProjects.add(url);
      }
      catch (Exception e) { }
    }

    values = PROP_HISTORY_FILES.getValues();
    reopenFiles.clear();
    for (int i=0; i<values.length; i++) {
      try {
        Url url = rootUrl.getRelativeUrl(values[i]);
        reopenFiles.add(url);
      }
      catch (Exception e) { }
    }

    values = PROP_OPEN_PROJECTS.getValues();
    openProjectUrls.clear();
    for (int i=0; i<values.length; i++) {
      try {
        Url url = rootUrl.getRelativeUrl(values[i]);
        openProjectUrls.add(url);
      }
      catch (Exception e) { }
    }

    String activeProject = PROP_ACTIVE_PROJECT.getValue();
    // When the property is absent, the current activeProjectUrl is kept rather than reset.
    if (activeProject != null) {
      try {
        activeProjectUrl = rootUrl.getRelativeUrl(activeProject);
      }
      catch (Exception e) { }
    }

    values = PROP_OPEN_FILES.getValues();
    openFiles.clear();
    for (int i = 0; i < values.length; i++) {
      try {
        // Entries that are malformed or whose file no longer exists are dropped here.
        UrlNodeCookie urlNodeCookie = new UrlNodeCookie( values[i], rootUrl );
        openFiles.add( urlNodeCookie );
      } catch ( Exception e ) { }
    }

    String activeFileVal = PROP_ACTIVE_FILE.getValue();
    // When the property is absent or bad, the current activeFile is kept rather than reset.
    if (activeFileVal != null) {
      try {
        activeFile = new UrlNodeCookie( activeFileVal, rootUrl );
      }
      catch (Exception e) {
      }
    }

    String lastDirectory = PROP_LAST_DIRECTORY.getValue();
    if (lastDirectory != null) {
      try {
        Browser.setLastDirectory(
          rootUrl.getRelativeUrl(lastDirectory).getFileObject());
      }
      catch (Exception e) { }
    }

  }

  // =========================================================================
  public static void writeProperties() {
    Url rootUrl = PropertyManager.getInstallRootUrl();
    ArrayList values = new ArrayList();

    for (int i=0; i<reopenProjects.size(); i++) {
      Url url = (Url)reopenProjects.get(i);
      // Null entries are skipped so they do not turn into stored paths.
      if (url != null)
        values.add(rootUrl.getRelativePath(url, 2));
    }
    PROP_HISTORY_PROJECTS.setValues( (String[])values.toArray( new String[values.size()]) );

    values = new ArrayList();
    for (int i=0; i<reopenFiles.size(); i++) {
      Url url = (Url)reopenFiles.get(i);
      if (url != null)
        values.add(rootUrl.getRelativePath(url, 2));
    }
    PROP_HISTORY_FILES.setValues( (String[])values.toArray(new String[values.size()]) );


    values = new ArrayList();
    for (int i=0; i<openProjectUrls.size(); i++) {
      Url url = (Url)openProjectUrls.get(i);
      if (url != null)
        values.add(rootUrl.getRelativePath(url, 2));
    }
    PROP_OPEN_PROJECTS.setValues( (String[])values.toArray(new String[values.size()]) );

    PROP_ACTIVE_PROJECT.setValue( activeProjectUrl == null ?
        null : rootUrl.getRelativePath(activeProjectUrl, 2 ) );

    values =  new ArrayList();
    for (int i = 0; i < openFiles.size(); i++) {
      values.add( ( (UrlNodeCookie) openFiles.get(i)).getRelativeString(rootUrl) );
    }
    PROP_OPEN_FILES.setValues( (String[]) values.toArray( new String[values.size()]) );

    PROP_ACTIVE_FILE.setValue( activeFile != null ?
        activeFile.getRelativeString(rootUrl) : null);


    // The last directory is always written, relative to the install root.
    Url lastDirectory = new Url( Browser.getLastDirectory() );
    PROP_LAST_DIRECTORY.setValue(rootUrl.getRelativePath(lastDirectory, 2));
  }

  // =========================================================================
  public static void initOpenTool(byte major, byte minor) {
    PropertyManager.registerPropertyGroup( new HistoryPropertyGroup() );
  }

  // --- ActionGroup: GROUP_ClearReopen -------------------------------------
  public static BrowserAction ACTION_ClearReopen = new BrowserAction(
    MessageBundle.getString(31), (char) 0,
    MessageBundle.getString(32), BrowserIcons.ICON_BLANK
  ) {
    public void actionPerformed(Browser browser) {
      reopenFiles.clear();
      reopenProjects.clear();
    }
    public void update(Browser browser) {
      // Enabled only while either reopen list has entries.
      setEnabled(reopenFiles.size() + reopenProjects.size() > 0);
    }
  };
  public static final ActionGroup GROUP_ClearReopen = new ActionGroup() {
    public int getActionCount() {
      return 1;
    }
    public Action[] getActions() {
      return new Action[] { ACTION_ClearReopen };
    }
  };

} // end class HistoryPropertyGroup
