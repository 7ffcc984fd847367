package com.borland.jbuilder.wizard.project;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.ui.GeneralProjectPropertyPage;
import com.borland.jbuilder.paths.JDKPathSet;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.jbuilder.wizard.common.JotClassAsserter;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.HistoryPropertyGroup;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.CharsetName;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.wizard.WizardHost;

import java.io.File;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

/**
 * WizardState for the project wizard
 */
public class JBProjectState extends JotClassAsserter
{

  // props for persisting recently used values
  private static final GlobalProperty templateSelectionProperty;
  /**
   * Root paths the user has entered, most recent first; addToHistory keeps the list at
   * MAX_HISTORY_SIZE entries or fewer.
   */
  private static final GlobalArrayProperty rootPathsHistoryProperty;
  /**
   * When true, the project subfolder comes before each folder name in composed paths, and
   * getProjectDir leaves out the source folder. The static block makes it default to true.
   */
  private static final GlobalBooleanProperty placeDirFirstProperty;
  /**
   * When true, createProject writes an HTML page next to the new project file by calling
   * assertHTML.
   */
  private static final GlobalBooleanProperty genProjectHtmlProperty;

  /**
   * Prefix for generated project names; initFromProject treats any name starting with it as a
   * default and adds a counter to it.
   */
  public static final String UNTITLED = ResourceStrings.getString(78);

  /**
   * An empty override tells each path getter to build the path itself instead of returning the
   * override.
   */
  public static final String NO_STRING = "";
  public static final String FORWARD_SLASH = "/";

  /**
   * Used for the dialog parent and the browser, so it must be non-null for chooseDirectory, finish
   * and a setProject call with a non-default project; dropProjectAndHost sets it to null.
   */
  private WizardHost wizardHost;
  /**
   * Holds the template project until createProject replaces it with the newly created project,
   * which finish then saves.
   */
  private JBProject project;

  static {
      // All four properties share the "wizards.project" group and are static, so their values are
      // shared by every wizard instance and kept between runs.
      genProjectHtmlProperty = new GlobalBooleanProperty("wizards.project","genProjectHtml",true);
      placeDirFirstProperty = new GlobalBooleanProperty("wizards.project","placeDirFirst",true);
      rootPathsHistoryProperty = new GlobalArrayProperty("wizards.project","rootPathsHistory");
      templateSelectionProperty = new GlobalProperty("wizards.project", "templateSelection");
  };

