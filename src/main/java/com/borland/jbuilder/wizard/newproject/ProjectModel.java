/*
 * Holds the state of a new-project wizard: a template project, a target directory, a project
 * folder, a base name and extension, and relative folder names for source, output, backup, test,
 * doc and working directory. The constructor picks the template from a persisted selection or the
 * default project, calls initFromProject to derive these fields from the template's paths, and
 * then calls createProject(false). createProject turns the fields into a project file URL and asks
 * before replacing an existing project file. It copies paths and options from the template and,
 * when asked for paths, scans the project root and folds class and source paths into required
 * libraries. Static helpers keep a bounded root-path history, list recent projects and project
 * file types, and writeHtmlDoc writes an HTML page beside the created project file.
 */
package com.borland.jbuilder.wizard.newproject;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.ui.GeneralProjectPropertyPage;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.jbuilder.wizard.common.ClassNameUtil;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.CharsetName;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.FileFilesystem;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.NodePropertyWizard;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

/**
 * Path fields hold folder names relative to projectDir plus projectFolder, and the resolve methods
 * turn them back into absolute URLs. selectedProject and projectDir must be set, as
 * initFromProject does, before getProjectUrl, the path getters or createProject run, because these
 * read them.
 */
class ProjectModel {

  /**
   * Folder names relative to the project root, stored without trailing separators. An empty string
   * resolves to the root itself.
   */
  private String docPath;
  private String testPath;
  private String bakPath;

  private String defaultSourcePath;
  private String workingDirectory;
  private String outPath;

  /** created project */
  private JBProject createdProject;

  /**
   * Receives the created project through setNode at the end of createProject.
   */
  private NodePropertyWizard wizard;
  /**
   * Subfolder of projectDir that holds the new project. Spaces and dots are replaced by
   * underscores, and null reads as an empty string.
   */
  private String projectFolder;
  /**
   * Parent directory with forward slashes and no trailing separator. getProjectDirSlash adds one.
   */
  private String projectDir;
  private String projectExtension;
  private String projectBaseName;
  private JBProject selectedProject;

