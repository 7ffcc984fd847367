/*
 * Holds the names and source-file locations of the classes that make up one enterprise bean: the
 * bean, primary key, home, remote, local and local home interfaces, plus the deployment
 * descriptor. Each class has a simple name and a Url that are kept paired. Setting the name builds
 * the Url from the project's default source path and the matching package, and setting the Url
 * derives the name from the file name. The name setters read the package and project fields at
 * call time. Packages must therefore be set before names, or intializeLocalUrls called afterwards
 * to rebuild the six class Urls.
 */
package com.borland.jbuilder.enterprise.ejb.emt.reader;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.Serializable;

public class EjbFileList implements Serializable {
  /**
   * The descriptor name and Url have no pairing setter here and are only written directly through
   * these public fields.
   */
  public String deploymentDescriptor;
  public String primaryKey;
  public String bean;
  public String localHomeInterface;
  public String localInterface;
  public String remoteInterface;
  public String homeInterface;
  public Node parentNode;
  public JBProject project;
  public Url deploymentDescriptorUrl;
  public Url primaryKeyUrl;
  public Url beanUrl;
  public Url localHomeInterfaceUrl;
  public Url localInterfaceUrl;
  public Url remoteInterfaceUrl;
  public Url homeInterfaceUrl;

  public int beanType;
  public String ddName;


  /**
   * Dotted package names, read by the name setters to build Urls; setting a package does not
   * update a Url already built.
   */
  protected String pkPkg;
  protected String localHomePkg;
  protected String localPkg;
  protected String homePkg;
  protected String remotePkg;
  protected String beanPkg;

  public boolean justClasses;
  public String name;

  // Recomputes the file URLs from the current class names and packages.
  public void intializeLocalUrls() {
    // Each call passes the current name back to its own setter, which reruns makeFileUrl with the
    // current package and project; a null name yields a null Url.
    setBean(getBean());
    setPrimaryKey(getPrimaryKey());
    setRemoteInterface(getRemoteInterface());
    setLocalInterface(getLocalInterface());
    setHomeInterface(getHomeInterface());
    setLocalHomeInterface(getLocalHomeInterface());
  }

  public void setPkPkg(String pkPkg) {
    this.pkPkg = pkPkg;
  }
  public void setLocalHomePkg(String localHomePkg) {
    this.localHomePkg = localHomePkg;
  }

  public void setLocalPkg(String localPkg) {
    this.localPkg = localPkg;
  }

  public void setHomePkg(String homePkg) {
    this.homePkg = homePkg;
  }

  public void setRemotePkg(String remotePkg) {
    this.remotePkg = remotePkg;
  }

  public void setBeanPkg(String beanPkg) {
    this.beanPkg = beanPkg;
  }

  public String getPkPkg() {
    return pkPkg;
  }

  public String getLocalHomePkg() {
    return localHomePkg;
  }

  public String getLocalPkg() {
    return localPkg;
  }

  public String getHomePkg() {
    return homePkg;
  }

  public String getRemotePkg() {
    return remotePkg;
  }

  public String getBeanPkg() {
    return beanPkg;
  }

  /**
   * Overwrites beanUrl even if one was set earlier through setBeanUrl.
   */
  public void setBean(String bean) {
    this.bean = bean;
    this.beanUrl = makeFileUrl(project, beanPkg, bean);
  }

  public void setBeanType(int type) {
    this.beanType = type;
  }

  /**
   * The name is the file name without its last extension, so a Url ending in Foo.java sets bean to
   * "Foo"; a null Url sets null.
   */
  public void setBeanUrl(Url file) {
    beanUrl = file;
    bean = getClassName(file);
  }

  public void setHomeInterface(String homeInterface) {
    this.homeInterface = homeInterface;
    this.homeInterfaceUrl = makeFileUrl(project, homePkg, homeInterface);
  }

  public void setHomeInterfaceUrl(Url homeInterfaceUrl) {
    this.homeInterfaceUrl = homeInterfaceUrl;
    this.homeInterface = getClassName(homeInterfaceUrl);
  }

  public void setLocalHomeInterface(String localHomeInterface) {
    this.localHomeInterface = localHomeInterface;
    localHomeInterfaceUrl = makeFileUrl(project, localHomePkg, localHomeInterface);
  }

  public void setLocalHomeInterfaceUrl(Url localHomeInterfaceUrl) {
    this.localHomeInterfaceUrl = localHomeInterfaceUrl;
    this.localHomeInterface = getClassName(localHomeInterfaceUrl);
  }
  public void setLocalInterface(String localInterface) {
    this.localInterface = localInterface;
    this.localInterfaceUrl = makeFileUrl(project, localPkg, localInterface);
  }