  /**
   * Resets the wizard fields from a template project, so any value the user entered before is
   * overwritten.
   */
  private void initFromProject(JBProject inProject)
  {
    // Clearing every override first means each path getter builds its path from the folder names
    // set below.
    setProjectFileOverride(NO_STRING);
    setSourcePathOverride(NO_STRING);
    setBakPathOverride(NO_STRING);
    setTestPathOverride(NO_STRING);
    setOutPathOverride(NO_STRING);
    setDocPathOverride(NO_STRING);

    setTitle(GeneralProjectPropertyPage.getJavaDocHeaderValue(inProject, 0));
    setDescription(GeneralProjectPropertyPage.getJavaDocHeaderValue(inProject, 1));
    copyright =      GeneralProjectPropertyPage.getJavaDocHeaderValue(inProject, 2);
    setAuthor(GeneralProjectPropertyPage.getJavaDocHeaderValue(inProject, 3));
    setCompany(GeneralProjectPropertyPage.getJavaDocHeaderValue(inProject, 4));
    setVersion(GeneralProjectPropertyPage.getJavaDocHeaderValue(inProject, 5));

    // When the template is not the browser's default project, an empty company or author is filled
    // in from the default project's headers.
    JBProject browserProject = getBrowserJBProject();
    if (!inProject.equals(browserProject))
    {
      // Assumes the header lookup never returns null, since length() is called on the result.
      if (company.length() == 0)
        setCompany(GeneralProjectPropertyPage.getJavaDocHeaderValue(browserProject, 4));
      if (author.length() == 0)
        setAuthor(GeneralProjectPropertyPage.getJavaDocHeaderValue(browserProject, 3));
    }
    // Starts with "jpx", then takes the template's own extension when it is a known project
    // extension. For example, a display name of "App.jpx" gives a dotIndex of 3 and the text
    // "jpx". A name that starts with its only dot is skipped because the index must be above 0.
    setProjectExtension("jpx");
    if (!inProject.equals(browserProject))
    {
      String displayName = inProject.getDisplayName();
      int dotIndex;
      if ((dotIndex = displayName.lastIndexOf('.')) > 0)
      {
        if (displayName.length() > dotIndex + 1)
        {
          displayName = displayName.substring(dotIndex+1);
          if (Project.isProjectExtension(displayName))
          {
            setProjectExtension(displayName);
          }
        }
      }
    }
    // Stays null when the template has no source path, and in that case the base-directory search
    // below is skipped.
    String defaultSourcePath = null;
    ProjectPathSet pathSet = inProject.getPaths();

    // get source path dir
    setSourceDir("src");
    // Each folder name starts with a fixed default, which is replaced by the last segment of the
    // template's matching path. For example, "/w/app/src2" gives "src2"; a path ending in "/"
    // leaves the default in place.
    if(pathSet.getSourcePath().length > 0)
    {
      defaultSourcePath = pathSet.getDefaultSourcePath().getFile();
      int index = defaultSourcePath.lastIndexOf(FORWARD_SLASH);
      if (index != -1)
      {
        // The segment must have at least one character after the slash, otherwise the default
        // "src" stays.
        if (index + FORWARD_SLASH.length()  < defaultSourcePath.length())
        {
          setSourceDir(defaultSourcePath.substring(index + FORWARD_SLASH.length()));
        }
      }
    }

    // get output path dir
    setOutDir("classes");
    // A template with no output path keeps "classes", and later leaves rootPath null, so the base
    // directory stays the home-folder guess.
    Url outPath = pathSet.getOutPath();
    if(outPath != null)
    {
      String outFile = outPath.getFile();
      int index = outFile.lastIndexOf(FORWARD_SLASH);
      if (index != -1 && (index + FORWARD_SLASH.length() != (outFile.length())))
      {
        setOutDir(outFile.substring(index + FORWARD_SLASH.length()));
      }
    }

    // get backup path dir
    setBakDir("bak");
    final Url bakPath = pathSet.getBakPath();
    if(bakPath != null)
    {
      String bakFile = bakPath.getFile();
      int index = bakFile.lastIndexOf(FORWARD_SLASH);
      if (index != -1 && (index + FORWARD_SLASH.length() != (bakFile.length())))
      {
        setBakDir(bakFile.substring(index + FORWARD_SLASH.length()));
      }
    }

    // get test path dir
    setTestDir("test");
    final Url testPath = pathSet.getTestPath();
    if(testPath != null)
    {
      String testDir = testPath.getFile();
      int index = testDir.lastIndexOf(FORWARD_SLASH);
      if (index != -1 && (index + FORWARD_SLASH.length() != (testDir.length())))
      {
        setTestDir(testDir.substring(index + FORWARD_SLASH.length()));
      }
    }

    // get doc path dir
    setDocDir("doc");
    // Only the first doc path entry is used; this assumes getDocPath returns a non-null array.
    Url[] urls = null;
    urls = pathSet.getDocPath();
    if(urls.length  > 0)
    {
      String doc = urls[0].getFile();
      int index = doc.lastIndexOf(FORWARD_SLASH);
      if (index != -1)
      {
        if ((index + FORWARD_SLASH.length()  < doc.length()))
        {
          setDocDir(doc.substring(index + FORWARD_SLASH.length()));
        }
      }
    }

    // Set base dir to be the root of the projects folders
    String baseDir = 	System.getProperties().getProperty("user.home") +
                        FORWARD_SLASH + "jbproject";
    // Set to home + jbproject as a guess

    setBaseDirUrl(baseDir);

    // if source path dir isn't null, remove last trailing dir
    // and use as base dir if base dir contains root path
    if (defaultSourcePath != null)
    {
      // For the default project, the base directory becomes the parent of its source folder. For
      // example, "/h/jbproject/untitled1/src" gives "/h/jbproject/untitled1".
      if  (inProject.equals(browserProject))
      {
        Url sourceURL =  new Url(new File(defaultSourcePath));
        baseDir = sourceURL.getParent().getFile();
        setBaseDirUrl(baseDir);
      }
      else
      {
        // For other templates, the source path is cut back one segment at a time until the output
        // path starts with what is left, and that prefix becomes the base directory. For example,
        // source "/w/app/src" and output "/w/app/classes" are cut to "/w/app", which the output
        // path starts with, so "/w/app" is used.
        String sourceStringPath = defaultSourcePath;
        String rootPath = (outPath != null) ? outPath.getFile() : null;
        if(rootPath != null){
          do
          {
            // remove the trailing 'dir' and check
            // see if the result still starts with the
            // root path
            int index = sourceStringPath.lastIndexOf(FORWARD_SLASH);
            // When only the leading slash is left (index 0) or there is no slash, the search stops
            // and the home-folder guess remains.
            if(index > 0)
            {
              sourceStringPath = sourceStringPath.substring(0, index);
              if (rootPath.startsWith(sourceStringPath))
              {
                if (sourceStringPath.endsWith(FORWARD_SLASH))
                {
                  sourceStringPath += FORWARD_SLASH;
                }
                setBaseDirUrl(sourceStringPath);
                break;
              }
            }
            else {
              break;
            }
          }
          while (true);
        }
      }
    }

    // A null, empty or UNTITLED-prefixed name is replaced by the first UNTITLED name whose project
    // folder does not exist yet.
    boolean nameIsDefault =
       ( (getProjectName() == null) ||
         (getProjectName().length() == 0) ||
         (getProjectName().startsWith(UNTITLED)));
    if (nameIsDefault)
    {
      // The subfolder follows the generated name only when it is itself unset or
      // UNTITLED-prefixed, so a subfolder the user chose is kept.
      boolean subDirIsDefault =
         ( (getSubDir() == null) || (getSubDir().startsWith(UNTITLED)));
      File newProjectFile;
      String baseDirPath = getBaseDirUrl().getFile();
      // Tries UNTITLED1 through UNTITLED9998; at i = 9998 the loop stops whether or not that
      // folder exists, so that name is kept.
      int iMax = 9999;
      for (int i=1; i<iMax; i++)
      {
        String possibleProjectName =  UNTITLED + String.valueOf(i);
        setProjectName(possibleProjectName);
        if (subDirIsDefault)
        {
          setSubDir(possibleProjectName);
        }
        // getProjectDir reads the base directory, subfolder, source folder and placeDirFirst, so
        // this check must come after all of those have been set above.
        newProjectFile = new File (getProjectDir());
        if (newProjectFile.exists() && (i != iMax-1) )
        {
          //keep looping
        }
        else
        {
          break;
        }
      }
    }

    // The new project's required libraries start out as those of the template's path set.
    setPathSets(pathSet.getRequired());
  }

