/*
 * Abstract Tomcat 3.x server setup that keeps an install root and a PathSet, validates them
 * through a GenericInstallModel, and derives from them the class path, source path, a servlet API
 * library and the text of the install's conf/web.xml. Subclasses supply the server name, jars,
 * required classes, release version, property storage and the starter. configure() and
 * attemptDefaultConfiguration() both record a change time. The next isConfigured() call then
 * rechecks the class path and sets webXmlUrl. openWebXmlStream and getWebXml read webXmlUrl, so
 * they need a prior isConfigured() that returned true.
 */
package com.borland.jbuilder.web.tomcat;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.build.JspCompiler;
import com.borland.jbuilder.node.XMLFileNode;
import com.borland.jbuilder.paths.GenericInstallCallback;
import com.borland.jbuilder.paths.GenericInstallModel;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.PathSetManager;
import com.borland.jbuilder.runtime.servlet.ServerSetup;
import com.borland.jbuilder.runtime.servlet.ServerStarter;
import com.borland.jbuilder.runtime.servlet.XmlConfigHelper;
import com.borland.jbuilder.web.DeploymentDescriptorSupport;
import com.borland.jbuilder.web.xml.WebXmlSupport;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class Tomcat3xSetup implements ServerSetup {

  protected abstract String getDefaultInstallSubdirName();

  protected abstract String getServerName();

  protected abstract String[] getLibJars();

  protected abstract String[] getRequiredClasses();

  protected abstract String getPropertyPathSetName();

  protected abstract String getReleaseVersion();

  protected GenericInstallModel installModel;
  protected static final String JAXP_CLASS = "javax.xml.parsers.SAXParserFactory";
  protected static final String XMLDOC_CLASS = "org.w3c.dom.Document";
  protected static final String SERVER_CLASS = "org.apache.tomcat.startup.Tomcat";
  protected static final String JSP_CLASS = "org.apache.jasper.runtime.HttpJspBase";
  protected static final String SERVLET_CLASS = "javax.servlet.Servlet";
  private String cachedSourcePath, cachedClassPath;
  /**
   * getPropertyPathSetName() runs here during field initialisation, before any subclass
   * constructor body.
   */
  protected PathSet pathSet = new PathSet(getPropertyPathSetName());
  protected Url tomcatRootUrl;
  protected final Url jbuilderRootUrl = PropertyManager.getInstallRootUrl();
  protected List errors = new ArrayList();
  private boolean configured;
  private long configuredCheckTime;
  /**
   * Starting at zero, equal to configuredCheckTime, so isConfigured() reports false without
   * checking until a configure or default attempt records a change.
   */
  private long lastConfigChangeTime = 0;
  private static final String[] servletApiJars = new String[] {"lib/servlet.jar"};
  protected String[] getServletApiJars() {return servletApiJars;}

  protected void servletApiPathSetOverrides(PathSet p) {
    // The base does nothing.
  }

  /**
   * Points the library's class path at the servlet API jars under jarsRoot and its source path at
   * the bundled servlet API sources under the IDE install, lets subclasses adjust it, then saves
   * the library.
   */
  private void applyServletApiPaths(PathSet p, Url jarsRoot) {
    p.setClassPath(installModel.createPath(getServletApiJars(),jarsRoot));
    p.setSourcePath(new Url[] {jbuilderRootUrl.getRelativeUrl("extras/jakarta-servletapi-"+getReleaseVersion()+"-src/src/share")});
    p.setDocPath(new Url[] {jarsRoot.getRelativeUrl("webapps/ROOT.war]/docs/api")});
    servletApiPathSetOverrides(p);
    p.save();
  }

  private void setUpServletApi(Url jarsRoot) {
    applyServletApiPaths(PathSetManager.getLibrary(servletApiLibraryName()),jarsRoot);
  }

  private String servletApiLibraryName() {
    return getServerName()+" Servlet";
  }

  /**
   * When unconfigured the stored library is returned as is; otherwise it is first rewritten and
   * saved from the current install root.
   */
  public PathSet getServletApiPathSet() {
    PathSet p = PathSetManager.getLibrary(servletApiLibraryName());
    if (isConfigured())
      applyServletApiPaths(p,tomcatRootUrl);
    return p;
  }

  /**
   * Called from the install model's attemptPathSet, so each root tried in the install dialog also
   * rewrites the servlet API library.
   */
  static void forwardServletApiSetup(Tomcat3xSetup setup, Url jarsRoot)
  {
    setup.setUpServletApi(jarsRoot);
  }


  public String fixupClassPath(String tomcatjars) {
    return tomcatjars;
  }

  /**
   * Only an accepted dialog records a change, clears the cached paths and web.xml, and stores the
   * path properties; a cancelled dialog still returns the current state.
   */
  public boolean configure() {
    if (PropertyManager.showPropertyDialog(Browser.getActiveBrowser(), Strings.format(TomcatMessages.getMessage(1), getServerName()), this, null)) {
      lastConfigChangeTime = System.currentTimeMillis();
      cachedClassPath = null;
      cachedSourcePath = null;
      cachedWebXml = null;
      storePathProperties();
    }
    return isConfigured();
  }

  /**
   * Loads the stored properties, then replaces tomcatRootUrl with the root returned by
   * verifyInstall; the cached path strings are cleared only by configure(), not here.
   */
  public boolean attemptDefaultConfiguration() {
    lastConfigChangeTime = System.currentTimeMillis();
    loadPathProperties();
    tomcatRootUrl = installModel.verifyInstall(tomcatRootUrl, getDefaultInstallSubdirName(), pathSet);
    return isConfigured();
  }

  private boolean hasValidClassPath() {
    return installModel.checkClassPath(pathSet);
  }

  public boolean isConfigured() {
    // Revalidates only when a change was recorded after the last check: a change at time T makes
    // the next call check and stamp the current time, which is at least T, so later calls reuse
    // the result until another change.
    if (lastConfigChangeTime > configuredCheckTime) {
      configuredCheckTime = System.currentTimeMillis();
      configured = hasValidClassPath();
      if (configured) {
        webXmlUrl = tomcatRootUrl.getRelativeUrl("conf/web.xml");
      }
    }
    return configured;
  }

  private String cachedWebXml;
  private Url webXmlUrl;

  /**
   * Prints the stack trace and returns null when the file cannot be opened.
   */
  InputStream openWebXmlStream() {
    try {
      return VFS.getInputStream(webXmlUrl);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Builds the text once and caches it: the DTD-stripped file is decoded in its declared encoding,
   * and a generated-file comment goes on a new line after the XML declaration. With "?>" at index
   * 36 the split is at 38; with no declaration pos is -1, the split is at 0 and the comment leads
   * the text.
   */
  String getWebXml() throws IOException {
    if (cachedWebXml == null) {
      byte[] b = XmlConfigHelper.stripDtdFromXml(webXmlUrl);
      String charset = XMLFileNode.getEncoding(webXmlUrl);
      cachedWebXml = new String(b, charset);
      int pos = cachedWebXml.indexOf("?>");
      cachedWebXml = cachedWebXml.substring(0, pos < 0 ? pos + 1 : pos + 2)
          + System.getProperty("line.separator")
          + "<!--This file, generated by JBuilder, may be deleted and regenerated at any time.-->"
          + cachedWebXml.substring(pos < 0 ? pos + 1 : pos + 2);
    }
    return cachedWebXml;
  }

  public JspCompiler getJspCompiler() {
    return new JasperJspCompiler(this);
  }

  private static final DeploymentDescriptorSupport[] deploymentDescriptors =
      new DeploymentDescriptorSupport[] {
      new WebXmlSupport(),
  };

  public DeploymentDescriptorSupport[] getDeploymentDescriptors() {
    return deploymentDescriptors;
  }

  public int getServletMinorVersion() {
    return 2;
  }

  public int getServletMajorVersion() {
    return 2;
  }

  public String getJspImplementationClass() {
    return "org.apache.jasper.runtime.HttpJspBase";
  }

  private static final String[] packages = new String[] {"org.apache.tomcat.*",
      "org.apache.jasper.*"};
  public String[] getPackages() {
    return packages;
  }

  /**
   * Joins absolute file paths with the platform path separator and drops the trailing one, so on
   * Unix [/a, /b] gives "/a:/b" and an empty array gives an empty buffer.
   */
  private StringBuffer joinAbsolutePaths(Url[] paths) {
    StringBuffer joined = new StringBuffer(200);
    for (int i = 0; i < paths.length; i++) {
      String f = paths[i].getFileObject().getAbsolutePath();
      joined.append(f);
      joined.append(File.pathSeparatorChar);
    }
    if (joined.length() > 0) {
      joined.setLength(joined.length()-1);
    }
    return joined;
  }

  private void updateSourcePathCache() {
    cachedSourcePath = joinAbsolutePaths(pathSet.getFullSourcePath()).toString();
  }

  private void updateClassPathCache() {
    cachedClassPath = joinAbsolutePaths(pathSet.getFullClassPath()).toString();
  }

  public String getJspClassPath() {
    return getClassPath();
  }

  protected abstract void storePathProperties();

  protected abstract void loadPathProperties();

  /**
   * Built lazily from the full source path and kept until configure() accepts a change.
   */
  public String getSourcePath() {
    if (cachedSourcePath == null) {
      updateSourcePathCache();
    }
    return cachedSourcePath;
  }

  public String getClassPath() {
    if (cachedClassPath == null) {
      updateClassPathCache();
    }
    return cachedClassPath;
  }

  /**
   * Adapts a setup to the install dialog; setTopic must receive the Tomcat3xSetup before any other
   * method, since each of them dereferences setup.
   */
  protected static class Callback implements GenericInstallCallback {

    private Tomcat3xSetup setup;

    public void setTopic(Object topic) {
      setup = (Tomcat3xSetup)topic;
    }

    public HelpTopic getHelpTopic() { return JBuilderHelp.TOPIC_DSetupTomcat31Paths; }

    public String[] attemptPathSet(PathSet paths, Url paramUrl) {
      return setup.installModel.attemptPathSet(paths,paramUrl);
    }

    public PathSet getPathSet() {
      return setup.pathSet;
    }

    public void setRootUrl(Url url) {
      setup.tomcatRootUrl = url;
    }

    public Url getRootUrl() {
      return setup.tomcatRootUrl;
    }

    public String getName() {
      return setup.getServerName();
    }
  }

  /**
   * The install model gets the required classes, library jars, the bundled Tomcat sources under
   * the IDE install and a library name. Its attemptPathSet first rebuilds the servlet API library
   * against the candidate root h, then delegates.
   */
  public Tomcat3xSetup() {
    installModel = new GenericInstallModel(getRequiredClasses(),
                 getLibJars(),
                 new String[] {jbuilderRootUrl.getRelativeUrl(
                                "extras/jakarta-tomcat-"+getReleaseVersion()+"-src/src/share").
                                getFile()},null,new String[] {"Tomcat 3.2 Servlet"}) {
      public String[] attemptPathSet(PathSet p,Url h) {
        Tomcat3xSetup.forwardServletApiSetup(Tomcat3xSetup.this,h);
        return super.attemptPathSet(p,h);
      }
    };
  }

  public abstract ServerStarter newStarter();

}