  /**
   * Maximum number of entries addToHistory keeps in a history property.
   */
  private static final int historySize = 8;
  /**
   * Global properties, so their values outlive one wizard run. templateSelection holds the
   * template's file path, or null when the default project was chosen.
   */
  final static GlobalBooleanProperty genProjectHtmlProperty = new GlobalBooleanProperty("wizards.newproject", "genProjectHtml", false); //property wrapper for genProjectHtml
  final static GlobalProperty templateSelectionProperty = new GlobalProperty("wizards.newproject", "templateSelection"); //property wrapper for templateSelection
  final static GlobalArrayProperty rootPathsHistoryProperty= new GlobalArrayProperty("wizards.newproject", "rootPathsHistory"); //property wrapper for rootPathsHistory
  /**
   * Resource string used as the prefix for generated project names and as the fallback package
   * name.
   */
  final static String defaultName = ResourceStrings.getMessage(65);
  /**
   * Cached lazily by isProjectFileType. loadClass turns the checked ClassNotFoundException into a
   * NoClassDefFoundError, so callers need no catch.
   */
  static Class projectClass;
  static Class loadClass(String className){
    try{
      return Class.forName(className);
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
  }


  /**
   * Makes p the template and derives from its paths the extension, the project directory, the
   * relative folder names and, when needed, a unique base name and folder.
   */
  void initFromProject(JBProject p) {
    setSelectedProject(p);
    JBProject def = getDefaultProject();
    // The extension defaults to jpx. A non-default template whose display name ends in ".xyz"
    // switches it to xyz, but only if Project.isProjectExtension accepts that extension.
    setProjectExtension("jpx");
    // Setup default project extension (override default)
    if (!p.equals(def)) {
      String name = p.getDisplayName();
      int index;

      // take extension
      if (((index = name.lastIndexOf('.')) > 0) && name.length() > index + 1) {
        name = name.substring(index + 1);

        // if supported project extension, then use
        if (Project.isProjectExtension(name))
          setProjectExtension(name);
      }
    }
    ProjectPathSet pathset = p.getPaths();
    String sep = "/";
    Url dsp = pathset.getDefaultSourcePath();
    Url out = pathset.getOutPath();
    // For user specified projects, set default paths relative to the directory the
    // project resides in.  Otherwise, project is either new or the default project.
    String proj = getDefaultProjectUrl().getFile();
    // set given project directory to default
    setProjectDir(proj);
    // For the default project, the directory becomes the parent of its default source path.
    if (p.equals(def)) {
      String projDir = dsp.getParent().getFile();
      setProjectDir(projDir);
    }
    else {
      Url projurl = new Url(new File(proj));
      Url dprojUrl = getSelectedProject().getUrl();
      dprojUrl = dprojUrl.getParent();
      // The jbproject directory is kept when getRelativePath yields a path from it to the
      // template's folder. Otherwise the default source path is walked up until the output path
      // starts with it.
      String relativePath = projurl.getRelativePath(dprojUrl, 1);
      if (relativePath != null)
        setProjectDir(proj);
      else if (out != null) {
        // check if output directory is under project directory
        String projDir = dsp.getFile();
        String outDir = out.getFile();
        int index;
        // Example: source /a/b/src and output /a/b/classes. The first cut gives /a/b, and
        // "/a/b/classes" starts with it, so the loop stops with index above 0 and /a/b becomes the
        // directory. When no ancestor matches, index ends at 0 or below and the directory stays
        // unchanged.
        while(((index = projDir.lastIndexOf(sep)) > 0) && !outDir.startsWith(projDir = projDir.substring(0, index)))
          ;
        // only when a common parent was found
        if (index > 0) {
          if (projDir.endsWith(sep))
            projDir += sep;
          setProjectDir(projDir);
        }
      }
    }
    // previous project settings
    Url workingDirUrl = pathset.getWorkingDirectory();
    // The fallback name is the last segment of the template's working directory, or defaultName if
    // it has none. relativeFolderNameFor replaces it when that directory lies under the template
    // folder or the project directory.
    setWorkingDirectory(relativeFolderNameFor(workingDirUrl != null ? workingDirUrl.getFileObject().getName() : defaultName, pathset.getWorkingDirectory()));
    setDefaultSourcePath(relativeFolderNameFor("src", dsp));
    setOutPath(relativeFolderNameFor("classes", out));
    setBakPath(relativeFolderNameFor("bak", pathset.getBakPath()));
    setTestPath(relativeFolderNameFor("test", pathset.getTestPath()));
    // The doc path passes its whole array, and the first entry that resolves relatively wins.
    setDocPath(relativeFolderName("doc", pathset.getDocPath()));
    // setup project folder and base name
    boolean needName = getProjectBaseName() == null || getProjectBaseName().length() == 0 || getProjectBaseName().startsWith(defaultName);
    if (needName) {
      // relative=true probes subfolders of the project directory, and the result serves as both
      // base name and folder.
      String uniqueName = uniqueProjectName(new Url(new File(getProjectDirSlash())), true);
      setProjectBaseName(uniqueName);
      setProjectFolder(uniqueName);
    }
  }

  /**
   * Returns the first segment of the first URL found relative to the template's folder, trying the
   * project directory next, or def if none resolves. For example, a relative path "src/main"
   * yields "src". A result of "." becomes "", meaning the root itself.
   */
  private String relativeFolderName(String def, Url[] urls) {
    String name = def;

    // handle default project location
    Url projDir = new Url(new File(getProjectDirSlash()));
    Url ppUrl = getSelectedProject().getUrl();
    ppUrl = ppUrl.getParent();

    for (int i = 0; i < urls.length; i++) {
      String rpath = ppUrl.getRelativePath(urls[i], 1);
      if (rpath == null)
        rpath = projDir.getRelativePath(urls[i], 1);
      if (rpath == null)
        continue;
      // Relative paths come back URL-encoded, and decoding stores names with special characters in
      // plain form.
      rpath = Url.URL_ENCODING.decode(rpath);
      if (rpath.lastIndexOf('/') == -1)
        name = rpath;
      else
        name = rpath.substring(0, rpath.indexOf('/'));
      break;
    }
    if (name.equals("."))
      name = "";
    return name;
  }

  private String relativeFolderNameFor(String def, Url u) {
    Url[] tmp = new Url[1];
    tmp[0] = u;
    return relativeFolderName(def, tmp);
  }

  /**
   * Name of the directory that holds the template project file.
   */
  private String getParentName() {
    return getSelectedProject().getUrl().getParent().getName();
  }

  /**
   * Splits a typed full path at its last slash into directory and folder. Backslashes are
   * normalized where they are the platform separator, and trailing separators are stripped first.
   * Example: "C:\work\MyProj\" becomes dir "C:/work" and folder "MyProj". A path with no slash
   * becomes the directory, with an empty folder.
   */
  void setProjectPath(String path) {
    // correct possible backslashes
    path = stripTrailingSeparators(path.trim().replace(File.separatorChar, '/'));
    String name = getProjectBaseName();
    String projDir = "";
    String projName = "";
    int index = path.lastIndexOf('/');
    if (index > -1) {
      projDir = path.substring(0,index);
      projName = path.length() > index + 1 ? path.substring(index + 1) : "";
      projName = projName.trim();
    }
    else
      projDir = path;
    setProjectDir(projDir);
    setProjectFolder(projName);
  }

  /** Get a unique set name for the given list of sets
   * append increasing number until unique name found
   */
  String uniqueName(List sets) {
    HashMap nameMap = new HashMap();
    for (int i = 0; i < sets.size(); i++) {
      PathSet set = (PathSet)sets.get(i);
      nameMap.put(set.getName(), set);
    }
    String origName = getProjectBaseName();
    String name = origName;
    int inc = 1;
    while (nameMap.containsKey(name)) {
      name = origName + "_" + inc++;
    }
    return name;
  }

  /**
   * Builds one table row. The label is formatted into message 28 for the header cell and into
   * message 64 inside the data cell, followed by the trimmed value. The value must be non-null.
   */
  private String htmlRow(String label, String value) {
    StringBuffer rval = new StringBuffer();
    rval.append("<tr><th align=\"left\" valign=\"top\">");
    rval.append(Strings.format(ResourceStrings.getMessage(28), label));
    rval.append("</th><td align=\"left\" valign=\"top\">");
    rval.append(System.getProperty("line.separator"));
    rval.append(Strings.format(ResourceStrings.getMessage(64), label));
    rval.append(System.getProperty("line.separator"));
    rval.append(value.trim());
    rval.append(System.getProperty("line.separator"));
    rval.append("</td></tr>");
    return rval.toString();
  }

  /**
   * Needs createdProject to be set by createProject. Writes an HTML page named after the project
   * file with its extension replaced, so /x/Proj.jpx gives /x/Proj.html. Exceptions inside the try
   * are printed, not thrown.
   */
  void writeHtmlDoc() throws Exception {
    String file = getProjectUrl().getFile();

    try {
      FileNode fileNode = createdProject.createFileNode("html");
      if (fileNode == null) {
        JOptionPane.showMessageDialog(Browser.getActiveBrowser(), ResourceStrings.getMessage(6), ResourceStrings.getMessage(0), JOptionPane.ERROR_MESSAGE, null);
        return;
      }
      else {
        // html file beside the project file
        File currentPath = new File(file.substring(0, file.lastIndexOf('.') + 1) + "html");
        if (!ensureParentDirectory(new Url(currentPath))) {
          JOptionPane.showMessageDialog(Browser.getActiveBrowser(), ResourceStrings.getMessage(6), ResourceStrings.getMessage(0), JOptionPane.ERROR_MESSAGE, null);
          return;
        }
        // An old file at that path is removed before the node is saved there.
        currentPath.delete();

        String purpose = GeneralProjectPropertyPage.getJavaDocHeaderValue(createdProject, 0);
        GeneralProjectPropertyPage.getJavaDocHeaderLabel(createdProject, 0);
        String desc = GeneralProjectPropertyPage.getJavaDocHeaderValue(createdProject, 4);
        String author = GeneralProjectPropertyPage.getJavaDocHeaderValue(createdProject, 3);
        GeneralProjectPropertyPage.getJavaDocHeaderLabel(createdProject, 3);
        String copyright = GeneralProjectPropertyPage.getJavaDocHeaderValue(createdProject, 1);
        GeneralProjectPropertyPage.getJavaDocHeaderLabel(createdProject, 1);

        // projectName keeps the extension for the title, while displayName drops it for the
        // heading.
        String projectName = file.substring(file.lastIndexOf("/") + 1, file.length());
        String displayName = projectName;

        int index = displayName.lastIndexOf('.');
        if (index > -1)
          displayName = displayName.substring(0, index);

        String title1 = Strings.format(ResourceStrings.getMessage(14), projectName);
        title1 = "<title>" + title1 + "</title>";
        String header1 = Strings.format(ResourceStrings.getMessage(13), displayName);
        header1 = "<h1>" + header1 + "</h1>";
        String purposeRow = htmlRow(ResourceStrings.getMessage(12), purpose);
        String descRow = htmlRow(ResourceStrings.getMessage(7), desc);
        String authorRow = htmlRow(ResourceStrings.getMessage(8), author);
        String copyrightRow = htmlRow(ResourceStrings.getMessage(9), copyright);
        String todo = "<h2>" + ResourceStrings.getMessage(16) + "</h2>";
        String comment = "<!-- " + ResourceStrings.getMessage(15) + " -->";
        String item1 = "<li>" + String.valueOf(ResourceStrings.getMessage(10));
        String item2 = "<li>" + String.valueOf(ResourceStrings.getMessage(11));
        // The node is attached to the project and saved at the target URL before its output stream
        // is opened.
        fileNode.setParent(createdProject);
        fileNode.saveAs(new Url(currentPath));
        PrintWriter out = new PrintWriter(fileNode.getOutputStream());

        out.println("<html>");
        out.println("<head>");
        // The meta tag is written only when the platform encoding maps to an IANA charset name.
        String charset = CharsetName.javaToIANA(System.getProperty("file.encoding"));
        if(charset != null){
          out.println(MessageFormat.format("<meta http-equiv=\"Content-Type\" content=\"text/html; charset={0}\">",
                                           new String[]{charset}));
        }
        out.println(title1);
        out.println("</head>");
        out.println("<body>");
        out.println(header1);
        out.println("<hr><table border=\"0\">");
        out.println(purposeRow);
        out.println(descRow);
        out.println(authorRow);
        out.println(copyrightRow);
        out.println("</table><hr>");
        out.println(todo);
        out.println("<ol>");
        out.println(comment);
        out.println(item1);
        out.println(item2);
        out.println("</ol>");
        out.println("</body>");
        out.println("</html>");
        // Closing flushes the writer before the node is saved.
        out.close();
        fileNode.save();
      }
    }
    catch (Exception flowExceptn) {
      flowExceptn.printStackTrace();
    }
  }

  /** Make sure that parent directory of Url exists.
   * False if unsuccesful.
   */
  static boolean ensureParentDirectory(Url url) {
    File file = url.getFileObject();
    try{
      String path = file.getParent();
      if(path == null)
        return true;// root
      File pfile = new File(path);
      return pfile == null || pfile.exists() || pfile.mkdirs();
      }catch(Exception e){
        return false;
      }
  }

  /** Sets the given path sets as the ones required by the given path set
   */
  static void setRequiredSets(PathSet ps, PathSet[] requires) {
    String[] names = new String[requires.length];
    for (int i = 0; i < requires.length; i++) {
      names[i] = requires[i].getName();
    }
    ps.setRequired(names);
  }

  /**
   * Strips repeated platform separators and then repeated forward slashes, so "src//" becomes
   * "src" and "/" becomes "".
   */
  static String stripTrailingSeparators(String path){
    while(path.endsWith(File.separator))
      path = path.substring(0, path.length() - File.separator.length());
    final String slash = "/";
    while(path.endsWith(slash))
      path = path.substring(0, path.length() - slash.length());
    return path;
  }

  /**
   * When dir names an existing file, the chooser starts at its parent directory.
   */
  static Url chooseDirectory(Component parent, String dir) {
    File f = new File(dir);
    // If f is a file, choose parent dir
    if (f.isFile()) {
      f = new File(f.getParent());
    }
    return UrlChooser.promptForDir(parent, new Url(f));
  }

  void setGenProjectHtml(boolean b) {
    genProjectHtmlProperty.setBoolean(b);
  }

  boolean isGenProjectHtml() {
    return genProjectHtmlProperty.getBoolean();
  }

  /** Add string in ordered array to given property */
  static void addToHistory(GlobalArrayProperty gap, String value) {
    List origList = Arrays.asList(gap.getValues());
    List list = new ArrayList(origList);
    int index = list.indexOf(value);

    // already in history, move to front
    if (index != -1) {
      list.remove(index);
      list.add(0, value);
    }
    else {
      // limit
      list.add(0, value);
      if (list.size() > historySize) {
        list.remove(historySize); // trim size to maximum
      }
    }
    gap.setValues((String[])list.toArray(new String[list.size()]));
  }

  static void addRootPath(String path) {
    addToHistory(rootPathsHistoryProperty, path);
  }

  /**
   * Snapshot of the history at call time; later changes to the history do not update it.
   */
  static ComboBoxModel rootPathsModel() {
    return new DefaultComboBoxModel(rootPathsHistoryProperty.getValues());
  }

  /**
   * Each history entry is resolved against the install root and kept only if it exists and is a
   * project file. Entries that throw are skipped. DEFAULT_PROJECT is always placed first.
   */
  static ComboBoxModel recentProjectsModel() {
    Vector projects = new Vector();
    // write persistent properties before reading the history
    com.borland.primetime.ide.HistoryPropertyGroup.writeProperties();
    Url home = PropertyManager.getInstallRootUrl();
    String[] histProjects = com.borland.primetime.ide.HistoryPropertyGroup.PROP_HISTORY_PROJECTS.getValues();
    for (int i = 0; i < histProjects.length; i++) {
      try {
        Url url = home.getRelativeUrl(histProjects[i]);
        if (VFS.exists(url) && isExistingProjectFile(url.getFile()))
          projects.addElement(url.getFile());
      }
      catch (Exception e) {
      }
    }
    projects.insertElementAt(com.borland.primetime.ide.ProjectView.DEFAULT_PROJECT, 0);
    return new DefaultComboBoxModel(projects);
  }

  /**
   * A trailing recognized project extension is removed before validation, so "name.ext" is checked
   * as "name". A trailing dot, or an exception from the validator, gives false.
   */
  static boolean isValidClassName(String name) {
    int i;
    if ((i = name.lastIndexOf(".")) > -1) {
      if (name.length() <= i + 1)
        return false;
      String extension = name.substring(i + 1);
      if (Project.isProjectExtension(extension))
        name = name.substring(0, i); // eliminate project extension
    }
    try {
      return ClassNameUtil.validClass(name);
    }
    catch (Exception e) {
      return false;
    }
  }

  /**
   * True only when the file exists and its extension, after the last dot, is a project file type.
   * Errors give false.
   */
  static boolean isExistingProjectFile(String name) {
    boolean rval = false;
    try {
      File projFile = new File(name);
      int index;
      if (projFile.exists() && (index = name.lastIndexOf(".")) > -1)
        rval = name.length() <= index + 1 ? false : isProjectFileType(name.substring(index + 1));
    }
    catch (Exception e) {
    }
    return rval;
  }

  static ComboBoxModel fileTypeModel() {
    String[] tmp = getProjectFileTypes();

    return new DefaultComboBoxModel(tmp);
  }

  /**
   * Keeps the registered file-type keys whose node type passes isProjectFileType.
   */
  static String[] getProjectFileTypes() {
    ArrayList list = new ArrayList();
    Set types = FileType.getFileTypes().keySet();
    Iterator iter = types.iterator();
    while (iter.hasNext()) {
      String type = (String)iter.next();
      if (isProjectFileType(type))
        list.add(type);
    }
    return (String[])list.toArray(new String[list.size()]);
  }


  /**
   * Accepts a type only if it is registered, its node class is JBProject or a subclass, and that
   * class is outside the com.borland.console package.
   */
  static boolean isProjectFileType(String type) {
    FileType fileType = FileType.getFileType(type);
    if(fileType == null){
      return false;
    }
    Class fileClass = fileType.getNodeType();

    if (!(projectClass == null? (projectClass = loadClass("com.borland.jbuilder.node.JBProject")): projectClass).isAssignableFrom(fileClass))
      return false;
    if(fileClass.getName().startsWith("com.borland.console.")){
      return false;
    }
    return true;
  }

  /**
   * Returns null when the browser's default project is not a JBProject, or when fetching it
   * throws.
   */
  static JBProject getDefaultProject() {
    JBProject def = null;
    try {
      Project p = Browser.getDefaultProject();
      if (p instanceof JBProject)
        def = (JBProject)p;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return def;
  }

  /**
   * Derives the package from the base name: lowercase it, turn spaces and dots into underscores,
   * drop leading characters that cannot start a Java identifier, then cut from the end until
   * isValidClassName accepts it. Example: "My Proj" gives "my_proj". When cutting reaches index 0,
   * defaultName is used.
   */
  void setDefaultPackage() throws VetoException {
    String id = toIdentifier(getProjectBaseName().toLowerCase());
    while (id.length() > 0 && !Character.isJavaIdentifierStart(id.charAt(0))) {
      id = id.substring(1);
    }
    int index = id.length() - 1;
    while ((index > 0) && !isValidClassName(id)) {
      id = id.substring(0,index--);
    }
    if (index == 0) {
      id = defaultName;
    }
    ProjectUtil.setDefaultPackageName(createdProject, id);
  }

  /**
   * withPaths=false, as used by the constructor, skips the root scan and library rebuild. When the
   * target file is a known project, creation is refused if that project is open, comparing paths
   * case-insensitively. Otherwise the user must confirm overwriting. VetoException signals the
   * cancel.
   */
  void createProject(boolean withPaths) throws Exception {
    Url purl = getProjectUrl();
    if (VFS.exists(purl)) {
      //make sure we're not just overwriting a node that exists in the Browser
      Project existingProject = null;
      try {
        existingProject = Project.getProject(purl);
      }
      catch (Exception flowExceptn0) {
      }
      if (existingProject != null) {
        Browser.getActiveBrowser().getProjectView();
        Project[] openProjects =
            com.borland.primetime.ide.ProjectView.getOpenProjects();
        boolean projectAlreadyOpen = false;
        for (int i = 0; !projectAlreadyOpen && i < openProjects.length; ++i) {
          String currentUrl = existingProject.getUrl().getFile();
          String openUrl = openProjects[i].getUrl().getFile();
          projectAlreadyOpen = currentUrl.equalsIgnoreCase(openUrl);
          if (projectAlreadyOpen) {
            JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
                ResourceStrings.getMessage(31),
                ResourceStrings.getMessage(6),
                JOptionPane.ERROR_MESSAGE,
                null);
            throw new VetoException();
          }
        }
        int ans = JOptionPane.showConfirmDialog(Browser.getActiveBrowser(),
            Strings.format(ResourceStrings.getMessage(35), getQualifiedName()),
            ResourceStrings.getMessage(3),
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
        if (ans != JOptionPane.YES_OPTION)
          throw new VetoException();
        try {
          // Delete failures are ignored, and creation proceeds with getProject on the same URL.
          VFS.delete(purl);
        }
        catch (Exception flowExceptn1) {
        }
      }
    }

    try {
      createdProject = (JBProject)Project.getProject(purl);
      createdProject.revert();
      // copyPaths must run before the withPaths block, which reads the test path and falls back to
      // getSourcePaths.
      copyPaths();
      copyProjectOptions();
      if (withPaths) {
        ProjectPathSet pathset = createdProject.getPaths();
        // The source path is cleared before addEntries runs on the project root, so the list below
        // comes from what that call adds.
        pathset.setSourcePath(new Url[0]);

        try {
          // The hint shows during the scan, and the finally block clears it even when addEntries
          // throws.
          setStatusHint(Strings.format(ResourceStrings.getMessage(63),
              getProjectRootUrl().getFile() + '/'));
          pathset.addEntries(getProjectRootUrl());
        }
        finally {
          setStatusHint(null);
        }
        ArrayList localSourcePath = new ArrayList();
        ArrayList nonLocalSourcePath = new ArrayList();
        Url[] sources = pathset.getSourcePath();
        // if test not default source path remove
        Url tp = pathset.getTestPath();
        // The test path is excluded. Local file-system entries are placed before the others.
        for (int i = 0; i < sources.length; i++) {
          if (tp == null || !sources[i].equals(tp)) {
            if (sources[i].getFilesystem() == FileFilesystem.FILESYSTEM)
              localSourcePath.add(sources[i]);
            else
              nonLocalSourcePath.add(sources[i]);
          }
        }
        // make sure default source path set properly
        if (localSourcePath.isEmpty()) {
          // When no local source was found, the wizard's resolved default source path is used.
          Url sourcePaths[] = getSourcePaths();
          for (int i = 0; i < sourcePaths.length; i++) {
            localSourcePath.add(sourcePaths[i]);
          }
        }
        localSourcePath.addAll(nonLocalSourcePath);
        pathset.setSourcePath((Url[])localSourcePath.toArray(new Url[localSourcePath.size()]));
        normalizeLibraries();
      }
      wizard.setNode(createdProject);
    }
    catch (Exception e) {
      e.printStackTrace();
      // The field is reset so getCreatedProject cannot return a half-built project, and the
      // exception is rethrown to the caller.
      createdProject = null;
      throw e;
    }
  }
  /**
   * Keeps only local source paths on the project, skipping Generated Source entries, and makes
   * sure the default source is among them. Class path entries and non-local sources found in an
   * existing library make that library required. Leftovers go into a new project library, which is
   * also required.
   */
  private void normalizeLibraries() {
    // rebuild libraries based on class paths
    ProjectPathSet pathset = createdProject.getPaths();
    Url cp1[] = pathset.getClassPath();
    List cpaths = new ArrayList(Arrays.asList(cp1));
    List fsSources = new ArrayList();
    List nfsSources = new ArrayList();
    Url[] sources = pathset.getSourcePath();
    for (int i = 0; i < sources.length; i++) {
      Url source = sources[i];
      if(source.getFile().endsWith("/Generated Source")){
        continue;
      }
      if (source.getFilesystem() == FileFilesystem.FILESYSTEM) {
        fsSources.add(source);
      }
      else{
        nfsSources.add(source);
      }
    }
    sources = (Url[])fsSources.toArray(new Url[fsSources.size()]);
    pathset.setSourcePath(sources);
    if (sources.length > 0) {
      // add default source
      if (!fsSources.contains(pathset.getDefaultSourcePath())) {
        Url defaultSource = sources[0];
        pathset.setDefaultSourcePath(defaultSource);
      }
    }
    else{
      pathset.setDefaultSourcePath(null);
    }

    List req = new ArrayList(); //required sets - make sure no duplicates
    PathSet[] reqs = pathset.getRequired();
    for (int i = 0; i < reqs.length; i++) {
      if (!req.contains(reqs[i]))
        req.add(reqs[i]);
    }
    List plibs = pathset.getLibraries();
    Iterator iter = plibs.iterator();
    while (iter.hasNext()) {
      PathSet ps = (PathSet)iter.next();
      Url pcpath[] = ps.getClassPath();
      // Walks backward because matched entries are removed from cpaths during the scan.
      for (int i = cpaths.size() - 1; i >= 0; i--) {
        Url cpath = (Url)cpaths.get(i);
        for (int j = 0; j < pcpath.length; j++) {
          if (cpath.equals(pcpath[j])) {
            if (!req.contains(ps))
              req.add(ps);
            cpaths.remove(cpath);
            break;
          }
        }
      }
      Url[] pcsource = ps.getSourcePath();
      Iterator nfsIter = nfsSources.iterator();
      while (nfsIter.hasNext()) {
        Url nfsSource = (Url)nfsIter.next();
        for (int j = 0; j < pcsource.length; j++) {
          if (nfsSource.equals(pcsource[j])) {
            if (!req.contains(ps))
              req.add(ps);
            // A claimed non-local source is removed so a later library or the new library does not
            // take it again.
            nfsIter.remove();
            break;
          }
        }
      }
    }
    // add unreferenced classes to a unique library
    if (cpaths.size() + nfsSources.size() > 0) {
      // The new library takes the base name, suffixed if another library already uses it.
      PathSet ps = new PathSet(uniqueName(plibs));
      pathset.addProjectLibrary(ps);
      ps.setClassPath((Url[])cpaths.toArray(new Url[cpaths.size()]));
      ps.setSourcePath((Url[])nfsSources.toArray(new Url[nfsSources.size()]));
      ps.save();
      req.add(ps);
    }
    // update required sets
    setRequiredSets(pathset, (PathSet[])req.toArray(new PathSet[req.size()]));
  }

  private void setStatusHint(String hint) {
    Browser.getActiveBrowser().getStatusView().setHintText(hint, true);
  }

  // copies the javadoc headers and the package and build options
  // of the selected project to the created project
  private void copyProjectOptions() {
    final String[][] classHeaders = com.borland.jbuilder.node.ui.GeneralProjectPropertyPage.javaDocClassHeaders;
    JBProject parent = getSelectedProject();
    for (int j = 0; j < classHeaders.length; j++) {
      String label = GeneralProjectPropertyPage.getJavaDocHeaderLabel(parent, j);
      GeneralProjectPropertyPage.putJavaDocHeaderLabel(createdProject, j, label);
      String value = GeneralProjectPropertyPage.getJavaDocHeaderValue(parent, j);
      GeneralProjectPropertyPage.putJavaDocHeaderValue(createdProject, j, value);
    }

    String parentAutoValue = com.borland.jbuilder.node.AutomaticPackages.ENABLE_AUTO_PACKAGES.getValue(parent);
    com.borland.jbuilder.node.AutomaticPackages.ENABLE_AUTO_PACKAGES.setValue(createdProject, parentAutoValue);

    String parentMaxValue = com.borland.jbuilder.node.AutomaticPackages.MAXIMUM_LEVELS.getValue(parent);
    com.borland.jbuilder.node.AutomaticPackages.MAXIMUM_LEVELS.setValue(createdProject, parentMaxValue);

    String parentEncoding = com.borland.jbuilder.build.JavaBuildPropertyGroup.ENCODING.getValue(parent);
    com.borland.jbuilder.build.JavaBuildPropertyGroup.ENCODING.setValue(createdProject, parentEncoding);

    String parentVersion = com.borland.jbuilder.build.JavaBuildPropertyGroup.SOURCE_VERSION.getValue(parent);
    com.borland.jbuilder.build.JavaBuildPropertyGroup.SOURCE_VERSION.setValue(createdProject, parentVersion);

    com.borland.jbuilder.node.ui.GeneralProjectPropertyGroup.INCLUDE_LIBRARY_REFERENCES.setValue(createdProject,
        com.borland.jbuilder.node.ui.GeneralProjectPropertyGroup.INCLUDE_LIBRARY_REFERENCES.getValue(parent));
  }

  /**
   * The JDK and required sets come from the template, while the output, backup, test, source and
   * doc paths are resolved from the wizard fields. The single resolved source path is also the
   * default, and the working directory is the new project's own path.
   */
  private void copyPaths() {
    ProjectPathSet pset = createdProject.getPaths();
    ProjectPathSet dpset = getSelectedProject().getPaths();
    pset.setJDKPathSet(dpset.getJDKPathSet());
    pset.setOutPath(getOutPathUrl());
    pset.setBakPath(getBakPathUrl());
    pset.setTestPath(getTestPathUrl());
    pset.setWorkingDirectory(createdProject.getProjectPath());
    Url[] srcPaths = getSourcePaths();
    pset.setSourcePath(srcPaths);
    pset.setDefaultSourcePath(srcPaths[0]);
    pset.setDocPath(getDocPaths());
    setRequiredSets(pset, dpset.getRequired());
  }

  /**
   * Joins the project root and base.ext and canonicalizes the result. For example, dir
   * /home/u/jbproject, folder Proj and name Proj.jpx give /home/u/jbproject/Proj/Proj.jpx. An
   * IOException is shown in a dialog with its message, or with message 17 when it has none, and
   * then becomes a VetoException.
   */
  Url getProjectUrl() throws VetoException {
    // canonical path of the project file
    String projRoot = getProjectRoot();
    String qName = getQualifiedName();
    String name = projRoot + qName;
    File proj = new File(name);
    try {
      name = proj.getCanonicalPath();
      return new Url(new File(name));
    }
    catch (IOException ex) {
      String message = ex.getMessage();
      if (message == null || message.length() == 0)
        name = ResourceStrings.getMessage(17)+name;
      else
        name = name+": "+message;
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(), name,
                                    ResourceStrings.getMessage(6),
                                    JOptionPane.ERROR_MESSAGE, null);
      throw new VetoException();
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new VetoException();
    }
  }

  /**
   * Always ends with '/', and includes the folder only when it is non-empty.
   */
  String getProjectRoot() {
    String projRoot = getProjectDirSlash();
    if (getProjectFolder().length() > 0) {
      projRoot += getProjectFolder() + '/';
    }
    return projRoot;
  }

  Url getProjectRootUrl() {
    String root = getProjectRoot();
    return new Url(new File(root));
  }

  /**
   * The doc URL is resolved against all of the template's doc paths, while the getters below each
   * pass a single template URL.
   */
  Url[] getDocPaths() {
    ProjectPathSet dpset = getSelectedProject().getPaths();
    Url url = resolveUrlIn(docPath, dpset.getDocPath());
    Url[] rval = new Url[1];
    rval[0] = url;
    return rval;
  }

  Url[] getSourcePaths() {
    ProjectPathSet dpset = getSelectedProject().getPaths();
    Url url = resolveUrl(defaultSourcePath, dpset.getDefaultSourcePath());
    Url[] rval = new Url[1];
    rval[0] = url;
    return rval;
  }

  Url getTestPathUrl() {
    ProjectPathSet dpset = getSelectedProject().getPaths();
    return resolveUrl(testPath, dpset.getTestPath());
  }

  Url getBakPathUrl() {
    ProjectPathSet dpset = getSelectedProject().getPaths();
    return resolveUrl(bakPath, dpset.getBakPath());
  }

  Url getOutPathUrl() {
    ProjectPathSet dpset = getSelectedProject().getPaths();
    return resolveUrl(outPath, dpset.getOutPath());
  }

  Url getWorkingDirectoryUrl() {
    ProjectPathSet dpset = getSelectedProject().getPaths();
    return resolveUrl(workingDirectory, dpset.getWorkingDirectory());
  }

  Url resolveUrl(String origPath, Url def) {
    Url[] tmp = new Url[1];
    tmp[0] = def;
    return resolveUrlIn(origPath, tmp);
  }

  /**
   * The baseline is projectDir, then /folder if set, then /origPath if set. For a non-default
   * template, a template URL under the template's folder can override it: its path relative to
   * projectDir has the template-folder segment replaced by the project folder. Example: dir /w,
   * template /w/Old/Old.jpx, URL /w/Old/src and folder Proj give /w/Proj/src, and origPath is
   * ignored then.
   */
  Url resolveUrlIn(String origPath, Url[] def) {
    Url projdirUrl = new Url(new File(getProjectDirSlash())); //add trailing slash
    // append project directory name if set
    String path = projdirUrl.getFile() +
        (getProjectFolder().length() > 0 ? ("/" + getProjectFolder()) : "") +
        (origPath.length() > 0 ? ("/" + origPath) : "");

    // if selected project not project template or
    // default project - check default source path
    // and project folder name
    if (!getDefaultProject().equals(selectedProject) && def.length > 0) {
      Url url = new Url(new File(getProjectDirSlash())); //add trailing slash
      String parentName = getSelectedProject().getUrl().getParent().getName();
      for (int i = 0; i < def.length; i++) {
        if (def[i] != null && commonParent(getSelectedProject().getUrl(), def[i]) != null) {
          String relDir = url.getRelativePath(def[i], 1);
          if (relDir != null)
            relDir = Url.URL_ENCODING.decode(relDir);
          // The substring test only filters early. subFound then requires an exact segment match
          // before the rebuilt path is used.
          if (relDir == null || relDir.indexOf(parentName) <= -1)
            continue; // not under project parent
          StringBuffer sb = new StringBuffer();
          sb.append(url.getFile() + "/");

          // handle path
          StringTokenizer tok = new StringTokenizer(relDir, "/", true);
          boolean subFound = false;
          while (tok.hasMoreTokens()) {
            String tmp = tok.nextToken();
            if (parentName.equals(tmp)) {
              sb.append(getProjectFolder());
              subFound = true;
            }
            else
              sb.append(tmp);
          }
          if (subFound) {
            path = sb.toString();
            break;
          }
        }
      }
    }
    return new Url(new File(path));
  }

  /**
   * Uses each URL itself if it is a directory, else its parent. Segments are cut from the longer
   * path until the shorter starts with it, so /a/b/c and /a/b/d give /a/b. Returns null when
   * nothing is left but the root.
   */
  private Url commonParent(Url url1, Url url2) {
    String pa = "/";
    Url uparent1 = VFS.isDirectory(url1) ? url1 : url1.getParent();
    Url uparent2 = VFS.isDirectory(url2) ? url2 : url2.getParent();

    if (uparent1.equals(uparent2))
      return uparent1;

    String p1, p2;
    //path longer becomes p1
    if (uparent2.getFile().length() > uparent1.getFile().length()) {
      p1 = uparent2.getFile();
      p2 = uparent1.getFile();
    }
    else {
      p1 = uparent1.getFile();
      p2 = uparent2.getFile();
    }
    int index;
    //strip most trailing name from path until we get a match.
    //if no match return null;
    while ((index = p1.lastIndexOf(pa)) > 0) {
      p1 = p1.substring(0, index);
      if (p2.startsWith(p1)) {
        if (p1.endsWith(pa))
          p1 += pa;
        return new Url(new File(p1));
      }
    }
    return null;
  }

  /**
   * True when seg is a segment followed by at least one more. For "a/b/c", "b" gives true and "c"
   * gives false.
   */
  private boolean hasPathSegment(String url, String seg) {
    StringTokenizer stok = new StringTokenizer(url, "/");
    while (stok.hasMoreTokens()) {
      if (seg.equals(stok.nextToken())) {
        return stok.hasMoreTokens();
      }
    }
    return false;
  }
  /**
   * True when getRelativePath yields a path from the template's folder to the URL.
   */
  private boolean isUnderProjectParent(Url url) {
    Url ppurl = getSelectedProject().getUrl().getParent();
    String rel = ppurl.getRelativePath(url, 1);
    return rel != null;
  }
  /**
   * Text after the last slash, so "/a/b" gives "b". A null URL, or a path ending in a slash, gives
   * def.
   */
  private static String lastSegment(Url url, String def) {
    String pa = "/";
    String rval = def;
    if (url != null) {
      String tmp = url.getFile();
      int index = tmp.lastIndexOf("/");
      if (index != -1 && tmp.length() > index + pa.length())
        rval = tmp.substring(index + pa.length(), tmp.length());
    }
    return rval;
  }

  /**
   * These setters strip trailing separators, so their arguments must be non-null.
   */
  void setDocPath(String docPath){
    this.docPath = stripTrailingSeparators(docPath);
  }

  void setTestPath(String testPath){
    this.testPath = stripTrailingSeparators(testPath);
  }

  void setBakPath(String bakPath){
    this.bakPath = stripTrailingSeparators(bakPath);
  }

  void setOutPath(String outPath){
    this.outPath = stripTrailingSeparators(outPath);
  }

  void setDefaultSourcePath(String name){
    this.defaultSourcePath = stripTrailingSeparators(name);
  }

  void setWorkingDirectory(String workingDirectory){
    this.workingDirectory = stripTrailingSeparators(workingDirectory);
  }

  void setProjectDir(String projectDir){
    // The input is trimmed and stripped, then backslashes are normalized where they are the
    // platform separator.
    projectDir = stripTrailingSeparators(projectDir.trim()).replace(File.separatorChar, '/');
    this.projectDir = projectDir;
  }

  String getProjectDirSlash(){
    return projectDir + '/';
  }

  void setProjectFolder(String projectFolder){
    // toIdentifier turns "My Proj.v2" into "My_Proj_v2".
    this.projectFolder = toIdentifier(projectFolder.trim());
  }

  String getProjectFolder(){
    return projectFolder != null ? projectFolder : "";
  }

  String getQualifiedName(){
    // Base name plus extension, for example "Proj.jpx". This is the file name getProjectUrl
    // appends to the root.
    return getProjectBaseName() + '.' + getProjectExtension();
  }

  void setProjectExtension(String projectExtension){
    this.projectExtension = projectExtension;
  }

  String getProjectExtension(){
    return projectExtension;
  }

  void setProjectBaseName(String projectBaseName){
    this.projectBaseName = projectBaseName.trim();
  }

  String getProjectBaseName(){
    return projectBaseName != null ? projectBaseName : "";
  }

  private static String toIdentifier(String value){
    // Only spaces and dots are replaced; all other characters pass through.
    return value.replace(' ', '_').replace('.', '_');
  }

  /**
   * Persists the choice the constructor reads on the next run: null for the default project,
   * otherwise the template's file path. For a non-default template, that path is also handed to
   * the browser as its last closed URL.
   */
  void setSelectedProject(JBProject selectedProject){
    this.selectedProject = selectedProject;
    if(selectedProject.equals(getDefaultProject())){
      templateSelectionProperty.setValue(null);
    }
    else{
      templateSelectionProperty.setValue(selectedProject.getUrl().getFile());
      Browser.getActiveBrowser().setLastClosedUrl(selectedProject.getUrl());
    }
  }

  /**
   * Beeps and leaves the selection unchanged when the URL does not load a JBProject, including
   * when loading throws.
   */
  void selectProject(Url url) {
    try {
      Project proj = Project.getProject(url);
      if (proj != null && proj instanceof JBProject) {
        setSelectedProject( (JBProject) proj);
        return;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    java.awt.Toolkit.getDefaultToolkit().beep();
  }

  JBProject getSelectedProject(){
    return selectedProject;
  }

  /**
   * For a non-default template, walks the default source path upward until the output path starts
   * with it. Source /a/b/src and output /a/b/classes give /a/b. Otherwise it falls back to the
   * parent of the default project's source path.
   */
  String getDefaultSourceDir(){
    if(getDefaultProject().getUrl().equals(getSelectedProject().getUrl())){
      return getDefaultSourceParentDir();
    }

    ProjectPathSet pset = getSelectedProject().getPaths();
    String srcDir = pset.getDefaultSourcePath().getFile();
    String outDir = (pset.getOutPath() != null) ? pset.getOutPath().getFile(): null;

    if(srcDir != null && outDir != null){
      String delim = "/";
      int i;
      while((i = srcDir.lastIndexOf(delim)) > 0) {
        srcDir = srcDir.substring(0, i);
        if(outDir.startsWith(srcDir)) {
          return srcDir;
        }
      }
    }
    return getDefaultSourceParentDir();
  }

  private String getDefaultSourceParentDir(){
    return getDefaultProject().getPaths().getDefaultSourcePath().getParent().getFile();
  }

  /**
   * user.home followed by /jbproject.
   */
  private Url getDefaultProjectUrl() {
    String name = System.getProperties().getProperty("user.home") + "/" + "jbproject";
    return new Url(new File(name));
  }

  /**
   * Tries defaultName1, defaultName2 and so on. With relative=true the candidate is the subfolder
   * url/nameN, which conflicts if it exists or holds nameN with any project extension. Otherwise
   * url/nameN.ext is checked. After 9998 tries the last candidate is returned even if taken.
   */
  String uniqueProjectName(Url url, boolean relative) {
    String[] types = getProjectFileTypes();
    int maxIters = 9999;
    String baseName = defaultName;
    // Get next name not used by a file of any project type.
    for (int i = 1; i < maxIters; i++) {
      String proposed = baseName + i;
      Url turl = relative ? url.getRelativeUrl(proposed) : url;
      boolean conflict = false;
      for (int j = 0; j < types.length; j++) {
        String uniq = proposed + "." + types[j];
        if (VFS.exists(turl.getRelativeUrl(uniq)) ||
          relative && VFS.exists(turl)) {
          conflict = true;
          break;
        }
      }
      if (!conflict || i == maxIters - 1)
        return proposed;
    }
    // will never get here...
    return defaultName;
  }


  JBProject getCreatedProject(){
    return createdProject;
  }

  /**
   * The persisted template is used only if it is non-empty, not DEFAULT_PROJECT, and an existing
   * project file. A load failure keeps the default project. createProject(false) failures are
   * printed so the wizard can still open.
   */
  ProjectModel(NodePropertyWizard wizard){
    this.wizard = wizard;
    JBProject project = getDefaultProject();
    String rootPath = templateSelectionProperty.getValue();
    if(rootPath != null && rootPath.length() > 0 && !rootPath.equals(com.borland.primetime.ide.ProjectView.DEFAULT_PROJECT)
      && isExistingProjectFile(rootPath)){
      try{
        project = (JBProject)Project.getProject(new Url(new File(rootPath)));
      }
      catch(Exception e){
        e.printStackTrace();
      }
    }
    initFromProject(project);
    try {
      createProject(false);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