  /**
   * Opens a folder chooser starting at previousDir, or at its parent folder when previousDir names
   * an existing file.
   */
  Url chooseDirectory(String previousDir)
  {
    File dir = new File(previousDir);
    if (dir.isFile())
      dir = new File(dir.getParent());  // this dir == the file's directory
    return com.borland.primetime.vfs.ui.UrlChooser.promptForDir(wizardHost.getDialogParent(),new Url(dir));
  }

  /**
   * Lists recent project files for the template combo box. It writes the history group, then
   * resolves each stored entry against the install root. Only entries that pass isProjectFile are
   * kept, and an entry that throws is skipped without notice. DEFAULT_PROJECT is always inserted
   * at index 0.
   */
  ComboBoxModel getRecentProjectModel()
  {
    Vector model = new Vector();
    HistoryPropertyGroup.writeProperties();
    Url ideUrl = PropertyManager.getInstallRootUrl();
    String[] myValues =  HistoryPropertyGroup.PROP_HISTORY_PROJECTS.getValues();
    for(int i=0; i < myValues.length; ++i)
    {
      try {
        Url resolveUrl = ideUrl.getRelativeUrl(myValues[i]);
        String tempFile = resolveUrl.getFile();
        if (isProjectFile(tempFile))
        {
          model.addElement(resolveUrl.getFile());
        }
      }catch (Exception e)
      {
      }
    }
    //Insert setting for "Default" project
    model.insertElementAt(ProjectView.DEFAULT_PROJECT, 0);
    return new DefaultComboBoxModel(model);
  }

  /**
   * True only when the file exists and the text after the last dot is a known project extension.
   * For example, "/a/b.jpx" qualifies, while "/a/b." fails the length check. Any exception gives
   * false.
   */
  boolean isProjectFile(String path)
  {
      boolean isProjectFile = false;
      try {
        File file = new File(path);
        if (file.exists())
        {
          int dotIndex;
          if ((dotIndex = path.lastIndexOf('.')) > -1)
          {
            isProjectFile = path.length() > (dotIndex + 1) && Project.isProjectExtension(path.substring(dotIndex + 1));
          }
        }
      }
      catch (Exception e) {
      }
      return isProjectFile;
  }

  /**
   * Keeps the history most recent first: a value already present moves to index 0, while a new
   * value is inserted at index 0. With 8 stored entries, adding a new one makes 9, and index 8 is
   * removed. The result is written back to the property.
   */
  private static void addToHistory(GlobalArrayProperty property, String value)
  {
      List oldValues = Arrays.asList(property.getValues());
      java.util.ArrayList values = new java.util.ArrayList(oldValues);
      int index = values.indexOf(value);
      if (index != -1)
      {
        // already exists. Move to front
        values.remove(index);
        values.add(0,value);
      }
      else
      {
        values.add(0,value);
        if (values.size() > MAX_HISTORY_SIZE)
        {
          values.remove(MAX_HISTORY_SIZE); //0 indexed
        }
      }
      property.setValues((String[])values.toArray(new String[values.size()]));
  }

  /**
   * Records a root path the user entered so getRootPathsModel offers it first next time.
   */
  public static void addRootPathText (String text)
  {
    addToHistory(rootPathsHistoryProperty, text);
  }

  /**
   * Builds a new model from the stored history each time, so entries added later show up only in a
   * newly built model.
   */
  static ComboBoxModel getRootPathsModel()
  {
      return new DefaultComboBoxModel(rootPathsHistoryProperty.getValues());
  }

  /**
   * Offers every registered file-type key that Project accepts as a project extension, in the key
   * set's iteration order.
   */
  ComboBoxModel getProjectExtensionModel()
  {
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    Map map = com.borland.primetime.node.FileType.getFileTypes();
    Set set = map.keySet();
    Iterator iterator = set.iterator();
    while(iterator.hasNext())
    {
      String extension = (String)iterator.next();
      if(Project.isProjectExtension( extension))
        model.addElement(extension);
    }
    return model;
  }

  /**
   * Checks the name as a class name after removing a trailing project extension. For example,
   * "MyApp.jpx" checks "MyApp", while "My.App" is checked whole because "App" is not an extension.
   * A name ending in "." returns false, and an exception from the validator also gives false.
   */
  boolean isValidProjectName(String projectName)
  {
    boolean isValidProjectName = false;
    int dotIndex;
    if ((dotIndex = projectName.lastIndexOf('.')) > -1)
    {
      if (projectName.length() > (dotIndex + 1)){
        if (Project.isProjectExtension(projectName.substring(dotIndex+1)))
          // if a valid file type ends the name, ignore for testing
          projectName = projectName.substring(0,dotIndex);
      } else {
        return false;
      }
    }
    try {
      isValidProjectName = com.borland.jbuilder.wizard.common.ClassNameUtil.validClass(projectName);
    }catch (Exception e)
    {

    }
    return isValidProjectName;
  }