  public void setLocalInterfaceUrl(Url localInterfaceUrl) {
    this.localInterfaceUrl = localInterfaceUrl;
    this.localInterface = getClassName(localInterfaceUrl);
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPrimaryKey(String primaryKey) {
    this.primaryKey = primaryKey;
    this.primaryKeyUrl = makeFileUrl(project, pkPkg, primaryKey);
  }

  public void setParentNode(Node parent) {
    this.parentNode = parent;
  }

  public void setPrimaryKeyUrl(Url primaryKeyUrl) {
    this.primaryKeyUrl = primaryKeyUrl;
    this.primaryKey = getClassName(primaryKeyUrl);
  }

  public void setProject(JBProject project) {
    this.project = project;
  }
  public void setRemoteInterfaceUrl(Url remoteUrl) {
    this.remoteInterfaceUrl = remoteUrl;
    this.remoteInterface = getClassName(remoteUrl);
  }

  public void setRemoteInterface(String remoteInterface) {
    this.remoteInterface = remoteInterface;
    remoteInterfaceUrl   = makeFileUrl(project, remotePkg, remoteInterface);
  }

  public void setDdName(String deploymentDescriptor) {
    this.ddName = deploymentDescriptor;
  }

  public Url getRemoteInterfaceUrl() {
    return remoteInterfaceUrl;
  }

  public String getRemoteInterface() {
    return remoteInterface;
  }

  public JBProject getProject() {
    return project;
  }

  public Url getPrimaryKeyUrl() {
    return primaryKeyUrl;
  }

  public String getPrimaryKey() {
    return primaryKey;
  }

  public String getName() {
    return name;
  }
  public Url getLocalInterfaceUrl() {
    return localInterfaceUrl;
  }

  public String getLocalInterface() {
    return localInterface;
  }

  public Url getLocalHomeInterfaceUrl() {
    return localHomeInterfaceUrl;
  }

  public String getLocalHomeInterface() {
    return localHomeInterface;
  }

  public Url getHomeInterfaceUrl() {
    return homeInterfaceUrl;
  }

  public String getHomeInterface() {
    return homeInterface;
  }

  public Url getDeploymentDescriptorUrl() {
    return deploymentDescriptorUrl;
  }

  public String getDeploymentDescriptor() {
    return deploymentDescriptor;
  }

  public Node getParentNode() {
    return parentNode;
  }

  public Url getBeanUrl() {
    return beanUrl;
  }
  public int getBeanType() {
    return beanType;
  }
  public String getDdName() {
    return ddName;
  }
  public String getBean() {
    return bean;
  }

  /**
   * Returns null for a null Url; otherwise it strips the extension from the Url's name.
   */
  public static String getClassName(Url file) {
    if (null == file) {
      return null;
    }

    return EjbFileList.getClassName(file.getName());
  }

  /**
   * Cuts at the last dot, so "Foo.java" gives "Foo" and "a.b.Foo" gives "a.b"; a name with no dot
   * comes back unchanged. A null argument throws NullPointerException.
   */
  public static String getClassName(String file) {
    int ix = file.lastIndexOf('.');
    if (ix == -1) {
      return file;
    }
    else {
      return file.substring(0, ix);
    }
  }

  /**
   * Builds the path as source root, then package as directories, then filename plus ".java". For
   * example, root /src, package "com.x" and name "Foo" give /src/com/x/Foo.java. Returns null when
   * the name or project is null, or after printing the stack trace of any exception.
   */
  public static Url makeFileUrl(JBProject fproject, String pkgname, String filename) {
    if (filename == null || fproject == null)
      return null;
    String prjroot;
    try {
      ProjectPathSet pathSet = fproject.getPaths();
      Url [] urls = pathSet.getSourcePath();
      // With no source path entries the root stays empty, so the path starts directly with '/',
      // for example "/com/x/Foo.java".
      String defaultSourcePath ="";
      if (urls.length > 0) {
        Url url = pathSet.getDefaultSourcePath();
        defaultSourcePath = url.getFile();

      }
      prjroot = defaultSourcePath;

      // A null or empty package puts the file directly under the source root.
      if (pkgname != null && pkgname.length() > 0) {
        prjroot = new StringBuffer().append(prjroot).append('/').append(pkgname.replace('.', '/')).toString();
      }

      File file = new File(new StringBuffer().append(prjroot).append('/').append(filename).append(".java").toString());
      return new Url(file);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return (null);
    }
  }

  public boolean justClasses() {
    return justClasses;
  }

  public void justClasses(boolean value) {
    justClasses = value;
  }

  /**
   * Only the project comes from the argument; every name, package and Url starts null, so Urls
   * stay null until names are set after their packages.
   */
  public EjbFileList(JBProject project) {
    this.project = project;
    justClasses = false;
    homeInterface         = null;
    remoteInterface       = null;
    localInterface        = null;
    localHomeInterface    = null;
    bean                  = null;
    primaryKey            = null;
    deploymentDescriptor  = null;
    homeInterfaceUrl      = null;
    remoteInterfaceUrl    = null;
    localInterfaceUrl     = null;
    localHomeInterfaceUrl = null;
    beanUrl               = null;
    primaryKeyUrl         = null;
    deploymentDescriptorUrl = null;
    beanPkg               = null;
    remotePkg             = null;
    homePkg               = null;
    localPkg              = null;
    localHomePkg          = null;
    pkPkg                 = null;
    ddName                = null;
  }
}
