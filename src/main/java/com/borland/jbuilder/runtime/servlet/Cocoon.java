/*
 * Implements the Cocoon servlet framework plugin for the IDE: when the Pro edition is enabled it
 * registers itself with the servlet framework manager and adds a run action for a project's
 * "cocoon" web context. enableFramework lays out the project's cocoon folder with conf and WEB-INF
 * directories, a generated cocoon.xml whose startUrl points at index.xml, and default files copied
 * from the install root. Configuration fills one shared PathSet from a Cocoon home's bin and lib
 * jars plus its src and doc folders, and succeeds only when five required classes are on that
 * class path. The project field is set by configure or enableFramework and must be set before
 * getStartUrl or the path getters run.
 */
package com.borland.jbuilder.runtime.servlet;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.web.ServletLibraryUtils;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.Classes;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.swing.Action;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class Cocoon implements ServletFramework {

  /**
   * Built once from the source path on first getSourcePath call and reused after that.
   */
  private String sourcePath;
  /**
   * Rebuilt on every getClassPath call.
   */
  private String classPath;
  private Url installRootUrl;
  private PathSet pathSet;
  private ServerDescriptor serverDescriptor;
  private JBProject project;
  /**
   * confDir and webInfDir are set by createDirectories and then read by copyProperties and
   * copyWebXml.
   */
  private File cocoonDir;
  private File webInfDir;
  private File confDir;
  private File unusedDir;
  /**
   * The five classes below must all be found on the class path for hasRequiredClasses to succeed;
   * the Cocoon class also locates the framework home.
   */
  private static final String SERVLET_CLASS_NAME = "javax.servlet.http.HttpServlet";
  private static final String FOP_CLASS_NAME = "org.apache.fop.viewer.Command";
  private static final String XALAN_CLASS_NAME = "org.apache.xalan.xslt.Process";
  private static final String XERCES_CLASS_NAME = "org.apache.xerces.parsers.SAXParser";
  private static final String COCOON_CLASS_NAME = "org.apache.cocoon.Cocoon";

  /**
   * Resource paths relative to the install root, copied into the project by copyDefaultFile.
   */
  private static final String INDEX_XSL_PATH = "defaults/cocoon/index.xsl";
  private static final String INDEX_XML_PATH = "defaults/cocoon/index.xml";
  private static final String PROPERTIES_PATH = "defaults/cocoon/cocoon.properties";
  private static final String WEB_XML_PATH = "defaults/cocoon/web.xml";
  private static final String COCOON_XML_PATH = "defaults/cocoon/cocoon.xml";

  public static final Url[] EMPTY_URL_ARRAY = new Url[0];

  public static final String[] DEFAULT_EXTENSIONS = new String[] {"xml", "xsl", "xsp", "xsd", "properties"};

  public static final String CONTEXT_PATH = "/cocoon";
  public static final String CONTEXT_NAME = "cocoon";
  public static final String DEFAULT_HOME = "/cocoon";
  public static final String FRAMEWORK_NAME = "cocoon.xml";
  /**
   * Offers a menu only when exactly one WebContextNode named "cocoon" (any case) is selected and
   * the active project already holds a node for cocoon/cocoon.xml; otherwise it returns null and
   * no action appears.
   */
  private static ContextActionProvider contextActionProvider = new ContextActionProvider() {
    public Action getContextAction(Browser browser, Node[] selectedNodes) {
      ActionGroup group = null;
      String fileDirName;
      FileNode fileNode;
      if(selectedNodes == null || selectedNodes.length != 1 || !(selectedNodes[0] instanceof WebContextNode) || !selectedNodes[0].getDisplayName().equalsIgnoreCase("cocoon"))
        return null;
      Project activeProject = browser.getActiveUserProject();
      fileDirName = ProjectUtil.getProjectDirName(activeProject) + "/cocoon";
      fileNode = activeProject.getNode(new Url(new File(fileDirName, "cocoon.xml")));
      if(fileNode == null)
      {
        System.err.println(ResourceStrings.getMessage(14) + "cocoon.xml");
        return null;
      } else {
        String shortDesc = ResourceStrings.getMessage(13);
        group = new ActionGroup();
        // One run action on cocoon.xml; its mnemonic is the first character of resource message 2.
        group.add(new RunFileAction(fileNode, ResourceStrings.getMessage(1), ResourceStrings.getMessage(2).charAt(0), shortDesc, BrowserIcons.ICON_XML_COCOON));
        return group;
      }
    }
  };

  /**
   * Registration happens only in the Pro edition, under the name "cocoon.xml".
   */
  public static void initOpenTool(byte byte0, byte byte1) {
    if(JBuilderInfo.isProEnabled()) {
      ServletFrameworkManager.registerFramework(FRAMEWORK_NAME, new Cocoon());
      ProjectView.registerContextActionProvider(contextActionProvider);
    }
  }

  private void copyDefaultFile(String path, File file, boolean overwrite) {
    InputStream in;
    OutputStream out;
    int b;
    // With overwrite set, an existing file is deleted so the default copy replaces it. Without
    // overwrite, an existing file is left untouched.
    if(overwrite && file.exists())
      file.delete();
    if(!file.exists()) {
      // Default files are read through the VFS from the install root, so the source may sit inside
      // the installation rather than on plain disk.
      Url url = installRootUrl.getRelativeUrl(path);
      try {
        in = new BufferedInputStream(VFS.getInputStream(url));
        out = new FileOutputStream(file);
        while((b = in.read()) != -1)
          out.write(b);
        out.close();
        in.close();
      }
      catch(IOException e) {
        // A failed copy is printed and swallowed, so the target file may simply be absent
        // afterwards.
        e.printStackTrace();
      }
    }
  }

  /**
   * With configured set and an empty path set, the default install location is tried first; the
   * shared PathSet instance is returned either way.
   */
  public PathSet getPathSet(JBProject project, boolean configured) {
    if(configured && pathSet.isEmpty())
      attemptDefaultConfiguration(project);
    return pathSet;
  }

  /**
   * The home is two levels above the url Classes.findPathUrl reports for the Cocoon class; null
   * when that class is not on the path.
   */
  public Url getFrameworkHome() {
    Url url = Classes.findPathUrl(pathSet.getFullClassPath(), COCOON_CLASS_NAME);
    if(url != null)
      return url.getParent().getParent();
    else
      return null;
  }

  public String getStartUrl() {
    String cocoonDirName = ProjectUtil.getProjectDirName(project) + "/cocoon";
    File file = new File(cocoonDirName, "cocoon.xml");
    if(file.exists()) {
      try {
        SAXBuilder builder = new SAXBuilder(false);
        Element root = builder.build(file).getRootElement();
        // The project directory prefix is cut off, e.g. project dir /p with startUrl
        // /p/cocoon/index.xml gives /cocoon/index.xml; a missing startUrl element throws into the
        // catch below and "" is returned.
        return root.getChild("startUrl").getText().substring(ProjectUtil.getProjectDirName(project).length()).replace(File.separatorChar, '/');
      }
      catch(Exception exception) {
        exception.printStackTrace();
      }
    }
    return "";
  }

  private void copyIndexFiles(boolean overwrite) {
    String cocoonDirName;
    if(overwrite)
      cocoonDirName = ProjectUtil.getProjectDirName(project) + "/cocoon";
    else
      cocoonDirName = ProjectUtil.getProjectDirName(project) + "/cocoon";
    copyDefaultFile(INDEX_XML_PATH, new File(cocoonDirName, "index.xml"), overwrite);
    copyDefaultFile(INDEX_XSL_PATH, new File(cocoonDirName, "index.xsl"), overwrite);
  }

  private void copyProperties(boolean overwrite) {
    copyDefaultFile(PROPERTIES_PATH, new File(confDir, "cocoon.properties"), overwrite);
  }

  private void copyWebXml(boolean overwrite) {
    copyDefaultFile(WEB_XML_PATH, new File(webInfDir, "web.xml"), overwrite);
  }

  /**
   * Writes <cocoon><startUrl>…</startUrl></cocoon> in UTF-8, where startUrl is the absolute path
   * of index.xml with forward slashes; getStartUrl later reads it back.
   */
  private void writeCocoonXml(boolean overwrite) {
    String cocoonDirName;
    if(overwrite)
      cocoonDirName = ProjectUtil.getProjectDirName(project) + "/cocoon";
    else
      cocoonDirName = ProjectUtil.getProjectDirName(project) + "/cocoon";
    File file = new File(cocoonDirName, "cocoon.xml");
    if(overwrite && file.exists())
      file.delete();
    if(!file.exists()) {
      try {
        File indexFile = new File(cocoonDirName, "index.xml");
        String indexPath = indexFile.getAbsolutePath().replace(File.separatorChar, '/');
        Document document = new Document(new Element("cocoon").addContent((new Element("startUrl")).setText(indexPath)));
        XMLOutputter outputter = new XMLOutputter();
        outputter.setNewlines(true);
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        outputter.output(document, writer);
        writer.flush();
        writer.close();
      }
      catch(Exception exception) {
        exception.printStackTrace();
      }
    }
  }

  private void createDirectories(boolean overwrite) {
    try {
      String cocoonDirName;
      if(overwrite)
        cocoonDirName = ProjectUtil.getProjectDirName(project) + "/cocoon";
      else
        cocoonDirName = ProjectUtil.getProjectDirName(project) + "/cocoon";
      // Both directories are stored in fields because the later copy steps write into them.
      confDir = new File(cocoonDirName, "conf");
      // File.delete only removes an empty directory, so with overwrite set a populated conf
      // directory stays in place. mkdir then fails quietly because the directory already exists.
      if(overwrite && confDir.exists())
        confDir.delete();
      confDir.mkdir();
      webInfDir = new File(cocoonDirName, "WEB-INF");
      if(overwrite && webInfDir.exists())
        webInfDir.delete();
      webInfDir.mkdir();
    }
    catch(Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * The enable flag doubles as the overwrite flag: true replaces existing defaults, false only
   * creates what is missing. Directories must come first because copyWebXml and copyProperties
   * write into them.
   */
  public void enableFramework(JBProject jbproject, boolean enable) {
    project = jbproject;
    createDirectories(enable);
    writeCocoonXml(enable);
    copyWebXml(enable);
    copyProperties(enable);
    copyIndexFiles(enable);
  }

  public void prepare() {
  }

  /**
   * Every entry is followed by a path separator, so two urls a and b give "a:b:" on Unix.
   */
  private StringBuffer joinPaths(Url urls[]) {
    StringBuffer paths = new StringBuffer(200);
    for(int i = 0; i < urls.length; i++) {
      paths.append(urls[i].getFileObject().getAbsolutePath());
      paths.append(File.pathSeparatorChar);
    }

    return paths;
  }

  private void updateSourcePath() {
    StringBuffer paths = joinPaths(pathSet.getFullSourcePath());
    // Drops the trailing separator left by joinPaths.
    if(paths.length() > 0)
      paths.setLength(paths.length() - 1);
    sourcePath = paths.toString();
  }

  private void updateClassPath() {
    StringBuffer paths = joinPaths(pathSet.getFullClassPath());
    // The trailing separator from joinPaths joins the project class path to the servlet library
    // path.
    paths.append(PathSet.pathToString(ServletLibraryUtils.verifyServletLibrary(project).getFullClassPath()));
    classPath = paths.toString();
  }

  public String getSourcePath() {
    if(sourcePath == null)
      updateSourcePath();
    return sourcePath;
  }

  public String getClassPath() {
    updateClassPath();
    return classPath.trim();
  }

  /**
   * The descriptor is stored; if the current paths already hold all required classes they are
   * kept, otherwise the default install location is tried.
   */
  public boolean configure(JBProject jbproject, ServerDescriptor descriptor) {
    project = jbproject;
    serverDescriptor = descriptor;
    if(hasRequiredClasses())
      return true;
    else
      return attemptDefaultConfiguration(jbproject);
  }

  /**
   * Null entries and urls whose file does not exist are skipped, so the result can be shorter than
   * the input.
   */
  private Url[] toExistingUrls(String[] paths) {
    ArrayList urls = new ArrayList();
    for(int i = 0; i < paths.length; i++) {
      String path = paths[i];
      if(path != null) {
        Url url;
        // jar archives are addressed as bracketed relative urls
        if(path.endsWith(".jar"))
          url = installRootUrl.getRelativeUrl('[' + path + ']');
        else
          url = installRootUrl.getRelativeUrl(path);
        if(url.getFileObject().exists())
          urls.add(url);
      }
    }

    return (Url[]) urls.toArray(new Url[urls.size()]);
  }

  /**
   * Each jar in dir becomes a bracketed archive url, e.g. home /jb/cocoon and x.jar in bin give
   * [/jb/cocoon/bin/x.jar].
   */
  private void collectJars(String home, File dir, ArrayList urls) {
    if(dir.exists() && dir.isDirectory()) {
      String jarNames[] = dir.list(new JarFileFilter());
      for(int i = 0; i < jarNames.length; i++)
        urls.add(installRootUrl.getRelativeUrl('[' + home + '/' + dir.getName() + '/' + jarNames[i] + ']'));

    }
  }

  /**
   * bin jars are added before lib jars, which fixes their order on the class path.
   */
  private Url[] getBinAndLibUrls(String home) {
    ArrayList urls = new ArrayList();
    File binDir = new File(home + "/bin");
    File libDir = new File(home + "/lib");
    collectJars(home, binDir, urls);
    collectJars(home, libDir, urls);
    return (Url[]) urls.toArray(new Url[urls.size()]);
  }

  /**
   * Paths are cleared first so that no entries from an earlier attempt remain; success means all
   * required classes were found in the new jars.
   */
  public boolean attemptConfiguration(String home) {
    resetPaths();
    pathSet.setClassPath(getBinAndLibUrls(home));
    pathSet.setSourcePath(new Url[] {
      installRootUrl.getRelativeUrl(home + "/src")
    });
    pathSet.setDocPath(new Url[] {
      installRootUrl.getRelativeUrl(home + "/doc")
    });
    return hasRequiredClasses();
  }

  private void resetPaths() {
    pathSet.setSourcePath(EMPTY_URL_ARRAY);
    pathSet.setClassPath(EMPTY_URL_ARRAY);
    pathSet.setDocPath(EMPTY_URL_ARRAY);
    pathSet.setRequired(PathSet.EMPTY_ARRAY);
  }

  /**
   * A null url returns false and leaves the current paths untouched.
   */
  public boolean attemptConfiguration(Url url) {
    if(url != null)
      return attemptConfiguration(url.getFile());
    else
      return false;
  }

  /**
   * The home is the cocoon folder under the install root, e.g. install root /jb gives /jb/cocoon.
   */
  public boolean attemptDefaultConfiguration(JBProject project) {
    return attemptConfiguration(installRootUrl.getFile() + "/cocoon");
  }

  /**
   * Checks stop at the first missing class because of the short-circuit &&.
   */
  private boolean hasRequiredClasses() {
    return Classes.pathContainsClass(pathSet.getFullClassPath(), COCOON_CLASS_NAME) &&
           Classes.pathContainsClass(pathSet.getFullClassPath(), XERCES_CLASS_NAME) &&
           Classes.pathContainsClass(pathSet.getFullClassPath(), XALAN_CLASS_NAME) &&
           Classes.pathContainsClass(pathSet.getFullClassPath(), FOP_CLASS_NAME) &&
           Classes.pathContainsClass(pathSet.getFullClassPath(), SERVLET_CLASS_NAME);
  }

  /**
   * pathSet starts empty, so the first getPathSet call with configured set triggers default
   * configuration.
   */
  public Cocoon() {
    pathSet = new PathSet("cocoon.xml");
    installRootUrl = PropertyManager.getInstallRootUrl();
  }
}