  /**
   * Returns true when the file has no parent, the parent already exists, or mkdirs creates it; an
   * exception returns false.
   */
  private boolean ensureParentDir(File hbFile)
  {
    try {
      String parentDir;
      if ((parentDir = hbFile.getParent()) == null)
        return true;
      File parent = new File(parentDir);
      return parent == null? true :
        parent.exists() || parent.mkdirs();
    }
    catch (Exception e) {
    }
    return false;
  }

  /**
   * Writes an HTML page with the project file's base name, so "/w/app/app.jpx" becomes
   * "/w/app/app.html". It uses the project field, so createProject must already have set it.
   * Exceptions are printed and not rethrown, so a failure here does not stop project creation.
   */
  public void assertHTML() throws Exception
  {
    String path = getProjectFilePath();
    try
    {
      String htmlPath = path.substring(0, path.lastIndexOf('.') + 1) + "html";
      // A null node means the project could not make an HTML node; an error dialog is shown and
      // nothing is written.
      FileNode htmlNode = project.createFileNode("html");
      if(htmlNode != null)
      {
        File newFile = new File(htmlPath);
        if (!ensureParentDir(newFile)) {
          JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
                                        ResourceStrings.getString(15),
                                        ResourceStrings.getString(7),
                                        JOptionPane.ERROR_MESSAGE,
                                        null);
          return;
        }
        // Any existing file at the target is deleted before the node is saved to that location.
        newFile.delete();
        // The page title is a resource text followed by the project file's name after its last
        // slash.
        String title =
            "<TITLE>" + ResourceStrings.getString(23) +
            path.substring(path.lastIndexOf(FORWARD_SLASH) +
                            FORWARD_SLASH.length(), path.length()) + "</TITLE>";
        String headText = "<H1>" + ResourceStrings.getString(22) + "</H1>";
        String projectName = "<STRONG>" + ResourceStrings.getString(21) +
                   "</STRONG>" + getTitle() + "<BR>";
        String projectCompany = "<STRONG>" + ResourceStrings.getString(16) +
                   "</STRONG>" + getCompany() + "<BR>";
        String projectAuthor = "<STRONG>" + ResourceStrings.getString(17) +
                   "</STRONG>" + getAuthor() + "<BR>";
        String projectVersion = "<STRONG>" + ResourceStrings.getString(18) +
                   "</STRONG><BR>";
        String projectNotes = "<STRONG>" + ResourceStrings.getString(25) +
                   "</STRONG><BR>";
        String projectTemplateDir = "<!-- " + ResourceStrings.getString(24) + " -->";
        String projectApp = "<LI>" + ResourceStrings.getString(19);
        String projectApplet = "<LI>" + ResourceStrings.getString(20);
        htmlNode.setParent(project);
        // saveAs ties the node to the new URL before its output stream is opened; the writer is
        // closed before save() is called.
        htmlNode.saveAs(new Url(newFile));
        PrintWriter htmlWriter = new PrintWriter(htmlNode.getOutputStream());
        htmlWriter.println("<HTML>");
        htmlWriter.println("<HEAD>");
        // The charset META tag is written only when the platform default encoding has an IANA
        // name.
        String encoding = System.getProperty("file.encoding");
        String ianaEncoding = CharsetName.javaToIANA(encoding);
        if (ianaEncoding != null)
          htmlWriter.println(java.text.MessageFormat.format("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset={0}\">", new String[]{ianaEncoding}));
        htmlWriter.println(title);
        htmlWriter.println("</HEAD>");
        htmlWriter.println("<BODY>");
        htmlWriter.println(headText);
        htmlWriter.println("<HR>");
        htmlWriter.println("<FONT SIZE=+1>");
        htmlWriter.println(projectName);
        htmlWriter.println(projectCompany);
        htmlWriter.println(projectAuthor);
        htmlWriter.println(projectVersion);
        // The description is written as it is, with no label and no HTML escaping.
        htmlWriter.println(description);
        htmlWriter.println("<HR>");
        htmlWriter.println(projectNotes);
        htmlWriter.println("</FONT>");
        htmlWriter.println("<UL>");
        htmlWriter.println(projectTemplateDir);
        htmlWriter.println(projectApp);
        htmlWriter.println(projectApplet);
        htmlWriter.println("</UL>");
        htmlWriter.println("</BODY>");
        htmlWriter.println("</HTML>");
        htmlWriter.close();
        htmlNode.save();
      }
      else
        JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
                                       ResourceStrings.getString(15),
                                       ResourceStrings.getString(7),
                                       JOptionPane.ERROR_MESSAGE,
                                       null);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Returns false after showing an error, or after the user declines to overwrite, so finish can
   * veto. It returns true once the project exists with its headers, paths and optional HTML page
   * in place.
   */
  private boolean createProject() throws Exception
  {

    // test all paths
    String projectPath = getProjectFilePath();
    File pFile = new File(projectPath);
    try {
      // Making the path canonical checks that it can be resolved; on failure the dialog shows the
      // path with the exception message, or a resource prefix when there is no message.
      projectPath = pFile.getCanonicalPath();
    }catch (java.io.IOException e)
    {
      String message = e.getMessage();
      if (message == null ||
          message.length() == 0){
        message = ResourceStrings.getString(26)  +
                   projectPath;
      }
      else {
        message = projectPath + ": " + message;
      }
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
                                    message,
                                    ResourceStrings.getString(15),
                                    JOptionPane.ERROR_MESSAGE,
                                    null);
      return false;
    }

    // A project path without a parent folder returns false without showing any dialog.
    String dirUrl = pFile.getParent();
    if (dirUrl == null)
         {return false;}
    // trim path
    if (dirUrl.endsWith(File.separator))
    {
      dirUrl = (dirUrl.length() > File.separator.length())
                           ? dirUrl.substring(0, dirUrl.length() - File.separator.length())
                           : "";
    }
    if (dirUrl.endsWith(FORWARD_SLASH))
    {
      dirUrl = (dirUrl.length() > FORWARD_SLASH.length())
                           ? dirUrl.substring(0, dirUrl.length() - FORWARD_SLASH.length())
                           : "";
    }
    // check if dir exists and if so, is it a project file.  If so, complain
    // or confirm overwrite
    if (pFile.exists())
    {
      // An existing target is refused when its path matches an open project's file (ignoring
      // case); otherwise the user is asked to confirm the overwrite.
      com.borland.primetime.ide.ProjectView view = Browser.getActiveBrowser().getProjectView();
      com.borland.primetime.node.Project[] projects = view.getOpenProjects();
      boolean projectIsOpen = false;
      for (int i = 0; !projectIsOpen && (i < projects.length); i++)
      {
        projectIsOpen = projectPath.equalsIgnoreCase(projects[i].getUrl().getFileObject().getPath());
        if (projectIsOpen)
        {
          JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
                                        ResourceStrings.getString(35),
                                        ResourceStrings.getString(15),
                                        JOptionPane.ERROR_MESSAGE,
                                        null);
          return false; //cant overwrite an open project
        }
      }

      String overwriteDialogTitle = pFile.getName();
      String overwriteDialogText = ResourceStrings.getString(41);
      // Only an explicit Yes goes on and overwrites. Closing the dialog returns CLOSED_OPTION,
      // which cancels like No.
      if (JOptionPane.showConfirmDialog(Browser.getActiveBrowser(),
                                        overwriteDialogText,
                                        overwriteDialogTitle,
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.QUESTION_MESSAGE,
                                        null) != JOptionPane.YES_OPTION)
      {
        return false;
      }
    }

    // If the folder exists, it must be a folder and the project file must be writable or
    // creatable; otherwise the folders are created. An IOException leaves valid false.
    File dirFile = new File(pFile.getParent());
    boolean valid = false;
    try {
      valid = dirFile.exists()
              ? dirFile.isDirectory() && (pFile.exists() && pFile.canWrite() ||
                                                           pFile.createNewFile())
              : dirFile.mkdirs();
    }
    catch (java.io.IOException e)
    {
    }
    if (!valid) {
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
                                    ResourceStrings.getString(8)
                                     + dirFile.getAbsolutePath(),
                                    ResourceStrings.getString(15),
                                    JOptionPane.ERROR_MESSAGE,
                                    null);
      return false;
    }
    // The file made during the check above is removed both on disk and through VFS, so the project
    // obtained for this URL starts with no stored file before revert.
    pFile.delete();
    Url projectUrl = new Url(pFile);
    VFS.delete(projectUrl);
    project = (JBProject)Project.getProject(projectUrl);
    project.revert();

    String [][] headers =  GeneralProjectPropertyPage.javaDocClassHeaders;
    if (copyright.equals(headers[2][3]))
    {
      copyright = Strings.format(copyright, String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
    }

    // The slot numbers match those read in initFromProject, so each value goes back into the slot
    // it came from.
    GeneralProjectPropertyPage.putJavaDocHeaderValue(project, 0, title);
    GeneralProjectPropertyPage.putJavaDocHeaderValue(project, 1, description);
    GeneralProjectPropertyPage.putJavaDocHeaderValue(project, 2, copyright);
    GeneralProjectPropertyPage.putJavaDocHeaderValue(project, 3, author);
    GeneralProjectPropertyPage.putJavaDocHeaderValue(project, 4, company);
    GeneralProjectPropertyPage.putJavaDocHeaderValue(project, 5, version);

    // Runs after the headers are written, so the page shows the new title, company and author.
    if (isGenProjectHtml())
    {
      assertHTML();
    }

    // Each path comes from the getters below, so a non-empty override is used as it is and
    // replaces the built path.
    ProjectPathSet paths = project.getPaths();
    paths.setSourcePath(new Url[]{new Url(new File(getSourcePath()))});
    paths.setOutPath(new Url(new File(getOutPath())));
    paths.setBakPath(new Url(new File(getBakPath())));
    paths.setTestPath(new Url(new File(getAssembledTestPath())));
    paths.setDocPath(new Url[]{new Url(new File(getDocPath()))});
    paths.setRequired(getPathSets());
    paths.setWorkingDirectory(project.getProjectPath());

    // With no JDK chosen, the new project keeps the JDK path set it already has.
    if(jdkPathSet != null)
    {
      paths.setJDKPathSet(jdkPathSet);
    }
    return true;
  }


  /**
   * Stores the JDK chosen in the wizard; createProject applies it only when it is non-null.
   */
  void setJdkPathSet(JDKPathSet jdkPathSet)
  {
    this.jdkPathSet = jdkPathSet;
  }


  JDKPathSet getJdkPathSet()
  {
    return jdkPathSet;
  }

  /**
   * Joins the folder containing projectPath to dirPath, so "/w/app/app.jpx" with "src" gives
   * "/w/app/src". A resource string is used as the folder when the path cannot be made canonical
   * or has no parent, and one trailing separator is removed before joining.
   */
  private String resolveSiblingPath(String projectPath, String dirPath)
  {
    File siblingFile = new File(projectPath);
    String projectFolder;
    String canonicalPath;
    try {
      canonicalPath = siblingFile.getCanonicalPath();
    } catch (java.io.IOException e)
    {
      canonicalPath = null;
    }
    projectFolder =(canonicalPath != null)?siblingFile.getParent() :
        (ResourceStrings.getString(6) );
    if(projectFolder == null)
      projectFolder = ResourceStrings.getString(6);
    if(projectFolder.endsWith(File.separator))
      projectFolder = (projectFolder.length() > File.separator.length()) ?
          projectFolder.substring(0, projectFolder.length() - File.separator.length()) :
          "";
    if(projectFolder.endsWith(FORWARD_SLASH))
      projectFolder = (projectFolder.length() > FORWARD_SLASH.length()) ?
          projectFolder.substring(0, projectFolder.length() - FORWARD_SLASH.length()) :
          "";
    return projectFolder + FORWARD_SLASH + dirPath;
  }

  void setDocDir (String dir)
  {
    // Removing trailing slashes lets the path getters add exactly one "/" before each folder; for
    // example, "doc//" becomes "doc".
    docDir = stripTrailingSlashes(dir);
  }
  void setTestDir (String dir)
  {
    testDir = stripTrailingSlashes(dir);
  }
  void setBakDir (String dir)
  {
    bakDir = stripTrailingSlashes(dir);
  }
  void setOutDir (String dir)
  {
    outDir = stripTrailingSlashes(dir);
  }

  String getDocDir ()
  {
    return docDir;
  }
  String getTestDir ()
  {
    return testDir;
  }
  String getBakDir ()
  {
    return bakDir;
  }
  String getOutDir ()
  {
    return outDir;
  }

  void setSourceDir (String sourceDir)
  {
    this.sourceDir = stripTrailingSlashes(sourceDir);
  }

  String getSourceDir ()
  {
    return sourceDir;
  }

  /**
   * Any failure or exception in createProject, or in the save-and-activate steps after it, becomes
   * a VetoException.
   */
  boolean finish() throws Exception
  {
    // Built from the same getProjectFilePath that createProject uses, so the URL given to the
    // browser points to the new project file.
    String projectPath = getProjectFilePath();
    File proFile = new File(projectPath);
    boolean valid = false;

    try
    {
      valid = createProject();
    }catch(Exception e)
    {
      valid = false;
    }

    if (!valid) {
      throw new VetoException();
    }
    try {
      // The default package name is the project name in lower case, so "MyApp" gives "myapp".
      ProjectUtil.setDefaultPackageName(project, getProjectName().toLowerCase());
      project.save();
      Url projectUrl = new Url(proFile);
      wizardHost.getBrowser().setLastOpenedUrl(projectUrl);
      wizardHost.getBrowser().getProjectView().setActiveProject(project);
      wizardHost.getBrowser().getProjectView().refreshTree(project);
      return true;
    }
    catch(Exception e)
    {
      throw new VetoException();
    }

  }

  WizardHost getWizardHost()
  {
    return wizardHost;
  }

  /**
   * Clears the references to the project and the wizard host; methods that use them, such as
   * finish, must not be called afterwards.
   */
  void dropProjectAndHost()
  {
    project = null;
    wizardHost = null;
  }

  void dispose()
  {
  }

  /**
   * Returns the browser's default project only when it is a JBProject; otherwise, or on any
   * exception, returns null.
   */
  static JBProject getBrowserJBProject()
  {
    try
    {
      Project p = Browser.getDefaultProject();
      if (p instanceof JBProject)
        return (JBProject)p;
    } catch (Exception e) {}
    return null;
  }

  void setDescription(String description)
  {
    this.description = description;
  }
  String getDescription()
  {
    return description;
  }
  void setVersion(String version)
  {
    this.version = version;
  }
  String getVersion()
  {
    return version;
  }
  void setAuthor(String author)
  {
    this.author = author;
  }
  String getAuthor()
  {
    return author;
  }
  void setCompany(String company)
  {
    this.company = company;
  }
  String getCompany()
  {
    return company;
  }
  void setTitle(String title)
  {
    this.title = title;
  }
  String getTitle()
  {
    return title;
  }

  /**
   * A non-empty override is returned as the full path by the matching getter; initFromProject
   * resets every override to empty.
   */
  void setDocPathOverride (String override)
  {
    this.docPathOverride = override;
  }

  void setTestPathOverride (String override)
  {
    this.testPathOverride = override;
  }

  void setBakPathOverride (String override)
  {
    this.bakPathOverride = override;
  }

  void setOutPathOverride (String override)
  {
    this.outPathOverride = override;
  }

  String getOutPathOverride()
  {
    return outPathOverride;
  }

  void setSourcePathOverride (String override)
  {
    this.sourcePathOverride = override;
  }

  String getDocPathOverride ()
  {
    return docPathOverride;
  }  String getTestPathOverride ()
  {
    return testPathOverride;
  }


  String getBakPathOverride ()
  {
    return bakPathOverride;
  }

  String getSourcePathOverride ()
  {
    return sourcePathOverride;
  }

  void setProjectFileOverride (String override)
  {
    this.projectFileOverride = override;
  }

  String getProjectFileOverride ()
  {
    return projectFileOverride;
  }


  void setPlaceDirFirst(boolean newValue)
  {
    // Writes the global property, so the choice also applies to later wizard runs.
    placeDirFirstProperty.setBoolean(newValue);
  }
  boolean isPlaceDirFirst()
  {
    return placeDirFirstProperty.getBoolean();
  }

  void setGenProjectHtml(boolean newValue)
  {
    genProjectHtmlProperty.setBoolean(newValue);
  }
  boolean isGenProjectHtml()
  {
    return genProjectHtmlProperty.getBoolean();
  }

  /**
   * Copies the list model into an array; each element must be a PathSet, or the cast throws a
   * ClassCastException.
   */
  void setPathSetsFromModel(javax.swing.DefaultListModel model)
  {
    Object[] elements = model.toArray();
    PathSet[] pathSets = new PathSet[elements.length];
    for (int i=0; i<pathSets.length; i++)
    {
      pathSets[i] = (PathSet)elements[i];
    }

    this.pathSets = pathSets;
  }

  void setPathSets(PathSet[] pathSets)
  {
    this.pathSets = pathSets;
  }
  PathSet[] getPathSets()
  {
    return pathSets;
  }

  void setProjectExtension(String projectExtension)
  {
    this.projectExtension = projectExtension;
  }
  String getProjectExtension()
  {
    return projectExtension;
  }
  void setBaseDirUrl(String baseDirUrl)
  {
    // After trailing slashes are removed, a value with no separator left gets "/" added back. For
    // example, a bare drive such as "C:" becomes "C:/".
    String theDir = stripTrailingSlashes(baseDirUrl);
    if ( (theDir.indexOf(FORWARD_SLASH) == -1  ) &&
         (theDir.indexOf(File.separator) == -1 ) )
        theDir += FORWARD_SLASH;
    this.baseDirUrl = new Url(new File(theDir));
  }
  Url getBaseDirUrl()
  {
    return baseDirUrl;
  }
  void setSubDir(String subDir)
  {
    this.subDir = stripTrailingSlashes(subDir);
  }
  String getSubDir()
  {
    return subDir;
  }

  void setProjectName(String projectName)
  {
    this.projectName = projectName;
  }
  String getProjectName()
  {
    return projectName;
  }



  /************************************************
   *
   *            comp'd paths
   *
   *************************************************/

  String getDocPath()
  {
    String override;
    // Builds the doc path from the base directory, the subfolder and the doc folder. With base
    // "/w", subfolder "app" and folder "doc", placeDirFirst gives "/w/app/doc", otherwise
    // "/w/doc/app". An empty folder name leaves that segment out.
    if ( (override = getDocPathOverride()) .length() > 0)
    {
      return override;
    }
    String subDir = "";
    if (getDocDir().length() > 0)
    {
      subDir = FORWARD_SLASH + getDocDir();
    }
    String result;
    if (isPlaceDirFirst())
    {
      result = getBaseDirUrl().getFile() + getSubDirSuffix() + subDir;
    }
    else
    {
      result = getBaseDirUrl().getFile() + subDir + getSubDirSuffix();
    }
    return result;
  }

  String getOutPath()
  {
    String override;
    // Same order rule as getDocPath, using the output folder; for example, "/w/app/classes" when
    // placeDirFirst is set.
    if ( (override = getOutPathOverride()) .length() > 0)
    {
      return override;
    }
    String subDir = "";
    if (getOutDir().length() > 0)
    {
      subDir = FORWARD_SLASH + getOutDir();
    }
    String result;
    if (isPlaceDirFirst())
    {
      result = getBaseDirUrl().getFile() + getSubDirSuffix() + subDir;
    }
    else
    {
      result = getBaseDirUrl().getFile() + subDir + getSubDirSuffix();
    }
    return result;
  }

  public String getAssembledTestPath()
  {
    String override;
    // Same order rule as getDocPath, using the test folder; createProject passes the result to
    // setTestPath.
    if ( (override = getTestPathOverride()) .length() > 0)
    {
      return override;
    }
    String subDir = "";
    if (getTestDir().length() > 0)
    {
      subDir = FORWARD_SLASH + getTestDir();
    }
    String result;
    if (isPlaceDirFirst())
    {
      result = getBaseDirUrl().getFile() + getSubDirSuffix() + subDir;
    }
    else
    {
      result = getBaseDirUrl().getFile() + subDir + getSubDirSuffix();
    }
    return result;
  }

  String getBakPath()
  {
    String override;
    // Same order rule as getDocPath, using the backup folder.
    if ( (override = getBakPathOverride()) .length() > 0)
    {
      return override;
    }
    String subDir = "";
    if (getBakDir().length() > 0)
    {
      subDir = FORWARD_SLASH + getBakDir();
    }
    String result;
    if (isPlaceDirFirst())
    {
      result = getBaseDirUrl().getFile() + getSubDirSuffix() + subDir;
    }
    else
    {
      result = getBaseDirUrl().getFile() + subDir + getSubDirSuffix();
    }
    return result;
  }

  String getSourcePath()
  {
    String override;
    // Same order rule as getDocPath, using the source folder; createProject uses it as the only
    // source path entry.
    if ( (override = getSourcePathOverride()) .length() > 0)
    {
      return override;
    }
    String subDir = "";
    if (getSourceDir().length() > 0)
    {
      subDir = FORWARD_SLASH + getSourceDir();
    }
    String result;
    if (isPlaceDirFirst())
    {
      result = getBaseDirUrl().getFile() + getSubDirSuffix() + subDir;
    }
    else
    {
      result = getBaseDirUrl().getFile() + subDir + getSubDirSuffix();
    }
    return result;
  }

  String getProjectFilePath()
  {
    String override;
    // Without an override the result is the project folder, a slash, the name, a dot and the
    // extension, for example "/w/app/MyApp.jpx".
    if ( (override = getProjectFileOverride()) .length() > 0)
    {
      return override;
    }
    String projectFile;
    String projectDir = getProjectDir();
    projectFile = projectDir + FORWARD_SLASH + getProjectName() + "." +
                      getProjectExtension();
    return projectFile;
  }

  String getProjectDir()
  {
    String outResult;
    // With placeDirFirst the project folder is the base directory plus the subfolder ("/w/app");
    // otherwise the source folder comes between them ("/w/src/app").
    if (isPlaceDirFirst())
    {
      outResult = getBaseDirUrl().getFile() + getSubDirSuffix();
    }
    else
    {
      outResult = getBaseDirUrl().getFile() + FORWARD_SLASH +
                  getSourceDir() + getSubDirSuffix();
    }
    return outResult;
  }

  private String getSubDirSuffix()
  {
    String subDir = getSubDir();
    // An empty subfolder adds nothing; otherwise it is prefixed with "/". getSubDir must not be
    // null here.
    if (subDir.length() > 0)
    {
      subDir = FORWARD_SLASH + subDir;
    }
    return subDir;
  }

  String stripTrailingSlashes(String aString)
  {
    // Repeatedly removes the platform separator and then "/" from the end, so "a//" becomes "a";
    // on systems whose separator is "/", both loops remove the same character.
    while (aString.endsWith(File.separator))
      aString = aString.substring(0, aString.length() - File.separator.length());
    while (aString.endsWith(FORWARD_SLASH))
      aString = aString.substring(0, aString.length() - FORWARD_SLASH.length());
    return aString;
  }

  String getTemplateSelection(){
    // Returns the remembered template's file path, or DEFAULT_PROJECT when none is stored.
    String template =
        templateSelectionProperty.getValue();
    if (template != null){
      return template;
    }
    return ProjectView.DEFAULT_PROJECT;
  }

  void setProject(JBProject newProject){
    project = newProject;
    // Picking the default project clears the remembered template. Any other project is remembered
    // and set as the browser's last opened URL. In both cases every field is then reset from the
    // new template.
    if (project.equals(getBrowserJBProject()))
    {
      templateSelectionProperty.setValue(null);
    }
    else{
      templateSelectionProperty.setValue(project.getUrl().getFile());
      wizardHost.getBrowser().setLastOpenedUrl(project.getUrl());
    }
    initFromProject(project);
  }

  JBProject getProject (){
    return project;
  }

  public JBProjectState(WizardHost wizardHost)
  {
    // Picks the remembered template only when it is a non-empty, non-default path that passes
    // isProjectFile; otherwise the browser's default project is used.
    super(null, null);
    this.wizardHost = wizardHost;
    this.project = getBrowserJBProject();
    String templateSelection = templateSelectionProperty.getValue();
    if (templateSelection != null &&
        templateSelection.length() > 0 &&
        !templateSelection.equals(ProjectView.DEFAULT_PROJECT) &&
        isProjectFile(templateSelection)){
      try {
        File newFile = new File(templateSelection);
        // The cast throws when the loaded project is not a JBProject; the exception is caught and
        // the default project is kept.
        project = (JBProject)Project.getProject(new Url(newFile));
      }
      catch (Exception e) {
      }
    }
    // setProject persists the template choice and fills every field, so the state is complete as
    // soon as the constructor returns.
    setProject(project);
  }

  private java.lang.String description;
  private java.lang.String copyright;
  private java.lang.String author;
  private java.lang.String company;
  private java.lang.String version;
  private java.lang.String title;

  /**
   * Full-path overrides; an empty value means the matching getter builds the path instead.
   */
  private String docPathOverride;
  private String testPathOverride;
  private String bakPathOverride;
  private String outPathOverride;
  private String sourcePathOverride;

  private String projectFileOverride;


  /**
   * Required libraries for the new project, first taken from the template and replaceable through
   * setPathSetsFromModel.
   */
  private PathSet[] pathSets;
  private JDKPathSet jdkPathSet;


  /**
   * Single folder names with trailing slashes removed, each joined into the paths by the getters
   * below.
   */
  private String docDir;
  private String outDir;
  private String testDir;
  private String bakDir;
  private String sourceDir;
  private String pendingDir;

  /**
   * Root under which the project folder and every built path are placed; set through
   * setBaseDirUrl, which normalises its slashes.
   */
  private Url baseDirUrl;
  private String projectExtension;
  private String projectName;
  private String subDir;

  /**
   * History length limit used by addToHistory; when a new entry is added, index 8 is the one
   * removed.
   */
  private static final int MAX_HISTORY_SIZE = 8;

}
